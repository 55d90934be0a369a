package com.ibm.datastage.exception;

/**
 * The services tier cannot be reached.
 */
public class NoASBException extends DSException
{
	public NoASBException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
