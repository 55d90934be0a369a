/*
 * Stand-in for the metadata repository client's exception SessionLockException: an object is
 * locked by another session. It carries that lock (holder's user and session id).
 */
package com.melreza.xmeta.exception.data;

import com.melreza.xmeta.locking.ILockInfo;

public class SessionLockException extends DataAccessException
{
    private ILockInfo lockInfo_ = null;

    public SessionLockException(String message, ILockInfo lockInfo)
    {
        super(message);
        lockInfo_ = lockInfo;
    }

    public ILockInfo getLockInfo()
    {
        return lockInfo_;
    }
}
