/*
 * Binder that, in its constructor, finds each of the fragment's five view fields by id in the
 * given root and assigns it with a type check, and that sets them back to null in unbind.
 * ButterKnife's findRequiredViewAsType throws if an id is missing or the view has another type, so
 * the layout must contain all five.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageSliderFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterwards marks the binding as cleared.
   */
  private ImageSliderFragment target;

  @UiThread
  public ImageSliderFragment_ViewBinding(ImageSliderFragment target, View source) {
    this.target = target;

    target.imageSliderFragmentFilter = Utils.findRequiredViewAsType(source, R.id.imageSliderFragmentFilter, "field 'imageSliderFragmentFilter'", FrameLayout.class);
    target.imageSliderMainHolder = Utils.findRequiredViewAsType(source, R.id.imageSliderMainHolder, "field 'imageSliderMainHolder'", RelativeLayout.class);
    target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.imageViewPager, "field 'imageViewPager'", ViewPager.class);
    target.imageSliderToolbar = Utils.findRequiredViewAsType(source, R.id.imageSliderToolbar, "field 'imageSliderToolbar'", RelativeLayout.class);
    target.imageSliderDownloadButton = Utils.findRequiredViewAsType(source, R.id.imageSliderDownloadButton, "field 'imageSliderDownloadButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageSliderFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are nulled, so the binder no longer references the fragment.
    this.target = null;

    target.imageSliderFragmentFilter = null;
    target.imageSliderMainHolder = null;
    target.imageViewPager = null;
    target.imageSliderToolbar = null;
    target.imageSliderDownloadButton = null;
  }
}
