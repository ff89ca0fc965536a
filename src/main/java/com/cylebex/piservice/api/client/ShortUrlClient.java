/*
 * Requests a shortened url by wrapping the original in a ShortUrl object, serializing it with
 * JsonBase.toJsonMillis and posting it through VolleyClient. The server's reply arrives as the raw
 * string passed to the callback's onSuccess.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.ShortUrlApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.json.JsonBase;
import com.cylebex.piservice.bean.json.ShortUrl;

public final class ShortUrlClient implements ShortUrlApi {

    private static final String URL_SHORTENER_URL = "/PiService/v1/urlShortener/get";


    @Override
    public final void shortenUrl(String url, ApiCallbacks.Callback callback) {
        final ShortUrl shortUrl = new ShortUrl(url);

        final VolleyClient client = new VolleyClient();

        final String json = JsonBase.toJsonMillis(shortUrl);
        // The callback receives the response text unparsed; decoding it is left to the caller.
        client.request(VolleyClient.baseUrl() + URL_SHORTENER_URL, json, callback);
    }
}
