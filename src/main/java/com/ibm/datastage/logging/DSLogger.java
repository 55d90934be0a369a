package com.ibm.datastage.logging;

import com.melreza.dstage.proxies.NewRepos;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.mapping.MappingException;

/**
 * DataStage-specific logging, delegating to NewRepos trace mechanisms
 **/
public class DSLogger implements IDSLogger {
	
	
	/**
	 * Initialises logging with specified trace path 
	 *
	 * @param String tracePath the path for log files
	 *
	 * @return boolean true if successful
	 *
	 * @exception Exception generic exception
	 * @exception MappingException if a problem occurs working with legacy mappings
	 * @exception DSException if another error occurs
	 **/
	public boolean Init(String  tracePath) throws Exception, MappingException, DSException {
		// This class holds no state of its own. Every instance calls the same static NewRepos
		// entry points.
		return NewRepos.InitLog(tracePath);
	}
	
	
	/**
	 * Logs start of method for spying purposes
	 *
	 * @param String className the full class name of the method being called
	 * @param String methodName the name of the method begin called
	 * @param String inputData a string representation of the method call
	 **/
	public void spyBegin(String className, String methodName, String inputData) {
		// The spy calls pair up for each traced method: spyBegin on entry, then either spyReturns
		// or spyCaught.
		NewRepos.spyBegin_(className, methodName, inputData);
	}
	
	/**
	 * Logs end of method for spying purposes (all went well)
	 *
	 * @param String className the full class name of the method being called
	 * @param String methodName the name of the method begin called
	 * @param String outputData a string representation of the output data
	 **/
	public void spyReturns(String className, String methodName, String outputData) {
		NewRepos.spyReturns_(className, methodName, outputData);
	}
	
	/**
	 * Logs exception during method execution (for spying / tracing)
	 *
	 * @param String className the full class name of the method being called
	 * @param String methodName the name of the method begin called
	 * @param String exceptionInfo information about the exception
	 **/
	public void spyCaught(String className, String methodName, String exceptionInfo) {
		NewRepos.spyCaught_(className, methodName, exceptionInfo);
	}
	
	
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
			throws Exception {
		// The exception is optional and is passed on as an Object without any type check here.
		NewRepos.log(level, sourceInfo, message, javaException);
	}
	
	
	/**
	 * Returns true if debug statements should be logged
	 *
	 * @return boolean true if debug statements should be logged
	 **/
	public boolean isDebugEnabled() {
		// Callers can check this before building a costly debug message.
		return NewRepos.isDebugEnabled_();
	}
	
	/**
	 * Returns true if informational messages should be logged
	 *
	 * @return boolean true if informational messages should be logged
	 **/
	public boolean isInfoEnabled() {
		// Callers can check this before building an informational message.
		return NewRepos.isInfoEnabled_();
	}
	
	
} // end DSLogger
