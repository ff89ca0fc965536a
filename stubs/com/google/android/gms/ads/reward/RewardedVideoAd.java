// Stand-in for AdMob's rewarded video ad (ad service not available here).
package com.google.android.gms.ads.reward;

import android.content.Context;

public interface RewardedVideoAd {
    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
