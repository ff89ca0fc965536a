/*
 * One slider page that shows a single image url in a BigImageView and toggles the host activity's
 * toolbar on tap. newInstance puts the url in a plain field, and the url is also written to saved
 * state so a recreated instance can recover it. Both static listeners hold weak references so that
 * pending loads do not keep the fragment or view alive. onSuccess attaches the event listener that
 * sets double-tap zoom once the full image has loaded.
 */
package com.allerel.ptt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.BigImageView;
import com.allerel.ptt.view.custom.ProgressIndicatorFactory;
import com.allerel.ptt.view.custom.RingDrawable;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageSliderViewFragment extends Fragment {

    @BindView(R.id.imageSliderImageView)
    BigImageView imageSliderImageView;

    /**
     * Set only by newInstance, not through the arguments, so an instance the system recreates
     * starts with "" and relies on the saved "RS_IMAGE_URL".
     */
    private String imageUrl = "";

    public static ImageSliderViewFragment newInstance(int position, String url) {
        Bundle args = new Bundle();
        args.putInt("IMAGE_SLIDER_VIEW_PAGE", position);

        ImageSliderViewFragment fragment = new ImageSliderViewFragment();
        fragment.setArguments(args);
        fragment.imageUrl = url;
        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_slider_item, container, false);
        ButterKnife.bind(this, rootView);

        if (savedInstanceState != null) {
            savedInstanceState.getString("RS_IMAGE_URL");
            // A url that is already set is kept; the saved value only fills an empty field.
            if (imageUrl.isEmpty()) {
                imageUrl = savedInstanceState.getString("RS_IMAGE_URL");
            }
        }

        imageSliderImageView.setProgressIndicator(new ProgressIndicatorFactory());
        imageSliderImageView.setImageViewFactory(new com.github.piasy.biv.view.FrescoImageViewFactory());
        imageSliderImageView.setInitScaleType(3);
        // A RingDrawable is shown, centered with FIT_CENTER, when loading fails.
        imageSliderImageView.setFailureImage(new RingDrawable());
        imageSliderImageView.setFailureImageInitScaleType(ImageView.ScaleType.FIT_CENTER);
        imageSliderImageView.showImage(Uri.parse(imageUrl));

        // Tapping the image toggles the toolbar of the hosting activity
        imageSliderImageView.setOnClickListener(v -> {
            // Clicks arriving while getActivity() returns null are ignored.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            // The cast assumes the host is ImageSliderActivity; any other host throws
            // ClassCastException here.
            ImageSliderActivity imageSliderActivity = (ImageSliderActivity) activity;
            // loopImages acts as the toolbar-visible flag: when true, the toolbar fades to 0 and
            // the flag becomes false, and otherwise it fades to 1 and the flag becomes true.
            if (imageSliderActivity.sliderAttrs.loopImages) {
                imageSliderActivity.sliderAttrs.loopImages = false;
                // Stops any running toolbar animation first, so two animators never fight over the
                // alpha.
                imageSliderActivity.cancelToolbarAnimation();

                ObjectAnimator FadeOut = ObjectAnimator.ofFloat(imageSliderActivity.imageSliderToolbar, "alpha", 0f);

                // Stored on the activity so that the next tap's cancelToolbarAnimation can reach
                // it.
                imageSliderActivity.toolbarAnimator = new AnimatorSet();
                imageSliderActivity.toolbarAnimator.setInterpolator(new DecelerateInterpolator());
                imageSliderActivity.toolbarAnimator.playTogether(
                        FadeOut);
                imageSliderActivity.toolbarAnimator.setDuration(300);
                imageSliderActivity.toolbarAnimator.start();
            } else {
                imageSliderActivity.sliderAttrs.loopImages = true;
                imageSliderActivity.cancelToolbarAnimation();

                ObjectAnimator FadeIn = ObjectAnimator.ofFloat(imageSliderActivity.imageSliderToolbar, "alpha", 1f);

                imageSliderActivity.toolbarAnimator = new AnimatorSet();
                imageSliderActivity.toolbarAnimator.setInterpolator(new DecelerateInterpolator());
                imageSliderActivity.toolbarAnimator.playTogether(
                        FadeIn);
                imageSliderActivity.toolbarAnimator.setDuration(300);
                imageSliderActivity.toolbarAnimator.start();
            }
        });

        // The callback keeps only a weak reference to this fragment.
        imageSliderImageView.setImageLoaderCallback(new ImageLoadListener(this));

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        outState.putString("RS_IMAGE_URL", imageUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Of the loader callbacks, only onSuccess does any work; the weak reference keeps the loader
     * from holding a destroyed fragment.
     */
    static final class ImageLoadListener implements com.github.piasy.biv.loader.ImageLoader.Callback {

        protected WeakReference<ImageSliderViewFragment> fragmentRef;

        ImageLoadListener(ImageSliderViewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(File image) {
            // If the fragment has already been collected, the result is ignored.
            ImageSliderViewFragment imageSliderViewFragment = fragmentRef.get();
            if (imageSliderViewFragment == null) {
                return;
            }

            // If no subsampling view is exposed, the zoom settings are skipped.
            SubsamplingScaleImageView ssiv = imageSliderViewFragment.imageSliderImageView.getSSIV();
            if (ssiv == null) {
                return;
            }

            // Sets the minimum display density to 80 dpi, which limits how far the image can be
            // zoomed in.
            ssiv.setMinimumDpi(80);
            // The double-tap settings are applied later, in onImageLoaded, once the full image is
            // ready.
            ssiv.setOnImageEventListener(new SsivEventListener(ssiv));
        }

        @Override
        public void onCacheHit(int imageType, File image) {

        }

        @Override
        public void onCacheMiss(int imageType, File image) {

        }

        @Override
        public void onFail(Exception error) {

        }

        @Override
        public void onProgress(int progress) {

        }
    }

    static final class SsivEventListener implements SubsamplingScaleImageView.OnImageEventListener {

        protected WeakReference<SubsamplingScaleImageView> viewRef;

        SsivEventListener(SubsamplingScaleImageView ssiv) {
            this.viewRef = new WeakReference<>(ssiv);
        }

        @Override
        public void onReady() {

        }

        @Override
        public void onImageLoaded() {
            SubsamplingScaleImageView ssiv = viewRef.get();
            if (ssiv == null) {
                return;
            }

            // Double-tap zooms to the 80 dpi scale over 300 ms, and quick-scale (double-tap then
            // drag) is turned off.
            ssiv.setDoubleTapZoomDpi(80);
            ssiv.setDoubleTapZoomDuration(300);
            ssiv.setDoubleTapZoomStyle(1);
            ssiv.setQuickScaleEnabled(false);
        }

        @Override
        public void onPreviewLoadError(Exception e) {

        }

        @Override
        public void onImageLoadError(Exception e) {

        }

        @Override
        public void onTileLoadError(Exception e) {

        }

        @Override
        public void onPreviewReleased() {

        }
    }
}
