/*
 * Stand-in for the metadata repository client's EMF helpers: tells an unresolved proxy apart.
 */
package com.melreza.xmeta.emf.util;

import org.eclipse.emf.ecore.EObject;

public class ECoreUtils
{
    public static boolean isProxy(EObject eObject)
    {
        return eObject != null && eObject.eIsProxy();
    }
}
