package com.ibm.datastage.exception;

/**
 * The database behind the repository cannot be reached.
 */
public class NoPersistenceServerException extends DSException
{
	public NoPersistenceServerException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
