/*
 * Stand-in for the services tier's registration helper: the primary registered server.
 */
package com.melreza.acs.registration.client;

import java.util.Iterator;

public class RegistrationHelper
{
    public static RegisteredServer getPrimaryRegisteredServer() throws Exception
    {
        Iterator it = RegistrationServiceHelper.getRegisteredServers().iterator();
        while (it.hasNext())
        {
            RegisteredServer server = (RegisteredServer) it.next();
            if (server.isPrimaryServer())
            {
                return server;
            }
        }
        throw new Exception("No primary registered server in the settings");
    }
}
