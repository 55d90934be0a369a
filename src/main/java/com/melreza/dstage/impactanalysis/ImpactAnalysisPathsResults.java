/*
 * Collects, per target RID, the list of paths found and whether the path cap was hit, and merges
 * them on request. The two tables are filled by separate setters, so a target may have paths
 * without a flag, or a flag without paths.
 */
package com.melreza.dstage.impactanalysis;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the results of a impact analysis 'getPaths' operation.
 */
public class ImpactAnalysisPathsResults
{
    private Hashtable maxPathLimitExceeded_ = new Hashtable();

    private Hashtable paths_ = new Hashtable();

    public List getAllPaths()
    {
        List results = new ArrayList();

        // Lists are concatenated in the Hashtable's unspecified value order.
        Iterator it = paths_.values().iterator();
        while (it.hasNext())
            results.addAll((List) it.next());

        return results;
    }

    public List getPaths(String targetObjectRID)
    {
        // Returns null for a target that was never set.
        return (List) paths_.get(targetObjectRID);
    }

    public boolean isMaxPathLimitExceeded(String targetObjectRID)
    {
        // The flag must already be set for this target; an unknown RID unboxes null and throws
        // NullPointerException.
        return ((Boolean) maxPathLimitExceeded_.get(targetObjectRID)).booleanValue();
    }

    public boolean isAnyMaxPathLimitExceeded()
    {
        // Stops at the first true flag; with no flags set, the result is false.
        Iterator it = maxPathLimitExceeded_.values().iterator();
        while (it.hasNext())
        {
            if (((Boolean)it.next()).booleanValue())
                return true;
        }
        
        return false;
    }

    public void setPaths(String targetObjectRID, List paths)
    {
        paths_.put(targetObjectRID, paths);
    }

    public void setMaxPathLimitExceeded(String targetObjectRID, boolean maxPathLimitExceeded)
    {
        maxPathLimitExceeded_.put(targetObjectRID, new Boolean(maxPathLimitExceeded));
    }
}
