package com.ibm.datastage.repository;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

import ASCLModel.ASCLModelPackage;
import DataStageX.DataStageXPackage;

import com.ibm.datastage.g11n.Messages;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;

/**
 * Reads the job objects (stages, links, local containers: the objects a job or container holds
 * through Contains_JobObject, also inside its local containers) of a stored job or shared
 * container, the root container, loaded by its rid. A job object's internal id is its Name,
 * unique within its job; the root's own id is the root's Name. Id lists are joined by "|".
 */
public class JobObjectLoader
{
	private ISandboxClient sandboxClient_;

	public JobObjectLoader(ISandboxClient sandboxClient)
	{
		sandboxClient_ = sandboxClient;
	}

	/**
	 * The persistent job object with that internal id in the root container, null when it has
	 * none.
	 */
	public EObject loadJobObject(String rootContainerRID, String internalID) throws JobObjectLoaderException
	{
		return find(getJobObjects(loadRoot(rootContainerRID)), internalID);
	}

	/**
	 * The internal ids of all job objects of the root container, depth first, "|"-joined.
	 */
	public String getAllJobObjectIDs(String rootContainerRID) throws JobObjectLoaderException
	{
		List jobObjects = getJobObjects(loadRoot(rootContainerRID));
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < jobObjects.size(); i++)
		{
			if (i > 0)
			{
				result.append('|');
			}
			result.append(getID((EObject) jobObjects.get(i)));
		}
		return result.toString();
	}

	/**
	 * For each "|"-separated internal id, the id of the local container that holds that job
	 * object, or the root's own id when the root holds it; "|"-joined in the same order.
	 */
	public String getAllContainingObjectInternalIDs(String rootContainerRID, String internalIDs) throws JobObjectLoaderException
	{
		EObject root = loadRoot(rootContainerRID);
		List jobObjects = getJobObjects(root);
		StringBuffer result = new StringBuffer();
		String[] ids = internalIDs.length() == 0 ? new String[0] : internalIDs.split("\\|"); //$NON-NLS-1$
		for (int i = 0; i < ids.length; i++)
		{
			EObject jobObject = find(jobObjects, ids[i]);
			if (jobObject == null)
			{
				throw new JobObjectLoaderException(Messages.getString("JobObjectLoader_NO_JOB_OBJECT") + ": " + ids[i]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (i > 0)
			{
				result.append('|');
			}
			result.append(getID(jobObject.eContainer()));
		}
		return result.toString();
	}

	/**
	 * Forgets the sandbox client; the loader is not used afterwards.
	 */
	public void releaseResources()
	{
		sandboxClient_ = null;
	}

	private EObject loadRoot(String rootContainerRID) throws JobObjectLoaderException
	{
		Object root = null;
		try
		{
			root = sandboxClient_.queryByRid(rootContainerRID, DataStageXPackage.eINSTANCE.getNsURI(), QueryByRidOptions.CONTAINMENT_ONLY);
		}
		catch (Exception e)
		{
			throw new JobObjectLoaderException(Messages.getString("JobObjectLoader_UNABLE_LOAD_CONTAINER") + ": " + rootContainerRID, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!(root instanceof EObject) || !jobObjectsRef().getEContainingClass().isSuperTypeOf(((EObject) root).eClass()))
		{
			throw new JobObjectLoaderException(Messages.getString("JobObjectLoader_NO_CONTAINER") + ": " + rootContainerRID); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return (EObject) root;
	}

	/** The job objects of the container and of the local containers in it, depth first. */
	private List getJobObjects(EObject container)
	{
		List result = new ArrayList();
		List children = (List) container.eGet(jobObjectsRef());
		for (int i = 0; i < children.size(); i++)
		{
			EObject child = (EObject) children.get(i);
			result.add(child);
			if (jobObjectsRef().getEContainingClass().isSuperTypeOf(child.eClass()))
			{
				result.addAll(getJobObjects(child));
			}
		}
		return result;
	}

	private EObject find(List jobObjects, String internalID)
	{
		for (int i = 0; i < jobObjects.size(); i++)
		{
			if (internalID.equals(getID((EObject) jobObjects.get(i))))
			{
				return (EObject) jobObjects.get(i);
			}
		}
		return null;
	}

	private String getID(EObject eobj)
	{
		return (String) eobj.eGet(ASCLModelPackage.eINSTANCE.getMainObject_Name());
	}

	private EReference jobObjectsRef()
	{
		return ASCLModelPackage.eINSTANCE.getContainerDef_Contains_JobObject();
	}
}
