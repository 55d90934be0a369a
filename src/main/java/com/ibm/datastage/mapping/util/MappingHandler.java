package com.ibm.datastage.mapping.util;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EPackage;

/**
 * Null-safe reads of model values, and the XMeta annotation of a model package.
 */
public class MappingHandler
{
	private MappingHandler()
	{
	}

	/**
	 * The string, or "" for null.
	 */
	public static String safelyGet(String value)
	{
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * The value, or 0 for null.
	 */
	public static int safelyConvert(Integer value)
	{
		return value == null ? 0 : value.intValue();
	}

	/**
	 * The value, or false for null.
	 */
	public static boolean safelyConvert(Boolean value)
	{
		return value == null ? false : value.booleanValue();
	}

	/**
	 * The detail of that key in the package's "XMeta" annotation (e.g. majorVersion), or null
	 * when the package has no such annotation or detail.
	 */
	public static String getXMetaAnnotation(EPackage ePackage, String key)
	{
		EAnnotation annotation = ePackage.getEAnnotation("XMeta"); //$NON-NLS-1$
		if (annotation == null)
		{
			return null;
		}
		return annotation.getDetails().get(key);
	}
}
