/*
 * Helpers the services-tier stand-ins share to read the repository store (not a stand-in itself):
 * a sandbox client for the current session, lookups by rid (also for the analysis services) or by
 * class, name and namespace, and
 * the rid, name and class tests of stored objects.
 */
package com.melreza.stubs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import com.ibm.datastage.analysis.service.AnalysisException;
import com.ibm.datastage.analysis.service.ObjectNotFoundException;
import com.melreza.xmeta.client.repository.core.CoreRepositoryClientFactory;
import com.melreza.xmeta.client.repository.core.ISandboxClient;
import com.melreza.xmeta.client.repository.query.QueryByRidOptions;
import com.melreza.xmeta.exception.XMetaException;
import com.melreza.xmeta.model.XMetaBasePackage.XMetaRepositoryObject;

public class StoredObjects
{
    public static final String PERSISTENT_NS_URI = "http:///1.2/DataStageX.ecore";

    /** A new sandbox client on the store; a current services-tier session is needed. */
    public static ISandboxClient client() throws XMetaException
    {
        return CoreRepositoryClientFactory.createSandboxClient();
    }

    /** The stored object with that rid, null when there is none. */
    public static EObject find(ISandboxClient client, String rid) throws XMetaException
    {
        return (EObject) client.queryByRid(rid, PERSISTENT_NS_URI, QueryByRidOptions.ROOT_ONLY);
    }

    /**
     * The stored object with that rid, for the analysis services: ObjectNotFoundException when
     * there is none.
     */
    public static EObject load(String rid) throws AnalysisException
    {
        EObject eObject;
        try
        {
            eObject = find(client(), rid);
        }
        catch (XMetaException e)
        {
            throw new AnalysisException("Cannot read the repository: " + e.getMessage(), e);
        }
        if (eObject == null)
        {
            throw new ObjectNotFoundException(rid);
        }
        return eObject;
    }

    /**
     * The stored object of the DataStageX class with that Name and DSNameSpace, null when there
     * is none.
     */
    public static EObject find(ISandboxClient client, String className, String name, String namespace)
        throws XMetaException
    {
        HashMap parameters = new HashMap();
        parameters.put("param1", name);
        parameters.put("param2", namespace);
        List rows = client.compileQuery("select x from x in DataStageX::" + className
            + " where x.Name = :param1 and x.DSNameSpace = :param2", PERSISTENT_NS_URI).execute(parameters).getAll();
        return rows.isEmpty() ? null : (EObject) rows.get(0);
    }

    /** Every object of the store that holds the given stored object, roots and contents. */
    public static List all(EObject stored)
    {
        List result = new ArrayList();
        for (Iterator it = stored.eResource().getAllContents(); it.hasNext();)
        {
            result.add(it.next());
        }
        return result;
    }

    public static String rid(EObject eObject)
    {
        return eObject instanceof XMetaRepositoryObject ? ((XMetaRepositoryObject) eObject).get_xmeta_repos_object_id() : null;
    }

    /** The object's Name attribute; null when it has none. */
    public static String name(EObject eObject)
    {
        EStructuralFeature feature = eObject == null ? null : eObject.eClass().getEStructuralFeature("Name");
        return feature == null ? null : (String) eObject.eGet(feature);
    }

    /** True when the object's class, or one of its supertypes, has that name. */
    public static boolean isA(EObject eObject, String className)
    {
        EClass eClass = eObject.eClass();
        if (eClass.getName().equals(className))
        {
            return true;
        }
        for (Iterator it = eClass.getEAllSuperTypes().iterator(); it.hasNext();)
        {
            if (((EClass) it.next()).getName().equals(className))
            {
                return true;
            }
        }
        return false;
    }
}
