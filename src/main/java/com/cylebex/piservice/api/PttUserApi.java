/*
 * Declares storing one user record on the service, with the outcome reported through a callback.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.PttUserForm;

public interface PttUserApi {

    void putPttUser(PttUserForm pttUserForm, ApiCallbacks.Callback callback);
}
