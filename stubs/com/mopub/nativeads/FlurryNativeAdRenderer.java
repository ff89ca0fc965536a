// Stand-in for the MoPub ad SDK's FlurryNativeAdRenderer (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class FlurryNativeAdRenderer implements MoPubAdRenderer {
    public FlurryNativeAdRenderer(FlurryViewBinder viewBinder) {
    }
}
