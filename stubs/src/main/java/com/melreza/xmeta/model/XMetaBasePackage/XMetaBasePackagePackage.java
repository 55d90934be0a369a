/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: the package,
 * loaded from /models/XMetaBasePackage.ecore and registered on first use of eINSTANCE.
 */
package com.melreza.xmeta.model.XMetaBasePackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaBasePackagePackageImpl;

public interface XMetaBasePackagePackage extends EPackage
{
    XMetaBasePackagePackage eINSTANCE = XMetaBasePackagePackageImpl.init();

    EAttribute getXMetaRepositoryObject__xmeta_repos_object_id();
}
