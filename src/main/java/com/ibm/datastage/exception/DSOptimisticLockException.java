package com.ibm.datastage.exception;

/**
 * The object was changed by someone else since it was loaded.
 */
public class DSOptimisticLockException extends DSException
{
}
