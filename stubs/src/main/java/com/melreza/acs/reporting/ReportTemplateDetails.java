/*
 * Stand-in for the services tier's description of a report template.
 */
package com.melreza.acs.reporting;

public class ReportTemplateDetails
{
    private String reportingEngine_;
    private String name_;
    private String displayName_;

    public ReportTemplateDetails()
    {
    }

    public void setReportingEngine(String reportingEngine)
    {
        reportingEngine_ = reportingEngine;
    }

    public void setName(String name)
    {
        name_ = name;
    }

    public void setDisplayName(String displayName)
    {
        displayName_ = displayName;
    }
}
