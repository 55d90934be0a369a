/*
 * Stand-in for the services tier's reporting service: importing report results.
 */
package com.melreza.acs.reporting;

import com.melreza.acs.security.acl.Acl;

public interface ReportingService
{
    public ReportResultDetails[] importReportResults(ReportResultDetails[] results, Acl acl,
        String folderPath) throws Exception;
}
