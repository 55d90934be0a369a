package com.ibm.datastage.datalineage;

import com.ibm.datastage.datalineage.service.SourceColumnFinderServiceOptions;

import java.util.Map;

/**
 * Wrapper for the SourceColumnFinderServiceOptions object used by the 
 * Web services API. Provides string set/get for the options, and is also
 * a convenience class to avoid having to access the Web services API
 * class directly
 **/
public class SourceColumnFinderOptions {
	
	/**
	 * Constructor 
	 **/
	public SourceColumnFinderOptions () {
		// Each wrapper creates one service options object and keeps it for its lifetime. Every
		// setter writes through to it.
		options_ = new SourceColumnFinderServiceOptions();
	} // constructor
	
	
	/** 
	 * Gets the filter IDs
	 * 
	 * @return Map of the filter IDs
	 **/
	public Map getAllFilterIds() {
		return options_.getAllFilterIds();
	}
	
	
	public String getRootContainerRid() {
		return options_.getRootContainerRid();
	}
	
	/**
	 * Returns the Web services options object
	 * 
	 * @return SourceColumnFinderServiceOptions the Web services options object
	 **/ 
	public SourceColumnFinderServiceOptions getServiceOptions() {
		// Returns the wrapped instance itself, not a copy, so changes made through it show up in
		// this wrapper's getters.
		return options_;
	}
	
	/**
	 * Sets the filter IDs from the specified string. Filter IDs are separated by SEPARATOR_FILTERS.
	 * Each filter ID is specified as filterClassName|ID (the filterClassName is the 
	 * class name of the filter that contains the filter ID).
	 * 
	 * A null or empty string leaves no filters set.
	 *
	 * @param String filterIds the filter IDs in string form
	 **/
	public void setFilterIdsAsString ( String filterIds ) {
		// Cleared first so that IDs from an earlier call never carry over, even when the new
		// string is null or empty.
		options_.clearFilterIds();
		if ( filterIds == null || filterIds.length() == 0 ) {
			return;
		}
		String[] filters = filterIds.split ( SEPARATOR_FILTERS );
		for ( int n = 0; n < filters.length; n++ ) {
			// A leading or doubled separator leaves an empty entry, which names no filter.
			if ( filters[n].length() == 0 ) {
				continue;
			}
			// The '|' is escaped because split takes a regular expression, where a bare '|' means
			// alternation. Example: "FilterA|12 FilterB|7" adds (FilterA, 12) and (FilterB, 7). An
			// entry with no '|' makes index [1] throw ArrayIndexOutOfBoundsException.
			String className = filters[n].split ( "\\" + SEPARATOR_IDS )[0];
			String id = filters[n].split ( "\\" + SEPARATOR_IDS )[1];
			options_.addFilterId(className, id);
		}
	} // setFilterIdsAsString
	
	/**
	 * Sets the root container RID. Used to specify the container where
	 * column iteration should start
	 *
	 * @param String rootContainerRid the container RID 
	 **/
	public void setRootContainerRid ( String rootContainerRid ) {
		options_.setRootContainerRid(rootContainerRid);
	}
	
	
	/**
	 * String used to separate filter object IDs in string form
	 **/
	public static final String SEPARATOR_FILTERS = " ";
	
	/**
	 * String used to separate filter class names and 
	 * filter IDs in string form - the first part on the left is the class
	 * name; the second part is the filter ID
	 **/
	public static final String SEPARATOR_IDS = "|";

	/**
	 * Service options
	 **/
	private SourceColumnFinderServiceOptions 		options_;
	
} // end SourceColumnFinderOptions
