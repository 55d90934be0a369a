/*
 * Holds the parameters of a 'uses' or 'used by' impact analysis: type, context, type filters,
 * source RIDs, path limit and traversal flags. The constructor calls reset, which sets all seven
 * fields to their defaults, so a new instance and a reset one have the same content. The *AsString
 * setters turn pipe-separated text into lists, and the filter setter also parses each entry and
 * maps its class name to the persistent form. toString renders every field except the path limit,
 * for logging.
 */
package com.melreza.dstage.impactanalysis;

import com.ibm.datastage.impactanalysis.service.ImpactAnalysisException;
import com.ibm.datastage.impactanalysis.service.ImpactAnalysisFilterInfo;
import com.ibm.datastage.mapping.util.ClassNameMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Options for an impact analysis 'uses' or 'used by' operation.
 */
public class ImpactAnalysisOptions
{
    private String analysisContext_;

    /**
     * ANALYSIS_USES and ANALYSIS_USED_BY are the named values, but the setter accepts any string
     * and reset sets "".
     */
    private String analysisType_;

    /**
     * Holds ImpactAnalysisFilterInfo entries, or null; toString skips it when null.
     */
    private List filterInfoList_;

    private boolean ignoreIntermediateNodes_;

    private int maxPathsPerTarget_;

    private boolean recurseProjectObjects_ = true;

    private List sourceRIDs_;

    public static final String ANALYSIS_USES = "USES"; //$NON-NLS-1$

    public static final String ANALYSIS_USED_BY = "USED_BY"; //$NON-NLS-1$

    public static final String SEPARATOR_FILTERCLASS = "|"; //$NON-NLS-1$

    public static final String SEPARATOR_SOURCERID = "|"; //$NON-NLS-1$

    public ImpactAnalysisOptions()
    {
        reset();
    }

    public String getAnalysisType()
    {
        return analysisType_;
    }

    public String getContext()
    {
        return analysisContext_;
    }

    public List getFilterInfoList()
    {
        return filterInfoList_;
    }

    public boolean getRecurseProjectObjects()
    {
        return recurseProjectObjects_;
    }

    public boolean getIgnoreIntermediateNodes()
    {
        return ignoreIntermediateNodes_;
    }

    public int getMaxPathsPerTarget()
    {
        return maxPathsPerTarget_;
    }

    public List getSourceRIDs()
    {
        return sourceRIDs_;
    }

    public void reset()
    {
        // Defaults: recursion on, no source RIDs, no filter, empty type and context, 3 paths per
        // target, intermediate nodes kept. A new empty list is created rather than the old one
        // cleared, so a list handed out earlier by getSourceRIDs keeps its contents.
        recurseProjectObjects_ = true;
        sourceRIDs_ = new ArrayList();
        filterInfoList_ = null; // by default, don't do type filtering
        analysisType_ = ""; //$NON-NLS-1$
        analysisContext_ = ""; //$NON-NLS-1$
        maxPathsPerTarget_ = 3;
        ignoreIntermediateNodes_ = false;
    }

    public void setAnalysisType(String analysisType)
    {
        analysisType_ = analysisType;
    }

    public void setContext(String context)
    {
        analysisContext_ = context;
    }

    public void setFilterInfoList(List filterInfoList)
    {
        filterInfoList_ = filterInfoList;
    }

    public void setFilterInfoAsString(String filterClasses) throws ImpactAnalysisException
    {
        ArrayList filterList = null;

        // Null or empty text leaves filterList null, which clears any filter set before.
        if (filterClasses != null && filterClasses.length() > 0)
        {
            // Each pipe-separated entry becomes one filter; "A|B" yields two entries, each parsed
            // separately.
            ArrayList editServTypes = new ArrayList(Arrays.asList(filterClasses.split("\\" + SEPARATOR_FILTERCLASS))); //$NON-NLS-1$
            if (editServTypes != null)
            {
                ClassNameMapper classNameMapper = new ClassNameMapper();
                
                filterList = new ArrayList();
                Iterator it = editServTypes.iterator();
                while (it.hasNext())
                {
                    ImpactAnalysisFilterInfo filterInfo = ImpactAnalysisFilterInfo.parseFilterString((String)it.next());
                    
                    // We store the 'persistent' values of the classNames
                    filterInfo.setClassName(classNameMapper.toPersistent(filterInfo.getClassName()));

                    filterList.add(filterInfo);
                }
            }
        }
        
        // The list is stored only after every entry has parsed, so an ImpactAnalysisException from
        // parsing or mapping leaves the previous filters in place.
        setFilterInfoList(filterList);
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

    /**
     * Takes an ArrayList, a narrower type than the List the getter returns; the list is stored
     * rather than copied, so later changes by the caller show here.
     */
    public void setSourceRIDs(ArrayList sourceRIDs)
    {
        sourceRIDs_ = sourceRIDs;
    }

    public void setSourceRIDsAsString(String sourceRIDs)
    {
        // Same regex escape as the other *AsString setters: "r1|r2" gives [r1, r2].
        setSourceRIDs(new ArrayList(Arrays.asList(sourceRIDs.split("\\" + SEPARATOR_SOURCERID)))); //$NON-NLS-1$
    }

    public String toString()
    {
        String options;

        options = ""; //$NON-NLS-1$
        // Example: type USES, with all other values at their defaults, gives "Type 'USES'  Context
        // ''  IgnoreIntermediateNodes 'false'  RecurseProjectObjects 'true'  Types ''   Source
        // RIDs ''   ".
        options += "Type '" + analysisType_ + "'  "; //$NON-NLS-1$ //$NON-NLS-2$
        options += "Context '" + analysisContext_ + "'  "; //$NON-NLS-1$ //$NON-NLS-2$
        options += "IgnoreIntermediateNodes '" + ignoreIntermediateNodes_ + "'  "; //$NON-NLS-1$ //$NON-NLS-2$
        options += "RecurseProjectObjects '" + recurseProjectObjects_ + "'  "; //$NON-NLS-1$ //$NON-NLS-2$
        
        String types = ""; //$NON-NLS-1$
        if (filterInfoList_ != null)
        {
            Iterator it = filterInfoList_.iterator();
            while (it.hasNext())
            {
                if (types.length() == 0)
                    types = ((ImpactAnalysisFilterInfo)it.next()).toString();
                else
                    types += ", " + ((ImpactAnalysisFilterInfo)it.next()).toString(); //$NON-NLS-1$
            }
        }
        options += "Types '" + types + "'   "; //$NON-NLS-1$ //$NON-NLS-2$

        String sourceRids = ""; //$NON-NLS-1$
        Iterator it = sourceRIDs_.iterator();
        while (it.hasNext())
        {
            if (sourceRids.length() == 0)
                sourceRids = (String) it.next();
            else
                sourceRids += ", " + (String) it.next(); //$NON-NLS-1$
        }
        options += "Source RIDs '" + sourceRids + "'   "; //$NON-NLS-1$ //$NON-NLS-2$

        return options;
    }

}
