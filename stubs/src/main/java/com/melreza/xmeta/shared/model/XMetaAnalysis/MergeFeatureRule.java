/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: the merge bias of one
 * feature, named "<class>.<feature>".
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis;

import org.eclipse.emf.ecore.EObject;

public interface MergeFeatureRule extends EObject
{
    void setFeatureName(String value);

    String getFeatureName();

    void setBias(MergeBias value);
}
