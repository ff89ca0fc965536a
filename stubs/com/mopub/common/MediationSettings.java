// Stand-in for the MoPub ad SDK's mediation settings marker (ad service not available here).
package com.mopub.common;

public interface MediationSettings {
}
