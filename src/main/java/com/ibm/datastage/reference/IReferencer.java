package com.ibm.datastage.reference;

import com.melreza.dstage.proxies.NewRepos;

/**
 * Bookkeeping of the objects that refer to each other while a client changes them.
 */
public interface IReferencer
{
	public void init(NewRepos newRepos) throws Exception;

	public void startBatchUpdate() throws Exception;

	/**
	 * Ends the batch started by startBatchUpdate; true when one was started.
	 */
	public boolean endBatchUpdate() throws Exception;

	public boolean batchUpdateStarted();

	public ReferencerCacheManager getReferencerCacheManager();
}
