/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: the package
 * implementation, loaded from /models/XMetaAnalysis.ecore.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis.impl;

import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeBias;
import com.melreza.xmeta.shared.model.XMetaAnalysis.XMetaAnalysisPackage;

/**
 * Reuses any package registered under NS_URI; otherwise builds one from the loaded model, creates
 * its resource and hands it to ModelSupport.register.
 */
public class XMetaAnalysisPackageImpl extends EPackageImpl implements XMetaAnalysisPackage
{
    private static final String NS_URI = "http:///com/melreza/xmeta/shared/model/XMetaAnalysis.ecore";

    public static XMetaAnalysisPackage init()
    {
        Object registered = EPackage.Registry.INSTANCE.get(NS_URI);
        if (registered instanceof XMetaAnalysisPackage)
        {
            return (XMetaAnalysisPackage) registered;
        }
        XMetaAnalysisPackageImpl result = new XMetaAnalysisPackageImpl();
        result.initializeFromLoadedEPackage(result, ModelSupport.load("XMetaAnalysis"));
        result.createResource(NS_URI);
        ModelSupport.register(result, new XMetaAnalysisFactoryImpl(),
            new Class[] {MergeTemplateImpl.class, MergeFeatureRuleImpl.class},
            new Class[] {MergeBias.class});
        return result;
    }
}
