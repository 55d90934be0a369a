package com.ibm.datastage.logging;

import com.melreza.dstage.proxies.util.ZipArchiveWriter;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Generates error reports. These are stored as zip files containing
 * details of the error, a copy of the Java trace files, etc. 
 **/
public class ErrorReportGenerator {

	/**
	 * Constructor
	 **/
	public ErrorReportGenerator() {
		return;
	} // constructor
	
	
	/**
	 * Generates an error report 
	 *
	 * @param options the error options to use
	 *
	 * @return boolean true if successful 
	 *
	 * @exception ReportPathnameMissingException if the path is not specified
	 **/
	public boolean generateErrorReport ( ErrorReportOptions options )
			throws ReportPathnameMissingException {
		
		// Called outside the try, so a missing pathname throws instead of returning false.
		options.assertOptionsValid();
		
		ZipArchiveWriter zip = new ZipArchiveWriter();
		try {
			zip.create(options.getReportPathname());
			
			if ( options.getAsbNodePath() != null ) {
				File asbHome = new File(options.getAsbNodePath());
				if (asbHome.getParent() != null) {
					// Version.xml is taken from the parent of the ASB node path.
					zip.addFile(new File(asbHome.getParent(), "Version.xml").getPath());
				}
			}
			zip.addFile(options.getSpyTraceFile());
			zip.addFile(options.getLogFile());
			
			// Description.txt is added only for a non-empty description. Details.txt is always
			// added.
			if ( options.getDescription() != null && options.getDescription().length() > 0 ) {
				zip.addStringAsFileEntry("Description.txt", options.getDescription() );
			}
			zip.addStringAsFileEntry("Details.txt", options.getDetails());
			zip.close();
			
			return true;
	    } catch (Exception ex) {
	    	// Any other failure is logged and reported as false, not thrown.
	    	logger_.error("Failed to create error report: " + options.getReportPathname(), ex);
	    	// The report file may be open; close it, so the partial archive is not left locked.
	    	try {
	    		zip.close();
	    	} catch (Exception ignore) {
	    	}
	    	return false;
	    }
		
	} // generateErrorReport
	
	
	/**
	 * Trace logger 
	 **/
	private Logger 				logger_ = Logger.getLogger(this.getClass().getName());
	
} // end ErrorReportGenerator
