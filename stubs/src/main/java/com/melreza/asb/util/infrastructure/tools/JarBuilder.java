/*
 * Stand-in for the services tier's jar builder: writes every file under a base folder whose path
 * (relative, with "/") matches one of the Ant-style include patterns ("**", "*", "?") into a jar.
 */
package com.melreza.asb.util.infrastructure.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Pattern;

public class JarBuilder
{
    /**
     * No resource filtering: files are copied as they are.
     */
    public static final Object DEFAULT_RESOURCE_FILTERS = null;

    public JarBuilder()
    {
    }

    /**
     * The two unnamed File arguments and the filters are not used.
     */
    public void build(File outJar, File baseDir, String[] includes, File f1, File f2, Object filters)
        throws Exception
    {
        Pattern[] patterns = new Pattern[includes.length];
        for (int i = 0; i < includes.length; i++)
        {
            patterns[i] = toPattern(includes[i]);
        }
        JarOutputStream out = new JarOutputStream(new FileOutputStream(outJar));
        try
        {
            addFiles(out, baseDir, "", patterns, outJar.getAbsoluteFile());
        }
        finally
        {
            out.close();
        }
    }

    private void addFiles(JarOutputStream out, File dir, String prefix, Pattern[] patterns, File outJar)
        throws Exception
    {
        File[] files = dir.listFiles();
        if (files == null)
        {
            throw new Exception("Not a folder: " + dir);
        }
        for (int i = 0; i < files.length; i++)
        {
            String path = prefix + files[i].getName();
            if (files[i].isDirectory())
            {
                addFiles(out, files[i], path + "/", patterns, outJar);
            }
            else if (!files[i].getAbsoluteFile().equals(outJar))
            {
                for (int j = 0; j < patterns.length; j++)
                {
                    if (patterns[j].matcher(path).matches())
                    {
                        out.putNextEntry(new JarEntry(path));
                        out.write(Files.readAllBytes(files[i].toPath()));
                        out.closeEntry();
                        break;
                    }
                }
            }
        }
    }

    private Pattern toPattern(String include)
    {
        StringBuffer regex = new StringBuffer();
        String text = include.replace('\\', '/');
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (text.startsWith("**/", i))
            {
                regex.append("(.*/)?");
                i += 2;
            }
            else if (text.startsWith("**", i))
            {
                regex.append(".*");
                i++;
            }
            else if (c == '*')
            {
                regex.append("[^/]*");
            }
            else if (c == '?')
            {
                regex.append("[^/]");
            }
            else
            {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString());
    }
}
