package com.melreza.dstage.reporting;

/**
 * IReporting - Tools for importing DataStage reports
 */
public interface IReporting
{
    /**
     * Gets a full URL for a report given a context path. The user may choose to manually login
     * or let the url take care of this.
     * @param reportContextPath the context path to a report, as would be returned by a call to
     * importHTMLReport()
     * @param autoLogin indicates whether the url should login automatically as the current user
     * or require the user to manually login.
     * @return the full URL (including possibly a silent login string) for the specified report.
     * @throws ReportingException If there was an error obtaining the url.
     */
    public String getFullURLForReport(String reportContextPath, boolean autoLogin) throws ReportingException;
    
    /**
     * Gets a full URL for the reporting console. The user may choose to manually login
     * or let the url take care of this.
     * @param autoLogin indicates whether the url should login automatically as the current user
     * or require the user to manually login.
     * @return the full URL (including possibly a silent login string) for the reporting console.
     * @throws ReportingException If there was an error obtaining the url.
     */
    public String getFullURLForReportingConsole(boolean autoLogin) throws ReportingException;
    
    /**
     * Gets the name or IP address of the http server handling the reporting context.
     * @return the name or IP address of the http server handling the reporting contet - or null.
     */
    public String getHttpServerName();
    
    /**
     * Sets the name or IP address of the http server handling the reporting context.
     * @param httpServerName the name or IP address of the http server handling the reporting
     * context.
     */
    public void setHttpServerName(String httpServerName);
    
    /**
     * Gets the port number of the http server handling the reporting context.
     * @return the port number of the http server handling the reporting content - or null.
     */
    public String getHttpServerPort();
    
    /**
     * Sets the port number of the http server handling the reporting context.
     * @param httpServerPort the port number of the http server handling the reporting content.
     */
    public void setHttpServerPort(String httpServerPort);

    /**
     * Import a Report into the reporting console
     *
     * @param importParameters Import report parameters for import to reporting console
     *
     * @return Full URL to the report (including possibly a silent logon string)
     * @throws ReportingException if unable to perform the requested operation
     */
    public String importHTMLReport(ReportImportParameters importParameters) throws ReportingException;
}
