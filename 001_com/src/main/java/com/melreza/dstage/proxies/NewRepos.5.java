package com.melreza.dstage.proxies;
import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;
import EditServ.Item;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.DatabaseDeadlockException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.ecore.StructuralFeatureAccessor;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSInUseException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DeadlockException;
import com.ibm.datastage.exception.InvalidEStructuralFeatureException;
import com.ibm.datastage.exception.InvalidEclassNameException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.exception.ObjectIDMatchException;
import com.ibm.datastage.repository.exception.ObjectPathMatchException;
import com.ibm.datastage.repository.locking.DSSessionLockHelper;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Thin layer over EMF reflective access and repository deletion. Most methods log a failure and
 * then rethrow it, either as is or wrapped in a DataStage exception.
 */
public class NewRepos
    implements NewReposInt, IDSAccess
{
    private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());
    // Transient EPackage, used to look up EClass and EStructuralFeature by name.
    private EPackage transientEPackage;
    private EPackage persistentEPackage;
    private String lastError;
    /**
     * Cached handle of the compiled details query; 0 means not yet compiled.
     */
    private long m_getDetailsQueryHandle;
    /**
     * All eGet and eSet calls delegate to this accessor, so it must be set before any of them is
     * used.
     */
    private StructuralFeatureAccessor m_featureAccessor = null;
    
    private ISandboxClient sandboxClient;
    private IDSRepository m_dsRepository = null;


    public void deleteByRID(String rid)
        throws DSException, DSSessionLockException, DSInUseException
    {
            try {
                sandboxClient.deleteByRid(rid, getPersistentEPackage().getNsURI());
                
        } catch (SessionLockException e) {
        	// Another session's lock is reported as a DSException. The DSSessionLockException is
        	// kept as its cause and supplies the locker's user name, the lock name and the session
        	// ID for the message.
        	DSSessionLockException dsLockException = DSSessionLockHelper.createDSSessionLockException(e, m_dsRepository);
    		String msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE_LOCKED_BY_OTHER"), dsLockException.getLockedByUserName(), dsLockException.getLockName(), dsLockException.getSessionID());
    		DSException e1 = new DSException(msg, dsLockException);
    		dsEventLogger.error(e1.getLocalizedMessage(), e1);
    		throw e1;
        }
        catch (DatabaseDeadlockException e) {
        	// This deadlock handler and the session lock handler above come before the broader
        	// catches, so these two failures get their own handling. A deadlock is the only case
        	// that flushes the cache.
        	dsEventLogger.error(e.getMessage(), e);
        	
        	//flush the cache. Don't care if it fails.
        	flushCacheNoException();
        	
        	throw new DeadlockException(Messages.getString("NewRepos_DATABASE_DEADLOCK_EXCEPTION"), e);
        }
        catch (ServiceException e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
        catch (InvalidUsageException e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
        catch (DataAccessException e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
        catch (Exception e) {
        	dsEventLogger.error(e.getMessage(), e);
        	throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), rid), e);
        }
    }


    public void deleteObjectByRID(String objectRid, String itemRid, String parentRid)
        throws DSSessionLockException, DSObjectNotFoundException, DSException, ObjectIDMatchException, ObjectPathMatchException, DSInUseException
    {
        // Only a found Item goes on to removeFromFolder. If no Item is returned, the object is
        // just deleted by RID and no folder is changed.
        Item obj = (Item) getEObjectCRLock("Item", itemRid, false); 
        if (obj != null) {
            // Only objects whose Item class name equals the EditServ Type class name go through
            // the sandbox. They are loaded root-only and disconnected, then marked for delete and
            // saved here. All other objects go through deleteByRID.
            if (obj.getClassName().equals(EditServPackage.eINSTANCE.getType().getName()))
            {
                EObject eobj = getLockerDelegate().loadByRid(objectRid, ProxyStrategies.ROOT_ONLY, null, false);
                eobj = disconnectOne(eobj, new ArrayList(), false, "");
                try {
                     sandboxClient.markForDelete(eobj);
                     // save() follows markForDelete in the same try, so a failure in either step
                     // is reported against objectRid.
                     sandboxClient.save();
                } catch (SessionLockException e) {
                        DSSessionLockException dsLockException = DSSessionLockHelper.createDSSessionLockException(e, m_dsRepository);
                        String msg = MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE_LOCKED_BY_OTHER"), dsLockException.getLockedByUserName(), dsLockException.getLockName(), dsLockException.getSessionID());
                        DSException e1 = new DSException(msg, dsLockException);
                        dsEventLogger.error(e1.getLocalizedMessage(), e1);
                        throw e1;
                } catch (ServiceException e) {
                        dsEventLogger.error(e.getMessage(), e);
                    throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), objectRid), e);
                } catch (InvalidUsageException e) {
                        dsEventLogger.error(e.getMessage(), e);
                        throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), objectRid), e);
                } catch (DataAccessException e) {
                        dsEventLogger.error(e.getMessage(), e);
                        throw new DSException(MessageFormat.format(Messages.getString("NewRepos_UNABLE_TO_DELETE"), objectRid), e);
                }
            } else {
                deleteByRID(objectRid);
            }
            removeFromFolder(obj, parentRid);
        } else {
            deleteByRID(objectRid);
        }
    }


    public void deleteEObjectCR(EObject eobj)
        throws MappingException, DSException, DSObjectNotFoundException, DSSessionLockException, DSInUseException, Exception
    {
        // lastError is cleared before the delete. Every handler below logs and rethrows the
        // original exception unchanged, so callers still see its exact type.
        lastError = null;
        
        try
        {
        	m_dsRepository.deleteEObjectCR(eobj);
        }
        catch (MappingException e)
        {
        	dsEventLogger.error(e.getMessage(), e);
        	throw e;
        }
        catch (DSObjectNotFoundException e)
        {
        	dsEventLogger.error(e.getMessage(), e);
        	throw e;
        }
        catch (DSException e)
        {
        	dsEventLogger.error(e.getMessage(), e);
        	throw e;
        }
        catch (Exception e) {
        	dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the collection of EClassifiers defined in the transient ecore
     * package cached with this NewRepos object. This collection of EClassifiers
     * is useful, for example, when using getEClassByName() or
     * create(EClass).
     * @return EList of all EClassifiers defined in the transient ecore package
     * @throws Exception
     */
    public EList getEClassifiers()
        throws Exception
    {
        try {
            return transientEPackage.getEClassifiers();
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Creates and returns a memory-resident EObject that is an instance of the
     * specified EClass, but does not save the object to the repository or make
     * any changes to the repository. Typical use of this method is in
     * conjunction with eSet* methods:
     * <pre><code>
     * EClass eclass_projectArchive = nr.getEClassByName("ProjectArchive");
     * EObject projectArchive = nr.create(eclass_projectArchive);
     * EStructuralFeature feat_archiveName = nr.getEStructuralFeature(eclass_projectArchive, "Name");
     * nr.eSetString(projectArchive, feat_archiveName, "archive1");
     * </code></pre>
     * @param eClass
     * @return a new EObject that is an instance of the specified EClass
     * @throws Exception
     */
    public EObject create(EClass eClass)
        throws Exception
    {
        try {
            return eClass.getEPackage().getEFactoryInstance().create(eClass);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Creates and returns a memory-resident EObject instance of the specified 
     * EClass name. The object is not saved to the repository.
     * @param className EClass name
     * @return EObject that is an instance of the class name identified by
     * the className parameter
     * @throws Exception
     */
    public EObject createByName(String className)
        throws Exception
    {
        try {
            // Classes are looked up in the transient package, not the persistent one, so the new
            // object is never tied to the repository.
            return transientEPackage.getEFactoryInstance().create((EClass) transientEPackage.getEClassifier(className));
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Creates and returns a memory-resident EObject instance of the specified
     * class name in the specified EPackage.
     * @param myEPackage
     * @param className
     * @return
     * @throws Exception
     */
    public EObject createInPackageByName(EPackage myEPackage, String className)
         throws Exception
     {
         try {
             return myEPackage.getEFactoryInstance().create((EClass) myEPackage.getEClassifier(className));
         } catch (Exception e) {
             dsEventLogger.error(e.getMessage(), e);
             throw e;
         }
     }

    /**
     * Returns an EList containing the values of all the structural features
     * (attributes and associations) of the specified object, as Java Objects.
     * Property values can and should be set using the 
     * eSet* method that corresponds to the data type, for example, a String 
     * value is set with eSetString.  
     * @param eobj object whose properties are returned.  
     * @return EList containing an element for each property in the specified EObject
     * @throws Exception
     */
    public EList getProperties(EObject eobj)
        throws Exception
    {
        try {
            // Values are stored by index, so props.get(i) belongs to the i-th entry of
            // getEAllStructuralFeatures. Example: for features Name and Id, props holds Name's
            // value at 0 and Id's at 1. eGet is called with resolve set to true, so proxy
            // references come back resolved.
            EList featList = eobj.eClass().getEAllStructuralFeatures();
            BasicEList props = new BasicEList(featList.size());
            
            for (int i=0; i < featList.size(); i++)
            {
                props.add(i,eobj.eGet((EStructuralFeature) featList.get(i),true));
            }
    
            return props;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the EClass of eobj.
     * @param eobj
     * @return the EClass of eobj
     * @throws Exception
     */
    public EClass getEClass(EObject eobj)
        throws Exception
    {
        try {
            return eobj.eClass();
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Returns the EClass with the specified name.
     * @param className
     * @return the EClass with the specified name
     * @throws InvalidEclassNameException
     */
    public EClass getEClassByName(String className)
        throws InvalidEclassNameException
    {
        try {
            // An unknown name makes getEClassifier return null, which this method returns as is.
            // Only a classifier that is not an EClass, such as a data type, fails the cast and
            // raises InvalidEclassNameException.
            return (EClass) transientEPackage.getEClassifier(className);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEclassNameException();
        }
    }


    /**
     * Returns the persistent EPackage containing the DataStage persistent 
     * classes, or DataStageXPackage if none has been set.
     * @return the EPackage containing the DataStage persistent classes
     * @throws Exception
     */
    public EPackage getPersistentEPackage() 
        throws Exception
    {
        try {
	    EPackage epackage = null;

	    // When no persistent package is set, DataStageXPackage.eINSTANCE is returned on every
	    // call. The field itself stays null.
	    if (persistentEPackage == null)
	    {
		epackage = DataStageXPackage.eINSTANCE;
	    }
	    else 
	    {
		epackage = persistentEPackage;
	    }
	    return epackage;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the transient EPackage from which memory-resident EObjects can be
     * constructed.
     * @return the transient EPackage
     * @throws Exception
     */
    public EPackage getTransientEPackage()
        throws Exception
    {
        try {
            return transientEPackage;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the EStructuralFeature with the specified property name
     * from the specified EClass.
     * @param eclass
     * @param featureName property name
     * @return the EStructuralFeature with the specified name from the specified EClass
     * @throws Exception
     */
    public EStructuralFeature getEStructuralFeature(EClass eclass,String featureName)
        throws Exception
    {
        try {
            return eclass.getEStructuralFeature(featureName);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns an EList containing all the EStructuralFeatures of the specified 
     * EClass.
     * @param eclass
     * @return an EList containing all the EStructuralFeatures of the specified 
     * EClass
     * @throws Exception
     */
    public EList getEAllStructuralFeatures(EClass eclass)
        throws Exception
    {
        try {
            return eclass.getEAllStructuralFeatures();
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns a PropTableInt built from the specified object and
     * property definition string.
     *
     * @param eobj          the specified EObject.
     * @param eClass        the specified EClass.
     * @param propDefString - string which contains a series of property 
     *                        name-type pairs delimited by vertical bars
     *                        "|".
     * @return a PropTableInt for the specified object
     * @throws InvalidEStructuralFeatureException
     * @throws Exception
     */
    public PropTableInt eGetEProperties(EObject eobj, EClass eClass, String propDefString)
        throws InvalidEStructuralFeatureException, Exception
    {
        try {
            PropTable retVal = new PropTable(this, eobj, propDefString);
            return retVal;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Returns the specified EObject from the specified eobj StructuralFeature feat.
     * @param eobj
     * @param feat
     * @return the specified EObject from the specified eobj StructuralFeature feat
     * @throws InvalidEStructuralFeatureException
     */
    public EObject eGetEObject(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetEObject(eobj, feat);
        } catch (Exception e) {
            // Of the getters, only this one records the failure in lastError. The thrown exception
            // carries a fixed message and no cause, so the original error is found only in the
            // log.
            lastError = e.getMessage();
            dsEventLogger.error(lastError, e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_EOBJECT"));
        }
    }


    /**
     * Returns a EList from the specified eobj StructuralFeature feat.
     * @param eobj
     * @param feat
     * @return an EList from the specified eobj StructuralFeature feat
     * @throws InvalidEStructuralFeatureException
     */
    public EList eGetEList(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetEList(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_ELIST"));
        }
    }


    /**
     * Returns a String from the specified structural feature of the
     * specified EObject.
     * @param eobj EObject of any type
     * @param feat structural feature of the specified EObject
     * @return string
     * @throws InvalidEStructuralFeatureException
     */
    public String eGetString(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        String result = null;
        
        try {
            result = m_featureAccessor.eGetString(eobj, feat);
            // A null value is returned, not thrown. lastError is set to a marker only in that case
            // and otherwise keeps its earlier value.
            if (result == null) {
                lastError = "eGetString - found null";
            }
            return result;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_STRING"));
        }
    }


    /**
     * Returns a boolean value from specified structural feature from the
     * EObject passed in.
     * @param eobj
     * @param feat
     * @return boolean
     * @throws InvalidEStructuralFeatureException
     */
    public boolean eGetBoolean(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetBoolean(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_BOOLEAN"));
        }
    }


    /**
     * Returns a Long value from the specified structural feature of the
     * specified EObject.
     * @param eobj
     * @param feat
     * @return Long
     * @throws InvalidEStructuralFeatureException
     */
    public Long eGetLong(EObject eobj, EStructuralFeature feat)
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetLong(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_LONG"));
        }
    }


    /**
     * Returns an int value from the specified structural feature of the
     * specified EObject.
     * @param eobj
     * @param feat
     * @return int
     * @throws InvalidEStructuralFeatureException
     */
    public int eGetInt(EObject eobj, EStructuralFeature feat) 
        throws InvalidEStructuralFeatureException
    {
        try {
            return m_featureAccessor.eGetInt(eobj, feat);
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw new InvalidEStructuralFeatureException(Messages.getString("NewRepos_UNEXPECTED_VALUE_TYPE_FOUND_INT"));
        }
    }


    /**
     * Sets default values on the named structural features of the specified EObject.
     * propNamesAndTypes holds name-type pairs delimited by "|"; type "1" sets an
     * empty String, "2" sets the int 0 and "3" sets the boolean false. Names with
     * no matching structural feature are logged and skipped.
     * @param eobj
     * @param eClass
     * @param propNamesAndTypes
     * @throws Exception
     */
    public void eSetEProperties(EObject eobj, EClass eClass, String propNamesAndTypes)
        throws Exception
    {
        try {	
            StringTokenizer keys = new StringTokenizer( propNamesAndTypes, "|", false );
    
            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                // Tokens are read in name/type pairs, two per pass. StringTokenizer skips empty
                // tokens, so "Name||Id|1" reads "Name" with type "Id" and shifts every pair after
                // it. An odd token count makes this second nextElement throw
                // NoSuchElementException. That is logged and rethrown, and pairs already applied
                // stay set.
                String type = (String) keys.nextElement();
                EStructuralFeature feat = getEStructuralFeature(eClass, name);
                if (feat == null)
                {
                    dsEventLogger.warn("Structural feature not found for " + eClass.getName() + "." + name + " (possible mismatch between EditServ VB & EditServ.mdx) - no value will be set");
                }
                else {
                    // Example: "Name|1|Count|2|Flag|3" sets Name to "", Count to 0 and Flag to
                    // false. A type code other than 1, 2 or 3 leaves the feature untouched and
                    // raises no error.
                    if (type.equals("1")) {
                        eSetString(eobj, feat, new String(""));
                    } else if (type.equals("2")) {
                        eSetInt(eobj, feat, 0);
                    } else if (type.equals("3")) {
                        eSetBoolean(eobj, feat, false);
                    }
                }          
            }
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Sets the value of the specified EObject StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetEObject(EObject eobj, EStructuralFeature feat, EObject value)
    {
        // The eSet methods do not catch or log anything. Any failure in the feature accessor
        // reaches the caller directly.
        m_featureAccessor.eSetEObject(eobj, feat, value);
    }


    /**
     * Sets the value of the specified EList StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetEList(EObject eobj, EStructuralFeature feat, EList value)
    {
        m_featureAccessor.eSetEList(eobj, feat, value);
    }


    /**
     * Sets the value of the specified EString StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     * @throws Exception
     */
    public void eSetString(EObject eobj, EStructuralFeature feat, String value)
        throws Exception
    {
        m_featureAccessor.eSetString(eobj, feat, value);
    }


    /**
     * Sets the value of the specified boolean StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetBoolean(EObject eobj, EStructuralFeature feat, boolean value)
    {
        m_featureAccessor.eSetBoolean(eobj, feat, value);
    }


    /**
     * Sets the value of the specified Long StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetLong(EObject eobj, EStructuralFeature feat, Long value)
    {
        m_featureAccessor.eSetLong(eobj, feat, value);
    }


    /**
     * Sets the value of the specified Int StructuralFeature.
     * @param eobj
     * @param feat
     * @param value
     */
    public void eSetInt(EObject eobj, EStructuralFeature feat, int value)
    {
        m_featureAccessor.eSetInt(eobj, feat, value);
    }


    /**
     * Returns the details for the specified RID as an iterator over the
     * fields of the first row returned by the compiled details query,
     * or null if the query could not be compiled or returned no rows.
     * @param reposId
     * @return
     * @throws Exception
     */
    public Iterator getDetails(String reposId)
        throws Exception
    {
        try {
            Object[] arr;
            Iterator result = null;
            Long qh;
            
            // A handle of 0 means the details query has not been compiled. If compileQuery returns
            // null the handle stays 0, so the compile is tried again on the next call and no query
            // runs on this one.
            if (m_getDetailsQueryHandle == 0 ) {
                qh = compileQuery("GetDetailsQueryHandle");
                if (qh != null) {
                    m_getDetailsQueryHandle = qh.longValue();
                }
            }
    
            if (m_getDetailsQueryHandle != 0) {
                Iterator list = executeCompiledQueryWith1Param(new Long(m_getDetailsQueryHandle), reposId);
                // Only the first row is used; any further rows are ignored. With no rows the
                // method returns null, not an empty iterator. The iterator walks a fixed-size list
                // from Arrays.asList, so its remove() is unsupported.
                if (list.hasNext()) {
                    arr = (Object[]) list.next();
                    result = Arrays.asList(arr).iterator();
                }
            }
    
            return result;
        } catch (Exception e) {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Merges two sets of project tree items. Returns without throwing an exception
     * if all actions succeed.
     *
     * @param folders1 EList containing the first set of folder/item tree elements be merged. Elements from folders2 are added to folders1.
     * @param folders2 EList containing the second folder/item tree elements to merge with folders1.
     * @param oldTree EObject containing the old tree. This is where the items of interest reside.
     *
     * @exception DSException thrown if any delete operation failed during the merge
     * @exception DSSessionLockException thrown if the EObject is locked by another session
     * @exception Exception thrown if any other error occurs
     */
    private void mergeFolders(EList folders1, EList folders2, EObject oldTree)
            throws DSException, DSSessionLockException, Exception
    {
        // For each element in folders2, look for an equivalent (same name) in folders 1.
        // If an equivalent is found, recurse; otherwise add the folder to the folder list
        Iterator iter2 = folders2.iterator();

        while (iter2.hasNext())
        {
            EObject folder2 = (EObject) iter2.next();
            String folder2Name = (String) folder2.eGet(folder_NameFeat);
            EObject folder1 = null;

            Iterator iter1 = folders1.iterator();
            boolean found = false;

            while (iter1.hasNext())
            {
                folder1 = (EObject) iter1.next();
                String folder1Name = (String) folder1.eGet(folder_NameFeat);
                // Folders match on name alone, case-sensitively, and only the first match in
                // folders1 is used. Its subfolders and items are then merged recursively, one
                // level per nesting depth.
                if (folder1Name.compareTo(folder2Name) == 0)
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {
                mergeFolders((EList) folder1.eGet(folder_FolderFeat), 
                                    (EList) folder2.eGet(folder_FolderFeat),
                                    oldTree);
                mergeItems((EList) folder1.eGet(folder_ItemFeat), (EList) folder2.eGet(folder_ItemFeat), oldTree);
            } else {
                // folder does not exist, add it.
                folders1.add(folder2);
            }
        }
    }

    /**
     * Merges two sets of items. Returns without throwing an exception
     * if the deletion succeeded.
     *
     * @param items1 EList containing the first set of items to be merged. Elements from items2 are added to items1.
     * @param items2 EList containing the second items to merge with items1.
     * @param oldTree EObject containing the items of interest.
     *
     * @exception DSException thrown if any delete operation failed during the merge
     * @exception DSSessionLockException thrown if the EObject is locked by another session
     * @exception Exception thrown if any other error occurs
     */
    private void mergeItems(EList items1, EList items2, EObject oldTree) throws DSException, DSSessionLockException, Exception
    {
        // A DSInUseException from a delete is rethrown as a DSException.

        // For each element in items2, look for an equivalent (same name and type) in items 1.
        // If an equivalent is found, delete the item; otherwise add the item to the item list

        Iterator iter2 = items2.iterator();

        while (iter2.hasNext())
        {
            EObject item2 = (EObject) iter2.next();
            String item2Name = (String) item2.eGet(item_NameFeat);
            try {
                String item2ClassName = (String) item2.eGet(item_ClassNameFeat);

                EObject item1 = null;

                Iterator iter1 = items1.iterator();
                boolean found = false;

                while (iter1.hasNext())
                {
                    item1 = (EObject) iter1.next();
                    String item1Name = (String) item1.eGet(item_NameFeat);
                    String item1ClassName = (String) item1.eGet(item_ClassNameFeat);
                    // Items match only when both name and class name are equal. compareTo is
                    // case-sensitive, and a null name or class name on either side throws
                    // NullPointerException.
                    if (item1Name.compareTo(item2Name) == 0 && item1ClassName.compareTo(item2ClassName) == 0)
                    {
                        found = true;
                        break;
                    }
                }  
                if (found)
                {
                    // item exists in table 1; delete item2
                    deleteByRID((String) item2.eGet(item_ReposIdFeat));
                } else {
                    // add item to items 1, but first look in the old tree for an item of the
                    // same name and class name and delete it.

                    EObject t = null;

                    // found is still false here, so this search starts clean. If the tree holds no
                    // match, t ends on the last node visited but nothing is deleted.
                    TreeIterator titer = oldTree.eAllContents();

                    while (titer.hasNext())
                    {
                        t = (EObject) titer.next();
                        if (item_EClass.isInstance(t))
                        {
                            // check name and class name
                            if (item2Name.compareTo((String) t.eGet(item_NameFeat)) == 0 && 
                                    item2ClassName.compareTo((String)t.eGet(item_ClassNameFeat)) == 0)
                            {
                                found = true;
                                break;
                            }
                        }
                    }
                    
                    if (found)
                    {
                        //delete t and purge the object. It no longer exists in the merged tree.
                        deleteByRID((String) t.eGet(item_ReposIdFeat));
                        ((EList) t.eContainer().eGet(t.eContainingFeature())).remove(t);
                    }
                    items1.add(item2);
                }
            } catch (DSInUseException e) {
                // The wrapped cause is e.getCause(), not the DSInUseException itself. item2Name is
                // read outside the try so it can name the item in this message.
                throw new DSException(MessageFormat.format(Messages.getString("NewRepos_INUSE_MERGE"), item2Name), e.getCause());
            }

        }
    }

    private static final int DSR_RTN_ALL	= -1;
    private static final int DSR_RTN_TRANSFUNC = 0;
    private static final int DSR_RTN_STAGESUB = 1;
    private static final int DSR_RTN_UVFUNC	= 2;
    private static final int DSR_RTN_MFSUBS	= 3;
    private static final int DSR_RTN_MFEXTSRC = 4;
    private static final int DSR_RTN_MFEXTTGT = 5;
    private static final int DSR_RTN_PXEXTFN = 6;
    private static final int DSR_RTN_PXEXTBA = 7;
    private static final int DSR_RTN_MAX_ARGS = 255;
    private static final int DSR_RTN_MAX_ACTIVEX_ARGS = 10;
    private static final int DSR_RTN_MIN_ARGS = 1;
    private static final int DSR_RTN_MAX_PXEXTBA_ARGS = 8;

    private static boolean bInited = false;

    /**
     * These static feature and class caches start null. mergeFolders and mergeItems read them
     * directly, so they must be set before any merge runs.
     */
    private static EStructuralFeature project_FolderFeat = null;
    private static EStructuralFeature folder_NameFeat = null;
    private static EStructuralFeature folder_FolderFeat = null;
    private static EStructuralFeature folder_ItemFeat = null;
    private static EStructuralFeature item_NameFeat = null;
    private static EStructuralFeature item_ClassNameFeat = null;
    private static EStructuralFeature item_ReposIdFeat = null;
    private static EStructuralFeature ridFeat = null;
    private static EStructuralFeature alt_ridFeat = null;
    
    private static EClass project_EClass = null;
    private static EClass projectObject_EClass = null;
    private static EClass item_EClass = null;

    private static EStructuralFeature projectObject_DSNameSpaceFeature = null;

}

// class NewRepos
