/*
 * Builds a DSSessionLockException from a caught lock exception or from bare lock information. It
 * names the holding user and session, and names the locked object when it can be loaded. Otherwise
 * the lock's rid stands in as the name.
 */
package com.ibm.datastage.repository.locking;

import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.data.SessionLockException;
import com.melreza.xmeta.locking.ILockInfo;
import com.ibm.datastage.exception.DSSessionLockException;
import com.ibm.datastage.g11n.Messages;
import com.ibm.datastage.repository.IDSRepository;
import com.ibm.datastage.util.EObjectIdentifier;

import java.text.MessageFormat;

import org.eclipse.emf.ecore.EObject;

/**
 * Turns the repository's lock information into a DSSessionLockException that names the user and
 * session holding the lock, and the locked object as the lock's name.
 */
public class DSSessionLockHelper
{
	/**
	 * Nothing creates instances, because only the static factories are used.
	 */
	private DSSessionLockHelper()
	{
	}

	public static DSSessionLockException createDSSessionLockException(SessionLockException e, IDSRepository repository)
	{
		// The caught exception becomes the cause, so its stack is kept on the new exception.
		return create(e.getLockInfo(), repository, e);
	}

	public static DSSessionLockException createDSSessionLockException(ILockInfo lockInfo, IDSRepository repository)
	{
		return create(lockInfo, repository, null);
	}

	/**
	 * Null lock info is allowed. The exception is still built, with null user, session and lock
	 * name.
	 */
	private static DSSessionLockException create(ILockInfo lockInfo, IDSRepository repository, Throwable cause)
	{
		String user = null;
		String session = null;
		String lockName = null;
		if (lockInfo != null)
		{
			user = lockInfo.getUserName();
			session = lockInfo.getSessionId();
			lockName = String.valueOf(lockInfo.getRid());
			try
			{
				// Only the root object is loaded, with no package URI given. When it loads, its
				// trace text replaces the rid as the lock name.
				EObject locked = (EObject)repository.getDSSandboxClient().queryByRid(lockName, null, QueryByRidOptions.ROOT_ONLY);
				if (locked != null)
					lockName = EObjectIdentifier.getTraceInfo(locked);
			}
			catch (Exception ex)
			{
				// the rid still names the lock
			}
		}
		// MessageFormat shows a null argument as "null", so missing information still gives a
		// readable message.
		String msg = MessageFormat.format(Messages.getString("DSSessionLockHelper_OBJECT_LOCKED"), new Object[] {lockName, user, session}); //$NON-NLS-1$
		return new DSSessionLockException(msg, cause, session, lockName, user);
	}
}
