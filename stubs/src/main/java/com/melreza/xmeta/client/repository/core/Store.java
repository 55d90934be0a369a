/*
 * Stand-in for the metadata repository server's store: the one in-process copy of every stored
 * object, shared by all clients of the process. It is the XMI file repository.xmi in the
 * stubs.home folder (default stubs-home), read when a client is opened and the file changed since,
 * and written on each save or commit. It also keeps the process-wide locks (rid, user, session)
 * and the model packages registered through the admin client (stubs.home/packages/<name>.ecore).
 */
package com.melreza.xmeta.client.repository.core;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.locking.ILockInfo;

class Store
{

    static final String RID = "_xmeta_repos_object_id";

    private static Store instance_ = null;
    private static HashSet loadedPackageFiles_ = new HashSet();

    private File file_;
    private String stamp_ = null;
    private Resource resource_ = null;
    private HashMap index_ = new HashMap();
    private HashSet dirty_ = new HashSet();
    private boolean recording_ = true;
    private HashMap locks_ = new HashMap();
    private long lastRid_ = 0;

    // Records every stored object changed since the last save, so save() can stamp it.
    private EContentAdapter tracker_ = new EContentAdapter()
    {
        public void notifyChanged(Notification notification)
        {
            super.notifyChanged(notification);
            if (recording_ && !notification.isTouch() && notification.getNotifier() instanceof EObject)
            {
                dirty_.add(notification.getNotifier());
            }
        }
    };

    private Store(File file)
    {
        file_ = file;
    }

    static File home()
    {
        File home = new File(System.getProperty("stubs.home", "stubs-home")).getAbsoluteFile();
        home.mkdirs();
        return home;
    }

    static File packagesFolder()
    {
        File folder = new File(home(), "packages");
        folder.mkdirs();
        return folder;
    }

    /**
     * The store of the current stubs.home, after registering the saved packages; read again when
     * the file changed since this process last read or wrote it.
     */
    static synchronized Store open() throws ServiceException
    {
        loadPackages();
        File file = new File(home(), "repository.xmi");
        if (instance_ == null || !instance_.file_.equals(file))
        {
            instance_ = new Store(file);
        }
        synchronized (instance_)
        {
            if (!instance_.fileStamp().equals(instance_.stamp_))
            {
                instance_.reload();
            }
        }
        return instance_;
    }

    /**
     * Registers each package saved in the packages folder that this process has not read yet and
     * whose nsURI is not registered already.
     */
    static synchronized void loadPackages() throws ServiceException
    {
        File[] files = packagesFolder().listFiles();
        for (int i = 0; i < files.length; i++)
        {
            String path = files[i].getPath();
            if (path.endsWith(".ecore") && !loadedPackageFiles_.contains(path))
            {
                EPackage ePackage = readPackage(files[i]);
                if (ePackage != null && EPackage.Registry.INSTANCE.get(ePackage.getNsURI()) == null)
                {
                    register(ePackage);
                }
                loadedPackageFiles_.add(path);
            }
        }
    }

    static EPackage readPackage(File file) throws ServiceException
    {
        Resource resource = new EcoreResourceFactoryImpl().createResource(URI.createFileURI(file.getPath()));
        new ResourceSetImpl().getResources().add(resource);
        try
        {
            resource.load(null);
        }
        catch (IOException e)
        {
            throw new ServiceException("Cannot read the model package " + file, e);
        }
        if (!resource.getContents().isEmpty() && resource.getContents().get(0) instanceof EPackage)
        {
            return (EPackage) resource.getContents().get(0);
        }
        return null;
    }

    /**
     * Registers the package under its nsURI and, when free, under http:///<name>.ecore, the form
     * the project's code builds from a package name.
     */
    static void register(EPackage ePackage)
    {
        EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
        if (!EPackage.Registry.INSTANCE.containsKey(alias(ePackage)))
        {
            EPackage.Registry.INSTANCE.put(alias(ePackage), ePackage);
        }
    }

    static String alias(EPackage ePackage)
    {
        return "http:///" + ePackage.getName() + ".ecore";
    }

    static String rid(EObject eObject)
    {
        Object value = value(eObject, RID);
        return value == null ? null : value.toString();
    }

    private static Object value(EObject eObject, String featureName)
    {
        EStructuralFeature feature = eObject.eClass().getEStructuralFeature(featureName);
        return feature == null ? null : eObject.eGet(feature);
    }

    private static void set(EObject eObject, String featureName, Object value)
    {
        EStructuralFeature feature = eObject.eClass().getEStructuralFeature(featureName);
        if (feature != null)
        {
            eObject.eSet(feature, value);
        }
    }

    private String fileStamp()
    {
        return file_.lastModified() + "/" + file_.length();
    }

    /**
     * Drops the in-memory objects and reads the file again (an empty store when there is none).
     * Objects handed out before stay as they were but are no longer stored.
     */
    synchronized void reload() throws ServiceException
    {
        if (resource_ != null)
        {
            resource_.eAdapters().remove(tracker_);
        }
        ResourceSet resourceSet = new ResourceSetImpl();
        resource_ = new XMIResourceFactoryImpl().createResource(URI.createFileURI(file_.getPath()));
        resourceSet.getResources().add(resource_);
        if (file_.exists())
        {
            try
            {
                resource_.load(null);
            }
            catch (IOException e)
            {
                throw new ServiceException("Cannot read the repository store " + file_, e);
            }
        }
        index_.clear();
        dirty_.clear();
        for (TreeIterator it = resource_.getAllContents(); it.hasNext();)
        {
            EObject eObject = (EObject) it.next();
            String rid = rid(eObject);
            if (rid != null)
            {
                index_.put(rid, eObject);
                try
                {
                    lastRid_ = Math.max(lastRid_, Long.parseLong(rid, 36));
                }
                catch (NumberFormatException e)
                {
                    // a rid not made here
                }
            }
        }
        resource_.eAdapters().add(tracker_);
        stamp_ = fileStamp();
    }

    /**
     * Reads the file again when stored objects were changed without a save, or when another
     * process wrote it.
     */
    synchronized void flush() throws ServiceException
    {
        if (!dirty_.isEmpty() || !fileStamp().equals(stamp_))
        {
            reload();
        }
    }

    synchronized void write() throws DataAccessException
    {
        HashMap options = new HashMap();
        options.put(XMLResource.OPTION_ENCODING, "UTF-8");
        // Lets a new process find a generated package by its Java interface before it is touched.
        options.put(XMLResource.OPTION_SCHEMA_LOCATION_IMPLEMENTATION, Boolean.TRUE);
        options.put(XMLResource.OPTION_PROCESS_DANGLING_HREF, XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD);
        try
        {
            resource_.save(options);
        }
        catch (IOException e)
        {
            throw new DataAccessException("Cannot write the repository store " + file_, e);
        }
        stamp_ = fileStamp();
    }

    synchronized EObject find(String rid)
    {
        return (EObject) index_.get(rid);
    }

    /** Every stored object, roots and contents. */
    synchronized List objects()
    {
        List result = new ArrayList();
        for (TreeIterator it = resource_.getAllContents(); it.hasNext();)
        {
            result.add(it.next());
        }
        return result;
    }

    synchronized Collection dirty()
    {
        return new ArrayList(dirty_);
    }

    /**
     * The in-memory part of a save: removes the deleted objects (with their contents and the
     * references to them), adds the trees of saved objects that are not stored yet as new roots,
     * gives a new rid to every stored object without one (or whose rid another stored object
     * holds), and stamps created (first save) and modified (new, saved or changed objects).
     */
    synchronized void apply(Collection saves, Collection deletes, String user)
    {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        recording_ = false;
        try
        {
            for (Iterator it = deletes.iterator(); it.hasNext();)
            {
                EObject eObject = (EObject) it.next();
                locks_.remove(rid(eObject));
                EcoreUtil.delete(eObject, true);
            }
            HashSet changed = new HashSet(dirty_);
            for (Iterator it = saves.iterator(); it.hasNext();)
            {
                EObject eObject = (EObject) it.next();
                EObject root = EcoreUtil.getRootContainer(eObject);
                if (root.eResource() != resource_)
                {
                    resource_.getContents().add(root);
                }
                changed.add(eObject);
            }
            HashMap old = index_;
            index_ = new HashMap();
            for (TreeIterator it = resource_.getAllContents(); it.hasNext();)
            {
                EObject eObject = (EObject) it.next();
                if (eObject.eClass().getEStructuralFeature(RID) == null)
                {
                    continue;
                }
                String rid = rid(eObject);
                EObject owner = rid == null ? null : (EObject) old.get(rid);
                if (rid == null || rid.length() == 0 || index_.containsKey(rid)
                    || (owner != null && owner != eObject && owner.eResource() == resource_))
                {
                    lastRid_ = Math.max(lastRid_ + 1, System.currentTimeMillis());
                    rid = Long.toString(lastRid_, 36);
                    set(eObject, RID, rid);
                    changed.add(eObject);
                }
                index_.put(rid, eObject);
                if (value(eObject, "_xmeta_created_on") == null)
                {
                    set(eObject, "_xmeta_created_on", now);
                    set(eObject, "_xmeta_created_by", user);
                }
            }
            for (Iterator it = changed.iterator(); it.hasNext();)
            {
                EObject eObject = (EObject) it.next();
                if (eObject.eResource() == resource_)
                {
                    set(eObject, "_xmeta_modified_on", now);
                    set(eObject, "_xmeta_modified_by", user);
                }
            }
            dirty_.clear();
        }
        finally
        {
            recording_ = true;
        }
    }

    /** The lock on the object or the nearest locked container, null when there is none. */
    synchronized LockInfo lockOf(EObject eObject)
    {
        for (EObject e = eObject; e != null; e = e.eContainer())
        {
            LockInfo lockInfo = (LockInfo) locks_.get(rid(e));
            if (lockInfo != null)
            {
                return lockInfo;
            }
        }
        return null;
    }

    synchronized void checkLock(EObject eObject, String sessionId) throws SessionLockException
    {
        LockInfo lockInfo = lockOf(eObject);
        if (lockInfo != null && !lockInfo.getSessionId().equals(sessionId))
        {
            throw new SessionLockException("Object " + lockInfo.getRid() + " is locked by user " + lockInfo.getUserName()
                + " in session " + lockInfo.getSessionId(), lockInfo);
        }
    }

    synchronized void lock(EObject eObject, String userName, String sessionId) throws SessionLockException
    {
        checkLock(eObject, sessionId);
        String rid = rid(eObject);
        if (rid != null)
        {
            locks_.put(rid, new LockInfo(rid, userName, sessionId, true));
        }
    }

    synchronized void unlock(EObject eObject, String sessionId)
    {
        LockInfo lockInfo = (LockInfo) locks_.get(rid(eObject));
        if (lockInfo != null && lockInfo.getSessionId().equals(sessionId))
        {
            locks_.remove(lockInfo.getRid());
        }
    }

    static class LockInfo implements ILockInfo
    {
        private Object rid_;
        private String userName_;
        private String sessionId_;
        private boolean locked_;

        LockInfo(Object rid, String userName, String sessionId, boolean locked)
        {
            rid_ = rid;
            userName_ = userName;
            sessionId_ = sessionId;
            locked_ = locked;
        }

        public boolean isLocked()
        {
            return locked_;
        }

        public Object getRid()
        {
            return rid_;
        }

        public String getUserName()
        {
            return userName_;
        }

        public String getSessionId()
        {
            return sessionId_;
        }
    }
}
