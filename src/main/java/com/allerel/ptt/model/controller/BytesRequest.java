/*
 * Sends a Volley POST with a byte body, content type and optional headers supplied by the caller,
 * and hands the raw NetworkResponse to the success listener without parsing it. Volley passes the
 * reply to parseNetworkResponse, which either wraps it with cache metadata or turns a failure into
 * a ParseError. The result then reaches deliverResponse or deliverError, which forward it to the
 * two listeners given to the constructor.
 */
package com.allerel.ptt.model.controller;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

public final class BytesRequest extends Request {
    private final Response.Listener<NetworkResponse> successListener;
    private final Response.ErrorListener errorListener;
    private final Map<String, String> headers;
    private final String bodyContentType;
    private final byte[] body;

    @Override
    public final void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever succeeds with the NetworkResponse
        // it was given.
        successListener.onResponse((NetworkResponse) response);
    }

    public BytesRequest(String url, Map<String, String> headers, String bodyContentType, byte[] body,
            Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        // Method code 1 is Volley's Request.Method.POST, and the error listener is also handed to
        // the superclass.
        super(1, url, errorListener);
        successListener = responseListener;
        this.errorListener = errorListener;
        this.headers = headers;
        this.bodyContentType = bodyContentType;
        this.body = body;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> base = headers;
        // A null header map means no custom headers, so the superclass defaults are sent instead.
        if (base != null) {
            return base;
        }
        return super.getHeaders();
    }

    @Override
    public final String getBodyContentType() {
        return bodyContentType;
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        return body;
    }

    @Override
    public final Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is left undecoded and the cache entry is built from the response headers;
            // any exception thrown there becomes a ParseError.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        errorListener.onErrorResponse(error);
    }
}
