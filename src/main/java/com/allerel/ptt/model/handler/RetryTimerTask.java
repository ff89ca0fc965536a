/*
 * Runs on the Timer's own thread and hands the retry to the manager's UiHandler as message 3,
 * which makes it call fetchAds(true) and skip the fetch throttle.
 */
package com.allerel.ptt.model.handler;

import android.os.Message;

import java.util.TimerTask;

final class RetryTimerTask extends TimerTask {
    
    @Override
    public final void run() {
        Message message = new Message();
        message.what = 3;
        manager.uiHandler.sendMessage(message);
    }

    private final AdMobNativeAdManager manager;

    RetryTimerTask(AdMobNativeAdManager manager) {
        this.manager = manager;
    }
}
