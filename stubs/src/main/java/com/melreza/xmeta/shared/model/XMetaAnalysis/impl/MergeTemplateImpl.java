/*
 * Stand-in for the metadata repository's generated model XMetaAnalysis: MergeTemplate objects.
 */
package com.melreza.xmeta.shared.model.XMetaAnalysis.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

import com.melreza.xmeta.model.XMetaBasePackage.impl.ModelSupport;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeBias;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeTemplate;

public class MergeTemplateImpl extends DynamicEObjectImpl implements MergeTemplate
{
    public void setAttributeBias(MergeBias value)
    {
        ModelSupport.set(this, "AttributeBias", value);
    }

    public void setNonContainmentRefBias(MergeBias value)
    {
        ModelSupport.set(this, "NonContainmentRefBias", value);
    }

    public void setContainmentRefBias(MergeBias value)
    {
        ModelSupport.set(this, "ContainmentRefBias", value);
    }

    public void setSourcePackage(String value)
    {
        ModelSupport.set(this, "SourcePackage", value);
    }

    public EList getFeatureRules()
    {
        return (EList) ModelSupport.get(this, "FeatureRules");
    }
}
