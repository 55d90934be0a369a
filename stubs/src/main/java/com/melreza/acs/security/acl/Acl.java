/*
 * Stand-in for a services-tier access-control list.
 */
package com.melreza.acs.security.acl;

public class Acl
{
    private AclEntry[] entries_;

    public Acl()
    {
    }

    public AclEntry[] getEntries()
    {
        return entries_;
    }

    public void setEntries(AclEntry[] entries)
    {
        entries_ = entries;
    }
}
