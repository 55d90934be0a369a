package com.ibm.datastage.mapping;

import com.ibm.datastage.exception.DSException;

/**
 * An object could not be mapped between the transient and the persistent model.
 */
public class MappingException extends DSException
{
	public MappingException(String message)
	{
		super(message);
	}

	public MappingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
