package com.ibm.datastage.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The identifying name of an object: the ID of a transient project object, else its Name.
 */
public class EObjectIdentifier
{
	private EObjectIdentifier()
	{
	}

	public static String getIdentifier(EObject eobj)
	{
		return getIdentifier(eobj, true, true);
	}

	/**
	 * @param useID read the ID feature where the class has one
	 * @param useName read the Name feature where the class has one (and no ID was read)
	 * @return the identifier, or null when the class has neither feature asked for
	 */
	public static String getIdentifier(EObject eobj, boolean useID, boolean useName)
	{
		EStructuralFeature feat = useID ? eobj.eClass().getEStructuralFeature("ID") : null; //$NON-NLS-1$
		if (feat == null && useName)
			feat = eobj.eClass().getEStructuralFeature("Name"); //$NON-NLS-1$
		return (feat == null) ? null : (String)eobj.eGet(feat);
	}

	public static void setIdentifier(EObject eobj, String name)
	{
		EStructuralFeature feat = eobj.eClass().getEStructuralFeature("ID"); //$NON-NLS-1$
		if (feat == null)
			feat = eobj.eClass().getEStructuralFeature("Name"); //$NON-NLS-1$
		eobj.eSet(feat, name);
	}

	/**
	 * "Class(name, rid)" for log lines; never throws.
	 */
	public static String getTraceInfo(EObject eobj)
	{
		try
		{
			EStructuralFeature ridFeat = eobj.eClass().getEStructuralFeature("_xmeta_repos_object_id"); //$NON-NLS-1$
			return eobj.eClass().getName() + "(" + getIdentifier(eobj) + ", " //$NON-NLS-1$ //$NON-NLS-2$
				+ (ridFeat == null ? null : eobj.eGet(ridFeat)) + ")"; //$NON-NLS-1$
		}
		catch (Exception e)
		{
			return String.valueOf(eobj);
		}
	}
}
