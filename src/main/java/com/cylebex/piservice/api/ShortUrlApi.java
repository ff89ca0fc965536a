package com.cylebex.piservice.api;

/**
 * The result reaches the caller only through the callback. A null callback discards it.
 */
public interface ShortUrlApi {

    /**
     * Requests a shortened form of the given url.
     *
     * @param url      original url to shorten
     * @param callback receives the server's response
     */
    void shortenUrl(String url, ApiCallbacks.Callback callback);
}
