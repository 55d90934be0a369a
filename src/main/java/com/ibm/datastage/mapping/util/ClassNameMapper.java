package com.ibm.datastage.mapping.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;

import ASCLModel.ASCLModelPackage;
import DataStageX.DataStageXPackage;

/**
 * Class names of the transient model (EditServ) to those of the persistent model (DataStageX)
 * and back. ASCLModel classes are persistent in both views and keep their names. null, "" and a
 * name that is neither paired nor an ASCLModel class give null.
 */
public class ClassNameMapper
{
	/** {transient, persistent}, mapped both ways. */
	private static final String[][] PAIRS = {
		{"JobDefn", "DSJobDef"},
		{"ContainerDefn", "DSSharedContainerDef"},
		{"Folder", "DSFolder"},
		{"Item", "DSItem"},
		{"Project", "DSProject"},
		{"StageType", "DSStageType"},
		{"MetaTable", "DSTableDefinition"},
		{"MetaColumn", "DSColumnDefinition"},
		{"QSRuleAssembly", "DSDataQualitySpec"},
		{"Routine", "DSRoutine"},
		{"Transform", "DSTransform"},
		{"IMSDatabase", "DSIMSDatabase"},
		{"IMSViewset", "DSIMSViewset"},
		{"MachineProfile", "DSMachineProfile"},
		{"NameType", "DSNameType"},
		{"RtnArgument", "DSRtnArgument"}
	};

	/** A local container is shown as a container view; there is no way back. */
	private static final String LOCAL_CONTAINER = "DSLocalContainerDef"; //$NON-NLS-1$
	private static final String CONTAINER_VIEW = "ContainerView"; //$NON-NLS-1$

	/** A flow variable inside a link is shown as an output column; there is no way back. */
	private static final String FLOW_VARIABLE = "DSFlowVariable"; //$NON-NLS-1$
	private static final String LINK = "DSLink"; //$NON-NLS-1$
	private static final String OUTPUT_COLUMN = "OutputColumn"; //$NON-NLS-1$

	public ClassNameMapper()
	{
	}

	/**
	 * The transient name of a persistent (or ASCLModel) class name.
	 */
	public String toTransient(String className)
	{
		if (className == null || className.length() == 0)
		{
			return null;
		}
		for (int i = 0; i < PAIRS.length; i++)
		{
			if (PAIRS[i][1].equals(className))
			{
				return PAIRS[i][0];
			}
		}
		if (LOCAL_CONTAINER.equals(className))
		{
			return CONTAINER_VIEW;
		}
		return isASCLClass(className) ? className : null;
	}

	public String toTransient(EClass eClass)
	{
		return toTransient(eClass.getName());
	}

	/**
	 * As toTransient(className), except that a DSFlowVariable inside a DSLink is an
	 * OutputColumn. The flag and the context are not used by the mapping.
	 */
	public String toTransient(String className, String containerClassName, boolean flag, String context)
	{
		if (FLOW_VARIABLE.equals(className) && LINK.equals(containerClassName))
		{
			return OUTPUT_COLUMN;
		}
		return toTransient(className);
	}

	/**
	 * The persistent name of a transient (or ASCLModel) class name.
	 */
	public String toPersistent(String className)
	{
		if (className == null || className.length() == 0)
		{
			return null;
		}
		for (int i = 0; i < PAIRS.length; i++)
		{
			if (PAIRS[i][0].equals(className))
			{
				return PAIRS[i][1];
			}
		}
		return isASCLClass(className) ? className : null;
	}

	/**
	 * The persistent project-object classes: the concrete DataStageX classes that carry a
	 * DSNameSpace, by name.
	 */
	public Collection getProjectObjectClassNames()
	{
		ArrayList result = new ArrayList();
		Iterator it = DataStageXPackage.eINSTANCE.getEClassifiers().iterator();
		while (it.hasNext())
		{
			EClassifier classifier = (EClassifier) it.next();
			if (classifier instanceof EClass && !((EClass) classifier).isAbstract()
				&& ((EClass) classifier).getEStructuralFeature("DSNameSpace") != null) //$NON-NLS-1$
			{
				result.add(classifier.getName());
			}
		}
		Collections.sort(result);
		return result;
	}

	private boolean isASCLClass(String className)
	{
		return ASCLModelPackage.eINSTANCE.getEClassifier(className) instanceof EClass;
	}
}
