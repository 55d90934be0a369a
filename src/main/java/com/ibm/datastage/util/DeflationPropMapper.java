package com.ibm.datastage.util;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;

/**
 * Names the key under which an attribute of a deflated object is kept in its key=value property
 * string: the attribute's own name.
 */
public class DeflationPropMapper
{
	public DeflationPropMapper()
	{
	}

	public String getAttributeKey(EClass eClass, EAttribute attribute)
	{
		return attribute.getName();
	}
}
