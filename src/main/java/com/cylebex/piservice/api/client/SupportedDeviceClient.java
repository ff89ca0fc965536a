/*
 * Queries the supported-device path by serializing the given form with JsonBase.toJsonMillis and
 * posting it through VolleyClient. The caller's callback is passed through unchanged.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.api.SupportedDeviceApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.SupportedDeviceForm;
import com.cylebex.piservice.bean.json.JsonBase;

public final class SupportedDeviceClient implements SupportedDeviceApi {

    private static final String SUPPORTED_DEVICE_JSON_URL = "/PiService/v1/supportedDevice/get";

    @Override
    public final void getSupportedDevice(final SupportedDeviceForm param, final ApiCallbacks.Callback callback) {
        final VolleyClient client = new VolleyClient();

        // The VolleyClient here has no fields, so concurrent calls share nothing but the request
        // queue.
        final String json = JsonBase.toJsonMillis(param);
        client.request(VolleyClient.baseUrl() + SUPPORTED_DEVICE_JSON_URL, json, callback);
    }
}
