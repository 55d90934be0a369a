/*
 * Stand-in for the metadata repository's object merge client factory. Its client merges an
 * unsaved secondary object into the stored primary object of the same class, in place; the caller
 * saves. Each feature follows its template rule ("<declaring class>.<feature>"), else the
 * template's attribute, containment or non-containment bias:
 * - SECONDARY_FEATURE_NULLABLE: where the secondary has a value (a non-empty list), the primary
 *   gets it; else the primary keeps its own;
 * - UNION_SECONDARY: the primary keeps its values and gains the secondary's it lacks (a single
 *   value is taken only when the primary has none).
 * A contained secondary object merges into the primary's contained object of the same class and
 * Name, else into a new object; references to merged secondary objects are redirected to their
 * primary counterparts. Rids, stamps and container ends are never copied.
 */
package com.melreza.xmeta.client.analysis.merge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

import com.melreza.stubs.StoredObjects;
import com.melreza.xmeta.exception.XMetaException;
import com.melreza.xmeta.exception.usage.InvalidParameterException;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeBias;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeFeatureRule;
import com.melreza.xmeta.shared.model.XMetaAnalysis.MergeTemplate;

public class ObjectMergeClientFactory
{
    public static IObjectMergeClient createObjectMergeClient()
    {
        return new StoreObjectMergeClient();
    }

    private static class StoreObjectMergeClient implements IObjectMergeClient
    {
        public void mergeObjects(EObject secondary, String primaryRid, MergeTemplate template) throws XMetaException
        {
            EObject primary = StoredObjects.find(StoredObjects.client(), primaryRid);
            if (primary == null || primary.eClass() != secondary.eClass())
            {
                throw new InvalidParameterException("No stored " + secondary.eClass().getName() + " has the rid " + primaryRid);
            }
            LinkedHashMap merged = new LinkedHashMap();
            mergeContents(primary, secondary, template, merged);
            for (Iterator it = merged.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                mergeReferences((EObject) entry.getValue(), (EObject) entry.getKey(), template, merged);
            }
        }

        /** Attributes and contents, recording each secondary object's primary counterpart. */
        private void mergeContents(EObject primary, EObject secondary, MergeTemplate template, Map merged)
        {
            merged.put(secondary, primary);
            for (Iterator it = secondary.eClass().getEAllStructuralFeatures().iterator(); it.hasNext();)
            {
                EStructuralFeature feature = (EStructuralFeature) it.next();
                List values = values(secondary, feature);
                if (skip(feature) || values.isEmpty())
                {
                    continue;
                }
                boolean union = union(template, feature);
                if (feature instanceof EAttribute)
                {
                    if (!union || values(primary, feature).isEmpty())
                    {
                        primary.eSet(feature, secondary.eGet(feature));
                    }
                }
                else if (((EReference) feature).isContainment())
                {
                    List own = values(primary, feature);
                    List result = union ? new ArrayList(own) : new ArrayList();
                    for (Iterator v = values.iterator(); v.hasNext();)
                    {
                        EObject child = (EObject) v.next();
                        EObject match = null;
                        for (Iterator o = own.iterator(); o.hasNext() && match == null;)
                        {
                            EObject candidate = (EObject) o.next();
                            if (candidate.eClass() == child.eClass() && StoredObjects.name(child) != null
                                && StoredObjects.name(child).equals(StoredObjects.name(candidate)) && !merged.containsValue(candidate))
                            {
                                match = candidate;
                            }
                        }
                        if (match == null)
                        {
                            EClass eClass = child.eClass();
                            match = eClass.getEPackage().getEFactoryInstance().create(eClass);
                        }
                        mergeContents(match, child, template, merged);
                        if (!result.contains(match))
                        {
                            result.add(match);
                        }
                    }
                    set(primary, feature, result);
                }
            }
        }

        private void mergeReferences(EObject primary, EObject secondary, MergeTemplate template, Map merged)
        {
            for (Iterator it = secondary.eClass().getEAllReferences().iterator(); it.hasNext();)
            {
                EReference reference = (EReference) it.next();
                if (skip(reference) || reference.isContainment())
                {
                    continue;
                }
                List result = union(template, reference) ? values(primary, reference) : new ArrayList();
                for (Iterator v = values(secondary, reference).iterator(); v.hasNext();)
                {
                    Object target = v.next();
                    target = merged.containsKey(target) ? merged.get(target) : target;
                    if (!result.contains(target))
                    {
                        result.add(target);
                    }
                }
                if (!result.isEmpty())
                {
                    set(primary, reference, result);
                }
            }
        }

        private boolean skip(EStructuralFeature feature)
        {
            return feature.isDerived() || !feature.isChangeable() || feature.getName().startsWith("_xmeta_")
                || (feature instanceof EReference && ((EReference) feature).isContainer());
        }

        /** True when the feature's bias is UNION_SECONDARY. */
        private boolean union(MergeTemplate template, EStructuralFeature feature)
        {
            String ruleName = feature.getEContainingClass().getName() + "." + feature.getName();
            for (Iterator it = template.getFeatureRules().iterator(); it.hasNext();)
            {
                MergeFeatureRule rule = (MergeFeatureRule) it.next();
                if (ruleName.equals(rule.getFeatureName()))
                {
                    return bias(rule, "Bias") == MergeBias.UNION_SECONDARY_LITERAL;
                }
            }
            String biasName = feature instanceof EAttribute ? "AttributeBias"
                : ((EReference) feature).isContainment() ? "ContainmentRefBias" : "NonContainmentRefBias";
            return bias(template, biasName) == MergeBias.UNION_SECONDARY_LITERAL;
        }

        private Object bias(EObject eObject, String featureName)
        {
            return eObject.eGet(eObject.eClass().getEStructuralFeature(featureName));
        }

        /** The feature's values as a new list: empty when unset. */
        private List values(EObject eObject, EStructuralFeature feature)
        {
            List values = new ArrayList();
            if (feature.isMany())
            {
                values.addAll((List) eObject.eGet(feature));
            }
            else if (eObject.eIsSet(feature))
            {
                values.add(eObject.eGet(feature));
            }
            return values;
        }

        private void set(EObject eObject, EStructuralFeature feature, List values)
        {
            if (feature.isMany())
            {
                ECollections.setEList((EList) eObject.eGet(feature), values);
            }
            else
            {
                eObject.eSet(feature, values.isEmpty() ? null : values.get(0));
            }
        }
    }
}
