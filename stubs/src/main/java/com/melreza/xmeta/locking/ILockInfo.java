/*
 * Stand-in for the metadata repository client's lock state of one object: whether it is locked,
 * the rid of the locked object (the object itself or the container whose lock covers it), and
 * the holder's user and session id.
 */
package com.melreza.xmeta.locking;

public interface ILockInfo
{
    boolean isLocked();

    Object getRid();

    String getUserName();

    String getSessionId();
}
