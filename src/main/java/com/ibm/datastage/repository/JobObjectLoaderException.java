package com.ibm.datastage.repository;

import com.ibm.datastage.exception.DSException;

/**
 * A job object or its job could not be found or read.
 */
public class JobObjectLoaderException extends DSException
{
	public JobObjectLoaderException(String message)
	{
		super(message);
	}

	public JobObjectLoaderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
