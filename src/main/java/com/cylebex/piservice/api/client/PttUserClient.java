/*
 * Stores a user record by serializing the form with JsonBase.toJsonMillis and posting it through
 * VolleyClient to the user put path. The outcome goes to the caller's callback.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.PttUserApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.PttUserForm;
import com.cylebex.piservice.bean.json.JsonBase;

public final class PttUserClient implements PttUserApi {

    private static final String PUT_PTT_USER_URL = "/PiService/v1/pttUser/put";

    @Override
    public final void putPttUser(final PttUserForm pttUserForm, final ApiCallbacks.Callback callback) {
        final VolleyClient client = new VolleyClient();

        // A null callback is accepted; VolleyClient then sends the request and reports nothing
        // back.
        final String json = JsonBase.toJsonMillis(pttUserForm);
        client.request(VolleyClient.baseUrl() + PUT_PTT_USER_URL, json, callback);
    }
}
