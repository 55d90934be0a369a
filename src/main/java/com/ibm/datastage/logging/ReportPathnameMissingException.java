package com.ibm.datastage.logging;

/**
 * Exception type thrown when an error report cannot be generated due
 * to a missing report pathname
 **/
public class ReportPathnameMissingException 
	extends Exception {

	/**
	 * Constructor
	 **/
	public ReportPathnameMissingException() {
		// ErrorReportOptions.assertOptionsValid uses this form with no message, so the type alone
		// signals the missing pathname.
		super();
		return;
	} // constructor
	
	/**
	 * Constructor 
	 *
	 * @param String message exception message
	 **/
	public ReportPathnameMissingException(String message) {
		super(message);
		return;
	} // constructor
	
	/**
	 * Constructor
	 *
	 * @param Throwable cause the underlying cause of the exception
	 **/
	public ReportPathnameMissingException(Throwable cause) {
		super(cause);
		return;
	} // constructor
	
	/**
	 * Constructor
	 *
	 * @param String message exception message
	 * @param Throwable cause the underlying cause of the exception
	 **/
	public ReportPathnameMissingException(String message, Throwable cause) {
		super(message, cause);
		return;
	} // constructor
	
	

} // end ReportPathnameMissingException
