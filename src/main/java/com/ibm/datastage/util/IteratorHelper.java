package com.ibm.datastage.util;

import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.ReposObjectDetails;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads query results: GetRow turns the next row into an iterator over its columns, and each
 * next method takes one column and converts it to the type asked for.
 */
public class IteratorHelper
{
	public IteratorHelper()
	{
	}

	/**
	 * An Object[] row gives its items as columns; any other row is a single column.
	 */
	public Iterator GetRow(Iterator rows) throws EndOfIteratorException
	{
		Object row = next(rows);
		if (row instanceof Object[])
			return Arrays.asList((Object[])row).iterator();
		return Arrays.asList(new Object[] {row}).iterator();
	}

	/**
	 * Strings, numbers, booleans, dates and enumeration values give their text; null stays null.
	 */
	public String nextString(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		Object col = next(cols);
		if (col == null || col instanceof String)
			return (String)col;
		if (col instanceof Number || col instanceof Boolean || col instanceof Date || col instanceof Enumerator)
			return col.toString();
		throw invalid(col, "String"); //$NON-NLS-1$
	}

	/**
	 * Numbers, numeric texts and enumeration values give their number; null stays null.
	 */
	public Long nextLong(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		return number(next(cols), "Long"); //$NON-NLS-1$
	}

	/**
	 * As nextLong; an unset (null) column reads as 0.
	 */
	public int nextInt(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		Long value = number(next(cols), "int"); //$NON-NLS-1$
		return (value == null) ? 0 : value.intValue();
	}

	private Long number(Object col, String type) throws InvalidIteratorObjectException
	{
		if (col == null)
			return null;
		if (col instanceof Number)
			return Long.valueOf(((Number)col).longValue());
		if (col instanceof Enumerator)
			return Long.valueOf(((Enumerator)col).getValue());
		if (col instanceof String)
		{
			try
			{
				return Long.valueOf(((String)col).trim());
			}
			catch (NumberFormatException e)
			{
				// reported below
			}
		}
		throw invalid(col, type);
	}

	/**
	 * Boolean values, and the texts "true" and "1", are true; an unset (null) column is false.
	 */
	public boolean nextBoolean(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		Object col = next(cols);
		if (col == null)
			return false;
		if (col instanceof Boolean)
			return ((Boolean)col).booleanValue();
		if (col instanceof String)
			return "true".equalsIgnoreCase((String)col) || "1".equals(col); //$NON-NLS-1$ //$NON-NLS-2$
		throw invalid(col, "boolean"); //$NON-NLS-1$
	}

	public EClass nextEClass(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		return (EClass)nextOfType(cols, EClass.class);
	}

	public EStructuralFeature nextEStructuralFeature(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		return (EStructuralFeature)nextOfType(cols, EStructuralFeature.class);
	}

	public EList nextEList(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		return (EList)nextOfType(cols, EList.class);
	}

	public EObject nextEObject(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		return (EObject)nextOfType(cols, EObject.class);
	}

	public ReposObjectDetails nextReposObjectDetails(Iterator cols) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		return (ReposObjectDetails)nextOfType(cols, ReposObjectDetails.class);
	}

	private Object nextOfType(Iterator cols, Class type) throws EndOfIteratorException, InvalidIteratorObjectException
	{
		Object col = next(cols);
		if (col != null && !type.isInstance(col))
			throw invalid(col, type.getName());
		return col;
	}

	private Object next(Iterator it) throws EndOfIteratorException
	{
		if (!it.hasNext())
			throw new EndOfIteratorException(Messages.getString("NewRepos_END_ITERATOR_REACHED")); //$NON-NLS-1$
		return it.next();
	}

	private InvalidIteratorObjectException invalid(Object col, String type)
	{
		return new InvalidIteratorObjectException("Cannot read " + (col == null ? "null" : col.getClass().getName()) + " as " + type); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
