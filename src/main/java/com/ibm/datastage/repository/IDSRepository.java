package com.ibm.datastage.repository;

import com.melreza.dstage.proxies.NewRepos;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.exception.DSOptimisticLockException;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.exception.DSUniqueConstraintViolationException;
import com.ibm.datastage.exception.UnableToAbortTransactionException;
import com.ibm.datastage.mapping.MappingException;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.exception.ObjectIDMatchException;
import com.ibm.datastage.repository.exception.ObjectPathMatchException;
import com.ibm.datastage.repository.locking.ILockerDelegate;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;

/**
 * The repository under a NewRepos session: loads, saves and deletes objects, mapping between the
 * transient and the persistent model, and keeps the transactions, folders, locks, queries and
 * the cache of the session's sandbox client.
 */
public interface IDSRepository
{
	public void init(ISandboxClient client, NewRepos newRepos) throws Exception;

	public void closeSession() throws Exception;

	public ISandboxClient getDSSandboxClient();

	public QueryHelper getQueryHelper();

	public ILockerDelegate getLockerDelegate();

	public void setMemoryUsageThreshold(int percent);

	public int getMemoryUsageThreshold();

	/**
	 * The rid of the stored object of that class with that name, or null.
	 */
	public String existsTest(String className, String name) throws DSException;

	/**
	 * Loads the stored object and, when className names another class than the stored one, maps it
	 * to the transient model. A non-empty objectID or folderPath must match the object's.
	 */
	public EObject getEObjectCRLockWithID(String className, String rid, boolean lock, ProxyStrategies strategy, String objectID, String folderPath)
		throws MappingException, DSObjectNotFoundException, ObjectIDMatchException, ObjectPathMatchException, DSSessionLockException, DSOptimisticLockException, DSException;

	public void setChangeSetSize(int size);

	public int getChangeSetSize();

	public void setDeleteSetSize(int size);

	public int getDeleteSetSize();

	public boolean isFlushCacheNeeded();

	public void flushCacheIfNeeded() throws Exception;

	public void forceFlushCache() throws Exception;

	public void saveEObjectCR(EObject eobj) throws DSUniqueConstraintViolationException, DSException;

	public void saveEObjectCR(Collection coln) throws DSUniqueConstraintViolationException, DSException;

	/**
	 * Saves the objects inside a transaction of its own.
	 */
	public void saveTxEObjectCR(Collection coln) throws DSUniqueConstraintViolationException, DSException;

	public EObject putEObjectCR(EObject eobj, boolean clearTypedCache, boolean requireMapping)
		throws DSUniqueConstraintViolationException, UnableToAbortTransactionException, MappingException, DSObjectNotFoundException, DSException;

	public boolean beginTransaction() throws DSException;

	public boolean beginTransactionForBulkLoad() throws DSException;

	public void commitTransaction() throws DSException;

	public void abortTransaction() throws DSException;

	public void deleteEObjectCR(EObject eobj) throws DSException;

	public void markForDelete(EObject eobj);

	public void addToFolder(EObject eobj, String parentRID) throws DSException;

	public void removeFromFolder(EObject eobj, String parentRID) throws DSException;

	public void moveToFolder(String itemRID, String folderPath, String srcFolderRID, String targetFolderRID) throws DSException;

	public String folderExists(String fullFolderName, String objectName) throws DSException;

	public Iterator getFolderDetails(String parentRID, String existingFolder) throws DSException;
}
