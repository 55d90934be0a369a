package com.ibm.datastage.repository.exception;

import com.ibm.datastage.exception.DSException;

/**
 * The loaded object's folder path differs from the one asked for.
 */
public class ObjectPathMatchException extends DSException
{
	public ObjectPathMatchException(String message)
	{
		super(message);
	}
}
