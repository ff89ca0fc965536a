/*
 * Builds an SSLSocketFactory whose trust decisions come from a certificate stored as the raw
 * resource R.raw.host. It falls back to the platform's default trust store when that keystore
 * cannot be built. loadCertificate parses the certificate, which goes into a keystore; the
 * keystore feeds a TrustManagerFactory whose trust managers initialize a TLS SSLContext. Each
 * failure is logged through Logger; failing to obtain the TrustManagerFactory or the SSLContext
 * returns null.
 */
package com.allerel.ptt.model.handler;

import android.content.Context;

import com.allerel.ptt.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.allerel.ptt.model.logging.Logger;

/**
 * Creates the SSL Socket Factory for secure connections.
 *
 */
public final class SslFactories {

  public static SSLSocketFactory createSslSocketFactory(Context context) {
    // Create a KeyStore containing our trusted CAs.
    // If it cannot be built, the default trust store is used.
    KeyStore keyStore;
    try {
      keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading with a null stream creates an empty keystore; entries can only be added once the
      // keystore is loaded.
      keyStore.load(null, null);
      keyStore.setCertificateEntry("ca", loadCertificate(context));
    } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
      Logger.error(e, "Failed to build keystore.");
      keyStore = null;
    }

    // Create a TrustManager that trusts the CAs in our KeyStore
    final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
    final TrustManagerFactory trustManagerFactory;
    try {
      trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
      // A null keystore, as left after a build failure, makes the factory use the system's default
      // trusted CAs.
      trustManagerFactory.init(keyStore);
    } catch (NoSuchAlgorithmException | KeyStoreException e) {
      Logger.error(e, "Failed to build TrustManagerFactory.");
      return null;
    }

    SSLContext sslContext;
    try {
      sslContext = SSLContext.getInstance("TLS");
    } catch (NoSuchAlgorithmException e) {
      Logger.error(e, "Failed to build SSLContext.");
      return null;
    }

    // Create an SSLContext that uses our TrustManager
    try {
      // Null key managers and a null SecureRandom select the installed defaults.
      sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    } catch (KeyManagementException e) {
      Logger.error(e, "Failed to init SSLContext.");
    }

    return sslContext.getSocketFactory();
  }

  private static Certificate loadCertificate(Context context) {
    // Load the CA from a raw resource
    final CertificateFactory cf;
    final InputStream caInput = context.getResources().openRawResource(R.raw.host);
    final Certificate ca;
    try {
      cf = CertificateFactory.getInstance("X.509");
      ca = cf.generateCertificate(caInput);
    } catch (CertificateException e) {
      Logger.error(e, "Failed to read Certificate.");
      return null;
    } finally {
      try {
        // The stream is closed whether or not parsing succeeded; a close failure is only logged,
        // and the parsed certificate is still returned.
        caInput.close();
      } catch (IOException e) {
        Logger.error(e, "Failed to close certificate stream.");
      }
    }
    return ca;
  }
}
