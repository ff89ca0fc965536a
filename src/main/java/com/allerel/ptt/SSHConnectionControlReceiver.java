/*
 * Handles broadcasts that carry a "Method" extra. Three methods open LauncherActivity; one of them
 * also passes board and aid values through. Unless the method was BackApp, the notification whose
 * id is in the intent's "Notification.ID" extra is then cancelled.
 */
package com.allerel.ptt;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SSHConnectionControlReceiver extends BroadcastReceiver {
   @Override
    public void onReceive(Context context, Intent intent) {
        boolean broadcastTerminated = false;
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing "Method" key defaults to an empty string, which matches no case and leads
            // only to the notification cancel.
            switch (bundle.getString("Method", "")) {
                // BackApp sets the flag, so the notification stays in place after the activity
                // opens.
                case "Method.BackApp": {
                    broadcastTerminated = true;
                    Intent i = new Intent(context, LauncherActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver's non-activity
                    // context. CLEAR_TOP removes activities above an existing LauncherActivity in
                    // its task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(i);
                    break;
                }

                case "Method.StartApp": {
                    Intent i = new Intent(context, LauncherActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(i);
                    break;
                }

                case "Method.StartAppWithAidLink": {
                    Intent i = new Intent(context, LauncherActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    Bundle b = new Bundle();
                    // Missing board or aid values are stored as null in the new bundle.
                    b.putString("board", bundle.getString("Data.Board"));
                    b.putString("aid", bundle.getString("Data.Aid"));
                    i.putExtras(b);
                    context.startActivity(i);
                    break;
                }
            }
        }

        // Runs for StartApp, for StartAppWithAidLink, for unknown methods and when there are no
        // extras. Without an id extra it cancels notification 0.
        if (!broadcastTerminated) {
            // just close notification
            int id = intent.getIntExtra("Notification.ID", 0);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }
}
