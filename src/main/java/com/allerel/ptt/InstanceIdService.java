package com.allerel.ptt;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {
    @Override
    public final void a() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.a();
        String token = null;
        com.google.firebase.iid.y entry = instanceId.e();
        // The token logged comes from the entry read before instanceId.c() runs, and is null when
        // there is no entry.
        if (entry == null || entry.b(instanceId.d.b())) {
            instanceId.c();
        }
        if (entry != null) {
            token = entry.a;
        }

        Log.d("FCM", "Token:" + token);
    }
}
