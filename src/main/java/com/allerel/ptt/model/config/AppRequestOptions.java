package com.allerel.ptt.model.config;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.f.e;
import com.allerel.ptt.R;

/**
 * Narrows the inherited option methods to return AppRequestOptions. Each cast assumes the
 * inherited call returns this same type; a plain base instance would throw ClassCastException.
 */
public final class AppRequestOptions extends e implements Cloneable {
    /**
     * Base-typed callers are routed through the named methods, so both paths stay equivalent.
     */
    @Override @CheckResult @NonNull public final e a(@DrawableRes int resId) {
        return placeholderRes(resId);
    }

    @Override @CheckResult @NonNull public final e a(@NonNull e resourceOptions) {
        return applyOptions(resourceOptions);
    }

    @Override @CheckResult @NonNull public final e b(@DrawableRes int resId) {
        return errorRes(resId);
    }

    @CheckResult @NonNull public final AppRequestOptions placeholderRes(@DrawableRes int resId) {
        return (AppRequestOptions) super.a(resId);
    }

    @CheckResult @NonNull public final AppRequestOptions errorRes(@DrawableRes int resId) {
        return (AppRequestOptions) super.b(resId);
    }

    @CheckResult @NonNull public final AppRequestOptions noTransition() {
        return (AppRequestOptions) super.d();
    }

    @CheckResult @NonNull public final AppRequestOptions applyOptions(@NonNull e resourceOptions) {
        return (AppRequestOptions) super.a(resourceOptions);
    }

    /**
     * Default image config
     */
    @CheckResult @NonNull public final AppRequestOptions withDefaultImages() {
        // d() runs first. The a and b calls below resolve to this class's overrides, which means
        // placeholderRes and errorRes.
        return (AppRequestOptions) d()
                .a(R.drawable.v_image_placeholder)
                .b(R.drawable.v_image_error);
    }

    @CheckResult @Override public final Object clone() throws CloneNotSupportedException {
        return (AppRequestOptions) super.a();
    }
}
