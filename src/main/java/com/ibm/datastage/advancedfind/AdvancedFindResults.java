/*
 * Holds a list of Advanced Find results behind a getter and a setter.
 */
package com.ibm.datastage.advancedfind;

import java.util.ArrayList;

public class AdvancedFindResults
{


	public java.util.ArrayList getResults()
	{
		return results_;
	}
	

	public void setResults(java.util.ArrayList results)
	{
		// Stores the caller's list reference, so changes the caller makes later show up in
		// getResults.
		results_ = results;
	}


	//-------------------------------------------------------------------------
	//        fields
	//-------------------------------------------------------------------------
	
	
	// The actual results.
	private ArrayList results_;
}
