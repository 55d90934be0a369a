/*
 * Collects scan output as one list of targets per source object RID. setResults stores or replaces
 * the list for a source, getTargets reads one back, and getAllTargets flattens every stored list
 * into a single new list.
 */
package com.melreza.dstage.reverseregister;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ReverseRegisterSamenessScanResults {

	// COnstatnts, Members and Constructor 
	private Hashtable targets_; 
	
	public ReverseRegisterSamenessScanResults() {
		targets_ = new Hashtable();
	}
		
	// Methods
	public List getAllTargets() {
		List dataCollectionsByRids;
		List results;
		Iterator itr;
		
		results = new ArrayList();
		itr = targets_.values().iterator();
		while(itr.hasNext()) {
			dataCollectionsByRids = (List)itr.next();
			results.addAll(dataCollectionsByRids);
		}
		
		return results;
	}
	
	/**
	 * Returns null when no results were stored for that RID.
	 */
	public List getTargets(String sourceObjectRID) {
		return (List)targets_.get(sourceObjectRID);
	}
	
	public void setResults(String sourceObjectRID, List targets) {
		targets_.put(sourceObjectRID, targets);
	}
}
