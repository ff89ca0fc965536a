/*
 * Keeps one app-wide handle on the terminal session and runs its network work. Callers build or
 * swap the session through the connect methods; other calls hand work to short-lived single-thread
 * executors. Session events come back through the inner handler, which turns them into Realm
 * records and system notifications. The session field is swapped under the lock object. A context
 * must be set before any method that needs one is called.
 */
package com.allerel.ptt;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.dao.realm.impl.RealmMigration;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.WaterPoloBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Tristate;
import com.allerel.ptt.model.exception.IllegalPttClientStateException;
import com.allerel.ptt.model.handler.NtpClient;
import com.allerel.ptt.model.handler.NotificationChannels;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.controller.WebSocketPttClient;
import com.allerel.ptt.model.controller.WebSocketPttConnection;
import com.allerel.ptt.model.parser.AnsiScreen;

import io.realm.Realm;
import timber.log.Timber;
import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton. Callers must call setContext before any method that resolves a context,
 * or those methods throw IllegalPttClientStateException.
 */
public class PttClientHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a helper whose
     * constructor has not finished.
     */
    private static volatile PttClientHelper instance = null;
    /**
     * Created on the first chat message that reaches the Realm step in the handler, then reused.
     */
    protected RealmHelper realmHelper = null;
    /**
     * Every session this helper creates gets this handler, so all session events reach the same
     * handleMessage.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Weak so the helper never keeps a context alive by itself; getContext reports a cleared
     * reference as an error.
     */
    private WeakReference<Context> contextRef = null;

    public void setContext(Context context) {
        try {
            // An Activity or Service is swapped for its application context, which lives as long
            // as the process. The weak reference then stays valid after the screen or service that
            // passed it in is gone.
            if(context instanceof Activity)
                context = context.getApplicationContext();
            else if(context instanceof Service)
                context = context.getApplicationContext();
        } catch (Throwable t) {
        }
        // Any other context, including an application context, is stored as given.
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Throws both when setContext was never called and when the stored context has been
     * garbage-collected, so callers never get null from here.
     */
    private Context getContext() throws IllegalPttClientStateException {
        if (this.contextRef == null)
            throw new IllegalPttClientStateException("Context is null");

        Context context = this.contextRef.get();
        if (context == null)
            throw new IllegalPttClientStateException("Context is null");

        return context;
    }

    private Timer timer = null;
    private ExecutorService es = null;
    /**
     * Set by connectWithHandlers and passed to setEnabled on the session each time connect runs.
     */
    boolean keepAlive = false;
    private boolean initialized = false;
    /**
     * Counter for chat notifications. The handler keeps it in 1..10001 and adds 10000 to get the
     * notification id.
     */
    private int notificationId = 0;
    /**
     * When true, the handler posts no notifications at all. setNotificationOptions sets it.
     */
    private boolean notificationsDisabled = false;
    /**
     * Bit mask of Notification.DEFAULT_* values given to setDefaults on each notification.
     */
    private int notificationFlags = 0;

    /**
     * Private so getInstance is the only way in. The timer starts with the singleton and is never
     * cancelled in the shown code.
     */
    private PttClientHelper() {
        if (timer != null)
            timer.cancel();
        // Timer runs its task on its own background thread, not the main thread.
        timer = new Timer();
        // Runs the client's periodic task every 5 seconds
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public final void run() {
                // The task fires at once and then every 5000 ms. Each run calls logout on whatever
                // session is current at that moment, and drops any Throwable so the timer thread
                // keeps running.
                try {
                    if (client != null)
                        client.logout();
                } catch (Throwable throwable) {
                }
            }
        }, 0, 5000);
    }

    /**
     * The first check skips the lock once the instance exists. The second check inside the lock
     * stops two threads that both saw null from building two helpers.
     */
    public static PttClientHelper getInstance() {
        if (instance == null) {
            synchronized (PttClientHelper.class) {
                if (instance == null) {
                    instance = new PttClientHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The current session. It is replaced only inside synchronized(lock), but several methods read
     * it without the lock.
     */
    TerminalSession client = null;
    /**
     * Empty array used only as the monitor that guards creating and reading the session.
     */
    final byte[] lock = new byte[] {};

    /**
     * reset=true always builds a fresh session. reset=false keeps the current one unless its
     * transport differs from the setting. persist=true carries the old board name into a new
     * session.
     */
    final void connect(boolean reset, boolean persist) {
        // Read before taking the lock, from whichever session is current at that moment.
        String boardName = null;
        if (client != null && persist)
            boardName = client.getBoardName();
        synchronized (lock) {
            // Pick the connection type from the protocol setting
            final String persistence = PttSettings.getInstance().getProtocolType().getValue();
            final TerminalSession last = client;
            // A kept client of another transport than the setting names is replaced as well
            if (reset || client != null && client instanceof WebSocketPttClient != persistence.equals("webSocket"))
                client = null;
            if (client == null) {
                // Only the exact value "webSocket" gives WebSocketPttClient. Any other protocol
                // value falls to WebSocketPttConnection.
                switch (persistence) {
                    case "webSocket":
                        client = new WebSocketPttClient(boardName);
                        break;
                    default:
                        client = new WebSocketPttConnection(boardName);
                }
                client.setHandler(messageHandler);
                // The new transport logs in again with the account of the one it replaces; the
                // activity that reconnects attaches its handlers.
                if (!reset && last != null) {
                    last.pageDown();
                    client.connectHost(last.getTitle(), last.getAuthor(), null, null);
                }
            }
        }
        // Runs outside the lock. By this point the session is non-null: either the kept one or one
        // just built.
        client.setEnabled(keepAlive);
        if (client != null) {
            client.moveEnd();
        }
    }

    /**
     * Returns the client only when it exists and isNotReady() reports false. Otherwise it shows a
     * throttled no-connection toast and returns null, so callers must handle null.
     */
    public final TerminalSession getConnectedClient(Context context) {
        // moveEnd is called even when the session turns out not to be ready.
        synchronized (lock) {
            if (client != null)
                client.moveEnd();
            if (client != null && !client.isNotReady()) {
                return client;
            }

            // The throttle key is a fixed string, so repeated calls share one rate limit on the
            // toast.
            ToastThrottle.showThrottledToast(context,
                    "PttClientHelper.commandForbiddenChecker", R.string.no_connection);
            return null;
        }
    }

    public final TerminalSession getClient() {
        synchronized (lock) {
            if (client != null)
                client.moveEnd();
            return client;
        }
    }

    /**
     * Converts the three toggles into a Notification.DEFAULT_* mask for the handler.
     */
    public final void setNotificationOptions(boolean notificationsDisabled, boolean enableNotification,
                                             boolean enableVibration, boolean enableBlinkLight) {
        int notificationFlags = 0;
        if (enableNotification)
            notificationFlags |= Notification.DEFAULT_SOUND;
        this.notificationsDisabled = notificationsDisabled;
        // When notifications are disabled the new mask is dropped and the previous
        // notificationFlags stay in place. The handler checks notificationsDisabled before using
        // them.
        if (this.notificationsDisabled) {
            return;
        }

        if (enableVibration)
            notificationFlags |= Notification.DEFAULT_VIBRATE;
        if (enableBlinkLight)
            notificationFlags |= Notification.DEFAULT_LIGHTS;
        // Example: vibration and light on, sound off gives DEFAULT_VIBRATE | DEFAULT_LIGHTS.
        this.notificationFlags = notificationFlags;
    }

    /**
     * Always replaces the session, because connect is called with reset=true. The new session is
     * returned before the background login has run, so callers learn the outcome only through the
     * done and error handlers.
     */
    public final TerminalSession connectWithHandlers(boolean persist, int status, final String user,
                                                     final String pass, final Handler done, final Handler error)
            throws IllegalPttClientStateException {
        // Resolved on the calling thread, so a missing context throws here before any session is
        // touched.
        final Context context = getContext();
        if (this.client != null)
            this.client.pageDown();
        this.keepAlive = persist;
        // persist=true keeps the old session's board name on the new one.
        this.connect(true, true);
        this.client.setStatus(status);
        // One executor per call. shutdown lets the queued task finish but accepts nothing more, so
        // the thread ends after the task.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public final void run() {
                // The field client is read when the task runs, not when it was queued. A session
                // swapped in meanwhile gets the credentials instead.
                if (client.getLineCount() == 90009) {
                    client.sendPair(user, pass);
                } else {
                    // The raw resource stream is handed to the session, and the stream is not
                    // closed here.
                    InputStream is = context.getResources().openRawResource(R.raw.known_hosts_ptt);
                    client.connectStream(is, user, pass, done, error);
                }
            }
        });
        es.shutdown();
        return this.client;
    }

    /**
     * connect(false, false) keeps the current session when its transport matches the setting, then
     * feeds it the same raw resource on a background thread.
     */
    public final TerminalSession loadKnownHosts() throws IllegalPttClientStateException {
        final Context context = getContext();
        this.connect(false, false);
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public final void run() {
                InputStream is = context.getResources().openRawResource(R.raw.known_hosts_ptt);
                client.readStream(is);
            }
        });
        es.shutdown();
        return this.client;
    }

    /**
     * The executor is stored in es so cancelTasks can interrupt it. A later sendQuery or
     * sendAlternateQuery overwrites es, so only the latest one can be cancelled.
     */
    public final void sendQuery(final String user, final String action, final int mins,
                                final int boardNumber, final boolean isOffline) {
        // Does nothing when no session exists yet.
        if (this.client != null) {
            this.es = Executors.newSingleThreadExecutor();
            this.es.execute(new Runnable() {
                @Override
                public final void run() {
                    client.getSearchAction().postContent(user, action, mins, boardNumber, isOffline);
                }
            });
            this.es.shutdown();
        }
    }

    /**
     * Same flow as sendQuery, but calls postContentDraft instead of postContent.
     */
    public final void sendAlternateQuery(final String user, final String action, final int mins,
                                         final int boardNumber, final boolean isOffline) {
        if (this.client != null) {
            this.es = Executors.newSingleThreadExecutor();
            this.es.execute(new Runnable() {
                @Override
                public final void run() {
                    client.getSearchAction().postContentDraft(user, action, mins, boardNumber, isOffline);
                }
            });
            this.es.shutdown();
        }
    }

    /**
     * Only reaches the executor last stored by sendQuery or sendAlternateQuery. shutdownNow
     * interrupts the running task and drops any still queued. It has no effect on the other
     * methods' local executors.
     */
    public final void cancelTasks() {
        if (this.es != null && !this.es.isTerminated()) {
            this.es.shutdownNow();
        }
    }

    /**
     * The executor is local, so cancelTasks cannot stop this request.
     */
    public final void sendRequest(final Screen screen) {
        if (this.client != null) {
            ExecutorService es = Executors.newSingleThreadExecutor();
            es.execute(new Runnable() {
                @Override
                public final void run() {
                    client.sendArticle(screen);
                }
            });
            es.shutdown();
        }
    }

    /**
     * Runs updateArticle on the caller's thread. sendRequestAsync runs the same call on a
     * background thread.
     */
    public final void sendRequestNow(final Screen screen) {
        if (this.client != null) {
            this.client.updateArticle(screen);
        }
    }

    public final void sendRequestAsync(final Screen screen) {
        if (this.client != null) {
            ExecutorService es = Executors.newSingleThreadExecutor();
            es.execute(new Runnable() {
                @Override
                public final void run() {
                    client.updateArticle(screen);
                }
            });
            es.shutdown();
        }
    }

    /**
     * Reports back through handler.what. 0 means the product is owned, with the purchase data in
     * the bundle. 1 means the account has no subscriptions. 2 means the billing service call
     * failed. No message is sent when the response code is non-zero, or when subscriptions exist
     * but none match productId.
     */
    public final void queryPurchase(final String productId, final Handler handler,
                                    final IInAppBillingService billingService)
            throws IllegalPttClientStateException {
        final Context context = getContext();
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    NtpClient ntpClient = new NtpClient();
                    long nowMillis;
                    // If the time server cannot be reached, the device clock in epoch milliseconds
                    // is used instead.
                    if (ntpClient.syncWithServer("time.nist.gov")) {
                        nowMillis = ntpClient.clockOffset;
                    } else {
                        nowMillis = new Date().getTime();
                    }
                    // In-app billing API version 3, subscription type, with a null continuation
                    // token, so only the first page of results is read.
                    Bundle result = billingService.getPurchases(3, context.getPackageName(), "subs", null);
                    int responseCode = result.getInt("RESPONSE_CODE");
                    if (responseCode == 0) {
                        // The three lists are parallel: index i in each describes the same
                        // purchase.
                        ArrayList<String> ownedSkus = result.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList = result.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = result.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String sku = ownedSkus.get(i);
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatureList.get(i);

                            if (productId.equals(sku)) {
                                Message msg = new Message();
                                msg.what = 0;
                                Bundle b = new Bundle();
                                b.putString("productID", sku);
                                b.putString("purchaseData", purchaseData);
                                b.putString("signature", signature);
                                b.putLong("nowMillis", nowMillis);
                                msg.setData(b);
                                // Stops at the first match, so later purchases are not examined.
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                        if (purchaseDataList.size() == 0) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (RemoteException e) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        });
        es.shutdown();
    }

    /**
     * Realm.getDefaultInstance throws IllegalStateException when no default configuration has been
     * set. In that case the setup is run with the stored context and the call is retried once. A
     * second failure propagates.
     */
    private Realm getRealm() throws IllegalPttClientStateException {
        try {
            return Realm.getDefaultInstance();
        } catch (IllegalStateException e) {
            // Realm not set up yet: initialize it and try again
            Context context = getContext();
            new RealmMigration().init(context);
            return Realm.getDefaultInstance();
        }
    }

    /**
     * Static with a weak reference back to the helper, so a queued message does not keep the
     * helper reachable.
     */
    static final class MessageHandler extends Handler {

        private WeakReference<PttClientHelper> owner = null;

        public MessageHandler(PttClientHelper owner) {
            this.owner = new WeakReference<PttClientHelper>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            // These early returns happen before msg.obj is touched, so setPending and release are
            // skipped for such messages.
            if (owner == null) {
                return;
            }
            PttClientHelper helper = owner.get();
            if (helper == null) {
                return;
            }
            // Every message code is assumed to carry a MessageBean. The bean is marked not pending
            // first and released after the switch, including on every inner break.
            MessageBean bean = (MessageBean) msg.obj;
            bean.setPending(false);
            switch (msg.what) {
                case 75:
                    if (ToastThrottle.tryAcquire("SSHService.chatRoomInvitationReject")) {
                        try {
                            Toast.makeText(helper.getContext(),
                                    "有人找你聊天耶，但是我還沒做介面，就先拒絕囉",
                                    Toast.LENGTH_SHORT).show();
                        } catch (IllegalPttClientStateException ex) {
                            Timber.e(ex, "Failed to show chatRoomInvitationRejection.");
                        }
                    }
                    break;
                case 79:
                    // Mail alert: fixed notification id 3 and request code 3. With
                    // FLAG_UPDATE_CURRENT, a new mail replaces the previous alert instead of
                    // stacking.
                    if (!helper.notificationsDisabled) {
                        Context context;
                        try {
                            context = helper.getContext();
                        } catch (IllegalPttClientStateException ex) {
                            Timber.e(ex, "Failed to show incomingMailNotification.");
                            break;
                        }
                        final NotificationManager manager =
                                NotificationChannels.getNotificationManager(context, 0);
                        Intent launchActivityIntent = new Intent(context, LauncherActivity.class);
                        launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        final PendingIntent pendingLaunchActivityIntent =
                                PendingIntent.getActivity(context, 3,
                                        launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final NotificationCompat.Builder builder =
                                new NotificationCompat.Builder(context, "ptt")
                                        .setSmallIcon(R.drawable.ic_notification)
                                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.ic_notification_large_mr))
                                        .setContentTitle("PiTT")
                                        .setContentText("有鄉民寄信給你喔！");
                        builder.setOngoing(false);
                        builder.setContentIntent(pendingLaunchActivityIntent);
                        final NotificationCompat.Builder finalBuilder = builder.setDefaults(helper.notificationFlags);
                        // Priority 1 is NotificationCompat.PRIORITY_HIGH. setAutoCancel removes
                        // the alert once it is tapped.
                        finalBuilder.setPriority(1);
                        manager.notify(3, finalBuilder.setAutoCancel(true).build());
                    }
                    break;
                case 100042:
                    String loginId;
                    // loginId stays empty when there is no client, when isNotReady() is true, or when
                    // getLoginId returns empty. The message is then dropped, but the bean is still
                    // released.
                    if (helper.client != null && !helper.client.isNotReady()) {
                        loginId = helper.client.getTitle();
                    } else {
                        loginId = "";
                    }
                    if (loginId.isEmpty()) {
                        break;
                    }

                    // Sender and text are read from screen row 23
                    final String[][] matrix = bean.getMatrix();
                    final AnsiFont[][] fontMatrix = bean.getFontMatrix();
                    // Only row 23 is read, so the bean's matrices must have at least 24 rows.
                    final String[] cl = matrix[23];
                    final AnsiFont[] cl1 = fontMatrix[23];

                    int startIndex = -1;

                    int i = 0;
                    // Finds the first cell whose font has background 5 and foreground 17. If no
                    // cell matches, startIndex stays -1.
                    for (final AnsiFont font : cl1) {
                        if(font.getBackgroundColor() == 5 && font.getForegroundColor() == 17) {
                            startIndex = i;
                            break;
                        }
                        ++i;
                    }

                    WaterPoloBean waterPolo;
                    // Covers both no match (-1) and a match in cells 0 to 3. Either way an empty
                    // bean is built, and whatever type it reports picks the branch below.
                    if(startIndex <= 3) {
                        waterPolo = WaterPoloBean.Builder.aWaterPoloBean().build();
                    } else {
                        // Example: a marker at cell 12 takes the sender from cells 2 to 11 and the
                        // text from cells 12 to 79. Both are trimmed.
                        final String userId = AnsiScreen.joinRange(cl, 2, startIndex - 1).trim();
                        final String msg1 = AnsiScreen.joinRange(cl, startIndex, 79).trim();

                        // Only this exact trimmed text is treated as a login notice. Anything else
                        // counts as a chat message.
                        if(msg1.equals("<<上站通知>> -- 我來啦！")) {
                            waterPolo = WaterPoloBean.Builder.aWaterPoloBean()
                                    .withUsername(userId)
                                    .withWaterPoloType(Tristate.LOGIN_NOTICE)
                                    .build();
                        } else {
                            waterPolo = WaterPoloBean.Builder.aWaterPoloBean()
                                    .withUsername(userId)
                                    .withMessage(msg1)
                                    .withWaterPoloType(Tristate.MESSAGE)
                                    .build();
                        }
                    }

                    switch (waterPolo.getWaterPoloType().getCode()) {
                        case 0:
                            // Login notices use fixed notification id 5 and request code 5, so
                            // each new one replaces the last. They are not stored in Realm.
                            final String cloakedUsername = waterPolo.getUsername();
                            if (!helper.notificationsDisabled) {
                                Context context;
                                try {
                                    context = helper.getContext();
                                } catch (IllegalPttClientStateException ex) {
                                    Timber.e(ex, "Failed to show messageNotification.");
                                    // This break leaves only the inner switch; the bean is still
                                    // released.
                                    break;
                                }
                                final NotificationManager manager =
                                        NotificationChannels
                                                .getNotificationManager(context, 0);
                                int notificationId1 = 5;

                                Intent launchActivityIntent = new Intent(context, LauncherActivity.class);
                                launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                final PendingIntent pendingLaunchActivityIntent =
                                        PendingIntent.getActivity(context, notificationId1,
                                                launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                final NotificationCompat.Builder builder =
                                        new NotificationCompat.Builder(context, "ptt")
                                                .setSmallIcon(R.drawable.ic_notification)
                                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                                        R.drawable.ic_notification_large_mr))
                                                .setContentTitle("上站通知")
                                                .setContentText(cloakedUsername + " 姍姍來遲~");
                                builder.setOngoing(false);
                                builder.setContentIntent(pendingLaunchActivityIntent);
                                final NotificationCompat.Builder finalBuilder = builder.setDefaults(helper.notificationFlags);
                                finalBuilder.setPriority(1);
                                manager.notify(notificationId1, finalBuilder.setAutoCancel(true).build());
                            }
                            break;
                        case 1:
                            final String splitUsername = waterPolo.getUsername();
                            // Blacklist and whitelist lookups use the lower-cased name. The
                            // own-user check below compares the name as received.
                            final String userId = splitUsername.toLowerCase();

                            final HashSet<String> blacklist = PttSettings.getInstance().getBlacklist();
                            final HashSet<String> whitelist = PttSettings.getInstance().getWhitelist();

                            // A sender is ignored only when blacklisted and not also whitelisted.
                            // Being on the whitelist overrides the blacklist.
                            if (blacklist.contains(userId) && !whitelist.contains(userId)) {
                                Timber.d("Ignore message from user, " + userId);
                                break;
                            }

                            final String username = waterPolo.getUsername();
                            boolean isOwnUser = false;
                            // isOwnUser stays false unless the session is ready, logged in, and
                            // its user id equals the sender exactly.
                            if (helper.client != null && !helper.client.isNotReady()) {
                                if(helper.client.isLoggedIn()) {
                                    if (helper.client.getUserId().equals(username))
                                        isOwnUser = true;
                                }
                            }

                            // The message is stored even for the user's own messages; isOwnUser is
                            // passed along so the store can tell them apart.
                            Realm realm = null;
                            try {
                                realm = helper.getRealm();
                                if (helper.realmHelper == null) {
                                    helper.realmHelper = RealmHelper.getInstance();
                                }
                                helper.realmHelper.getMessageService(realm)
                                        .updatePerson(
                                                realm, loginId, waterPolo.getUsername(),
                                                waterPolo.getMessage(), isOwnUser
                                        );
                            } catch (IllegalPttClientStateException ex) {
                                Timber.e(ex, "Failed to get Realm instance.");
                            } finally {
                                // The Realm instance is closed in finally, so it is released
                                // whether or not the update succeeds.
                                if (realm != null) {
                                    realm.close();
                                }
                            }

                            // The user's own messages are stored but never raise a notification.
                            if (!isOwnUser) {

                                final String incomingMessage = waterPolo.getMessage();
                                final String incomingUsername = waterPolo.getUsername();
                                if (!helper.notificationsDisabled) {
                                    Context context;
                                    try {
                                        context = helper.getContext();
                                    } catch (IllegalPttClientStateException ex) {
                                        Timber.e(ex, "Failed to show messageNotification.");
                                        break;
                                    }
                                    final NotificationManager manager =
                                            NotificationChannels
                                                    .getNotificationManager(context, 0);
                                    // Example: a counter of 10001 resets to 0, becomes 1 and gives
                                    // id 10001. A counter of 10000 becomes 10001 and gives id
                                    // 20001. Ids therefore cycle through 10001..20001 and never
                                    // collide with the fixed ids 3 and 5.
                                    if (helper.notificationId > 10000) {
                                        helper.notificationId = 0;
                                    }
                                    ++helper.notificationId;

                                    int notificationId = helper.notificationId + 10000;

                                    Intent launchActivityIntent = new Intent(context, LauncherActivity.class);
                                    launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // The request code equals the notification id, so each chat
                                    // notification keeps its own PendingIntent instead of
                                    // overwriting another's under FLAG_UPDATE_CURRENT.
                                    final PendingIntent pendingLaunchActivityIntent =
                                            PendingIntent.getActivity(context, notificationId,
                                                    launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    final String combined =
                                            incomingUsername + " : " + incomingMessage;
                                    // BigTextStyle shows the full "sender : text" line when the
                                    // notification is expanded. The plain content text may be cut
                                    // short.
                                    final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                    style.setBigContentTitle("水球");
                                    style.bigText(combined);
                                    final NotificationCompat.Builder builder =
                                            new NotificationCompat.Builder(context, "ptt")
                                                    .setSmallIcon(R.drawable.ic_notification)
                                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                                            R.drawable.ic_notification_large_mr))
                                                    .setContentTitle("水球")
                                                    .setContentText(combined)
                                                    .setStyle(style);
                                    builder.setOngoing(false);
                                    builder.setContentIntent(pendingLaunchActivityIntent);
                                    final NotificationCompat.Builder finalBuilder = builder.setDefaults(helper.notificationFlags);
                                    finalBuilder.setPriority(1);
                                    manager.notify(notificationId, finalBuilder.setAutoCancel(true).build());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            }
            bean.release();
        }
    }

    /**
     * Holds login arguments for a later run. The session is read from the helper when run is
     * called, not when the task is built, so it must exist by then.
     */
    static final class ConnectHostTask implements Runnable {
        final PttClientHelper helper;
        final String user;
        final String pass;
        final Handler done;
        final Handler error;

        ConnectHostTask(PttClientHelper helper, String user, String pass, Handler done, Handler error) {
            this.helper = helper;
            this.user = user;
            this.pass = pass;
            this.done = done;
            this.error = error;
        }

        @Override
        public final void run() {
            this.helper.client.connectHost(this.user, this.pass, this.done, this.error);
        }
    }
}
