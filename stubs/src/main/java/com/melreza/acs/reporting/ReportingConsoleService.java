/*
 * Stand-in for the services tier's reporting console service: the console's silent-login path.
 */
package com.melreza.acs.reporting;

public interface ReportingConsoleService
{
    public String getReportingHomeSilentLoginURL() throws Exception;
}
