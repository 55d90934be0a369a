/*
 * Stand-in for the services tier's report file: the packaged contents (a jar), the entry point file
 * name and the format.
 */
package com.melreza.acs.reporting;

import com.melreza.acs.reporting.format.ReportFormatType;

public class ReportFileDetails
{
    private byte[] contents_;
    private String entryPointFileName_;
    private ReportFormatType format_;

    public ReportFileDetails()
    {
    }

    public byte[] getContents()
    {
        return contents_;
    }

    public void setContents(byte[] contents)
    {
        contents_ = contents;
    }

    public String getEntryPointFileName()
    {
        return entryPointFileName_;
    }

    public void setEntryPointFileName(String entryPointFileName)
    {
        entryPointFileName_ = entryPointFileName;
    }

    public void setFormat(ReportFormatType format)
    {
        format_ = format;
    }
}
