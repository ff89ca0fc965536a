// Stand-in for the MoPub ad SDK's native ad error codes (ad service not available here).
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL, UNSPECIFIED
}
