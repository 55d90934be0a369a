package com.ibm.datastage.g11n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts by key, in the session locale. A key that no bundle holds is returned as it is,
 * so a lookup never fails.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.ibm.datastage.g11n.messages"; //$NON-NLS-1$

	private static Locale sessionLocale_ = Locale.getDefault();

	private Messages()
	{
	}

	public static String getString(String key)
	{
		return lookup(BUNDLE_NAME, key);
	}

	/**
	 * Looks the key up in the bundle beside the given class.
	 */
	public static String getString(Class owner, String key)
	{
		return lookup(owner.getPackage().getName() + ".messages", key); //$NON-NLS-1$
	}

	private static String lookup(String bundleName, String key)
	{
		try
		{
			return ResourceBundle.getBundle(bundleName, sessionLocale_).getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	public static void setISFSessionLocale(String language, String country) throws MessagesException
	{
		if (language == null || language.length() == 0)
			throw new MessagesException("No language given for the session locale"); //$NON-NLS-1$
		sessionLocale_ = new Locale(language, country == null ? "" : country); //$NON-NLS-1$
	}

	public static String getISFSessionLocale() throws MessagesException
	{
		return sessionLocale_.toString();
	}
}
