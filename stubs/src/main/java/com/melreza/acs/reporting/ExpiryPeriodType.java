/*
 * Stand-in for the services tier's report expiry period units.
 */
package com.melreza.acs.reporting;

public enum ExpiryPeriodType
{
    DAYS
}
