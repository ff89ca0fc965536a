/*
 * Wraps one loaded native ad of any of four kinds together with a reference count and an age
 * check. The Builder fills the fields and stamps the creation time. Screens acquire and release
 * the slot while they show it, and destroy frees the underlying ad once nothing holds it, unless
 * forced.
 */
package com.allerel.ptt.model.handler;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.nativeads.NativeAd;

import java.util.Date;

public final class AdSlot {
    // 0: app install, 1: content, 2: MoPub, 3: unified
    public int type;
    public NativeAppInstallAd installAd;
    public NativeContentAd contentAd;
    public NativeAd mopubAd;
    public UnifiedNativeAd unifiedAd;
    public boolean hasImage;

    /**
     * Creation time in epoch milliseconds. Only the Builder sets it, so a slot made with the plain
     * constructor keeps 0 and reads as expired at once.
     */
    long createdAt;
    private int refCount;
    private boolean expired;
    boolean destroyed;

    public AdSlot() {
        type = -1;
        hasImage = false;
        createdAt = 0L;
        refCount = 0;
        expired = false;
        destroyed = false;
    }

    public boolean isExpired() {
        if (expired) {
            return true;
        }

        // A slot expires one hour (60 × 60 × 1000 = 3,600,000 ms) after createdAt. The result is
        // kept in expired, so the slot stays expired even if the clock later moves back.
        if (createdAt <= new Date().getTime() - 60 * 60 * 1000) {
            expired = true;
            return true;
        }

        return false;
    }

    public boolean isIdle() {
        return refCount == 0;
    }

    public void acquire() {
        ++refCount;
    }

    public void release() {
        if (refCount > 0) {
            --refCount;
        }
    }

    /**
     * Frees the ad that matches type, but only when forced or when no reference remains. destroyed
     * turns true only for types 0 to 3, so a slot still at type -1 is never marked.
     */
    public void destroy(boolean cleanAll) {
        if (cleanAll || refCount == 0) {
            switch (type) {
                case 0:
                    installAd.destroy();
                    destroyed = true;
                    break;
                case 1:
                    contentAd.destroy();
                    destroyed = true;
                    break;
                case 2:
                    mopubAd.destroy();
                    destroyed = true;
                    break;
                case 3:
                    unifiedAd.destroy();
                    destroyed = true;
                    break;
                default:
                    break;
            }
        }
    }

    public static final class Builder {
        int type;
        private NativeAppInstallAd installAd;
        private NativeContentAd contentAd;
        NativeAd mopubAd;
        UnifiedNativeAd unifiedAd;
        private boolean hasImage;

        Builder() {
            type = -1;
            hasImage = false;
        }

        public AdSlot build() {
            AdSlot holder = new AdSlot();
            holder.hasImage = hasImage;
            holder.type = type;
            holder.contentAd = contentAd;
            holder.installAd = installAd;
            holder.mopubAd = mopubAd;
            holder.unifiedAd = unifiedAd;
            // The one-hour age clock starts here, at build time.
            holder.createdAt = new Date().getTime();
            return holder;
        }
    }
}
