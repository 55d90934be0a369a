package com.ibm.datastage.exception;

/**
 * A save or put would give an object a name that another object already has.
 */
public class DSUniqueConstraintViolationException extends DSException
{
	public DSUniqueConstraintViolationException(String message)
	{
		super(message);
	}
}
