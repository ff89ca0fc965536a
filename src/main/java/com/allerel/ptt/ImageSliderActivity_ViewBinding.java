/*
 * Assigns an ImageSliderActivity's pager, toolbar and download button fields from a given view,
 * and clears them in unbind. Each lookup requires the view to exist with the expected type. unbind
 * releases the held activity first, so it can run only once per binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageSliderActivity_ViewBinding implements Unbinder {
  private ImageSliderActivity target;

  @UiThread
  public ImageSliderActivity_ViewBinding(ImageSliderActivity target, View source) {
    this.target = target;

    target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.imageViewPager, "field 'imageViewPager'", ViewPager.class);
    target.imageSliderToolbar = Utils.findRequiredViewAsType(source, R.id.imageSliderToolbar, "field 'imageSliderToolbar'", RelativeLayout.class);
    target.imageSliderDownloadButton = Utils.findRequiredViewAsType(source, R.id.imageSliderDownloadButton, "field 'imageSliderDownloadButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageSliderActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewPager = null;
    target.imageSliderToolbar = null;
    target.imageSliderDownloadButton = null;
  }
}
