package com.ibm.datastage.datalineage;

import com.ibm.datastage.analysis.service.AnalysisException;
import com.ibm.datastage.analysis.service.ObjectNotFoundException;
import com.ibm.datastage.asynchronous.IAsynchronousWorker;
import com.ibm.datastage.datalineage.service.SourceColumnFinderResults;
import com.ibm.datastage.datalineage.service.StaticDataLineageException;
import com.ibm.datastage.datalineage.service.StaticDataLineageService;
import com.ibm.datastage.datalineage.service.StaticDataLineageServiceFactory;
import com.ibm.datastage.datalineage.service.StaticDataLineageServiceOptions;
import com.ibm.datastage.g11n.Messages;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An asynchronous worker to perform static data lineage. This will obtain
 * the static data lineage service from the factory if a service is not specified at 
 * the constructor. 
 *
 **/
public class StaticDataLineageWorker implements IAsynchronousWorker {
	
	/**
	 * Constructor. The service is obtained from the factory when the worker runs
	 *
	 * @exception StaticDataLineageException declared for callers
	 **/
	public StaticDataLineageWorker() throws StaticDataLineageException {
		// Passing null makes run create a factory and get the service from it on every call.
		this(null);
	} // constructor 
	
	
	/**
	 * Constructor 
	 *
	 * @param staticDataLineageService the static data lineage Web service to use
	 **/
	public StaticDataLineageWorker ( StaticDataLineageService staticDataLineageService ) {
		defaultStaticDataLineage_ = staticDataLineageService;
	} // constructor
	
	
	/**
	 * Performs analysis according to the specified options. 
	 *
	 * @param staticDataLineageService the static data lineage Web service
	 * @param options the options to use 
	 *
	 * @return StaticDataLineageResults the results of the analysis
	 *
	 * @exception RemoteException if a remote interface error occurs
	 * @exception AnalysisException if an analysis error occurs
	 **/
	private StaticDataLineageResults doAnalysis( StaticDataLineageService staticDataLineageService, StaticDataLineageOptions options ) 
	             throws RemoteException, AnalysisException {		
		// One options object is built here and reused for every column. Only the column RID
		// changes between calls.
		StaticDataLineageServiceOptions serviceOptions = new StaticDataLineageServiceOptions();
		serviceOptions.setAnalysisType(options.getAnalysisType());
		serviceOptions.setFilterContainerNames(options.getFilterContainerNames());
		serviceOptions.setFilterJobNames(options.getFilterJobNames());
		
		StaticDataLineageResults results = new StaticDataLineageResults();
		
		// Analysis is performed one column at a time
		Iterator it = options.getColumnRIDs().iterator();
		
		while (it.hasNext() ) {
			
			// Checked before each column, so a cancel lets the remote call already in progress
			// finish. All results gathered so far are then discarded and null is returned.
			if ( cancelled_ ) {
				logger_.debug("Analysis cancelled - returning");
				return null;
			}
			String columnRID = (String) it.next();
			serviceOptions.setColumnRID(columnRID);
			List serviceResults = staticDataLineageService.performAnalysis(serviceOptions);
			// A column RID listed twice is analysed twice, and its later results replace the
			// earlier ones.
			results.setResults(columnRID, serviceResults);
			
			// Guarded so that the message formatting and the loop over results cost nothing when
			// debug is off.
			if (logger_.isDebugEnabled()) {
				String msg = MessageFormat.format("StaticDataLineage {0} for {1} returning {2} results",
						            options.getAnalysisType(), columnRID, String.valueOf(serviceResults.size()));
				logger_.debug(msg);
				Iterator itResultsList = serviceResults.iterator();
				while ( itResultsList.hasNext() ) {
					logger_.debug(itResultsList.next());
				}
			}
		}
		return results;
	} // doAnalysis
	
	/**
	 * Locates source columns according to the specified options. 
	 *
	 * @param staticDataLineageService the static data lineage Web service
	 * @param options the options to use 
	 *
	 * @return SourceColumnFinderResults the results of the analysis
	 *
	 * @exception RemoteException if a remote interface error occurs
	 * @exception AnalysisException if an analysis error occurs
	 **/
	private SourceColumnFinderResults doSourceColumnFind( StaticDataLineageService staticDataLineageService, SourceColumnFinderOptions options ) 
	             throws RemoteException, AnalysisException {		
		return staticDataLineageService.findSourceColumns(options.getServiceOptions());
	} // doSourceColumnFind
	
	/**
	 * No resources to release
	 **/
	@Override
    public void releaseResources() throws Exception {
	}

	/**
	 * Requests that the worker cancels its task. Returns immediately; the
	 * running analysis stops before processing the next column. This will stop the
	 * client-side processing but not server-side processing which may already be under way
	 **/
	@Override
    public void requestCancel() {
		cancelled_ = true;
	} // requestCancel
	
	
	/**
	 * Runs the analysis as per the specified state object
	 * 
	 *
	 * @param state state for operation. This is the options object to use
	 * @return Object the StaticDataLineageResults or SourceColumnFinderResults object
	 * containing the results. Returns null if the analysis is cancelled - in this case
	 * cancelled_ will be true
	 *
	 * @exception ObjectNotFoundException if the source objects do not exist
	 * @exception Exception if another exception occurs
	 **/
	@Override
    public Object run( Object state ) throws Exception {
		// Reset at the start, so a cancel requested before run is called has no effect on this
		// run.
		cancelled_ = false;
		StaticDataLineageService staticDataLineageService = defaultStaticDataLineage_;
		
		// The catch clauses must stay ordered from most specific to Exception, because Java
		// rejects a catch that an earlier clause makes unreachable.
		try {
			// The factory lookup is inside the try, so its failures are wrapped by the last catch.
			if ( staticDataLineageService == null ) {
				StaticDataLineageServiceFactory factory = new StaticDataLineageServiceFactory();
		        staticDataLineageService = factory.getImplementation();
			}
				
			if ( state instanceof StaticDataLineageOptions ) {
				return doAnalysis(staticDataLineageService, (StaticDataLineageOptions) state);
			} else if ( state instanceof SourceColumnFinderOptions ) {
				return doSourceColumnFind(staticDataLineageService, (SourceColumnFinderOptions) state);
				
			} else {
				// Thrown inside the try and caught by the StaticDataLineageException clause below,
				// so it is logged and rethrown unwrapped.
				String msg = MessageFormat.format(Messages.getString("StaticDataLineageWorker_UNKNOWN_STATE_OBJECT"), state);
				throw new StaticDataLineageException(msg);
			}
		
		} catch ( ObjectNotFoundException objNotFound ) {
			String msg = MessageFormat.format("Source object not found ({0})", objNotFound.getObjectID() );
			logger_.error(msg, objNotFound);
			// Rethrown unchanged so that callers can still catch ObjectNotFoundException itself.
			throw objNotFound;
			
		} catch ( StaticDataLineageException anaEx ) {
			logger_.error("Static data lineage failed", anaEx);
			throw anaEx;
		} catch ( Exception ex ) {
			// Any exception not matched above, such as a null column RID list, is wrapped with the
			// original as its cause and is not logged here.
			String msg = Messages.getString("StaticDataLineageWorker_UNEXPECTED_EXCEPTION");
			throw new StaticDataLineageException(msg, ex );
		}
	} // run
	
	
	/**
	 * Used to determine if an operation has been cancelled
	 **/
	private volatile boolean		cancelled_;
	
	/**
	 * The static data lineage service given at construction, or null to use the factory
	 **/
	private StaticDataLineageService			defaultStaticDataLineage_;
	
	/** 
	 * Logger
	 **/
	private Logger									logger_ = Logger.getLogger(this.getClass());
	
} // end StaticDataLineageWorker
