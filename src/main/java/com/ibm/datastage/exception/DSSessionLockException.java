package com.ibm.datastage.exception;

import com.melreza.xmeta.exception.data.SessionLockException;

/**
 * The object is locked by a session. Carries the holder's session id, the lock's name and the
 * holder's user name where they are known.
 */
public class DSSessionLockException extends DSException
{
	private String sessionID_ = null;
	private String lockName_ = null;
	private String lockedByUserName_ = null;

	public DSSessionLockException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * The lock is named by the rid of the locked object.
	 */
	public DSSessionLockException(SessionLockException cause)
	{
		this(cause.getMessage(), cause, cause.getLockInfo() == null ? null : cause.getLockInfo().getSessionId(),
			cause.getLockInfo() == null ? null : String.valueOf(cause.getLockInfo().getRid()),
			cause.getLockInfo() == null ? null : cause.getLockInfo().getUserName());
	}

	public DSSessionLockException(String message, Throwable cause, String sessionID, String lockName, String lockedByUserName)
	{
		super(message, cause);
		sessionID_ = sessionID;
		lockName_ = lockName;
		lockedByUserName_ = lockedByUserName;
	}

	public String getSessionID()
	{
		return sessionID_;
	}

	public String getLockName()
	{
		return lockName_;
	}

	public String getLockedByUserName()
	{
		return lockedByUserName_;
	}
}
