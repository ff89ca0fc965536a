/*
 * Keeps one shared helper that loads MoPub native ads for a banner, queues them, and hands them
 * out per screen. initialize stores the ad unit id, activity and placement and builds the loader;
 * loadAd and the retry timer post messages to RefreshHandler, which calls fetchAds. fetchAds
 * throttles, sweeps old ads and makes a request; the network listener either queues the result and
 * broadcasts a refresh, or schedules a backed-off retry. pollAd rotates through the queue and
 * records each ad under a screen key until releaseAd releases it, and destroy tears everything
 * down so the next createNativeLoader call rebuilds it.
 */
package com.allerel.ptt.model.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.allerel.ptt.LauncherActivity;
import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Theme;
import com.mopub.common.MoPub;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

public class MoPubBannerAdHelper extends BannerAdHelperBase {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MoPubBannerAdHelper instance = null;
    public PttSettings settings = PttSettings.getInstance();
    /**
     * Position in adQueue of the ad pollAd returned last; pollAd moves it forward before reading
     * and wraps it to 0.
     */
    private int adIndex = 0;
    /**
     * Wait before the retry fetch after a load failure; onNativeFail resets or grows it.
     */
    private long retryDelayMs = 0;

    private MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public final void onNativeLoad(NativeAd nativeAd) {
            // Forgets the failure key that onNativeFail checks, so a success ends the current
            // backoff sequence.
            ToastThrottle.forget("MoPubBannerAdHelper.onAdFailedToLoad");

            AdSlot.Builder builder = new AdSlot.Builder();
            builder.type = 2;
            builder.mopubAd = nativeAd;
            AdSlot adSlot = builder.build();
            adQueue.add(adSlot);
            // Keep at most two loaded ads; older ones move to the used list
            if (adQueue.size() > 2L) {
                // Removing index 0 shifts the others down, so adIndex steps back to keep pointing
                // at the same ad, e.g. [A,B,C] with adIndex 1 (B) becomes [B,C] with adIndex 0,
                // still B.
                AdSlot deleting = adQueue.remove(0);
                usedAds.add(deleting);
                if (adIndex != 0) adIndex--;
            }
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Tells the receiver a new ad is ready, then stamps both fetch keys so
                    // fetchAds' throttle windows count from this load.
                    Intent intent = new Intent("com.allerel.ptt.BannerRefreshReceiver");
                    intent.putExtra("Method", "Method.Success");
                    activity.sendBroadcast(intent);
                    ToastThrottle.recordTime("MoPubBannerAdHelper.fetch");
                    ToastThrottle.recordTime("MoPubBannerAdHelper.fetch.empty");
                }
            }
        }
        @Override
        public final void onNativeFail(NativeErrorCode errorCode) {
            Logger.error("onAdFailedToLoad errorCode = " + errorCode.toString());
            // Cancels any pending retry so only one timer is ever scheduled.
            cancelRefresh();
            // Back off by 2s per quick successive failure, up to about 27s
            if (!ToastThrottle.tryAcquire("MoPubBannerAdHelper.onAdFailedToLoad", 28000)) {
                ToastThrottle.recordTime("MoPubBannerAdHelper.onAdFailedToLoad");
                // Traced: the first failure waits 2000 ms, then each quick repeat adds 2000 ms,
                // reaching 26000 ms (24000 is still under 25000), after which the delay stays put.
                if (retryDelayMs < 25000) retryDelayMs += 2000;
            } else {
                retryDelayMs = 2000;
            }
            // A fresh Timer is needed because a cancelled java.util.Timer rejects new tasks; its
            // task posts message 3, so the retry skips fetch throttling.
            refreshTimer = new Timer();
            refreshTimer.schedule(new AdRefreshTask(MoPubBannerAdHelper.this), retryDelayMs);
        }
    };

    /**
     * requestedPlacement is what initialize asked for; activePlacement is what the current loader
     * was built for, and a mismatch makes createNativeLoader rebuild it.
     */
    private Theme requestedPlacement = Theme.defaultTheme;
    private Theme activePlacement = Theme.defaultTheme;
    /**
     * These two are only read to build the diagnostic reports in renderAd and destroy.
     */
    private boolean destroyed = false;
    private String destroyedUuid = "";

    /**
     * Looks up the singleton on each message instead of holding it, and only messages 1 and 3 do
     * anything.
     */
    static final class RefreshHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            // 1: throttled fetch, 3: forced fetch after a failure
            switch (message.what) {
                case 1:
                    MoPubBannerAdHelper.getInstance().fetchAds(false);
                    break;
                case 3:
                    MoPubBannerAdHelper.getInstance().fetchAds(true);
                    break;
                default: break;
            }
        }
    }
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance; that thread must have one, and every fetch runs there.
     */
    private RefreshHandler handler = new RefreshHandler();

    private MoPubBannerAdHelper() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static MoPubBannerAdHelper getInstance() {
        if (instance == null) {
            synchronized (MoPubBannerAdHelper.class) {
                if (instance == null) {
                    instance = new MoPubBannerAdHelper();
                }
            }
        }
        return instance;
    }

    public final void initialize(Activity activity, Theme placement) {
        // The ad unit id is read once and kept across later initialize and destroy calls.
        if (adUnitId == null)
            adUnitId = activity.getResources().getString(R.string.mopub_native_banner_ad_unit_id);
        this.activityRef = new WeakReference<>(activity);
        this.requestedPlacement = placement;
        destroyed = false;
        createNativeLoader(activity);
    }

    public final void loadAd(Activity activity) {
        // While native ads are enabled this helper does nothing; message 1 makes a throttled,
        // unforced fetch.
        if (settings.isUseNativeAd()) return;
        this.activityRef = new WeakReference<>(activity);
        sendHandlerMessage(1);
    }

    private void createNativeLoader(Activity activity) {
        // Rebuilds only when there is no loader or the placement changed, destroying the old
        // loader first; every rebuild recreates the binders, registers all five renderers and
        // makes a new adapter helper.
        if (nativeLoader == null || activePlacement != requestedPlacement) {
            if (nativeLoader != null) nativeLoader.destroy();
            nativeLoader = new MoPubNative(activity, adUnitId, networkListener);
            buildNativeBinders();
            nativeLoader.registerAdRenderer(videoRenderer);
            nativeLoader.registerAdRenderer(flurryRenderer);
            nativeLoader.registerAdRenderer(facebookRenderer);
            nativeLoader.registerAdRenderer(gpsRenderer);
            nativeLoader.registerAdRenderer(staticRenderer);
            adapterHelper = new AdapterHelper(activity, 0, 5);
            activePlacement = requestedPlacement;
        }
    }

    public final void fetchAds(boolean forceReload) {
        // Drops any pending retry, since a fetch is happening now.
        cancelRefresh();
        if (!settings.canShowNonNativeAd()) return;
        if (!MoPub.isSdkInitialized()) {
            Logger.debug("MoPub is not initialized. Skip fetching.");
            return;
        }

        // Unforced fetches wait at least 10000 ms apart when the queue is empty and 60000 ms
        // otherwise; forced retries skip both checks.
        if (!forceReload) {
            if (adQueue.isEmpty()) {
                if (!ToastThrottle.tryAcquire("MoPubBannerAdHelper.fetch.empty", 10000))
                    return;
            }
            else if (!ToastThrottle.tryAcquire("MoPubBannerAdHelper.fetch", 60000))
                return;
        }

        ToastThrottle.recordTime("MoPubBannerAdHelper.fetch");
        ToastThrottle.recordTime("MoPubBannerAdHelper.fetch.empty");

        // Destroys idle used ads and removes only those whose destroyed flag was set; ads still in
        // use stay for a later sweep.
        for (Iterator<AdSlot> iterator = usedAds.iterator(); iterator.hasNext();) {
            AdSlot ad = iterator.next();
            if (ad.isIdle()) {
                ad.destroy(false);
                if (ad.destroyed)
                    iterator.remove();
            }
        }
        // These checks come after the sweep, so cleanup still runs when no request can be made.
        if (adUnitId == null) {
            Logger.debug("adUnitId is null. Please calling 'build' method in Activity's onCreate");
            return;
        }
        if (activityRef == null) {
            Logger.debug("ContextReference is null, can't launch AdLoader.");
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            Logger.debug("Context is null, can't launch AdLoader.");
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            Logger.debug("Context is destroyed, can't launch AdLoader.");
            return;
        }
        // Rebuilds the loader if destroy cleared it or the placement changed since it was built.
        createNativeLoader(activity);
        nativeLoader.makeRequest(requestParams);
    }

    public final AdSlot pollAd(Screen screen) {
        while (settings.canShowNonNativeAd() && !adQueue.isEmpty()) {
            // Round robin: with two ads, adIndex 0 becomes 1 and 1 becomes 0; with one ad it is
            // always 0.
            if (adIndex >= adQueue.size() - 1) adIndex = 0;
            else adIndex++;
            AdSlot adSlot = adQueue.get(adIndex);
            if (adSlot.isExpired()) {
                // After a removal adIndex may equal the new size; the next pass wraps it, e.g.
                // [A,B] with B expired becomes [A] and returns A.
                AdSlot expired = adQueue.remove(adIndex);
                usedAds.add(expired);
                continue;
            }

            // Each poll acquires the slot and adds it under the screen key, so an ad polled twice
            // appears twice and is released twice by releaseAd.
            String key = screen.getValue();
            if (!adsByKey.containsKey(key))
                adsByKey.put(key, new ArrayList<AdSlot>());
            adSlot.acquire();
            adsByKey.get(key).add(adSlot);
            return adSlot;
        }

        // Returned when the settings forbid these ads or every queued ad has expired.
        return emptyAd;
    }

    /**
     * Releases every ad acquired for this screen and drops the key; a screen with no entry is left
     * alone.
     */
    public final void releaseAd(Screen screen) {
        String key = screen.getValue();
        if (adsByKey.containsKey(key)) {
            for (AdSlot ad: adsByKey.get(key)) {
                ad.release();
            }
            adsByKey.remove(screen.getValue());
        }
    }

    public final void cancelRefresh() {
        // The Timer is cancelled but kept in the field; cancelling an already cancelled Timer has
        // no effect, so repeated calls are harmless.
        if (refreshTimer != null) refreshTimer.cancel();
    }

    /**
     * Package-private so AdRefreshTask can call it from the Timer thread; the handler then runs
     * the fetch on its own Looper thread.
     */
    void sendHandlerMessage(int message) {
        Message m = new Message();
        m.what = message;
        handler.sendMessage(m);
    }

    public final View renderAd(ViewGroup parent, View convertView, NativeAd ad) {
        // The old ad view is always removed, so on the null path the parent is left with no ad
        // view.
        if (convertView != null) parent.removeView(convertView);
        // Before a loader is built or after destroy there is no adapter helper, so this logs a
        // non-fatal report with activity state and returns null; callers must handle null.
        if (adapterHelper == null) {
            boolean contextIsNull = (activityRef == null);
            Activity activity = contextIsNull ? null : activityRef.get();
            boolean activityIsNull = (activity == null);
            boolean finishing = false, activityDestroyed = false;
            String destroyedUUID = "";
            if (!activityIsNull) {
                finishing = activity.isFinishing();
                activityDestroyed = activity.isDestroyed();
                if (activity instanceof LauncherActivity) {
                    destroyedUUID = ((LauncherActivity) activity).uniqueId;
                }
            }
            Crashlytics.logException(new IllegalArgumentException("adapterHelper is null, destroyed = " + this.destroyed
                    + ", contextIsNull = " + contextIsNull + ", activityIsNull = " + activityIsNull + ", finishing = " + finishing
                    + ", destroyed = " + activityDestroyed + ", destroyedUUID = " + destroyedUUID + ", this.destroyedUUID = " + this.destroyedUuid));
            return null;
        }
        // Inflates a fresh view instead of reusing convertView, gives it a new generated id, full
        // width and wrapped height, and appends it last in the parent.
        convertView = adapterHelper.getAdView(null, parent, ad, adBinder);
        convertView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(layoutParams);
        parent.addView(convertView, -1);
        return convertView;
    }

    public final void destroy() {
        cancelRefresh();
        // Removes queued forced-fetch messages so a retry already on its way does not refetch
        // after teardown.
        handler.removeMessages(3);
        // Queued and used ads get destroy(true), while adsByKey is cleared without releasing its
        // entries.
        for (AdSlot ad: adQueue)
            ad.destroy(true);
        adQueue.clear();
        for (AdSlot ad: usedAds)
            ad.destroy(true);
        usedAds.clear();
        adsByKey.clear();

        // Keeps the launcher activity's uniqueId so later diagnostic reports can tell which
        // activity was destroyed.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity instanceof LauncherActivity)
            destroyedUuid = ((LauncherActivity) activity).uniqueId;
        if (nativeLoader != null) nativeLoader.destroy();
        else {
            boolean contextIsNull = (activityRef == null);
            Activity destroyingActivity = contextIsNull ? null : activityRef.get();
            boolean activityIsNull = (destroyingActivity == null);
            boolean finishing = false, activityDestroyed = false;
            String destroyedUUID = "";
            if (!activityIsNull) {
                finishing = destroyingActivity.isFinishing();
                activityDestroyed = destroyingActivity.isDestroyed();
                if (destroyingActivity instanceof LauncherActivity) {
                    destroyedUUID = ((LauncherActivity) destroyingActivity).uniqueId;
                }
            }
            Crashlytics.logException(new IllegalArgumentException("From destroy, adapterHelper is null, destroyed = " + this.destroyed
                    + ", contextIsNull = " + contextIsNull + ", activityIsNull = " + activityIsNull + ", finishing = " + finishing
                    + ", destroyed = " + activityDestroyed + ", destroyedUUID = " + destroyedUUID + ", this.destroyedUUID = " + this.destroyedUuid));
        }
        // Clearing the loader and renderers makes the next createNativeLoader call rebuild them
        // from scratch.
        nativeLoader = null;
        adapterHelper = null;
        staticBinder = null;
        mediaBinder = null;
        flurryBinder = null;
        flurryViewBinder = null;
        staticRenderer = null;
        videoRenderer = null;
        flurryRenderer = null;
        facebookRenderer = null;
        gpsRenderer = null;
        destroyed = true;
        ToastThrottle.forget("MoPubBannerAdHelper.fetch.empty");
        ToastThrottle.forget("MoPubBannerAdHelper.fetch");
    }
}
