/*
 * Configures Glide when it starts up. registerComponents builds one OkHttp client with its own
 * disk cache and 30-second timeouts. It stores the client in the PttSettings singleton and makes
 * it Glide's loader for URL images. applyOptions sets Glide's disk cache, its default decode
 * format and three thread pools of four threads each.
 */
package com.allerel.ptt.model.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.allerel.ptt.model.handler.PttSettings;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class GlideConfiguration extends AppGlideModule {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // The OkHttp cache gets a folder under the app's internal cache directory, separate from
        // Glide's own disk cache.
        File cacheDir = new File(context.getCacheDir(), "okImageCaches");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // 250 * 1024 * 1024 = 262,144,000 bytes, which still fits in an int.
        Cache okhttpCache = new Cache(cacheDir, 250 * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(okhttpCache);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okClient = builder.build();

        // Other code can reuse this client through PttSettings. It is set here, when Glide
        // registers its components.
        PttSettings.getInstance().httpClient = okClient;

        // Fetch images with the shared OkHttp client
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okClient));
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Uses external cache storage when available and falls back to internal storage.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context));

        // Set default request options
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));

        // Task executors
        builder.setAnimationExecutor(GlideExecutor.newAnimationExecutor(4, GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        // Four threads read and write Glide's disk cache.
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheExecutor(4, "glideDiskCacheExecutor", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        // Four threads fetch images from their source, such as the network.
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(4, "glideSourceExecutor", GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
