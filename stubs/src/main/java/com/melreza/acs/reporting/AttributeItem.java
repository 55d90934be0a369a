/*
 * Stand-in for the services tier's report metadata attribute: a name and a value.
 */
package com.melreza.acs.reporting;

public class AttributeItem
{
    private String name_;
    private String value_;

    public AttributeItem()
    {
    }

    public void setName(String name)
    {
        name_ = name;
    }

    public void setValue(String value)
    {
        value_ = value;
    }
}
