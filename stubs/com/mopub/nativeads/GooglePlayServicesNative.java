// Stand-in for the MoPub ad SDK's Google mediation adapter settings (ad service not available here).
package com.mopub.nativeads;

import android.os.Bundle;

import com.mopub.common.MediationSettings;

public class GooglePlayServicesNative {
    public static class GooglePlayServicesMediationSettings implements MediationSettings {
        public GooglePlayServicesMediationSettings(Bundle npaBundle) {
        }
    }
}
