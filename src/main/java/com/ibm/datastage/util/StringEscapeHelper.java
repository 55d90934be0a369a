package com.ibm.datastage.util;

/**
 * Escapes text for the repository, where a backslash is stored doubled, and turns stored text
 * back. unescape(escape(s)) gives s; a single backslash in plain text survives unescape.
 */
public class StringEscapeHelper
{
	private StringEscapeHelper()
	{
	}

	public static String escape(String value)
	{
		if (value == null)
			return null;
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\')
				result.append('\\');
			result.append(c);
		}
		return result.toString();
	}

	public static String unescape(String value)
	{
		if (value == null)
			return null;
		StringBuffer result = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			result.append(c);
			if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == '\\')
				i++;
		}
		return result.toString();
	}
}
