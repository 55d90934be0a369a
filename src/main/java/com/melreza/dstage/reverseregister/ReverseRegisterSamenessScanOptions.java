/*
 * Holds the settings for a sameness scan: a list of source RIDs and a best-match-only flag. The
 * list can be replaced directly or parsed from a pipe-separated string, and it is rendered
 * comma-separated by toString. reset restores the defaults and is also what the constructor uses,
 * so sourceRIDs_ is non-null after construction.
 */
package com.melreza.dstage.reverseregister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReverseRegisterSamenessScanOptions {

	// Source RIDS are the object we want to scan for matches.
	private List sourceRIDs_;
	
	/**
	 * Defaults to false after reset; nothing in this class reads it except the getter.
	 */
	private boolean bestMatchOnly_;
	
	///////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	///////////////////////////////////////////////////////////////////////////
	public ReverseRegisterSamenessScanOptions() {
		reset();
	}
	
	///////////////////////////////////////////////////////////////////////////
	// GETTER/SETTER
	///////////////////////////////////////////////////////////////////////////
	public boolean getBestMatchOnly() {
		return bestMatchOnly_;
	}
	
	public List getSourceRIDs() {
		return sourceRIDs_;
	}

	public void reset() {
		sourceRIDs_ = new ArrayList();
		bestMatchOnly_ = false;
	}
	
	public void setBestMatchOnly(boolean value) {
		bestMatchOnly_ = value;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show through
	 * getSourceRIDs.
	 */
	public void setSourceRIDs(ArrayList sourceRIDs) {
		sourceRIDs_ = sourceRIDs;
	}
	
	public void setSourceRIDsAsString(String sourceRIDs) {
		// split takes a regex, so the pipe must be escaped; "a|b|c" gives [a, b, c], and
		// String.split drops trailing empty entries, so "a|b|" gives [a, b]. The result is wrapped
		// in a new ArrayList because Arrays.asList is fixed-size. A null argument throws
		// NullPointerException.
		setSourceRIDs(new ArrayList(Arrays.asList(sourceRIDs.split("\\|"))));
	}
	
	/**
	 * Joins the RIDs with ", ", e.g. [a, b] gives "Source RIDs 'a, b'   "; each element is cast to
	 * String, so a non-String entry throws ClassCastException.
	 */
	public String toString() {
		// convert the list of sources into a comma separated list.
		Iterator it;
		String sourceRids = "";
		
		it = sourceRIDs_.iterator();
		while(it.hasNext()) {
			if(sourceRids.length() == 0) {
				sourceRids = (String)it.next();
			}
			else {
				sourceRids += ", " + (String)it.next();
			}
		}
		
		return "Source RIDs '" + sourceRids + "'   ";
	}
	
	///////////////////////////////////////////////////////////////////////////
	// MEMBERS
	///////////////////////////////////////////////////////////////////////////
	public final static String SEPARATOR_SOURCERID = "|";

}
