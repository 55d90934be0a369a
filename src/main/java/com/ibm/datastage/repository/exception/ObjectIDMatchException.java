package com.ibm.datastage.repository.exception;

import com.ibm.datastage.exception.DSException;

/**
 * The loaded object's ID differs from the one asked for.
 */
public class ObjectIDMatchException extends DSException
{
	public ObjectIDMatchException(String message)
	{
		super(message);
	}
}
