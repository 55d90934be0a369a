/*
 * Stand-in for the services tier's signer-certificate tool. With -host H -port P it reads the
 * server's certificate chain over TLS (trusting it only for that read), prints it and, when the
 * system property AutoAcceptCerts is "true", adds it to the trust store <stubs.home>/trust.jks
 * (JKS, password "changeit", created when missing). With ListKeyStoreOnly "true" it only lists the
 * store. Failures throw; it never exits.
 */
package com.ibm.isf.admin.ssl.tools;

import com.melreza.stubs.StubSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class UpdateSignerCerts
{
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception
    {
        File storeFile = new File(StubSettings.getHome(), "trust.jks");
        KeyStore store = KeyStore.getInstance("JKS");
        if (storeFile.isFile())
        {
            InputStream in = new FileInputStream(storeFile);
            try
            {
                store.load(in, PASSWORD);
            }
            finally
            {
                in.close();
            }
        }
        else
        {
            store.load(null, PASSWORD);
        }

        if ("true".equalsIgnoreCase(System.getProperty("ListKeyStoreOnly")))
        {
            System.out.println("Trust store " + storeFile + ": " + store.size() + " entries");
            Enumeration aliases = store.aliases();
            while (aliases.hasMoreElements())
            {
                String alias = (String) aliases.nextElement();
                System.out.println(alias + ": "
                    + ((X509Certificate) store.getCertificate(alias)).getSubjectX500Principal());
            }
            return;
        }

        String host = null;
        int port = -1;
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            if (args[i].equalsIgnoreCase("-host"))
            {
                host = args[i + 1];
            }
            else if (args[i].equalsIgnoreCase("-port"))
            {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        if (host == null || port < 0)
        {
            throw new IllegalArgumentException("Usage: UpdateSignerCerts -host <host> -port <port>");
        }

        Certificate[] chain = readChain(host, port);
        boolean accept = "true".equalsIgnoreCase(System.getProperty("AutoAcceptCerts"));
        for (int i = 0; i < chain.length; i++)
        {
            X509Certificate cert = (X509Certificate) chain[i];
            System.out.println("Certificate " + i + " of " + host + ":" + port);
            System.out.println("  Subject: " + cert.getSubjectX500Principal());
            System.out.println("  Issuer:  " + cert.getIssuerX500Principal());
            System.out.println("  Serial:  " + cert.getSerialNumber().toString(16));
            System.out.println("  Valid:   " + cert.getNotBefore() + " to " + cert.getNotAfter());
            if (accept)
            {
                store.setCertificateEntry(host.toLowerCase() + "_" + port + "_" + i, cert);
            }
        }
        if (accept)
        {
            OutputStream out = new FileOutputStream(storeFile);
            try
            {
                store.store(out, PASSWORD);
            }
            finally
            {
                out.close();
            }
            System.out.println(chain.length + " certificate(s) added to " + storeFile);
        }
        else
        {
            System.out.println("Certificates not accepted (AutoAcceptCerts is not true); " + storeFile
                + " unchanged");
        }
    }

    private static Certificate[] readChain(String host, int port) throws Exception
    {
        TrustManager readOnly = new X509TrustManager()
        {
            public void checkClientTrusted(X509Certificate[] chain, String authType)
            {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType)
            {
            }

            public X509Certificate[] getAcceptedIssuers()
            {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {readOnly}, null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(host, port);
        try
        {
            socket.startHandshake();
            return socket.getSession().getPeerCertificates();
        }
        finally
        {
            socket.close();
        }
    }
}
