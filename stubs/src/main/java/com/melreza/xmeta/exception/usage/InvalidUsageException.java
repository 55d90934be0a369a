/*
 * Stand-in for the metadata repository client's exception InvalidUsageException: the client was called the wrong way.
 */
package com.melreza.xmeta.exception.usage;

public class InvalidUsageException extends com.melreza.xmeta.exception.XMetaException
{
    public InvalidUsageException(String message)
    {
        super(message);
    }

    public InvalidUsageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
