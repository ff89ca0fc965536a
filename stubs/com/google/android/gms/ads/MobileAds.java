// Stand-in for AdMob's MobileAds (ad service not available here): its rewarded video instance
// answers every load with "no fill" on the main thread, as AdLoader does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        }
                    }
                });
            }

            // Does nothing here, and since no ad ever loads, onRewardedVideoAdOpened and
            // onRewarded never fire, whereas AdMob shows a loaded ad and calls them.
            @Override
            public void show() {
            }

            @Override
            public void pause(Context context) {
            }

            @Override
            public void resume(Context context) {
            }

            @Override
            public void destroy(Context context) {
            }
        };
    }
}
