/*
 * Reports screen changes to Firebase Analytics through a lazily created singleton that holds the
 * activity and the analytics object only through weak references.
 */
package com.allerel.ptt;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;

public class ScreenTracker {

    /**
     * Being volatile, together with the double check in getInstance, lets threads share one
     * instance without locking after it is created.
     */
    private static volatile ScreenTracker instance = null;

    /**
     * Static, so all callers share it; an empty value means nothing has been reported yet.
     */
    private static String currentScreenName = "";

    WeakReference<Activity> activityRef = null;

    WeakReference<FirebaseAnalytics> analyticsRef = null;

    public static ScreenTracker getInstance() {
        if (instance == null) {
            synchronized (ScreenTracker.class) {
                if (instance == null) {
                    instance = new ScreenTracker();
                }
            }
        }
        return instance;
    }

    public void trackScreen(final String screenName) {
        String fixedName = screenName;

        // Skipping a repeated name stops the same screen being sent twice in a row.
        // clearCurrentScreen resets this so the next call reports again.
        if (currentScreenName.equals(fixedName)) return;

        // Nothing is sent until both references are set and still point to live objects.
        if (activityRef == null) return;
        Activity containerActivity = activityRef.get();
        if (containerActivity == null) return;

        if (analyticsRef == null) return;
        FirebaseAnalytics analytics = analyticsRef.get();
        if (analytics == null) return;

        analytics.setCurrentScreen(containerActivity, fixedName, fixedName);
        // Stored only after a successful report, so a skipped call keeps the previous name.
        currentScreenName = fixedName;
    }

    public static void clearCurrentScreen() {
        currentScreenName = "";
    }
}
