// Stand-in for AdMob's reward item (ad service not available here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
