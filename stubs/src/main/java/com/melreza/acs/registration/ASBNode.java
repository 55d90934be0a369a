/*
 * Stand-in for the services tier's node description: the node's host name and install location.
 */
package com.melreza.acs.registration;

public class ASBNode
{
    private String name_;
    private String location_;

    public ASBNode(String name, String location)
    {
        name_ = name;
        location_ = location;
    }

    public String getName()
    {
        return name_;
    }

    public String getLocation()
    {
        return location_;
    }
}
