package com.ibm.datastage.exception;

/**
 * A value does not fit the type of the feature it is set on.
 */
public class InvalidEStructuralFeatureException extends DSException
{
	public InvalidEStructuralFeatureException(String message)
	{
		super(message);
	}
}
