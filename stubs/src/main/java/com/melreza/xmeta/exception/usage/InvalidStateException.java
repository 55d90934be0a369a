/*
 * Stand-in for the metadata repository client's exception InvalidStateException: the call does not fit the client's state (e.g. commit outside a transaction).
 */
package com.melreza.xmeta.exception.usage;

public class InvalidStateException extends InvalidUsageException
{
    public InvalidStateException(String message)
    {
        super(message);
    }
}
