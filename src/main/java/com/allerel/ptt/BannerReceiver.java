package com.allerel.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the banner helper's "com.allerel.ptt.BannerRefreshReceiver" broadcast, sent when a
 * banner has loaded, and hands it to the registered listener.
 */
public class BannerReceiver extends BroadcastReceiver {

    public interface BannerRefreshListener {
        void onBannerRefreshed();
    }

    public BannerRefreshListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) listener.onBannerRefreshed();
    }
}
