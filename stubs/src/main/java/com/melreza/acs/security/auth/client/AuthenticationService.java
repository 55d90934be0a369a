/*
 * Stand-in for the services tier's authentication client. A password login checks the user and
 * password against the settings (users, user.<name>.password); a trusted login logs in the
 * configured system user (system.user) without one. Both need a host and port naming a registered
 * server, open a session in the session file (SessionAdminService) and make it current. The current
 * session is process-wide, so every new instance (and every worker thread that sets it again) sees
 * the same one.
 */
package com.melreza.acs.security.auth.client;

import com.melreza.acs.registration.client.RegisteredServer;
import com.melreza.acs.registration.client.RegistrationServiceHelper;
import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.ClientInfo;
import com.melreza.acs.security.auth.SessionAdminService;
import com.melreza.stubs.StubSettings;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import javax.security.auth.login.LoginException;


public class AuthenticationService
{
    private static ASBSession currentSession_ = null;

    public AuthenticationService()
    {
    }

    public ASBSession getCurrentSession()
    {
        return currentSession_;
    }

    public void setCurrentSession(ASBSession session) throws LoginException
    {
        currentSession_ = session;
    }

    public ASBSession doLogin(String user, char[] password, String host, int port, ClientInfo info)
        throws Exception
    {
        Properties settings = StubSettings.getSettings();
        String expected = settings.getProperty("user." + user + ".password");
        if (!StubSettings.contains(StubSettings.split(settings.getProperty("users")), user)
            || expected == null || !expected.equals(new String(password)))
        {
            throw new LoginException("Login failed: wrong user name or password for '" + user + "'");
        }
        return login(user, host, port, info, false);
    }

    /**
     * Logs in the configured system user, whatever user name is given; the flag is not used.
     */
    public ASBSession doTrustedLogin(String user, boolean flag, String host, int port, ClientInfo info)
        throws Exception
    {
        Properties settings = StubSettings.getSettings();
        String systemUser = settings.getProperty("system.user");
        if (!StubSettings.contains(StubSettings.split(settings.getProperty("users")), systemUser))
        {
            throw new LoginException("Trusted login failed: no configured system user");
        }
        return login(systemUser, host, port, info, true);
    }

    /**
     * Ends the current session: removes it from the session file (if still there) and clears it.
     */
    public void logout() throws Exception
    {
        if (currentSession_ != null)
        {
            new SessionAdminService().removeSession(currentSession_.getSessionId().getId());
            currentSession_ = null;
        }
    }

    private ASBSession login(String user, String host, int port, ClientInfo info, boolean system)
        throws Exception
    {
        checkServer(host, port);
        ASBSession session = new ASBSession(UUID.randomUUID().toString(), user);
        new SessionAdminService().addSession(session, InetAddress.getLocalHost().getHostName(), info,
            system);
        currentSession_ = session;
        return session;
    }

    /**
     * The host must be a registered server's name or host name, the port its port (0 or less: any).
     */
    private void checkServer(String host, int port) throws Exception
    {
        Iterator it = RegistrationServiceHelper.getRegisteredServers().iterator();
        while (it.hasNext())
        {
            RegisteredServer server = (RegisteredServer) it.next();
            if ((server.getName().equals(host) || server.getHostName().equalsIgnoreCase(host))
                && (port <= 0 || port == server.getPort()))
            {
                return;
            }
        }
        throw new LoginException("No registered services server at " + host + ":" + port);
    }
}
