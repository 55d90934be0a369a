/*
 * Stand-in for a registered services server: its name, host name, port and whether it is the
 * primary (default) one.
 */
package com.melreza.acs.registration.client;

public class RegisteredServer
{
    private String name_;
    private String hostName_;
    private int port_;
    private boolean primary_;

    public RegisteredServer(String name, String hostName, int port, boolean primary)
    {
        name_ = name;
        hostName_ = hostName;
        port_ = port;
        primary_ = primary;
    }

    public String getName()
    {
        return name_;
    }

    public String getHostName()
    {
        return hostName_;
    }

    public int getPort()
    {
        return port_;
    }

    public boolean isPrimaryServer()
    {
        return primary_;
    }
}
