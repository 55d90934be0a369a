/*
 * Thin adapter over the AnalysisSummaryBusiness client. The constructor obtains the client from
 * AnalysisSummaryClientFactory, and each query forwards to one client method, turning any
 * exception into an empty string plus a stored message. Construction throws DSException when the
 * factory fails or returns null, so a built instance always holds a client.
 */
package com.melreza.dstage.analyticalsummaryinformation;

import com.melreza.investigate.as.AnalysisSummaryBusiness;
import com.melreza.investigate.as.AnalysisSummaryClientFactory;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

import org.apache.log4j.Logger;

public class AnalyticalSummaryInformationServiceWrapper{
    // ********************************************************************************
    // Data members
    // ********************************************************************************
    private Logger logger_;
    private String lastError_;
    private AnalysisSummaryBusiness summaryInformationService_;


    // ********************************************************************************
    // Constructor
    // ***********+*********************************************************************
    /**
     * Constructor
     * @throws DSException 
     */
    public AnalyticalSummaryInformationServiceWrapper() throws DSException{
        logger_ = Logger.getLogger(getClass().getName());

        // A factory exception is logged with its stack trace and rethrown as a DSException
        // carrying the same message and cause.
        try {
        	summaryInformationService_ = AnalysisSummaryClientFactory.getAnalysisSummaryBusiness();
		} catch (Exception e) {
			logger_.error(e.getLocalizedMessage(), e);
			throw new DSException(e.getLocalizedMessage(), e); 
		}
        // A null client is refused too; lastError_ is set first, but no caller ever receives this
        // instance because the constructor throws.
        if(summaryInformationService_ == null){
        	lastError_ = Messages.getString("AnalyticalSummaryInformation_NoService"); //$NON-NLS-1$
        	throw new DSException(lastError_);
        }
    }

    // ********************************************************************************
    // Public methods
    // ********************************************************************************

    /**
     * The message of the last call's failure, or null when it succeeded.
     */
    public String getLastError(){
        return lastError_;
    }

    public String getAvailSummaryInfo_MetaColumn(){
        // Each method resets lastError_ and returns the service result directly. On any exception
        // it keeps the message and returns ""; getLastError tells an empty result from a failure.
        lastError_ = null;
        
        try {
			return summaryInformationService_.getDataFieldAnalysisMetaData();			
		} catch (Exception e) {
			lastError_ = e.getMessage();
		}

    	return "";
    }	
    
    public String getAvailSummaryInfo_MetaTable(){
        lastError_ = null;
        
        try {
			return summaryInformationService_.getDataCollectionAnalysisMetaData();			
		} catch (Exception e) {
			lastError_ = e.getMessage();
		}
    	
    	return "";
    }


    /**
     * The RID is the data field RID already resolved by the caller; infoToReturn is passed through
     * unchanged, and its meaning is left to the service.
     */
    public String getSummaryInfo_MetaColumn(String dataFieldRID, String infoToReturn){
        lastError_ = null;
        try {
        	return summaryInformationService_.getDataFieldAnalysisData(dataFieldRID, infoToReturn);			
		} catch (Exception e) {
			lastError_ = e.getMessage();		}
        
    	return "";
    }
    
    public String getSummaryInfo_MetaTable(String dataCollectionRID, String infoToReturn){
        lastError_ = null;
        try {
        	return summaryInformationService_.getDataCollectionAnalysisData(dataCollectionRID, infoToReturn);			
		} catch (Exception e) {
			lastError_ = e.getMessage();		
		}
        
        return "";
    }
}
