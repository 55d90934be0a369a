/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: the factory.
 */
package com.melreza.xmeta.model.XMetaBasePackage;

import org.eclipse.emf.ecore.EFactory;

import com.melreza.xmeta.model.XMetaBasePackage.impl.XMetaBasePackageFactoryImpl;

public interface XMetaBasePackageFactory extends EFactory
{
    XMetaBasePackageFactory eINSTANCE = XMetaBasePackageFactoryImpl.init();

    XMetaFolder createXMetaFolder();
}
