package com.allerel.ptt;

/**
 * Robolectric runs this in place of the manifest's App (it looks for "Test" + the application's
 * name). It only hands App the native library folder a device gives every app, which Fresco's
 * loader reads and Robolectric leaves unset.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        super.onCreate();
    }
}
