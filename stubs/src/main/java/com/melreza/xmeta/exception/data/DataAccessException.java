/*
 * Stand-in for the metadata repository client's exception DataAccessException: reading or writing the stored data failed.
 */
package com.melreza.xmeta.exception.data;

public class DataAccessException extends com.melreza.xmeta.exception.XMetaException
{
    public DataAccessException(String message)
    {
        super(message);
    }

    public DataAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
