/*
 * When Firebase reports a refreshed instance-id token, reads the current token, logs it under the
 * "FCM" tag and stores it in the shared settings' deviceToken field, replacing any earlier value.
 */
package com.allerel.ptt;

import android.util.Log;

import com.allerel.ptt.model.handler.PttSettings;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d("FCM", "Token:" + token);
        PttSettings.getInstance().deviceToken = token;
    }
}
