// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which needs the project's
// Google services values and Google's servers. It remembers the application context, which the
// other Firebase stand-ins (auth, storage) use, and, as on a fresh install, has the instance id's new
// token handed to the app's instance-id service.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context.getApplicationContext());
            refreshToken(defaultApp.context);
        }
        return defaultApp;
    }

    /**
     * The service the manifest declares for com.google.firebase.INSTANCE_ID_EVENT hears of the new
     * token through onTokenRefresh; the service is made here, as no host starts it under Robolectric.
     */
    private static void refreshToken(Context context) {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName());
        for (ResolveInfo service : context.getPackageManager().queryIntentServices(event, 0)) {
            try {
                ((FirebaseInstanceIdService) Class.forName(service.serviceInfo.name).newInstance()).onTokenRefresh();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Throws IllegalStateException until initializeApp has run, as the real one does. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
