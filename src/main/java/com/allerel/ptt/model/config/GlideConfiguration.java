package com.allerel.ptt.model.config;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.load.b.g;
import com.bumptech.glide.load.engine.b.f;
import com.bumptech.glide.load.engine.c.a_2;
import com.allerel.ptt.model.handler.PttSettings;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.u;

public class GlideConfiguration extends com.bumptech.glide.d.a_2 {
    @Override
    public final void a(Context context, d_2 glide, Registry registry) {
        File cacheDir = new File(context.getCacheDir(), "okImageCaches");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The size argument is 250 * 1024 * 1024 = 262,144,000 bytes. The okImageCaches directory
        // under the app cache dir is created first if it is missing.
        okhttp3.c_2 okhttpCache = new okhttp3.c_2(cacheDir, 250 * 1024 * 1024);
        u.a_2 builder = new u.a_2();
        builder.a(okhttpCache);
        builder.a(TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.a(30, TimeUnit.SECONDS);
        u okClient = builder.a();

        // Each run replaces the shared client on the PttSettings singleton, so other code reuses
        // the same instance and cache that image loading uses.
        PttSettings.getInstance().httpClient = okClient;

        // Fetch images with the shared OkHttp client
        registry.b(g.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.c_2.a_2(okClient));
    }

    @Override
    public final void a(Context context, e_2 builder) {
        builder.h = new f(context);

        // Set default request options
        builder.l = new e().a(com.bumptech.glide.load.b_2.PREFER_ARGB_8888);

        // Task executors
        builder.n = a_2.a(4, a_2.b_2.a);
        builder.g = a_2.a(4, "glideDiskCacheExecutor", a_2.b_2.a);
        builder.f = a_2.b(4, "glideSourceExecutor", a_2.b_2.a);
    }
}
