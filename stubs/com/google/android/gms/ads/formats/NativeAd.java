// Stand-in for AdMob's NativeAd base and its image asset (ad service not available here; no ad is
// ever delivered).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public interface Image {
        Drawable getDrawable();

        Uri getUri();
    }
}
