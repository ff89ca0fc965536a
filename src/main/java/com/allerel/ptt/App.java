/*
 * Sets up process-wide state when the application starts: it plants a file-backed Timber tree,
 * wraps the default uncaught-exception handler so crashes are logged first, and prepares settings
 * and Realm storage. It then reads the image download client setting to choose how Fresco, behind
 * BigImageViewer, fetches images: through a Volley queue, an OkHttp client, or the pipeline's
 * default fetcher. Three startup tasks are launched in parallel and Firebase is initialized. Only
 * then are the two shared Volley request queues on the PttSettings singleton filled, if they are
 * still unset, and the context handed to the client helper.
 */
package com.allerel.ptt;

import android.os.AsyncTask;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.backends.volley.VolleyNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.google.firebase.FirebaseApp;
import com.allerel.ptt.domain.dao.realm.impl.RealmMigration;
import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.PttSettings.SslHurlStack;
import com.allerel.ptt.model.handler.SecretKeyPadder;
import com.allerel.ptt.model.handler.SslFactories;
import com.allerel.ptt.model.logging.FileLogAppender;
import com.allerel.ptt.model.task.RefreshStateTask;
import com.allerel.ptt.model.task.ReloadConfigTask;
import com.allerel.ptt.model.task.ResetAppStateTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import timber.log.Timber;

public class App extends MultiDexApplication {
    /**
     * Handler that was installed before this app's own, captured in onCreate so that crashes still
     * reach it after being logged.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Logs through Timber first, so the crash reaches the FileLogAppender planted in onCreate,
     * then forwards to the earlier handler so its behaviour is kept.
     */
    private Thread.UncaughtExceptionHandler uncaughtHandler = (t, e) -> {
        // Log the uncaught exception
        Timber.e(e, "Uncaught exception is:");

        // Pass the exception on to the default handler
        defaultExceptionHandler.uncaughtException(t, e);
    };

    /**
     * Each handler is taken from its singleton when the App instance is constructed, before
     * onCreate runs.
     */
    private PttClientHelper analyticsHandler = PttClientHelper.getInstance();
    private PttSettings settingsHandler = PttSettings.getInstance();
    private MoPubBannerAdHelper sessionHandler = MoPubBannerAdHelper.getInstance();
    private MoPubNativeAds notificationHandler = MoPubNativeAds.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the secret key padder
        SecretKeyPadder.preload();

        // Enable logging
        Timber.plant(new FileLogAppender(this));

        // setup handler for uncaught exception
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Must run after the capture above; installing first would make the wrapper forward to
        // itself and recurse on every crash.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        // Initialize settings data
        settingsHandler.getDatabaseHelper(this);

        // Initialize Realm data
        new RealmMigration().init(this);

        // Any value other than "volley" or "okhttp" falls to the default branch; settings and
        // Realm setup have already run when this is read.
        final String imageClient = settingsHandler.getImageDownloadClient().getValue();
        switch (imageClient) {
            case "volley": {
                Timber.d("image download client: volley");

                // Each client keeps its own subdirectory of the app cache dir, so the Volley and
                // OkHttp image caches never share files.
                final File cacheDir = new File(getCacheDir(), "volleyImageCaches");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                final BasicNetwork network = new BasicNetwork(new HurlStack());
                // The third argument sizes the network dispatcher pool at 30 threads, above
                // Volley's default of 4, so many image requests can be in flight at once.
                final RequestQueue requestQueue = new RequestQueue(
                        new DiskBasedCache(cacheDir), network, 30);
                requestQueue.start();

                final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this).build();
                final ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
                configBuilder.setNetworkFetcher(new VolleyNetworkFetcher(requestQueue));
                // Only this branch also points the small-image disk cache at the same config as
                // the main one.
                configBuilder.setSmallImageDiskCacheConfig(diskCacheConfig);
                configBuilder.setMainDiskCacheConfig(diskCacheConfig);
                BigImageViewer.initialize(FrescoImageLoader.with(this, configBuilder.build()));
                // debugFlag is set true only when Volley is the image client; the other two
                // branches set it false.
                settingsHandler.debugFlag = true;
                break;
            }
            case "okhttp": {
                Timber.d("image download client: okhttp");

                final File cacheDir = new File(getCacheDir(), "okImageCaches");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }

                // 104857600 bytes is 100 × 1024 × 1024, a 100 MiB HTTP response cache.
                final Cache cache = new Cache(cacheDir, 104857600L);
                // Keeps at most 5 idle connections, each evicted after 30 minutes unused.
                final ConnectionPool connectionPool = new ConnectionPool(5, 30, TimeUnit.MINUTES);
                // Connects and writes give up after 10 s, reads after 15 s.
                final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                        .cache(cache)
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(15L, TimeUnit.SECONDS);
                clientBuilder.connectionPool(connectionPool);
                final OkHttpClient okHttpClient = clientBuilder.build();

                final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this).build();
                final ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
                configBuilder.setNetworkFetcher(new OkHttpNetworkFetcher(okHttpClient));
                configBuilder.setMainDiskCacheConfig(diskCacheConfig);
                BigImageViewer.initialize(FrescoImageLoader.with(this, configBuilder.build()));
                settingsHandler.debugFlag = false;
                break;
            }
            // Sets no network fetcher, so Fresco keeps its default one, and only the main disk
            // cache is configured.
            default: {
                Timber.d("image download client: default");
                final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this).build();
                final ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
                configBuilder.setMainDiskCacheConfig(diskCacheConfig);
                BigImageViewer.initialize(FrescoImageLoader.with(this, configBuilder.build()));
                settingsHandler.debugFlag = false;
                break;
            }
        }

        // Start the startup tasks
        new ResetAppStateTask(getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // These tasks go to the shared thread pool rather than the serial executor used by
        // execute(), so they run concurrently and finish in no fixed order.
        new ReloadConfigTask(getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        new RefreshStateTask(getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        // Lazily create the request queue
        if (settingsHandler.requestQueue == null) {
            // Double-checked: the outer null test skips locking once the queue exists, and the
            // inner one stops a second queue being built if the field was filled while this thread
            // waited on the PttSettings class lock.
            synchronized (PttSettings.class) {
                if (settingsHandler.requestQueue == null) {
                    // 1048576 bytes is a 1 MiB cap. This queue uses the root of the cache dir;
                    // the secondary queue uses its own subdirectory.
                    final DiskBasedCache cache = new DiskBasedCache(getCacheDir(), 1048576);
                    // The same factory is passed for both socket-factory arguments of
                    // SslHurlStack, which also receives the settings handler.
                    final SSLSocketFactory socketFactory = SslFactories.createSslSocketFactory(this);
                    final SslHurlStack httpStack = new SslHurlStack(settingsHandler, socketFactory, socketFactory);
                    final BasicNetwork network = new BasicNetwork(httpStack);
                    settingsHandler.requestQueue = new RequestQueue(cache, network);
                    settingsHandler.requestQueue.start();
                }
            }
        }

        // Lazily create the secondary request queue
        if (settingsHandler.secondaryRequestQueue == null) {
            synchronized (PttSettings.class) {
                if (settingsHandler.secondaryRequestQueue == null) {
                    final DiskBasedCache cache = new DiskBasedCache(
                            new File(getCacheDir(), "secondaryRequestCache"), 1048576);
                    // Unlike the primary queue, this one uses a plain HurlStack without the custom
                    // SSL socket factory.
                    final BasicNetwork network = new BasicNetwork(new HurlStack());
                    settingsHandler.secondaryRequestQueue = new RequestQueue(cache, network);
                    settingsHandler.secondaryRequestQueue.start();
                }
            }
        }

        // Manually init MoPubBannerAdHelper
        MoPubBannerAdHelper.getInstance();

        // Manually init MoPubNativeAds
        MoPubNativeAds.getInstance();

        // Pass the application context to the client helper
        analyticsHandler.setContext(this);
    }
}
