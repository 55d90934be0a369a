package com.ibm.datastage.exception;

/**
 * Base of the project's checked exceptions: a message, and the cause where there is one.
 */
public class DSException extends Exception
{
	public DSException()
	{
		super();
	}

	public DSException(String message)
	{
		super(message);
	}

	public DSException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
