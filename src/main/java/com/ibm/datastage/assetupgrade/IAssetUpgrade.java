/*
 * Contract for logging in to and out of a DataStage server and for upgrading an asset, identified
 * by resource ID, from a given product version.
 */
package com.ibm.datastage.assetupgrade;

import com.ibm.datastage.exception.DSException;

public interface IAssetUpgrade {

	public void authenticate(String dsHost, Integer dsPort, String dsProject, boolean ignoreUVAuthentication) throws DSException;
	
	public void upgradeAsset(String rid,  String version) throws DSException;
	
	public void logout() throws DSException;
}
