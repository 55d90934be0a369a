/*
 * Stand-in for the metadata repository client's unit of work on the store: loads by rid, change
 * and delete sets written by save(), transactions, locks and queries.
 */
package com.melreza.xmeta.client.repository.core;

import java.util.Collection;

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

public interface ISandboxClient
{
    EFactory getChangeTrackingFactory(EFactory factory) throws InvalidParameterException;

    void release() throws ServiceException;

    Collection getChangeSet();

    Collection getDeleteSet();

    void flushCache() throws ServiceException, InvalidUsageException;

    void deflate(EObject eObject);

    void deflate(EObject eObject, DeflateOptions options);

    boolean isInTransaction() throws ServiceException;

    void beginTransaction() throws ServiceException, InvalidUsageException;

    void commitTransaction() throws ServiceException, InvalidUsageException, DataAccessException, SessionLockException;

    void abortTransaction() throws InvalidStateException, ServiceException;

    void save() throws SessionLockException, ServiceException, InvalidUsageException, DataAccessException;

    void save(SaveOptions options) throws SessionLockException, ServiceException, InvalidUsageException, DataAccessException;

    ILockInfo getLockInfo(EObject eObject);

    void lock(EObject eObject) throws SessionLockException;

    void unlock(EObject eObject);

    void deleteByRid(String rid, String nsURI) throws SessionLockException, ServiceException, InvalidUsageException, DataAccessException;

    void markForDelete(EObject eObject) throws ServiceException, InvalidUsageException;

    void markForSave(EObject eObject) throws ServiceException, InvalidUsageException;

    Object queryByRid(String rid, String nsURI, QueryByRidOptions options)
        throws ServiceException, InvalidUsageException, DataAccessException, SessionLockException;

    IQueryResult query(String queryText, String nsURI) throws ServiceException, InvalidUsageException;

    ICompiledQuery compileQuery(String queryText, String nsURI) throws ServiceException, InvalidUsageException;
}
