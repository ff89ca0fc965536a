/*
 * Shows a pager of image pages and restores its page list, current page and toolbar visibility
 * from a parcelable bean kept in instance state. A fresh fragment with no saved state starts with
 * the whole view hidden. The adapter is built once in onCreate, while onCreateView binds the
 * views, attaches the adapter and runs the restore. Only a bean with autoPlay set refills the
 * pages, restores the position and wires the download button. onSaveInstanceState writes the
 * current page into the bean before saving it, and onDestroyView cancels any running show or hide
 * animator.
 */
package com.allerel.ptt;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.bundle.ImageSliderFragmentAttrBean;
import com.allerel.ptt.model.handler.ToastThrottle;

import java.util.List;

import com.allerel.ptt.model.logging.Logger;

public class ImageSliderFragment extends Fragment {

    @BindView(R.id.imageViewPager)
    ViewPager imageViewPager;
    @BindView(R.id.imageSliderToolbar)
    RelativeLayout imageSliderToolbar;
    @BindView(R.id.imageSliderDownloadButton)
    ImageButton imageSliderDownloadButton;
    @BindView(R.id.imageSliderFragmentFilter)
    FrameLayout imageSliderFragmentFilter;
    @BindView(R.id.imageSliderMainHolder)
    RelativeLayout imageSliderMainHolder;

    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its url list survive
     * when the view is destroyed and rebuilt while the fragment lives.
     */
    private ImageSliderAdapter pagerAdapter;
    /**
     * Holds the page urls, the current index and the autoPlay and loopImages flags; it is only
     * read from saved state here, so it is null on a fresh fragment.
     */
    private ImageSliderFragmentAttrBean attrBean;
    private View rootView;

    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    /**
     * Combined with attrBean at the end of onCreateView to decide whether the view starts hidden.
     */
    private boolean contentReady = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages are managed by the child fragment manager, so page fragments follow this
        // fragment's lifecycle.
        pagerAdapter = new ImageSliderAdapter(getChildFragmentManager());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final @Nullable ViewGroup container,
                             final @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_slider_fragment, container, false);
        // Must run before any @BindView field below is used, or those fields are still null.
        ButterKnife.bind(ImageSliderFragment.this, rootView);

        imageViewPager.setAdapter(pagerAdapter);
        // The gap between pages is 5 raw pixels, not dp.
        imageViewPager.setPageMargin((int) (5));

        if (savedInstanceState != null) {
            // Uses the same key that onSaveInstanceState writes; if the keys differ, this silently
            // returns null.
            attrBean = savedInstanceState.getParcelable("SAVED_IMAGE_SLIDER_FRAGMENT_ATTR_BEAN");
            if (attrBean == null) {
                // The flag is set, but attrBean stays null, so the final check still hides the
                // view.
                contentReady = true;
            } else {
                if (attrBean.autoPlay) {
                    // loopImages decides whether the restored toolbar is fully visible (1) or
                    // transparent (0); tapping a page flips the same flag.
                    if (attrBean.loopImages)
                        imageSliderToolbar.setAlpha(1f);
                    else
                        imageSliderToolbar.setAlpha(0f);

                    List<String> imageUrls = attrBean.imageUrls;
                    // The adapter gets the bean's own list object, so the pager and the download
                    // handler below read the same urls.
                    pagerAdapter.urls = imageUrls;
                    pagerAdapter.notifyDataSetChanged();

                    // Passing false jumps straight to the saved page without a scroll animation.
                    imageViewPager.setCurrentItem(attrBean.currentIndex, false);

                    // Each tap first checks storage permissions, then the page index and url, then
                    // whether the system download provider is enabled, and only then queues a
                    // DownloadManager request.
                    imageSliderDownloadButton.setOnClickListener(v -> {

                        boolean writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                        boolean readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                                .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                        // Storage access is required before the download can be queued
                        if (!writePermission || !readPermission) {
                            // If either permission is missing, both are requested with code 106
                            // and this tap queues nothing, so a download needs another tap once
                            // access is granted.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                    },
                                    106);
                        } else {
                            int itemIndex = imageViewPager.getCurrentItem();

                            // Guards a pager position past the end of the list; for example, with
                            // 3 urls and item 3, 3 > 2 and the toast is shown.
                            if (itemIndex > imageUrls.size() - 1) {
                                Toast.makeText(v.getContext(), "圖片網址怪怪的...", Toast.LENGTH_SHORT).show();
                            } else {
                                String url = imageUrls.get(itemIndex);
                                // NullPointerException covers getActivity() returning null once
                                // detached, and IllegalStateException is what
                                // setDestinationInExternalPublicDir throws when the target
                                // directory cannot be used; both are logged, not rethrown.
                                try {
                                    if (url.isEmpty()) {
                                        Toast.makeText(getActivity(), "圖片網址怪怪的...", Toast.LENGTH_SHORT).show();
                                    } else {
                                        int setting = getActivity().getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
                                        // Each of the three disabled states means DownloadManager
                                        // cannot run, so the user is asked to enable it instead.
                                        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || setting ==
                                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                                            ToastThrottle.showThrottledToast(getActivity(), "ImageDownload.downloaderIsDisabled", "請啟用下載管理員");
                                        } else {
                                            Uri uri = Uri.parse(url);
                                            DownloadManager.Request request = new DownloadManager.Request(uri);
                                            // The name comes from the url alone, with no content
                                            // disposition or mime type; for example, a url ending
                                            // in "/abc.jpg" gives "abc.jpg".
                                            String filename = URLUtil.guessFileName(url, null, null);
                                            request.setDestinationInExternalPublicDir(
                                                    Environment.DIRECTORY_PICTURES + "/PiTT/",
                                                    filename);
                                            // The file is saved under Pictures/PiTT/ in public
                                            // external storage, and the media scanner is allowed
                                            // to index it.
                                            request.allowScanningByMediaScanner();
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                            ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    Logger.log(e, "Get activity failed");
                                } catch (IllegalStateException e) {
                                    Logger.log(e, "Write file failed");
                                }
                            }
                        }
                    });

                    contentReady = true;
                } else {
                    // This clears the bean's list in place and hands it to the adapter, which
                    // empties the pager; removeAllViews then drops any page views that are already
                    // attached.
                    attrBean.imageUrls.clear();
                    pagerAdapter.urls = attrBean.imageUrls;
                    pagerAdapter.notifyDataSetChanged();
                    imageViewPager.removeAllViews();
                }
            }
        }

        // The view stays hidden unless an autoPlay bean was restored, which covers a fresh start,
        // a saved null bean and a bean without autoPlay.
        if (!contentReady || attrBean == null || !attrBean.autoPlay) {
            rootView.setVisibility(View.GONE);
            // These are the hidden starting values: the holder is transparent and shifted 30 px to
            // the right, and the filter and toolbar are transparent.
            imageSliderMainHolder.setAlpha(0f);
            imageSliderMainHolder.setX(30);

            imageSliderFragmentFilter.setAlpha(0f);
            imageSliderToolbar.setAlpha(0f);
        }

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        if (attrBean != null) {
            // Records the page so the restore lands on it again; a null bean is saved as null,
            // which is the case handled at the start of the restore.
            attrBean.currentIndex = imageViewPager.getCurrentItem();
        }
        outState.putParcelable("SAVED_IMAGE_SLIDER_FRAGMENT_ATTR_BEAN", attrBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroyView() {
        // Cancels animators that are still running so they stop animating views that are being
        // torn down.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        super.onDestroyView();
    }
}
