/*
 * Stand-in for the metadata repository's administration client: registers model packages in the
 * global EPackage registry and keeps them as <stubs.home>/packages/<name>.ecore, so a package
 * registered in one run is found in the next.
 */
package com.melreza.xmeta.client.repository.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.URIHandlerImpl;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;

class SandboxAdminClient implements ISandboxAdminClient
{
    /**
     * The registered package with that nsURI (or http:///<name>.ecore): the global registry
     * first, then a saved package, which is then registered. Null when there is none.
     */
    public EPackage getRegisteredEPackage(String nsURI) throws ServiceException, InvalidUsageException, DataAccessException
    {
        EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(nsURI);
        if (ePackage == null)
        {
            File file = savedPackage(nsURI);
            if (file != null)
            {
                ePackage = Store.readPackage(file);
                Store.register(ePackage);
            }
        }
        return ePackage;
    }

    /**
     * Registers the package and saves a copy of it in the packages folder; references into other
     * registered packages are written with their nsURI, so the next run resolves them through
     * the registry.
     */
    public void registerPersistentEPackage(EPackage ePackage) throws ServiceException, InvalidUsageException, DataAccessException
    {
        File file = new File(Store.packagesFolder(), ePackage.getName() + ".ecore");
        Resource resource = new EcoreResourceFactoryImpl().createResource(URI.createFileURI(file.getPath()));
        resource.getContents().add(EcoreUtil.copy(ePackage));
        final HashMap nsURIs = new HashMap();
        for (Iterator it = new ArrayList(EPackage.Registry.INSTANCE.keySet()).iterator(); it.hasNext();)
        {
            EPackage registered = EPackage.Registry.INSTANCE.getEPackage((String) it.next());
            if (registered != null && registered.eResource() != null)
            {
                nsURIs.put(registered.eResource().getURI(), URI.createURI(registered.getNsURI()));
            }
        }
        HashMap options = new HashMap();
        options.put(XMLResource.OPTION_URI_HANDLER, new URIHandlerImpl()
        {
            public URI deresolve(URI uri)
            {
                URI nsURI = (URI) nsURIs.get(uri.trimFragment());
                return nsURI == null ? super.deresolve(uri) : nsURI.appendFragment(uri.fragment());
            }
        });
        try
        {
            resource.save(options);
        }
        catch (IOException e)
        {
            throw new DataAccessException("Cannot save the model package " + file, e);
        }
        Store.register(ePackage);
    }

    /** Removes the package from the global registry and from the packages folder. */
    public void unregisterEPackage(String nsURI) throws ServiceException, InvalidUsageException, DataAccessException
    {
        EPackage ePackage = EPackage.Registry.INSTANCE.getEPackage(nsURI);
        if (ePackage != null)
        {
            EPackage.Registry.INSTANCE.remove(ePackage.getNsURI());
            if (EPackage.Registry.INSTANCE.get(Store.alias(ePackage)) == ePackage)
            {
                EPackage.Registry.INSTANCE.remove(Store.alias(ePackage));
            }
        }
        EPackage.Registry.INSTANCE.remove(nsURI);
        File file = savedPackage(nsURI);
        if (file != null)
        {
            file.delete();
        }
    }

    public void release() throws ServiceException
    {
    }

    /** The saved package file whose package has that nsURI or alias, null when there is none. */
    private File savedPackage(String nsURI) throws ServiceException
    {
        File[] files = Store.packagesFolder().listFiles();
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].getName().endsWith(".ecore"))
            {
                EPackage ePackage = Store.readPackage(files[i]);
                if (ePackage != null && (nsURI.equals(ePackage.getNsURI()) || nsURI.equals(Store.alias(ePackage))))
                {
                    return files[i];
                }
            }
        }
        return null;
    }
}
