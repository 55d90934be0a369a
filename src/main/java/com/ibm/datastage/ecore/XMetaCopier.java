package com.ibm.datastage.ecore;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Deep copy of an object and its contents without the repository's own attributes (those named
 * _xmeta_..., the rid among them), so that saving the copy stores new objects. References
 * between copied objects point to the copies; references leaving the copy keep their targets.
 */
public class XMetaCopier
{
	public XMetaCopier()
	{
	}

	public EObject copy(EObject eobj)
	{
		EcoreUtil.Copier copier = new EcoreUtil.Copier()
		{
			protected void copyAttribute(EAttribute eAttribute, EObject eObject, EObject copyEObject)
			{
				if (!eAttribute.getName().startsWith("_xmeta_")) //$NON-NLS-1$
					super.copyAttribute(eAttribute, eObject, copyEObject);
			}
		};
		EObject result = copier.copy(eobj);
		copier.copyReferences();
		return result;
	}
}
