/*
 * Gives callers analytical summary metadata and per-table or per-column summary data, returning ""
 * on any failure and keeping a message to read through getLastError. The constructor tries once to
 * build an AnalyticalSummaryInformationServiceWrapper. If that fails, the wrapper stays null and
 * every query returns "" with the not-defined message. The two per-object queries first turn a
 * table ID (and column name) into a repository RID through the IDataCollectionQueryHelper, then
 * pass that RID to the wrapper. lastError_ is reset at the start of each query, so getLastError
 * must be read right after the call it describes.
 */
package com.melreza.dstage.analyticalsummaryinformation;

import com.melreza.dstage.proxies.util.IDataCollectionQueryHelper;
import com.melreza.xmeta.exception.XMetaException;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.ReposObjectDetails;

import org.apache.log4j.Logger;

public class AnalyticalSummaryInformationHelper implements IAnalyticalSummaryInformationHelper {
    // ********************************************************************************
    // Data members
    // ********************************************************************************
    private IDataCollectionQueryHelper dataCollectionHelper_;
    private Logger logger_;
    /**
     * Message of the most recent query's failure, or null after a success; shared by all query
     * methods and overwritten by each one.
     */
    private String lastError_;

    // ********************************************************************************
    /** Wraps and makes use of the AnalyticalSummaryInformation services */
    private AnalyticalSummaryInformationServiceWrapper serviceWrapper_;

    // ********************************************************************************
    // Constructor
    // ***********+*********************************************************************

    /**
     * Constructor
     */
    public AnalyticalSummaryInformationHelper(IDataCollectionQueryHelper dataCollectionHelper){
        dataCollectionHelper_ = dataCollectionHelper;

        logger_ = Logger.getLogger(getClass().getName());

        // An Error or a DSException from the wrapper's constructor is only logged at info level;
        // serviceWrapper_ then stays null, which is exactly what
        // isAnalyticalSummaryServiceInstalled tests.
        try{
            serviceWrapper_ = new AnalyticalSummaryInformationServiceWrapper();
            logger_.info(Messages.getString("AnalyticalSummaryInformation_ServiceOK")); //$NON-NLS-1$
        }catch (Error e){
            logger_.info(Messages.getString("AnalyticalSummaryInformation_NoServiceDefn")); //$NON-NLS-1$
        }catch (DSException e){
            logger_.info(Messages.getString("AnalyticalSummaryInformation_NoService")); //$NON-NLS-1$
        }
    }

    // ********************************************************************************
    // Public properties
    // ********************************************************************************
    public String getAvailSummaryInfo_MetaColumn(){
        lastError_ = null;

        // Call to the service layer to get the MetaData
         if(!isAnalyticalSummaryServiceInstalled()){
        	lastError_ = Messages.getString("AnalyticalSummaryInformation_NoServiceDefn"); //$NON-NLS-1$
        	return "";
        }
        	
        String column_MetaData = serviceWrapper_.getAvailSummaryInfo_MetaColumn();
        // The wrapper returns "" with a non-null error on failure, so the error decides success,
        // not the string; an empty result with a null error is passed through as a real answer.
        lastError_ = serviceWrapper_.getLastError();

        if(lastError_ != null){
        	logger_.error(lastError_);
        	return "";
        }
        
        return column_MetaData;
    }
    
    // ********************************************************************************
    public String getAvailSummaryInfo_MetaTable(){
        lastError_ = null;

        // Call to the service layer to get the MetaData
        if(!isAnalyticalSummaryServiceInstalled()){
        	lastError_ = Messages.getString("AnalyticalSummaryInformation_NoServiceDefn"); //$NON-NLS-1$
        	return "";
        }
        	
        String table_MetaData = serviceWrapper_.getAvailSummaryInfo_MetaTable();
        lastError_ = serviceWrapper_.getLastError();
        
        if(lastError_ != null){
        	logger_.error(lastError_);
        	return "";
        }
        
        return table_MetaData;
    }

    // ********************************************************************************
    public  String getLastError(){
    	// Maps the null of a successful call, or of no call yet, to "", so callers test for
    	// failure with length() == 0 rather than for null.
    	return (lastError_==null) ? "": lastError_;
    }    

    // ********************************************************************************
    public String getSummaryInfo_MetaColumn(String metaTableID, String metaColumn, String infoToReturn) throws XMetaException, Exception{
        lastError_ = null;

        // Check to see if the service is configured
        if(!isAnalyticalSummaryServiceInstalled()){
        	lastError_ = Messages.getString("AnalyticalSummaryInformation_NoServiceDefn"); //$NON-NLS-1$
        	return "";
        }

        // Get the data field details
        ReposObjectDetails dataFieldDetails = null;		
		// A lookup exception is caught and its message kept in lastError_; dataFieldDetails stays
		// null, so the next check returns "" without logging that error at error level.
		try {
			dataFieldDetails = dataCollectionHelper_.getColumnRelationshipDetails(metaTableID,metaColumn);			
		} catch (Exception e) {
			lastError_ = e.getMessage();
		}
        
     	// A null result with no exception means the column has no associated data field;
     	// lastError_ stays null, so the caller sees an empty but successful answer.
     	if(dataFieldDetails == null){
     		logger_.debug("No associated DataField for " + metaTableID + "." + metaColumn);
            return "";
        }        
            
     	logger_.debug("Associated DataField RID for " + metaTableID + "." + metaColumn + " = '" + dataFieldDetails.rid_ + "'");
        
        // Call to the service with the DataField RID
        String columnSummaryInfo 
        	= serviceWrapper_.getSummaryInfo_MetaColumn(dataFieldDetails.rid_, infoToReturn);
        lastError_ = serviceWrapper_.getLastError();
        
        if(lastError_ != null){
        	logger_.error(lastError_);
        	return "";
        }
        return columnSummaryInfo;
    }

    // ********************************************************************************
    public String getSummaryInfo_MetaTable(String metaTableID, String infoToReturn) throws XMetaException, Exception{
        lastError_ = null;

        // Check to see if the service is configured
        if(!isAnalyticalSummaryServiceInstalled()){
        	lastError_ = Messages.getString("AnalyticalSummaryInformation_NoServiceDefn"); //$NON-NLS-1$
        	return "";
        }

        // Get the data Collection details
        ReposObjectDetails dataCollectionDetails = null;		
		// Same pattern as the column query: a thrown lookup keeps its message in lastError_ and
		// falls through to the null check below, which returns "".
		try {
			dataCollectionDetails = dataCollectionHelper_.getTableDefinitionRelationshipDetails(metaTableID);			
		} catch (Exception e) {
			lastError_ = e.getMessage();
		}
        
     	// With no data collection found and no exception, the call counts as a success with an
     	// empty result.
     	if(dataCollectionDetails == null){
     		logger_.debug("No associated DataCollection for " + metaTableID);
            return "";
        }        
            
     	logger_.debug("Associated DataCollection RID for " + metaTableID + " = '" + dataCollectionDetails.rid_ + "'");
        
        // Call to the service with the DataCollection RID
        String tableSummaryInfo 
        	= serviceWrapper_.getSummaryInfo_MetaTable(dataCollectionDetails.rid_, infoToReturn);
        lastError_ = serviceWrapper_.getLastError();
        
        if(lastError_ != null){
        	logger_.error(lastError_);
        	return "";
        }
        return tableSummaryInfo;
    }
    
    // ********************************************************************************
    /**
     * @return true if the AnalysisSummaryInformation service can be used
     */
    public boolean isAnalyticalSummaryServiceInstalled(){
        // True only when the constructor built the wrapper; it cannot change afterwards, since
        // serviceWrapper_ is assigned nowhere else.
        return serviceWrapper_ != null;
    }
    // ********************************************************************************
    public String getNameSpace(){
    	// Delegates to the query helper rather than keeping a copy, so the value is whatever that
    	// helper currently holds.
    	return dataCollectionHelper_.getNameSpace();
    }
    
    // ********************************************************************************
    public void setNameSpace(String nameSpace){
    	dataCollectionHelper_.setNameSpace(nameSpace);
    }


}
