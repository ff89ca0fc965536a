/*
 * Handles a failed native ad load for AdMobNativeAdManager. It logs the error code, cancels any
 * pending retry, adjusts the manager's retryDelay, and schedules a RetryTimerTask on a fresh Timer
 * after that delay.
 */
package com.allerel.ptt.model.handler;

import com.google.android.gms.ads.AdListener;

import com.allerel.ptt.model.logging.Logger;

import java.util.Timer;

final class AdFailedListener extends AdListener {
    
    @Override
    public final void onAdFailedToLoad(int errorCode) {
        Logger.error("onAdFailedToLoad errorCode = " + String.valueOf(errorCode));

        outer.cancelRetryTimer();

        // Grow the retry delay while failures keep coming, otherwise start over
        if(!ToastThrottle.tryAcquire("AdMobBannerAdHelper.onAdFailedToLoad", 28 * 1000)) {
            ToastThrottle.recordTime("AdMobBannerAdHelper.onAdFailedToLoad");
            // Growth stops once the delay reaches 25000: from 0 it goes 2000, 4000, up to 24000,
            // then 26000, and then stays at 26000. The other branch sets it back to 2000.
            if(outer.retryDelay < 25000) {
                outer.retryDelay += 2000L;
            }
        }
        else {
            outer.retryDelay = 2000L;
        }

        // A new Timer is needed because a cancelled Timer cannot schedule again.
        outer.retryTimer = new Timer();
        outer.retryTimer.schedule(new RetryTimerTask(outer), outer.retryDelay);
    }

    private final AdMobNativeAdManager outer;

    AdFailedListener(AdMobNativeAdManager outer) {
        this.outer = outer;
    }
    
}
