/*
 * Stores, per source RID, the analysis path, sample paths and targets of a 'uses' or 'used by'
 * run, all three filled together by setResults. Single-source getters return null for an unknown
 * RID. The getAll methods merge every source's lists in the Hashtable's unspecified order, so a
 * target reached from two sources appears twice.
 */
package com.melreza.dstage.impactanalysis;

import com.ibm.datastage.analysis.service.path.AnalysisPath;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the results of a impact analysis 'uses' or 'used by' operation.
 */
public class ImpactAnalysisResults
{
    private Hashtable analysisPaths_ = new Hashtable();

    private Hashtable samplePaths_ = new Hashtable();

    private Hashtable targets_ = new Hashtable();

    public List getAllSamplePaths()
    {
        List results = new ArrayList();

        Iterator it = samplePaths_.values().iterator();
        while (it.hasNext())
            results.addAll((List) it.next());

        return results;
    }

    public List getAllTargets()
    {
        List results = new ArrayList();

        Iterator it = targets_.values().iterator();
        while (it.hasNext())
            results.addAll((List) it.next());

        return results;
    }

    public AnalysisPath getAnalysisPath(String sourceObjectRID)
    {
        return (AnalysisPath) analysisPaths_.get(sourceObjectRID);
    }

    public List getSamplePaths(String sourceObjectRID)
    {
        return (List) samplePaths_.get(sourceObjectRID);
    }

    public List getTargets(String sourceObjectRID)
    {
        return (List) targets_.get(sourceObjectRID);
    }

    /**
     * Hashtable rejects null, so all four arguments must be non-null; a null argument partway
     * leaves the tables before it updated and the rest not. Calling again with the same RID
     * replaces all three entries.
     */
    public void setResults(String sourceObjectRID, AnalysisPath analysisPath, List samplePaths, List targets)
    {
        analysisPaths_.put(sourceObjectRID, analysisPath);
        samplePaths_.put(sourceObjectRID, samplePaths);
        targets_.put(sourceObjectRID, targets);
    }

}
