/*
 * Reads the id of the services-tier session current in this process, using a new
 * AuthenticationService on each call.
 */
package com.ibm.datastage.access;

import com.melreza.acs.security.auth.ASBSession;
import com.melreza.acs.security.auth.client.AuthenticationService;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

/**
 * The services-tier session this process works in.
 */
public class SessionAccess
{
	public SessionAccess()
	{
	}

	public String getSessionId() throws DSException
	{
		ASBSession session = new AuthenticationService().getCurrentSession();
		// With no current session the caller gets a DSException and no id.
		if (session == null)
			throw new DSException(Messages.getString("SessionAccess_NO_CURRENT_SESSION")); //$NON-NLS-1$
		return session.getSessionId().getId();
	}
}
