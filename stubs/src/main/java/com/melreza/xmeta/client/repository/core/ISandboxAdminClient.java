/*
 * Stand-in for the metadata repository's administration client: the central registry of model
 * packages by nsURI (kept as .ecore files in the stubs.home packages folder).
 */
package com.melreza.xmeta.client.repository.core;

import org.eclipse.emf.ecore.EPackage;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;

public interface ISandboxAdminClient
{
    EPackage getRegisteredEPackage(String nsURI) throws ServiceException, InvalidUsageException, DataAccessException;

    void registerPersistentEPackage(EPackage ePackage) throws ServiceException, InvalidUsageException, DataAccessException;

    void unregisterEPackage(String nsURI) throws ServiceException, InvalidUsageException, DataAccessException;

    void release() throws ServiceException;
}
