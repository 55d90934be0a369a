/*
 * Stand-in for the services tier's engine authentication service factory. Its implementation
 * logs in to a project only when the repository store holds a DataStageX DSProject with that
 * HostName (any case) and Name; the port and the ignoreUVAuthentication flag are not checked.
 * The engine login is process-wide and lasts until logout.
 */
package com.ibm.datastage.authentication.service;

import java.util.HashMap;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

import com.melreza.stubs.StoredObjects;

public class DataStageAuthenticationServiceFactory
{
    private static String loggedInProject_ = null;

    public DataStageAuthenticationServiceFactory()
    {
    }

    public DataStageAuthenticationService getImplementation() throws Exception
    {
        return new StoreAuthenticationService();
    }

    /** The project of the engine login as HOST:Project; null when there is none. */
    public static String getLoggedInProject()
    {
        return loggedInProject_;
    }

    private static class StoreAuthenticationService implements DataStageAuthenticationService
    {
        private static Logger logger_ = Logger.getLogger(StoreAuthenticationService.class);

        public void doLogin(String host, Integer port, String project, boolean ignoreUVAuthentication) throws Exception
        {
            HashMap parameters = new HashMap();
            parameters.put("param1", host == null ? null : host.toUpperCase());
            parameters.put("param2", project);
            if (StoredObjects.client().compileQuery("select x from x in DataStageX::DSProject"
                + " where upper(x.HostName) = :param1 and x.Name = :param2", StoredObjects.PERSISTENT_NS_URI)
                .execute(parameters).getAll().isEmpty())
            {
                throw new LoginException("Engine login failed: no project " + project + " on " + host);
            }
            loggedInProject_ = host.toUpperCase() + ":" + project;
            logger_.info("Engine login to " + loggedInProject_);
        }

        public void logout() throws Exception
        {
            loggedInProject_ = null;
        }
    }
}
