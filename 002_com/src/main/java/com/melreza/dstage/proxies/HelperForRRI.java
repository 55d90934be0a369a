package com.melreza.dstage.proxies;

import ASCLModel.ASCLModelPackage;
import ASCLModel.DataCollection;
import ASCLModel.MainObject;

import DataStageX.DSTableDefinition;
import DataStageX.DataStageXPackage;

import com.melreza.xmeta.client.analysis.merge.IObjectMergeClient;
import com.melreza.xmeta.client.analysis.merge.ObjectMergeClientFactory;
import com.melreza.xmeta.client.repository.DeflateOptions;
import com.melreza.xmeta.client.repository.SaveOptions;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeBias;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeFeatureRule;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeTemplate;
import com.melreza.xmeta.shared.model.XMetaAnalysis.XMetaAnalysisFactory;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.DataCollectionHandler;
import com.ibm.datastage.repository.SandboxClientHelper;

import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EReference;

//*****************************************************************************
//  Class:      HelperForRRI
//  Purpose:    Consolidates the logic needed for each RRI operation
//*****************************************************************************

public class HelperForRRI {

  //---------------------------------------------------------------------------
  // Variables Declarations
  //---------------------------------------------------------------------------

  private IDSAccess m_dsAccess;
  private ISandboxClient m_sandboxClient;
  private String m_callContext;
  private Logger m_logger;

  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------

  /**
   * Constructor - Gets access to the Handlers for registration.
   */
  protected HelperForRRI(IDSAccess dsAccess) {
    m_dsAccess = dsAccess;
    // The sandbox client is fetched once here, so every operation on this helper shares it and its
    // transaction and cache state.
    m_sandboxClient = m_dsAccess.getRepository().getDSSandboxClient();
    m_logger = Logger.getLogger(getClass().getName());
  }

    //---------------------------------------------------------------------------
    // Methods
    //---------------------------------------------------------------------------
    /** Creates a DataCollection from a DSTableDefinition then relates them.
   * @param dsTableDefinitionRid
   * @param dataCollectionParentRid
   * @param tableName - i.e. ASCLModel.DataHierarchy.documentName()
   * @return newDcRid - the resource ID of the new DataCollection
   * @throws DSException via LocalException if the dsTableDefinitionRid isn't found
   */
  protected String createDataCollection(
      String dsTableDefinitionRid,
      String dataCollectionParentRid,
      String tableName) throws Exception {

    String newDcRid = "";
    DataCollectionHandler dataCollectionHandler = m_dsAccess.getMapper().getDataCollectionHandler();
    ASCLModelPackage asPackage = ASCLModelPackage.eINSTANCE;
    DataStageXPackage dsPackage = DataStageXPackage.eINSTANCE;
    m_callContext = "createDataCollection";

    try {
      if(m_logger.isDebugEnabled()) {
        m_logger.debug(m_callContext
            + "started: TD="
            + dsTableDefinitionRid
            + " DCParent="
            + dataCollectionParentRid
            + " tableName="
            + tableName);
      }

      // Every exception thrown after this point, including the LocalExceptions below, goes to
      // throwException, which aborts this transaction.
      m_sandboxClient.beginTransaction();

      // Get the dsTableDefinition from the repository
      DSTableDefinition dsTableDef = (DSTableDefinition) SandboxClientHelper
          .loadDataStageXObjContOnly(m_sandboxClient, dsTableDefinitionRid);

      // A LocalException thrown here is caught by the general handler below, so the caller sees a
      // DSException whose message carries the PROBLEM_WITH_DSTABLEDEFINITION text.
      if (dsTableDef == null) {
        throw new LocalException(MessageFormat
            .format(
                Messages
                    .getString("HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION"), //$NON-NLS-1$
                dsTableDefinitionRid)); //$NON-NLS-1$
      } else
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Loaded TD=" + dsTableDef.getName());
      }

      // get the target DocumentDataFile or DataSchema (datacollection parent)
      MainObject dataCollectionParent = (MainObject) SandboxClientHelper
          .loadASCLObjRootOnly(m_sandboxClient, dataCollectionParentRid);

      if (dataCollectionParent == null) {
        throw new LocalException(
            MessageFormat
                .format(Messages
                    .getString("HelperForRRI_CANNOT_FIND_DATACOLLECTION_PARENT"), //$NON-NLS-1$
                    dataCollectionParentRid));
      }

      // Create a DataCollection
      // First, some validation
      EReference childRef = null;
      String parentClassName = dataCollectionParent.eClass().getName();
      // Parent classes are matched by exact eClass name, so a DataSchema takes the new collection
      // as a DataGroup and a DataFile takes it as a DataCollection; any other class, subclasses
      // included, is rejected below.
      if (parentClassName.equals(asPackage.getDataSchema().getName()))
        childRef = asPackage.getDataSchema_Contains_DataGroup();
      if (parentClassName.equals(asPackage.getDataFile().getName()))
        childRef = asPackage.getDataFile_Contains_DataCollection();
      if (childRef == null) {
        throw new LocalException(
            MessageFormat
                .format(Messages
                    .getString("HelperForRRI_WRONG_PARENT_OBJECT_CLASS"), parentClassName, dataCollectionParentRid)); //$NON-NLS-1$ 		
      }
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Loaded " + parentClassName + "=" + dataCollectionParent.getName());
      }
      
      // Now use the higher-level method that actually makes the new DataCollection
      // The DataCollection really should be added to the DSTableDefinition's parent folder
      // as well but this is not implemented.
      DataCollection newDataCollection = dataCollectionHandler.fromTableDef(
          dsTableDef, tableName);

      if (newDataCollection == null) {
        throw new LocalException(
            MessageFormat
                .format(Messages
                    .getString("HelperForRRI_PROBLEM_MAKING_DATA_COLLECTION"),
                    dsTableDefinitionRid));
      }
       
      // Add the new DataCollection to its parent
      EList children = (EList) dataCollectionParent.eGet(childRef);
      // Adding the object to the containment list gives ownership to the parent, and it must
      // happen before the save for the collection to be stored under that parent.
      children.add(newDataCollection);

      // Set reverse relationships and store registration DTM
      dataCollectionHandler.setReverseRelationships(newDataCollection,
          dsTableDef);

      // Relationships are saved first and the registration stamp is saved in a second call, but
      // both are in one transaction, so the commit makes them durable together.
      SaveOptions savopt = new SaveOptions();
      m_sandboxClient.save(savopt);
      
      dataCollectionHandler.storeRegistrationDTM(dsTableDef, newDataCollection);
      m_sandboxClient.save(savopt);

      m_sandboxClient.commitTransaction();
      m_logger.info("RRI created DataCollection=" + newDataCollection.getName()
                   + " for " + parentClassName + " from DSTableDefinition=" + dsTableDef.getName());
      
      // The resource ID is read only after the commit, once the new object has been saved to the
      // repository.
      newDcRid = newDataCollection.get_xmeta_repos_object_id();
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("New DC Rid=" + newDcRid);
      }

    } 
    catch(SessionLockException e) {
      // This handler comes before the general Exception handler so that lock failures get their
      // own message and are not reported as table definition problems.
      throwException( MessageFormat.format(Messages.getString("HelperForRRI_CANT_GET_SESSION_LOCK"),
          dsTableDefinitionRid, dataCollectionParentRid), e);
    }
    catch (Exception e) {
      throwException( MessageFormat
          .format(Messages
              .getString("HelperForRRI_PROBLEM_WITH_DSTABLEDEFINITION"), //$NON-NLS-1$
              dsTableDefinitionRid, dataCollectionParentRid), e); //$NON-NLS-1$
    }
    
    return newDcRid;
  }


  /** Overwrites a DataCollection from a DSTableDefinition then relates them.
   * @param dsTableDefinitionRid
   * @param tableName - i.e. ASCLModel.DataHierarchy.documentName()
   * @param dataCollectionRid
   * @return "1" if successful
   * @throws DSException via LocalException if the dsTableDefinitionRid isn't found
   */
  protected String overwriteDataCollection( String dsTableDefinitionRid,
                                            String dataCollectionRid,
                                            String tableName) throws Exception {
    String result = "";
    DataCollectionHandler dataCollectionHandler = m_dsAccess.getMapper().getDataCollectionHandler();
    m_callContext = "overwriteDataCollection";

    try {
      if(m_logger.isDebugEnabled()) {
        m_logger.debug(m_callContext
            + "started: TD="
            + dsTableDefinitionRid
            + " DC="
            + dataCollectionRid
            + " tableName="
            + tableName);
      }
      m_sandboxClient.beginTransaction();
      
      DSTableDefinition dsTableDef = (DSTableDefinition) SandboxClientHelper
          .loadDataStageXObjContOnly(m_sandboxClient, dsTableDefinitionRid);

      if (dsTableDef == null) {
        throw new LocalException(MessageFormat
            .format(
                Messages
                    .getString("HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION"), //$NON-NLS-1$
                    dsTableDefinitionRid)); //$NON-NLS-1$
      } else
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Loaded TD=" + dsTableDef.getName());
      }

      // The current DataCollection
      DataCollection dataCollection = (DataCollection) SandboxClientHelper
          .loadASCLObjContOnly(m_sandboxClient, dataCollectionRid);
      if (dataCollection == null) {
        throw new LocalException(MessageFormat
            .format(
                Messages
                    .getString("HelperForRRI_CANNOT_FIND_DATA_COLLECTION"), //$NON-NLS-1$
                    dataCollectionRid)); 
      } else
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Loaded DC=" + dataCollection.getName());
      }

      // Now use the higher-level mapping method that actually makes the new DataCollection
      // As a transient object
      DataCollection newDataCollection = dataCollectionHandler.fromTableDef(dsTableDef, tableName);

      if (newDataCollection == null) {
        throw new LocalException(
            MessageFormat
                .format(Messages
                    .getString("HelperForRRI_PROBLEM_MAKING_DATA_COLLECTION"),
                    dsTableDefinitionRid));
      } else
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Created DC from TD =" + newDataCollection.getName());
      }

      // Merge the newDataCollection into the current DataCollection
      // using a merge client from the factory method.
    
      IObjectMergeClient mergeService = ObjectMergeClientFactory.createObjectMergeClient();
      // A missing merge client fails here, inside the open transaction, so throwException aborts
      // it.
      if ( mergeService == null ) {
        throw new LocalException("Merge Service error");
      }

      // Create a template per our requirements.
      // Default is Primary.  We assume equivalently Primary but any clashes go to Secondary.
      //     i.e. DS Transformer.  Also, for Non-containment references we do a union of sets.
      MergeTemplate mergeTemplate = XMetaAnalysisFactory.eINSTANCE.createMergeTemplate();
      // Attributes and containment references take the secondary value where the feature is
      // nullable, while non-containment references become the union of both sides.
      mergeTemplate.setAttributeBias(MergeBias.SECONDARY_FEATURE_NULLABLE_LITERAL);
      mergeTemplate.setNonContainmentRefBias(MergeBias.UNION_SECONDARY_LITERAL);
      mergeTemplate.setContainmentRefBias(MergeBias.SECONDARY_FEATURE_NULLABLE_LITERAL);
      // The source package URI must name the ASCLModel package, or the template will not match the
      // objects being merged.
      mergeTemplate.setSourcePackage("http:///4.0/ASCLModel.ecore");
      
      // Add a Feature Rule to the template for the DataField redefines reference
      MergeFeatureRule featRule = XMetaAnalysisFactory.eINSTANCE.createMergeFeatureRule();
      EReference ref = ASCLModelPackage.eINSTANCE.getDataField_Redefines_DataField();
      // The rule's feature name has the form "<containing class>.<reference name>", built from the
      // model so that it follows any rename of the reference.
      featRule.setFeatureName(ref.getEContainingClass().getName() + '.' + ref.getName());
      featRule.setBias(MergeBias.SECONDARY_FEATURE_NULLABLE_LITERAL);
      
      // The feature rule is added to the template before the merge, so the redefines reference is
      // merged with this rule's bias.
      mergeTemplate.getFeatureRules().add(featRule);
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Set merge template feature rule=" + featRule.getFeatureName());
      }
      
      // Now do the merge
      mergeService.mergeObjects(newDataCollection, dataCollectionRid, mergeTemplate);
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Merged secondary DC=" + newDataCollection.getName() + " with primary DC=" + dataCollection.getName());
      }

      // ***** First, save the merge into the repository and commit this
      //  Then, start a new transaction with just the primary object deflated and commit again
      SaveOptions savopt = new SaveOptions();
      
      // Mark the auxiliary object for delete
      m_sandboxClient.markForDelete(newDataCollection);
      
      // This commit makes the merge durable before the second transaction starts; if anything
      // later fails, only the second transaction is aborted and the merge stays committed.
      m_sandboxClient.save(savopt);
      m_sandboxClient.commitTransaction();
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Saved and committed transaction (merge)");
      }
    
      // ***** Start a new transaction and save just relationships, then stamp the registration DTM
      m_sandboxClient.beginTransaction();
      // The collection loaded before the merge commit is deflated for containment only before the
      // reverse relationships and registration stamp are set on it in the new transaction.
      m_sandboxClient.deflate(dataCollection, DeflateOptions.CONTAINMENT_ONLY);
      
      dataCollectionHandler.setReverseRelationships(dataCollection, dsTableDef);
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("SetReverseRelationships");
      }

      dataCollectionHandler.storeRegistrationDTM( dsTableDef, dataCollection);
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("StoreRegistrationDTM has been stored in TD");
      }

      m_sandboxClient.save(savopt); // will perform relationship updates
      m_sandboxClient.commitTransaction();
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Saved and committed transaction (update)");
      }
      
      m_logger.info("RRI overwritten DataCollection=" + dataCollection.getName()
                   + " from DSTableDefinition=" + dsTableDef.getName());
      // Success is reported as "1"; every failure path throws instead of returning.
      result = "1"; // i.e. success

    } 
    catch(SessionLockException e) {
      throwException( MessageFormat.format(Messages.getString("HelperForRRI_CANT_GET_SESSION_LOCK"),
          dsTableDefinitionRid, dataCollectionRid), e);
    }
    catch (Exception e) {
      throwException( MessageFormat
          .format(Messages
              .getString("HelperForRRI_PROBLEM_WITH_DSTABLEDEFINITION"), //$NON-NLS-1$
              dsTableDefinitionRid, dataCollectionRid), e); //$NON-NLS-1$
    }
    
    return result;
  }


  /** Relates a specified DataCollection to a DSTableDefinition.  No merging takes place.
   * @param dsTableDefinitionRid
   * @param dataCollectionRid
   * @param namePairsList
   * @return "1" if successful
   * @throws DSException via LocalException if either the dsTableDefinitionRid or dataCollectionRid aren't found
   */
  protected String relateToDataCollection( String dsTableDefinitionRid,
                                           String dataCollectionRid,
                                           String namePairsList) throws Exception {

    String result = "";
    DataCollectionHandler dataCollectionHandler = m_dsAccess.getMapper().getDataCollectionHandler();
    ASCLModelPackage asPackage = ASCLModelPackage.eINSTANCE;
    m_callContext = "relateToDataCollection";

    try {
      
      if(m_logger.isDebugEnabled()) {
        m_logger.debug(m_callContext
            + "started: TD="
            + dsTableDefinitionRid
            + " DC="
            + dataCollectionRid);
      }
      m_sandboxClient.beginTransaction();

      DSTableDefinition dsTableDef = (DSTableDefinition) SandboxClientHelper
          .loadDataStageXObjContOnly(m_sandboxClient, dsTableDefinitionRid);

      if (dsTableDef == null) {
        throw new LocalException(MessageFormat
            .format(
                Messages
                    .getString("HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION"), //$NON-NLS-1$
                    dsTableDefinitionRid)); //$NON-NLS-1$
      } else
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Loaded TD=" + dsTableDef.getName());
      }

      // The current DataCollection
      DataCollection dataCollection = (DataCollection) SandboxClientHelper
          .loadASCLObjContOnly(m_sandboxClient, dataCollectionRid);
      if (dataCollection == null) {
        throw new LocalException(MessageFormat
            .format(
                Messages
                    .getString("HelperForRRI_CANNOT_FIND_DATA_COLLECTION"), //$NON-NLS-1$
                    dataCollectionRid)); 
      } else
      if(m_logger.isDebugEnabled()) {
        m_logger.debug("Loaded DC=" + dataCollection.getName());
      }

      // A non-empty namePairsList gets an (empty) name pairs vector for setReverseRelationships
      Vector namePairStrings = null;
      // An empty string passes null to setReverseRelationships, while any other value passes an
      // empty vector. A null namePairsList throws NullPointerException, which is wrapped as
      // DSException.
      if (!namePairsList.equals("")) {
       
        namePairStrings = new Vector();
        if(m_logger.isDebugEnabled()) {
          m_logger.debug("Number of name pairs=" + namePairStrings.size());
        }
      }
      
      // Connect the DataCollection to the selected DSTableDefinition
      dataCollectionHandler.setReverseRelationships(dataCollection, dsTableDef, namePairStrings);

      SaveOptions savopt = new SaveOptions();
      m_sandboxClient.save(savopt);
      // The registration stamp is set only after the relationship save, and the final commit
      // covers both saves.
      dataCollectionHandler.storeRegistrationDTM(dsTableDef, dataCollection);
      
      m_sandboxClient.save(savopt);
      m_sandboxClient.commitTransaction();

      m_logger.info("RRI related existing DataCollection=" + dataCollection.getName()
                   + " to DSTableDefinition=" + dsTableDef.getName());
      result = "1"; // i.e. success

    } 
    catch(SessionLockException e) {
      // The message keys ending in _DC are used only by this operation, which works on an existing
      // collection.
      throwException( MessageFormat.format(Messages.getString("HelperForRRI_CANT_GET_SESSION_LOCK_DC"),
          dsTableDefinitionRid, dataCollectionRid), e);
    }
    catch (Exception e) {
      throwException( MessageFormat
          .format(Messages
              .getString("HelperForRRI_PROBLEM_WITH_DSTABLEDEFINITION_DC") //$NON-NLS-1$
              + dataCollectionRid, dsTableDefinitionRid, dataCollectionRid), e); //$NON-NLS-1$
    }
  
    return result;
  }



  //***************************************************************************
  // Method: throwException
  // Purpose: Logs an error and throws a DSException
  //***************************************************************************
  private void throwException(String msg, Exception e) throws Exception {
    // Every call ends by throwing, so the catch blocks never fall through to the return statement;
    // callers get either a result or a DSException, and never the empty initial value.
    String errorMsg = m_callContext + ": " //$NON-NLS-1$
        + msg + " - " + e.getLocalizedMessage(); //$NON-NLS-1$
    m_logger.error(errorMsg);

    // If we are in a transaction, abort it
    if (m_sandboxClient.isInTransaction()) {
      m_sandboxClient.abortTransaction();
    }

    // flush the cache's so that we don't get lingering objects from an old
    // transaction.
    m_sandboxClient.flushCache();
    
    throw new DSException(errorMsg, e);
  }

  //---------------------------------------------------------------------------
  // Inner Classes
  //---------------------------------------------------------------------------
  /**
   * LocalException This is a local exception for throwing errors unique to this
   * class. These errors should always be re-thrown as a DSException()
   */
  private class LocalException extends Exception {

    // Constructors
    protected LocalException(String msg) {
      // LocalException is never passed to callers; the catch blocks in each operation rethrow it
      // as a DSException.
      super(msg);
    }
  }
}
