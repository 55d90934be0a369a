package com.ibm.datastage.exception;

/**
 * The named classifier is not an EClass.
 */
public class InvalidEclassNameException extends DSException
{
	public InvalidEclassNameException()
	{
		super();
	}
}
