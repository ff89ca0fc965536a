/*
 * Declares the three-way result callback that the service requests in this package report through.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.errors.ErrorCode;

public interface ApiCallbacks {
    public interface Callback {

        void onSuccess(String result);
        void onConnectionError(ErrorCode errorCode, String error);
        void onHttpError(int errorStatus, String error);
    }
}
