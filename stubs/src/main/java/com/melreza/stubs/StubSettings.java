/*
 * Settings of the stand-ins for the services tier (not a stand-in itself): the state folder named by
 * the system property stubs.home (default "stubs-home" in the working directory, created when
 * missing) and the settings read from <stubs.home>/stubs.properties when present, else from the
 * defaults stubs.properties on the class path. Settings are read again on each call.
 */
package com.melreza.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class StubSettings
{
    public static File getHome()
    {
        File home = new File(System.getProperty("stubs.home", "stubs-home")).getAbsoluteFile();
        if (!home.isDirectory())
        {
            home.mkdirs();
        }
        return home;
    }

    public static Properties getSettings() throws IOException
    {
        Properties settings = new Properties();
        File file = new File(getHome(), "stubs.properties");
        InputStream in = file.isFile() ? new FileInputStream(file)
            : StubSettings.class.getResourceAsStream("/stubs.properties");
        if (in == null)
        {
            throw new IOException("No stubs.properties in " + getHome() + " nor on the class path");
        }
        try
        {
            settings.load(in);
        }
        finally
        {
            in.close();
        }
        return settings;
    }

    public static String get(String key) throws IOException
    {
        return getSettings().getProperty(key);
    }

    public static String[] getList(String key) throws IOException
    {
        return split(get(key));
    }

    /**
     * The non-empty, trimmed items of a comma-separated list; none for null.
     */
    public static String[] split(String list)
    {
        ArrayList items = new ArrayList();
        if (list != null)
        {
            String[] parts = list.split(",");
            for (int i = 0; i < parts.length; i++)
            {
                if (parts[i].trim().length() > 0)
                {
                    items.add(parts[i].trim());
                }
            }
        }
        return (String[]) items.toArray(new String[items.size()]);
    }

    public static boolean contains(String[] items, String item)
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].equals(item))
            {
                return true;
            }
        }
        return false;
    }
}
