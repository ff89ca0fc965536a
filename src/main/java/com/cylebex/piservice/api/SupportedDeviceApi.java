/*
 * Declares a single query, built from a form, whose reply arrives through a callback.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.SupportedDeviceForm;

public interface SupportedDeviceApi {

    void getSupportedDevice(SupportedDeviceForm param, ApiCallbacks.Callback callback);
}
