package com.ibm.datastage.reference;

import com.melreza.dstage.proxies.NewRepos;

/**
 * Keeps the session's cache of loaded objects and whether a batch update is running.
 */
public class ReferencerManager implements IReferencer
{
	private ReferencerCacheManager cacheManager_ = new ReferencerCacheManager();
	private boolean batchUpdate_ = false;

	public ReferencerManager()
	{
	}

	public void init(NewRepos newRepos)
	{
		cacheManager_.clearCache();
		batchUpdate_ = false;
	}

	public void startBatchUpdate()
	{
		batchUpdate_ = true;
	}

	/**
	 * The cache collected during the batch is dropped with it.
	 */
	public boolean endBatchUpdate()
	{
		boolean wasStarted = batchUpdate_;
		batchUpdate_ = false;
		cacheManager_.clearCache();
		return wasStarted;
	}

	public boolean batchUpdateStarted()
	{
		return batchUpdate_;
	}

	public ReferencerCacheManager getReferencerCacheManager()
	{
		return cacheManager_;
	}
}
