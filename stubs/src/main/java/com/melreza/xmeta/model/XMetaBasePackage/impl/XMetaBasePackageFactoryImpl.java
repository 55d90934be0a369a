/*
 * Stand-in for the metadata repository's generated model XMetaBasePackage: the factory
 * implementation.
 */
package com.melreza.xmeta.model.XMetaBasePackage.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackageFactory;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaBasePackagePackage;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaFolder;

public class XMetaBasePackageFactoryImpl extends EFactoryImpl implements XMetaBasePackageFactory
{
    public static XMetaBasePackageFactory init()
    {
        return (XMetaBasePackageFactory) XMetaBasePackagePackage.eINSTANCE.getEFactoryInstance();
    }

    /**
     * Creates any EClass given; generated EMF factories throw IllegalArgumentException for classes
     * outside their package.
     */
    public EObject create(EClass eClass)
    {
        return ModelSupport.create(eClass);
    }

    public XMetaFolder createXMetaFolder()
    {
        return (XMetaFolder) create((EClass) getEPackage().getEClassifier("XMetaFolder"));
    }
}
