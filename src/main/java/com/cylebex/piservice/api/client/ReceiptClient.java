/*
 * Asks the service to verify a purchase. Each method copies the purchase data, signature and
 * package name into a ReceiptForm and posts the form's own JSON through VolleyClient. The two
 * methods build identical forms and differ only in the path, subscription or in-app, so the url
 * alone tells the server the purchase kind. The verification outcome reaches the caller's
 * callback.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ReceiptApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.ReceiptForm;

public final class ReceiptClient implements ReceiptApi {

    private final static String IN_APP_URL = "/PiService/v1/receipt/inapp/verify";
    private final static String SUBS_URL = "/PiService/v1/receipt/subs/verify";

    @Override
    public final void verifySubscription(String purchaseData, String signature, String packageName, final Callback callback) {
        // The package name is stored in the form's user id field; no separate package field is set
        // here.
        final ReceiptForm receiptForm = ReceiptForm.Builder.aReceiptForm()
                                                            .withPurchaseData(purchaseData)
                                                            .withSignature(signature)
                                                            .withUserId(packageName)
                                                            .build();

        final VolleyClient client = new VolleyClient();
        // The body comes from ReceiptForm.toJson rather than JsonBase.toJsonMillis, which most
        // clients in this package use.
        client.request(VolleyClient.baseUrl() + SUBS_URL, receiptForm.toJson(), callback);
    }

    @Override
    public final void verifyInApp(String purchaseData, String signature, String packageName, final Callback callback) {
        final ReceiptForm receiptForm = ReceiptForm.Builder.aReceiptForm()
                                                            .withPurchaseData(purchaseData)
                                                            .withSignature(signature)
                                                            .withUserId(packageName)
                                                            .build();

        final VolleyClient client = new VolleyClient();
        // This is the same form as in verifySubscription; only the in-app path differs.
        client.request(VolleyClient.baseUrl() + IN_APP_URL, receiptForm.toJson(), callback);
    }
}
