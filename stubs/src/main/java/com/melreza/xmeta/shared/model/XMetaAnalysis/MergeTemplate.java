/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: how the merge service
 * combines a primary and a secondary object.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface MergeTemplate extends EObject
{
    void setAttributeBias(MergeBias value);

    void setNonContainmentRefBias(MergeBias value);

    void setContainmentRefBias(MergeBias value);

    void setSourcePackage(String value);

    /** The template's MergeFeatureRule objects. */
    EList getFeatureRules();
}
