/*
 * Makes Glide hand out the app's builder and option types. Every builder starts in as(Class),
 * which returns an AppRequestBuilder. The Uri and resource-id loads go through loadUri and
 * loadResId, which cast to that type. setRequestOptions converts any options it stores into
 * AppRequestOptions, so later code can rely on that subclass.
 */
package com.allerel.ptt.model.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestManager extends RequestManager {
    /**
     * Overrides Glide's signature so callers using the plain RequestManager type get the same
     * builder as loadUri.
     */
    @Override @CheckResult @NonNull public final RequestBuilder<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    /**
     * Goes through loadResId for the same reason as the Uri overload.
     */
    @Override @CheckResult @NonNull public final RequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer id) {
        return loadResId(id);
    }

    /**
     * Takes the Glide instance, lifecycle and tree node that Glide passes to any request manager,
     * and hands them to the superclass unchanged.
     */
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle treeNode,
                             @NonNull RequestManagerTreeNode glideRequestManager, @NonNull Context context) {
        super(glide, treeNode, glideRequestManager, context);
    }

    @CheckResult @NonNull public final AppRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        // The cast holds only because as(Class) below returns an AppRequestBuilder. Changing that
        // override breaks both load methods.
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @CheckResult @NonNull public final AppRequestBuilder<Drawable> loadResId(@DrawableRes @Nullable @RawRes Integer id) {
        return (AppRequestBuilder<Drawable>) super.load(id);
    }

    // Plain options are wrapped so the stored options are always AppRequestOptions
    @Override protected final synchronized void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // An options object that is already an AppRequestOptions is stored as is. A plain
        // RequestOptions, for example one that only sets a decode format, is copied onto a fresh
        // AppRequestOptions so its settings are kept.
        if (requestOptions instanceof AppRequestOptions) super.setRequestOptions(requestOptions);
        else super.setRequestOptions(new AppRequestOptions().applyOptions(requestOptions));
    }

    @CheckResult @NonNull @Override public final <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds a new builder on each call, using this manager's glide and context fields.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }
}
