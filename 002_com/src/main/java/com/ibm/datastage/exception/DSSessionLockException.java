package com.ibm.datastage.exception;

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
