/*
 * Stand-in for the services tier's impact analysis results: the graph from the source, the
 * target rids (objects reached that pass the filters, in the order found) and sample paths (each
 * an ArrayList of rids from the source to a target, so that a path prints as one row).
 */
package com.ibm.datastage.impactanalysis.service;

import java.util.ArrayList;
import java.util.List;

import com.ibm.datastage.analysis.service.path.AnalysisPath;

public class ImpactAnalysisServiceResults
{
    AnalysisPath analysisPath_;
    List samplePaths_ = new ArrayList();
    List targets_ = new ArrayList();

    ImpactAnalysisServiceResults(AnalysisPath analysisPath)
    {
        analysisPath_ = analysisPath;
    }

    public AnalysisPath getAnalysisPath()
    {
        return analysisPath_;
    }

    public List getSamplePaths()
    {
        return samplePaths_;
    }

    public List getTargets()
    {
        return targets_;
    }
}
