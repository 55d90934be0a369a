/*
 * Stand-in for the services tier's asset upgrade service: upgrades one stored job or shared
 * container in place.
 */
package com.ibm.datastage.assetupgrade.service;

public interface AssetUpgradeService
{
    void upgradeAsset(String rid, String fromProdVer) throws Exception;
}
