package com.ibm.datastage.exception;

/**
 * A name clash on save, copy or rename, reported with the constraint violation behind it.
 */
public class DuplicateNameException extends DSException
{
	public DuplicateNameException(String message, DSUniqueConstraintViolationException cause)
	{
		super(message, cause);
	}
}
