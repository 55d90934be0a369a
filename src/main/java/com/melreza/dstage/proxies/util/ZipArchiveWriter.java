package com.melreza.dstage.proxies.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A general class used to generate zip archives.
 * <p>
 * Note that an instance works on a single zip archive at one time. Files
 * added to the archive are stored under their file name only.
 */
public class ZipArchiveWriter
{
    /**
     * The file output stream to write the zip file to.
     */
    private FileOutputStream fos;
    
    /**
     * The Zip file that this archive corresponds to.
     */
    private ZipOutputStream zos;
    
    /**
     * The CRC32 instance to use when adding each file into the archive.
     */
    private CRC32 crc = new CRC32(); 
    
    /**
     * The buffer to use when reading a file.
     */
    private byte[] buffer = new byte[1024]; 
    
    /**
     * Creates a Zip file for archiving and sets it to be the focus of
     * this object.
     * @param pathname the absolute path to the Zip file, which will be created.
     * @exception IOException If the Zip file could not be created for some reason (such as an
     * invalid filename).
     * @exception NullPointerException If the pathname if null.
     */
    public void create (String pathname) throws IOException, NullPointerException
    {
        if (pathname == null)
        {
            throw new NullPointerException("pathname");
        }
        
        // FileOutputStream truncates an existing file at this path.
        fos = new FileOutputStream(new File(pathname));
        zos = new ZipOutputStream(fos);
    }
    
    /**
     * Closes the Zip file that was being worked on.
     * @exception IOException If any problems closing any of the opened streams occur.
     */
    public void close () throws IOException
    {
        if (zos != null)
        {
            // Closing the zip stream closes the file stream beneath it. A second close on a
            // FileOutputStream has no effect.
            zos.close();
        }
        
        if (fos != null)
        {
            fos.close();
        }
    }
    
    /**
     * Adds the contents of the specified file to the currently opened zip file
     * using the filename as its entry path.
     * @param pathname the absolute path of the file to add to the zip file.
     * @exception IOException If there was an exception adding the specified file.
     * @exception NullPointerException If no zip archive is currently opened.
     */
    public void addFile (String pathname) throws IOException
    {
        if (zos == null)
        {
            throw new NullPointerException("zip archive not open");
        }
        
        // A null path or a missing file is ignored and adds no entry.
        if (pathname == null)
        {
            return;
        }
        
        File file = new File(pathname);
        
        if (!file.exists())
        {
            return;
        }
        
        // The file is read twice. The CRC must be in the shared crc field before addToZipStream
        // stores it in the entry. Each pass closes its own stream.
        calcCrc(new FileInputStream(file));
        addToZipStream(file.getName(), new FileInputStream(file), file.length());
    }
    
    /**
     * Writes the UTF-8 encoded content as an entry of the currently opened Zip archive.
     * @param name the name to assign to the file (and Zip archive entry).
     * @param content the contents to write.
     * @exception IOException If there was a problem processing the specified content.
     * @exception NullPointerException If no zip archive is currently opened.
     */
    public void addStringAsFileEntry (String name, String content) throws IOException
    {
        if (zos == null)
        {
            throw new NullPointerException("zip archive not open");
        }
        
        if ((name == null) || (content == null))
        {
            return;
        }
        
        // The entry holds the UTF-8 bytes, and the stored size is the byte count, not the
        // character count.
        byte[] bytes = content.getBytes("UTF8");
        
        calcCrc(new ByteArrayInputStream(bytes));
        
        addToZipStream(name, new ByteArrayInputStream(bytes), (long)bytes.length);
    }
    
    /**
     * Calculates the CRC and sizes in order to add an entry to the zip file.
     * @param in The source data to calculate the CRC against.
     * @exception IOException If there was a problem reading the input stream's data.
     */
    private void calcCrc (InputStream in) throws IOException
    {
        int bytesRead = 0;
        BufferedInputStream bis = new BufferedInputStream(in);
        
        // Reset the crc in case it was used previously.
        crc.reset();
        
        try
        {
            // The whole stream is consumed, so the CRC covers exactly the bytes written next.
            while ((bytesRead = bis.read(buffer)) != -1)
            {
                crc.update(buffer, 0, bytesRead);
            }
        }
        finally
        {
            // Closing the buffered wrapper closes the stream passed in, also when a read fails.
            bis.close();
        }
    }
    
    /**
     * Adds the content of the specified input stream to the zip file as the specified name with
     * the specified length.
     * @param name The name to use for the Zip file entry.
     * @param in The source of the file contents.
     * @param length The length of the file this zip entry is representing.
     * @exception IOException If there was a problem with an I/O operation.
     */
    private void addToZipStream (String name, InputStream in, long length) throws IOException
    {
        int bytesRead = 0;
        BufferedInputStream bis = new BufferedInputStream(in);
        ZipEntry entry = new ZipEntry(name);
        
        entry.setMethod(ZipEntry.DEFLATED);
        entry.setSize(length);
        // The CRC comes from the most recent calcCrc call. crc and buffer are shared fields, so
        // calcCrc must run right before this on the same data, and one instance must not add
        // entries from two threads at once.
        entry.setCrc(crc.getValue());
        try
        {
            zos.putNextEntry(entry);
        
            while ((bytesRead = bis.read(buffer)) != -1)
            {
                zos.write(buffer, 0, bytesRead);
            }
        }
        finally
        {
            bis.close();
        }
    }
}
