/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: the package
 * implementation, loaded from /models/XMetaBasePackage.ecore.
 */
package com.melreza.xmeta.model.XMetaBasePackage.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackagePackage;

public class XMetaBasePackagePackageImpl extends EPackageImpl implements XMetaBasePackagePackage
{
    private static final String NS_URI = "http:///com/melreza/xmeta/model/3/XMetaBasePackage.ecore";

    public static XMetaBasePackagePackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(NS_URI);
        if (registered instanceof XMetaBasePackagePackage)
        {
            return (XMetaBasePackagePackage) registered;
        }
        XMetaBasePackagePackageImpl result = new XMetaBasePackagePackageImpl();
        result.initializeFromLoadedEPackage(result, ModelSupport.load("XMetaBasePackage"));
        result.createResource(NS_URI);
        ModelSupport.register(result, new XMetaBasePackageFactoryImpl(),
            new Class[] {XMetaRepositoryObjectImpl.class, XMetaFolderImpl.class, XMetaReferenceImpl.class},
            new Class[0]);
        return result;
    }

    public EAttribute getXMetaRepositoryObject__xmeta_repos_object_id()
    {
        return (EAttribute) ModelSupport.feature(this, "XMetaRepositoryObject", "_xmeta_repos_object_id");
    }
}
