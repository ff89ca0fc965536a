// Stand-in for the MoPub ad SDK's log settings (ad service not available here).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, INFO, NONE
    }
}
