/*
 * Stand-in for the services tier's analysis exception: an impact analysis or data lineage request
 * failed.
 */
package com.ibm.datastage.analysis.service;

public class AnalysisException extends Exception
{
    public AnalysisException(String message)
    {
        super(message);
    }

    public AnalysisException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
