/*
 * Stand-in for the services tier's analysis graph: the steps an impact analysis took from its
 * source, as rid to the rids reached from it (in analysis direction, each step once).
 */
package com.ibm.datastage.analysis.service.path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnalysisPath
{
    private String sourceRid_;
    private HashMap steps_ = new HashMap();

    public AnalysisPath(String sourceRid)
    {
        sourceRid_ = sourceRid;
    }

    public String getSourceRid()
    {
        return sourceRid_;
    }

    public void addStep(String fromRid, String toRid)
    {
        List next = (List) steps_.get(fromRid);
        if (next == null)
        {
            next = new ArrayList();
            steps_.put(fromRid, next);
        }
        if (!next.contains(toRid))
        {
            next.add(toRid);
        }
    }

    /** The rids reached in one step from that rid; empty when none. */
    public List getNextRids(String rid)
    {
        List next = (List) steps_.get(rid);
        return next == null ? new ArrayList() : next;
    }
}
