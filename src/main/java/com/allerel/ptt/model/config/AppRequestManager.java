package com.allerel.ptt.model.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.d_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.j;

public final class AppRequestManager extends j {
    /**
     * The base overloads delegate here, so callers typed against the base class also get an
     * AppRequestBuilder.
     */
    @Override @CheckResult @NonNull public final i a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override @CheckResult @NonNull public final i a(@DrawableRes @Nullable @RawRes Integer id) {
        return loadResId(id);
    }

    public AppRequestManager(@NonNull d_2 glide, @NonNull h treeNode,
                             @NonNull m glideRequestManager, @NonNull Context context) {
        super(glide, treeNode, glideRequestManager, context);
    }

    @CheckResult @NonNull public final AppRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        // The cast holds only because a(Class) below returns an AppRequestBuilder. Changing that
        // override breaks both load methods.
        return (AppRequestBuilder<Drawable>) super.a(uri);
    }

    @CheckResult @NonNull public final AppRequestBuilder<Drawable> loadResId(@DrawableRes @Nullable @RawRes Integer id) {
        return (AppRequestBuilder<Drawable>) super.a(id);
    }

    // Plain options are wrapped so the stored options are always AppRequestOptions
    @Override public final void a(@NonNull e requestOptions) {
        if (requestOptions instanceof AppRequestOptions) super.a(requestOptions);
        else super.a(new AppRequestOptions().applyOptions(requestOptions));
    }

    @CheckResult @NonNull @Override public final i a(@NonNull Class resourceClass) {
        // Every builder made by this manager is an AppRequestBuilder, which shares this manager's
        // stored options.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }
}
