package com.ibm.datastage.g11n;

/**
 * The session locale could not be set or read.
 */
public class MessagesException extends Exception
{
	public MessagesException(String message)
	{
		super(message);
	}
}
