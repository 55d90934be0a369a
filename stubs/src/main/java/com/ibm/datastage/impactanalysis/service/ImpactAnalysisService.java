/*
 * Stand-in for the services tier's impact analysis service: what a stored object uses, what uses
 * it, and whether anything uses it.
 */
package com.ibm.datastage.impactanalysis.service;

import java.rmi.RemoteException;

import com.ibm.datastage.analysis.service.AnalysisException;

public interface ImpactAnalysisService
{
    ImpactAnalysisServiceResults performAnalysis(ImpactAnalysisServiceOptions options) throws AnalysisException, RemoteException;

    boolean isUsed(String rid) throws AnalysisException, RemoteException;
}
