/*
 * Runs one impact-analysis request as an asynchronous job: run checks the type of the state object
 * and hands it to one of three loops, which do per-source impact analysis, per-source "is used"
 * checks, or per-target path extraction from earlier results. The first two call an
 * ImpactAnalysisService, either the one passed to the constructor or a new one from the factory;
 * the third uses a path processor created on first use and kept. A flag set by requestCancel is
 * checked before each item, and a cancelled loop returns null instead of partial results. Failures
 * are logged and rethrown, or wrapped in ImpactAnalysisException.
 */
package com.melreza.dstage.impactanalysis;

import com.ibm.datastage.analysis.service.AnalysisException;
import com.ibm.datastage.analysis.service.ObjectNotFoundException;
import com.ibm.datastage.asynchronous.IAsynchronousWorker;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisException;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisService;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisServiceFactory;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisServiceOptions;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisServiceResults;
import com.ibm.datastage.impactanalysis.service.path.ImpactAnalysisPathProcessor;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ImpactAnalysisWorker implements IAsynchronousWorker
{

  /**
   * volatile so that a requestCancel call from another thread is seen by the loop that checks it.
   */
  private volatile boolean cancelled_;
  private Logger logger_;
  /**
   * May be null; run then builds a service from the factory for analysis and is-used requests,
   * without storing it here, so each such run creates its own.
   */
  private ImpactAnalysisService defaultImpactAnalysis_;
  /**
   * Made by the first path request and reused by later path requests on this worker.
   */
  private ImpactAnalysisPathProcessor pathProcessor_;

  public ImpactAnalysisWorker()
  {
    // With no service given, run obtains one from the factory on each analysis or is-used request.
    this(null);
  }


  /**
   * @param defaultImpactAnalysis the service to use; when null one is obtained from the factory
   */
  public ImpactAnalysisWorker(ImpactAnalysisService defaultImpactAnalysis)
  {
    logger_ = Logger.getLogger(getClass());
    defaultImpactAnalysis_ = defaultImpactAnalysis;
  }


  /* (non-Javadoc)
   * @see com.ibm.datastage.asynchronous.IAsynchronousWorker#releaseResources()
   */
  public void releaseResources() throws Exception
  {
  }

  // END public void releaseResources()


  /* (non-Javadoc)
   * @see com.ibm.datastage.asynchronous.IAsynchronousWorker#requestCancel()
   */
  public void requestCancel()
  {
    // Only sets the flag; the running loop sees it at its next item, so an item already being
    // processed finishes first.
    cancelled_ = true;
  }


  /* (non-Javadoc)
   * @see com.ibm.datastage.asynchronous.IAsynchronousWorker#run(java.lang.Object)
   */
  public Object run(Object state) throws Exception
  {
    boolean newServiceConnectionNeeded = false;

    if (state instanceof ImpactAnalysisOptions)
    {
      // Path requests leave this false because doPathAnalysis does not use the service.
      newServiceConnectionNeeded = (defaultImpactAnalysis_ == null);
    }
    else if (state instanceof ImpactAnalysisIsUsedOptions)
    {
      newServiceConnectionNeeded = (defaultImpactAnalysis_ == null);
    }

    // Cleared at the start of each run so that a cancel from an earlier run does not end this one
    // at once.
    cancelled_ = false;

    ImpactAnalysisService service = defaultImpactAnalysis_;

    try
    {
      // A service given to the constructor is always used as is, and the factory is not called.
      if (newServiceConnectionNeeded && service == null)
      {
        ImpactAnalysisServiceFactory factory = new ImpactAnalysisServiceFactory();

        service = (ImpactAnalysisService) factory.getImplementation();

      }

      if (state instanceof ImpactAnalysisOptions)
      {
        return doImpactAnalysis(service, (ImpactAnalysisOptions) state);
      }
      else if (state instanceof ImpactAnalysisIsUsedOptions)
      {
        return doIsUsedAnalysis(service, (ImpactAnalysisIsUsedOptions) state);
      }
      else if (state instanceof ImpactAnalysisPathsOptions)
      {
        return doPathAnalysis((ImpactAnalysisPathsOptions) state);

      }
      else
      {
        // Any other state type ends here, including null, since instanceof is false for null; the
        // exception thrown is caught by the ImpactAnalysisException handler below, logged and
        // rethrown.
        String msg =
          MessageFormat.format
            (Messages.getString("ImpactAnalysisWorker_UNKNOWN_STATE_OBJECT"), //$NON-NLS-1$
            new Object[]{state});
        throw new ImpactAnalysisException(msg);
      }
    }
    catch (ObjectNotFoundException ex)
    {
      // Logged with the missing object's ID and rethrown unchanged; this handler comes first, so
      // it is tried before the broader ones.
      String msg =
        MessageFormat.format
          ("Source object not found: {0}", //$NON-NLS-1$
          new Object[]{ex.getObjectID()});
      logger_.error(msg, ex);
      throw ex;
    }
    catch (ImpactAnalysisException ex)
    {
      logger_.error("Impact analysis failed", ex); //$NON-NLS-1$
      throw ex;
    }
    catch (Exception ex)
    {
      // Everything else, such as a RemoteException from the service or a factory failure, is
      // wrapped with its cause but not logged here.
      String msg =
        com.ibm.datastage.g11n.Messages
          .getString
            ("ImpactAnalysisWorker_UNEXPECTED_EXCEPTION"); //$NON-NLS-1$
      throw new ImpactAnalysisException(msg, ex);
    }
  }


  private ImpactAnalysisResults doImpactAnalysis(
    ImpactAnalysisService service,
    ImpactAnalysisOptions options)
    throws AnalysisException, RemoteException
  {
    // setup the options that apply to all objects here. Things that are specific to each object
    // can be set later.
    //
    ImpactAnalysisServiceOptions serviceOptions = new ImpactAnalysisServiceOptions();
    // One options object serves every source: only the source RID changes per iteration, so these
    // settings hold for all sources.
    serviceOptions.setAnalysisType(options.getAnalysisType());
    serviceOptions.setContext(options.getContext());
    serviceOptions.setFilterInfoList(options.getFilterInfoList());
    serviceOptions.setIgnoreIntermediateNodes(options.getIgnoreIntermediateNodes());
    serviceOptions.setMaxPathsPerTarget(options.getMaxPathsPerTarget());
    serviceOptions.setRecurseProjectObjects(options.getRecurseProjectObjects());

    ImpactAnalysisResults results = new ImpactAnalysisResults();

    // An empty source list gives back an empty results object, not null.
    Iterator sourceRIDIt = options.getSourceRIDs().iterator();

    while (sourceRIDIt.hasNext())
    {
      // Checked before each source, so a cancel partway through discards the results already
      // gathered and returns null.
      if (cancelled_)
      {
        logger_.debug("Analysis cancelled - returning"); //$NON-NLS-1$
        return null;
      }

      String sourceRID = (String) sourceRIDIt.next();

      serviceOptions.setSourceRID(sourceRID);

      ImpactAnalysisServiceResults serviceResults =
        service.performAnalysis(serviceOptions);

      // Stored under the source RID; doPathAnalysis later fetches the analysis path by that same
      // RID.
      results.setResults(sourceRID,
        serviceResults.getAnalysisPath(),
        serviceResults.getSamplePaths(),
        serviceResults.getTargets());

      // Target and path counts are computed only when debug logging is on, and each sample path is
      // then logged on its own line.
      if (logger_.isDebugEnabled())
      {
        String msg =
          MessageFormat.format
            ("ImpactAnalysis for {0} returning {1} targets and {2} paths", //$NON-NLS-1$
            new Object[]
            {
              sourceRID,
              String
                .valueOf(serviceResults.getTargets().size()),
              String
                .valueOf(serviceResults.getSamplePaths().size())});
        logger_.debug(msg);

        Iterator itResultsList = serviceResults.getSamplePaths().iterator();

        while (itResultsList.hasNext())
        {
          logger_.debug(itResultsList.next());
        }
      }
    }

    return results;
  }


  /**
   * Same loop shape as doImpactAnalysis, but with one isUsed call per source and a boolean stored
   * per RID.
   */
  private ImpactAnalysisIsUsedResults doIsUsedAnalysis(
    ImpactAnalysisService service,
    ImpactAnalysisIsUsedOptions options)
    throws AnalysisException, RemoteException
  {
    ImpactAnalysisIsUsedResults results = new ImpactAnalysisIsUsedResults();

    Iterator sourceRIDIt = options.getSourceRIDs().iterator();

    while (sourceRIDIt.hasNext())
    {
      if (cancelled_)
      {
        logger_.debug("Analysis cancelled - returning"); //$NON-NLS-1$
        return null;
      }

      String sourceRID = (String) sourceRIDIt.next();

      boolean isUsed = service.isUsed(sourceRID);

      results.setObjectUsed(sourceRID, isUsed);

      if (logger_.isDebugEnabled())
      {
        String msg =
          MessageFormat.format
            ("IsUsed for {0} returning {1}", //$NON-NLS-1$
            new Object[]
            {
              sourceRID,
              String
                .valueOf(isUsed)});
        logger_.debug(msg);
      }
    }

    return results;
  }


  private ImpactAnalysisPathsResults doPathAnalysis(
    ImpactAnalysisPathsOptions options) throws ImpactAnalysisException
  {
    ImpactAnalysisPathsResults results = new ImpactAnalysisPathsResults();

    if (pathProcessor_ == null)
    {
      pathProcessor_ = new ImpactAnalysisPathProcessor();
    }

    // Every target is searched for in the analysis path of one source, taken from earlier impact
    // analysis results carried in the options.
    Iterator targetRIDIt = options.getTargetRIDs().iterator();

    while (targetRIDIt.hasNext())
    {
      if (cancelled_)
      {
        logger_.debug("Analysis cancelled - returning"); //$NON-NLS-1$
        return null;
      }

      String targetObjectRID = (String) targetRIDIt.next();

      long startTime = System.currentTimeMillis();

      // The source's analysis path is fetched again on each iteration; at most getMaxPathLimit
      // paths are asked for per target.
      List paths =
        pathProcessor_
          .getLinearPathsToTarget(
            options.getImpactAnalysisResults().getAnalysisPath(
              options.getSourceRID()),
            targetObjectRID,
            options.getMaxPathLimit());

      results.setPaths(targetObjectRID, paths);

      // True when the path count equals the limit exactly: with a limit of 10, 10 paths gives true
      // and 9 gives false.
      results
        .setMaxPathLimitExceeded(targetObjectRID, 
                                 paths.size() == options.getMaxPathLimit());

      // Covers the path extraction and storing for this target, and is used only in the debug
      // message.
      long elapsed = System.currentTimeMillis() - startTime;

      if (logger_.isDebugEnabled())
      {
        String msg =
          MessageFormat.format
            ("PathAnalysis for {0} returning {1} paths. Elapsed = {2}", //$NON-NLS-1$
            new Object[]
            {
              targetObjectRID,
              String
                .valueOf(paths.size()),
              String
                .valueOf(elapsed)});
        logger_.debug(msg);
      }
    }

    return results;
  }

}
