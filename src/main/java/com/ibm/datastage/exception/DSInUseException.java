package com.ibm.datastage.exception;

/**
 * The object is still used by other objects.
 */
public class DSInUseException extends DSException
{
}
