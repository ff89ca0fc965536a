package com.allerel.ptt;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.bundle.ImageSliderFragmentAttrBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.SecretKeyPadder;
import com.allerel.ptt.model.handler.ThemeApplier;
import com.allerel.ptt.model.handler.ToastThrottle;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

import com.allerel.ptt.model.logging.Logger;

/**
 * Shows a list of image URLs as swipeable pages and downloads the current one through the system
 * DownloadManager after both storage permissions are granted. The download button is wired in
 * onCreate on a fresh start and in onRestoreInstanceState after recreation.
 */
public class ImageSliderActivity extends AppCompatActivity {
    @BindView(R.id.imageViewPager)
    ViewPager imageViewPager;
    @BindView(R.id.imageSliderToolbar)
    RelativeLayout imageSliderToolbar;
    @BindView(R.id.imageSliderDownloadButton)
    ImageButton imageSliderDownloadButton;
    private DatabaseHelper databaseHelper = null;
    private PttSettings settingsHandler = PttSettings.getInstance();
    /**
     * Carries the URL list, current page and toolbar flag across recreation through
     * onSaveInstanceState.
     */
    ImageSliderFragmentAttrBean sliderAttrs = new ImageSliderFragmentAttrBean();
    private Theme themeSettings = Theme.defaultTheme;
    private boolean darkMode = false;
    private ImageSliderAdapter adapter = null;
    private AnimatorSet hideAnimator = null;
    AnimatorSet toolbarAnimator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SecretKeyPadder.preload();
        this.databaseHelper = this.settingsHandler.getDatabaseHelper(this);
        this.themeSettings = PttSettings.getInstance().getThemeSettings();
        // The theme is chosen before super.onCreate and setContentView so the inflated layout uses
        // it; any unrecognised value falls back to AppTheme.
        switch (themeSettings.getValue()) {
            case "pureBlack":
                this.setTheme(R.style.AppPureBlackTheme);
                break;
            case "white":
                this.setTheme(R.style.AppWhiteTheme);
                break;
            default:
                this.setTheme(R.style.AppTheme);
                break;
        }
        this.darkMode = this.settingsHandler.isFullscreen();
        ThemeApplier.applyTheme(this, this.darkMode);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_slider);
        // The BindView fields are filled only here, after setContentView; the pager setup below
        // depends on them.
        ButterKnife.bind(this);
        this.adapter = new ImageSliderAdapter(this.getSupportFragmentManager());
        this.imageViewPager.setAdapter(this.adapter);
        // Gap between pages, in pixels.
        this.imageViewPager.setPageMargin(5);
        // Runs on a fresh start only; on recreation the pager data and button listener are
        // restored in onRestoreInstanceState.
        if (savedInstanceState == null) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle == null) {
                // Without extras there are no URLs to show, so the activity closes.
                this.finish();
                return;
            }
            List<String> urls = bundle.getStringArrayList("urls");
            // getInt returns 0 when itemIndex is absent, so the pager then opens on the first
            // image.
            int itemIndex = bundle.getInt("itemIndex");
            this.sliderAttrs.imageUrls = urls;
            // The adapter and sliderAttrs share one list, so a later save carries the URLs being
            // shown.
            this.adapter.urls = this.sliderAttrs.imageUrls;
            this.adapter.notifyDataSetChanged();
            // false skips the scroll animation so the chosen image appears at once.
            this.imageViewPager.setCurrentItem(itemIndex, false);
            this.imageSliderDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    boolean writeAllowed;
                    boolean readAllowed;
                    if (ContextCompat.checkSelfPermission(ImageSliderActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
                        writeAllowed = true;
                    } else {
                        writeAllowed = false;
                    }
                    if (ContextCompat.checkSelfPermission(ImageSliderActivity.this, "android.permission.READ_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
                        readAllowed = true;
                    } else {
                        readAllowed = false;
                    }
                    // If either permission is missing, both are requested under code 106 and
                    // nothing is downloaded on this tap.
                    if (!writeAllowed || !readAllowed) {
                        ActivityCompat.requestPermissions(ImageSliderActivity.this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                106);
                    } else {
                        int currentIndex = ImageSliderActivity.this.imageViewPager.getCurrentItem();
                        // Keeps the page index inside the list: with 3 URLs, pages 0 to 2 download
                        // and a higher index shows the toast; with an empty list, size minus 1 is
                        // -1, so even page 0 shows it.
                        if (currentIndex > urls.size() - 1) {
                            Toast.makeText(ImageSliderActivity.this.getApplicationContext(),
                                    "圖片網址怪怪的...",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            String imageUrl = urls.get(currentIndex);
                            downloadImage(ImageSliderActivity.this, imageUrl);
                        }
                    }
                }
            });
        }
        // Resumes the postponed enter transition once the pager is about to draw; returning true
        // lets that frame draw.
        this.imageViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                ActivityCompat.startPostponedEnterTransition(ImageSliderActivity.this);
                return true;
            }
        });
        // The toolbar starts fully transparent; onRestoreInstanceState may make it visible again.
        this.imageSliderToolbar.setAlpha(0.0f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current page is copied in just before saving, so a recreated activity reopens on the
        // same image.
        this.sliderAttrs.currentIndex = this.imageViewPager.getCurrentItem();
        outState.putParcelable("SAVED_IMAGE_SLIDER_FRAGMENT_ATTR_BEAN", this.sliderAttrs);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On recreation, this rebuilds the pager data and button listener that onCreate skipped
        // because savedInstanceState was non-null.
        if (savedInstanceState != null) {
            this.sliderAttrs =
                    savedInstanceState.getParcelable("SAVED_IMAGE_SLIDER_FRAGMENT_ATTR_BEAN");
            if (this.sliderAttrs != null) {
                // loopImages decides toolbar visibility: true makes it fully opaque, false fully
                // transparent.
                if (this.sliderAttrs.loopImages != false) {
                    this.imageSliderToolbar.setAlpha(1.0f);
                } else {
                    this.imageSliderToolbar.setAlpha(0.0f);
                }
                // final so the listener below can capture it; downloads here read the restored
                // list, not the intent extras.
                final List<String> urls = this.sliderAttrs.imageUrls;
                this.adapter.urls = urls;
                this.adapter.notifyDataSetChanged();
                this.imageViewPager.setCurrentItem(this.sliderAttrs.currentIndex, false);
                // Same permission check and index guard as the listener set in onCreate, applied
                // to the restored list.
                this.imageSliderDownloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        boolean writeAllowed;
                        boolean readAllowed;
                        if (ContextCompat.checkSelfPermission(ImageSliderActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                                == PackageManager.PERMISSION_GRANTED) {
                            writeAllowed = true;
                        } else {
                            writeAllowed = false;
                        }
                        if (ContextCompat.checkSelfPermission(ImageSliderActivity.this, "android.permission.READ_EXTERNAL_STORAGE")
                                == PackageManager.PERMISSION_GRANTED) {
                            readAllowed = true;
                        } else {
                            readAllowed = false;
                        }
                        if (!writeAllowed || !readAllowed) {
                            ActivityCompat.requestPermissions(ImageSliderActivity.this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    106);
                        } else {
                            int currentIndex = ImageSliderActivity.this.imageViewPager.getCurrentItem();
                            if (currentIndex > urls.size() - 1) {
                                Toast.makeText(ImageSliderActivity.this.getApplicationContext(),
                                        "圖片網址怪怪的...",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String imageUrl = urls.get(currentIndex);
                                downloadImage(ImageSliderActivity.this, imageUrl);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops a running toolbar animation before the activity is torn down.
        this.cancelToolbarAnimation();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // 106 is the request code both download listeners use.
            case 106: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean writeAllowed = true;
                    boolean readAllowed = true;
                    try {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            this.databaseHelper.getUserPreferenceService().setWriteExternalPermission(true);
                        } else {
                            writeAllowed = false;
                            this.databaseHelper.getUserPreferenceService().setWriteExternalPermission(false);
                        }
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            this.databaseHelper.getUserPreferenceService().setReadExternalPermission(true);
                        } else {
                            readAllowed = false;
                            this.databaseHelper.getUserPreferenceService().setReadExternalPermission(false);
                        }
                    } catch (UnsupportedEncodingException | SQLException e) {
                        writeAllowed = false;
                        readAllowed = false;
                    }
                    // Whether or not both are granted, the method ends without starting a
                    // download, so the user taps the button again.
                    if (!writeAllowed || !readAllowed) {
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Queues one image URL with the system DownloadManager, saved as Pictures/PiTT/ plus a guessed
     * file name, with a notification that stays after it completes. An empty URL shows a toast. A
     * null url or context ends in the NullPointerException handler and is only logged.
     */
    public static void downloadImage(Context context, String url) {
        try {
            if (url.isEmpty()) {
                Toast
                        .makeText(context.getApplicationContext(), "圖片網址怪怪的...",
                                Toast.LENGTH_SHORT)
                        .show();
            } else {
                // If the downloads provider is in any of the three disabled states, a throttled
                // toast asks the user to enable it and nothing is queued.
                int flag = context.getPackageManager()
                        .getApplicationEnabledSetting("com.android.providers.downloads");
                if (flag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || flag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        || flag == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                    ToastThrottle.showThrottledToast(context.getApplicationContext(),
                            "ImageDownload.downloaderIsDisabled", "請啟用下載管理員");
                } else {
                    Uri source = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(source);
                    // The name is guessed from the URL alone, with no content disposition or mime
                    // type: a URL ending in /abc.jpg gives abc.jpg, saved as
                    // Pictures/PiTT/abc.jpg.
                    String name = URLUtil.guessFileName(url, null, null);
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_PICTURES, "PiTT/" + name);
                    // Lets the media scanner index the file so gallery apps can find it.
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                }
            }
        } catch (NullPointerException e) {
            Logger.error(e, "Get activity failed");
        } catch (IllegalStateException e) {
            Logger.error(e, "Write file failed");
        }
    }

    /**
     * Cancels toolbarAnimator only while it runs; a null or finished animator is left alone.
     */
    public final void cancelToolbarAnimation() {
        if (this.toolbarAnimator != null) {
            if (this.toolbarAnimator.isRunning()) {
                this.toolbarAnimator.cancel();
            }
        }
    }
}
