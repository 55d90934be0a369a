package com.ibm.datastage.reference;

import java.util.Hashtable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The objects the session loaded or mapped, by rid.
 */
public class ReferencerCacheManager
{
	private Hashtable cache_ = new Hashtable();

	public void clearCache()
	{
		cache_.clear();
	}

	/**
	 * Objects without a rid yet are not kept.
	 */
	public void addToCache(EObject eobj)
	{
		if (eobj == null)
			return;
		EStructuralFeature ridFeat = eobj.eClass().getEStructuralFeature("_xmeta_repos_object_id"); //$NON-NLS-1$
		Object rid = (ridFeat == null) ? null : eobj.eGet(ridFeat);
		if (rid != null)
			cache_.put(rid, eobj);
	}
}
