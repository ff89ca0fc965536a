// Stand-in for the MoPub ad SDK's MoPubStaticNativeAdRenderer (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
