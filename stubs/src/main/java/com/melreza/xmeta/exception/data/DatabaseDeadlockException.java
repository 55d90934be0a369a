/*
 * Stand-in for the metadata repository client's exception DatabaseDeadlockException: the store gave up a deadlocked unit of work.
 */
package com.melreza.xmeta.exception.data;

public class DatabaseDeadlockException extends DataAccessException
{
    public DatabaseDeadlockException(String message)
    {
        super(message);
    }
}
