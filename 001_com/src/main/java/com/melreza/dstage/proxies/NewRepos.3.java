package com.melreza.dstage.proxies;
import ASCLModel.ASCLModelPackage;
import DataStageX.DataStageXPackage;

import EditServ.EditServPackage;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.emf.util.ECoreUtils;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.ecore.ECoreHelper;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DSUniqueConstraintViolationException;
import com.ibm.datastage.exception.DuplicateNameException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.IMapper;
import com.ibm.datastage.reference.IReferencer;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.repository.JobObjectLoader;
import com.ibm.datastage.repository.JobObjectLoaderException;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.util.EObjectIdentifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Repository access built on the sandbox client, repository, mapper and referencer. Most methods
 * log any exception and rethrow it, so callers see the original type.
 */
public class NewRepos implements NewReposInt, IDSAccess
{
    
    private static Logger dsEventLogger = Logger.getLogger(NewRepos.class.getName());

    private EPackage transientEPackage;
    private EPackage persistentEPackage;
    private String lastError;
    // name-value properties file. For optional/environment specific configuration
    private Properties m_props = null;

    /**
     * Objects prepared for saving, keyed by repository object id. It is created on first use and
     * cleared on every populate and after every commit.
     */
    private Hashtable m_EObjectSavingCache = null;
    // selected reference names for partial loads, keyed by the persistent class
    private Hashtable partialLoadReferenceNames_ = new Hashtable();

    private ISandboxClient sandboxClient;

    private IDSRepository m_dsRepository = null;

    private IMapper m_mapper = null;

    private IReferencer m_referencer = null;

    /**
     * These are shared by all instances and set by init_statics before use.
     */
    private static EStructuralFeature ridFeat = null;
    private static EStructuralFeature alt_ridFeat = null;

    /**
     * Only job and container definitions are loaded partially; any other class is loaded root
     * only, and when partial loads are switched off the normal locked load is used instead.
     */
    public EObject getPartialEObjectCRLockWithID(String className, String reposID, boolean acquireLock, String ID, String folderPath) throws Exception
    {
        try
        {
            //first check to see if partial loads are allowed
            Object partialLoadAllowed = m_props.get("NewRepos.AllowPartialLoads");
            // Partial loads need the property to be exactly the string "true"; a missing entry or
            // any other value, such as "TRUE", falls back to the full load.
            if(partialLoadAllowed == null || !partialLoadAllowed.equals("true"))
            {
                dsEventLogger.debug("Partial loads not allowed (set by NewRepos.properties)");
                
                return getEObjectCRLockWithID(className, reposID, acquireLock, ID, folderPath);
            }
            
            EClass persistentClassToLoad = null;
            
            //only job and container definitions are loaded partially
            if(className.equals(EditServPackage.eINSTANCE.getJobDefn().getName()))
            {
                persistentClassToLoad = DataStageXPackage.eINSTANCE.getDSJobDef();
            }
            else if(className.equals(EditServPackage.eINSTANCE.getContainerDefn().getName()))
            {
                persistentClassToLoad = DataStageXPackage.eINSTANCE.getDSSharedContainerDef();
            }
            else
            {
                // Classes that are not job or container definitions are loaded with the ROOT_ONLY
                // strategy rather than selective traversal.
                return getEObjectCRLockWithID(className, reposID, acquireLock, ProxyStrategies.ROOT_ONLY, ID, folderPath);
            }
            
            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("(" + className + ", " + reposID + ")");
            }
    
            EObject result = null;
            lastError = null;

            try
            {
                ProxyStrategyOptions opts = new ProxyStrategyOptions();
                
                //only load by names of selected references.
                
                if(partialLoadReferenceNames_.containsKey(persistentClassToLoad))
                {
                    opts.setSelectedReferenceNames((String[])partialLoadReferenceNames_.get(persistentClassToLoad));
                }
                else
                {
                    // The closure lists every containment reference reachable from the class; the
                    // removals below leave job objects and their input and output pins out of the
                    // partial load.
                    List containmentReferences = ECoreHelper.getContainmentReferencesForClosure(persistentClassToLoad);
                    
                    // job objects and pins are left out of the partial load
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getContainerDef_Contains_JobObject());
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getJobComponent_Has_InputPin());
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getJobComponent_Has_OutputPin());
                    containmentReferences.remove(ASCLModelPackage.eINSTANCE.getJobDef_Contains_JobObject());

                    List referenceNamesList = ECoreHelper.eReferenceListToStringList(containmentReferences,"%s.%r");
                    
                    // The names are cached as an array because the proxy options take a String
                    // array.
                    String [] referenceNames = new String[referenceNamesList.size()];
                    referenceNamesList.toArray(referenceNames);
                    partialLoadReferenceNames_.put(persistentClassToLoad, referenceNames);
                    opts.setSelectedReferenceNames(referenceNames);
                }

                result = getLockerDelegate().loadByRidWithID(reposID, ProxyStrategies.SELECTIVE_TRAVERSAL, opts, acquireLock, ID, folderPath);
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

            // The object is cached as loaded, before any mapping, so the referencer cache holds
            // the persistent form.
            m_referencer.getReferencerCacheManager().addToCache(result);

            // Mapping is needed only when the requested class differs from the loaded one; for
            // example, asking for JobDefn returns a DSJobDef, so it is mapped.
            if (className.compareTo(result.eClass().getName()) != 0)
            {
                if (dsEventLogger.isDebugEnabled())
                {
                    dsEventLogger.debug("Mapping. ClassName = " + className + "." + " Object Class = " + result.eClass().getName());
                }

                result = mapObject(result, true);

                // The sandbox change and delete set sizes are passed to the repository after
                // mapping, so it sees the sets as they stand after mapping.
                m_dsRepository.setChangeSetSize(sandboxClient.getChangeSet().size());
                m_dsRepository.setDeleteSetSize(sandboxClient.getDeleteSet().size());

            }
            
            return result;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public JobObjectLoader getJobObjectLoader()
    {
        return m_mapper.getJobObjectLoader();
    }

    public EObject getSubEObjectCR(String rootContainerRID, String internalID) throws JobObjectLoaderException, Exception
    {
        try
        {
            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("Getting sub object '" + internalID + "' for container " + rootContainerRID);
            }

            return getJobObjectLoader().loadJobObject(rootContainerRID, internalID);
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    /**
     * Flush the cached objects of the sandbox client when locking is enabled.
     * 
     * If this method fails, NewRepos.forceFlushCache() can be called, as it
     * logs any exception instead of throwing it.
     * 
     * @throws DSException
     * @throws Exception
     */
    public void flushCache() throws DSException, Exception
    {
        try
        {
            // The sandbox cache is flushed only when locking is enabled; otherwise this does
            // nothing.
            if (getLockerDelegate().isLockingEnabled())
            {
                try
                {
                    sandboxClient.flushCache();
                }
                catch (ServiceException e)
                {
                    dsEventLogger.error(e.getLocalizedMessage(), e);
                    // The original cause is only logged; the DSException carries just the
                    // localized message.
                    throw new DSException(Messages.getString("NewRepos_UNABLE_FLUSH_CACHE"));
                }
                catch (InvalidUsageException e)
                {
                    dsEventLogger.error(e.getLocalizedMessage(), e);
                    throw new DSException(Messages.getString("NewRepos_UNABLE_FLUSH_CACHE"));
                }
            }
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    private void flushCacheNoException()
    {
        try
        {
            sandboxClient.flushCache();
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    /**
     * Check to see if a cache flush is needed.
     * 
     * @return true if the repository reports that a flush is needed
     */
    public boolean isFlushCacheNeeded()
    {
        return m_dsRepository.isFlushCacheNeeded();
    }

    public void flushCacheIfNeeded() throws DSException, Exception
    {
        try
        {
            m_dsRepository.flushCacheIfNeeded();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * This never throws; any failure is logged and swallowed, so it can follow a failed
     * flushCache.
     */
    public void forceFlushCache()
    {
        try
        {
            m_dsRepository.forceFlushCache();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
        }
    }

    /**
     * This clears the cache each time, so it only ever holds one root and its loaded contents. The
     * root is loaded without taking a lock.
     */
    public EObject populateSavingCache(String className, String rid) throws DSException, DSSessionLockException, Exception
    {
        try
        {
            if (m_EObjectSavingCache == null)
            {
                m_EObjectSavingCache = new Hashtable(100);
            }

            m_EObjectSavingCache.clear();

            EObject eobj = null;

            eobj = getEObjectCRLock(className, rid, false);

            // Every object in the tree must be an XMetaRepositoryObject, or the cast throws.
            m_EObjectSavingCache.put(((XMetaRepositoryObject) eobj).get_xmeta_repos_object_id(), eobj);

            TreeIterator itr = EcoreUtil.getAllContents(eobj.eContents());

            while (itr.hasNext())
            {
                XMetaRepositoryObject objXmeta = (XMetaRepositoryObject) itr.next();

                // Proxies are skipped because their contents are not loaded.
                if (!objXmeta.eIsProxy())
                {
                    String subrid = objXmeta.get_xmeta_repos_object_id();

                    // Objects with no repository id are left out, because a Hashtable rejects null
                    // keys.
                    if (subrid != null)
                    {
                        m_EObjectSavingCache.put(subrid, objXmeta);
                    }
                }
            }

            return eobj;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * populateSavingCache must run first, because the cache is created there. Returns null when
     * the id is not cached, and this is logged only at debug level.
     */
    public EObject getEObjectForSaving(String className, String rid) throws Exception
    {
        try
        {
            EObject eobj = null;

            // Getting object for saving from the cache which was populated by populateSavingCache method.
            eobj = (EObject) m_EObjectSavingCache.get(rid);

            if (null == eobj)
            {
                if (dsEventLogger.isDebugEnabled())
                {
                    String msg = "An object " + rid + " of type " + className + " could not be found in Saving Cache.";
                    dsEventLogger.debug(msg);
                }
            }

            return eobj;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }
    
    /**
     * Get array of EObjects from the repository. <br>
     * The <i>classNames </i> and <i>reposIDs </i> must be arrays of the same size. <br>
     *
     * @param reposIDs
     *            , the repository IDs of the objects
     * @return ArrayList in the same order as <i>reposIDs </i>, or null if the array sizes differ
     */
    public ArrayList getEObjectCR(String[] classNames, String[] reposIDs) throws DSException, DSSessionLockException, Exception
    {
        try
        {
            // When the array lengths differ, null is returned and nothing is loaded.
            if (classNames.length != reposIDs.length)
            {
                return null;
            }

            ArrayList results = new ArrayList();
            int length = classNames.length;

            // The results keep the same positions as the input arrays.
            for (int n = 0; n < length; n++)
            {
                EObject eObj = getEObjectCR(classNames[n], reposIDs[n]);
                results.add(eObj);
            }

            return results;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public void unlockEObject(EObject eobj) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            getLockerDelegate().unlockObject(eobj);

            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("Object unlocked: " + EObjectIdentifier.getTraceInfo(eobj) + ")");
            }
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void deflateByRid(String reposId) throws DSException, DSObjectNotFoundException, Exception
    {
        try
        {
            // The root is loaded without a lock, and only a loaded object, not a proxy, is
            // deflated.
            EObject eobj = getLockerDelegate().loadByRidNoRef(reposId, ProxyStrategies.ROOT_ONLY, null, false, false, false);

            if (eobj != null && !ECoreUtils.isProxy(eobj))
            {
                sandboxClient.deflate(eobj);
            }

        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.debug(e.getLocalizedMessage(), e);
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void unlockByRid(String reposId) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            getLockerDelegate().unlockByRid(reposId);
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }
    
    public void lockEObject(EObject eobj) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            // The repository id is read first, so an object without one fails before any lock is
            // tried.
            String reposId = getReposId(eobj);
            // Objects from the persistent package are locked directly; all others are locked by
            // their repository id.
            if (eobj.eClass().getEPackage() == persistentEPackage)
            {
                getLockerDelegate().lockObject(eobj);
            }
            else
            {
                getLockerDelegate().lockByRid(reposId);
            }
            if (dsEventLogger.isDebugEnabled())
            {
                dsEventLogger.debug("Locked Object: " + EObjectIdentifier.getTraceInfo(eobj));
            }
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void lockByRid(String reposId) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            getLockerDelegate().lockByRid(reposId);
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public void lockByRidWithID(String reposId, String ID, String folderPath) throws Exception
    {
        try
        {
            getLockerDelegate().lockByRidWithID(reposId, ID, folderPath);
        }
        catch (Exception e)
        {
            // The message is kept in lastError, and the exception is passed through
            // mapDstageException before it is thrown.
            lastError = e.getMessage();
            dsEventLogger.error(lastError, e);
            throw mapDstageException(e);
        }
    }

    public boolean isEObjectLocked(String reposId) throws DSException, DSObjectNotFoundException, DSSessionLockException, Exception
    {
        try
        {
            // getLockInfo must run first; the locked id checked next comes from this call.
            getLockerDelegate().getLockInfo(reposId);
            return getLockerDelegate().getLockedReposId() != null;
        }
        catch (DSObjectNotFoundException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public String getEObjectLockedByUser(String reposId) throws Exception
    {
        try
        {
            String strName = "";

            // This relies on lock info already fetched for this id, for example by
            // isEObjectLocked. An empty id, or an id that differs from the last one looked up,
            // gives "".
            if (!reposId.equals("") && reposId.equals(getLockerDelegate().getLockedReposId()))
            {
                strName = getLockerDelegate().getLockedUser();
            }

            return strName;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getEObjectLockedInSession(String reposId) throws Exception
    {
        try
        {
            String strSessionId = "";

            // As with the lock owner, this gives "" unless the lock info for this same id was
            // fetched last.
            if (!reposId.equals("") && reposId.equals(getLockerDelegate().getLockedReposId()))
            {
                strSessionId = getLockerDelegate().getLockedSessionId();
            }

            return strSessionId;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }

    }

    public String getReposId(EObject eobj) throws DSException, Exception
    {
        try
        {
            String result = "";
            Object obj = null;
            // init_statics sets up the shared id features before they are read.
            init_statics();

            // Objects from the transient package keep their id in ridFeat; every other package
            // uses alt_ridFeat.
            if (eobj.eClass().getEPackage().equals(transientEPackage))
            {
                obj = eobj.eGet(ridFeat);
            }
            else
            {
                obj = eobj.eGet(alt_ridFeat);
            }

            // When the feature has no value, result stays "" and a DSException is thrown.
            if (obj != null)

                result = obj.toString();
            if (result == "")
                throw new DSException(Messages.getString("NewRepos_UNABLE_RETRIEVE_REPOS_ID"));

            return result;
        }

        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getEClassName(EClass eclass) throws Exception
    {
        try
        {
            return eclass.getName();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public String getEStructuralFeatureName(EStructuralFeature efeat) throws Exception
    {
        try
        {
            return efeat.getName();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public Iterator getIterator(List list) throws Exception
    {
        try
        {
            return list.iterator();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public boolean hasNext(Iterator iter) throws Exception
    {
        try
        {
            return iter.hasNext();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    public boolean isEmpty(EList elist) throws Exception
    {
        try
        {
            return elist.isEmpty();
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * save an object to the repository. It Should ONLY be called inside of a transaction.
     */
    public void saveEObjectCR(EObject eobj) throws DSException, DuplicateNameException, DSSessionLockException, Exception
    {
        try
        {
            m_dsRepository.saveEObjectCR(eobj);
        }
        catch (DSUniqueConstraintViolationException dupEx)
        {
            ThrowDuplicateNameException(dupEx, eobj);
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    /**
     * Begin a transaction.
     * 
     * @return the result of the repository's beginTransaction
     */
    public boolean beginTransaction() throws DSException, Exception
    {
        try
        {
            return m_dsRepository.beginTransaction();
        }
        catch (DSException e)
        {
            // Only DSException failures are recorded in lastError.
            lastError = e.getMessage();
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }

    }

    public boolean beginTransactionForBulkLoad() throws DSException, Exception
    {
        try
        {
            return m_dsRepository.beginTransactionForBulkLoad();
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }

    }

    public void commitTransaction() throws DSException, DSSessionLockException, Exception
    {
        try
        {
            m_dsRepository.commitTransaction();
        }
        catch (DSException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            throw e;
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
        finally
        {
            if (m_EObjectSavingCache != null)
                m_EObjectSavingCache.clear();
        }

    }

    public void abortTransaction() throws UnableToAbortTransactionException, Exception
    {
        try
        {
            m_dsRepository.abortTransaction();
        }
        catch (DSException e)
        {

            dsEventLogger.error(e.getMessage(), e);
            // A failed abort is reported as UnableToAbortTransactionException, with the mapped
            // exception as its cause.
            throw new UnableToAbortTransactionException(Messages.getString("NewRepos_UNABLE_ABORT_TRANS_IN_SERVICE"), mapDstageException(e));

        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

    public boolean isInTransaction() throws DSException, Exception
    {
        try
        {
            return sandboxClient.isInTransaction();
        }
        catch (ServiceException e)
        {
            dsEventLogger.error(e.getMessage(), e);
            // A ServiceException is wrapped in a DSException that keeps it as the cause.
            throw new DSException(Messages.getString("NewRepos_UNABLE_DETERMINE_IF_IN_TRANS"), e);
        }
        catch (Exception e)
        {
            dsEventLogger.error(e.getLocalizedMessage(), e);
            throw e;
        }
    }

}
