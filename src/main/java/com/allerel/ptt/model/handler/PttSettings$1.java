package com.allerel.ptt.model.handler;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.allerel.ptt.model.logging.Logger;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public final class PttSettings$1 extends HurlStack {
    final PttSettings settings;
    final SSLSocketFactory sslFactory;

    public PttSettings$1(PttSettings settings, SSLSocketFactory factory, SSLSocketFactory sslFactory) {
        super(null, factory);

        this.settings = settings;
        this.sslFactory = sslFactory;
    }

    @Override
    public final HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        if (connection instanceof HttpsURLConnection) {
            // HTTPS connections use the given socket factory and a browser-compatible hostname check.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) super.createConnection(url);
            try {
                httpsConnection.setSSLSocketFactory(sslFactory);
                httpsConnection.setHostnameVerifier(new BrowserCompatHostnameVerifier());
            } catch (Exception e) {
                Logger.error(e, "Failed to create connection.");
            }

            return httpsConnection;
        }
        else {
            return connection;
        }
    }
}
