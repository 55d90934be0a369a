/*
 * Stand-in for the services tier's impact analysis service factory. Its implementation answers
 * from the repository store: an object refers to the stored objects its non-containment,
 * non-container references hold, except references annotated XMeta dependency=USED_BY (the
 * reverse ends). USES follows those references from the source, USED_BY follows them backwards
 * (to the objects that refer to it); with recursion it goes on from each object reached, else it
 * stops after one step. Every object reached is a target when it passes the class filters.
 */
package com.ibm.datastage.impactanalysis.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.datastage.analysis.service.AnalysisException;
import com.ibm.datastage.analysis.service.path.AnalysisPath;
import com.ibm.datastage.impactanalysis.service.path.ImpactAnalysisPathProcessor;
import com.melreza.stubs.StoredObjects;

public class ImpactAnalysisServiceFactory
{
    public ImpactAnalysisServiceFactory()
    {
    }

    /** An ImpactAnalysisService. */
    public Object getImplementation() throws Exception
    {
        return new StoreImpactAnalysisService();
    }

    private static class StoreImpactAnalysisService implements ImpactAnalysisService
    {
        public ImpactAnalysisServiceResults performAnalysis(ImpactAnalysisServiceOptions options)
            throws AnalysisException, RemoteException
        {
            boolean uses = "USES".equals(options.analysisType_);
            if (!uses && !"USED_BY".equals(options.analysisType_))
            {
                throw new AnalysisException("Unknown impact analysis type " + options.analysisType_);
            }
            EObject source = StoredObjects.load(options.sourceRID_);
            HashMap referrers = uses ? null : referrers(source);
            ImpactAnalysisServiceResults results = new ImpactAnalysisServiceResults(new AnalysisPath(options.sourceRID_));

            HashSet seen = new HashSet();
            seen.add(source);
            LinkedList queue = new LinkedList();
            queue.add(source);
            while (!queue.isEmpty())
            {
                EObject from = (EObject) queue.removeFirst();
                List next = uses ? references(from) : (List) referrers.get(from);
                for (Iterator it = next == null ? Collections.EMPTY_LIST.iterator() : next.iterator(); it.hasNext();)
                {
                    EObject to = (EObject) it.next();
                    results.analysisPath_.addStep(StoredObjects.rid(from), StoredObjects.rid(to));
                    if (seen.add(to))
                    {
                        if (passes(to, options.filterInfoList_))
                        {
                            results.targets_.add(StoredObjects.rid(to));
                        }
                        if (options.recurseProjectObjects_)
                        {
                            queue.add(to);
                        }
                    }
                }
            }

            for (Iterator it = results.targets_.iterator(); it.hasNext();)
            {
                String target = (String) it.next();
                if (options.ignoreIntermediateNodes_)
                {
                    ArrayList path = new ArrayList();
                    path.add(options.sourceRID_);
                    path.add(target);
                    results.samplePaths_.add(path);
                    continue;
                }
                try
                {
                    results.samplePaths_.addAll(new ImpactAnalysisPathProcessor().getLinearPathsToTarget(results.analysisPath_,
                        target, options.maxPathsPerTarget_));
                }
                catch (ImpactAnalysisException e)
                {
                    throw new AnalysisException(e.getMessage(), e);
                }
            }
            return results;
        }

        public boolean isUsed(String rid) throws AnalysisException, RemoteException
        {
            EObject eObject = StoredObjects.load(rid);
            return referrers(eObject).containsKey(eObject);
        }

        /** The stored objects the object refers to. */
        private List references(EObject eObject)
        {
            List result = new ArrayList();
            for (Iterator it = eObject.eClass().getEAllReferences().iterator(); it.hasNext();)
            {
                EReference reference = (EReference) it.next();
                if (reference.isContainment() || reference.isContainer() || reference.isDerived()
                    || "USED_BY".equals(EcoreUtil.getAnnotation(reference, "XMeta", "dependency")))
                {
                    continue;
                }
                Object value = eObject.eGet(reference);
                List values = reference.isMany() ? (List) value : Collections.singletonList(value);
                for (Iterator v = values.iterator(); v.hasNext();)
                {
                    EObject target = (EObject) v.next();
                    if (target != null && StoredObjects.rid(target) != null && !result.contains(target))
                    {
                        result.add(target);
                    }
                }
            }
            return result;
        }

        /** Each stored object that is referred to, to the list of the objects referring to it. */
        private HashMap referrers(EObject stored)
        {
            HashMap referrers = new HashMap();
            for (Iterator it = StoredObjects.all(stored).iterator(); it.hasNext();)
            {
                EObject eObject = (EObject) it.next();
                for (Iterator r = references(eObject).iterator(); r.hasNext();)
                {
                    Object target = r.next();
                    List list = (List) referrers.get(target);
                    if (list == null)
                    {
                        list = new ArrayList();
                        referrers.put(target, list);
                    }
                    list.add(eObject);
                }
            }
            return referrers;
        }

        private boolean passes(EObject eObject, List filters)
        {
            if (filters == null || filters.isEmpty())
            {
                return true;
            }
            for (Iterator it = filters.iterator(); it.hasNext();)
            {
                if (StoredObjects.isA(eObject, ((ImpactAnalysisFilterInfo) it.next()).getClassName()))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
