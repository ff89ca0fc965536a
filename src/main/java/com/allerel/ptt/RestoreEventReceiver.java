/*
 * Turns restore broadcasts into listener calls. The "Method" extra names which restore finished
 * (preferences, records, visited data or article keyword filters) and selects the matching
 * callback.
 */
package com.allerel.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RestoreEventReceiver extends BroadcastReceiver {

    RestoreEventListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing Method extra becomes the empty string and falls through to the default case.
        String method = intent.getExtras().getString("Method", "");
        switch (method) {
            case "Method.PreferencesRestored":
                // With no listener set, the broadcast is simply dropped.
                if (listener != null) {
                    listener.onPreferencesRestored();
                }
                break;
            case "Method.RecordsRestored":
                if (listener != null) {
                    listener.onRecordsRestored();
                }
                break;
            case "Method.VisitedRestored":
                if (listener != null) {
                    listener.onVisitedRestored();
                }
                break;
            case "Method.ArticleKeywordsFilterRestored":
                if (listener != null) {
                    listener.onArticleKeywordsFilterRestored();
                }
                break;
            // Method names not listed above are ignored.
            default:
                // do nothing
                break;
        }
    }

    public interface RestoreEventListener {
        void onPreferencesRestored();

        void onRecordsRestored();

        void onVisitedRestored();

        void onArticleKeywordsFilterRestored();
    }
}
