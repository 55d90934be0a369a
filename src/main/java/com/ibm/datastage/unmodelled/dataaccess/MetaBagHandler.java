package com.ibm.datastage.unmodelled.dataaccess;

import EditServ.EditServPackage;
import EditServ.MetaProperty;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * A view over a stage type's meta bag: entries with an Owner (the section), a Name and a Value.
 * Properties are handed out as transient MetaProperty objects; add writes their values back into
 * the entries they came from.
 */
public class MetaBagHandler
{
	private EList bag_;
	private Hashtable entryOfProperty_ = new Hashtable();

	public MetaBagHandler(EList bag)
	{
		bag_ = bag;
	}

	/**
	 * The value of the named entry of the section, or null when there is none.
	 */
	public String getValue(String section, String name)
	{
		EObject entry = find(section, name);
		return (entry == null) ? null : (String)get(entry, "Value"); //$NON-NLS-1$
	}

	/**
	 * The properties prefix1, prefix2, ... of the section, up to the first number missing.
	 */
	public List getMatchingSequentialProperties(String section, String prefix)
	{
		List result = new ArrayList();
		EObject entry;
		for (int i = 1; (entry = find(section, prefix + i)) != null; i++)
		{
			MetaProperty property = (MetaProperty)EditServPackage.eINSTANCE.getEFactoryInstance().create(
				(EClass)EditServPackage.eINSTANCE.getEClassifier("MetaProperty")); //$NON-NLS-1$
			property.eSet(property.eClass().getEStructuralFeature("Name"), get(entry, "Name")); //$NON-NLS-1$ //$NON-NLS-2$
			property.setValue((String)get(entry, "Value")); //$NON-NLS-1$
			entryOfProperty_.put(property, entry);
			result.add(property);
		}
		return result;
	}

	/**
	 * Writes the values of properties handed out by this handler back into the bag.
	 */
	public void add(List properties) throws IllegalAccessException
	{
		Iterator it = properties.iterator();
		while (it.hasNext())
		{
			MetaProperty property = (MetaProperty)it.next();
			EObject entry = (EObject)entryOfProperty_.get(property);
			if (entry == null)
				throw new IllegalAccessException("The property was not read from this meta bag"); //$NON-NLS-1$
			entry.eSet(entry.eClass().getEStructuralFeature("Value"), property.getValue()); //$NON-NLS-1$
		}
	}

	private EObject find(String section, String name)
	{
		Iterator it = bag_.iterator();
		while (it.hasNext())
		{
			EObject entry = (EObject)it.next();
			if (section.equals(get(entry, "Owner")) && name.equals(get(entry, "Name"))) //$NON-NLS-1$ //$NON-NLS-2$
				return entry;
		}
		return null;
	}

	private static Object get(EObject entry, String featureName)
	{
		return entry.eGet(entry.eClass().getEStructuralFeature(featureName));
	}
}
