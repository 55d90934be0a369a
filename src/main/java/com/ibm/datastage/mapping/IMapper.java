package com.ibm.datastage.mapping;

import com.melreza.dstage.proxies.NewRepos;
import com.ibm.datastage.mapping.util.ClassNameMapper;
import com.ibm.datastage.mapping.util.DataCollectionHandler;
import com.ibm.datastage.repository.JobObjectLoader;

import org.eclipse.emf.ecore.EObject;

/**
 * Maps objects between the transient model the clients use and the persistent model the
 * repository stores.
 */
public interface IMapper
{
	public void init(NewRepos newRepos) throws Exception;

	public boolean isPartialObjectMap();

	/**
	 * With partial mapping on, mapObject maps only what was loaded of the object.
	 */
	public void setPartialObjectMap(boolean partialObjectMap);

	/**
	 * Persistent to transient.
	 */
	public EObject mapObject(EObject eobj) throws MappingException;

	/**
	 * Transient to persistent. An object that carries a rid is mapped onto the stored object with
	 * that rid, so that saving the result updates it.
	 */
	public EObject mapObjectEx(EObject eobj) throws MappingException;

	public JobObjectLoader getJobObjectLoader();

	public DataCollectionHandler getDataCollectionHandler();

	public ClassNameMapper getClassNameMapper();

	/**
	 * "Client", "Off" or another mode; never null.
	 */
	public String getLazyLoadMode();
}
