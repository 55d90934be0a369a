/*
 * Stand-in for the services tier's engine authentication service: the engine login to one
 * project, which the asset upgrade service needs.
 */
package com.ibm.datastage.authentication.service;

public interface DataStageAuthenticationService
{
    void doLogin(String host, Integer port, String project, boolean ignoreUVAuthentication) throws Exception;

    void logout() throws Exception;
}
