/*
 * Holds the source RIDs for an 'is used' impact analysis, settable as a list or as one
 * pipe-separated string, and renders them as text for logging.
 */
package com.melreza.dstage.impactanalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Options for an impact analysis 'isUsed' operation.
 */
public class ImpactAnalysisIsUsedOptions
{
    private ArrayList sourceRIDs_ = new ArrayList();

    public static final String SEPARATOR_SOURCERID = "|"; //$NON-NLS-1$

    public ArrayList getSourceRIDs()
    {
        return sourceRIDs_;
    }

    public void setSourceRIDs(ArrayList sourceRIDs)
    {
        sourceRIDs_ = sourceRIDs;
    }

    public void setSourceRIDsAsString(String sourceRIDs)
    {
        // The pipe is escaped because split takes a regex: "a|b|c" gives [a, b, c]. A null string
        // throws NullPointerException, and trailing empty entries are dropped.
        setSourceRIDs(new ArrayList(Arrays.asList(sourceRIDs.split("\\" + SEPARATOR_SOURCERID)))); //$NON-NLS-1$
    }

    public String toString()
    {
        String options;

        options = ""; //$NON-NLS-1$
        options += "Type 'IS_USED'" + "  "; //$NON-NLS-1$ //$NON-NLS-2$

        String sourceRids = ""; //$NON-NLS-1$
        Iterator it = sourceRIDs_.iterator();
        while (it.hasNext())
        {
            // Joins with ", " but tests the built length, so leading empty RIDs vanish: ["", "x"]
            // gives 'x'.
            if (sourceRids.length() == 0)
                sourceRids = (String) it.next();
            else
                sourceRids += ", " + (String) it.next(); //$NON-NLS-1$
        }
        options += "Source RIDs '" + sourceRids + "'   "; //$NON-NLS-1$ //$NON-NLS-2$

        return options;
    }
}
