/*
 * Wraps a string in a GiftCardForm and posts the form's own JSON to one of two gift-card paths
 * through VolleyClient. Both methods put their argument into the form's code field. sendCallback
 * does so with a url and passes no callback, while exchange passes the caller's callback for the
 * result.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.GiftCardApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.GiftCardForm;

public final class GiftCardClient implements GiftCardApi {

    private static final String EXCHANGE_URL = "/PiService/v1/giftCard/exchange";
    private static final String CALLBACK_URL = "/PiService/v1/giftCard/callback";


    @Override
    public final void sendCallback(String callbackUrl) {
        // The callback url travels in the code field, since withCode is the only value set on this
        // form.
        final GiftCardForm giftCardForm = GiftCardForm.Builder.aGiftCardForm()
                                                         .withCode(callbackUrl)
                                                         .build();

        final VolleyClient client = new VolleyClient();
        // A null callback means the outcome of this notification is never reported to the caller.
        client.request(VolleyClient.baseUrl() + CALLBACK_URL, giftCardForm.toJson(), null);
    }

    @Override
    public final void exchange(String code, final Callback callback) {
        // Only the code is set; the form's other fields keep whatever the builder leaves in them.
        final GiftCardForm giftCardForm = GiftCardForm.Builder.aGiftCardForm()
                                                         .withCode(code)
                                                         .build();


        final VolleyClient client = new VolleyClient();
        client.request(VolleyClient.baseUrl() + EXCHANGE_URL, giftCardForm.toJson(), callback);
    }
}
