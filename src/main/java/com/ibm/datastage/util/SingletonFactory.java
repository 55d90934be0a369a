package com.ibm.datastage.util;

import java.util.Hashtable;

/**
 * Creates the instance of a class by its no-argument constructor on first request and hands out
 * the same instance afterwards.
 */
public class SingletonFactory implements ISingleton
{
	private Hashtable instances_ = new Hashtable();

	public synchronized Object getInstance(String className) throws Exception
	{
		Object instance = instances_.get(className);
		if (instance == null)
		{
			instance = Class.forName(className).getDeclaredConstructor().newInstance();
			instances_.put(className, instance);
		}
		return instance;
	}
}
