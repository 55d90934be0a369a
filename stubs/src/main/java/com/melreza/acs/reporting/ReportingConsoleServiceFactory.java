/*
 * Stand-in for the services tier's reporting console service factory. Its implementation returns
 * the console home, /reports/, with the current session id as the silent-login token.
 */
package com.melreza.acs.reporting;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;

public class ReportingConsoleServiceFactory
{
    public ReportingConsoleServiceFactory()
    {
    }

    public ReportingConsoleService getImplementation() throws Exception
    {
        return new SessionReportingConsoleService();
    }

    private static class SessionReportingConsoleService implements ReportingConsoleService
    {
        public String getReportingHomeSilentLoginURL() throws Exception
        {
            ASBSession session = new AuthenticationService().getCurrentSession();
            if (session == null)
            {
                throw new Exception("No current session for a silent login");
            }
            return "/reports/?token=" + session.getSessionId();
        }
    }
}
