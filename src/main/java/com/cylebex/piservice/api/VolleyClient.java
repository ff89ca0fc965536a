/*
 * Sends one JSON request to the service through Volley and turns its outcome into a callback.
 * baseUrl supplies the address prefix that the clients in this package build their paths onto.
 * request wraps the url and body in a VolleyRequest with a success listener, an error listener and
 * fixed headers, then adds it to the request queue held by PttSettings. The error listener sorts
 * failures into three kinds: no network response, an AuthFailureError cause, and any other reply,
 * which is passed on with its status and body. A null callback is allowed everywhere; the request
 * still goes out, but its result is not reported.
 */
package com.cylebex.piservice.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.allerel.ptt.model.handler.PttSettings;
import com.cylebex.piservice.api.client.VolleyRequest;
import com.cylebex.piservice.errors.ErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public final class VolleyClient {

    /**
     * The service's base address, which the clients put before their paths: the system property
     * piservice.baseUrl, else the service's own address.
     */
    public static String baseUrl() {
        // The property is read on every call, so a value set later takes effect on the next
        // request.
        return System.getProperty("piservice.baseUrl", "https://203.0.113.10");
    }

    /**
     * Returns as soon as the request is queued; the outcome reaches callback later through one of
     * its three methods, or not at all when callback is null.
     */
    public final void request(final String url, final String json, final ApiCallbacks.Callback callback) {

        VolleyRequest request = new VolleyRequest(url, json, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                // This cast assumes VolleyRequest delivers the body as a String; any other type
                // would throw ClassCastException here.
                String result = (String) response;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // This branch must come first: with no network response the server never replied,
                // so the statusCode and data read further down would dereference a null
                // networkResponse.
                if (error.networkResponse == null) { // client error
                    Throwable cause = error.getCause();
                    // A handshake failure is reported as C_00011; every other failure without a
                    // response, including timeouts and unreachable hosts, falls to C_00007.
                    if (cause != null && cause instanceof SSLHandshakeException) {
                        Logger.error(error.getCause(), "Can't establish ssl connection");
                        if (callback != null) {
                            callback.onConnectionError(ErrorCode.C_00011, "無法驗證安全連線");
                        }
                    } else if (callback != null) {
                        callback.onConnectionError(ErrorCode.C_00007, "連線逾時");
                    }
                    return;
                }

                // Reached only when a response exists. An AuthFailureError cause is logged and
                // reported as a connection error with C_00007, the same code as a timeout, rather
                // than as an HTTP error.
                if (error.getCause() != null && error.getCause() instanceof AuthFailureError) {
                    // authentication failed
                    Logger.error(error.getCause(), "Server connection failed.");
                    if (callback != null) {
                        callback.onConnectionError(ErrorCode.C_00007, "無法連線");
                    }
                    return;
                }

                {
                    // Any other failure is passed on as its raw status and body; for example, a
                    // 404 reply with body "not found" becomes onHttpError(404, "not found").
                    int statusCode = error.networkResponse.statusCode;
                    // new String(byte[]) decodes with the platform default charset, not with any
                    // charset the response declares.
                    String body = new String(error.networkResponse.data);

                    // handle HTTP error
                    if (callback != null) {
                        callback.onHttpError(statusCode, body);
                    }
                    return;
                }
            }
        }) {

            @Override
            public final Map<String, String> getHeaders() throws AuthFailureError {
                // The map is built fresh on each call, and both header values are fixed, so every
                // request carries the same authorization and content type.
                Map<String, String> headers = new LinkedHashMap();
                headers.put("Authorization", "Client-ID YOUR_CLIENT_ID");
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Caching is off, so each call reaches the server instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);
        // Each attempt gets an initial timeout of 20000 ms (20 s); Volley's default retry count
        // applies, and the default backoff multiplier grows the timeout on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                                                      DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets all of these requests be cancelled together through the queue's
        // cancelAll with this tag.
        request.setTag("PiService.VolleyRequest");
        // Volley dispatches the request on its own threads; nothing here waits for it.
        PttSettings.getInstance().requestQueue.add(request);
    }
}
