package com.ibm.datastage.repository.exception;

import com.ibm.datastage.exception.DSException;

/**
 * No object has the given rid or name.
 */
public class DSObjectNotFoundException extends DSException
{
	public DSObjectNotFoundException(String message)
	{
		super(message);
	}
}
