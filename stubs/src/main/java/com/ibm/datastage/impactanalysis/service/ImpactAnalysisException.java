/*
 * Stand-in for the services tier's impact analysis exception: a bad filter entry or analysis
 * graph.
 */
package com.ibm.datastage.impactanalysis.service;

public class ImpactAnalysisException extends Exception
{
    public ImpactAnalysisException(String message)
    {
        super(message);
    }

    public ImpactAnalysisException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
