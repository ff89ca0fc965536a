/*
 * Keeps a small pool of MoPub native ads in one process-wide singleton and hands them to screens
 * as list items or views. fetchAds asks a MoPubNative loader for an ad, and the listener appends
 * each loaded ad to adQueue as a type 2 AdSlot, capped at three. On failure the listener schedules
 * a retry with a growing delay. pickAdHolder rotates through adQueue and counts each pick against
 * a Screen in adsByKey, and releaseHolders drops those counts. Slots pushed out of adQueue wait in
 * usedAds until cleanupExpired finds them idle and destroys them. setup must run before any fetch,
 * and destroy tears everything down and clears the singleton.
 */
package com.allerel.ptt.model.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.allerel.ptt.NativeContentAdBinder;
import com.allerel.ptt.NativeInstallAdBinder;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.AnsiContentBean;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.SponsorBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Status;
import com.allerel.ptt.model.enums.Theme;
import com.cylebex.piservice.bean.json.HotTopic;
import com.mopub.common.MoPub;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MoPubNativeAds extends BannerAdHelperBase {
    public PttSettings settings;
    private int rotateIndex;
    private long lastRetryDelay;

    private Theme placement;
    private Theme lastPlacement;
    private FetchHandler handler;
    private static volatile MoPubNativeAds instance = null;

    private MoPubNative.MoPubNativeNetworkListener networkListener = new MoPubNative.MoPubNativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeAd ad) {
            // An ad arrived, so the failure backoff starts over
            ToastThrottle.forget("MoPubNativeAdHelper.onAdFailedToLoad");

            AdSlot.Builder builder = new AdSlot.Builder();
            builder.type = 2;
            builder.mopubAd = ad;
            AdSlot holder = builder.build();

            adQueue.add(holder);

            // release oldest one if queue full
            if (adQueue.size() > 3) {
                // Keeps adQueue at three slots: a fourth ad pushes the oldest into usedAds, which
                // cleanupExpired destroys once no screen holds it. rotateIndex steps back one so
                // it still names the same slot after the shift. For example, [A,B,C,D] with index
                // 2 (C) becomes [B,C,D] with index 1.
                usedAds.add(adQueue.remove(0));
                if (rotateIndex != 0)
                    rotateIndex--;
            }

        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            Logger.error("onAdFailedToLoad errorCode = " + errorCode.toString());
            // Any pending retry is cancelled first, so at most one retry timer is ever scheduled.
            cancelRetryTimer();

            // When the throttle grants the key, the delay resets to 2000 ms. Otherwise the time is
            // recorded and the delay grows by 2000 ms: 2000, 4000, …, 24000, 26000. It stops at
            // 26000 because that is not below 25000.
            if (ToastThrottle.tryAcquire("MoPubNativeAdHelper.onAdFailedToLoad", 28000L)) {
                // first failure
                lastRetryDelay = 2000L;
            } else {
                ToastThrottle.recordTime("MoPubNativeAdHelper.onAdFailedToLoad");
                if (lastRetryDelay < 25000L)
                    lastRetryDelay += 2000L;
            }

            refreshTimer = new Timer();
            // The timer fires on its own thread, so it posts message 3 through the handler rather
            // than fetching directly. Message 3 skips the fetch throttle.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    scheduleFetch(3);
                }
            }, lastRetryDelay);
        }
    };

    // 1: fetch with throttling, 3: fetch immediately
    static final class FetchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MoPubNativeAds.getInstance().fetchAds(false);
                    break;
                case 3:
                    MoPubNativeAds.getInstance().fetchAds(true);
                    break;
            }
        }
    }

    private MoPubNativeAds() {
        settings = PttSettings.getInstance();
        rotateIndex = 0;
        lastRetryDelay = 0L;

        placement = Theme.defaultTheme;
        lastPlacement = Theme.defaultTheme;
        // FetchHandler uses Handler's no-argument constructor. Its messages therefore run on the
        // looper of the thread that first calls getInstance, and that thread must have a looper.
        handler = new FetchHandler();
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked check see a fully built
     * instance, and the second check under the class lock stops two racing threads from each
     * building one.
     */
    public static MoPubNativeAds getInstance() {
        if (instance == null) {
            synchronized (MoPubNativeAds.class) {
                if (instance == null) {
                    instance = new MoPubNativeAds();
                }
            }
        }
        return instance;
    }

    //Do initialization on activity onCreate. And Always call this before launching fetch process.
    public void setup(Activity activity, Theme placement) {
        if (adUnitId == null)
            adUnitId = activity.getResources().getString(R.string.mopub_native_ad_unit_id);
        this.placement = placement;
        ensureLoader(activity);
    }

    public void attachActivity(Activity activity) {
        // Does nothing when native ads are off. Otherwise it holds the activity only weakly, so
        // the pool does not keep a finished activity alive, and queues a throttled fetch.
        if (!settings.isUseNativeAd())
            return;

        activityRef = new WeakReference<>(activity);
        scheduleFetch(1);
    }

    private void ensureLoader(Activity activity) {
        // Rebuilds the loader on first use, or when the placement changed since the last build.
        // Binders are chosen from settings at that moment, so a settings change takes effect only
        // on the next rebuild.
        if(nativeLoader == null || lastPlacement != placement) {
            nativeLoader = new MoPubNative(activity, adUnitId, networkListener);
            if(settings.isUseSmallNativeAd()){
                buildNativeBinders();
            }else{
                buildBannerBinders();
            }
            nativeLoader.registerAdRenderer(videoRenderer);
            nativeLoader.registerAdRenderer(flurryRenderer);
            nativeLoader.registerAdRenderer(facebookRenderer);
            nativeLoader.registerAdRenderer(gpsRenderer);
            nativeLoader.registerAdRenderer(staticRenderer);
            adapterHelper = new AdapterHelper(activity, 0, 2);
            lastPlacement = placement;
        }
    }

    public synchronized void fetchAds(boolean skipThrottle) {
        if (!settings.isUseNativeAdAllowed() )
            return;

        if (!MoPub.isSdkInitialized()) {
            Logger.warn("MoPub is not initialized. Skip fetching.");
            return;
        }

        // Unless skipThrottle is set, an empty queue allows one fetch per 10 s and a non-empty
        // queue one per 30 s. Both keys are then recorded, so a fetch through either path restarts
        // both windows.
        if (!skipThrottle) {
            if (adQueue.isEmpty()) {
                if (!ToastThrottle.tryAcquire("MoPubNativeAdHelper.fetch.empty", 10000L))
                    return;
            } else {
                if (!ToastThrottle.tryAcquire("MoPubNativeAdHelper.fetch", 30000L))
                    return;
            }
        }

        cancelRetryTimer();
        ToastThrottle.recordTime("MoPubNativeAdHelper.fetch");
        ToastThrottle.recordTime("MoPubNativeAdHelper.fetch.empty");
        // Cleanup runs before the guards below, so it happens even when no request can be made.
        cleanupExpired();

        // Each guard logs and returns without a request. The cases are: no ad unit id because
        // setup was not called, no attached activity, the activity already collected, or the
        // activity finishing or destroyed.
        if (adUnitId == null) {
            Logger.warn("adUnitId is null. Please calling 'build' method in Activity's onCreate");
            return;
        }

        if (activityRef == null) {
            Logger.warn("ContextReference is null, can't launch AdLoader.");
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null) {
            Logger.warn("Context is null, can't launch AdLoader.");
            return;
        }

        if (activity.isDestroyed() || activity.isFinishing()) {
            Logger.warn("Context is destroyed, can't launch AdLoader.");
            return;
        }

        ensureLoader(activity);
        nativeLoader.makeRequest(requestParams);
    }

    /**
     * Round-robin pick: rotateIndex moves forward one and wraps to 0 after the last slot, so with
     * three slots and index 2 the next pick is slot 0. Expired slots met on the way move to
     * usedAds, and the loop tries again. The chosen slot is acquired and filed under the screen's
     * name for releaseHolders. When ads are not allowed or the queue runs dry, emptyAd is returned
     * and nothing is counted.
     */
    private AdSlot pickAdHolder(Screen screen) {
        while (settings.isUseNativeAdAllowed() && !adQueue.isEmpty()) {
            if (rotateIndex >= adQueue.size() - 1)
                rotateIndex = 0;
            else
                rotateIndex++;

            AdSlot holder = adQueue.get(rotateIndex);

            if (holder.isExpired())
                usedAds.add(adQueue.remove(rotateIndex));
            else {
                String name = screen.getValue();
                if (!adsByKey.containsKey(name)) {
                    adsByKey.put(name, new ArrayList<AdSlot>());
                }
                holder.acquire();
                adsByKey.get(name).add(holder);
                return holder;
            }
        }
        return emptyAd;
    }

    public void releaseHolders(Screen screen) {
        String name = screen.getValue();
        if (adsByKey.containsKey(name)) {
            // A slot picked twice for one screen appears twice in its list, so it is released
            // twice, matching its two acquires.
            for(AdSlot holder: adsByKey.get(name)) {
                holder.release();
            }
            adsByKey.remove(screen.getValue());
        }
    }

    /**
     * Only slots already pushed out of adQueue are examined. Idle ones are destroyed and dropped,
     * and ones still held by a screen wait for a later pass.
     */
    private void cleanupExpired() {
        synchronized (this) {
            // remove expired ads and release unreferenced ads
            Iterator<AdSlot> iterator = usedAds.iterator();
            while(iterator.hasNext()) {
                AdSlot holder = iterator.next();
                if (holder.isIdle()) {
                    holder.destroy(false);
                    if (holder.destroyed) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    // Destructor
    public void destroy() {
        // Retries and queued fetch messages stop first, so nothing refills the pool during
        // teardown. Then every slot is destroyed with cleanAll true, even one a screen still
        // holds.
        cancelRetryTimer();
        handler.removeCallbacksAndMessages(null);
        for(AdSlot holder: adQueue) {
            holder.destroy(true);
        }
        adQueue.clear();

        for(AdSlot holder: usedAds) {
            holder.destroy(true);
        }
        usedAds.clear();

        adsByKey.clear();

        if (nativeLoader != null)
            nativeLoader.destroy();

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

        // With the fetch keys forgotten and instance cleared, the next getInstance builds a fresh
        // helper that can fetch at once; setup must be called on it again.
        ToastThrottle.forget("MoPubNativeAdHelper.fetch");
        ToastThrottle.forget("MoPubNativeAdHelper.fetch.empty");
        instance = null;
    }

    public void cancelRetryTimer() {
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    /**
     * Posting instead of calling fetchAds moves the fetch onto the handler's thread. Message 1 is
     * throttled; message 3 skips the throttle.
     */
    private void scheduleFetch(int what) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /**
     * Needs adapterHelper, which only ensureLoader creates. adsOnly empties the container first,
     * so the ad replaces its contents instead of joining them.
     */
    public void bindAdView(ViewGroup pttView, NativeAd ad, boolean adsOnly) {
        if (adsOnly)
            pttView.removeAllViews();

        View adView = adapterHelper.getAdView(null, pttView, ad, adBinder);
        pttView.addView(adView);
    }

    public void insertHotTopicAds(List<HotTopic> topics, Screen screen) {
        if (topics.isEmpty()) {
            return;
        }

        // one ad for every 30 topics, the first one at position 5
        int adsNum = topics.size() / 30 + 1;
        for (int i = 0; i < adsNum; i++) {
            AdSlot adWrapper = pickAdHolder(screen);
            int pos = i == 0 ? 5 :
                    30 * i + i;
            HotTopic sponsor = HotTopic.Builder.aHotTopic().
                    withSponsor(true).
                    withSponsorId(pos).
                    withNativeAdHolder(adWrapper).
                    build();
            if (topics.size() < 5) {
                topics.add(sponsor);
            } else {
                topics.add(pos, sponsor);
            }
        }
    }

    public void insertArticleAd(List<ArticleBean> articleBeanList, int position, Screen screen) {
        // A slot is picked, and counted against the screen, on every call. A sponsor row is
        // appended only at position 1 or a multiple of 5 (0, 5, 10, …); position 7 adds nothing.
        AdSlot adWrapper = pickAdHolder(screen);
        if (position == 1) {
            addSponsorArticle(articleBeanList, adWrapper);
        } else if (position % 5 == 0) {
            addSponsorArticle(articleBeanList, adWrapper);
        }
    }

    private static void addSponsorArticle(List<ArticleBean> articleBeanList, AdSlot adWrapper) {
        ArticleBean sponsor = new ArticleBean();
        sponsor.setSponsor(true);
        sponsor.setNativeAdHolder(adWrapper);
        articleBeanList.add(sponsor);
    }

    public int insertSponsorContent(List<ArticleContentBase> contentBeanList, int size, int type,
                                     int sponsorsArrangedPosition) {
        // Returns -1 without touching the list when a sponsor was already placed and fewer than
        // 100 items follow it. A previous position of 40 with size 130 gives 90, so nothing is
        // added; size 140 allows one.
        if (sponsorsArrangedPosition != -1
                && size - sponsorsArrangedPosition < 100) {
            return -1;
        } else {
            AdSlot adWrapper = pickAdHolder(Screen.contentActivity);
            SponsorBean sb = SponsorBean.Builder.aSponsorBean().withNativeAdHolder(adWrapper).build();
            int pos;

            // Type 0 appends and returns the new index. Any other type inserts before the first
            // CONTENT item, or appends when there is none, and returns that index.
            switch (type) {
                case 0:
                    pos = contentBeanList.size();
                    contentBeanList.add(sb);
                    return pos;
                default:
                    pos = 0;
                    Iterator iterator = contentBeanList.iterator();
                    while (iterator.hasNext()) {
                        if (((ArticleContentBase) iterator.next()).getArticleContentType()
                                == Status.CONTENT)
                            break;
                        pos++;
                    }
                    contentBeanList.add(pos, sb);
                    return pos;
            }
        }
    }

    public int insertSponsorContentAfterFirst(List<ArticleContentBase> contentBeanList, int size, int type,
                                               int sponsorsArrangedPosition) {
        if (sponsorsArrangedPosition != -1
                && size - sponsorsArrangedPosition < 100) {
            return -1;
        } else {
            AdSlot adWrapper = pickAdHolder(Screen.contentActivity);
            SponsorBean sb = SponsorBean.Builder.aSponsorBean().withNativeAdHolder(adWrapper).build();

            // Type 0, or no earlier sponsor, puts the sponsor first and returns 0.
            switch (type) {
                case 0: {
                    contentBeanList.add(0, sb);
                    return 0;
                }
                default: {
                    if (sponsorsArrangedPosition == -1) {
                        contentBeanList.add(0, sb);
                        return 0;
                    } else {
                        int pos = 0;
                        Iterator iterator = contentBeanList.iterator();
                        while (iterator.hasNext()) {
                            if (((ArticleContentBase) iterator.next()).getArticleContentType()
                                    == Status.CONTENT)
                                break;
                            pos++;
                        }

                        // Otherwise the sponsor goes just after the first CONTENT item. If that
                        // item is last, the sponsor goes just before it, and with no CONTENT item
                        // nothing is added. The return is the CONTENT item's index in each case,
                        // not where the sponsor landed.
                        if((pos+1) >= contentBeanList.size()) {
                            if(pos < contentBeanList.size()) {
                                contentBeanList.add(pos, sb);
                            }
                        } else {
                            contentBeanList.add(pos + 1, sb);
                        }

                        return pos;
                    }
                }
            }
        }
    }

    public void addAnsiSponsor(List<AnsiContentBean> ansiBeanList) {
        AdSlot adWrapper = pickAdHolder(Screen.ansiContentActivity);
        AnsiContentBean sb = AnsiContentBean.Builder.anAnsiContentBean().
                withSponsor(true).
                withNativeAdHolder(adWrapper).
                build();
        ansiBeanList.add(sb);
    }

    /**
     * Uses emptyAd without touching adQueue, so no reference is taken and releaseHolders has
     * nothing to undo.
     */
    public void addAnsiSponsorDefault(List<AnsiContentBean> ansiBeanList) {
        AnsiContentBean sb = AnsiContentBean.Builder.anAnsiContentBean().
                withSponsor(true).
                withNativeAdHolder(emptyAd).
                build();
        ansiBeanList.add(sb);
    }

    /**
     * Inflates the view that matches the picked slot's type. Only types 0 to 2 add a view and
     * return true; type 3 or any other type adds nothing and returns false.
     */
    public boolean renderAd(Activity activity, ViewGroup parent, Screen screen) {
        AdSlot adWrapper = pickAdHolder(screen);

        switch (adWrapper.type) {
            case 0: // AdMob app install ad
                // Inflated without attaching, so the cast view can be bound before addView puts it
                // into parent.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(activity)
                        .inflate(R.layout.native_install_ad_banner_with_image_topic_item, parent, false);
                NativeInstallAdBinder installAdBinder = new NativeInstallAdBinder();
                installAdBinder.bindAdView(adView);
                installAdBinder.bindAd(activity, adWrapper.installAd);
                parent.addView(adView);
                return true;
            case 1: // AdMob content ad
                NativeContentAdView contentAdView;
                if (adWrapper.hasImage) {
                    contentAdView = (NativeContentAdView) LayoutInflater.from(activity)
                            .inflate(R.layout.native_content_ad_banner_with_image_topic_item, parent, false);
                } else {
                    contentAdView = (NativeContentAdView) LayoutInflater.from(activity)
                            .inflate(R.layout.native_content_ad_banner_without_image_topic_item, parent, false);
                }
                NativeContentAdBinder contentAdBinder = new NativeContentAdBinder();
                contentAdBinder.bindView(contentAdView);
                contentAdBinder.populate(activity, adWrapper.contentAd);
                parent.addView(contentAdView);
                return true;
            case 2: // MoPub native ad
                bindAdView(parent, adWrapper.mopubAd, false);
                return true;
            default:
                return false;
        }
    }
}
