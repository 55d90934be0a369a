/*
 * Stand-in for the metadata repository client factory: opens clients on the in-process store for
 * the current session of the services tier (login comes first).
 */
package com.melreza.xmeta.client.repository.core;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;
import com.melreza.xmeta.exception.ServiceException;

public class CoreRepositoryClientFactory
{
    public static ISandboxClient createSandboxClient() throws ServiceException
    {
        ASBSession session = currentSession();
        return new SandboxClient(Store.open(), session.getUserName(), session.getSessionId().getId());
    }

    public static ISandboxAdminClient createSandboxAdminClient() throws ServiceException
    {
        currentSession();
        Store.loadPackages();
        return new SandboxAdminClient();
    }

    private static ASBSession currentSession() throws ServiceException
    {
        ASBSession session = new AuthenticationService().getCurrentSession();
        if (session == null)
        {
            throw new ServiceException("No current session: log in to the services tier first");
        }
        return session;
    }
}
