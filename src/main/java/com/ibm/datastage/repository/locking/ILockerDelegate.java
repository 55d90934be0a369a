package com.ibm.datastage.repository.locking;

import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.ibm.datastage.exception.DSException;

import org.eclipse.emf.ecore.EObject;

/**
 * Loads stored objects by rid, taking the session's lock on them when asked, and reports who
 * holds a lock. getLockInfo keeps what it found for the getLocked... getters.
 */
public interface ILockerDelegate
{
	public EObject loadByRid(String rid, ProxyStrategies strategy, ProxyStrategyOptions opts, boolean lock) throws DSException;

	/**
	 * As loadByRid; a non-empty ID or folder path must match the loaded object's.
	 */
	public EObject loadByRidWithID(String rid, ProxyStrategies strategy, ProxyStrategyOptions opts, boolean lock, String ID, String folderPath) throws DSException;

	public EObject loadByRidNoRef(String rid, ProxyStrategies strategy, ProxyStrategyOptions opts, boolean lock, boolean b2, boolean b3) throws DSException, SessionLockException, DataAccessException;

	public void lockObject(EObject eobj) throws DSException;

	public void lockByRid(String rid) throws DSException;

	public void lockByRidWithID(String rid, String ID, String folderPath) throws DSException;

	public void unlockByRid(String rid) throws DSException;

	public void unlockObject(EObject eobj) throws DSException;

	public void getLockInfo(String rid) throws DSException;

	public String getLockedReposId();

	public String getLockedUser();

	public String getLockedSessionId();

	public boolean isLockingEnabled();
}
