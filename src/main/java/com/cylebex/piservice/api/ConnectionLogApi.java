/*
 * Declares sending a connection log without a callback, and querying the service status with one.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.ConnectionLogForm;

public interface ConnectionLogApi {

    void putLog(ConnectionLogForm connectionLogForm);

    void getStatus(ApiCallbacks.Callback callback);
}
