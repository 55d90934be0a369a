/*
 * Stand-in for the metadata repository's sandbox client: one session's unit of work on the
 * process-wide store (Store). It keeps its own change set, delete set and transaction state; the
 * objects it hands out are the live stored ones.
 */
package com.melreza.xmeta.client.repository.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;

import com.melreza.xmeta.client.repository.DeflateOptions;
import com.melreza.xmeta.client.repository.SaveOptions;
import com.melreza.xmeta.client.repository.query.ICompiledQuery;
import com.melreza.xmeta.client.repository.query.IQueryResult;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.exception.usage.InvalidParameterException;
import com.melreza.xmeta.exception.usage.InvalidStateException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.ILockInfo;

class SandboxClient implements ISandboxClient
{
    private Store store_;
    private String userName_;
    private String sessionId_;
    private LinkedHashSet changeSet_ = new LinkedHashSet();
    private LinkedHashSet deleteSet_ = new LinkedHashSet();
    private boolean inTransaction_ = false;

    SandboxClient(Store store, String userName, String sessionId)
    {
        store_ = store;
        userName_ = userName;
        sessionId_ = sessionId;
    }

    public EFactory getChangeTrackingFactory(EFactory factory) throws InvalidParameterException
    {
        return factory;
    }

    public void release() throws ServiceException
    {
        if (inTransaction_)
        {
            inTransaction_ = false;
            store_.reload();
        }
        changeSet_.clear();
        deleteSet_.clear();
    }

    public Collection getChangeSet()
    {
        return changeSet_;
    }

    public Collection getDeleteSet()
    {
        return deleteSet_;
    }

    /** Drops changes made to stored objects without a save, unless this client has work pending. */
    public void flushCache() throws ServiceException, InvalidUsageException
    {
        if (!inTransaction_ && changeSet_.isEmpty() && deleteSet_.isEmpty())
        {
            store_.flush();
        }
    }

    public void deflate(EObject eObject)
    {
        // the store is in memory: nothing to unload
    }

    public void deflate(EObject eObject, DeflateOptions options)
    {
        // the store is in memory: nothing to unload
    }

    public boolean isInTransaction() throws ServiceException
    {
        return inTransaction_;
    }

    public void beginTransaction() throws ServiceException, InvalidUsageException
    {
        if (inTransaction_)
        {
            throw new InvalidStateException("A transaction is already open");
        }
        inTransaction_ = true;
    }

    /** Saves what is still marked, then writes the store file. */
    public void commitTransaction() throws ServiceException, InvalidUsageException, DataAccessException, SessionLockException
    {
        if (!inTransaction_)
        {
            throw new InvalidStateException("No transaction is open");
        }
        synchronized (store_)
        {
            apply(changeSet_, deleteSet_);
            inTransaction_ = false;
            store_.write();
        }
    }

    /** Drops the marked objects and reads the store file again, so unwritten changes vanish. */
    public void abortTransaction() throws InvalidStateException, ServiceException
    {
        if (!inTransaction_)
        {
            throw new InvalidStateException("No transaction is open");
        }
        inTransaction_ = false;
        changeSet_.clear();
        deleteSet_.clear();
        store_.reload();
    }

    public void save() throws SessionLockException, ServiceException, InvalidUsageException, DataAccessException
    {
        synchronized (store_)
        {
            apply(changeSet_, deleteSet_);
            if (!inTransaction_)
            {
                store_.write();
            }
        }
    }

    public void save(SaveOptions options) throws SessionLockException, ServiceException, InvalidUsageException, DataAccessException
    {
        save();
    }

    /** Checks the locks, applies the sets to the store and empties them. */
    private void apply(Collection saves, Collection deletes) throws SessionLockException
    {
        List touched = new ArrayList(saves);
        touched.addAll(deletes);
        touched.addAll(store_.dirty());
        for (Iterator it = touched.iterator(); it.hasNext();)
        {
            store_.checkLock((EObject) it.next(), sessionId_);
        }
        store_.apply(saves, deletes, userName_);
        saves.clear();
        deletes.clear();
    }

    public ILockInfo getLockInfo(EObject eObject)
    {
        ILockInfo lockInfo = store_.lockOf(eObject);
        if (lockInfo == null)
        {
            lockInfo = new Store.LockInfo(Store.rid(eObject), null, null, false);
        }
        return lockInfo;
    }

    /** Locks the object (and so its contents) for this session. */
    public void lock(EObject eObject) throws SessionLockException
    {
        store_.lock(eObject, userName_, sessionId_);
    }

    public void unlock(EObject eObject)
    {
        store_.unlock(eObject, sessionId_);
    }

    /** Deletes at once; inside a transaction the file is written at commit. */
    public void deleteByRid(String rid, String nsURI) throws SessionLockException, ServiceException, InvalidUsageException, DataAccessException
    {
        synchronized (store_)
        {
            EObject eObject = store_.find(rid);
            if (eObject == null)
            {
                throw new InvalidParameterException("No stored object has the rid " + rid);
            }
            store_.checkLock(eObject, sessionId_);
            List deletes = new ArrayList();
            deletes.add(eObject);
            store_.apply(new ArrayList(), deletes, userName_);
            changeSet_.remove(eObject);
            if (!inTransaction_)
            {
                store_.write();
            }
        }
    }

    public void markForDelete(EObject eObject) throws ServiceException, InvalidUsageException
    {
        changeSet_.remove(eObject);
        deleteSet_.add(eObject);
    }

    public void markForSave(EObject eObject) throws ServiceException, InvalidUsageException
    {
        if (!deleteSet_.contains(eObject))
        {
            changeSet_.add(eObject);
        }
    }

    /** The stored object with that rid, whatever package nsURI names; null when there is none. */
    public Object queryByRid(String rid, String nsURI, QueryByRidOptions options)
        throws ServiceException, InvalidUsageException, DataAccessException, SessionLockException
    {
        return store_.find(rid);
    }

    public IQueryResult query(String queryText, String nsURI) throws ServiceException, InvalidUsageException
    {
        return compileQuery(queryText, nsURI).execute(new HashMap());
    }

    public ICompiledQuery compileQuery(String queryText, String nsURI) throws ServiceException, InvalidUsageException
    {
        return new Query(store_, queryText, nsURI);
    }
}
