/*
 * Stand-in for the services tier's session administration: the open sessions, kept in the file
 * <stubs.home>/sessions.properties so that every run sees them. Login adds a session (addSession),
 * logout and deleteSession remove it. File format: "ids" lists the session ids in login order; each
 * session has <id>.user, <id>.created and <id>.updated (milliseconds), <id>.node, <id>.origin,
 * <id>.clientType and <id>.system (true for trusted logins).
 */
package com.melreza.acs.security.auth;

import com.melreza.asb.util.security.SessionInfo;
import com.melreza.asb.util.security.SessionObject;
import com.melreza.asb.util.security.UserObj;
import com.melreza.stubs.StubSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

public class SessionAdminService
{
    public SessionAdminService()
    {
    }

    /**
     * The sessions of password logins.
     */
    public SessionObject[] getAllSessions() throws Exception
    {
        return list(false);
    }

    /**
     * The sessions of trusted logins.
     */
    public SessionObject[] getAllSystemSessions() throws Exception
    {
        return list(true);
    }

    /**
     * Removes the session with that id (compared by its string form); an unknown id throws.
     */
    public void deleteSession(Object id) throws Exception
    {
        if (!removeSession(String.valueOf(id)))
        {
            throw new Exception("Unknown session: " + id);
        }
    }

    public void addSession(ASBSession session, String origin, ClientInfo info,
        boolean system) throws IOException
    {
        Properties sessions = read();
        String id = session.getSessionId().getId();
        String now = String.valueOf(System.currentTimeMillis());
        String ids = sessions.getProperty("ids", "");
        sessions.setProperty("ids", ids.length() == 0 ? id : ids + "," + id);
        sessions.setProperty(id + ".user", session.getUserName());
        sessions.setProperty(id + ".created", now);
        sessions.setProperty(id + ".updated", now);
        sessions.setProperty(id + ".node", StubSettings.getSettings().getProperty("node.name", ""));
        sessions.setProperty(id + ".origin", origin);
        sessions.setProperty(id + ".clientType", String.valueOf(info.getClientType()));
        sessions.setProperty(id + ".system", String.valueOf(system));
        write(sessions);
    }

    /**
     * Removes the session; false when there is none with that id.
     */
    public boolean removeSession(String id) throws IOException
    {
        Properties sessions = read();
        String[] ids = StubSettings.split(sessions.getProperty("ids"));
        if (!StubSettings.contains(ids, id))
        {
            return false;
        }
        StringBuffer rest = new StringBuffer();
        for (int i = 0; i < ids.length; i++)
        {
            if (!ids[i].equals(id))
            {
                rest.append(rest.length() == 0 ? "" : ",").append(ids[i]);
            }
        }
        sessions.setProperty("ids", rest.toString());
        Iterator keys = new ArrayList(sessions.keySet()).iterator();
        while (keys.hasNext())
        {
            String key = (String) keys.next();
            if (key.startsWith(id + "."))
            {
                sessions.remove(key);
            }
        }
        write(sessions);
        return true;
    }

    private SessionObject[] list(boolean system) throws IOException
    {
        Properties sessions = read();
        String[] ids = StubSettings.split(sessions.getProperty("ids"));
        ArrayList found = new ArrayList();
        for (int i = 0; i < ids.length; i++)
        {
            String id = ids[i];
            if (Boolean.valueOf(sessions.getProperty(id + ".system")).booleanValue() == system)
            {
                found.add(new SessionObject(id, new UserObj(sessions.getProperty(id + ".user")),
                    new Date(Long.parseLong(sessions.getProperty(id + ".created"))),
                    new Date(Long.parseLong(sessions.getProperty(id + ".updated"))),
                    new SessionInfo(sessions.getProperty(id + ".node"),
                        sessions.getProperty(id + ".origin"), sessions.getProperty(id + ".clientType"))));
            }
        }
        return (SessionObject[]) found.toArray(new SessionObject[found.size()]);
    }

    private File getFile()
    {
        return new File(StubSettings.getHome(), "sessions.properties");
    }

    private Properties read() throws IOException
    {
        Properties sessions = new Properties();
        if (getFile().isFile())
        {
            InputStream in = new FileInputStream(getFile());
            try
            {
                sessions.load(in);
            }
            finally
            {
                in.close();
            }
        }
        return sessions;
    }

    private void write(Properties sessions) throws IOException
    {
        OutputStream out = new FileOutputStream(getFile());
        try
        {
            sessions.store(out, "Open sessions of the stand-in services tier");
        }
        finally
        {
            out.close();
        }
    }
}
