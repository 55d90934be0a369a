/*
 * Stand-in for the services tier's impact analysis request: analysis type USES or USED_BY, source
 * rid, recursion, class filters (ImpactAnalysisFilterInfo; null or empty: none), sample paths per
 * target, and whether sample paths leave out the intermediate objects. The context is kept but
 * not used by the stand-in.
 */
package com.ibm.datastage.impactanalysis.service;

import java.util.List;

public class ImpactAnalysisServiceOptions
{
    String analysisType_;
    String context_;
    List filterInfoList_;
    boolean ignoreIntermediateNodes_;
    int maxPathsPerTarget_;
    boolean recurseProjectObjects_;
    String sourceRID_;

    public ImpactAnalysisServiceOptions()
    {
    }

    public void setAnalysisType(String analysisType)
    {
        analysisType_ = analysisType;
    }

    public void setContext(String context)
    {
        context_ = context;
    }

    public void setFilterInfoList(List filterInfoList)
    {
        filterInfoList_ = filterInfoList;
    }

    public void setIgnoreIntermediateNodes(boolean ignoreIntermediateNodes)
    {
        ignoreIntermediateNodes_ = ignoreIntermediateNodes;
    }

    public void setMaxPathsPerTarget(int maxPathsPerTarget)
    {
        maxPathsPerTarget_ = maxPathsPerTarget;
    }

    public void setRecurseProjectObjects(boolean recurseProjectObjects)
    {
        recurseProjectObjects_ = recurseProjectObjects;
    }

    public void setSourceRID(String sourceRID)
    {
        sourceRID_ = sourceRID;
    }
}
