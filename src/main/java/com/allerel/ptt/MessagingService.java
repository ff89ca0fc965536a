/*
 * Turns incoming Firebase Cloud Messaging pushes into local notifications that open
 * LauncherActivity. onMessageReceived first refreshes the shared PttSettings singleton and stops
 * when the copied flag is set. Otherwise it dispatches on the "dataType" data key to one of four
 * builders: followed article, followed author, tag mention and mail. Each builder checks its keys,
 * applies its own filter, picks a notification ID from its own range and posts through the "fcm"
 * channel. Only a message without a dataType falls through to the plain notification payload. The
 * tag and mail counters live on the service instance, so they carry over between messages it
 * handles.
 */
package com.allerel.ptt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.handler.NotificationChannels;
import com.allerel.ptt.model.handler.PttSettings;

import org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    String TAG = "MessagingService";
    /**
     * Next offset for tag-mention notification IDs; it wraps back to 0 at 100000, which keeps the
     * IDs between 300000000 and 300099999.
     */
    private int tagCounter = 0;
    /**
     * Same scheme as tagCounter for mail notifications, giving IDs between 400000000 and
     * 400099999.
     */
    private int mailCounter = 0;

    /**
     * Copied from the settings on each message; the sound, vibrate and light flags below are
     * copied only after this flag has been checked.
     */
    private boolean muted = false;
    private boolean soundEnabled = false;
    private boolean vibrateEnabled = false;
    private boolean lightEnabled = false;

    private PttSettings appHandler = PttSettings.getInstance();

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Fills the singleton with the database helper, notification preferences and black/white
        // lists before any of its fields are read below, so each message reads them after this
        // refresh.
        appHandler.getDatabaseHelper(MessagingService.this);
        appHandler.loadNotificationPrefs(false);
        appHandler.getBlacklist();
        appHandler.getWhitelist();

        // When the copied flag is true the message is dropped without showing anything, and the
        // sound, vibrate and light fields keep their values from the previous message.
        this.muted = appHandler.notificationsEnabled;
        if (this.muted) {
            return;
        }

        this.soundEnabled = appHandler.soundNotify;
        this.vibrateEnabled = appHandler.vibrateNotify;
        this.lightEnabled = appHandler.lightNotify;

        NotificationCompat.BigTextStyle s;

        String sn, title;
        // Data payloads take precedence: once dataType is present the method returns after the
        // switch, so a notification payload on the same message is never shown, and an
        // unrecognised dataType shows nothing.
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.containsKey("dataType")) {
            switch (data.get("dataType")) {
                case "followArticle":
                    // All five keys are required; a message missing any of them is dropped before
                    // the database is touched.
                    if (!data.containsKey("board") || !data.containsKey("aid") ||
                            !data.containsKey("articleTitle") || !data.containsKey("sn") ||
                            !data.containsKey("millis")) {
                        return;
                    }
                    DatabaseHelper dbHelper = appHandler.databaseHelper;
                    sn = data.get("sn");
                    title = data.get("articleTitle");
                    String bn = data.get("board");
                    String aid = data.get("aid");
                    String millis = data.get("millis");
                    Date lastUpDate;
                    try {
                        // millis is epoch milliseconds, and markUpdatedBefore returning false
                        // drops the notification. An SQLException is swallowed and the
                        // notification still goes out, while a millis value that is not a number
                        // drops it.
                        lastUpDate = new Date(Long.parseLong(millis));
                        if (!dbHelper.getFollowArticleService().markUpdatedBefore(bn, aid, lastUpDate))
                            return;
                    } catch (SQLException ignored) {
                    } catch (NumberFormatException ignored) {
                        return;
                    }
                    NotificationManager followArticleManager = NotificationChannels.getNotificationManager(getApplicationContext(),
                            1);
                    int FOLLOW_ARTICLE_ID;
                    // Example: sn "42" gives ID 100000042. A missing or non-numeric sn falls back
                    // to 101, which the follow-user and plain-notification paths also use, so such
                    // notifications replace one another.
                    if (sn != null && StringUtils.isNumeric(sn)) {
                        FOLLOW_ARTICLE_ID = 100000000 + Integer.parseInt(sn);
                    } else {
                        FOLLOW_ARTICLE_ID = 101;
                    }

                    // CLEAR_TOP with SINGLE_TOP brings an existing LauncherActivity forward,
                    // clearing activities above it, and hands it the intent instead of creating
                    // another instance; the board and aid extras identify the article.
                    Intent followArticleRequest = new Intent(this, LauncherActivity.class);
                    followArticleRequest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("board", bn);
                    bundle.putString("aid", aid);
                    followArticleRequest.putExtras(bundle);

                    // The request code equals the notification ID, so each notification keeps its
                    // own PendingIntent; FLAG_UPDATE_CURRENT only overwrites the extras when the
                    // same ID is reused.
                    PendingIntent followArticlePendingIntent = PendingIntent.getActivity(getApplicationContext(),
                            FOLLOW_ARTICLE_ID /* Request code */, followArticleRequest,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    s = new NotificationCompat.BigTextStyle();
                    s.setBigContentTitle("鄉民新推文！");
                    s.bigText(title);
                    // Builds the setDefaults bitmask from the per-message flags. With sound and
                    // lights on and vibrate off it yields DEFAULT_SOUND | DEFAULT_LIGHTS; with all
                    // three off it yields 0, which requests no default sound, vibration or light.
                    int faEnable = 0;
                    if (soundEnabled) faEnable = (faEnable | Notification.DEFAULT_SOUND);
                    if (vibrateEnabled) faEnable = (faEnable | Notification.DEFAULT_VIBRATE);
                    if (lightEnabled) faEnable = (faEnable | Notification.DEFAULT_LIGHTS);

                    NotificationCompat.Builder followArticleBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm")
                            .setSmallIcon(R.drawable.ic_notification)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
                            .setContentTitle("鄉民新推文！")
                            .setContentText(title)
                            .setStyle(s);
                    followArticleBuilder.setOngoing(false);
                    followArticleBuilder.setContentIntent(followArticlePendingIntent);
                    followArticleBuilder = followArticleBuilder.setDefaults(faEnable);
                    followArticleBuilder.setPriority(1);
                    // Auto-cancel removes the notification when it is tapped, and posting with an
                    // ID that is already shown replaces that notification.
                    followArticleManager.notify(FOLLOW_ARTICLE_ID, followArticleBuilder.setAutoCancel(true).build());
                    break;
                case "followUser":
                    // Unlike followArticle, sn is optional here; without it the ID falls back to
                    // 101.
                    if (!data.containsKey("board") || !data.containsKey("aid") ||
                            !data.containsKey("articleTitle") || !data.containsKey("author")) {
                        return;
                    }
                    DatabaseHelper followUserDbHelper = appHandler.databaseHelper;
                    sn = data.get("sn");
                    title = data.get("articleTitle");
                    String author = data.get("author");
                    bn = data.get("board");
                    aid = data.get("aid");
                    // The singleton decides from the author, board and title whether this article
                    // should notify; if it says no, nothing is posted.
                    if (appHandler.shouldShowFollowingArticle(followUserDbHelper, author, bn, title)) {
                        NotificationManager followUserManager = NotificationChannels.getNotificationManager(getApplicationContext(),
                                1);
                        int FOLLOW_USER_ID;
                        if (sn != null && StringUtils.isNumeric(sn)) {
                            // The 200000000 offset keeps follow-user IDs apart from follow-article
                            // IDs for the same sn, e.g. sn "42" gives 200000042.
                            FOLLOW_USER_ID = 200000000 + Integer.parseInt(sn);
                        } else {
                            FOLLOW_USER_ID = 101;
                        }

                        Intent followRequest = new Intent(this, LauncherActivity.class);
                        followRequest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        bundle = new Bundle();
                        bundle.putString("board", bn);
                        bundle.putString("aid", aid);
                        followRequest.putExtras(bundle);

                        PendingIntent fuPendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                FOLLOW_USER_ID /* Request code */, followRequest,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        s = new NotificationCompat.BigTextStyle();
                        s.setBigContentTitle(author + " 發表了新文章！");
                        s.bigText(title);
                        int fuEnable = 0;
                        if (soundEnabled) fuEnable = (fuEnable | Notification.DEFAULT_SOUND);
                        if (vibrateEnabled) fuEnable = (fuEnable | Notification.DEFAULT_VIBRATE);
                        if (lightEnabled) fuEnable = (fuEnable | Notification.DEFAULT_LIGHTS);

                        NotificationCompat.Builder followNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
                                .setContentTitle(author + " 發表了新文章！")
                                .setContentText(title)
                                .setStyle(s);

                        followNotificationBuilder.setOngoing(false);
                        followNotificationBuilder.setContentIntent(fuPendingIntent);
                        followNotificationBuilder = followNotificationBuilder.setDefaults(fuEnable);
                        followNotificationBuilder.setPriority(1);

                        followUserManager.notify(FOLLOW_USER_ID, followNotificationBuilder.setAutoCancel(true).build());
                    }
                    break;
                case "tagUser":
                    if (!data.containsKey("board") || !data.containsKey("aid") ||
                            !data.containsKey("sender") || !data.containsKey("receiver")) {
                        return;
                    }
                    String sender = data.get("sender");
                    String receiver = data.get("receiver");
                    bn = data.get("board");
                    aid = data.get("aid");
                    // Shown only when tag notifications are enabled and the sender is not
                    // blacklisted, with the whitelist overriding the blacklist, so a sender on
                    // both lists is still shown. Both lookups use the lowercased sender.
                    if (appHandler.isTagUserNotificationEnabled() &&
                            (!appHandler.isBlacklisted(sender.toLowerCase()) ||
                                    appHandler.isWhitelisted(sender.toLowerCase()))) {
                        NotificationManager tagUserManager = NotificationChannels.getNotificationManager(getApplicationContext(),
                                1);
                        // Resetting before use keeps the ID within 300000000 to 300099999.
                        // Example: counter 99999 yields 300099999; on the next message the counter
                        // is reset to 0 and 300000000 is reused, replacing that older notification
                        // if it is still shown.
                        if (tagCounter == 100000) {
                            tagCounter = 0;
                        }
                        int userId = 300000000 + tagCounter;
                        ++tagCounter;

                        Intent requestIntent = new Intent(this, LauncherActivity.class);
                        requestIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        bundle = new Bundle();
                        bundle.putString("board", bn);
                        bundle.putString("aid", aid);
                        requestIntent.putExtras(bundle);

                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                userId /* Request code */, requestIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        // The same mention text serves as both the collapsed content text and the
                        // expanded big text.
                        String message = sender + " 在推文裡提到了 " + receiver;
                        s = new NotificationCompat.BigTextStyle();
                        s.setBigContentTitle("Tag 鄉民");
                        s.bigText(message);
                        int enable = 0;
                        if (soundEnabled) enable = (enable | Notification.DEFAULT_SOUND);
                        if (vibrateEnabled) enable = (enable | Notification.DEFAULT_VIBRATE);
                        if (lightEnabled) enable = (enable | Notification.DEFAULT_LIGHTS);

                        NotificationCompat.Builder followNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
                                .setContentTitle("Tag 鄉民")
                                .setContentText(message)
                                .setStyle(s);

                        followNotificationBuilder.setOngoing(false);
                        followNotificationBuilder.setContentIntent(pendingIntent);
                        followNotificationBuilder = followNotificationBuilder.setDefaults(enable);
                        followNotificationBuilder.setPriority(1);

                        tagUserManager.notify(userId, followNotificationBuilder.setAutoCancel(true).build());
                    }
                    break;

                case "mailUser":
                    // Board and aid are not required for mail, and the intent below carries no
                    // extras, so tapping it only opens LauncherActivity.
                    if (!data.containsKey("sender") || !data.containsKey("receiver")) {
                        return;
                    }
                    sender = data.get("sender");
                    receiver = data.get("receiver");

                    // Same enable check and blacklist/whitelist rule as tag mentions, but gated by
                    // the mail setting.
                    if (appHandler.isMailUserNotificationEnabled() &&
                            (!appHandler.isBlacklisted(sender.toLowerCase()) ||
                                    appHandler.isWhitelisted(sender.toLowerCase()))) {
                        NotificationManager mailUserManager = NotificationChannels.getNotificationManager(getApplicationContext(),
                                1);
                        // Mail IDs cycle on their own counter, independent of tag IDs, within
                        // 400000000 to 400099999.
                        if (mailCounter == 100000) {
                            mailCounter = 0;
                        }
                        int userId = 400000000 + mailCounter;
                        ++mailCounter;

                        Intent requestIntent = new Intent(this, LauncherActivity.class);
                        requestIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                                userId /* Request code */, requestIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        String message = sender + " 寄了一封站內信給 " + receiver;
                        s = new NotificationCompat.BigTextStyle();
                        s.setBigContentTitle("新信件");
                        s.bigText(message);
                        int enable = 0;
                        if (soundEnabled) enable = (enable | Notification.DEFAULT_SOUND);
                        if (vibrateEnabled) enable = (enable | Notification.DEFAULT_VIBRATE);
                        if (lightEnabled) enable = (enable | Notification.DEFAULT_LIGHTS);

                        NotificationCompat.Builder followNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm")
                                .setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
                                .setContentTitle("新信件")
                                .setContentText(message)
                                .setStyle(s);

                        followNotificationBuilder.setOngoing(false);
                        followNotificationBuilder.setContentIntent(pendingIntent);
                        followNotificationBuilder = followNotificationBuilder.setDefaults(enable);
                        followNotificationBuilder.setPriority(1);

                        mailUserManager.notify(userId, followNotificationBuilder.setAutoCancel(true).build());
                    }
                    break;
            }
            return;
        }

        //the notification message here.
        if (remoteMessage.getNotification() != null) {
            sn = remoteMessage.getNotification().getTag();
            title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();

            NotificationManager manager = NotificationChannels.getNotificationManager(getApplicationContext(),
                    1);
            int FOLLOW_ARTICLE_ID;
            // Uses the follow-article range, so a numeric tag "42" produces the same ID 100000042
            // as a followArticle message with sn "42", and the two replace each other.
            if (sn != null && StringUtils.isNumeric(sn)) {
                FOLLOW_ARTICLE_ID = 100000000 + Integer.parseInt(sn);
            } else {
                FOLLOW_ARTICLE_ID = 101;
            }

            // No extras are attached, so tapping only opens LauncherActivity.
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    FOLLOW_ARTICLE_ID /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(body);

            int defaultNotificationMode = 0;
            if (soundEnabled) defaultNotificationMode = (defaultNotificationMode | Notification.DEFAULT_SOUND);
            if (vibrateEnabled) defaultNotificationMode = (defaultNotificationMode | Notification.DEFAULT_VIBRATE);
            if (lightEnabled) defaultNotificationMode = (defaultNotificationMode | Notification.DEFAULT_LIGHTS);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "fcm")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large_mr))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(bigTextStyle);

            notificationBuilder.setOngoing(false);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder = notificationBuilder.setDefaults(defaultNotificationMode);
            notificationBuilder.setPriority(1);

            manager.notify(FOLLOW_ARTICLE_ID, notificationBuilder.setAutoCancel(true).build());
        }
    }
}
