package com.ibm.datastage.exception;

/**
 * The database chose this request as a deadlock victim.
 */
public class DeadlockException extends DSException
{
	public DeadlockException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
