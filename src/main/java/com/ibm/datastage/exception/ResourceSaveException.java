package com.ibm.datastage.exception;

/**
 * A resource could not be written.
 */
public class ResourceSaveException extends DSException
{
	public ResourceSaveException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
