/*
 * Stand-in for the services tier's analysis summary service: the summary items available for
 * data fields and data collections, and their values for one stored object.
 */
package com.melreza.investigate.as;

public interface AnalysisSummaryBusiness
{
    String getDataFieldAnalysisMetaData() throws Exception;

    String getDataCollectionAnalysisMetaData() throws Exception;

    String getDataFieldAnalysisData(String dataFieldRid, String infoToReturn) throws Exception;

    String getDataCollectionAnalysisData(String dataCollectionRid, String infoToReturn) throws Exception;
}
