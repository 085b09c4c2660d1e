/*
 * Applies one cached SSLSocketFactory and one hostname verifier to each HTTPS connection passed to
 * relaxHostChecking; plain HTTP connections are left unchanged. The factory is built once, under a
 * lock, from a TLS context whose trust manager hands every check to the first trust manager of the
 * platform's default TrustManagerFactory. The hostname verifier likewise defers to
 * HttpsURLConnection's default verifier.
 */
package framework.core.android.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Internal helper of the core application.
 * Sets the shared SSL socket factory and hostname verifier on HTTPS connections.
 * Certificates and host names are checked by the platform defaults.
 */
public class TrustModifier {

    /**
     * Created lazily by prepFactory and then shared by every HTTPS connection.
     */
    private static SSLSocketFactory factory = null;

    /**
     * A single stateless verifier instance shared by all connections.
     */
    private static final TrustingHostnameVerifier TRUSTING_HOSTNAME_VERIFIER = new TrustingHostnameVerifier();

    public TrustModifier() {
    }

    /**
     * Can throw the key-store and TLS setup exceptions from building the factory, but only on the
     * call that first creates it.
     */
    public static void relaxHostChecking(HttpURLConnection conn) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, IOException {

        //privilege host connection support
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;
            SSLSocketFactory factory = prepFactory(httpsConnection);
            httpsConnection.setSSLSocketFactory(factory);
            httpsConnection.setHostnameVerifier(TRUSTING_HOSTNAME_VERIFIER);
        }

    }

    /**
     * The method is synchronized, so concurrent first callers build only one factory; later calls
     * return the cached one.
     */
    private static synchronized SSLSocketFactory prepFactory(HttpsURLConnection httpsConnection) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, IOException {
        if (factory == null) {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean the context presents no client certificate, and the null
            // random source means the default SecureRandom is used.
            ctx.init(null, new TrustManager[]{new AlwaysTrustManager(null)}, null);
            factory = ctx.getSocketFactory();
        }
        return factory;
    }

    private static class TrustingHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns whatever the platform's default hostname verifier decides for this host and
            // session.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    private static class AlwaysTrustManager implements X509TrustManager {

        private X509TrustManager standardTrustManager = null;

        /**
         * Constructor for AlwaysTrustManager.
         */
        public AlwaysTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
            super();
            // Initialising with a null key store loads the platform's default trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keystore);
            TrustManager[] trustManager = factory.getTrustManagers();
            // If the factory yields no trust managers, construction fails here rather than leaving
            // standardTrustManager null for the later checks.
            if (trustManager.length == 0) {
                throw new NoSuchAlgorithmException("no trust manager found");
            }
            // Assumes the first trust manager is an X509TrustManager; the client, server and
            // issuer methods below all delegate to it.
            this.standardTrustManager = (X509TrustManager) trustManager[0];
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
         * String authType)
         */
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            standardTrustManager.checkClientTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
         * String authType)
         */
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            standardTrustManager.checkServerTrusted(certificates, authType);
        }

        /**
         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
         */
        public X509Certificate[] getAcceptedIssuers() {
            return this.standardTrustManager.getAcceptedIssuers();
        }
    }
}
