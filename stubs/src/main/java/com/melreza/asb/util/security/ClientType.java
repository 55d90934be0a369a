/*
 * Stand-in for the services tier's client types: the kind of client that logs in.
 */
package com.melreza.asb.util.security;

public enum ClientType
{
    DS_SERVER
}
