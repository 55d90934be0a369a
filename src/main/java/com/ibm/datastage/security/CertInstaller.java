package com.ibm.datastage.security;

import com.ibm.isf.admin.ssl.tools.UpdateSignerCerts;

import java.util.Locale;

public class CertInstaller {

	
    /**
     * This method is used to install the server certificate on to the client system
     * @param host (i.e "myservername")
     * @param port (i.e. "39443")
     * @throws Exception 
     */
	

	public void InstallCert(String host, String port) throws Exception {
		
		// Run UpdateSignerCerts.main under the en-US locale
		Locale realLocale = Locale.US;
		String sAutoAcceptCerts = "";
		String sListKeyStoreOnly = "";

		
		try {		
			realLocale = Locale.getDefault();
			Locale.setDefault(new Locale ("en","US")); //$NON-NLS-1$ //$NON-NLS-2$
			sAutoAcceptCerts = System.setProperty("AutoAcceptCerts", "true");
			sListKeyStoreOnly = System.setProperty("ListKeyStoreOnly", "false");
			String[] args = new String[] {"-host",host, "-port",port}; //$NON-NLS-1$
			UpdateSignerCerts.main(args);
			
		} catch (Exception e) {
			throw e;
		}
		finally {
			// Set locale and properties back
			Locale.setDefault(realLocale);
			if (sAutoAcceptCerts != null)
				System.setProperty("AutoAcceptCerts", sAutoAcceptCerts);
			else
				System.clearProperty("AutoAcceptCerts");
			if (sListKeyStoreOnly != null)
				System.setProperty("ListKeyStoreOnly", sListKeyStoreOnly);
			else
				System.clearProperty("ListKeyStoreOnly");
		}
	}
}
