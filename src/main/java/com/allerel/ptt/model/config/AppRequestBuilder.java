package com.allerel.ptt.model.config;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.d_2;
import com.bumptech.glide.i;
import com.bumptech.glide.j;

public final class AppRequestBuilder<TranscodeType> extends i<TranscodeType> implements Cloneable {
    /**
     * Package-private, so instances come from AppRequestManager.
     */
    AppRequestBuilder(@NonNull d_2 glide, @NonNull j requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * If the current options are already AppRequestOptions, they are updated directly. Otherwise
     * the existing options are copied into a fresh AppRequestOptions first, so earlier settings
     * are kept rather than dropped. Field b is replaced and this is returned so calls can chain.
     */
    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setPlaceholderRes(@DrawableRes int resId) {
        if (a() instanceof AppRequestOptions) b = ((AppRequestOptions) a()).placeholderRes(resId);
        else b = new AppRequestOptions().applyOptions(b).placeholderRes(resId);
        return this;
    }

    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setErrorRes(@DrawableRes int resId) {
        if (a() instanceof AppRequestOptions) b = ((AppRequestOptions) a()).errorRes(resId);
        else b = new AppRequestOptions().applyOptions(b).errorRes(resId);
        return this;
    }

    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setNoTransition() {
        if (a() instanceof AppRequestOptions) b = ((AppRequestOptions) a()).noTransition();
        else b = new AppRequestOptions().applyOptions(b).noTransition();
        return this;
    }

    @CheckResult @NonNull public final AppRequestBuilder<TranscodeType> setDefaultImages() {
        if (a() instanceof AppRequestOptions) b = ((AppRequestOptions) a()).withDefaultImages();
        else b = new AppRequestOptions().applyOptions(b).withDefaultImages();
        return this;
    }

    @CheckResult @Override public final Object clone() throws CloneNotSupportedException {
        return (AppRequestBuilder) super.b();
    }
}
