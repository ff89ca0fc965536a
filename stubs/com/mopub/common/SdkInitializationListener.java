// Stand-in for the MoPub ad SDK's initialization listener (ad service not available here).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
