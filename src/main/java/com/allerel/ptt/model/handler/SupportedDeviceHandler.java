/*
 * Handles the reply of the supported-device request: a successful JSON body is parsed into a
 * SimpleMessage whose message text is handed to SaveDeviceNameTask, while HTTP and connection
 * failures are only logged.
 */
package com.allerel.ptt.model.handler;

import android.content.Context;

import com.allerel.ptt.model.task.SaveDeviceNameTask;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;
import com.allerel.ptt.model.logging.Logger;

public final class SupportedDeviceHandler extends ContextHolder implements ApiCallbacks.Callback {

    public SupportedDeviceHandler(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(String json) {
        Context context = getContext();

        // The Context is held weakly, so once it has been collected the reply is dropped and no
        // task starts.
        if (context == null) {
            return;
        }

        SimpleMessage simpleMessage = SimpleMessage.fromJson(json);
        Logger.debug("getSupportedDeviceService succeed = " + simpleMessage.getMessage());
        new SaveDeviceNameTask(context, simpleMessage.getMessage()).execute();
    }

    @Override
    public void onHttpError(int responseCode, String responseBody) {
        // No retry or state change follows either failure.
        Logger.error("getSupportedDeviceService error, " + responseBody);
    }

    @Override
    public void onConnectionError(ErrorCode error, String errorMessage) {
        Logger.error("getSupportedDeviceService failed, " + errorMessage);
    }
}
