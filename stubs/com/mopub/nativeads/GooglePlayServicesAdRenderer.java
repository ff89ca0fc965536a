// Stand-in for the MoPub ad SDK's GooglePlayServicesAdRenderer (ad service not available here; nothing is ever rendered).
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    public GooglePlayServicesAdRenderer(MediaViewBinder viewBinder) {
    }
}
