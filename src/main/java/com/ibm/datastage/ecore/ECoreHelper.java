package com.ibm.datastage.ecore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * Questions about the shape of a model: what a class contains, and how one class reaches another.
 */
public class ECoreHelper
{
	private ECoreHelper()
	{
	}

	/**
	 * Every containment reference of the class and of every class it can contain, directly or
	 * deeper, subclasses of a contained type included. The list may be changed by the caller.
	 */
	public static List getContainmentReferencesForClosure(EClass eClass)
	{
		List classes = getRegisteredClasses();
		List result = new ArrayList();
		List visited = new ArrayList();
		List toVisit = new ArrayList();
		toVisit.add(eClass);
		while (!toVisit.isEmpty())
		{
			EClass current = (EClass)toVisit.remove(0);
			if (visited.contains(current))
				continue;
			visited.add(current);
			Iterator refs = current.getEAllContainments().iterator();
			while (refs.hasNext())
			{
				EReference ref = (EReference)refs.next();
				if (!result.contains(ref))
					result.add(ref);
				EClass type = ref.getEReferenceType();
				toVisit.add(type);
				toVisit.addAll(getSubClasses(type, classes));
			}
		}
		return result;
	}

	/**
	 * Formats each reference: %s is replaced by the name of the class declaring it and %r by its
	 * name, so "%s.%r" gives "Owner.ref".
	 */
	public static List eReferenceListToStringList(List refs, String format)
	{
		List result = new ArrayList();
		Iterator it = refs.iterator();
		while (it.hasNext())
		{
			EReference ref = (EReference)it.next();
			result.add(format.replace("%s", ref.getEContainingClass().getName()).replace("%r", ref.getName())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result;
	}

	/**
	 * Every path of references from one class to another that passes no class twice and uses none
	 * of the ignored references. Each path is a list [from, reference, class, reference, ..., to];
	 * a reference may also be followed to a subclass of its type.
	 */
	public static List getPaths(EClass from, EClass to, Set ignoredRefs)
	{
		List paths = new ArrayList();
		List path = new ArrayList();
		path.add(from);
		findPaths(path, to, ignoredRefs, paths, getRegisteredClasses());
		return paths;
	}

	private static void findPaths(List path, EClass to, Set ignoredRefs, List paths, List classes)
	{
		EClass current = (EClass)path.get(path.size() - 1);
		Iterator refs = current.getEAllReferences().iterator();
		while (refs.hasNext())
		{
			EReference ref = (EReference)refs.next();
			if (ignoredRefs != null && ignoredRefs.contains(ref))
				continue;
			List targets = new ArrayList();
			targets.add(ref.getEReferenceType());
			targets.addAll(getSubClasses(ref.getEReferenceType(), classes));
			Iterator it = targets.iterator();
			while (it.hasNext())
			{
				EClass target = (EClass)it.next();
				if (path.contains(target))
					continue;
				path.add(ref);
				path.add(target);
				if (target == to)
					paths.add(new ArrayList(path));
				else
					findPaths(path, to, ignoredRefs, paths, classes);
				path.remove(path.size() - 1);
				path.remove(path.size() - 1);
			}
		}
	}

	/**
	 * The classes of every registered package. A package registered under several URIs is looked
	 * at once.
	 */
	private static List getRegisteredClasses()
	{
		List result = new ArrayList();
		List packages = new ArrayList();
		Iterator uris = new ArrayList(EPackage.Registry.INSTANCE.keySet()).iterator();
		while (uris.hasNext())
		{
			EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage((String)uris.next());
			if (ePackage == null || packages.contains(ePackage))
				continue;
			packages.add(ePackage);
			Iterator it = ePackage.getEClassifiers().iterator();
			while (it.hasNext())
			{
				Object classifier = it.next();
				if (classifier instanceof EClass)
					result.add(classifier);
			}
		}
		return result;
	}

	/**
	 * The classes of the list that have the given class among their supertypes.
	 */
	private static List getSubClasses(EClass eClass, List classes)
	{
		List result = new ArrayList();
		Iterator it = classes.iterator();
		while (it.hasNext())
		{
			EClass candidate = (EClass)it.next();
			if (candidate.getEAllSuperTypes().contains(eClass))
				result.add(candidate);
		}
		return result;
	}
}
