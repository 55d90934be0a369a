/*
 * Stand-in for the metadata repository client's exception XMetaException: the base of every repository client error.
 */
package com.melreza.xmeta.exception;

public class XMetaException extends Exception
{
    public XMetaException(String message)
    {
        super(message);
    }

    public XMetaException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
