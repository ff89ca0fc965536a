/*
 * Declares server-side verification of purchase data and its signature, separately for
 * subscriptions and for in-app purchases.
 */
package com.cylebex.piservice.api;

public interface ReceiptApi extends ApiCallbacks {

    void verifySubscription(String purchaseData, String signature, String packageName, Callback callback);

    void verifyInApp(String purchaseData, String signature, String packageName, Callback callback);
}
