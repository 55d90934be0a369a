/*
 * Tests the column-by-column reading of query results with IteratorHelper. GetRow takes the next
 * row from an outer iterator and returns an iterator over that row's columns. An Object[] row
 * gives one column per element, and any other value gives a one-column row. Each next call then
 * reads and converts one column. Reading past the last column or the last row is expected to throw
 * EndOfIteratorException, and a value that cannot be converted is expected to throw
 * InvalidIteratorObjectException.
 */
package com.ibm.datastage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.datastage.exception.EndOfIteratorException;
import com.ibm.datastage.exception.InvalidIteratorObjectException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

public class IteratorHelperTest
{
	/**
	 * JUnit 4 makes a new test instance for each test method, so each test gets its own helper.
	 */
	private IteratorHelper helper = new IteratorHelper();

	@Test
	public void rowsGiveTheirColumnsInOrder() throws Exception
	{
		// The outer iterator holds one row of each shape: a four-element array, then the bare
		// string "single".
		Iterator rows = Arrays.asList(new Object[] {new Object[] {"a", Integer.valueOf(5), Boolean.TRUE, null}, "single"}).iterator();

		Iterator cols = helper.GetRow(rows);
		assertEquals("a", helper.nextString(cols));
		assertEquals(5, helper.nextInt(cols));
		assertTrue(helper.nextBoolean(cols));
		// A null column read as a string comes back as null, not as an exception.
		assertNull(helper.nextString(cols));
		try
		{
			helper.nextString(cols);
			fail("no column left");
		}
		catch (EndOfIteratorException e)
		{
		}

		cols = helper.GetRow(rows);
		assertEquals("single", helper.nextString(cols));
		try
		{
			// The two rows are used up at this point, so asking for a third must fail.
			helper.GetRow(rows);
			fail("no row left");
		}
		catch (EndOfIteratorException e)
		{
		}
	}

	@Test
	public void columnsAreConvertedOrRefused() throws Exception
	{
		// Traced in order: "12" parses to 12, Integer 7 widens to Long 7, "1" reads true, "no"
		// reads false, Integer 3 becomes "3", and the two nulls read as 0 and false.
		Iterator cols = Arrays.asList(new Object[] {"12", Integer.valueOf(7), "1", "no", Integer.valueOf(3), null, null}).iterator();
		assertEquals(12, helper.nextInt(cols));
		assertEquals(Long.valueOf(7), helper.nextLong(cols));
		assertTrue(helper.nextBoolean(cols));
		assertFalse(helper.nextBoolean(cols));
		assertEquals("3", helper.nextString(cols));
		assertEquals(0, helper.nextInt(cols));
		assertFalse(helper.nextBoolean(cols));

		try
		{
			helper.nextInt(Collections.singletonList("abc").iterator());
			fail("not a number");
		}
		catch (InvalidIteratorObjectException e)
		{
		}
		try
		{
			helper.nextEObject(Collections.singletonList("text").iterator());
			fail("not an EObject");
		}
		catch (InvalidIteratorObjectException e)
		{
		}
	}
}
