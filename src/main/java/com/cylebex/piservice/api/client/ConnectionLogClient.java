/*
 * Sends connection logs and queries the service status through VolleyClient. putLog serializes its
 * form and passes a null callback, so the log goes out without any result or error coming back.
 * getStatus sends an empty body and passes the caller's callback through.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.ConnectionLogApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.ConnectionLogForm;
import com.cylebex.piservice.bean.json.JsonBase;

public final class ConnectionLogClient implements ConnectionLogApi {

    private static final String LOG_URL = "/PiService/v1/connectionLog/put";
    private static final String STATUS_URL = "/PiService/v1/connectionLog/get/status";

    @Override
    public final void putLog(final ConnectionLogForm connectionLogForm) {
        final VolleyClient client = new VolleyClient();

        final String json = JsonBase.toJsonMillis(connectionLogForm);
        // With a null callback, SSL and authentication failures are only logged by VolleyClient,
        // and all other outcomes are dropped.
        client.request(VolleyClient.baseUrl() + LOG_URL, json, null);
    }

    @Override
    public final void getStatus(final ApiCallbacks.Callback callback) {
        final VolleyClient client = new VolleyClient();
        // The status query carries no parameters, so the body is an empty string rather than JSON.
        client.request(VolleyClient.baseUrl() + STATUS_URL, "", callback);
    }
}
