/*
 * Stand-in for the services tier's file helpers: reading a whole file.
 */
package com.melreza.asb.util.common;

import java.io.File;
import java.nio.file.Files;

public class FileUtil
{
    public static byte[] readBytes(File file) throws Exception
    {
        return Files.readAllBytes(file.toPath());
    }
}
