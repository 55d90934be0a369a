/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: the factory.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis;

import org.eclipse.emf.ecore.EFactory;

import com.melreza.xmeta.shared.model.XMetaAnalysis.impl.XMetaAnalysisFactoryImpl;

public interface XMetaAnalysisFactory extends EFactory
{
    XMetaAnalysisFactory eINSTANCE = XMetaAnalysisFactoryImpl.init();

    MergeTemplate createMergeTemplate();

    MergeFeatureRule createMergeFeatureRule();
}
