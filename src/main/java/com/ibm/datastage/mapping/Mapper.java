package com.ibm.datastage.mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.mapping.util.ClassNameMapper;
import com.ibm.datastage.mapping.util.DataCollectionHandler;
import com.ibm.datastage.repository.JobObjectLoader;
import com.melreza.dstage.proxies.NewRepos;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;

/**
 * Maps objects between NewRepos's transient package (EditServ) and its persistent package
 * (DataStageX). Classes pair through ClassNameMapper; attributes are copied by name, except
 * the renamed pairs below; containment references of the same name are mapped child by child.
 * Objects of any other package (ASCLModel) stay as they are in both directions.
 */
public class Mapper implements IMapper
{
	private static final Logger logger_ = Logger.getLogger(Mapper.class);

	private static final String RID = "_xmeta_repos_object_id"; //$NON-NLS-1$
	private static final String XMETA_PREFIX = "_xmeta_"; //$NON-NLS-1$

	/** {transient, persistent} attribute names that differ. */
	private static final String[][] RENAMED = {
		{"ID", "Name"}, //$NON-NLS-1$ //$NON-NLS-2$
		{"ReadOnly", "IsSystem"}, //$NON-NLS-1$ //$NON-NLS-2$
		{"ShortDesc", "ShortDescription"} //$NON-NLS-1$ //$NON-NLS-2$
	};

	private NewRepos newRepos_;
	private EPackage transientPackage_;
	private EPackage persistentPackage_;
	private ISandboxClient sandboxClient_;
	private JobObjectLoader jobObjectLoader_;
	private ClassNameMapper classNameMapper_ = new ClassNameMapper();
	private DataCollectionHandler dataCollectionHandler_ = new DataCollectionHandler();
	private boolean partialObjectMap_ = false;

	public Mapper()
	{
	}

	/**
	 * Keeps the session for its namespace, its two model packages and its sandbox client, on
	 * which the job object loader works too.
	 */
	public void init(NewRepos newRepos) throws Exception
	{
		newRepos_ = newRepos;
		transientPackage_ = newRepos.getTransientEPackage();
		persistentPackage_ = newRepos.getPersistentEPackage();
		sandboxClient_ = (ISandboxClient) newRepos.getSandboxClient();
		jobObjectLoader_ = new JobObjectLoader(sandboxClient_);
	}

	public boolean isPartialObjectMap()
	{
		return partialObjectMap_;
	}

	public void setPartialObjectMap(boolean partialObjectMap)
	{
		partialObjectMap_ = partialObjectMap;
	}

	/**
	 * Persistent to transient: a new object of the paired transient class with the attributes
	 * (the _xmeta_ ones among them) and, unless partial mapping is on, the contents whose class
	 * has a transient pair. Other references are left out. A transient or ASCLModel object is
	 * returned as it is.
	 */
	public EObject mapObject(EObject eobj) throws MappingException
	{
		if (eobj == null || eobj.eClass().getEPackage() != persistentPackage_)
		{
			return eobj;
		}
		EClass targetClass = pairedClass(transientPackage_, classNameMapper_.toTransient(eobj.eClass()), eobj);
		EObject result = transientPackage_.getEFactoryInstance().create(targetClass);
		copyAttributes(eobj, result, false);
		if (!partialObjectMap_)
		{
			Iterator it = targetClass.getEAllContainments().iterator();
			while (it.hasNext())
			{
				EReference targetRef = (EReference) it.next();
				EStructuralFeature sourceRef = eobj.eClass().getEStructuralFeature(targetRef.getName());
				if (sourceRef instanceof EReference && ((EReference) sourceRef).isContainment())
				{
					List children = new ArrayList();
					Iterator childIt = values(eobj, sourceRef).iterator();
					while (childIt.hasNext())
					{
						EObject child = (EObject) childIt.next();
						if (hasTransientPair(child))
						{
							children.add(mapObject(child));
						}
					}
					setValues(result, targetRef, children);
				}
			}
		}
		return result;
	}

	/**
	 * Transient to persistent. An object whose rid names a stored object is mapped onto that
	 * stored object, else onto a new object of the paired persistent class. Nothing is saved. A
	 * persistent or ASCLModel object is returned as it is.
	 */
	public EObject mapObjectEx(EObject eobj) throws MappingException
	{
		if (eobj == null || eobj.eClass().getEPackage() != transientPackage_)
		{
			return eobj;
		}
		EClass targetClass = pairedClass(persistentPackage_, classNameMapper_.toPersistent(eobj.eClass().getName()), eobj);
		EObject result = null;
		String rid = rid(eobj);
		if (rid != null && rid.length() > 0)
		{
			try
			{
				result = (EObject) sandboxClient_.queryByRid(rid, persistentPackage_.getNsURI(), QueryByRidOptions.CONTAINMENT_ONLY);
			}
			catch (Exception e)
			{
				throw new MappingException(Messages.getString("Mapper_UNABLE_LOAD_STORED_OBJECT") + ": " + rid, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (result != null && result.eClass() != targetClass)
			{
				throw new MappingException(Messages.getString("Mapper_STORED_CLASS_DIFFERS") + ": " + rid + " " + result.eClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		if (logger_.isDebugEnabled())
		{
			logger_.debug("Mapping " + eobj.eClass().getName() + (result == null ? " to a new object" : " onto stored " + rid)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (result == null)
		{
			result = persistentPackage_.getEFactoryInstance().create(targetClass);
		}
		mapOnto(eobj, result);
		return result;
	}

	public JobObjectLoader getJobObjectLoader()
	{
		return jobObjectLoader_;
	}

	public DataCollectionHandler getDataCollectionHandler()
	{
		return dataCollectionHandler_;
	}

	public ClassNameMapper getClassNameMapper()
	{
		return classNameMapper_;
	}

	/**
	 * Lazy loading is off: objects are always read whole.
	 */
	public String getLazyLoadMode()
	{
		return "Off"; //$NON-NLS-1$
	}

	/**
	 * Maps the transient object onto the persistent one in place: its attributes, and for each
	 * containment reference both have, the children matched by rid (stored children are updated,
	 * new ones created, those the transient object no longer has dropped; stored children with
	 * no transient class are kept).
	 */
	private void mapOnto(EObject source, EObject target) throws MappingException
	{
		copyAttributes(source, target, true);
		EStructuralFeature nameSpace = target.eClass().getEStructuralFeature("ProjectNameSpace"); //$NON-NLS-1$
		if (nameSpace != null && !target.eIsSet(nameSpace))
		{
			target.eSet(nameSpace, newRepos_.getNameSpace());
		}
		Iterator it = source.eClass().getEAllContainments().iterator();
		while (it.hasNext())
		{
			EReference sourceRef = (EReference) it.next();
			EStructuralFeature targetRef = target.eClass().getEStructuralFeature(sourceRef.getName());
			if (!(targetRef instanceof EReference) || !((EReference) targetRef).isContainment())
			{
				continue;
			}
			List stored = values(target, targetRef);
			List children = new ArrayList();
			Iterator childIt = values(source, sourceRef).iterator();
			while (childIt.hasNext())
			{
				EObject child = (EObject) childIt.next();
				EObject match = null;
				String rid = rid(child);
				for (int i = 0; match == null && rid != null && i < stored.size(); i++)
				{
					if (rid.equals(rid((EObject) stored.get(i))))
					{
						match = (EObject) stored.get(i);
					}
				}
				if (match == null)
				{
					match = persistentPackage_.getEFactoryInstance().create(
						pairedClass(persistentPackage_, classNameMapper_.toPersistent(child.eClass().getName()), child));
				}
				mapOnto(child, match);
				children.add(match);
			}
			for (int i = 0; i < stored.size(); i++)
			{
				if (!hasTransientPair((EObject) stored.get(i)))
				{
					children.add(stored.get(i));
				}
			}
			setValues(target, targetRef, children);
		}
	}

	/**
	 * Copies each attribute of the target class from the source attribute of the same name (or
	 * of the renamed pair). Towards the persistent side an unset source attribute unsets the
	 * target's, and of the _xmeta_ attributes only a set rid is copied, so the stored ones stay.
	 */
	private void copyAttributes(EObject source, EObject target, boolean toPersistent)
	{
		Iterator it = target.eClass().getEAllAttributes().iterator();
		while (it.hasNext())
		{
			EAttribute targetAttr = (EAttribute) it.next();
			String name = targetAttr.getName();
			EStructuralFeature sourceAttr = null;
			for (int i = 0; sourceAttr == null && i < RENAMED.length; i++)
			{
				if (name.equals(RENAMED[i][toPersistent ? 1 : 0]))
				{
					sourceAttr = source.eClass().getEStructuralFeature(RENAMED[i][toPersistent ? 0 : 1]);
				}
			}
			if (sourceAttr == null)
			{
				sourceAttr = source.eClass().getEStructuralFeature(name);
			}
			if (!(sourceAttr instanceof EAttribute)
				|| (toPersistent && name.startsWith(XMETA_PREFIX) && !(name.equals(RID) && source.eIsSet(sourceAttr))))
			{
				continue;
			}
			Object value = source.eIsSet(sourceAttr) ? source.eGet(sourceAttr) : null;
			if (value != null && !targetAttr.getEAttributeType().isInstance(value))
			{
				EDataType sourceType = ((EAttribute) sourceAttr).getEAttributeType();
				value = EcoreUtil.createFromString(targetAttr.getEAttributeType(), EcoreUtil.convertToString(sourceType, value));
			}
			if (value == null)
			{
				if (target.eIsSet(targetAttr))
				{
					target.eUnset(targetAttr);
				}
			}
			else if (!value.equals(target.eGet(targetAttr)) || !target.eIsSet(targetAttr))
			{
				target.eSet(targetAttr, value);
			}
		}
	}

	private EClass pairedClass(EPackage ePackage, String className, EObject eobj) throws MappingException
	{
		EClass result = className == null ? null : (EClass) ePackage.getEClassifier(className);
		if (result == null)
		{
			logger_.error("No class in " + ePackage.getName() + " pairs with " + eobj.eClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			throw new MappingException(Messages.getString("Mapper_NO_CLASS_PAIR") + ": " + eobj.eClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}

	/** Whether the object is of a persistent class with a transient pair. */
	private boolean hasTransientPair(EObject eobj)
	{
		String name = classNameMapper_.toTransient(eobj.eClass());
		return eobj.eClass().getEPackage() == persistentPackage_ && name != null
			&& transientPackage_.getEClassifier(name) instanceof EClass;
	}

	private static String rid(EObject eobj)
	{
		EStructuralFeature ridAttr = eobj.eClass().getEStructuralFeature(RID);
		return ridAttr == null ? null : (String) eobj.eGet(ridAttr);
	}

	/** The objects a reference holds, as a list whatever its multiplicity. */
	private static List values(EObject eobj, EStructuralFeature ref)
	{
		if (ref.isMany())
		{
			return new ArrayList((List) eobj.eGet(ref));
		}
		List result = new ArrayList();
		if (eobj.eGet(ref) != null)
		{
			result.add(eobj.eGet(ref));
		}
		return result;
	}

	private static void setValues(EObject eobj, EStructuralFeature ref, List objects)
	{
		if (ref.isMany())
		{
			ECollections.setEList((EList) eobj.eGet(ref), objects);
		}
		else if (objects.isEmpty())
		{
			eobj.eUnset(ref);
		}
		else if (eobj.eGet(ref) != objects.get(0))
		{
			eobj.eSet(ref, objects.get(0));
		}
	}
}
