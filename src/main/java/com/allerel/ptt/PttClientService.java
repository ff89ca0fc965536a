/*
 * Keeps a foreground service running with an ongoing notification, and gives this service to the
 * PttClientHelper singleton as its context. onCreate creates the "system" channel on Android 8 and
 * later, then starts in the foreground. A tap on the notification opens LauncherActivity, and its
 * action sends STOP_SERVICE_AID back here. onStartCommand handles that action by clearing
 * PttSettings.serviceAidEnabled and stopping, and onDestroy clears the same flag.
 */
package com.allerel.ptt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.allerel.ptt.model.handler.PttSettings;

public class PttClientService extends Service {

    private boolean bound = false;
    private ServiceBinder binder = new ServiceBinder();
    /**
     * Obtained when the service object is constructed, before onCreate sets its context.
     */
    private PttClientHelper serviceManager = PttClientHelper.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();

        this.serviceManager.setContext(this);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // On API 26 and up the channel must exist before startForeground, and its id matches the
        // one given to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("system", "System", NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);

            notificationManager.createNotificationChannel(channel);
        }

        Intent stopIntent = new Intent(PttClientService.this, PttClientService.class);
        stopIntent.setAction("STOP_SERVICE_AID");
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so the
        // stop action carries this intent.
        PendingIntent stopPendingIntent = PendingIntent.getService(PttClientService.this, 6, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent notifyIntent = new Intent(PttClientService.this, LauncherActivity.class);
        // With these flags, an existing LauncherActivity at the top of its task is brought forward
        // instead of a second copy being created.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent landPendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_notification_close_black_24dp, "停止服務", stopPendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "system")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
                .setContentTitle("PiTT")
                .setContentText("連線小幫手服務中");

        builder.setContentIntent(landPendingIntent);
        builder.addAction(stopAction);
        builder.setOngoing(true);
        // The priority applies to devices before API 26; from API 26 on, the channel's minimum
        // importance governs.
        builder.setPriority(Notification.PRIORITY_MIN);

        startForeground(1, builder.build());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action is ignored, and any action other than STOP_SERVICE_AID falls
        // through.
        if(intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "STOP_SERVICE_AID":
                    PttSettings.getInstance().serviceAidEnabled = false;

                    PttClientService.this.stopSelf();
                    break;
            }
        }

        // The system does not restart the service if its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PttSettings.getInstance().serviceAidEnabled = false;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        bound = true;

        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;

        // Returning true makes the system call onRebind for later clients.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;

    }

    /**
     * Adds no methods, so a bound client receives only the connection.
     */
    final class ServiceBinder extends Binder {

    }

}
