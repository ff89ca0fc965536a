/*
 * Holds the shared state of a native-ad banner helper: the lists of loaded, used and per-screen ad
 * slots, the MoPub loader and adapter, the request parameters, and a view binder and renderer for
 * each ad network. A subclass loads ads into these lists and calls one of the two build methods to
 * create binders and renderers before registering the renderers on its loader. Both build methods
 * fill the same fields with different layouts and view mappings, so whichever ran last decides how
 * ads are laid out.
 */
package com.allerel.ptt.model.handler;

import android.app.Activity;

import com.allerel.ptt.R;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.FlurryNativeAdRenderer;
import com.mopub.nativeads.FlurryViewBinder;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.allerel.ptt.model.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class BannerAdHelperBase {

    /**
     * Weak so that holding it does not keep the activity alive; every use must check get() for
     * null.
     */
    protected WeakReference<Activity> activityRef = null;
    protected String adUnitId = null;
    /**
     * Slot handed out when there is nothing to show; its type -1 sets it apart from loaded slots,
     * which get type 2.
     */
    protected AdSlot emptyAd;
    /**
     * Loaded ads ready to hand out; the subclass caps it at two entries and moves the oldest to
     * usedAds.
     */
    protected List<AdSlot> adQueue = new ArrayList<>();
    /**
     * Ads evicted from adQueue or found expired; they are destroyed later, once idle, during a
     * fetch.
     */
    protected List<AdSlot> usedAds = new ArrayList<>();
    /**
     * Ads handed out per screen key, so they can all be released together when that screen lets go
     * of its banner.
     */
    protected Map<String, List<AdSlot>> adsByKey = new HashMap<>();
    protected MoPubNative nativeLoader;
    protected AdapterHelper adapterHelper;

    protected Timer refreshTimer = null;
    protected EnumSet<RequestParameters.NativeAdAsset> assets =
            EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE);
    /**
     * Every request asks for the five assets above: title, text, call-to-action text, main image
     * and icon image.
     */
    protected RequestParameters requestParams = new RequestParameters.Builder().desiredAssets(assets).build();
    protected MediaViewBinder mediaBinder = null;
    protected ViewBinder flurryBinder = null;
    protected FacebookAdRenderer.FacebookViewBinder facebookBinder = null;
    protected ViewBinder staticBinder = null;
    protected FlurryViewBinder flurryViewBinder = null;
    /**
     * Passed by the subclass's renderAd to AdapterHelper.getAdView; it is built once and not
     * replaced by the build methods.
     */
    protected ViewBinder adBinder = new ViewBinder.Builder(0).build();

    protected MoPubVideoNativeAdRenderer videoRenderer = null;
    protected FlurryNativeAdRenderer flurryRenderer = null;
    protected FacebookAdRenderer facebookRenderer = null;
    protected GooglePlayServicesAdRenderer gpsRenderer = null;
    protected MoPubStaticNativeAdRenderer staticRenderer = null;

    public BannerAdHelperBase() {
        // Placeholder slot returned when no loaded ad is available
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.type = -1;
        emptyAd = builder.build();
    }

    /**
     * Image-style layout: the static binder maps a main image, the Facebook media view goes into
     * R.id.image, and the Flurry binder also gets a video view at R.id.media.
     */
    protected final void buildBannerBinders() {
        mediaBinder = new MediaViewBinder.Builder(R.layout.mopub_native_ad_with_video_topic_item)
                .mediaLayoutId(R.id.media)
                .titleId(R.id.headline)
                .callToActionId(R.id.callToAction)
                .privacyInformationIconImageId(R.id.privacy)
                .build();

        // Maps the Flurry extra keys to view ids; addExtras passes them to the Flurry binder so
        // branding and advertiser name land in those views.
        Map<String, Integer> extras = new HashMap<>();
        extras.put("flurry_brandingimage", R.id.sponsorLogo);
        extras.put("flurry_advertisername", R.id.callToAction);
        flurryBinder = new ViewBinder.Builder(R.layout.flurry_native_ad_with_image_topic_item)
                .mainImageId(R.id.image)
                .titleId(R.id.headline)
                .privacyInformationIconImageId(R.id.privacy)
                .addExtras(extras)
                .build();

        facebookBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.facebook_native_ad_with_image_topic_item)
                .mediaViewId(R.id.image)
                .advertiserNameId(R.id.headline)
                .callToActionId(R.id.callToAction)
                .adChoicesRelativeLayoutId(R.id.privacy)
                .build();

        staticBinder = new ViewBinder.Builder(R.layout.mopub_native_ad_with_image_topic_item)
                .mainImageId(R.id.image)
                .titleId(R.id.headline)
                .callToActionId(R.id.callToAction)
                .privacyInformationIconImageId(R.id.privacy)
                .build();
        flurryViewBinder = new FlurryViewBinder.Builder(flurryBinder)
                .videoViewId(R.id.media)
                .build();

        // The Google Play Services renderer reuses mediaBinder, so it shares the video layout and
        // ids with the MoPub video renderer.
        videoRenderer = new MoPubVideoNativeAdRenderer(mediaBinder);
        flurryRenderer = new FlurryNativeAdRenderer(flurryViewBinder);
        facebookRenderer = new FacebookAdRenderer(facebookBinder);
        gpsRenderer = new GooglePlayServicesAdRenderer(mediaBinder);
        staticRenderer = new MoPubStaticNativeAdRenderer(staticBinder);
    }

    /**
     * Used by MoPubBannerAdHelper.createNativeLoader. Unlike buildBannerBinders, the static binder
     * maps an icon instead of a main image, the Facebook media view goes into R.id.media, and the
     * Flurry view binder has no video view.
     */
    protected final void buildNativeBinders() {
        mediaBinder = new MediaViewBinder.Builder(R.layout.mopub_banner_ad_with_video_topic_item)
                .mediaLayoutId(R.id.media)
                .titleId(R.id.headline)
                .callToActionId(R.id.callToAction)
                .privacyInformationIconImageId(R.id.privacy)
                .build();

        Map<String, Integer> extras = new HashMap<>();
        extras.put("flurry_brandingimage", R.id.sponsorLogo);
        extras.put("flurry_advertisername", R.id.callToAction);
        flurryBinder = new ViewBinder.Builder(R.layout.flurry_banner_ad_with_image_topic_item)
                .mainImageId(R.id.image)
                .titleId(R.id.headline)
                .privacyInformationIconImageId(R.id.privacy)
                .addExtras(extras)
                .build();

        facebookBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.facebook_banner_ad_with_image_topic_item)
                .mediaViewId(R.id.media)
                .advertiserNameId(R.id.headline)
                .callToActionId(R.id.callToAction)
                .adChoicesRelativeLayoutId(R.id.privacy)
                .build();

        staticBinder = new ViewBinder.Builder(R.layout.mopub_banner_ad_with_image_topic_item)
                .iconImageId(R.id.icon)
                .titleId(R.id.headline)
                .callToActionId(R.id.callToAction)
                .privacyInformationIconImageId(R.id.privacy)
                .build();
        flurryViewBinder = new FlurryViewBinder.Builder(flurryBinder)
                .build();

        videoRenderer = new MoPubVideoNativeAdRenderer(mediaBinder);
        flurryRenderer = new FlurryNativeAdRenderer(flurryViewBinder);
        facebookRenderer = new FacebookAdRenderer(facebookBinder);
        gpsRenderer = new GooglePlayServicesAdRenderer(mediaBinder);
        staticRenderer = new MoPubStaticNativeAdRenderer(staticBinder);
    }

    public static void logCreated() {
        Logger.debug("Application was created.");
    }

}
