/*
 * Stand-in for the services tier's kinds of access-control identity.
 */
package com.melreza.acs.security.acl;

public enum IdType
{
    ROLE
}
