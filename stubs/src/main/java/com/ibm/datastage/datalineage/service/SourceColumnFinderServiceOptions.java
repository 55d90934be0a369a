/*
 * Stand-in for the services tier's source column finder request: the rid of the job or container
 * whose columns are traced, and filter ids by class name. With filters, only the columns that
 * are, or lie inside, an object of a named class (or subclass) whose rid or Name is one of that
 * class's ids are traced.
 */
package com.ibm.datastage.datalineage.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceColumnFinderServiceOptions
{
    private HashMap filterIds_ = new HashMap();
    private String rootContainerRid_;

    public SourceColumnFinderServiceOptions()
    {
    }

    /** Class name to the List of its ids. */
    public Map getAllFilterIds()
    {
        return filterIds_;
    }

    public String getRootContainerRid()
    {
        return rootContainerRid_;
    }

    public void clearFilterIds()
    {
        filterIds_.clear();
    }

    public void addFilterId(String className, String id)
    {
        List ids = (List) filterIds_.get(className);
        if (ids == null)
        {
            ids = new ArrayList();
            filterIds_.put(className, ids);
        }
        ids.add(id);
    }

    public void setRootContainerRid(String rootContainerRid)
    {
        rootContainerRid_ = rootContainerRid;
    }
}
