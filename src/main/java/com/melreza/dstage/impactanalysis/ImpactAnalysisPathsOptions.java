/*
 * Holds a 'getPaths' request: one source RID, the target RIDs, a cap on paths and, optionally, the
 * ImpactAnalysisResults of an earlier uses or used-by run, and describes itself as text for
 * logging.
 */
package com.melreza.dstage.impactanalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Options for storing the source and possible target rid's of objects for an impact analysis 'getPaths' operation.
 */
public class ImpactAnalysisPathsOptions
{
    private ImpactAnalysisResults impactAnalysisResults_;
    
    /**
     * Default cap of 10000 paths; there is no reset, so the value holds until setMaxPathLimit is
     * called.
     */
    private int maxPathLimit_ = 10000;

    private String sourceRID_;

    /**
     * Null until one of the setters runs; toString needs it set, since iterating null throws
     * NullPointerException.
     */
    private ArrayList targetRIDs_;

    public static final String SEPARATOR_TARGETRID = "|"; //$NON-NLS-1$

    public ImpactAnalysisResults getImpactAnalysisResults()
    {
        return impactAnalysisResults_;
    }

    public int getMaxPathLimit()
    {
        return maxPathLimit_;
    }

    public String getSourceRID()
    {
        return sourceRID_;
    }

    public ArrayList getTargetRIDs()
    {
        return targetRIDs_;
    }

    public void setImpactAnalysisResults(ImpactAnalysisResults impactAnalysisResults)
    {
        impactAnalysisResults_ = impactAnalysisResults;
    }
    
    public void setMaxPathLimit(int maxPathLimit)
    {
        maxPathLimit_ = maxPathLimit;
    }
    
    public void setSourceRID(String sourceRID)
    {
        sourceRID_ = sourceRID;
    }

    public void setTargetRIDs(ArrayList targetRIDs)
    {
        targetRIDs_ = targetRIDs;
    }

    public void setTargetRIDsAsString(String targetRIDs)
    {
        // Pipe split as in the other options classes: "t1|t2" gives [t1, t2].
        setTargetRIDs(new ArrayList(Arrays.asList(targetRIDs.split("\\" + SEPARATOR_TARGETRID)))); //$NON-NLS-1$
    }

    public String toString()
    {
        String targetRids = ""; //$NON-NLS-1$
        Iterator it = targetRIDs_.iterator();
        while (it.hasNext())
        {
            if (targetRids.length() == 0)
                targetRids = (String) it.next();
            else
                targetRids += ", " + (String) it.next(); //$NON-NLS-1$
        }

        // Example: source s, targets [t1, t2] and the default cap give "Path from 's' to 't1, t2'
        // (max of 10000)".
        return "Path from '" + sourceRID_ + "' to '" + targetRids + "' (max of " + maxPathLimit_ + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

}
