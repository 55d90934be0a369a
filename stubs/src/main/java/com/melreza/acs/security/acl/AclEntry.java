/*
 * Stand-in for one entry of a services-tier access-control list: an identity and its permissions.
 */
package com.melreza.acs.security.acl;

public class AclEntry
{
    private IdType idType_;
    private String id_;
    private Permission[] permissions_;

    public AclEntry()
    {
    }

    public IdType getIdType()
    {
        return idType_;
    }

    public void setIdType(IdType idType)
    {
        idType_ = idType;
    }

    public String getId()
    {
        return id_;
    }

    public void setId(String id)
    {
        id_ = id;
    }

    public Permission[] getPermissions()
    {
        return permissions_;
    }

    public void setPermissions(Permission[] permissions)
    {
        permissions_ = permissions;
    }
}
