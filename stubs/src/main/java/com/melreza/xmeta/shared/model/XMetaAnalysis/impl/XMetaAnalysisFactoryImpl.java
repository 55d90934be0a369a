/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: the factory
 * implementation.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeFeatureRule;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeTemplate;
import com.melreza.xmeta.shared.model.XMetaAnalysis.XMetaAnalysisFactory;
import com.melreza.xmeta.shared.model.XMetaAnalysis.XMetaAnalysisPackage;

public class XMetaAnalysisFactoryImpl extends EFactoryImpl implements XMetaAnalysisFactory
{
    public static XMetaAnalysisFactory init()
    {
        return (XMetaAnalysisFactory) XMetaAnalysisPackage.eINSTANCE.getEFactoryInstance();
    }

    /**
     * Creates any EClass given; generated EMF factories throw IllegalArgumentException for classes
     * outside their package.
     */
    public EObject create(EClass eClass)
    {
        return ModelSupport.create(eClass);
    }

    /** MergeBias values load as the Java enum constants. */
    public Object createFromString(EDataType eDataType, String value)
    {
        return ModelSupport.enumInstance(super.createFromString(eDataType, value));
    }

    public MergeTemplate createMergeTemplate()
    {
        return (MergeTemplate) create((EClass) getEPackage().getEClassifier("MergeTemplate"));
    }

    public MergeFeatureRule createMergeFeatureRule()
    {
        return (MergeFeatureRule) create((EClass) getEPackage().getEClassifier("MergeFeatureRule"));
    }
}
