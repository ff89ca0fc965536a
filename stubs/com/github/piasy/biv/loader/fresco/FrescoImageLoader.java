// Stand-in for BigImageViewer's FrescoImageLoader (com.github.piasy:FrescoImageLoader, not served).
// It initializes Fresco with the app's pipeline config and loads each image through that pipeline
// into a file in the cache dir, which BigImageView then shows.
package com.github.piasy.biv.loader.fresco;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FrescoImageLoader implements ImageLoader {
    private final File cacheDir;
    private final Map<Integer, DataSource<?>> requests = new ConcurrentHashMap<>();

    private FrescoImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "big_image_viewer");
    }

    public static FrescoImageLoader with(Context context, ImagePipelineConfig config) {
        Fresco.initialize(context, config);
        return new FrescoImageLoader(context.getApplicationContext());
    }

    @Override
    public void loadImage(final int requestId, Uri uri, final Callback callback) {
        // Unlike BigImageViewer's loader, which reports a cache hit for a file it already has,
        // this stub fetches and copies every image again and always reports onCacheMiss.
        cancel(requestId);
        DataSource<CloseableReference<PooledByteBuffer>> source =
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), true);
        requests.put(requestId, source);
        callback.onStart();
        // No onProgress call is ever made here, whereas the library's loader reports download
        // progress; intermediate results are skipped until the data source finishes.
        source.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
                requests.remove(requestId);
                CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                if (ref == null) {
                    callback.onFail(new IOException("no image data"));
                    return;
                }
                try (InputStream in = new PooledByteBufferInputStream(ref.get())) {
                    cacheDir.mkdirs();
                    File file = new File(cacheDir, "image-" + requestId);
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    callback.onCacheMiss(ImageInfoExtractor.getImageType(file), file);
                    callback.onFinish();
                    callback.onSuccess(file);
                } catch (IOException e) {
                    callback.onFail(e);
                } finally {
                    CloseableReference.closeSafely(ref);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                requests.remove(requestId);
                Throwable cause = dataSource.getFailureCause();
                callback.onFail(cause instanceof Exception ? (Exception) cause : new Exception(cause));
            }
        }, CallerThreadExecutor.getInstance());
    }

    @Override
    public void prefetch(Uri uri) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), false);
    }

    @Override
    public void cancel(int requestId) {
        DataSource<?> source = requests.remove(requestId);
        if (source != null) {
            source.close();
        }
    }

    @Override
    public void cancelAll() {
        for (Integer requestId : requests.keySet()) {
            cancel(requestId);
        }
    }
}
