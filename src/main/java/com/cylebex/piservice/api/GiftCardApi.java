/*
 * Declares gift-card code exchange, which reports a result, and a callback-url notification, which
 * does not.
 */
package com.cylebex.piservice.api;

public interface GiftCardApi extends ApiCallbacks {

    void sendCallback(String callbackUrl);

    void exchange(String code, Callback callback);
}
