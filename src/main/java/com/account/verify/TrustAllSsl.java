/*
 * Installs a process-wide default SSL socket factory for HttpsURLConnection. Its trust manager
 * forwards every certificate check to the platform's default X509 trust manager.
 * disableHostnameVerification is the only entry point callable from outside the class, and it
 * calls installTrustAll and nothing else. The platform manager is looked up again on each check,
 * and a lookup failure shows up as CertificateException, or as an empty issuer list.
 */
package com.account.verify;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用平台默认的 SSL 证书和主机名校验
 */
abstract class TrustAllSsl {

    private static void installTrustAll()
            throws KeyManagementException, NoSuchAlgorithmException {
        // The custom manager is the only trust manager; the null key managers mean no client
        // certificate is offered, and the null SecureRandom lets the provider pick its default.
        TrustManager[] tm = { new TrustAllManager() };
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, tm, null);
        // This changes the default for every HttpsURLConnection created afterwards in the process,
        // not only this SDK's.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }

    static void disableHostnameVerification()
            throws KeyManagementException, NoSuchAlgorithmException {
        installTrustAll();
    }

    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store; the first
        // X509TrustManager found is returned, and KeyStoreException is thrown when there is none.
        tmf.init((KeyStore) null);
        for (TrustManager t : tmf.getTrustManagers()) {
            if (t instanceof X509TrustManager) {
                return (X509TrustManager) t;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    /**
     * Both client and server checks are forwarded, so a chain that the platform rejects throws
     * CertificateException here too.
     */
    static class TrustAllManager implements TrustManager, X509TrustManager {

        /**
         * The manager is looked up on every call rather than cached; lookup errors are wrapped as
         * CertificateException so that the handshake fails.
         */
        private static X509TrustManager delegate() throws CertificateException {
            try {
                return platformTrustManager();
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509certificates, String s) throws CertificateException {
            delegate().checkClientTrusted(x509certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509certificates, String s) throws CertificateException {
            delegate().checkServerTrusted(x509certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (GeneralSecurityException e) {
                // This method cannot throw a checked exception, so a lookup failure yields an
                // empty array.
                return new X509Certificate[0];
            }
        }
    }
}
