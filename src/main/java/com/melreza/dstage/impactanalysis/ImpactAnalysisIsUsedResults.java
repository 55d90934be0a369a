/*
 * Records, per source RID, whether the object is used, and lists the used ones.
 */
package com.melreza.dstage.impactanalysis;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stores the results of a impact analysis 'isUsed' operation.
 */
public class ImpactAnalysisIsUsedResults
{
    private Hashtable isUsed_ = new Hashtable();

    public ArrayList getAllObjectsUsed()
    {
        String sourceObjectRID;

        ArrayList results = new ArrayList();

        // The order follows the Hashtable's key iteration, which is unspecified.
        Iterator it = isUsed_.keySet().iterator();
        while (it.hasNext())
        {
            sourceObjectRID = (String) it.next();
            if (isObjectUsed(sourceObjectRID))
                results.add(sourceObjectRID);
        }

        return results;
    }

    public boolean isObjectUsed(String sourceObjectRID)
    {
        // Only RIDs already passed to setObjectUsed may be asked about; for an unknown RID, get
        // returns null and unboxing throws NullPointerException.
        return ((Boolean) isUsed_.get(sourceObjectRID)).booleanValue();
    }

    public void setObjectUsed(String sourceObjectRID, boolean isUsed)
    {
        // Hashtable rejects a null RID with NullPointerException; setting the same RID again
        // replaces its flag.
        isUsed_.put(sourceObjectRID, new Boolean(isUsed));
    }

}
