/*
 * Stand-in for the services tier's impact analysis path processor: the linear paths (ArrayLists
 * of rids, no rid twice) from an analysis graph's source to one target.
 */
package com.ibm.datastage.impactanalysis.service.path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.datastage.analysis.service.path.AnalysisPath;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisException;

public class ImpactAnalysisPathProcessor
{
    public ImpactAnalysisPathProcessor()
    {
    }

    /** At most maxPaths paths, found depth first; empty when the target is not reached. */
    public List getLinearPathsToTarget(AnalysisPath graph, String targetRid, int maxPaths) throws ImpactAnalysisException
    {
        if (graph == null)
        {
            throw new ImpactAnalysisException("No analysis graph for the paths to " + targetRid);
        }
        List paths = new ArrayList();
        ArrayList path = new ArrayList();
        path.add(graph.getSourceRid());
        walk(graph, path, targetRid, maxPaths, paths);
        return paths;
    }

    private void walk(AnalysisPath graph, ArrayList path, String targetRid, int maxPaths, List paths)
    {
        for (Iterator it = graph.getNextRids((String) path.get(path.size() - 1)).iterator(); it.hasNext() && paths.size() < maxPaths;)
        {
            String next = (String) it.next();
            if (path.contains(next))
            {
                continue;
            }
            path.add(next);
            if (next.equals(targetRid))
            {
                paths.add(new ArrayList(path));
            }
            else
            {
                walk(graph, path, targetRid, maxPaths, paths);
            }
            path.remove(path.size() - 1);
        }
    }
}
