// Stand-in for the MoPub ad SDK's MoPubVideoNativeAdRenderer (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
    }
}
