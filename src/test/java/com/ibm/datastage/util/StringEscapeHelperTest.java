/*
 * Checks that escape doubles every backslash, that unescape reverses it, and that a lone backslash
 * survives unescape unchanged.
 */
package com.ibm.datastage.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringEscapeHelperTest
{
	@Test
	public void escapeDoublesBackslashesAndUnescapeUndoesIt()
	{
		String folder = "\\Jobs\\Sub\\\\x";
		String escaped = StringEscapeHelper.escape(folder);
		assertEquals("\\\\Jobs\\\\Sub\\\\\\\\x", escaped);
		assertEquals(folder, StringEscapeHelper.unescape(escaped));
		assertEquals("\\Jobs", StringEscapeHelper.unescape("\\Jobs"));
		assertEquals(escaped, StringEscapeHelper.escape(StringEscapeHelper.unescape(escaped)));
	}
}
