/*
 * Declares the calls for reading analysis summary metadata and per-table or per-column summary
 * data by table identifier, plus namespace access and a check for whether the summary service is
 * available.
 */
package com.melreza.dstage.analyticalsummaryinformation;

import com.melreza.xmeta.exception.XMetaException;

/**
 * In AnalyticalSummaryInformationHelper, failures give "" and the reason is read through getLastError().
 */
public interface IAnalyticalSummaryInformationHelper {

	public String getNameSpace();
	
	public boolean isAnalyticalSummaryServiceInstalled();
	
	public String getLastError();
	
	public String getAvailSummaryInfo_MetaColumn();
	
	public String getAvailSummaryInfo_MetaTable();
	
	/**
	 * The column is found by its table identifier together with its name, so both are needed.
	 */
	public String getSummaryInfo_MetaColumn(String metaTableID, String metaColumnName, String infoToReturn) throws XMetaException, Exception;
	
	public String getSummaryInfo_MetaTable(String metaTableID, String infoToReturn) throws XMetaException, Exception;

	public void setNameSpace(String nameSpace);
}
