/*
 * Stand-in for the services tier's asset upgrade service factory. Its implementation needs an
 * engine login (DataStageAuthenticationServiceFactory) and a stored DSJobDef or
 * DSSharedContainerDef with the rid, and saves that object again, so its modified stamp changes;
 * it converts nothing.
 */
package com.ibm.datastage.assetupgrade.service;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

import com.ibm.datastage.authentication.service.DataStageAuthenticationServiceFactory;
import com.melreza.stubs.StoredObjects;
import com.melreza.xmeta.client.repository.core.ISandboxClient;

public class AssetUpgradeServiceFactory
{
    public AssetUpgradeServiceFactory()
    {
    }

    public AssetUpgradeService getImplementation() throws Exception
    {
        return new StoreAssetUpgradeService();
    }

    private static class StoreAssetUpgradeService implements AssetUpgradeService
    {
        private static Logger logger_ = Logger.getLogger(StoreAssetUpgradeService.class);

        public void upgradeAsset(String rid, String fromProdVer) throws Exception
        {
            if (DataStageAuthenticationServiceFactory.getLoggedInProject() == null)
            {
                throw new Exception("No engine login: log in to a project before upgrading assets");
            }
            ISandboxClient client = StoredObjects.client();
            EObject asset = StoredObjects.find(client, rid);
            if (asset == null || !(StoredObjects.isA(asset, "DSJobDef") || StoredObjects.isA(asset, "DSSharedContainerDef")))
            {
                throw new Exception("No stored job or shared container has the rid " + rid);
            }
            client.markForSave(asset);
            client.save();
            logger_.info("Upgraded " + StoredObjects.name(asset) + " (" + rid + ") from version " + fromProdVer);
        }
    }
}
