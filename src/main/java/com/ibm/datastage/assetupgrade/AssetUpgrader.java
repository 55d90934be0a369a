package com.ibm.datastage.assetupgrade;

import com.ibm.datastage.assetupgrade.service.AssetUpgradeService;
import com.ibm.datastage.assetupgrade.service.AssetUpgradeServiceFactory;
import com.ibm.datastage.authentication.service.DataStageAuthenticationService;
import com.ibm.datastage.authentication.service.DataStageAuthenticationServiceFactory;
import com.ibm.datastage.exception.DSException;

import org.apache.log4j.Logger;

/**
 * Facade over the authentication and asset upgrade services; every failure is logged and reaches
 * the caller as a DSException.
 */
public class AssetUpgrader implements IAssetUpgrade {

	/**
	 * DataStage event logger
	 */
	private static Logger dsEventLogger = Logger
			.getLogger(AssetUpgrader.class);

	/**
	 * The DataStage authentication service which will be used to authenticate
	 * to the DataStage server. This variable is set using an implementation
	 * obtained from the <code>DataStageAuthenticationServiceFactory</code>
	 */
	private DataStageAuthenticationService m_dsAuthService = null;

	/**
	 * The asset upgrade service used to upgrade a DataStage asset. This
	 * variable is set using an implementation obtained from the
	 * <code>AssetUpgradeServiceFactory</code>
	 */
	private AssetUpgradeService m_assetUpgradeService = null;

	

	/**
	 * Constructor which acquires a reference to the DataStage authentication
	 * service
	 * 
	 * @throws DSException 
	 */
	public AssetUpgrader() throws DSException {
		
		try {
			
			// Instantiate the DataStage authentication service
			DataStageAuthenticationServiceFactory dataStageAuthenticationServiceFactory = new DataStageAuthenticationServiceFactory();
			
			// The authentication service is fetched once here and used by both authenticate and
			// logout, so if this fails no AssetUpgrader is created.
			m_dsAuthService = dataStageAuthenticationServiceFactory.getImplementation();
			
		} catch (Exception e) {
			
			// Log the error 
			dsEventLogger.error(e.getLocalizedMessage(), e);
			
			throw new DSException(e.getLocalizedMessage(), e);
			
		}
		
		
	}

	/**
	 * Authenticate to DataStage server
	 * 
	 * @param dsHost
	 *            The DataStage server
	 * @param dsPort
	 *            The port on the DataStage server
	 * @param projectName
	 *            The project that will be accessed
	 * @param ignoreUVAuthentication
	 *            Passed on to the authentication service's login
	 * @throws DSException
	 *             Thrown when an error occurs authenticating to the DataStage
	 *             server
	 */
	public void authenticate(String dsHost, Integer dsPort, String projectName,
			boolean ignoreUVAuthentication) throws DSException {

		try {

			// Authenticate to the DataStage server
			m_dsAuthService.doLogin(dsHost, dsPort, projectName,
					ignoreUVAuthentication);

		} catch (Exception e) {

			dsEventLogger.error(e.getLocalizedMessage(), e);

			// A DSException from the service passes through unchanged; any other exception is
			// wrapped, keeping its localized message and the original as cause.
			if (e instanceof DSException) {

				throw (DSException) e;

			} else {

				throw new DSException(e.getLocalizedMessage(), e);

			}

		}

	}

	/**
	 * Upgrades a DataStage asset
	 * 
	 * @param rid
	 *            The resource ID of the asset to be upgraded
	 * @param fromProdVer
	 *            The current asset version for eg 7.0, 7.01, 7.1 etc.
	 * @throws DSException
	 */
	public void upgradeAsset(String rid, String fromProdVer)
			throws DSException {

		try {
			
			// The upgrade service is created on the first upgradeAsset call and reused afterwards.
			// If creation throws, the field stays null and the next call tries again.
			if (m_assetUpgradeService == null) {

				// Set the asset upgrade service
				setAssetUpgradeService();
			}

			// Upgrade the asset
			m_assetUpgradeService.upgradeAsset(rid, fromProdVer);

		} catch (Exception e) {

			dsEventLogger.error(e.getLocalizedMessage(), e);

			if (e instanceof DSException) {

				throw (DSException) e;

			} else {

				throw new DSException(e.getLocalizedMessage(), e);

			}

		}

	}

	/**
	 * Disconnects from the DataStage server
	 * 
	 * @throws DSException
	 */
	public void logout() throws DSException {

		try {

			// Log off from the DataStage server
			m_dsAuthService.logout();

		} catch (Exception e) {

			dsEventLogger.error(e.getLocalizedMessage(), e);

			if (e instanceof DSException) {

				throw (DSException) e;

			} else {

				throw new DSException(e.getLocalizedMessage(), e);

			}

		}

	}

	/**
	 * Sets the reference to the asset upgrade service as obtained by the
	 * <code>AssetUpgradeServiceFactory</code>
	 * 
	 * @throws DSException 
	 */
	private void setAssetUpgradeService() throws DSException {

		try {

			// Instantiate the asset upgrade service factory
			AssetUpgradeServiceFactory assetUpgradeServiceFactory = new AssetUpgradeServiceFactory();

			// Any failure from the factory, checked or not, becomes a DSException, which
			// upgradeAsset then rethrows as is.
			m_assetUpgradeService = assetUpgradeServiceFactory
					.getImplementation();

		} catch (Exception e) {

			dsEventLogger.error(e.getLocalizedMessage(), e);

			throw new DSException(e.getLocalizedMessage(), e);

		}

	}

}
