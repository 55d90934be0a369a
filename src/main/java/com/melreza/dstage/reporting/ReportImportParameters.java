package com.melreza.dstage.reporting;

import java.util.Hashtable;

/**
 * filePath - The local filepath for the report file
 * reportID - Unique ID for the report
 * reportType - the type of report
 * displayName - Report display name
 * description - Full report description
 * sourceDetails - A set of name/value pairs representing metadata for the report:
 *   MetadataPath - The source path and object identifier (natural key). Used for linking to source.
 *   MetadataType - The type of source - For example:
 *     linkedjob
 *     asset
 *     ...
 *  folder - The desired folder location for the report to be stored in.
 *  daysToExpire - The number of days for which the report should be retained. <code>DOES_NOT_EXPIRE</code>
 *                 should be specified if the report should not expire.
 */
public class ReportImportParameters
{
    /**
     * Sentinel read by Reporting.importHTMLReport, where it turns the expiry rule off. Any other
     * value is used as a day count.
     */
    public static final int DOES_NOT_EXPIRE = -1;
    /**
     * Must be set before import: Reporting calls lastIndexOf on it directly.
     */
    private String localFilePath_;
    private String reportID_;
    private String reportType_;
    private String displayName_;
    private String description_;
    /**
     * There is no setter. Callers fill this table through the returned reference. Reporting casts
     * keys and values to String, and Hashtable accepts no nulls.
     */
    private Hashtable sourceDetails_ = new Hashtable();
    private String folderPath_;
    /**
     * A new instance never expires unless a day count is set.
     */
    private int daysToExpire_ = DOES_NOT_EXPIRE;
    
    public int getDaysToExpire()
    {
        return daysToExpire_;
    }
    
    public String getDescription()
    {
        return description_;
    }
    
    public String getDisplayName()
    {
        return displayName_;
    }
    
    public String getFolderPath()
    {
        return folderPath_;
    }
    
    public String getLocalFilePath()
    {
        return localFilePath_;
    }
    
    public String getReportID()
    {
        return reportID_;
    }
    
    public String getReportType()
    {
        return reportType_;
    }
    
    public Hashtable getSourceDetails()
    {
        return sourceDetails_;
    }
    
    public void setDaysToExpire(int daysToExpire)
    {
        daysToExpire_ = daysToExpire;
    }
    
    public void setDescription(String description)
    {
        description_ = description;
    }
    
    public void setDisplayName(String displayName)
    {
        displayName_ = displayName;
    }
    
    public void setFolderPath(String folderPath)
    {
        folderPath_ = folderPath;
    }
    
    public void setLocalFilePath(String localFilePath)
    {
        localFilePath_ = localFilePath;
    }
    
    public void setReportID(String reportID)
    {
        reportID_ = reportID;
    }
    
    public void setReportType(String reportType)
    {
        reportType_ = reportType;
    }
}
