package com.melreza.dstage.reporting;

import com.melreza.acs.reporting.AttributeItem;
import com.melreza.acs.reporting.ExpiryPeriodType;
import com.melreza.acs.reporting.ExpiryRule;
import com.melreza.acs.reporting.ReportConstants;
import com.melreza.acs.reporting.ReportDetails;
import com.melreza.acs.reporting.ReportFileDetails;
import com.melreza.acs.reporting.ReportResultDetails;
import com.melreza.acs.reporting.ReportTemplateDetails;
import com.melreza.acs.reporting.ReportingConsoleService;
import com.melreza.acs.reporting.ReportingConsoleServiceFactory;
import com.melreza.acs.reporting.ReportingService;
import com.melreza.acs.reporting.ReportingServiceFactory;
import com.melreza.acs.reporting.format.ReportFormatType;
import com.melreza.acs.security.acl.Acl;
import com.melreza.acs.security.acl.AclEntry;
import com.melreza.acs.security.acl.IdType;
import com.melreza.acs.security.acl.Permission;
import com.melreza.acs.web.WebClientService;
import com.melreza.acs.web.WebClientServiceFactory;
import com.melreza.asb.util.common.FileUtil;
import com.melreza.asb.util.infrastructure.tools.JarBuilder;
import com.ibm.datastage.g11n.Messages;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reporting - Main access point for tools for importing DataStage reports
 */
public class Reporting implements IReporting
{
    /**
     * The logger we shall use for all our logging.
     */
    private Logger logger_;

    /**
     * The ReportingConsoleService instance for calls to the Reporting Console.
     */
    private ReportingConsoleService reportingConsoleService_;

    /**
     * The ReportingService instance for calls to the Reporting Console.
     */
    private ReportingService reportingService_;

    /**
     * The WebClientService instance used to obtain silent login URLs.
     */
    private WebClientService webClientService_;
    
    /**
     * The name or IP of the http server associated with the reporting context.
     */
    private String httpServerName_;
    
    /**
     * The port number of the http server.
     */
    private String httpServerPort_;
    
    /**
     * The prefix to use for the http server's runtime URL.
     */
    private String httpPrefix_;
    
    /**
     * The prefix to use if the http server specified uses the transport layer SSL security.
     */
    private final String HTTPS_PREFIX = "https://";
    
    /**
     * The prefix to use if the http server specified does not use the transport layer SSL security.
     */
    private final String HTTP_PREFIX = "http://";

    /**
     * Construct a Reporting object using the default instance of the ReportingService and the
     * ReportingConsoleService implementations.
     * @throws ReportingException if we are unable to locate an implementation of the
     * ReportingService or the ReportingConsoleService interface.
     */
    public Reporting() throws ReportingException
    {
        // Nulls make the main constructor fall back to factory defaults.
        this(null, null, null);
    }

    /**
     * Construct a Reporting object using the supplied instance of the ReportingService and the
     * ReportingConsoleService implementation.
     *
     * @param reportingConsoleService the ReportingConsoleService implementation. May be null
     * indicating that the default implementation should be used.
     * @param reportingService the ReportingService implementation.  May be null indicating that
     * the default implementation should be used.
     * @param webClientService the WebClientService implementation.  May be null indicating that
     * the default implementation should be used.
     * @throws ReportingException if we are unable to create an appropriate ReportingConsoleService,
     * ReportingService or WebClientService instance.
     */
    public Reporting(ReportingConsoleService reportingConsoleService,
        ReportingService reportingService, WebClientService webClientService) throws ReportingException
    {
        logger_ = Logger.getLogger(getClass().getName());
        try
        {
            // Each argument is replaced on its own, so callers may inject any subset.
            reportingService_ = (reportingService != null)
                ? reportingService : new ReportingServiceFactory().getImplementation();
            reportingConsoleService_ = (reportingConsoleService != null)
                ? reportingConsoleService : new ReportingConsoleServiceFactory().getImplementation();
            webClientService_ = (webClientService != null)
                ? webClientService : new WebClientServiceFactory().getImplementation();
        }
        catch (Exception e)
        {
            // Any factory failure, checked or not, is reported as one ReportingException.
            String msg = Messages.getString("Reporting_ERROR_CREATING_SERVICE_HANDLES");
            logger_.error(msg , e);
            throw new ReportingException(msg, e);
        }
        // Default target is localhost:9080. The http/https prefix is decided later, on first use.
        httpServerName_ = "localhost";
        httpServerPort_ = "9080";
        httpPrefix_ = null;
    }

   /**
    * Returns a URL containing the source URL plus the path to add.  This function
    * ensures that there is not duplicate forward slashes or missing forward slashes
    * between the two URLs.
    * @param baseURL the first URL to join.
    * @param pathToAdd the path to add to the base URL.
    * @return the base URL with the pathToAdd concatenated to it.
    */
    private String addPathToURL(String baseURL, String pathToAdd)
    {
        // The length check matters for an empty base URL: there both sides equal -1. Only one
        // trailing slash is removed, so "a//" becomes "a/".
        if (baseURL.lastIndexOf('/') == baseURL.length() - 1 && baseURL.length() > 0)
        {
            baseURL = baseURL.substring(0, baseURL.length() - 1);
        }

        if (pathToAdd.indexOf('/') != 0)
        {
            pathToAdd = "/" + pathToAdd;
        }
        
        return baseURL + pathToAdd;
    }

    /**
     * Gets the server URL. The URL reflects the name or IP address of the reporting context http
     * server, the port number of the http server and the security prefix of either http:// for a
     * http server that does not have transport layer security configured or https:// for those
     * that do have transport layer security enabled.
     * @return the server URL based on the http server name, port number and security prefix.
     * @exception ReportingException If we are unable to locate a valid HTTP server name.
     */
    private String getBaseURL() throws ReportingException
    {
        // The prefix comes first and is cached after the first call.
        String url = getHttpPrefix();

        if ((httpServerName_ == null) || (httpServerName_.length() == 0))
        {
            String msg = Messages.getString("Reporting_HTTP_SERVER_NAME_NULL");
            logger_.error(msg);
            throw new ReportingException(msg);
        }

        url += httpServerName_;

        if ((httpServerPort_ != null) && (httpServerPort_.length() > 0)
            && (httpServerName_.indexOf(':') == -1))
        {
            url += ":" + httpServerPort_;
        }

        // The trailing slash is always added. addPathToURL strips it again before joining.
        return url+"/";
    }

    /**
     * Gets the appropriate URL prefix for the specified http server name.
     * @return the url prefix (either of http:// or https://)
     */
    private String getHttpPrefix()
    {
        // Resolved once per instance. Adding or removing https.conf later has no effect on this
        // object.
        if (httpPrefix_ == null)
        {
            // Attempt to load the https.conf file.
            Properties httpsProperties = new Properties();
            try
            {
                // Only the file's presence on the context class loader's path matters; its
                // contents are never read. When it is missing, getResourceAsStream returns null,
                // load throws, and the catch picks plain http.
                InputStream httpsConf = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream("https.conf");
                httpsProperties.load(httpsConf);
                httpsConf.close();

                httpPrefix_ = HTTPS_PREFIX;
            }
            catch (Exception e)
            {
                // The https.conf file could not be loaded, so assume plain http.
                httpPrefix_ = HTTP_PREFIX;
            }
        }

        return httpPrefix_;
    }

    /**
     * Returns the full URL including either basic or automatic authentication for the reporting
     * context path specified in reportContextPath.
     * @param reportContextPath the name and context path within the reporting context app server.
     * @param autoLogin the parameter that specifies whether the URL requires a user to login
     * (basic authentication) or if it uses the silent logon URL to automatically login as the
     * current library user.
     * @return the full URL including either basic or automatic authentication for the reporting
     * context path specified in reportContextPath.
     * @throws ReportingException If we failed to construct a valid URL.
     */
    public String getFullURLForReport(String reportContextPath, boolean autoLogin)
        throws ReportingException
    {
        // A missing server name fails before any silent-login call is made.
        String url = getBaseURL();

        if (autoLogin)
        {
            String silentLoginUrl = null;
            try
            {
                silentLoginUrl = webClientService_.getSilentLoginURL(reportContextPath);
            }
            catch (Exception e)
            {
                String msg = Messages.getString("Reporting_FAILED_SILENT_LOGIN_URL");
                logger_.error(msg, e);
                throw new ReportingException(msg, e);
            }
            url = addPathToURL(url, silentLoginUrl);
        }
        else
        {
            url = addPathToURL(url, reportContextPath);
        }

        return url;
    }

    /**
     * Returns the full URL to the reporting console including either basic or automatic
     * authentication.
     * @param autoLogin the parameter that specifies whether the URL requires a user to login
     * (basic authentication) or if it uses the silent logon URL to automatically login as the
     * current library user.
     * @return the full URL to the reporting console including either basic or automatic
     * authentication.
     * @throws ReportingException If we failed to construct a valid URL.
     */
    public String getFullURLForReportingConsole(boolean autoLogin)
        throws ReportingException
    {
        String url = getBaseURL();

        if (autoLogin)
        {
            // Without autoLogin the console URL is just the base URL, trailing slash included.
            String silentLoginUrl;
            try
            {
                silentLoginUrl = reportingConsoleService_.getReportingHomeSilentLoginURL();
            }
            catch (Exception e)
            {
                String msg = Messages.getString("Reporting_FAILED_GET_REPORTING_CONSOLE");
                logger_.error(msg, e);
                throw new ReportingException(msg, e);
            }
            url = addPathToURL(url, silentLoginUrl);
        }

        return url;
    }

    public String getHttpServerName()
    {
        return httpServerName_;
    }

    public void setHttpServerName(String httpServerName)
    {
        httpServerName_ = httpServerName;
    }

    public String getHttpServerPort()
    {
        return httpServerPort_;
    }

    public void setHttpServerPort(String httpServerPort)
    {
        httpServerPort_ = httpServerPort;
    }

    /**
     * Import a Report into the reporting console
     *
     * @param importParameters Import report parameters for import to reporting console
     *
     * @return Full URL to the report (including possibly a silent logon string)
     * @throws ReportingException if unable to perform the requested operation
     */
    public String importHTMLReport(ReportImportParameters importParameters) throws ReportingException
    {
        // The report's directory is packaged into a jar archive for the reporting console,
        // with the report file used as the entry point.
        String reportFileName = importParameters.getLocalFilePath();
        // Default when the path has no separator: the report directory is the current directory.
        String reportPathName = "." + File.separator;

        // If the specified file object represents a file, then extract out just the
        // path to package up along with the file to use as the report results entry point.
        int lastSep = importParameters.getLocalFilePath().lastIndexOf(File.separator);
        // Example: "/tmp/r/index.html" gives directory "/tmp/r" and entry point "index.html". With
        // the separator at index 0, the directory stays "./". With a trailing separator, the file
        // name stays the whole path.
        if (lastSep != -1)
        {
            if (lastSep > 0)
            {
                reportPathName = importParameters.getLocalFilePath().substring(0, lastSep);
            }
            if (lastSep < (importParameters.getLocalFilePath().length() - 1))
            {
                reportFileName = importParameters.getLocalFilePath().substring(lastSep + 1);
            }
        }

        // Make sure we have both the reportFileName and reportPathName identified.                
        if ("".equals(reportFileName) || "".equals(reportPathName))
        {
            // Reached only when the local path is empty.
            String msg = Messages.getString("Reporting_INVALID_PARAMETERS_SPECIFIED");
            logger_.error(msg);
            throw new ReportingException(msg);
        }

        /* We need to read all the report resources and create a jar containing these files,
         * using the JarBuilder class.
         */
        File reportResultsPackageFile = null;
        byte[] packageContents = null;
        try
        {
            // Create a temp file to write the package to.
            reportResultsPackageFile = File.createTempFile("DSReport", ".jar");

            // Create JarBuilder, active in the main documents directory.
            File reportPathFile = new File(reportPathName);

            // Any Throwable from the JarBuilder is captured below.
            // Create the package file
            JarBuilder jarBuilder = new JarBuilder();
            // Every file under the report directory matching the pattern is packaged, so the entry
            // point's sibling resources go with it.
            jarBuilder.build(
                reportResultsPackageFile, reportPathFile,
                new String []{"**/*.*"}, (File) null, (File) null, JarBuilder.DEFAULT_RESOURCE_FILTERS
            );

            // Read the report package
            packageContents = FileUtil.readBytes(reportResultsPackageFile);
        }
        catch (Throwable e)
        {
            // Throwable is caught so class-loading errors from the jar tooling also surface as
            // ReportingException.
            String msg = Messages.getString("Reporting_FAILED_JAR_REPORT");
            logger_.error(msg + " - is ant.jar in classpath?", e);
            throw new ReportingException(msg, e);
        }
        finally
        {
            // Delete the local package file (we have the contents)
            if (reportResultsPackageFile != null && reportResultsPackageFile.exists())
            {
                // Runs whether or not packaging succeeded. If the file cannot be deleted now,
                // deletion is left to JVM exit.
                if (!reportResultsPackageFile.delete())
                {
                    reportResultsPackageFile.deleteOnExit();
                }
            }
        }

        // Create some of the complex types required for the report:
        // 1. The ReportTemplateDetails object that describes the report:
        ReportTemplateDetails reportTemplateDetails = new ReportTemplateDetails();
        reportTemplateDetails.setReportingEngine(ReportConstants.DATASTAGE_REPORTING_ENGINE);
        // The report type serves as both the template name and its display name.
        reportTemplateDetails.setName(importParameters.getReportType());
        reportTemplateDetails.setDisplayName(importParameters.getReportType());

        // 2. The ReportDetails object.
        // 2.1 Report details:
        ReportDetails reportDetails = new ReportDetails();
        reportDetails.setName(importParameters.getReportID());
        reportDetails.setDisplayName(importParameters.getDisplayName());
        reportDetails.setDescription(importParameters.getDescription());

        reportDetails.setReportTemplateDetails(reportTemplateDetails);

        // 2.2 The expiry rule for this report
        ExpiryRule expiry = new ExpiryRule();
        // Only the sentinel disables expiry. Zero or any other negative value is passed on as a
        // day count.
        if (importParameters.getDaysToExpire() != ReportImportParameters.DOES_NOT_EXPIRE)
        {
            expiry.setPeriod(importParameters.getDaysToExpire());
            expiry.setType(ExpiryPeriodType.DAYS);
        }
        else
        {
            expiry.setActive(false);
        }

        reportDetails.setExpiryRule(expiry);

        // 2.3 And we can add all the details we have about this object as attributes
        if (importParameters.getSourceDetails() != null)
        {
            // Hashtable holds no null keys or values, so the null check never skips an entry and
            // the array is filled completely.
            AttributeItem[] sourceDetails = new AttributeItem[importParameters.getSourceDetails().size()];
            int n = 0;
            Iterator it = importParameters.getSourceDetails().keySet().iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                // A non-String value throws ClassCastException here.
                String value = (String) importParameters.getSourceDetails().get(key);
                if (key != null && value != null)
                {
                    AttributeItem sourceDetailItem = new AttributeItem();
                    sourceDetailItem.setName(key);
                    sourceDetailItem.setValue(value);
                    sourceDetails[n++] = sourceDetailItem;
                }
            }
            reportDetails.setMetadataAttributes(sourceDetails);
        }

        // 3. The ReportFileDetails captures details about the actual report:
        ReportFileDetails reportFileDetails = new ReportFileDetails();
        reportFileDetails.setContents(packageContents);
        reportFileDetails.setEntryPointFileName(reportFileName);
        reportFileDetails.setFormat(ReportFormatType.HTML);

        // 4. Lastly, we have the ReportResultDetails object which binds the
        // ReportDetails and ReportFileDetails objects together:
        // This object also contains top level details about the report:
        ReportResultDetails reportResultDetails = new ReportResultDetails();
        reportResultDetails.setName(importParameters.getReportID());
        reportResultDetails.setDisplayName(importParameters.getDisplayName());
        reportResultDetails.setDescription(importParameters.getDescription());

        reportResultDetails.setReportFileDetails(reportFileDetails);
        reportResultDetails.setReportDetails(reportDetails);

        // Grant the SuiteUser role read and delete access to the report
        AclEntry aclEverybody = new AclEntry();
        aclEverybody.setIdType(IdType.ROLE);
        aclEverybody.setId("SuiteUser");
        aclEverybody.setPermissions(new Permission[]{Permission.READ, Permission.DELETE});
        Acl acl = new Acl();        
        acl.setEntries(new AclEntry[]{aclEverybody});

        // Now call the service to import the report.
        ReportResultDetails[] deployedRRDetails = null;
        try
        {
            // One report is sent per call. A null folder path is passed through as given.
            deployedRRDetails = reportingService_.importReportResults(
                new ReportResultDetails [] {reportResultDetails},
                acl, importParameters.getFolderPath()
            );

            // This ReportingException is caught just below and rewrapped with the general
            // import-failure message.
            if (deployedRRDetails == null || deployedRRDetails.length < 1)
            {
                String msg = Messages.getString("Reporting_FAILED_IMPORT_REPORT_NO_INFO");
                logger_.error(msg);
                throw new ReportingException(msg);
            }

        }
        catch (Exception e)
        {
            String msg = Messages.getString("Reporting_FAILED_IMPORT_REPORT");
            logger_.error(msg, e);
            throw new ReportingException(msg, e);
        }

        // The URL of the imported report is available from the returned report result details object:
        return deployedRRDetails[0].getUrl();
    }
}
