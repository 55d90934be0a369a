/*
 * Stand-in for the services tier's authentication client. The current session is process-wide, so
 * every new instance (and every worker thread that sets it again) sees the same one.
 */
package com.melreza.acs.security.auth.client;

import com.melreza.acs.security.auth.ASBSession;

import javax.security.auth.login.LoginException;

public class AuthenticationService
{
    private static ASBSession currentSession_ = null;

    public AuthenticationService()
    {
    }

    public ASBSession getCurrentSession()
    {
        return currentSession_;
    }

    public void setCurrentSession(ASBSession session) throws LoginException
    {
        currentSession_ = session;
    }
}
