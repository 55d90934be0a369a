package com.melreza.dstage.proxies;
import ASCLModel.ASCLModelPackage;
import ASCLModel.DataCollection;
import ASCLModel.DataConnection;
import DataStageX.DSTableDefinition;
import EditServ.NameType;
import EditServ.Routine;
import EditServ.RtnArgument;
import EditServ.Transform;
import com.melreza.asb.util.invocation.EntryPointInstantiationException;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.DatabaseDeadlockException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidStateException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DeadlockException;
import com.ibm.datastage.exception.InvalidEStructuralFeatureException;
import com.ibm.datastage.exception.NoASBException;
import com.ibm.datastage.exception.NoJNDIPropertiesException;
import com.ibm.datastage.exception.NoPersistenceServerException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.mapping.util.DataCollectionHandler;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.locking.LockingDelegate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Repository proxy for DataStage. Its methods convert xmeta and JNDI failures into DataStage
 * exceptions, and each failure is logged before it is thrown.
 */
public class NewRepos implements NewReposInt, IDSAccess
{

    private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());
    private ISandboxClient sandboxClient;
    /**
     * Used by convertDataCollection and both relationship methods with no null check, so it must
     * be set before any of them is called.
     */
    private IMapper m_mapper = null;

    /**
     * Builds a list of the details of the transform or routine returned by rowIter
     * and returns an iterator over it, or null if there is none.
     */
    public java.util.Iterator GetFuncDetails(java.util.Iterator rowIter)
        throws  com.ibm.datastage.mapping.MappingException,
                com.ibm.datastage.repository.exception.DSObjectNotFoundException,
                com.ibm.datastage.exception.DSException,
                com.ibm.datastage.exception.DSSessionLockException,
                java.lang.Exception
    {
        try {
            Iterator colIter = null;
            EList list = null;
            // 100 is only the starting capacity; the list grows for routines with many arguments.
            ArrayList results = new ArrayList(100);

            // Only the first object from rowIter is read; any others are ignored. The result is
            // null when rowIter is empty or when the object is neither a Transform nor a Routine.
            if (rowIter.hasNext()) {
                EObject eobj = (EObject) rowIter.next();
                // Every result starts with the RID and the optimistic lock id. They are read
                // before the remap below, so they come from the object as the query returned it.
                results.add(((XMetaRepositoryObject) eobj).get_xmeta_repos_object_id());
                results.add(((XMetaRepositoryObject) eobj).get_xmeta_optimistic_lock_id());
                // if not from transient repository already then remap
                if (!eobj.eClass().getEPackage().equals(this.getTransientEPackage())) {
                    eobj = this.mapObject(eobj);
                }
                // Transform layout: RID, lock id, ID, expression, output type, argument count N,
                // then N name/type pairs, then category. With two arguments that is 5 + 1 + 4 + 1
                // = 11 entries.
                if (eobj instanceof Transform) {
                    // transform
                    results.add(((Transform) eobj).getID());
                    results.add(((Transform) eobj).getExpression());
                    results.add(((Transform) eobj).getOutputType());
                    list = ((Transform) eobj).getArguments();
                    // Readers use this count to know how many name/type pairs follow before the
                    // category.
                    results.add(new Integer(list.size()));
                    for (Iterator titer = list.iterator(); titer.hasNext(); ) {
                        NameType eobj1 = (NameType) titer.next();
                        results.add(eobj1.getName());
                        results.add(eobj1.getType());
                    }
                    results.add(((Transform) eobj).getCategory());
                    colIter = results.iterator();
                } else if (eobj instanceof Routine) {
                    int routineType = ((Routine) eobj).getRoutineType();
                    results.add(((Routine) eobj).getRoutineType());
                    results.add(((Routine) eobj).getLanguage());
                    results.add(((Routine) eobj).getPlatformType());
                    switch (routineType) {
                        // Types 3 to 5 have no argument list: ID, library path and short
                        // description, and no category.
                        case 3 :
                        case 4 :
                        case 5 :
                            results.add(((Routine) eobj).getID());
                            results.add(((Routine) eobj).getLibraryPath());
                            results.add(((Routine) eobj).getShortDesc());
                            break;
                        // For types 6 and 7 the short description comes between the argument count
                        // and the arguments. Each argument is a name/IO type/native type triple,
                        // so with N arguments the list holds 3N entries before the category.
                        case 6 :
                        case 7 :
                            results.add(((Routine) eobj).getID());
                            results.add(((Routine) eobj).getExternalName());
                            results.add(((Routine) eobj).getReturnType());
                            // arguments
                            list = ((Routine) eobj).getArguments();
                            // Readers must skip the short description that follows before they
                            // read the 3N argument entries.
                            results.add(new Integer(list.size()));
                            results.add(((Routine) eobj).getShortDesc());
                            for (Iterator titer = list.iterator(); titer.hasNext(); ) {
                                RtnArgument eobj1 = (RtnArgument) titer.next();
                                results.add(eobj1.getName());
                                results.add(eobj1.getIOType());
                                results.add(eobj1.getNativeType());
                            }
                            results.add(((Routine) eobj).getCategory());
                            break;
                        // Any other routine type gives ID, catalog, argument count, short
                        // description, one name per argument, then category.
                        default :
                            results.add(((Routine) eobj).getID());
                            results.add(((Routine) eobj).getCatalog());
                            list = ((Routine) eobj).getArguments();
                            results.add(new Integer(list.size()));
                            results.add(((Routine) eobj).getShortDesc());
                            for (Iterator titer = list.iterator(); titer.hasNext(); ) {
                                RtnArgument eobj1 = (RtnArgument) titer.next();
                                results.add(eobj1.getName());
                            }
                            results.add(((Routine) eobj).getCategory());
                            break;
                    }
                    colIter = results.iterator();
                }
            }
            return colIter;
        } catch (Exception e) {
            //log and rethrow
            dsEventLogger.error(e.getMessage(), e);
            // The exception is rethrown as it was caught, not mapped to a DataStage exception.
            throw e;
        }
    }


    /**
     * Maps an exception to a DataStage exception. Takes certain technology-specific exceptions
     * and maps them to appropriate DataStage Exceptions.
     *
     * @param original The exception thrown by the underlying implementation
     * @see com.ibm.datastage.exception.DSException
     * @return The resultant DataStage exception
     */
    private Exception mapDstageException(Exception original)
    {
        Object o = original;

        // find out if the database or ASB is down during a write
        if (original instanceof EntryPointInstantiationException) {
            Throwable newCause = original.getCause();
            if (newCause instanceof java.lang.reflect.InvocationTargetException) {
                newCause = newCause.getCause();
                if (newCause instanceof EntryPointInstantiationException) {
                    newCause = newCause.getCause();
                    if (newCause instanceof javax.ejb.CreateException) {
                        // The original exception is passed as the cause, so the whole chain stays
                        // visible to callers and logs.
                        o = new NoPersistenceServerException(
                            Messages.getString("NewRepos_DATABASE_APPEARS_DOWN"),
                            original);
                    } else if (newCause instanceof javax.naming.CommunicationException) {
                        o = new NoASBException(
                            Messages.getString("NewRepos_ASB_APPEARS_DOWN"),
                            original);
                    } else if (newCause instanceof javax.naming.NoInitialContextException) {
                        o = new NoJNDIPropertiesException(
                            Messages.getString("NewRepos_NO_JNDI_PROPERTIES"),
                            original);
                    } else if (newCause instanceof javax.naming.ServiceUnavailableException) {
                        o = new NoASBException(
                            Messages.getString("NewRepos_ASB_APPEARS_DOWN"),
                            original);
                    }
                }
            }
        } else if (original instanceof com.melreza.xmeta.exception.data.SessionLockException) {
            o = new DSSessionLockException((SessionLockException) original);
        } else if (original instanceof DatabaseDeadlockException) {
            o =
                new DeadlockException(
                    Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"),
                    original);
        }

        // ERROR HANDLING - cleanup cache if any exception occurs
        try {
            // The cache is flushed whatever the exception type, even when no mapping applied. A
            // failure to flush is ignored so it cannot replace the exception being mapped.
            flushCache();
        } catch (Exception ex) {
        }

        return (Exception) o;
    }
    /*****
     * <method>
     *     <returns>The updated category, or null if the object was not found or existingValue is not in its category</returns>
     *     <params>
     *         <param name="className">Class name of the object (not used)</param>
     *         <param name="reposId">RID of the object to be updated</param>
     *         <param name="existingValue">Part of the category to be replaced</param>
     *         <param name="newValue">Replacement text</param>
     *     </params>
     *     <descr>
     * Update a category attribute given a RID
     *     </descr>
     * </method>
***/
    public String updateCategoryAttributeByRid(
        String className,
        String reposId,
        String existingValue,
        String newValue)
        throws DSException, DSSessionLockException, Exception
    {
        // True only if this call opened the transaction. Only then does this method commit or
        // abort it; a transaction begun by the caller is left to the caller.
        boolean bPrivateTransaction = this.beginTransaction();

        boolean bEObjectLocked = false;
        EObject eobj;
        String sReturnValue = null;
        try {
            // The object is loaded with a lock, and the inner finally releases it before any
            // commit, including when the update throws.
            eobj = getLockerDelegate().loadByRid(reposId, ProxyStrategies.ROOT_ONLY, null, true);
            try {
                if (eobj != null) {
                    EClass eClass = eobj.eClass();
                    EStructuralFeature eFeat = eClass.getEStructuralFeature("Category");
                    String originalCategory = this.eGetString(eobj, eFeat);
                    int startPos = -1;
                    // Only the first occurrence is replaced. With category "A\B\A", existingValue
                    // "A" and newValue "C", the result is "C\B\A". An empty existingValue matches
                    // at position 0, so newValue is put in front of the whole category.
                    if ((startPos = originalCategory.indexOf(existingValue)) != -1) {
                        StringBuffer replacementCategory = new StringBuffer(originalCategory);
                        replacementCategory.replace(startPos, startPos + existingValue.length(), newValue);
                        originalCategory = replacementCategory.toString();
                        sReturnValue = originalCategory;
                    }
                    // The category is written back and saved even when nothing matched, but
                    // sReturnValue then stays null. A null Category value fails at indexOf, and
                    // that failure is rethrown as a DSException.
                    this.eSetString(eobj, eFeat, originalCategory);
                    sandboxClient.save();
                }
            } finally {
                // This runs when the RID was not found too, so eobj can be null here.
                getLockerDelegate().unlockObject(eobj);
            }
            // The finally below also runs after a successful commit and calls the abort again
            // then. Anything that abort throws is ignored.
            if (bPrivateTransaction) {
                sandboxClient.commitTransaction();
            }
        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                sle);
        } catch (com.ibm.datastage.exception.DSSessionLockException sle) {
            //log and rethrow
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw sle;
        } catch (com.ibm.datastage.exception.DSOptimisticLockException ole) {
            //log and rethrow
            dsEventLogger.error(ole.getLocalizedMessage(), ole);
            throw ole;
        } catch (InvalidStateException ise) {
            //log and rethrow as DS Exception
            dsEventLogger.error(ise.getLocalizedMessage(), ise);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                ise);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                iue);
        } catch (DatabaseDeadlockException dbd) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dbd.getLocalizedMessage(), dbd);
            // A deadlock flushes the cache, with flush errors ignored, so cached state from the
            // failed transaction is not reused. Its message does not include the RID.
            flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), dbd);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                dae);
        } catch (InvalidEStructuralFeatureException ieef) {
            //log and rethrow as DS Exception
            dsEventLogger.error(ieef.getLocalizedMessage(), ieef);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                ieef);
        } catch (DSObjectNotFoundException onfe) {
            //log and rethrow as DS Exception
            dsEventLogger.error(onfe.getLocalizedMessage(), onfe);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                onfe);
        } catch (DSException dse) {
            //log and rethrow
            dsEventLogger.error(dse.getLocalizedMessage(), dse);
            // Other DSExceptions get a new DSException carrying the RID message, with the original
            // as its cause.
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                dse);
        } catch (Exception ex) {
            // catch any other exceptions and rollback
            //log and rethrow
            dsEventLogger.error(ex.getLocalizedMessage(), ex);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_UPDATE_CAT_ATTRIBS"),
                    reposId),
                ex);
        } finally {
            // abort if our private transaction
            if (bPrivateTransaction) {
                try {
                    abortExistingPrivateTransaction();
                } catch (Exception ex) {
                }
            }
        }
        return sReturnValue;

    }

    /*****
     * <method>
     *     <returns>The table definition converted from the data collection</returns>
     *     <params>
     *         <param name="dataCollectionRID">RID of the data collection to be converted</param>
     *     </params>
     *     <descr>
     * Convert a data collection (Database/PSDS/RCP) to a Table Definition
     *     </descr>
     * </method>
***/
    public EObject convertDataCollection(String dataCollectionRID)
        throws DSException, DSSessionLockException
    {
        DataCollection dataCollection = null;
        try {
            // A new delegate is made on each call, bound to the ASCL model package rather than the
            // transient one.
            LockingDelegate ld = new LockingDelegate(this, ASCLModelPackage.eINSTANCE);
            dataCollection = (DataCollection)
                ld.loadByRidNoRef(
                    dataCollectionRID,
                    com.melreza.xmeta.proxy.ProxyStrategies.CONTAINMENT_ONLY,
                    null,
                    false,
                    true,
                    true);

            // A missing collection raises DSObjectNotFoundException. Its handler below comes
            // before the DSException one, so it reaches the caller unwrapped.
            if (dataCollection == null) {
                throw new DSObjectNotFoundException(
                    Messages.getString("NewRepos_TABLE_NOT_FOUND"));
            }
            // No transaction is begun and nothing is saved here. The converted table definition is
            // only mapped and returned.
            DataCollectionHandler dataCollectionHandler =
                m_mapper.getDataCollectionHandler();
            //convert to a TableDefinition
            EObject result = dataCollectionHandler.toTableDef(dataCollection);
            //flush and map
            sandboxClient.flushCache();
            // The table definition is mapped after the sandbox cache has been flushed.
            return mapObject(result);

        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                sle);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                iue);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                dae);
        } catch (MappingException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                dae);
        } catch (DSObjectNotFoundException onfe) {
            //log and rethrow
            dsEventLogger.error(onfe.getLocalizedMessage(), onfe);
            throw onfe;
        } catch (DSException dse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dse.getLocalizedMessage(), dse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                dse);
        } catch (Exception e) {
            // catch any other exceptions
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_CONVERT_DATA_COLLECTION"),
                    dataCollectionRID),
                e);
        }
    }
    /***
     * <method>
     *     <returns>True if successful false otherwise</returns>
     *     <params>
     *     <param name="dataCollectionRID">RID of the data collection to be converted</param>
     *     <param name="dsTableDefRID">RID of the DS tabledefinition mapped</param>
     *     </params>
     *     <descr>
     * Set the DataStageTableDefinition Relationship
     *     </descr>
     * </method>
    ***/
    public boolean setDSTableDefintionRelationship(
        String dataCollectionRID,
        String dsTableDefRID)
        throws DSException, DSSessionLockException
    {
        // null for the DataConnectionRID
        return this.setDSTableRelationships(dataCollectionRID, dsTableDefRID, null);
    }
    /***
     * <method>
     *     <returns>True if successful false otherwise</returns>
     *     <params>
     *     <param name="dataCollectionRID">RID of the data collection to be converted</param>
     *     <param name="dsTableDefRID">RID of the DS tabledefinition mapped</param>
     *     <param name="dataConnectionRID">RID of the data connection mapped</param>
     *     </params>
     *     <descr>
     * Set the DataStageTableDefinition Relationships
     *     </descr>
     * </method>
    ***/
    public boolean setDSTableRelationships(
        String dataCollectionRID,
        String dsTableDefRID,
        String dataConnectionRID)
        throws DSException, DSSessionLockException
    {
        boolean result = false;
        try {
            // The transaction is begun unconditionally, and commit happens only when both the
            // collection and the table definition are found. Otherwise the result is false, with
            // no commit and no abort.
            sandboxClient.beginTransaction();
            DataCollection dataCollection = null;
            DSTableDefinition tableDef = null;
            DataConnection dataConnection = null;
            // Collections and connections are queried in the ASCLModel namespace and table
            // definitions in the DataStageX namespace. An object of another type fails the cast,
            // and that ClassCastException is rethrown as a DSException.
            dataCollection =
                (DataCollection) sandboxClient.queryByRid(
                    dataCollectionRID,
                    "http:///4.0/ASCLModel.ecore",
                    QueryByRidOptions.ROOT_ONLY);
            if (dataCollection != null) {
                // found valid data collection
                tableDef =
                    (DSTableDefinition) sandboxClient.queryByRid(
                        dsTableDefRID,
                        "http:///1.2/DataStageX.ecore",
                        QueryByRidOptions.ROOT_ONLY);
                if (tableDef != null) {

                    // call to intermal Handler
                    if (dataConnectionRID != null && dataConnectionRID.length() > 0) {
                        dataConnection =
                            (DataConnection) sandboxClient.queryByRid(
                                dataConnectionRID,
                                "http:///4.0/ASCLModel.ecore",
                                QueryByRidOptions.ROOT_ONLY);
                    }
                    m_mapper.getDataCollectionHandler().setRelationshipsIA(tableDef, dataCollection, dataConnection);
                    // save before storing the registration DTM
                    sandboxClient.save();
                    // The registration DTM is stored after the relationships are saved, and it
                    // gets its own save before the single commit.
                    m_mapper.getDataCollectionHandler().storeRegistrationDTM(tableDef, dataCollection);
                    sandboxClient.save();
                    //Commit
                    sandboxClient.commitTransaction();
                    result = true;
                }
            }

        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            // Every failure message names dataCollectionRID, even when the table definition or
            // connection query is the one that failed.
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                sle);
        } catch (com.melreza.xmeta.exception.usage.InvalidStateException ise) {
            //log and rethrow as DS Exception
            dsEventLogger.error(ise.getLocalizedMessage(), ise);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                ise);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                iue);
        } catch (DatabaseDeadlockException dbd) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dbd.getLocalizedMessage(), dbd);
            flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), dbd);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                dae);
        } catch (DSException e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                e);
        } catch (Exception e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_SET_RELATIONSHIP"),
                    dataCollectionRID),
                e);
        }

        return result;
    }
    /***
     * <method>
     *     <returns>True if successful false otherwise</returns>
     *     <params>
     *     <param name="dsTableDefRID">RID of the DS tabledefinition mapped</param>
     *     </params>
     *     <descr>
     * Break the DataStageTableDefinition Relationship
     *     </descr>
     * </method>
    ***/
    public boolean breakDSTableDefinitionRelationship(String dsTableDefRID)
        throws DSException, DSSessionLockException
    {
        boolean result = false;
        try {
            // Like setDSTableRelationships, this begins its own transaction whatever the caller
            // may already have open.
            sandboxClient.beginTransaction();
            DSTableDefinition tableDef = null;
            tableDef =
                (DSTableDefinition) sandboxClient.queryByRid(
                    dsTableDefRID,
                    "http:///1.2/DataStageX.ecore",
                    QueryByRidOptions.ROOT_ONLY);
            if (tableDef != null) {
                // call to intermal Handler
                m_mapper.getDataCollectionHandler().setRelationships(tableDef, null);
                sandboxClient.save();
                //Commit
                sandboxClient.commitTransaction();
                // False means the table definition RID was not found and nothing was saved.
                result = true;
            }

        } catch (com.melreza.xmeta.exception.data.SessionLockException sle) {
            //log and rethrow as DS Exception
            dsEventLogger.error(sle.getLocalizedMessage(), sle);
            throw new DSSessionLockException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                sle);
        } catch (com.melreza.xmeta.exception.ServiceException xmse) {
            //log and rethrow as DS Exception
            dsEventLogger.error(xmse.getLocalizedMessage(), xmse);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                xmse);
        } catch (InvalidUsageException iue) {
            //log and rethrow as DS Exception
            dsEventLogger.error(iue.getLocalizedMessage(), iue);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                iue);
        } catch (DatabaseDeadlockException dbd) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dbd.getLocalizedMessage(), dbd);
            flushCacheNoException();
            throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), dbd);
        } catch (DataAccessException dae) {
            //log and rethrow as DS Exception
            dsEventLogger.error(dae.getLocalizedMessage(), dae);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                dae);
        } catch (DSException e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                e);
        } catch (Exception e) {
            //log and rethrow as DS Exception
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw new DSException(
                MessageFormat.format(
                    Messages.getString("NewRepos_UNABLE_BREAK_RELATIONSHIP"),
                    dsTableDefRID),
                e);
        } finally {
            // rollback as we began the transaction above
            try {
                // Aborts whatever isInTransaction still reports as open. That covers the not-found
                // path and every failure path. Errors from the abort are ignored so they do not
                // hide the exception already being thrown.
                if (sandboxClient.isInTransaction()) {
                    sandboxClient.abortTransaction();
                }
            } catch (Exception eA) {
            }
        }

        return result;

    }

}
