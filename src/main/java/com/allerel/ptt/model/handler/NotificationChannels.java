/*
 * Fetches the system NotificationManager and, on Android 8.0 (API 26) and later, first registers
 * the channel selected by type. Notifications posted through the returned manager then have a
 * channel to target. Older versions have no channels and get the manager unchanged.
 */
package com.allerel.ptt.model.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public final class NotificationChannels {
    // type 1: FCM, 2: backup/restore, anything else: the default channel
    public static NotificationManager getNotificationManager(Context c, int type) {
        NotificationManager notificationManager =
                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each call registers only the channel for its type. Registering an id that already
            // exists keeps any settings the user changed, so this can run before every
            // notification.
            switch (type) {
                case 1:
                    // High importance lets these notifications make sound and show as heads-up,
                    // with badge, lights and vibration on.
                    NotificationChannel fcmNotificationChannel = new NotificationChannel("fcm",
                            "FCM",
                            NotificationManager.IMPORTANCE_HIGH);
                    fcmNotificationChannel.setShowBadge(true);
                    fcmNotificationChannel.enableLights(true);
                    fcmNotificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(fcmNotificationChannel);
                    break;
                case 2:
                    // Backup and restore uses default importance with badge, lights and vibration
                    // off, keeping it quieter than the other two channels.
                    NotificationChannel backupRestoreNotificationChannel = new NotificationChannel("br",
                            "Backup/Restore",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    backupRestoreNotificationChannel.setShowBadge(false);
                    backupRestoreNotificationChannel.enableLights(false);
                    backupRestoreNotificationChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(backupRestoreNotificationChannel);
                    break;
                default:
                    NotificationChannel pttNotificationChannel = new NotificationChannel("ptt",
                            "PTT",
                            NotificationManager.IMPORTANCE_HIGH);
                    pttNotificationChannel.setShowBadge(true);
                    pttNotificationChannel.enableLights(true);
                    pttNotificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(pttNotificationChannel);
                    break;
            }
        }
        return notificationManager;
    }
}
