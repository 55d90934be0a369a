/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: MergeFeatureRule
 * objects.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeBias;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeFeatureRule;

public class MergeFeatureRuleImpl extends DynamicEObjectImpl implements MergeFeatureRule
{
    public void setFeatureName(String value)
    {
        ModelSupport.set(this, "FeatureName", value);
    }

    public String getFeatureName()
    {
        return (String) ModelSupport.get(this, "FeatureName");
    }

    public void setBias(MergeBias value)
    {
        ModelSupport.set(this, "Bias", value);
    }
}
