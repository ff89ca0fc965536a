/*
 * Keeps one process-wide native ad loader and the ads it returns. fetchAds checks the settings,
 * the MoPub SDK, a time throttle and the held activity, then lazily builds an AdLoader. The
 * loader's success listener appends to loadedAds, and its failure listener schedules a
 * RetryTimerTask that posts message 3 to uiHandler, which calls fetchAds(true). Ads beyond five
 * move to pendingAds, where removeExpiredAds destroys idle ones on the next fetch. populateAdView
 * inflates a banner or full layout and binds a UnifiedNativeAd's assets into a container.
 */
package com.allerel.ptt.model.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;
import com.mopub.common.MoPub;

import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class AdMobNativeAdManager {
    
    /**
     * UnifiedAdLoadedListener lowers it by one per eviction, but only while it is above zero.
     */
    int failureCount = 0;
    /**
     * Milliseconds before the next retry. AdFailedListener resets it to 2000 or grows it in 2000
     * ms steps.
     */
    long retryDelay = 0L;
    private WeakReference<Activity> activityRef = null;
    
    private String               adUnitId = null;
    private PttSettings          appManager = PttSettings.getInstance();
    private AdSlot               defaultAd;
    /**
     * Newest at the end. UnifiedAdLoadedListener caps it at five by moving index 0 to pendingAds.
     * Both lists are package-visible so the listeners can edit them.
     */
    List<AdSlot>                 loadedAds = new ArrayList<>();
    /**
     * Evicted ads that wait here until removeExpiredAds finds them idle and destroys them.
     */
    List<AdSlot>                 pendingAds = new ArrayList<>();
    private Map<String, List<AdSlot>> adsByKey = new HashMap<>();
    private AdLoader             adLoader = null;
    private AdRequest            adRequest = new AdRequest.Builder().build();
    /**
     * Replaced with a new Timer by AdFailedListener on each failure.
     */
    Timer                        retryTimer = null;
    private Theme                themeMode = Theme.defaultTheme;
    private Theme                pendingThemeMode = Theme.defaultTheme;
    UiHandler                    uiHandler;
    
    // don't allow instantiation
    private AdMobNativeAdManager() {
        {
            AdSlot.Builder builder = new AdSlot.Builder();
            builder.type = -1;
            defaultAd = builder.build();
        }
        
        // The no-argument Handler constructor binds to the Looper of the thread that first calls
        // getInstance. That thread must have a Looper, and fetches triggered by messages run on
        // it.
        uiHandler = new UiHandler();
    }
    
    private static volatile AdMobNativeAdManager instance = null;
    
    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and the second null check inside the lock stops two threads from each building a manager.
     */
    public static AdMobNativeAdManager getInstance() {
        if(instance == null) {
            synchronized (AdMobNativeAdManager.class) {
                if(instance == null) {
                    instance = new AdMobNativeAdManager();
                }
            }
        }
        
        return instance;
    }
    
    /**
     * Synchronized, so concurrent fetches run one at a time. forceReload, used by the retry path,
     * skips only the time throttle, not the settings, SDK or activity checks.
     */
    public final synchronized void fetchAds(final boolean forceReload) {
        if (!appManager.isUseNativeAdAllowed()) {
            return;
        }
        
        if(!MoPub.isSdkInitialized()) {
            Logger.warn("MoPub is not initialized. Skip fetching.");
            return;
        }
        
        // Unless forced, throttle fetching: more often while nothing is loaded
        if(!forceReload) {
            // The window is 10 s while loadedAds is empty and 30 s once any ad is held. A refused
            // check returns before the retry timer is touched.
            if(loadedAds.isEmpty()) {
                if(!ToastThrottle.tryAcquire("AdMobNativeAdHelper.fetch.empty", 10 * 1000)) {
                    return;
                }
            }
            else if(!ToastThrottle.tryAcquire("AdMobNativeAdHelper.fetch", 30 * 1000)) {
                return;
            }
        }
        
        // Past the throttle, any scheduled retry is dropped so that it cannot fire a second fetch
        // on top of this one.
        cancelRetryTimer();
        
        // Both keys are recorded, so whichever window the next call checks counts from this fetch.
        ToastThrottle.recordTime("AdMobNativeAdHelper.fetch");
        ToastThrottle.recordTime("AdMobNativeAdHelper.fetch.empty");
        // Runs before the unit-id and activity checks, so pending ads are cleaned even when no
        // load follows.
        removeExpiredAds();
        
        if(adUnitId == null) {
            Logger.warn("adUnitId is null. Please calling 'build' method in Activity's onCreate");
            return;
        }

        if(activityRef == null) {
            Logger.warn("ContextReference is null, can't launch AdLoader.");
            return;
        }

        Activity activity = activityRef.get();
        if(activity == null) {
            Logger.warn("Context is null, can't launch AdLoader.");
            return;
        }

        if(activity.isDestroyed() || activity.isFinishing()) {
            Logger.warn("Context is destroyed, can't launch AdLoader.");
            return;
        }
        
        // Built once and reused, with listeners that hold this manager.
        // setReturnUrlsForImageAssets(false) makes the SDK supply image drawables, which
        // populateAdView reads with getDrawable.
        if(adLoader == null) {
            adLoader = new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ad_unit_id))
                    .forUnifiedNativeAd(new UnifiedAdLoadedListener(this))
                    .withAdListener(new AdFailedListener(this))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(1)
                            .setReturnUrlsForImageAssets(false)
                            .setVideoOptions(new VideoOptions.Builder()
                                    .setStartMuted(true)
                                    .build())
                            .build())
                    .build();
        }
    
        adLoader.loadAd(adRequest);
    }
    
    private void removeExpiredAds() {
        // The monitor is reentrant, so this also runs inside the synchronized fetchAds.
        synchronized (this) {
            final Iterator<AdSlot> it = pendingAds.iterator();
            while(it.hasNext()) {
                final AdSlot ad = it.next();
                // Only idle slots are destroyed, and a slot leaves the list only if its destroyed
                // flag is set after destroy(false). Other slots wait for a later pass, and
                // Iterator.remove keeps the walk valid while deleting.
                if(ad.isIdle()) {
                    ad.destroy(false);
                    if(ad.destroyed) {
                        it.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Cancels without clearing the field, so the old Timer object stays referenced until
     * AdFailedListener replaces it.
     */
    final void cancelRetryTimer() {
        if(retryTimer != null) {
            retryTimer.cancel();
        }
    }
    
    public final void populateAdView(final ViewGroup container, final UnifiedNativeAd nativeAd, final float ctaFontSize, final boolean isBannerAd) {

        // Cleared first, so the container ends up empty when the activity is gone or finishing.
        container.removeAllViews();
        
        Activity activity = activityRef == null ? null : activityRef.get();
        if(activity == null) return;
        if(activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        
        final UnifiedNativeAdView adView;
        
        if(isBannerAd) {
            adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_native_banner_ad_item, null);
            // A generated id keeps each inflated ad view's id distinct within the view hierarchy.
            adView.setId(View.generateViewId());
            
            final ImageView icon = adView.findViewById(R.id.image);
            final TextView  title = adView.findViewById(R.id.headline);
            final TextView  cta = adView.findViewById(R.id.callToAction);
            
            // Register the view used for each individual asset.
            adView.setIconView(icon);
            adView.setHeadlineView(title);
            adView.setCallToActionView(cta);
            
            // Populate the views with the ad assets.
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            title.setText(nativeAd.getHeadline());
            cta.setText(nativeAd.getCallToAction());
        }

        else {
            adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_native_ad_item, null);
            adView.setId(View.generateViewId());
            
            final MediaView mediaView = adView.findViewById(R.id.media);
            final ImageView image = adView.findViewById(R.id.image);
            final ImageView icon = adView.findViewById(R.id.icon);
            final TextView  title = adView.findViewById(R.id.headline);
            final TextView  message = adView.findViewById(R.id.body);
            final TextView  cta = adView.findViewById(R.id.callToAction);
            
            // Without video the first image is shown, so such an ad needs at least one entry in
            // getImages.
            if(nativeAd.getVideoController().hasVideoContent()) {
                // If the ad includes video asset, set placeholder visibility to GONE.
                adView.setMediaView(mediaView);
                image.setVisibility(View.GONE);
            } else {
                // Otherwise show the first image instead of the media view.
                adView.setImageView(image);
                mediaView.setVisibility(View.GONE);
                
                // Populate the views with the ad assets.
                image.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }
            
            // Register the view used for each individual asset.
            adView.setIconView(icon);
            adView.setHeadlineView(title);
            adView.setBodyView(message);
            adView.setCallToActionView(cta);
            
            // Populate the views with the ad assets.
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            title.setText(nativeAd.getHeadline());
            message.setText(nativeAd.getBody());
            cta.setText(nativeAd.getCallToAction());
    
            // Only in the full layout does a nonzero ctaFontSize set the headline's text size;
            // zero keeps the size from the layout.
            if(ctaFontSize != 0f) {
                title.setTextSize(ctaFontSize);
            }
        }
        
        // Called after every asset view is registered, so the SDK binds the ad to those views.
        adView.setNativeAd(nativeAd);
        
        container.addView(adView);
    }
    
    static final class UiHandler extends Handler {
        
        @Override
        public final void handleMessage(final Message message) {
            // Message 1 asks for a throttled fetch and message 3, sent by RetryTimerTask, asks for
            // a forced one. Other codes are ignored.
            switch (message.what) {
                case 1: {
                    getInstance().fetchAds(false);
                    break;
                }
                case 3: {
                    getInstance().fetchAds(true);
                    break;
                }
            }
        }
    }
}
