/*
 * Stand-in for the services tier's report formats.
 */
package com.melreza.acs.reporting.format;

public enum ReportFormatType
{
    HTML
}
