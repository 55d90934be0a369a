/*
 * Runs an asynchronous repository search and turns the rows it returns into ReposObjectDetails.
 * run creates the sandbox client and helpers if they are missing, resets the cancel flag and
 * passes the options to doFindWork. doFindWork runs a standard query set and then a deflated
 * flow-variable query set through generateAndExecuteXMQLQueries, which compiles each query text
 * once into a cached handle and converts the raw Object[] rows. The combined results then get
 * transient class names and are filtered by source RIDs, shared table definitions and folder
 * paths. A volatile flag lets requestCancel stop the work between steps, and releaseResources
 * frees the cached handles and helpers so that the next run builds new ones.
 */
package com.ibm.datastage.advancedfind;

import ASCLModel.ASCLModelPackage;

import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;

import com.melreza.dstage.proxies.util.DataCollectionPathHelper;
import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.asynchronous.IAsynchronousWorker;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.ClassNameMapper;
import com.ibm.datastage.repository.JobGraphDeflator;
import com.ibm.datastage.repository.QueryHelper;
import com.ibm.datastage.repository.ReposObjectDetails;
import com.ibm.datastage.util.IteratorHelper;
import com.ibm.datastage.util.RIDResolver;

import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AdvancedFindWorker implements IAsynchronousWorker
{
	// Member Variables
	private Logger logger_;
	/**
	 * Set by requestCancel, possibly from another thread, and polled by the query and filtering
	 * loops; volatile makes the change visible without locking. run resets it to false before each
	 * search.
	 */
	private volatile boolean cancelled_;
	private ClassNameMapper classNameMapper_ = new ClassNameMapper();
	private DataCollectionPathHelper dataCollectionPathHelper_;
	private SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AdvancedFindQueryBuilder queryBuilder_;
	/**
	 * Maps query text to its compiled handle (a Long). getQueryHandle fills it and
	 * releaseResources empties it, so a handle is reused only when a later query string is exactly
	 * the same.
	 */
	private Hashtable queryHandles_;
	private QueryHelper queryHelper_;
	/**
	 * Loaded once in the constructor and later passed to QueryHelper and DataCollectionPathHelper
	 * when run creates them.
	 */
	private Properties queryProperties_;
	private RIDResolver ridResolver_;
	private AdvancedFindSharedTableWorker sharedTableWorker_;
	/**
	 * Comes either from the second constructor or from run on first use; releaseResources releases
	 * it and sets it to null.
	 */
	private ISandboxClient workerSandboxClient_;

	/**
	 * Prepares only local state; the helpers that need the repository are created later in run.
	 * Any exception while locating, loading or closing the properties resource is wrapped in
	 * AdvancedFindException with its cause.
	 */
	public AdvancedFindWorker() throws AdvancedFindException
	{
		logger_ = Logger.getLogger(getClass().getName());
		queryBuilder_ = new AdvancedFindQueryBuilder();
		queryHandles_ = new Hashtable();
		dateFormat_.setLenient(true);
		ridResolver_ = new RIDResolver();

		queryProperties_ = new Properties();
		
		try
		{
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("NewRepos.properties");
			queryProperties_.load(is);
			is.close();
		}
		catch(Exception e)
		{
			String msg = Messages.getString("AdvancedFindWorker_UNABLE_LOAD_QUERY_PROPS");
			throw new AdvancedFindException(msg, e);
		}
	}

	/**
	 * Calls the no-argument constructor first so the query properties are loaded. The supplied
	 * client is then used by run instead of a new one, and releaseResources releases it like one
	 * this worker created.
	 */
	public AdvancedFindWorker(ISandboxClient sandBoxClient) throws AdvancedFindException
	{
		this();
		workerSandboxClient_ = sandBoxClient;
	}

	/**
	 * Appends every remaining element of results to masterResults and creates the list if it is
	 * null; a null iterator adds nothing. It returns the list, so callers must reassign their
	 * reference.
	 */
	private ArrayList addToResults(ArrayList masterResults, Iterator results)
	{
        // Loop While there are more results to gather
		if(masterResults == null)
			masterResults = new ArrayList();
		while( (results != null) && (results.hasNext()))
			masterResults.add(results.next());

		return masterResults;
	}

    /**
     * Each row holds the packed names and properties of all flow variables on one link, followed
     * by the link's audit and identity fields. The row becomes one ReposObjectDetails per flow
     * variable that the column matcher accepts. Example: if the names parse to [A, B] and only B
     * matches, the row yields one result with rid "<linkRid>_B".
     */
    private List<ReposObjectDetails> convertResultsToReposObjectDetails_Deflated(List results, AdvancedFindOptions options) throws AdvancedFindException
    {
        /*
        * This version accommodates DSFlowVariables which are "deflated" into a single spot in the repository
        */
        List<ReposObjectDetails> masterResults = new ArrayList<ReposObjectDetails>(results.size());
        IteratorHelper iteratorHelper = new IteratorHelper();
        Iterator resultsIt = results.iterator();
        ReposObjectDetails objectDetails = null;
        // Property names come from the model, so the deflator extracts only these three values
        // from each variable's property block.
        String name_ShortDescription = ASCLModelPackage.eINSTANCE.getMainObject_ShortDescription().getName();
        String name_LongDescription = ASCLModelPackage.eINSTANCE.getMainObject_LongDescription().getName();
        String name_IsSystem = ASCLModelPackage.eINSTANCE.getMainObject_IsSystem().getName();
        HashSet requiredProperties = new HashSet();
        requiredProperties.add(name_ShortDescription);
        requiredProperties.add(name_LongDescription);
        requiredProperties.add(name_IsSystem);
        AdvancedFindOutputColumnMatcher columnMatcher = null;
        JobGraphDeflator deflator;

        try
        {
            columnMatcher = new AdvancedFindOutputColumnMatcher(options);
        }
        catch(Exception e)
        {
            String msg = Messages.getString("AdvancedFindWorker_UNABLE_CREATE_COLUMNMATCH");
            logger_.error(msg);

            throw new AdvancedFindException(msg, e);
        }

        try
        {
             // Created with a null access object; only its parsing methods are called here.
             deflator = new JobGraphDeflator((IDSAccess)null);
        }
        catch(Exception e)
        {
            String msg = Messages.getString("AdvancedFindWorker_UNABLE_CREATE_DEFLATOR");
            logger_.error(msg);

            throw new AdvancedFindException(msg, e);
        }

        try
        {
            while((resultsIt != null) && resultsIt.hasNext())
            {
                // Columns are read by position, so this order must match the deflated query's
                // select list: names, properties, then the seven link fields.
                Iterator resultDetailsIter = Arrays.asList((Object[])resultsIt.next()).iterator();
                String deflated_DSFlowVariableNames = iteratorHelper.nextString(resultDetailsIter);
                String deflated_DSFlowVarProps = iteratorHelper.nextString(resultDetailsIter);

                // Link details
                String linkLastModifiedDateTime = iteratorHelper.nextString(resultDetailsIter);
                String linkLastModifiedByUser = iteratorHelper.nextString(resultDetailsIter);
                String linkCreatedDateTime = iteratorHelper.nextString(resultDetailsIter);
                String linkCreatedByUser = iteratorHelper.nextString(resultDetailsIter);
                String linkContainerRid = iteratorHelper.nextString(resultDetailsIter);
                String linkRid = iteratorHelper.nextString(resultDetailsIter);
                String linkName = iteratorHelper.nextString(resultDetailsIter);
                // parsedFVProps is indexed by the same position as parsedFVNames, so the two
                // parses must produce arrays in step.
                String[] parsedFVNames = deflator.parseDSFlowVarNames(deflated_DSFlowVariableNames);
                String[] parsedFVProps = deflator.parseDSFlowVarProps(deflated_DSFlowVarProps);
                ReposObjectDetails linkReposObjectDetails = null;
                ReposObjectDetails rootContainerReposObjectDetails = null;

                for(int fvCount = 0; fvCount < parsedFVNames.length; fvCount++)
                {
                    String flowVariableName = parsedFVNames[fvCount];
                    Map dsFlowVariable_Values = deflator.getPropertiesFromParsedDSFlowVarProps(parsedFVProps[fvCount], requiredProperties);

                    String shortDescription = (String)dsFlowVariable_Values.get(name_ShortDescription);
                    String longDescription = (String)dsFlowVariable_Values.get(name_LongDescription);
                    String isSystem = (String)dsFlowVariable_Values.get(name_IsSystem);

                    if(columnMatcher.isMatchingDeflatedDSFlowVariable(flowVariableName, shortDescription, longDescription))
                    {
                        // objectDetails always points at the most recently built result, so the
                        // error message below can show which object was being built.
                        ReposObjectDetails r = objectDetails = new ReposObjectDetails();

                        // The row has no RID of its own for a flow variable, so one is made from
                        // the link RID and the variable name. For example, "L1" and "FV" give
                        // "L1_FV", which stays distinct from the link's own RID.
                        r.rid_ = linkRid + "_" + flowVariableName;
                        r.dataStageId_ = flowVariableName;
                        r.className_ = DataStageXPackage.eINSTANCE.getDSFlowVariable().getName();
                        // Read-only only when the stored IsSystem string equals "true"; a missing
                        // property gives false.
                        r.isReadOnly_ = (isSystem != null) && isSystem.equals(Boolean.TRUE.toString());
                        r.shortDescription_=shortDescription;

                        // Parent and remaining immediate container details
                        r.lastModifiedDateTime_ = linkLastModifiedDateTime;
                        r.lastModifiedByUser_ = linkLastModifiedByUser;
                        r.createdDateTime_ = linkCreatedDateTime;
                        r.createdByUser_ = linkCreatedByUser;

                        //Specify root container information (usually a Job, but could be a shared container)
                        if(rootContainerReposObjectDetails == null)
                        {
                            // Built only on the first matching variable of a row, so a row with no
                            // matches never triggers a RID lookup. Later matches in the same row
                            // reuse it.
                            rootContainerReposObjectDetails = new ReposObjectDetails();
                            rootContainerReposObjectDetails.rid_ = linkContainerRid;
                            // The row carries no class name for the container, so the resolver
                            // derives the class from the RID.
                            rootContainerReposObjectDetails.className_ = ridResolver_.getEClassFromRID(rootContainerReposObjectDetails.rid_).getName();
                        }

                        // Each result receives Clone() of the shared root details instead of the
                        // same reference, because mapResults_DataStageX later rewrites container
                        // class names on every result.
                        r.rootContainer_ = rootContainerReposObjectDetails.Clone();

                        // Specify immediate container information (link)
                        if(linkReposObjectDetails == null)
                        {
                            linkReposObjectDetails = new ReposObjectDetails();
                            linkReposObjectDetails.rid_ = linkRid;
                            linkReposObjectDetails.className_ = DataStageXPackage.eINSTANCE.getDSLink().getName();
                            linkReposObjectDetails.displayName_ = linkName;
                            linkReposObjectDetails.dataStageId_ = linkReposObjectDetails.displayName_;
                        }

                        r.immediateContainer_ = linkReposObjectDetails.Clone();
                        masterResults.add(r);
                    }
                }
            }

            return(masterResults);
        }
        catch( Exception e )
        {
			String msg = MessageFormat.format(Messages.getString("AdvancedFindWorker_ERROR_CONSTRUCTING_REPOS_OBJECT_DETAILS"),
											  String.valueOf(objectDetails),
											  e.getLocalizedMessage());
			logger_.error(msg);

			throw new AdvancedFindException(msg, e);
        }
    }

	/**
	 * Converts standard-query rows, whose column layout depends on the class name in the third
	 * column. Fields are read by position, so each class branch must consume exactly the columns
	 * that its query selects. Results are keyed by RID, so the first row for a RID wins; the
	 * output order follows the Hashtable, not the query.
	 */
	private List<ReposObjectDetails> convertResultsToReposObjectDetails_Standard(List results) throws AdvancedFindException
	{
		Hashtable<String, ReposObjectDetails> masterResults = new Hashtable<String, ReposObjectDetails>(results.size());
		IteratorHelper iteratorHelper = new IteratorHelper();
		Iterator resultsIt = results.iterator();
		ReposObjectDetails objectDetails = null;

		try
		{
			while((resultsIt != null) && resultsIt.hasNext() )
			{
				Iterator resultDetailsIter = Arrays.asList((Object[])resultsIt.next()).iterator();
				// The RID is always the first column and is the key used to detect duplicates.
				String rid = iteratorHelper.nextString(resultDetailsIter);

				// Do not process a result more than once
				if(masterResults.containsKey(rid))
				{
					String msg = MessageFormat.format("Skipping duplicate result for rid {0}", rid);
					logger_.debug(msg);

					continue;
				}

				// Common properties
				objectDetails = new ReposObjectDetails();
				objectDetails.rid_ = rid;
				objectDetails.dataStageId_= iteratorHelper.nextString(resultDetailsIter);
				objectDetails.className_ = iteratorHelper.nextString(resultDetailsIter);

				// Flow variables and the host system, database, data file, schema and collection
				// classes have no folder path column. Where a path is needed for them,
				// postProcessResults resolves it later.
				if( !objectDetails.className_.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()) &&
					objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getHostSystem().getName()) != 0 &&
					objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDatabase().getName()) != 0 &&
					objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataFile().getName()) != 0 &&
					objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataSchema().getName()) != 0 &&
					objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataCollection().getName()) != 0 )
				{
					objectDetails.containingFolderPath_ = iteratorHelper.nextString(resultDetailsIter);
				}
					// Folders have no read-only or short description columns, so those two reads
					// are skipped for them.
					if(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSFolder().getName()) != 0)
				{
					objectDetails.isReadOnly_ = iteratorHelper.nextBoolean(resultDetailsIter);
					objectDetails.shortDescription_=iteratorHelper.nextString(resultDetailsIter);

				}
				// Every class has these four audit columns after its common fields.
				objectDetails.lastModifiedDateTime_  = iteratorHelper.nextString(resultDetailsIter);
				objectDetails.lastModifiedByUser_ = iteratorHelper.nextString(resultDetailsIter);
				objectDetails.createdDateTime_  = iteratorHelper.nextString(resultDetailsIter);
				objectDetails.createdByUser_ = iteratorHelper.nextString(resultDetailsIter);

				// Specific to DSIMS Viewset, Database, & Machine Profile
				if( (objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSIMSViewset().getName()) == 0) ||
					(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSIMSDatabase().getName()) == 0) ||
					(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSMachineProfile().getName()) == 0))
				{
					// Viewsets, IMS databases and machine profiles add only a platform type
					// column. Classes not matched by any branch end after the audit columns.
					objectDetails.platformType_  = iteratorHelper.nextString(resultDetailsIter);
				}
				else if(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSJobDef().getName()) == 0)
				{
					// Job specific
					objectDetails.jobType_  = iteratorHelper.nextInt(resultDetailsIter);
					// For jobs, the extra columns come in this order: job type, web-service flag,
					// platform.
					objectDetails.isWebServiceEnabled_ = iteratorHelper.nextBoolean(resultDetailsIter);
					objectDetails.platformType_ = iteratorHelper.nextString(resultDetailsIter);
				}
				else if(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSRoutine().getName()) == 0)
				{
					// Routine specific
					objectDetails.jobType_  = iteratorHelper.nextInt(resultDetailsIter);
					objectDetails.platformType_ = iteratorHelper.nextString(resultDetailsIter);
					// The routine subtype arrives as an integer and is stored as its decimal
					// string; for example, 3 becomes "3".
					objectDetails.extSubType_ = String.valueOf(iteratorHelper.nextInt(resultDetailsIter));
				}
				else if(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSSharedContainerDef().getName()) == 0)
				{
					// Shared Container specific
					objectDetails.jobType_  = iteratorHelper.nextInt(resultDetailsIter);
				}
				else if(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSStageType().getName()) == 0)
				{
					// Stage Type specific
					objectDetails.jobType_  = iteratorHelper.nextInt(resultDetailsIter);
					// Stage types carry ten extra columns in this fixed order. Here extSubType_ is
					// already read as a string, unlike the routine branch.
					objectDetails.displayName_ = iteratorHelper.nextString(resultDetailsIter);
					objectDetails.stageOLEType_ = iteratorHelper.nextString(resultDetailsIter);
					objectDetails.active_= iteratorHelper.nextInt(resultDetailsIter);
					objectDetails.superIconName_= iteratorHelper.nextString(resultDetailsIter);
					objectDetails.superIconDefaultPriority_=iteratorHelper.nextString(resultDetailsIter);
					objectDetails.dependentDLLs_=iteratorHelper.nextString(resultDetailsIter);
					objectDetails.platformType_= iteratorHelper.nextString(resultDetailsIter);
					objectDetails.smallBitmap_ = iteratorHelper.nextString(resultDetailsIter);
					objectDetails.largeBitmap_= iteratorHelper.nextString(resultDetailsIter);
					objectDetails.extSubType_ = iteratorHelper.nextString(resultDetailsIter);
				}
				else if(objectDetails.className_.compareTo(DataStageXPackage.eINSTANCE.getDSTableDefinition().getName()) == 0)
				{
					// Shared Table Definition specific
					objectDetails.platformType_ = iteratorHelper.nextString(resultDetailsIter);
					objectDetails.accessType_ = iteratorHelper.nextString(resultDetailsIter);
				}
				else if(objectDetails.className_.equals(DataStageXPackage.eINSTANCE.getDSColumnDefinition().getName()))
				{
					// Shared table that will have to be located
					ReposObjectDetails tableDefinition = new ReposObjectDetails();
					// A column definition row names its owning table definition. That table
					// becomes the root container and takes the column's folder path.
					tableDefinition.rid_ = iteratorHelper.nextString(resultDetailsIter);
					tableDefinition.dataStageId_ = iteratorHelper.nextString(resultDetailsIter);

					tableDefinition.containingFolderPath_ = objectDetails.containingFolderPath_;
					tableDefinition.className_ = DataStageXPackage.eINSTANCE.getDSTableDefinition().getName();
					objectDetails.rootContainer_ = tableDefinition;
				}
				else if(objectDetails.className_.equals(DataStageXPackage.eINSTANCE.getDSFlowVariable().getName()))
				{
					//Specify root container information (usually a Job, but could be a shared container)
					ReposObjectDetails rootContainer = new ReposObjectDetails();

					// Flow variable rows supply the root container RID, then the immediate
					// container's RID, class and name.
					rootContainer.rid_ = iteratorHelper.nextString(resultDetailsIter);
					rootContainer.className_ = ridResolver_.getEClassFromRID(rootContainer.rid_).getName();
					objectDetails.rootContainer_ = rootContainer;

					// Specify immediate container information (stage or link)
					ReposObjectDetails immediateContainer = new ReposObjectDetails();

					immediateContainer.rid_ = iteratorHelper.nextString(resultDetailsIter);
					immediateContainer.className_ = iteratorHelper.nextString(resultDetailsIter);
					immediateContainer.displayName_ = iteratorHelper.nextString(resultDetailsIter);
					immediateContainer.dataStageId_ = immediateContainer.displayName_;

					// An optional extra column replaces the identifier with a stage name. Without
					// it, the display name serves as the identifier.
					if(resultDetailsIter.hasNext())
					{
						// Optional stage name
						immediateContainer.dataStageId_ = iteratorHelper.nextString(resultDetailsIter);
					}

					objectDetails.immediateContainer_ = immediateContainer;
				}

				// Stored under rid_, the same key that the duplicate check above tests.
				masterResults.put(objectDetails.rid_, objectDetails);
			}
		}
		catch( Exception e )
		{
			String msg = MessageFormat.format(Messages.getString("AdvancedFindWorker_ERROR_CONSTRUCTING_REPOS_OBJECT_DETAILS"),
											  String.valueOf(objectDetails),
											  e.getLocalizedMessage());
			logger_.error(msg);

			throw new AdvancedFindException(msg, e);
		}
		return(new ArrayList<ReposObjectDetails>(masterResults.values()));
	}

	/**
	 * The order of steps matters. Options are validated and the folder path cache is cleared
	 * before any query. The deflated query runs only when the standard pass returned a list,
	 * because a null list means cancellation. Class names are mapped before post-processing, since
	 * the filters compare mapped names such as Folder and OutputColumn. The method returns null
	 * when cancelled.
	 */
	private AdvancedFindResults doFindWork(AdvancedFindOptions options) throws AdvancedFindException
	{
		options.assertOptionsValid();
		// Paths cached during an earlier search could be stale, so each search starts with an
		// empty cache.
		dataCollectionPathHelper_.clearFolderPathCache();

		// Shared table definition?  Add to source RIDs list
		if(options.getCriterionValue_SharedTableDefinitionRid() != null)
		{
			// Registers the shared table definitions with the worker; postProcessResults later
			// intersects their RIDs with the source RIDs.
			sharedTableWorker_.addSharedTDs(options);
		}

		// Execute Query & format results
		long startTime = System.currentTimeMillis();
		long XMQLStandardElapsed = 0;
		long XMQLDeflatedElapsed = 0;
		long postProcessElapsed = 0;


        List<ReposObjectDetails> queryResults = generateAndExecuteXMQLQueries(options, AdvancedFindQueryBuilder.QueryType.Standard);

        XMQLStandardElapsed = System.currentTimeMillis() - startTime;

		// More results?  Execute a deflated query, then combine results
		if(queryResults != null)
		{
			startTime = System.currentTimeMillis();
            List<ReposObjectDetails> queryResults_Deflated = generateAndExecuteXMQLQueries(options,AdvancedFindQueryBuilder.QueryType.DeflatedOutputColumns);

			XMQLDeflatedElapsed = System.currentTimeMillis() - startTime;
			if(queryResults_Deflated != null)
			{
				// Deflated flow-variable results are appended after the standard ones; this is
				// reached only when both lists exist.
				queryResults.addAll(queryResults_Deflated);
			}
		}

		// Cancel requested?
		if(cancelled_)
		{
			// A cancel during either query pass or conversion discards everything, and the caller
			// gets null instead of an AdvancedFindResults.
			if(logger_.isDebugEnabled())
			{
				logger_.debug("Query cancelled - returning");
			}

			return(null);
		}

		if(queryResults != null)
		{
			startTime = System.currentTimeMillis();
			queryResults = mapResults_DataStageX(queryResults);
			queryResults = postProcessResults(options, queryResults);
			postProcessElapsed = System.currentTimeMillis() - startTime;
		}

		// The timing fields add up to the total; for example, 120, 30 and 15 ms give a Total of
		// 165.
		int resultsCount = (queryResults == null) ? 0 : queryResults.size();
		String elapsed = MessageFormat.format("  Ellapsed (ms) Std XMQL: {0}  DeflatedFV XMQL: {1}  Post: {2}  Total: {3}",
											  String.valueOf(XMQLStandardElapsed),
											  String.valueOf(XMQLDeflatedElapsed),
											  String.valueOf(postProcessElapsed),
											  String.valueOf(XMQLStandardElapsed + XMQLDeflatedElapsed + postProcessElapsed) );
		logger_.debug(MessageFormat.format(Messages.getString("AdvancedFindOptions_ReturningResults"), String.valueOf(resultsCount) + elapsed));

		// Construct new results class
		AdvancedFindResults results = new AdvancedFindResults();
		// The cast holds because postProcessResults builds an ArrayList. A null list passes
		// through as null results.
		results.setResults((ArrayList)queryResults);

		return(results);
	}

	/**
	 * Runs every query with the same named parameters and concatenates their rows. Query texts and
	 * parameters are logged only when debug is enabled. Cancellation is checked before each query
	 * and returns null. A null iterator or any exception is wrapped together with the failing
	 * query text.
	 */
	private ArrayList executeXMQLQueries(ArrayList queries, Hashtable queryParameters) throws AdvancedFindException
	{
		Iterator it;

		if(logger_.isDebugEnabled())
		{
			it = queries.iterator();
			while(it.hasNext())
			{
				logger_.debug(MessageFormat.format(Messages.getString("AdvancedFindOptions_GeneratedQuery"), it.next()));
			}

            Enumeration keys = queryParameters.keys();

            while (keys.hasMoreElements())
            {
                // Values are Strings, or Integers for job types and subtypes.
                String key = (String)keys.nextElement();
                Object value = queryParameters.get(key);

                logger_.debug(key + " = " + value);
            }
		}
		ArrayList masterResults = new ArrayList();

		// Loop over generated queries
		it = queries.iterator();
		while(it.hasNext())
		{
			// Cancel requested?
			if(cancelled_)
			{
				if(logger_.isDebugEnabled())
				{
					logger_.debug("Query cancelled - returning");
				}

				return(null);
			}

			String query = (String)it.next();

			// Ensure we have a query handle
			Long queryHandle = getQueryHandle(query);

			if(queryHandle != null)
			{
				try
				{
					Iterator queryResults = queryHelper_.executeCompiledQueryWithNamedParams(queryHandle, queryParameters);

					if(queryResults == null)
					{
						String msg = MessageFormat.format(Messages.getString("AdvancedFindWorker_NULL_RESULTS_RETURNED"), query);
						logger_.error(msg);

						throw new AdvancedFindException(msg);
					}

					masterResults = addToResults(masterResults, queryResults);
				}
				catch(Exception e)
				{
					String msg = MessageFormat.format(Messages.getString("AdvancedFindOptions_ErrorExecutingQuery"), query, e.getLocalizedMessage() );
					logger_.error(msg);
					
					throw new AdvancedFindException(msg, e);
				}
			}
		}

		return(masterResults);
    }

    /**
     * Reads the queries and parameters from the builder straight after building them for this
     * query type. The conversion is chosen by type: deflated rows and standard rows have different
     * layouts. Any other type yields an empty list, and a cancelled execution yields null.
     */
    private List<ReposObjectDetails> generateAndExecuteXMQLQueries(AdvancedFindOptions options, AdvancedFindQueryBuilder.QueryType queryType) throws AdvancedFindException
	{
		queryBuilder_.buildQueries(options, queryType);
		ArrayList queries = queryBuilder_.getQueries();
		Hashtable queryParameters = queryBuilder_.getQueryParameters();

		// Execute
		ArrayList queryResults = executeXMQLQueries(queries, queryParameters);

		if(queryResults == null)
		{
			return(null);
		}

        // Return converted results
        if(queryType.equals(AdvancedFindQueryBuilder.QueryType.DeflatedOutputColumns))
        {
            return(convertResultsToReposObjectDetails_Deflated(queryResults, options));
        }
        else if(queryType.equals(AdvancedFindQueryBuilder.QueryType.Standard))
        {
            return(convertResultsToReposObjectDetails_Standard(queryResults));
        }

        return(new ArrayList<ReposObjectDetails>());
	}

	/**
	 * Compiles a query the first time its text is seen and returns the cached handle after that. A
	 * compile exception, or a null or zero handle, is thrown as AdvancedFindException and nothing
	 * is cached, so a later call tries to compile again.
	 */
	private Long getQueryHandle(String query) throws AdvancedFindException
	{
		// Add query to cache if necessary
		if( !queryHandles_.containsKey(query) )
		{
			Long queryHandle = null;

			try
			{
				queryHandle = queryHelper_.compileQuery(query, null);
			}
			catch(Exception e)
			{
				String msg = MessageFormat.format(Messages.getString("AdvancedFindOptions_ErrorCompilingQuery"), query, e.getLocalizedMessage() );
				throw new AdvancedFindException(msg, e);
			}

			// Handle we should have handle, but we don't
			if( (queryHandle == null) || (queryHandle.longValue() == 0) )
			{
				throw new AdvancedFindException(Messages.getString("AdvancedFindWorker_INVALID_QUERY_HANDLE"));
			}

			queryHandles_.put(query, queryHandle);

			return(queryHandle);
		}

		// Handle should already be in place
		return( (Long)queryHandles_.get(query) );
	}

	/**
	 * Maps the class names of the results and of their containers with the class name mapper.
	 *           
	 * @param results Results to map
	 * @return Results mapped in place
	  */
	private List<ReposObjectDetails> mapResults_DataStageX(List<ReposObjectDetails> results)
	{
		Iterator it = results.iterator();
		
		while(it.hasNext())
		{
			ReposObjectDetails objectDetails = (ReposObjectDetails)it.next();
			
			if(objectDetails != null)
			{
				if(objectDetails.immediateContainer_ != null)
				{
					// When there is an immediate container, its unmapped class is passed in to
					// help map the result's class. This must happen before the container's own
					// class is mapped below.
					objectDetails.className_ = classNameMapper_.toTransient(objectDetails.className_, objectDetails.immediateContainer_.className_, false, "");
				}
				else
				{
					objectDetails.className_ = classNameMapper_.toTransient(objectDetails.className_);
				}

				// Map containers
				if(objectDetails.rootContainer_ != null)
				{
					objectDetails.rootContainer_.className_ = classNameMapper_.toTransient(objectDetails.rootContainer_.className_);
				}

				if(objectDetails.immediateContainer_ != null)
				{
					objectDetails.immediateContainer_.className_ = classNameMapper_.toTransient(objectDetails.immediateContainer_.className_);
				}
			}
		}
		
		return(results);
	}

	/**
	 * Verify results are within criteria by using the RID value
	 */
	private List<ReposObjectDetails> postProcessResults(AdvancedFindOptions options, List<ReposObjectDetails> results) throws AdvancedFindException
	{
		if(results == null)
		{
			return(null);
		}

		// Source RIDs, when given, become Hashtable keys for fast lookup; the value stored with
		// each key is a placeholder.
		Hashtable sourceRids = null;

		if(options.getCriterionValue_SourceRids() != null)
		{
			sourceRids = new Hashtable();
			Iterator it = options.getCriterionValue_SourceRids().iterator();

			while(it.hasNext())
			{
				sourceRids.put(it.next(), " ");
			}
		}

		// Shared table definitions - possible intersection
		if(options.getCriterionValue_SharedTableDefinitionRid() != null)
		{
			// With shared table definitions, the allowed set becomes their RIDs, limited to the
			// source RIDs when those exist. For example, sources {a, b} and tables {b, c} give
			// {b}; with no sources the result is {b, c}.
			sourceRids = intersectRidHashtable(sourceRids, sharedTableWorker_.getSharedTDRids());
		}

		// Output column worker, created as needed
		AdvancedFindOutputColumnWorker columnWorker = null;

		List<ReposObjectDetails> newResults = new ArrayList<ReposObjectDetails>(results.size());
		Iterator<ReposObjectDetails> it = results.iterator();

		// Loop, ensuring we are within criteria
		while(it.hasNext())
		{
			// Unlike the query stage, a cancel here returns the results filtered so far instead of
			// null.
			if(cancelled_)
			{
				if(logger_.isDebugEnabled())
				{
					logger_.debug("Query cancelled - returning");
				}

				return(newResults);
			}

			ReposObjectDetails objectDetails = it.next();

			if(objectDetails != null)
			{
				boolean addResult = true;

				// Filter by source RIDs, if any
				addResult = (sourceRids == null) || sourceRids.containsKey(objectDetails.rid_);

				if(addResult)
				{
					// Resolve containing folder path
					if(objectDetails.className_.compareTo(EditServPackage.eINSTANCE.getFolder().getName()) == 0 )
					{
						// Folders without a containing path get the root path
						if(objectDetails.containingFolderPath_ == null || objectDetails.containingFolderPath_.length() == 0)
						{
							// A single backslash is the root path; backslash is the folder
							// separator used throughout these paths.
							objectDetails.containingFolderPath_ = "\\";
						}
					}
					else if(objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getHostSystem().getName()) == 0)
					{
						objectDetails.containingFolderPath_ = "\\";
					}
					else if(objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDatabase().getName()) == 0 ||
							objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataFile().getName()) == 0 ||
							objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataSchema().getName()) == 0 ||
							objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataCollection().getName()) == 0 )
					{
						try
						{
							if(objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDatabase().getName()) == 0)
							{
								objectDetails.containingFolderPath_ = dataCollectionPathHelper_.getFolderPathOfDatabase(objectDetails.rid_);
							}
							else if(objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataFile().getName()) == 0)
							{
								objectDetails.containingFolderPath_ = dataCollectionPathHelper_.getFolderPathOfDataFile(objectDetails.rid_);
							}
							else if(objectDetails.className_.compareTo(ASCLModelPackage.eINSTANCE.getDataSchema().getName()) == 0)
							{
								objectDetails.containingFolderPath_ = dataCollectionPathHelper_.getFolderPathOfDataSchema(objectDetails.rid_);
							}
							else
							{
								objectDetails.containingFolderPath_ = dataCollectionPathHelper_.getFolderPathOfDataCollection(objectDetails.rid_);
							}

							// An empty resolved path removes the result.
							if(objectDetails.containingFolderPath_.length() == 0)
							{
								addResult = false;
							}
						}
						catch(Exception e)
						{
							// A lookup failure is logged and removes only this result; the rest of
							// the search goes on.
							String msg = MessageFormat.format("Unable to determine folder path for {0} ({1})", objectDetails.dataStageId_, objectDetails.className_);
							logger_.error(msg, e);

							// Filter the result
							addResult = false;
						}
					}
					else if(objectDetails.className_.equals(EditServPackage.eINSTANCE.getOutputColumn().getName() ))
					{
						// Column folder path is derived from containing container
						if(objectDetails.rootContainer_ != null)
						{
							if(columnWorker == null)
							{
								// Created lazily, at most once per call, on the first output
								// column that has a root container; it uses the worker's sandbox
								// client and the options' namespace.
								columnWorker = new AdvancedFindOutputColumnWorker(workerSandboxClient_, options.getNameSpace());
							}

							// Folder filtering applies only when the root container is a
							// ContainerView and a folder criterion is set.
							boolean requireFolderFiltering = objectDetails.rootContainer_.className_.equals(EditServPackage.eINSTANCE.getContainerView().getName())
								&& options.getCriterionValue_Folder() != null;

							// Add the result
							addResult = columnWorker.setRootContainerDetails(objectDetails);

							if(addResult)
							{
								objectDetails.containingFolderPath_ = objectDetails.rootContainer_.containingFolderPath_;

								if(requireFolderFiltering)
								{
									if(objectDetails.rootContainer_.containingFolderPath_ == null)
									{
										addResult = false;
									}
									else if(options.getCriterionValue_IncludeSubFolders())
									{
										// With subfolders included, a path matches the folder
										// itself or anything beneath it. For example, folder \Jobs
										// matches \Jobs and \Jobs\Daily but not \JobsOld, thanks
										// to the appended backslash.
										addResult = objectDetails.rootContainer_.containingFolderPath_.startsWith(options.getCriterionValue_Folder() + "\\") ||
													objectDetails.rootContainer_.containingFolderPath_.equals(options.getCriterionValue_Folder());
									}
									else
									{
										addResult = objectDetails.rootContainer_.containingFolderPath_.equals(options.getCriterionValue_Folder());
									}
								}
							}
						}
						else
						{
							// No root container, so the result is filtered
							addResult = false;
						}
					}
				}

				// Add only if we are still validating and deriving our results
				if(addResult)
				{
					newResults.add(objectDetails);
				}
			}
		}

		return(newResults);
	}

	/**
	 * Releases each cached query handle, then the query helper, then the sandbox client. It
	 * continues past individual failures and throws a single exception at the end if any occurred.
	 * Fields are set to null so that the next run creates new helpers.
	 */
	public void releaseResources() throws Exception
	{
		boolean releaseErrors = false;

		Iterator it = queryHandles_.values().iterator();
		while(it.hasNext())
		{
			try
			{
				queryHelper_.releaseQuery( (Long)it.next() );
			}
			catch(Exception e)
			{
				logger_.error("Error occured while trying to release query", e);
				releaseErrors = true;
			}
		}

		// Cleared even when some releases failed, so no released or failed handle is looked up
		// again.
		queryHandles_.clear();

		if(queryHelper_ != null)
		{
			try
			{
				queryHelper_.releaseResources();
			}
			catch(Exception e)
			{
				logger_.error("Error occured while trying to release QueryHelper resources", e);
				releaseErrors = true;
			}

			queryHelper_ = null;
		}

		if(workerSandboxClient_ != null)
		{
			try
			{
				workerSandboxClient_.release();
			}
			catch(Exception e)
			{
				logger_.error("Error occured while trying to release worker SandboxClient resources", e);
				releaseErrors = true;
			}

			workerSandboxClient_ = null;
		}
		
		sharedTableWorker_ = null;
		dataCollectionPathHelper_ = null;

		if(releaseErrors)
		{
			throw new AdvancedFindException(Messages.getString("AdvancedFindWorker_ERROR_RELEASING_QUERY"));
		}
	}

	/**
	 * Only sets the flag; running work stops at its next check before a query or a result.
	 */
	public void requestCancel()
	{
		cancelled_ = true;
	}

	/**
	 * Each helper is created only when absent, so repeated runs reuse the client, the helpers and
	 * the compiled queries until releaseResources. All helpers share the single sandbox client.
	 * The flag is reset so an earlier cancel does not stop this search. state must be an
	 * AdvancedFindOptions.
	 */
	public Object run(Object state) throws Exception
	{
		// Go get a new Sandbox client, unless we already have one
		if(workerSandboxClient_ == null)
		{
			try
			{
				workerSandboxClient_ = CoreRepositoryClientFactory.createSandboxClient();
			}
			catch( Exception e )
			{
				String msg = Messages.getString("AdvancedFindWorker_UNABLE_CREATE_SANDBOX");
				logger_.error( msg, e );
				throw new AdvancedFindException(msg, e);
			}
		}

		// Go get a query helper
		if(queryHelper_ == null)
		{
			queryHelper_ = new QueryHelper(workerSandboxClient_, queryProperties_);
		}

		if(dataCollectionPathHelper_ == null)
		{
			dataCollectionPathHelper_ = new DataCollectionPathHelper(workerSandboxClient_, queryProperties_);
		}

		// Shared Table Definition worker instantiation
		if(sharedTableWorker_ == null)
		{
			sharedTableWorker_ = new AdvancedFindSharedTableWorker(workerSandboxClient_);
		}

		cancelled_ = false;

		return(doFindWork((AdvancedFindOptions)state));
	}
	
	/**
	 * Keeps the RIDs of ridTable2 that are also keys in ridTable1; a null ridTable1 means no
	 * restriction, so all of ridTable2 is kept. ridTable2 must not be null, and its keys must be
	 * Strings.
	 */
	private Hashtable intersectRidHashtable(Hashtable ridTable1, Hashtable ridTable2)
	{
		Hashtable newTable = new Hashtable();
		Enumeration en = ridTable2.keys();
		
		while(en.hasMoreElements())
		{
			String ridVal = (String)en.nextElement();
			
			if(null == ridTable1 || ridTable1.containsKey(ridVal))
			{
				newTable.put(ridVal, " ");	
			}
		}
		
		return(newTable);
	}
}
