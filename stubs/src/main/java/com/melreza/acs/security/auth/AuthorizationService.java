/*
 * Stand-in for the services tier's authorization service: role checks for the current session's user.
 */
package com.melreza.acs.security.auth;

public interface AuthorizationService
{
    public boolean isUserInRole(String[] roles) throws Exception;
}
