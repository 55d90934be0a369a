/*
 * Typed getters and setters over EMF features: every getter except eGetEList goes through single,
 * which rejects many-valued features, and every plain-value setter goes through set, which
 * compares the feature type's boxed instance class with the value's class.
 */
package com.ibm.datastage.ecore;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Gets and sets feature values with their type checked: a value of another type, or a feature
 * of another kind, throws ClassCastException instead of being stored or returned.
 */
public class StructuralFeatureAccessor
{
	public StructuralFeatureAccessor()
	{
	}

	public EObject eGetEObject(EObject eobj, EStructuralFeature feat)
	{
		return (EObject)single(eobj, feat);
	}

	public EList eGetEList(EObject eobj, EStructuralFeature feat)
	{
		if (!feat.isMany())
			throw new ClassCastException(feat.getName() + " is not multi-valued"); //$NON-NLS-1$
		return (EList)eobj.eGet(feat);
	}

	public String eGetString(EObject eobj, EStructuralFeature feat)
	{
		return (String)single(eobj, feat);
	}

	/**
	 * An unset value is false.
	 */
	public boolean eGetBoolean(EObject eobj, EStructuralFeature feat)
	{
		Boolean value = (Boolean)single(eobj, feat);
		return value != null && value.booleanValue();
	}

	public Long eGetLong(EObject eobj, EStructuralFeature feat)
	{
		// Casting to Number lets an Integer-valued feature be read too, so an Integer 7 comes back
		// as Long 7.
		Number value = (Number)single(eobj, feat);
		return (value == null) ? null : Long.valueOf(value.longValue());
	}

	/**
	 * An unset value is 0.
	 */
	public int eGetInt(EObject eobj, EStructuralFeature feat) throws Exception
	{
		// Unlike eGetLong, only an Integer passes this cast, and a Long value throws
		// ClassCastException.
		Integer value = (Integer)single(eobj, feat);
		return (value == null) ? 0 : value.intValue();
	}

	public void eSetEObject(EObject eobj, EStructuralFeature feat, EObject value)
	{
		// A null value passes the type check and clears the reference, but only on a single-valued
		// reference.
		if (!(feat instanceof EReference) || feat.isMany()
			|| (value != null && !((EReference)feat).getEReferenceType().isSuperTypeOf(value.eClass())))
			throw new ClassCastException(feat.getName() + " cannot hold " + value); //$NON-NLS-1$
		eobj.eSet(feat, value);
	}

	/**
	 * Replaces the feature's whole list with the given values.
	 */
	public void eSetEList(EObject eobj, EStructuralFeature feat, EList value)
	{
		// Going through eGetEList makes a single-valued feature throw before the list is cleared.
		EList list = eGetEList(eobj, feat);
		list.clear();
		list.addAll(value);
	}

	public void eSetString(EObject eobj, EStructuralFeature feat, String value)
	{
		set(eobj, feat, String.class, value);
	}

	public void eSetBoolean(EObject eobj, EStructuralFeature feat, boolean value)
	{
		set(eobj, feat, Boolean.class, Boolean.valueOf(value));
	}

	public void eSetLong(EObject eobj, EStructuralFeature feat, Long value)
	{
		set(eobj, feat, Long.class, value);
	}

	public void eSetInt(EObject eobj, EStructuralFeature feat, int value)
	{
		set(eobj, feat, Integer.class, Integer.valueOf(value));
	}

	private Object single(EObject eobj, EStructuralFeature feat)
	{
		if (feat.isMany())
			throw new ClassCastException(feat.getName() + " is multi-valued"); //$NON-NLS-1$
		return eobj.eGet(feat);
	}

	private void set(EObject eobj, EStructuralFeature feat, Class type, Object value)
	{
		// A type with no Java instance class gives null here, and the check below refuses it.
		Class featureType = feat.getEType().getInstanceClass();
		// Because the test is an assignability check, an int feature boxes to Integer and accepts
		// eSetInt but refuses eSetLong.
		if (feat.isMany() || featureType == null || !boxed(featureType).isAssignableFrom(type))
			throw new ClassCastException(feat.getName() + " cannot hold a " + type.getName()); //$NON-NLS-1$
		eobj.eSet(feat, value);
	}

	/**
	 * Only the three primitives the setters use are boxed; any other class is returned unchanged.
	 */
	private static Class boxed(Class type)
	{
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == boolean.class)
			return Boolean.class;
		return type;
	}
}
