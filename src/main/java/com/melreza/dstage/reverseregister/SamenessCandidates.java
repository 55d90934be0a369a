/*
 * Gathers match candidates for one source RID, keyed by each candidate object's RID. Repeated put
 * calls for the same object merge their match results into one SamenessCandidateDetails, and
 * getCandidates returns the entries as a new list.
 */
package com.melreza.dstage.reverseregister;

import com.ibm.datastage.repository.ReposObjectDetails;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SamenessCandidates {

	// members
	private String sourceRid_;
	private Hashtable candidates_;
	
	// constructors
	public SamenessCandidates(String sourceObjectRID) {
		this.sourceRid_ = sourceObjectRID;
		this.candidates_ = new Hashtable();
	}
	
	public SamenessCandidateDetails get(String targetObjectRID) {
		return (SamenessCandidateDetails)candidates_.get(targetObjectRID);
	}

	/**
	 * For a RID already present, the existing entry is updated in place and returned, e.g. stored
	 * 0x1 with new 0x4 becomes 0x5. Otherwise a new entry is added and Hashtable.put's return is
	 * passed on, which is null because the key was absent.
	 */
	public Object put(ReposObjectDetails dataCollectionDetails, long matchResult) {
		if(candidates_.containsKey(dataCollectionDetails.rid_)) {
			SamenessCandidateDetails candidate = (SamenessCandidateDetails)candidates_.get(dataCollectionDetails.rid_);
			candidate.matchResult_ = candidate.matchResult_ | matchResult;
			return candidate;
		}
		else {
			return candidates_.put(dataCollectionDetails.rid_, new SamenessCandidateDetails(sourceRid_, dataCollectionDetails, matchResult));
		}
	}
	
	/**
	 * The list is a fresh copy of the values in Hashtable order, but it holds the same detail
	 * objects, so changing them changes this collection's entries.
	 */
	public List getCandidates() {
		List results = new ArrayList();
		Iterator iterator = candidates_.values().iterator();
		while(iterator.hasNext()) {
			results.add(iterator.next());
		}
		
		return results;
	}
	
	public int Count() {
		return candidates_.size();
	}
}
