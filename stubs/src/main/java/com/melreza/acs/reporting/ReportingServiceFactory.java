/*
 * Stand-in for the services tier's reporting service factory. Its implementation keeps each imported
 * report unpacked under <stubs.home>/reports/<folderPath>/<name>/ with the report's access-control
 * list in acl.properties there, and sets the result's URL to the context path of the report's entry
 * point on the report server: /reports/<folderPath>/<name>/<entry point>, each segment URL-encoded.
 */
package com.melreza.acs.reporting;

import com.melreza.acs.security.acl.Acl;
import com.melreza.acs.security.acl.AclEntry;
import com.melreza.stubs.StubSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

public class ReportingServiceFactory
{
    public ReportingServiceFactory()
    {
    }

    public ReportingService getImplementation() throws Exception
    {
        return new FolderReportingService();
    }

    private static class FolderReportingService implements ReportingService
    {
        private static Logger logger_ = Logger.getLogger(FolderReportingService.class);

        public ReportResultDetails[] importReportResults(ReportResultDetails[] results, Acl acl,
            String folderPath) throws Exception
        {
            for (int i = 0; i < results.length; i++)
            {
                String path = "reports/" + (folderPath == null ? "" : folderPath.replace('\\', '/') + "/")
                    + results[i].getName();
                File dir = new File(StubSettings.getHome(), path);
                ReportFileDetails file = results[i].getReportFileDetails();
                unpack(file.getContents(), dir);
                if (!new File(dir, file.getEntryPointFileName()).isFile())
                {
                    throw new Exception("The report has no entry point file " + file.getEntryPointFileName());
                }
                writeAcl(acl, new File(dir, "acl.properties"));
                results[i].setUrl(toContextPath(path + "/" + file.getEntryPointFileName()));
                logger_.info("Imported report " + results[i].getName() + " into " + dir);
            }
            return results;
        }

        private void unpack(byte[] contents, File dir) throws Exception
        {
            JarInputStream in = new JarInputStream(new ByteArrayInputStream(contents));
            try
            {
                JarEntry entry = in.getNextJarEntry();
                while (entry != null)
                {
                    File target = new File(dir, entry.getName());
                    if (entry.isDirectory())
                    {
                        target.mkdirs();
                    }
                    else
                    {
                        target.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(target);
                        try
                        {
                            in.transferTo(out);
                        }
                        finally
                        {
                            out.close();
                        }
                    }
                    entry = in.getNextJarEntry();
                }
            }
            finally
            {
                in.close();
            }
        }

        /**
         * One line per entry: <idType>.<id>=<permission>,...
         */
        private void writeAcl(Acl acl, File file) throws Exception
        {
            Properties entries = new Properties();
            AclEntry[] aclEntries = acl.getEntries();
            for (int i = 0; i < aclEntries.length; i++)
            {
                StringBuffer permissions = new StringBuffer();
                for (int j = 0; j < aclEntries[i].getPermissions().length; j++)
                {
                    permissions.append(j == 0 ? "" : ",").append(aclEntries[i].getPermissions()[j]);
                }
                entries.setProperty(aclEntries[i].getIdType() + "." + aclEntries[i].getId(),
                    permissions.toString());
            }
            OutputStream out = new FileOutputStream(file);
            try
            {
                entries.store(out, "Access-control list of the report");
            }
            finally
            {
                out.close();
            }
        }

        private String toContextPath(String path) throws Exception
        {
            StringBuffer url = new StringBuffer();
            String[] segments = path.split("/");
            for (int i = 0; i < segments.length; i++)
            {
                if (segments[i].length() > 0)
                {
                    url.append("/").append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
                }
            }
            return url.toString();
        }
    }
}
