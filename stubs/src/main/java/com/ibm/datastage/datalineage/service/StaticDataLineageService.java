/*
 * Stand-in for the services tier's static data lineage service: the source or target columns of
 * a column, and the source columns of every column of a job or container.
 */
package com.ibm.datastage.datalineage.service;

import java.rmi.RemoteException;
import java.util.List;

import com.ibm.datastage.analysis.service.AnalysisException;

public interface StaticDataLineageService
{
    List performAnalysis(StaticDataLineageServiceOptions options) throws AnalysisException, RemoteException;

    SourceColumnFinderResults findSourceColumns(SourceColumnFinderServiceOptions options) throws AnalysisException, RemoteException;
}
