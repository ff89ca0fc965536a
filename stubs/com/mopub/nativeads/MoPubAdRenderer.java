// Stand-in for the MoPub ad SDK's ad renderer type (ad service not available here).
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
