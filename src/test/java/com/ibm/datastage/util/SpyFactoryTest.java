/*
 * Checks that a spy built by SpyFactory over a List passes each call to the target. It writes
 * BEGIN with the arguments, RETURNS with the result, or CAUGHT with the exception class, and it
 * rethrows the target's own exception.
 */
package com.ibm.datastage.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpyFactoryTest
{
	@Test
	public void spyHandsCallsOnAndLogsThem()
	{
		StringWriter log = new StringWriter();
		List target = new ArrayList();
		List spy = (List)SpyFactory.createSpy(new Class[] {List.class}, target, new DstageSpyLogger(new PrintWriter(log)));

		assertTrue(spy.add("x"));
		assertEquals("x", target.get(0));
		try
		{
			// The target holds one element, so get(5) fails inside ArrayList, and the spy must
			// rethrow that exception type.
			spy.get(5);
			fail("the target's exception must come through");
		}
		catch (IndexOutOfBoundsException e)
		{
		}

		String text = log.toString();
		assertTrue(text, text.contains("BEGIN java.util.List.add: x"));
		assertTrue(text, text.contains("RETURNS java.util.List.add: true"));
		assertTrue(text, text.contains("CAUGHT java.util.List.get: java.lang.IndexOutOfBoundsException"));
	}
}
