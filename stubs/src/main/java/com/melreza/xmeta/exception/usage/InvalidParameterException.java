/*
 * Stand-in for the metadata repository client's exception InvalidParameterException: an argument is not acceptable (e.g. an unknown rid).
 */
package com.melreza.xmeta.exception.usage;

public class InvalidParameterException extends InvalidUsageException
{
    public InvalidParameterException(String message)
    {
        super(message);
    }
}
