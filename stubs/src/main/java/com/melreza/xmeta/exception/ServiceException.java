/*
 * Stand-in for the metadata repository client's exception ServiceException: the repository service cannot be reached or used (no session, store unreadable).
 */
package com.melreza.xmeta.exception;

public class ServiceException extends XMetaException
{
    public ServiceException(String message)
    {
        super(message);
    }

    public ServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
