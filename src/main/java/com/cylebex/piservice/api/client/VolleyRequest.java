/*
 * Body and content type are fixed at construction; the reply bytes are decoded and passed to the
 * success listener, while failures reach the error listener given to the superclass.
 */
package com.cylebex.piservice.api.client;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

/**
 * POSTs a JSON body and hands the reply body on as a string.
 */
public class VolleyRequest extends Request<String> {

    private final String json;
    private final Response.Listener<String> listener;

    public VolleyRequest(String url, String json, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.json = json;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset declared in getBodyContentType.
        return json.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Uses the charset named in the response's Content-Type header, falling back to UTF-8, and
        // parses the cache headers so Volley can cache the reply.
        String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
