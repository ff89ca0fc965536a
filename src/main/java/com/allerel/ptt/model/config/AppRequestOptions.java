/*
 * Narrows Glide's RequestOptions to the app's subclass. Each overridden inherited method
 * (placeholder, error, apply) forwards to an app-named method. That method calls the super version
 * and casts the result, so the inherited and app-named calls share one path. AppRequestManager
 * uses applyOptions to wrap plain options, and AppRequestBuilder uses withDefaultImages for its
 * defaults.
 */
package com.allerel.ptt.model.config;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.allerel.ptt.R;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Forwards to placeholderRes. Because placeholderRes calls super.placeholder rather than
     * placeholder, the two do not call each other endlessly.
     */
    @Override @CheckResult @NonNull public final RequestOptions placeholder(@DrawableRes int resId) {
        return placeholderRes(resId);
    }

    /**
     * Forwards to applyOptions, which merges the given options into this object.
     */
    @Override @CheckResult @NonNull public final RequestOptions apply(@NonNull BaseRequestOptions<?> resourceOptions) {
        return applyOptions(resourceOptions);
    }

    /**
     * Forwards to errorRes on the same pattern as placeholder.
     */
    @Override @CheckResult @NonNull public final RequestOptions error(@DrawableRes int resId) {
        return errorRes(resId);
    }

    @CheckResult @NonNull public final AppRequestOptions placeholderRes(@DrawableRes int resId) {
        // Calls the superclass directly so it skips the override above.
        return (AppRequestOptions) super.placeholder(resId);
    }

    @CheckResult @NonNull public final AppRequestOptions errorRes(@DrawableRes int resId) {
        return (AppRequestOptions) super.error(resId);
    }

    @CheckResult @NonNull public final AppRequestOptions noTransition() {
        // Same effect as dontAnimate, but typed as AppRequestOptions so it can start a chain of
        // this class's methods.
        return (AppRequestOptions) super.dontAnimate();
    }

    @CheckResult @NonNull public final AppRequestOptions applyOptions(@NonNull BaseRequestOptions<?> resourceOptions) {
        // Copies the settings that the other options set onto this object.
        return (AppRequestOptions) super.apply(resourceOptions);
    }

    /**
     * Default image config
     */
    @CheckResult @NonNull public final AppRequestOptions withDefaultImages() {
        // dontAnimate() runs first. The placeholder and error calls below resolve to this class's
        // overrides, which means placeholderRes and errorRes.
        return (AppRequestOptions) dontAnimate()
                .placeholder(R.drawable.v_image_placeholder)
                .error(R.drawable.v_image_error);
    }

    @CheckResult @Override public final AppRequestOptions clone() {
        // The cast holds because the object being cloned is an AppRequestOptions.
        return (AppRequestOptions) super.clone();
    }
}
