/*
 * Stand-in for the services tier's static data lineage exception: a lineage request failed.
 */
package com.ibm.datastage.datalineage.service;

public class StaticDataLineageException extends Exception
{
    public StaticDataLineageException(String message)
    {
        super(message);
    }

    public StaticDataLineageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
