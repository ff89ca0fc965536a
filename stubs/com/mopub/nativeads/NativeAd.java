// Stand-in for the MoPub ad SDK's loaded native ad (ad service not available here; no ad is ever delivered).
package com.mopub.nativeads;

public abstract class NativeAd {
    public abstract void destroy();
}
