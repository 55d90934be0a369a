/*
 * Stand-in for the services tier's session identifier: the id a login hands out.
 */
package com.melreza.acs.security.auth;

public class SessionId
{
    private String id_;

    public SessionId(String id)
    {
        id_ = id;
    }

    public String getId()
    {
        return id_;
    }

    public String toString()
    {
        return id_;
    }
}
