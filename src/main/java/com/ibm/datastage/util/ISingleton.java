package com.ibm.datastage.util;

/**
 * Hands out one shared instance per class name.
 */
public interface ISingleton
{
	public Object getInstance(String className) throws Exception;
}
