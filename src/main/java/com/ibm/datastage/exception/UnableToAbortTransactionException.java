package com.ibm.datastage.exception;

/**
 * A transaction could not be aborted.
 */
public class UnableToAbortTransactionException extends DSException
{
	public UnableToAbortTransactionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
