/*
 * Stand-in for the services tier's impact analysis filter: one entry of the -analysis filter,
 * "<class name>[,...]"; only the class name is used (text after a comma is ignored). A target
 * passes when its class or one of its supertypes has that name.
 */
package com.ibm.datastage.impactanalysis.service;

public class ImpactAnalysisFilterInfo
{
    private String className_;

    public static ImpactAnalysisFilterInfo parseFilterString(String filter) throws ImpactAnalysisException
    {
        String className = filter == null ? "" : filter.split(",")[0].trim();
        if (className.length() == 0)
        {
            throw new ImpactAnalysisException("An impact analysis filter entry must start with a class name: '" + filter + "'");
        }
        ImpactAnalysisFilterInfo filterInfo = new ImpactAnalysisFilterInfo();
        filterInfo.setClassName(className);
        return filterInfo;
    }

    public String getClassName()
    {
        return className_;
    }

    public void setClassName(String className)
    {
        className_ = className;
    }

    public String toString()
    {
        return className_;
    }
}
