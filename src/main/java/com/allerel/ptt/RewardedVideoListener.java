/*
 * Receives the rewarded video events for PttActivity. Once a video has loaded it is shown at once,
 * and a completed view adds its reward to the activity's Pi coins unless the total would reach
 * 300. The activity reference is strong, so these callbacks always act on the activity that
 * created the listener.
 */
package com.allerel.ptt;

import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Date;

final class RewardedVideoListener implements RewardedVideoAdListener {
    final PttActivity activity;

    RewardedVideoListener(PttActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        activity.rewardedVideoAd.show();
    }

    @Override
    public final void onRewardedVideoAdOpened() {
    }

    @Override
    public final void onRewardedVideoStarted() {
    }

    @Override
    public final void onRewardedVideoAdClosed() {
    }

    /**
     * Adds the reward to the Pi coins unless the bank limit would be reached.
     */
    @Override
    public final void onRewarded(RewardItem rewardItem) {
        //Callback for video being viewed
        int reward = rewardItem.getAmount();
        // Rewards that would bring the total to 300 or more are dropped: 290 + 10 = 300 is
        // refused, while 289 + 10 = 299 is added and saved.
        if (activity.piCoins.getCoins() + reward >= 300) {
            Toast.makeText(
                    activity.getApplicationContext(),
                    "到達 Pi 銀行存款上限了 充公！",
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.rewardTime = new Date().getTime();
            activity.piCoins.addCoins(reward);
            // Saves only the coins, because passing false leaves the stored Pi mode alone.
            activity.savePiCoins(false);
            activity.onPiCoinsChanged();
        }
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load clears rewardTime; a no-fill result gets its own toast.
        activity.rewardTime = 0;

        switch (errorCode) {
            case AdRequest.ERROR_CODE_NO_FILL:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "沒廣告可以播...",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(
                        activity.getApplicationContext(),
                        "廣告下載失敗了...",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onRewardedVideoCompleted() {
    }
}
