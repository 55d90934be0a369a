/*
 * Loads objects of one package by rid through the repository's sandbox client and optionally locks
 * them. Before locking, it can check that the loaded object's identifier and Category match the
 * caller's values. It converts lock conflicts into DSSessionLockException and converts a missing
 * object into DSObjectNotFoundException where an object is required. getLockInfo stores the
 * current holder in fields that the getters return until the next call. Every lock and unlock step
 * asks dsAccess whether locking is on, each time it runs.
 */
package com.ibm.datastage.repository.locking;

import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.locking.ILockInfo;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.ibm.datastage.access.IDSAccess;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.exception.DSObjectNotFoundException;
import com.ibm.datastage.repository.exception.ObjectIDMatchException;
import com.ibm.datastage.repository.exception.ObjectPathMatchException;
import com.ibm.datastage.util.EObjectIdentifier;

import java.text.MessageFormat;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Loads objects of one package through the session's sandbox client and takes, releases and
 * reports the session's locks on them. While locking is off, lock and unlock requests do nothing.
 */
public class LockingDelegate implements ILockerDelegate
{
	private IDSAccess dsAccess_;
	private EPackage ePackage_;
	/**
	 * These three fields are written only by getLockInfo, and each call overwrites all of them.
	 */
	private String lockedReposId_ = null;
	private String lockedUser_ = null;
	private String lockedSessionId_ = null;

	public LockingDelegate(IDSAccess dsAccess, EPackage ePackage)
	{
		dsAccess_ = dsAccess;
		ePackage_ = ePackage;
	}

	/**
	 * The client is looked up on every call instead of being stored. This follows whatever
	 * repository dsAccess returns at that moment.
	 */
	private ISandboxClient client()
	{
		return dsAccess_.getRepository().getDSSandboxClient();
	}

	/**
	 * Null when no object has the rid.
	 */
	public EObject loadByRid(String rid, ProxyStrategies strategy, ProxyStrategyOptions opts, boolean lock) throws DSException
	{
		EObject eobj = load(rid, strategy);
		// The lock is taken only when an object loaded. A missing rid returns null without any
		// lock attempt.
		if (eobj != null && lock)
			lockObject(eobj);
		return eobj;
	}

	public EObject loadByRidWithID(String rid, ProxyStrategies strategy, ProxyStrategyOptions opts, boolean lock, String ID, String folderPath) throws DSException
	{
		EObject eobj = load(rid, strategy);
		if (eobj == null)
			return null;
		// A null or empty ID skips this check. Otherwise the model identifier must equal ID
		// exactly.
		if (ID != null && ID.length() > 0 && !ID.equals(EObjectIdentifier.getIdentifier(eobj)))
			throw new ObjectIDMatchException(MessageFormat.format(Messages.getString("LockingDelegate_ID_MISMATCH"), new Object[] {rid, ID})); //$NON-NLS-1$
		// A class with no Category feature fails any non-empty path check. For example, folderPath
		// "\\Jobs" passes only when Category holds exactly "\\Jobs".
		EStructuralFeature categoryFeat = eobj.eClass().getEStructuralFeature("Category"); //$NON-NLS-1$
		if (folderPath != null && folderPath.length() > 0 && (categoryFeat == null || !folderPath.equals(eobj.eGet(categoryFeat))))
			throw new ObjectPathMatchException(MessageFormat.format(Messages.getString("LockingDelegate_PATH_MISMATCH"), new Object[] {rid, folderPath})); //$NON-NLS-1$
		// Locking comes after both checks, so a mismatch throws and leaves the object unlocked.
		if (lock)
			lockObject(eobj);
		return eobj;
	}

	/**
	 * Loads as loadByRid does; the reference flags are not used.
	 */
	public EObject loadByRidNoRef(String rid, ProxyStrategies strategy, ProxyStrategyOptions opts, boolean lock, boolean b2, boolean b3)
		throws DSException, SessionLockException, DataAccessException
	{
		// opts is ignored here too, as it is in loadByRid.
		return loadByRid(rid, strategy, opts, lock);
	}

	public void lockObject(EObject eobj) throws DSException
	{
		// With locking off this returns without contacting the client, so callers cannot tell it
		// from a successful lock.
		if (!isLockingEnabled())
			return;
		try
		{
			client().lock(eobj);
		}
		catch (SessionLockException e)
		{
			// A conflict becomes a DSSessionLockException carrying the holder's user, session and
			// object name.
			throw DSSessionLockHelper.createDSSessionLockException(e, dsAccess_.getRepository());
		}
	}

	public void lockByRid(String rid) throws DSException
	{
		// Only the root object is loaded for locking. A missing rid raises not-found before any
		// lock attempt.
		lockObject(found(rid, load(rid, ProxyStrategies.ROOT_ONLY)));
	}

	public void lockByRidWithID(String rid, String ID, String folderPath) throws DSException
	{
		// lock is passed as true, so loadByRidWithID performs the lock after its checks. found
		// only turns a null result into not-found.
		found(rid, loadByRidWithID(rid, ProxyStrategies.ROOT_ONLY, null, true, ID, folderPath));
	}

	public void unlockByRid(String rid) throws DSException
	{
		unlockObject(found(rid, load(rid, ProxyStrategies.ROOT_ONLY)));
	}

	/**
	 * A null object is ignored.
	 */
	public void unlockObject(EObject eobj) throws DSException
	{
		// The null check lets callers pass an unloaded object. With locking off, nothing is
		// released.
		if (eobj != null && isLockingEnabled())
			client().unlock(eobj);
	}

	/**
	 * Reads who holds the lock on the object with the rid; the getLocked... getters answer
	 * until the next call, with null for an object nobody has locked.
	 */
	public void getLockInfo(String rid) throws DSException
	{
		// A missing object raises not-found, and the fields keep their previous values.
		ILockInfo info = client().getLockInfo(found(rid, load(rid, ProxyStrategies.ROOT_ONLY)));
		// When the lock information is null or reports no lock, all three fields become null.
		boolean locked = info != null && info.isLocked();
		lockedReposId_ = locked ? String.valueOf(info.getRid()) : null;
		lockedUser_ = locked ? info.getUserName() : null;
		lockedSessionId_ = locked ? info.getSessionId() : null;
	}

	public String getLockedReposId()
	{
		return lockedReposId_;
	}

	public String getLockedUser()
	{
		return lockedUser_;
	}

	public String getLockedSessionId()
	{
		return lockedSessionId_;
	}

	public boolean isLockingEnabled()
	{
		return dsAccess_.isLockingOn();
	}

	private EObject load(String rid, ProxyStrategies strategy) throws DSException
	{
		try
		{
			// Any strategy other than ROOT_ONLY, including null, loads the object with its
			// contained children.
			QueryByRidOptions options = (strategy == ProxyStrategies.ROOT_ONLY) ? QueryByRidOptions.ROOT_ONLY : QueryByRidOptions.CONTAINMENT_ONLY;
			return (EObject)client().queryByRid(rid, ePackage_.getNsURI(), options);
		}
		catch (SessionLockException e)
		{
			// This catch comes before the general one, so lock conflicts keep their own exception
			// type.
			throw DSSessionLockHelper.createDSSessionLockException(e, dsAccess_.getRepository());
		}
		catch (Exception e)
		{
			// Every other failure is wrapped with the rid in the message. A null result is
			// returned as is.
			throw new DSException(MessageFormat.format(Messages.getString("LockingDelegate_UNABLE_LOAD"), new Object[] {rid}), e); //$NON-NLS-1$
		}
	}

	private static EObject found(String rid, EObject eobj) throws DSObjectNotFoundException
	{
		// This turns a null load into the typed not-found exception that the lock methods need.
		if (eobj == null)
			throw new DSObjectNotFoundException(MessageFormat.format(Messages.getString("LockingDelegate_OBJECT_NOT_FOUND"), new Object[] {rid})); //$NON-NLS-1$
		return eobj;
	}
}
