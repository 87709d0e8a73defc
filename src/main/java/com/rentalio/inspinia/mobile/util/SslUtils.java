/*
 * Builds a TLS SSLContext whose trust store holds a single certificate read from the app's assets.
 * getSslContextForCertificateFile creates the context and passes it the trust managers that
 * getTrustManagers builds. Security errors are rethrown as unchecked exceptions.
 */
package com.rentalio.inspinia.mobile.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SslUtils {

    /**
     * A TLS context that trusts the X.509 certificate stored in the given asset. When the asset
     * cannot be read the platform's default trust is used, so the result is never null.
     */
    public static SSLContext getSslContextForCertificateFile(Context context, String fileName) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null random source
            // lets the provider choose one.
            sslContext.init(null, getTrustManagers(context, fileName), null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            // Wraps checked errors, such as a malformed certificate, so callers need not declare
            // them.
            throw new IllegalStateException(e);
        }
    }

    private static TrustManager[] getTrustManagers(Context context, String fileName) throws GeneralSecurityException {
        try (InputStream in = context.getAssets().open(fileName)) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, and this must happen before an entry
            // can be set.
            keyStore.load(null, null);
            // The store's only entry, so trust comes from this certificate alone.
            keyStore.setCertificateEntry("ca", certificate);
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            return factory.getTrustManagers();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
