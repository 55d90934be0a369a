/*
 * Stand-in for the metadata repository client's exception InvalidQueryException: a query text cannot be parsed, or names an unknown class, alias or parameter.
 */
package com.melreza.xmeta.exception.usage;

public class InvalidQueryException extends InvalidUsageException
{
    public InvalidQueryException(String message)
    {
        super(message);
    }
}
