/*
 * Finds the job or shared container that owns a repository object and fills in that object's
 * identifier, containing folder path and job type using compiled repository queries. The
 * constructor loads the query properties, builds a QueryHelper and compiles three queries, so
 * every later lookup reuses those handles. setRootContainerDetails chooses a route from the root
 * container's class name. For a local container it walks up the parents through
 * findContainerOfLocalContainer until the rid is no longer a local container, then runs the job or
 * shared container details query in setDetailsForObject. Both caches are keyed by rid and last
 * until clearCache. They also store null results, so a rid that found nothing is not queried
 * again.
 */
package com.ibm.datastage.advancedfind;

import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.ReposObjectDetails;
import com.ibm.datastage.util.IteratorHelper;
import com.ibm.datastage.util.RIDResolver;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.emf.ecore.EClass;

public class AdvancedFindOutputColumnWorker
{


	//-------------------------------------------------------------------------
	//        creation
	//-------------------------------------------------------------------------


	/**
	 * Constructor
	 * @param sandboxClient The sandbox
	 * @throws AdvancedFindException on error
	 */
	public AdvancedFindOutputColumnWorker(ISandboxClient sandboxClient, String nameSpace)
		throws AdvancedFindException
	{
		// If the resource is missing, getResourceAsStream returns null and load throws; the catch
		// turns that into an AdvancedFindException.
		Properties queryProperties = new Properties();

		// Load the properties file.
		try {

			// Load the properties. The file is a compiled resource.
			InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(
					"NewRepos.properties");
			queryProperties.load(stream);
			stream.close();
		}
		catch (Exception e) {

			// A failure trying to read the properties file.
			String msg = Messages.getString("AdvancedFindOutputColumnWorker_UNABLE_TO_LOAD_PROPERTIES");
			throw new AdvancedFindException(msg, e);
		}

		// Instantiate the query helper.
		queryHelper_ = new QueryHelper(sandboxClient, queryProperties);

		// Compile queries.
		try {

			// A DSException from any of the three compilations stops construction, so a built
			// worker always holds all three handles.
			queryHandle_ContainerOfContainer = queryHelper_.compileQuery("GetContainerOfLocalContainer", null);
			queryHandle_JobDetails = queryHelper_.compileQuery("GetJobDetails", null);
			queryHandle_SharedContainerDetails = queryHelper_.compileQuery("GetSharedContainerDetails", null);
		}
		catch (DSException e) {

			// Creation failure.
			String msg = Messages.getString("AdvancedFindOutputColumnWorker_UNABLE_TO_COMPILE_QUERIES");
			throw new AdvancedFindException(msg, e);
		}

		// Both caches map a rid string to a result and may hold null values that record a lookup
		// which found nothing.
		localContainerCache_ = new HashMap();
		nameSpace_ = nameSpace;
		objectDetailsCache_ = new HashMap();
		ridResolver_ = new RIDResolver();
		iteratorHelper_ = new IteratorHelper();
	}


	/**
	 * Clear any intermediate results that were cached.
	 */
	public void clearCache()
	{
		// After this call, the next lookup of any rid runs its query again, including rids that
		// were cached as having no result.
		localContainerCache_.clear();
		objectDetailsCache_.clear();
	}


	private String findContainerOfLocalContainer(String localContainerRid)
		throws DSException
	{
		// containsKey is used instead of a null check on get, so a cached null (no parent found)
		// is returned without querying again.
		if (localContainerCache_.containsKey(localContainerRid)) {

			return (String)localContainerCache_.get(localContainerRid);
		}

		Iterator results = queryHelper_.executeCompiledQueryWith1Param(queryHandle_ContainerOfContainer,
				localContainerRid);
		String containerRid = null;

		// Only the first column of the first row is read; with no rows, null is cached and
		// returned.
		if (results != null && results.hasNext()) {

			Iterator rowIterator = iteratorHelper_.GetRow(results);
			containerRid = iteratorHelper_.nextString(rowIterator);
		}

		localContainerCache_.put(localContainerRid, containerRid);
		return containerRid;
	}


	public boolean setRootContainerDetails(ReposObjectDetails reposObject)
		throws AdvancedFindException
	{
		// The root is matched by comparing its class name string. A ContainerView must be walked
		// up to its owner, while a JobDefn or ContainerDefn is looked up directly by its own rid;
		// any other name throws.
		if (reposObject.rootContainer_.className_.equals(EditServPackage.eINSTANCE.getContainerView().getName())) {
			
			// rootContainer_ is the object being filled, so its rid_ and className_ are
			// overwritten with the owner's values.
			return setRootContainerDetailsForLocalContainer(reposObject.rootContainer_, reposObject.rootContainer_.rid_);
		}
		else if (reposObject.rootContainer_.className_.equals(EditServPackage.eINSTANCE.getJobDefn().getName())) {

			return setDetailsForObject(queryHandle_JobDetails, reposObject.rootContainer_, reposObject.rootContainer_.rid_);
		}
		else if (reposObject.rootContainer_.className_.equals(EditServPackage.eINSTANCE.getContainerDefn().getName())) {

			return setDetailsForObject(queryHandle_SharedContainerDetails, reposObject.rootContainer_, reposObject.rootContainer_.rid_);
		}
		else {
			// This shouldn't happen in any circumstance.
			String msg = MessageFormat.format(Messages.getString("AdvancedFindOutputColumnWorker_UNKNOWN_ROOT_CONTAINER"), reposObject.rootContainer_.className_);
			throw new AdvancedFindException(msg);
		}
	}


	private boolean setRootContainerDetailsForLocalContainer(ReposObjectDetails reposObject, String localContainerRid)
		throws AdvancedFindException
	{
		String containerRid = localContainerRid;
		
		try {

			// For example, with local container L1 inside local container L2 inside job J: the
			// first pass gives L2, which is still a DSLocalContainerDef, so the loop runs again;
			// the second pass gives J and the loop ends. A null parent at any step returns false
			// before reposObject is touched.
			do {

				containerRid = findContainerOfLocalContainer(containerRid);
				
				if (containerRid == null) {

					return false;
				}
			}

			// Cycle through any local containers to find the parent container, which can be a job or shared container.
			while (ridResolver_.getEClassFromRID(containerRid) == DataStageXPackage.eINSTANCE.getDSLocalContainerDef());
		}
		catch (DSException e) {

			String msg = MessageFormat.format(Messages.getString("AdvancedFindOutputColumnWorker_UNEXPECTED_EXCEPTION"), localContainerRid);
			throw new AdvancedFindException(msg, e);
		}
		
		EClass rootContainerEClass = null;
		// rid_ is replaced before the owner's class is checked, so it stays changed even if an
		// exception follows.
		reposObject.rid_ = containerRid; 

		try {

			// Get the owning object.
			rootContainerEClass = ridResolver_.getEClassFromRID(containerRid);
			
			// EClasses are compared by identity with the package singletons, as getEClassFromRID
			// returns them.
			if (rootContainerEClass == DataStageXPackage.eINSTANCE.getDSJobDef()) {
				
				// Root container is job
				reposObject.className_ = EditServPackage.eINSTANCE.getJobDefn().getName();
				
				return setDetailsForObject(queryHandle_JobDetails, reposObject, containerRid);
			}
			else if (rootContainerEClass == DataStageXPackage.eINSTANCE.getDSSharedContainerDef()) {
				
				// Root container is shared/parallel container.
				reposObject.className_ = EditServPackage.eINSTANCE.getContainerDefn().getName();

				return setDetailsForObject(queryHandle_SharedContainerDetails, reposObject, containerRid);
			}
			else {
				
				// This shouldn't happen in any circumstance.
				String msg = MessageFormat.format(Messages.getString("AdvancedFindOutputColumnWorker_UNEXPECTED_ROOT_CONTAINER"), rootContainerEClass);
				throw new AdvancedFindException(msg);
			}
				
		}
		catch (DSException e) {

			// This shouldn't happen in any circumstance.
			String msg = MessageFormat.format(Messages.getString("AdvancedFindOutputColumnWorker_FAILED_SETTING_ROOT_CONTAINER"), containerRid);
			throw new AdvancedFindException(msg, e);
		}
	}


	private boolean setDetailsForObject(Long queryHandle, ReposObjectDetails reposObject, String rid)
		throws AdvancedFindException
	{
		// On a cache hit, a null entry means an earlier query found no row. The array is read in
		// the order it is written below: id, folder path, then job type as an Integer.
		if (objectDetailsCache_.containsKey(rid)) {

			Object[] details = (Object[])objectDetailsCache_.get(rid);
			
			if (details == null) {

				return false;
			}
			
			// Get from cache.
			reposObject.dataStageId_ = (String)details[0];
			reposObject.containingFolderPath_ = (String)details[1];
			reposObject.jobType_ = ((Integer)details[2]).intValue();

			return true;
		}

		try {
			
			// Get from repository.
			Iterator results = queryHelper_.executeCompiledQueryWith2Params(queryHandle, rid, nameSpace_ == null ? "%" : nameSpace_);
			
			if (results != null && results.hasNext()) {

				Iterator rowIterator = iteratorHelper_.GetRow(results);
				
				reposObject.dataStageId_ = iteratorHelper_.nextString(rowIterator);
				reposObject.containingFolderPath_ = iteratorHelper_.nextString(rowIterator);
				// The job type comes back as a string and is parsed; for example "3" gives
				// jobType_ 3.
				reposObject.jobType_ = (new Integer(iteratorHelper_.nextString(rowIterator))).intValue();

				Object[] details = new Object[] {reposObject.dataStageId_, reposObject.containingFolderPath_, new Integer(reposObject.jobType_)};
				objectDetailsCache_.put(rid, details);

				return true;
			}
		}
		catch (DSException e) {

			// This shouldn't happen in any circumstance.
			String msg = MessageFormat.format(Messages.getString("AdvancedFindOutputColumnWorker_FAILED_SETTING_ROOT_CONTAINER"), rid);
			throw new AdvancedFindException(msg, e);
		}

		// Reached when the query returns a null iterator or no rows. The null entry makes later
		// calls for this rid return false without querying until clearCache.
		objectDetailsCache_.put(rid, null);
		return false;
	}


	//-------------------------------------------------------------------------
	//        fields
	//-------------------------------------------------------------------------


	private IteratorHelper iteratorHelper_;

	// The local container cache.
	private HashMap localContainerCache_;

	// The namespace.
	private String nameSpace_;

	// The object details cache.
	private HashMap objectDetailsCache_;

	// The query helper.
	private QueryHelper queryHelper_;

	// Query handles.
	private Long queryHandle_ContainerOfContainer;
	/**
	 * Takes the rid and the namespace as parameters; columns are read as id, folder path and job
	 * type.
	 */
	private Long queryHandle_JobDetails;
	private Long queryHandle_SharedContainerDetails;

	/**
	 * Gives the EClass for a rid; used to tell whether a parent is still a local container, and
	 * then whether it is a job or a shared container.
	 */
	private RIDResolver ridResolver_;
}
