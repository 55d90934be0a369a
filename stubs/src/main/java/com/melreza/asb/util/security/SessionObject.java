/*
 * Stand-in for the services tier's description of an open session, as the session administration
 * lists it.
 */
package com.melreza.asb.util.security;

import java.util.Date;

public class SessionObject
{
    private Object id_;
    private UserObj user_;
    private Date creationDate_;
    private Date lastUpdateDate_;
    private SessionInfo sessionInfo_;

    public SessionObject(Object id, UserObj user, Date creationDate, Date lastUpdateDate,
        SessionInfo sessionInfo)
    {
        id_ = id;
        user_ = user;
        creationDate_ = creationDate;
        lastUpdateDate_ = lastUpdateDate;
        sessionInfo_ = sessionInfo;
    }

    public Object getId()
    {
        return id_;
    }

    public UserObj getUser()
    {
        return user_;
    }

    public Date getCreationDate()
    {
        return creationDate_;
    }

    public Date getLastUpdateDate()
    {
        return lastUpdateDate_;
    }

    public SessionInfo getSessionInfo()
    {
        return sessionInfo_;
    }
}
