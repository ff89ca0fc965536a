// Stand-in for the MoPub ad SDK's error codes (ad service not available here).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, INTERNAL_ERROR
}
