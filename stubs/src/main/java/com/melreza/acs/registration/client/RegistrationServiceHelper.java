/*
 * Stand-in for the services tier's registration service: the registered servers and the node, read
 * from the stand-ins' settings (servers, server.<name>.hostName/.port/.primary, node.name,
 * node.location).
 */
package com.melreza.acs.registration.client;

import com.melreza.acs.registration.ASBNode;
import com.melreza.stubs.StubSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

public class RegistrationServiceHelper
{
    public static Collection getRegisteredServers() throws Exception
    {
        Properties settings = StubSettings.getSettings();
        String[] names = StubSettings.split(settings.getProperty("servers"));
        ArrayList servers = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            String prefix = "server." + names[i] + ".";
            servers.add(new RegisteredServer(names[i],
                settings.getProperty(prefix + "hostName", names[i]),
                Integer.parseInt(settings.getProperty(prefix + "port", "9080").trim()),
                "true".equalsIgnoreCase(settings.getProperty(prefix + "primary"))));
        }
        return servers;
    }

    /**
     * The node; its location with ${stubs.home} replaced and made absolute.
     */
    public static ASBNode getNode() throws Exception
    {
        Properties settings = StubSettings.getSettings();
        String location = settings.getProperty("node.location", "${stubs.home}/node");
        location = location.replace("${stubs.home}", StubSettings.getHome().getPath());
        return new ASBNode(settings.getProperty("node.name", "localhost"),
            new File(location).getAbsolutePath());
    }
}
