/*
 * Stand-in for the services tier's authorization service factory. Its implementation reads the
 * roles of the current session's user from the settings (user.<name>.roles).
 */
package com.melreza.acs.security.auth;

import com.melreza.acs.security.auth.client.AuthenticationService;
import com.melreza.stubs.StubSettings;

public class AuthorizationServiceFactory
{
    public AuthorizationServiceFactory()
    {
    }

    public AuthorizationService getImplementation() throws Exception
    {
        return new SettingsAuthorizationService();
    }

    private static class SettingsAuthorizationService implements AuthorizationService
    {
        /**
         * True when the current session's user has any of the roles; no session throws.
         */
        public boolean isUserInRole(String[] roles) throws Exception
        {
            ASBSession session = new AuthenticationService().getCurrentSession();
            if (session == null)
            {
                throw new Exception("No current session");
            }
            String[] userRoles = StubSettings.getList("user." + session.getUserName() + ".roles");
            for (int i = 0; i < roles.length; i++)
            {
                if (StubSettings.contains(userRoles, roles[i]))
                {
                    return true;
                }
            }
            return false;
        }
    }
}
