/*
 * Looks up a repository object id in the DataStageX model, loading only the root object, and
 * returns its EClass. A failed client creation, a failed query or a null result all end in a
 * DSException whose message carries the rid.
 */
package com.ibm.datastage.util;

import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.ibm.datastage.exception.DSException;
import com.ibm.datastage.g11n.Messages;

import java.text.MessageFormat;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * The class of the stored object with a given rid, read through a sandbox client of its own.
 */
public class RIDResolver
{
	private ISandboxClient sandboxClient_ = null;

	public RIDResolver()
	{
	}

	public EClass getEClassFromRID(String rid) throws DSException
	{
		EObject eobj = null;
		try
		{
			// The sandbox client is created on the first call and reused on later calls.
			if (sandboxClient_ == null)
				sandboxClient_ = CoreRepositoryClientFactory.createSandboxClient();
			eobj = (EObject)sandboxClient_.queryByRid(rid, "http:///1.2/DataStageX.ecore", QueryByRidOptions.ROOT_ONLY); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			throw new DSException(MessageFormat.format(Messages.getString("RIDResolver_UNABLE_RESOLVE_RID"), new Object[] {rid}), e); //$NON-NLS-1$
		}
		// A null result means no stored object has this rid.
		if (eobj == null)
			throw new DSException(MessageFormat.format(Messages.getString("RIDResolver_UNABLE_RESOLVE_RID"), new Object[] {rid})); //$NON-NLS-1$
		return eobj.eClass();
	}
}
