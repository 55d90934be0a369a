/*
 * Stand-in for the services tier's configuration: the node's install location (the setting
 * node.location).
 */
package com.melreza.asb.util.invocation;

import com.melreza.acs.registration.client.RegistrationServiceHelper;

public class Configuration
{
    public static String getAsbHome() throws Exception
    {
        return RegistrationServiceHelper.getNode().getLocation();
    }
}
