/*
 * Builds dynamic proxies that report each call to an ISpyLogger and then forward it to the target
 * by reflection. Each call logs begin with its arguments, then either returns with the result or
 * caught with the target's exception.
 */
package com.ibm.datastage.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps an object in a proxy that implements exactly the given interfaces, logs each call
 * through the spy logger and hands it on to the object.
 */
public class SpyFactory
{
	private SpyFactory()
	{
	}

	public static Object createSpy(Class[] interfaces, Object target, ISpyLogger logger)
	{
		// The proxy uses the class loader of the first interface, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		return Proxy.newProxyInstance(interfaces[0].getClassLoader(), interfaces, new Spy(target, logger));
	}

	private static class Spy implements InvocationHandler
	{
		private Object target_;
		private ISpyLogger logger_;

		Spy(Object target, ISpyLogger logger)
		{
			target_ = target;
			logger_ = logger;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String className = method.getDeclaringClass().getName();
			StringBuffer text = new StringBuffer();
			// For a method with no arguments, args is null and the logged text stays empty.
			for (int i = 0; args != null && i < args.length; i++)
			{
				if (i > 0)
					text.append(", "); //$NON-NLS-1$
				text.append(String.valueOf(args[i]));
			}
			logger_.begin(className, method.getName(), text.toString());
			try
			{
				Object result = method.invoke(target_, args);
				logger_.returns(className, method.getName(), String.valueOf(result));
				return result;
			}
			catch (InvocationTargetException e)
			{
				logger_.caught(className, method.getName(), String.valueOf(e.getCause()));
				// The cause is rethrown so that callers see the target's own exception, not
				// InvocationTargetException.
				throw e.getCause();
			}
		}
	}
}
