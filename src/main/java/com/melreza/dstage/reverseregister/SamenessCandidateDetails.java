/*
 * Pairs a source RID with one candidate repository object and a match result value that
 * SamenessCandidates ORs together as further matches are found.
 */
package com.melreza.dstage.reverseregister;

import com.ibm.datastage.repository.ReposObjectDetails;

public class SamenessCandidateDetails {
	// members
	public String sourceRid_;
	public ReposObjectDetails dcDetails_;
	/**
	 * Treated as a bit set: SamenessCandidates.put combines new results into it with bitwise OR.
	 */
	public long matchResult_;
	
	// constructors
	public SamenessCandidateDetails() {
	}
	
	public SamenessCandidateDetails(String sourceObjectRID, ReposObjectDetails dcDetails, long matchResult) {
		this.sourceRid_ = sourceObjectRID;
		this.dcDetails_ = dcDetails;
		this.matchResult_ = matchResult;
	}

	public String toString() {
		return dcDetails_ + " match=" + matchResult_; //$NON-NLS-1$
	}
}
