package com.ibm.datastage.datalineage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.URI;

/**
 * Options for static data lineage. Provides a convenience to allow
 * string arguments to be passed for command-line options
 *
 * Has a set of getter and setter methods for each of the Web services options,
 * but some of these add support to allow the parameters to be specified as 
 * strings. For example, use
 * setFilterContainerNames() to specify a List of container names, and
 * use setFilterContainerNamesAsString() to specify the filter container names
 * as a simple string 
 **/
public class StaticDataLineageOptions {
	
	/**
	 * Gets the analysis type. Should be ANALYSIS_FIND_SOURCES or ANALYSIS_FIND_TARGETS.
	 *
	 * @return String the analysis type
	 **/
	public String getAnalysisType() {
		return analysisType_;
	} // getAnalysisType
	
	/**
	 * Returns the specified column RIDs as a List
	 *
	 * @return List of String column RIDs
	 **/
	public List getColumnRIDs( ) {
		// Returns the stored list itself, not a copy. The filter name getters do the same.
		return columnRIDs_;
	}
	
	/**
	 * Gets the filter container names. 
	 * @return List of String filter container names
	 **/
	public List getFilterContainerNames() {
		return filterContainerNames_;
	}
	
	/**
	 * Gets the filter job names
	 * @return List of String filter job names
	 **/
	public List getFilterJobNames() {
		return filterJobNames_;
	}
	
	/**
	 * Gets the URI of the test results. Optional - only relevant for testing
	 * @return URI of results file
	 **/
	public URI getTestResults() {
		return testResults_;
	}
	
	/**
	 * Sets the list of column RIDs 
	 *
	 * @param List columnRIDs the list of columns 
	 **/
	public void setColumnRIDs ( List columnRIDs ) {
		columnRIDs_ = columnRIDs;
	}
	
	/**
	 * Sets the analysis type
	 *
	 * @param analysisType the analysis type to set
	 **/
	public void setAnalysisType( String analysisType ) {
		analysisType_ = analysisType;
	}
	
	/**
	 * Sets the source column RIDs from the specified string. Column RIDs
	 * are separated by SEPARATOR_SOURCERID
 	 *
	 * @param String sourceRIDs containing the source column RIDs (separated by SEPARATOR_SOURCERID) 
	 **/
	public void setColumnRIDsAsString( String sourceRIDs ) {
		// split takes a regular expression, hence the escaped '|'. Example: "c1|c2|c3" gives [c1,
		// c2, c3]. An empty string gives one empty RID, and null throws NullPointerException. The
		// list from Arrays.asList has a fixed size, so add or remove on it throws
		// UnsupportedOperationException.
		setColumnRIDs(Arrays.asList(sourceRIDs.split("\\" + SEPARATOR_SOURCERID)));
		return;
	}
	
	/** 
	 * Sets the filter container names. These are the names of the job containers
	 * that should be included when performing impact analysis
	 *
	 * @param List filterContainerNames the filter container names
	 **/
	public void setFilterContainerNames( List filterContainerNames ) {
		filterContainerNames_ = filterContainerNames;
	}
	
	/** 
	 * Sets the filter container names (string form). These are in fact the names of the job containers
	 * that should be included when performing impact analysis
	 *
	 * @param String filterNames the filter names, in string form. Each name is
	 * separated by the SEPARATOR_FILTER character
	 **/
	public void setFilterContainerNamesAsString( String filterNames ) {
		// Splits by the same rules as setColumnRIDsAsString: the '|' is escaped, split drops
		// trailing empty entries, and the resulting list has a fixed size.
		setFilterContainerNames(Arrays.asList(filterNames.split("\\" + SEPARATOR_FILTER)));
	}
	
	/**
	 * Sets the filter job names
	 * @param List filterJobNames the filter job names to set
	 **/
	public void setFilterJobNames(List filterJobNames) {
		filterJobNames_ = filterJobNames;
	}
	
	/**
	 * Sets the filter job names (string form). These are in fact the names of the jobs
	 * that should be included when performing impact analysis.
	 *
	 * @param String filterNames the filter names, in string form. Each name is
	 * separated by the SEPARATOR_FILTER character
	 **/
	public void setFilterJobNamesAsString( String filterNames ) {
		// Splits exactly as setFilterContainerNamesAsString does.
		setFilterJobNames(Arrays.asList(filterNames.split("\\" + SEPARATOR_FILTER)));
	}
	
	/**
	 * Sets the URI of the test results. Used for testing
	 *
	 * @param results the URI of the test results
	 **/
	public void setTestResults(URI results) {
		testResults_ = results;
	}
	
	/**
	 * Returns the analysis options as a string
	 *
	 * @return String the options string 
	 **/
	@Override
	public String toString() {
		
		// The analysis type is printed as it is, so an unset type shows as 'null'.
		String options = "Type: " + "'" + analysisType_  + "'";
		String sourceRids = "";
		if ( columnRIDs_ != null ) {
			Iterator it = columnRIDs_.iterator();
			while ( it.hasNext() ) {
				// Joins the RIDs with ", ", so [c1, c2] becomes 'c1, c2'. Each element must be a
				// String, or the cast throws ClassCastException.
				if ( sourceRids.length() == 0  ) {
					sourceRids = (String) it.next();
				} else {
					sourceRids = sourceRids + ", " + (String) it.next();
				}
			}
		} else {
			sourceRids = "<none>";
		}
		options = options + "Column RIDs " + "'" + sourceRids + "'   ";
		return options;
	} // toString
	
	
	/**
	 * Analysis type
	 **/
	private String 				analysisType_;
	
	/** 
	 * Column RIDs
	 **/
	private List 		columnRIDs_;
	
	/**
	 * String used to separate each filter container when 
	 * specifying a sequence of filter containers in string form
	 **/
	public static final String SEPARATOR_FILTER = "|";
	
	/**
	 * String used to separate different source columns when
	 * they are specified in string form
	 **/
	public static final String SEPARATOR_SOURCERID = "|";
	
	/** 
	 * Indicates that source columns should be located 
	 **/
	public static final String ANALYSIS_FIND_SOURCES = "FIND_SOURCES";
	
	/**
	 * Indicates that target columns should be located
	 **/
	public static final String ANALYSIS_FIND_TARGETS = "FIND_TARGETS";
	
	/**
	 * Filter container names used when calculating impact analysis
	 **/
	private List	filterContainerNames_;
	
	
	/**
	 * Filter job names used when calculating impact analysis
	 **/
	private List filterJobNames_;
	
	/**
	 * URI of the results when performing testing
	 **/
	private URI							testResults_;
	
} // end StaticDataLineageOptions
