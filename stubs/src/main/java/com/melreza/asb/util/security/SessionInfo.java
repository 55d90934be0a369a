/*
 * Stand-in for the services tier's session details: node, origin (the client's host) and client type.
 */
package com.melreza.asb.util.security;

public class SessionInfo
{
    private String nodeName_;
    private String origin_;
    private Object clientType_;

    public SessionInfo(String nodeName, String origin, Object clientType)
    {
        nodeName_ = nodeName;
        origin_ = origin;
        clientType_ = clientType;
    }

    public String getNodeName()
    {
        return nodeName_;
    }

    public String getOrigin()
    {
        return origin_;
    }

    public Object getClientType()
    {
        return clientType_;
    }
}
