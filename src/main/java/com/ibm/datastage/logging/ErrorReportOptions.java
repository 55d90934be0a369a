package com.ibm.datastage.logging;

/**
 * Options for generating an error report. 
 **/
public class ErrorReportOptions {
	
	/** 
	 * Constructor 
	 **/
	public ErrorReportOptions() {
		return;
	}
	
	/**
	 * Asserts that the options are valid
	 *
	 * @exception ReportPathnameMissingException if the report path name is missing 
	 **/
	public void assertOptionsValid() 
			throws ReportPathnameMissingException { 
		
		// Only the report pathname is required, and an empty string passes this check.
		// Description, details, file names and node path may all be null.
		if ( reportPathname_ == null ) {
			throw new ReportPathnameMissingException ();
		}
	}
	
	/**
	 * Gets the description for the error report 
	 *
	 * @return String the error report description
	 **/
	public String getDescription() {
		// A null or empty description means the report gets no Description.txt entry.
		return description_;
	}
	
	/**
	 * Sets the description for the error report 
	 *
	 * @param String description the error report description
	 **/
	public void setDescription(String description ) {
		description_ = description;
	}
	
	/**
	 * Gets the report details  
	 *
	 * @return String the report details
	 **/
	public String getDetails() {
		return details_;
	}
	
	
	/**
	 * Sets the report details  
	 *
	 * @param String details
	 **/
	public void setDetails(String details ) {
		details_ = details;
	}
	
	/**
	 * Gets the name of the log file. 
	 *
	 * @return String the name of the log file
	 **/
	public String getLogFile( ) {
		// The generator adds this file, and the spy trace file, to the report without checking
		// them first.
		return logFile_;
	}
	
	/**
	 * Sets the name of the log file. 
	 *
	 * @param String logFile name of the log file
	 **/
	public void setLogFile(String logFile ) {
		logFile_ = logFile;
	}
	
	/**
	 * Gets the pathname of the error report file to generate. 
	 *
	 * @return String pathname of the error report file to generate
	 **/
	public String getReportPathname( ) {
		return reportPathname_;
	}
	
	
	/**
	 * Sets the pathname of the error report file to generate. 
	 *
	 * @param String reportName pathname of the error report file to generate
	 **/
	public void setReportPathname(String  reportName) {
		reportPathname_ = reportName ;
	}
	
	/**
	 * Gets the name of the spy trace file 
	 *
	 * @return String the name of the spy trace file
	 **/
	public String getSpyTraceFile( ) {
		return spyTraceFile_;
	}
	
	/**
	 * Sets the name of the spy trace file 
	 *
	 * @param String spyTraceFile the name of the spy trace file to set
	 **/
	public void setSpyTraceFile(String spyTraceFile ) {
		spyTraceFile_ = spyTraceFile;
	}
	
	
	/**
	 * Gets the ASB node path
	 *
	 * @return String the ASB node path
	 **/
	public String getAsbNodePath() {
		// When this is null, the generator leaves Version.xml out of the report.
		return asbNodePath_;
	}
	
	/**
	 * Sets the ASB node path 
	 *
	 * @param String asbNodePath the ASB node path 
	 **/
	public void setAsbNodePath(String asbNodePath) {
		asbNodePath_ = asbNodePath;
	}
	
	/**
	 * Description for the error report 
	 **/
	private String					description_;
	
	/**
	 * Details for the report 
	 **/
	private String					details_;
	
	/**
	 * Log file
	 **/
	private String					logFile_;
	
	
	/**
	 * Path of the error report
	 **/
	private String					reportPathname_;
	
	/**
	 * Spy trace file 
	 **/
	private String					spyTraceFile_;
	
	/**
	 * Node path 
	 **/
	private String					asbNodePath_;
	
} // errorReportOptions
