package com.ibm.datastage.exception;

/**
 * The next column cannot be converted to the type asked for.
 */
public class InvalidIteratorObjectException extends DSException
{
	public InvalidIteratorObjectException(String message)
	{
		super(message);
	}
}
