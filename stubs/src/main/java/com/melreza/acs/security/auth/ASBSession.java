/*
 * Stand-in for the services tier's session: the session id and the user a login produced.
 */
package com.melreza.acs.security.auth;

public class ASBSession
{
    private SessionId sessionId_;
    private String userName_;

    public ASBSession(String id, String userName)
    {
        sessionId_ = new SessionId(id);
        userName_ = userName;
    }

    public SessionId getSessionId()
    {
        return sessionId_;
    }

    public String getUserName()
    {
        return userName_;
    }
}
