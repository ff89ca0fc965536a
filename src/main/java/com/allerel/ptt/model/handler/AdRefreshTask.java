/*
 * Timer task that, when it fires, posts message 3 to its helper's handler, which runs a forced ad
 * fetch.
 */
package com.allerel.ptt.model.handler;

import java.util.TimerTask;

final class AdRefreshTask extends TimerTask {
    final MoPubBannerAdHelper adHelper;

    AdRefreshTask(MoPubBannerAdHelper adHelper) {
        super();
        this.adHelper = adHelper;
    }

    @Override
    public final void run() {
        adHelper.sendHandlerMessage(3);
    }
}
