package com.ibm.datastage.exception;

/**
 * No naming context could be created.
 */
public class NoJNDIPropertiesException extends DSException
{
	public NoJNDIPropertiesException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
