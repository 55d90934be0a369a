/*
 * Links DataStage table definitions to ASCL data collections in the repository sandbox in three
 * ways: building a new collection from a table definition under a schema or file parent, merging a
 * collection built from a table definition into an existing one, or relating an existing
 * collection without merging. Each entry point opens a sandbox transaction, loads its objects by
 * repository id, and lets the mapper's DataCollectionHandler build objects and set cross
 * references. It then saves and commits. Any failure goes through throwException, which logs,
 * aborts an open transaction, flushes the sandbox cache and rethrows as DSException, prefixed with
 * the call name held in a shared field.
 */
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
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeBias;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeFeatureRule;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeTemplate;
import com.melreza.xmeta.shared.model.XMetaAnalysis.XMetaAnalysisFactory;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.DataCollectionHandler;

import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EReference;

public class HelperForRRI
{
	/**
	 * Thrown for objects that cannot be found or built; the method's own generic catch handles it,
	 * so it reaches callers only wrapped in a DSException.
	 */
	private class LocalException extends Exception
	{
		protected LocalException(String msg) { super(msg); }
	}

	private IDSAccess		m_dsAccess;
	private ISandboxClient	m_sandboxClient;
	/**
	 * Set at the start of each entry point and read by throwException as the message prefix; it is
	 * instance state, so concurrent calls on one helper overwrite each other's value.
	 */
	private String		  m_callContext;
	private Logger		  m_logger;

	/**
	 * The sandbox client is taken once here, so the three operations and throwException all open,
	 * commit and abort transactions on this same client.
	 */
	protected HelperForRRI(IDSAccess dsAccess)
	{
		m_dsAccess = dsAccess;
		m_sandboxClient = m_dsAccess.getRepository().getDSSandboxClient();
		m_logger = Logger.getLogger(getClass().getName());
	}

	/**
	 * Returns the repository id of the new collection; every failure path ends in a DSException,
	 * so the empty initial result is never returned.
	 */
	protected String createDataCollection(String dsTableDefRID,
										  String dataCollectionParentRID,
										  String tableName)
	throws Exception
	{
		String result = "";

		DataCollectionHandler dataCollectionHandler = m_dsAccess.getMapper().getDataCollectionHandler();
		ASCLModelPackage asPackage = ASCLModelPackage.eINSTANCE;
        DataStageXPackage dsPackage = DataStageXPackage.eINSTANCE;

		m_callContext = "createDataCollection";

		try {
			if (m_logger.isDebugEnabled())
				m_logger.debug(
						m_callContext + "started: TD=" + dsTableDefRID
						+ " DCParent=" + dataCollectionParentRID
						+ " tableName=" + tableName
				);
			// The transaction opens before any load, so an abort in throwException covers reads as
			// well as writes.
			m_sandboxClient.beginTransaction();

			// load DSTableDefinition
	        QueryByRidOptions qopts = new QueryByRidOptions();
	        // The table definition is loaded with its containment tree resolved, unlike the parent
	        // below, which is loaded with ROOT_ONLY because only its class and containment list
	        // are used.
	        qopts.setProxyStrategy(ProxyStrategies.CONTAINMENT_ONLY);
	        DSTableDefinition dsTableDef = (DSTableDefinition)
	        	m_sandboxClient.queryByRid(dsTableDefRID,
										   "http:///1.2/DataStageX.ecore",
										   qopts
										  );
	        if (dsTableDef == null)
	        	throw new LocalException(
	        		MessageFormat.format(
	        				Messages.getString("HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION"), //$NON-NLS-1$
	        				new Object[] {dsTableDefRID}
	        		)
	        	);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Loaded TD=" + dsTableDef.getName());

			//load DataCollection parent and identify ref name that will hold new DC
			MainObject dataCollectionParent = (MainObject)
						m_sandboxClient.queryByRid(
								dataCollectionParentRID,
								"http:///4.0/ASCLModel.ecore",
								QueryByRidOptions.ROOT_ONLY
						);
	        if (dataCollectionParent == null)
	        	throw new LocalException(
	        		MessageFormat.format(
	        				Messages.getString("HelperForRRI_CANNOT_FIND_DATACOLLECTION_PARENT"), //$NON-NLS-1$
	        				new Object[] {dataCollectionParentRID}
	        		)
	        	);
			// Only DataSchema and DataFile parents are accepted: a schema takes the new collection
			// through its DataGroup containment, a file through its DataCollection containment;
			// any other class leaves childRef null, for example a DataCollection id passed as the
			// parent, and fails.
			EReference childRef = null;
			String parentClassName = dataCollectionParent.eClass().getName();
			if (parentClassName.equals(asPackage.getDataSchema().getName()))
				childRef = asPackage.getDataSchema_Contains_DataGroup();
			if (parentClassName.equals(asPackage.getDataFile().getName()))
				childRef = asPackage.getDataFile_Contains_DataCollection();
			if (childRef == null)
				throw new LocalException(
					MessageFormat.format(
							Messages.getString("HelperForRRI_WRONG_PARENT_OBJECT_CLASS"),  //$NON-NLS-1$
							new Object[] {parentClassName, dataCollectionParentRID}
					)
				);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Loaded " + parentClassName + "="
							   + dataCollectionParent.getName());

			// make new DataCollection
			DataCollection newDataCollection = dataCollectionHandler.fromTableDef(dsTableDef, tableName);
	        // A null result from fromTableDef means no collection could be built, and the message
	        // names the table definition id.
	        if (newDataCollection == null)
	        	throw new LocalException(
	        			MessageFormat.format(
		    	        		Messages.getString("HelperForRRI_PROBLEM_MAKING_DATA_COLLECTION"), //$NON-NLS-1$
		    	        				new Object[] {dsTableDefRID}
		    	        				)
	        			);

			// add new DataCollection to its parent
			@SuppressWarnings("unchecked")
			EList<DataCollection> ecol = (EList<DataCollection>)
						dataCollectionParent.eGet(childRef);
			// Adding the collection to the parent's containment list places it in the parent's
			// tree, which is what the following save persists.
			ecol.add(newDataCollection);

			// set ref pointers between DataCollection and DSTableDefinition
			dataCollectionHandler.setReverseRelationships(newDataCollection, dsTableDef);

			// save changes
			SaveOptions savopt = new SaveOptions();

			// save DataCollection to sandbox
			m_sandboxClient.save(savopt);

			// register changes with DSTableDefinition
			dataCollectionHandler.storeRegistrationDTM(dsTableDef, newDataCollection);

			// save changes in DataCollection
			m_sandboxClient.save(savopt);

			// Two saves come before the commit: the first persists the new collection and its
			// reverse references before storeRegistrationDTM runs, and the second persists what
			// that registration added.
			m_sandboxClient.commitTransaction();
			m_logger.info(
				"RRI created DataCollection=" + newDataCollection.getName()
				+ " for " + parentClassName
				+ " from DSTableDefinition=" + dsTableDef.getName()
			);
			// The id returned to the caller is read from the new collection after the commit.
			result = newDataCollection.get_xmeta_repos_object_id();
			if (m_logger.isDebugEnabled())
				m_logger.debug("New DC Rid=" + result);
		} catch (SessionLockException e) {
			// Session-lock failures get their own message naming both ids; any other exception,
			// LocalException included, falls to the generic handler below.
			throwException(
				MessageFormat.format(
    					Messages.getString("HelperForRRI_CANT_GET_SESSION_LOCK"), //$NON-NLS-1$
    					new Object[] {dsTableDefRID, dataCollectionParentRID}
    			),
				e
			);
    	} catch (Exception e) {
    		throwException(
				MessageFormat.format(
    					Messages.getString("HelperForRRI_PROBLEM_WITH_DSTABLEDEFINITION"), //$NON-NLS-1$
    					new Object[] {dsTableDefRID, dataCollectionParentRID}
    			),
				e
			);
    	}

		// Reached only on success, because throwException always throws.
		return result;
	}



	/**
	 * Replaces an existing collection's contents by merging in one built from the table
	 * definition, then relinks the existing collection to the table definition, returning "1" on
	 * success. Two transactions run in sequence: the merge commits before the relinking starts, so
	 * a failure in the second leaves the merge committed.
	 */
	protected String overwriteDataCollection(String dsTableDefRID,
										     String dataCollectionRID,
										     String tableName)
	throws Exception
	{
		String result = ""; //$NON-NLS-1$

		DataCollectionHandler dataCollectionHandler = m_dsAccess.getMapper().getDataCollectionHandler();
		m_callContext = "overwriteDataCollection"; //$NON-NLS-1$

		try {
			if (m_logger.isDebugEnabled())
				m_logger.debug(
						m_callContext + "started: TD=" + dsTableDefRID
						+ " DC=" + dataCollectionRID
						+ " tableName=" + tableName
				);

			// load DSTableDefinition
	        QueryByRidOptions qopts = new QueryByRidOptions();
	        qopts.setProxyStrategy(ProxyStrategies.CONTAINMENT_ONLY);

			// Both loads still run inside this transaction, even though it opens after the query
			// options are prepared.
			m_sandboxClient.beginTransaction();

	        DSTableDefinition dsTableDef = (DSTableDefinition)
	        	m_sandboxClient.queryByRid(dsTableDefRID,
										   "http:///1.2/DataStageX.ecore",
										   qopts
										  );
	        if (dsTableDef == null)
	        	throw new LocalException(
	        		MessageFormat.format(
	        				Messages.getString("HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION"), //$NON-NLS-1$
	        				new Object[] {dsTableDefRID}
	        		)
	        	);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Loaded TD=" + dsTableDef.getName());

			//load existing DataCollection
			DataCollection dataCollection = (DataCollection)
					m_sandboxClient.queryByRid(
						dataCollectionRID,
						"http:///4.0/ASCLModel.ecore",
						qopts
					);
			if (dataCollection == null)
	        	throw new LocalException(
	        		MessageFormat.format(
	        				Messages.getString("HelperForRRI_CANNOT_FIND_DATA_COLLECTION"), //$NON-NLS-1$
	        				new Object[] {dataCollectionRID}
	        		)
	        	);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Loaded DC=" + dataCollection.getName());


			// create a DataCollection from TableDefinition
			DataCollection newDataCollection = dataCollectionHandler.fromTableDef(dsTableDef, tableName);
			// Same rule as in createDataCollection: no built collection means failure, reported
			// with the table definition id.
			if (newDataCollection == null)
	        	throw new LocalException(
	        			MessageFormat.format(
		    	        		Messages.getString("HelperForRRI_PROBLEM_MAKING_DATA_COLLECTION"), //$NON-NLS-1$
		    	        				new Object[] {dsTableDefRID}
		    	        				)
	        			);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Created DC from TD =" + newDataCollection.getName());

			//merge DataCollection from TableDef with existing DataCollection
			IObjectMergeClient mergeService = ObjectMergeClientFactory.createObjectMergeClient();
	        // A null merge client fails with a plain, unlocalized message.
	        if (mergeService == null)
	        	throw new LocalException("Merge Service error");

	        MergeTemplate mergeTemplate = XMetaAnalysisFactory.eINSTANCE.createMergeTemplate();
	        // The freshly built collection is the secondary and the stored one, addressed by
	        // dataCollectionRID, the primary. Attributes and contained objects use the
	        // secondary-nullable bias, while non-containment references use the union-secondary
	        // bias.
	        mergeTemplate.setAttributeBias(MergeBias.SECONDARY_FEATURE_NULLABLE_LITERAL);
	        mergeTemplate.setNonContainmentRefBias(MergeBias.UNION_SECONDARY_LITERAL);
	        mergeTemplate.setContainmentRefBias(MergeBias.SECONDARY_FEATURE_NULLABLE_LITERAL);
	        mergeTemplate.setSourcePackage("http:///4.0/ASCLModel.ecore");

	        MergeFeatureRule featRule = XMetaAnalysisFactory.eINSTANCE.createMergeFeatureRule();
	        EReference ref
				= ASCLModelPackage.eINSTANCE.getDataField_Redefines_DataField();
	        // Feature rules are keyed as containing class name, a dot, then reference name; this
	        // rule gives the redefines reference the secondary-nullable bias explicitly.
	        featRule.setFeatureName(
					ref.getEContainingClass().getName()
		            + '.'
		            + ref.getName()
	        );
	        featRule.setBias(MergeBias.SECONDARY_FEATURE_NULLABLE_LITERAL);
	        mergeTemplate.getFeatureRules().add(featRule);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Set merge template feature rule=" + featRule.getFeatureName());

	        // merge secondary DataCollection with primary DataCollection
	        mergeService.mergeObjects(newDataCollection, dataCollectionRID, mergeTemplate);
	        if (m_logger.isDebugEnabled())
				m_logger.debug("Merged secondary DC=" + newDataCollection.getName()
	        		+ " with primary DC=" + dataCollection.getName());

			// save changes
			SaveOptions savopt = new SaveOptions();
			// The built collection only served as merge input, so it is marked for delete before
			// the save, leaving the merged primary as the persisted result.
			m_sandboxClient.markForDelete(newDataCollection);
			m_sandboxClient.save(savopt);
			m_sandboxClient.commitTransaction();
			if (m_logger.isDebugEnabled())
				m_logger.debug("Saved and committed transaction (merge)");

			// relate existing DataCollection to DSTableDefinition
			m_sandboxClient.beginTransaction();
			// In the second transaction the collection loaded before the merge is deflated with
			// containment-only options before new references are set on it.
			m_sandboxClient.deflate(dataCollection, DeflateOptions.CONTAINMENT_ONLY);

			// set ref pointers between DataCollection and DSTableDefinition
			dataCollectionHandler.setReverseRelationships(dataCollection, dsTableDef);
			if (m_logger.isDebugEnabled())
				m_logger.debug("SetReverseRelationships");

			// register changes with DSTableDefinition
			dataCollectionHandler.storeRegistrationDTM(dsTableDef, dataCollection);
			if (m_logger.isDebugEnabled())
				m_logger.debug("StoreRegistrationDTM has been stored in TD");

			// save changes in DataCollection
			m_sandboxClient.save(savopt);
			m_sandboxClient.commitTransaction();
			if (m_logger.isDebugEnabled())
				m_logger.debug("Saved and committed transaction (update)");
			m_logger.info(
				"RRI overwritten DataCollection=" + dataCollection.getName()
				+ " from DSTableDefinition=" + dsTableDef.getName()
			);

			// "1" is the success marker returned to callers of this method and of
			// relateToDataCollection.
			result = "1";

		} catch (SessionLockException e) {
			throwException(
				MessageFormat.format(
    					Messages.getString("HelperForRRI_CANT_GET_SESSION_LOCK"),   //$NON-NLS-1$
    					new Object[] {dsTableDefRID, dataCollectionRID}
    			),
				e
			);
		} catch (Exception e) {
    		throwException(
				MessageFormat.format(
    					Messages.getString("HelperForRRI_PROBLEM_WITH_DSTABLEDEFINITION"),  //$NON-NLS-1$
    					new Object[] {dsTableDefRID, dataCollectionRID}
    			),
				e
			);
    	}

		return result;
	}


	/**
	 * Relates a specified DataCollection to a DSTableDefinition.  No merging takes place.
	 */
	protected String relateToDataCollection(String dsTableDefRID,
											String dataCollectionRID,
									  		String namePairsList)
	throws Exception
	{
		// Returns "1" on success, using one transaction with the same save, register, save order
		// as createDataCollection but without building or merging a collection.
		String result = "";

		DataCollectionHandler dataCollectionHandler = m_dsAccess.getMapper().getDataCollectionHandler();
		ASCLModelPackage asPackage = ASCLModelPackage.eINSTANCE;

		m_callContext = "relateToDataCollection";

		try {
			if (m_logger.isDebugEnabled())
				m_logger.debug(
						m_callContext + "started: TD=" + dsTableDefRID
						+ " DC=" + dataCollectionRID
				);

			// load DSTableDefinition
			m_sandboxClient.beginTransaction();
	        QueryByRidOptions qopts = new QueryByRidOptions();
	        qopts.setProxyStrategy(ProxyStrategies.CONTAINMENT_ONLY);
	        DSTableDefinition dsTableDef = (DSTableDefinition)
	        	m_sandboxClient.queryByRid(dsTableDefRID,
										   "http:///1.2/DataStageX.ecore",
										   qopts
										  );
	        if (dsTableDef == null)
	        	throw new LocalException(
	        		MessageFormat.format(
	        				Messages.getString("HelperForRRI_CANNOT_FIND_DSTABLEDEFINITION"), //$NON-NLS-1$
	        				new Object[] {dsTableDefRID}
	        		)
	        	);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Loaded TD=" + dsTableDef.getName());

			// load DataCollection
			DataCollection dataCollection = (DataCollection)
						m_sandboxClient.queryByRid(
								dataCollectionRID,
								"http:///4.0/ASCLModel.ecore",
								qopts
							);
	        if (dataCollection == null)
	        	throw new LocalException(
	        		MessageFormat.format(
	        				Messages.getString("HelperForRRI_CANNOT_FIND_DATA_COLLECTION"), //$NON-NLS-1$
	        				new Object[] {dataCollectionRID}
	        		)
	        	);
			if (m_logger.isDebugEnabled())
				m_logger.debug("Loaded DC=" + dataCollection.getName());

			// name pairs vector passed to setReverseRelationships; stays null when no list is given
			Vector namePairStrings = null;
			// A null namePairsList throws on equals inside the try block, so the transaction is
			// aborted and the caller gets a DSException.
			if (!namePairsList.equals("")) {
				namePairStrings = new Vector();
				if (m_logger.isDebugEnabled())
					m_logger.debug("Number of name pairs=" + namePairStrings.size());
			}

			// set reverse ref pointers between DataCollection and DSTableDefinition
			dataCollectionHandler.setReverseRelationships(dataCollection, dsTableDef, namePairStrings);

			// save changes in DataCollection
			SaveOptions savopt = new SaveOptions();
			m_sandboxClient.save(savopt);

			// register changes with DSTableDefinition
			dataCollectionHandler.storeRegistrationDTM(dsTableDef, dataCollection);

			// save changes in DataCollection
			m_sandboxClient.save(savopt);

			m_sandboxClient.commitTransaction();
			m_logger.info(
				"RRI related existing DataCollection=" + dataCollection.getName()
				+ " to DSTableDefinition=" + dsTableDef.getName()
			);
			result = "1";
		} catch (SessionLockException e) {
			// This method uses the _DC variants of the lock and general failure messages.
			throwException(
				MessageFormat.format(
    					Messages.getString("HelperForRRI_CANT_GET_SESSION_LOCK_DC"),   //$NON-NLS-1$
    					new Object[] {dsTableDefRID, dataCollectionRID}
    			),
				e
			);
    	} catch (Exception e) {
    		throwException(
				MessageFormat.format(
    					Messages.getString("HelperForRRI_PROBLEM_WITH_DSTABLEDEFINITION_DC")   //$NON-NLS-1$
    							+ dataCollectionRID,
    					new Object[] {dsTableDefRID, dataCollectionRID}
    			),
				e
			);

    	}

		return result;
	}

	/**
	 * Builds the message as call context, colon, msg, dash, the cause's localized message, and
	 * logs it at error level. It aborts any open transaction and flushes the sandbox cache, then
	 * always throws a DSException that chains the original exception.
	 */
	private void throwException(String msg, Exception e)
	throws Exception
	{
		String errorMsg = m_callContext + ": "
						  + msg
						  + " - "
						  + e.getLocalizedMessage();
		m_logger.error(errorMsg);
		// The check allows for failures raised before beginTransaction or between
		// overwriteDataCollection's two transactions, when no transaction is open.
		if (m_sandboxClient.isInTransaction())
        	m_sandboxClient.abortTransaction();
		m_sandboxClient.flushCache();
		throw new DSException(errorMsg, e);
	}
}
