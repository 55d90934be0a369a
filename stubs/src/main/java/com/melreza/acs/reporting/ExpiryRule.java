/*
 * Stand-in for the services tier's report expiry rule (active unless set false). Not enforced.
 */
package com.melreza.acs.reporting;

public class ExpiryRule
{
    private int period_;
    private ExpiryPeriodType type_;
    private boolean active_ = true;

    public ExpiryRule()
    {
    }

    public void setPeriod(int period)
    {
        period_ = period;
    }

    public void setType(ExpiryPeriodType type)
    {
        type_ = type;
    }

    public void setActive(boolean active)
    {
        active_ = active;
    }
}
