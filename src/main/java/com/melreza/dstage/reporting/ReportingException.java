package com.melreza.dstage.reporting;

/**
 * A report could not be imported, or a reporting URL could not be obtained.
 */
public class ReportingException extends Exception
{
    public ReportingException(String message)
    {
        super(message);
    }

    public ReportingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
