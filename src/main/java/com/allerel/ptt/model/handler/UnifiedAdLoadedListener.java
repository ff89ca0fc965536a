/*
 * Receives each native ad the AdLoader delivers, wraps it in a type-3 AdSlot and appends it to the
 * manager's loadedAds. When more than five are held, the oldest is pushed into pendingAds.
 */
package com.allerel.ptt.model.handler;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

final class UnifiedAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    
    @Override
    public final void onUnifiedNativeAdLoaded(final UnifiedNativeAd ad) {
        ToastThrottle.forget("AdMobNativeAdHelper.onAdFailedToLoad");
        final AdSlot.Builder builder = new AdSlot.Builder();
        builder.type = 3;
        builder.unifiedAd = ad;
        AdSlot slot = builder.build();
        
        outer.loadedAds.add(slot);
    
        // The sixth ad makes the size 6, so index 0 moves to pendingAds for later destruction and
        // five remain. failureCount drops by one on each such move, but not below zero.
        if(outer.loadedAds.size() > 5) {
            // keep at most five loaded ads, move the oldest to the pending list
            outer.pendingAds.add(outer.loadedAds.remove(0));
            if(outer.failureCount != 0) {
                outer.failureCount -= 1;
            }
        }
    }
    
    private final AdMobNativeAdManager outer;
    
    UnifiedAdLoadedListener(AdMobNativeAdManager outer){
        this.outer = outer;
    }
}
