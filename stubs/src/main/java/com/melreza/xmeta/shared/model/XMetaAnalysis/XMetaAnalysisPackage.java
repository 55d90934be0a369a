/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: the package, loaded
 * from /models/XMetaAnalysis.ecore and registered on first use of eINSTANCE.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis;

import org.eclipse.emf.ecore.EPackage;

import com.melreza.xmeta.shared.model.XMetaAnalysis.impl.XMetaAnalysisPackageImpl;

public interface XMetaAnalysisPackage extends EPackage
{
    XMetaAnalysisPackage eINSTANCE = XMetaAnalysisPackageImpl.init();
}
