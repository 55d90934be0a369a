package com.ibm.datastage.datalineage;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Results for static data lineage - a simple wrapper for a Hashtable so results
 * can be partitioned on a per-column basis.
 *
 **/
public class StaticDataLineageResults {
	
	/**
	 * Constructor 
	 **/
	public StaticDataLineageResults() {
		// Hashtable rejects null keys and values, so setResults with a null RID or a null list
		// throws NullPointerException.
		columnResults_ = new Hashtable();
	}
	
	/**
	 * Returns all of the results. Combines all results into a single list 
	 *
	 * @return List of results
	 **/
	public List getAllColumnResults() {
		// The order follows the Hashtable's iteration, not the order in which the columns were
		// analysed.
		List results = new ArrayList();
		Iterator it = columnResults_.values().iterator();
		while ( it.hasNext() ) {
	        results.addAll((List)it.next());
        }
		
		return results;
	} // getAllColumnResults
	
	
	/** 
	 * Gets the results for the specified column RID 
	 *
	 * @param String columnRID the column RID
	 * @return List of results for that column 
	 **/
	public List getColumnResults (String columnRID ) {
		// Returns null for a RID that has no stored results.
		return (List) columnResults_.get(columnRID);
	}
	
	public void setResults ( String columnRID, List results ) {
		// A repeated RID replaces the earlier list.
		columnResults_.put(columnRID, results);
	}
	
	
	/**
	 * A hashtable containing the analysis results
	 **/
	private Hashtable				columnResults_;
	
} // end StaticDataLineageResults
