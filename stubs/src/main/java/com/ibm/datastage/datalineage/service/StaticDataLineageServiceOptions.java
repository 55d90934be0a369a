/*
 * Stand-in for the services tier's static data lineage request: analysis type FIND_SOURCES or
 * FIND_TARGETS, the column rid, and the names of the jobs and of the containers whose columns
 * the results are limited to (null or empty: no limit).
 */
package com.ibm.datastage.datalineage.service;

import java.util.List;

public class StaticDataLineageServiceOptions
{
    String analysisType_;
    List filterContainerNames_;
    List filterJobNames_;
    String columnRID_;

    public StaticDataLineageServiceOptions()
    {
    }

    public void setAnalysisType(String analysisType)
    {
        analysisType_ = analysisType;
    }

    public void setFilterContainerNames(List filterContainerNames)
    {
        filterContainerNames_ = filterContainerNames;
    }

    public void setFilterJobNames(List filterJobNames)
    {
        filterJobNames_ = filterJobNames;
    }

    public void setColumnRID(String columnRID)
    {
        columnRID_ = columnRID;
    }
}
