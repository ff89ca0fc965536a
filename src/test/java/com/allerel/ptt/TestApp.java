package com.allerel.ptt;

import com.allerel.ptt.model.handler.PttSettings;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Robolectric runs this in place of the manifest's App (it looks for "Test" + the application's
 * name). It hands App the native library folder a device gives every app, which Fresco's
 * loader reads and Robolectric leaves unset, and, as a fresh process would, no database helper
 * left open by an earlier test's application.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
        PttSettings.getInstance().reset();
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        super.onCreate();
    }
}
