/*
 * Stand-in for the services tier's session administration factory.
 */
package com.melreza.acs.security.auth;

public class SessionAdminServiceFactory
{
    public SessionAdminServiceFactory()
    {
    }

    public SessionAdminService getImplementation() throws Exception
    {
        return new SessionAdminService();
    }
}
