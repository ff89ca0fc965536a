/*
 * Adds app-named options to Glide's request builder. Each setter calls the inherited Glide method
 * and casts the result back, so a chain keeps its AppRequestBuilder type and can still reach these
 * methods. Instances come from AppRequestManager.as, and setDefaultImages pulls its settings from
 * AppRequestOptions.withDefaultImages.
 */
package com.allerel.ptt.model.config;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public final class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so code outside this package gets builders only through AppRequestManager,
     * which passes its own Glide and context.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The builder holds its own options, so each setting is added to the ones already made rather
     * than replacing them, and this is returned so calls can chain.
     */
    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setPlaceholderRes(@DrawableRes int resId) {
        return (AppRequestBuilder<TranscodeType>) placeholder(resId);
    }

    /**
     * Sets the drawable shown when the load fails.
     */
    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setErrorRes(@DrawableRes int resId) {
        return (AppRequestBuilder<TranscodeType>) error(resId);
    }

    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setNoTransition() {
        // Turns off Glide's transition, so the image appears without fading in.
        return (AppRequestBuilder<TranscodeType>) dontAnimate();
    }

    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setDefaultImages() {
        // Merges in no animation plus the app's placeholder and error drawables. Settings made
        // earlier on this builder stay unless these three overwrite them.
        return (AppRequestBuilder<TranscodeType>) apply(new AppRequestOptions().withDefaultImages());
    }

    @CheckResult @Override public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
}
