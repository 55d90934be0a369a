/*
 * Stand-in for the services tier's reporting constants.
 */
package com.melreza.acs.reporting;

public class ReportConstants
{
    public static final String DATASTAGE_REPORTING_ENGINE = "dstage";
}
