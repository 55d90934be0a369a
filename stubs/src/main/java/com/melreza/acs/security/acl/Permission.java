/*
 * Stand-in for the services tier's access-control permissions.
 */
package com.melreza.acs.security.acl;

public enum Permission
{
    READ,
    DELETE
}
