package com.ibm.datastage.exception;

/**
 * No more rows, or no more columns in the row.
 */
public class EndOfIteratorException extends DSException
{
	public EndOfIteratorException(String message)
	{
		super(message);
	}
}
