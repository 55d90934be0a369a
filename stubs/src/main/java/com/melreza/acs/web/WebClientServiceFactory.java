/*
 * Stand-in for the services tier's web client service factory. Its implementation returns the
 * given path with the current session id added as the silent-login token (parameter "token").
 */
package com.melreza.acs.web;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;

public class WebClientServiceFactory
{
    public WebClientServiceFactory()
    {
    }

    public WebClientService getImplementation() throws Exception
    {
        return new SessionWebClientService();
    }

    private static class SessionWebClientService implements WebClientService
    {
        public String getSilentLoginURL(String path) throws Exception
        {
            ASBSession session = new AuthenticationService().getCurrentSession();
            if (session == null)
            {
                throw new Exception("No current session for a silent login");
            }
            return path + (path.indexOf('?') == -1 ? "?" : "&") + "token=" + session.getSessionId();
        }
    }
}
