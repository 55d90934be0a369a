package com.ibm.datastage.logging;

import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.mapping.MappingException;

/**
 * Interface for DataStage logging 
 * 
 **/
public interface IDSLogger {
	

	/**
	 * Initialises logging.
	 *
	 * @param String tracePath the path for the logs 
	 * @return boolean true if successful
	 *
	 * @exception Exception generic exception
	 * @exception MappingException if a problem occurs working with legacy mappings
	 * @exception DSException if another error occurs
	 **/
	public boolean Init(String  tracePath) throws Exception, MappingException, DSException;
	
	
	/**
	 * Logs start of method for spying purposes
	 *
	 * @param String className the full class name of the method being called
	 * @param String methodName the name of the method begin called
	 * @param String inputData a string representation of the method call
	 **/
	public void spyBegin(String className, String methodName, String inputData);
	
	
	/**
	 * Logs end of method for spying purposes (all went well)
	 *
	 * @param String className the full class name of the method being called
	 * @param String methodName the name of the method begin called
	 * @param String outputData a string representation of the output data
	 **/
	public void spyReturns(String className, String methodName, String outputData);
	
	/**
	 * Logs exception during method execution (for spying / tracing)
	 *
	 * @param String className the full class name of the method being called
	 * @param String methodName the name of the method begin called
	 * @param String exceptionInfo information about the exception
	 **/
	public void spyCaught(String className, String methodName, String exceptionInfo);
	
	/**
	 * Logs message at the specified level. 
	 *
	 * @param String level the log level
	 * @param String sourceInfo source information, e.g. servlet, client, etc.
	 * @param String message the main message
	 * @param Object javaException optional exception to report
	 *
	 * @exception Exception generic exception 
	 **/
	public void logMessage(String level, String sourceInfo, String message, Object javaException) 
			throws Exception;
	
	/**
	 * Returns true if debug statements should be logged
	 *
	 * @return boolean true if debug statements should be logged
	 **/
	public boolean isDebugEnabled();
	
	/** 
	 * Returns true if informational messages should be logged
	 *
	 * @return boolean true if informational messages should be logged
	 **/
	public boolean isInfoEnabled();
	
	
} // end IDSLogger
