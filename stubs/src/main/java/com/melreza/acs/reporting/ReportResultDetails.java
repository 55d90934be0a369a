/*
 * Stand-in for the services tier's report result: names, the report and its file, and, once
 * imported, the context path of the stored report on the report server.
 */
package com.melreza.acs.reporting;

public class ReportResultDetails
{
    private String name_;
    private String displayName_;
    private String description_;
    private ReportFileDetails reportFileDetails_;
    private ReportDetails reportDetails_;
    private String url_;

    public ReportResultDetails()
    {
    }

    public String getName()
    {
        return name_;
    }

    public void setName(String name)
    {
        name_ = name;
    }

    public void setDisplayName(String displayName)
    {
        displayName_ = displayName;
    }

    public void setDescription(String description)
    {
        description_ = description;
    }

    public ReportFileDetails getReportFileDetails()
    {
        return reportFileDetails_;
    }

    public void setReportFileDetails(ReportFileDetails reportFileDetails)
    {
        reportFileDetails_ = reportFileDetails;
    }

    public void setReportDetails(ReportDetails reportDetails)
    {
        reportDetails_ = reportDetails;
    }

    public String getUrl()
    {
        return url_;
    }

    public void setUrl(String url)
    {
        url_ = url;
    }
}
