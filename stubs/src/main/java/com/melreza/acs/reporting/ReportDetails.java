/*
 * Stand-in for the services tier's description of a report: names, template, expiry and metadata.
 */
package com.melreza.acs.reporting;

public class ReportDetails
{
    private String name_;
    private String displayName_;
    private String description_;
    private ReportTemplateDetails reportTemplateDetails_;
    private ExpiryRule expiryRule_;
    private AttributeItem[] metadataAttributes_;

    public ReportDetails()
    {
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

    public void setReportTemplateDetails(ReportTemplateDetails reportTemplateDetails)
    {
        reportTemplateDetails_ = reportTemplateDetails;
    }

    public void setExpiryRule(ExpiryRule expiryRule)
    {
        expiryRule_ = expiryRule;
    }

    public void setMetadataAttributes(AttributeItem[] metadataAttributes)
    {
        metadataAttributes_ = metadataAttributes;
    }
}
