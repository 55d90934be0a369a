/*
 * Stand-in for the services tier's user of a session.
 */
package com.melreza.asb.util.security;

public class UserObj
{
    private String userId_;

    public UserObj(String userId)
    {
        userId_ = userId;
    }

    public String getUserId()
    {
        return userId_;
    }
}
