package com.ibm.datastage.repository;

import com.ibm.datastage.access.IDSAccess;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads the deflated form of a link's flow variables. The names are stored as one string with
 * each name between U+001D separators; the properties as one group per flow variable, in the same
 * order and with the same separators, each group holding key=value tokens between U+001E
 * separators.
 */
public class JobGraphDeflator
{
	private static final String NAME_SEPARATOR = "\u001d"; //$NON-NLS-1$
	private static final String PROPERTY_SEPARATOR = "\u001e"; //$NON-NLS-1$

	private IDSAccess dsAccess_;

	public JobGraphDeflator(IDSAccess dsAccess)
	{
		dsAccess_ = dsAccess;
	}

	public String[] parseDSFlowVarNames(String deflatedNames)
	{
		return split(deflatedNames);
	}

	public String[] parseDSFlowVarProps(String deflatedProps)
	{
		return split(deflatedProps);
	}

	/**
	 * The values of the named properties found in one flow variable's group; names that are not
	 * asked for are left out.
	 */
	public Map getPropertiesFromParsedDSFlowVarProps(String props, Set requiredNames)
	{
		Map result = new HashMap();
		String[] tokens = props.split(PROPERTY_SEPARATOR);
		for (int i = 0; i < tokens.length; i++)
		{
			int eq = tokens[i].indexOf('=');
			if (eq > 0 && requiredNames.contains(tokens[i].substring(0, eq)))
				result.put(tokens[i].substring(0, eq), tokens[i].substring(eq + 1));
		}
		return result;
	}

	/**
	 * Drops the separators at both ends and splits at the others, keeping empty entries.
	 */
	private String[] split(String deflated)
	{
		if (deflated == null || deflated.length() == 0)
			return new String[0];
		String inner = deflated;
		if (inner.startsWith(NAME_SEPARATOR))
			inner = inner.substring(1);
		if (inner.endsWith(NAME_SEPARATOR))
			inner = inner.substring(0, inner.length() - 1);
		return inner.split(NAME_SEPARATOR, -1);
	}
}
