// Stand-in for AdMob's VideoController (ad service not available here).
package com.google.android.gms.ads;

public interface VideoController {
    boolean hasVideoContent();
}
