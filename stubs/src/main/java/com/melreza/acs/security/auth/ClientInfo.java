/*
 * Stand-in for the services tier's description of the client that logs in.
 */
package com.melreza.acs.security.auth;

import com.melreza.asb.util.security.ClientType;

public class ClientInfo
{
    private ClientType clientType_;

    public ClientInfo()
    {
    }

    public ClientType getClientType()
    {
        return clientType_;
    }

    public void setClientType(ClientType clientType)
    {
        clientType_ = clientType;
    }
}
