/*
 * Binder for the page fragment: the constructor assigns the BigImageView found by id in the root,
 * throwing if it is missing or of another type, and unbind nulls it. A second unbind throws
 * because target is already null.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.piasy.biv.view.BigImageView;

public class ImageSliderViewFragment_ViewBinding implements Unbinder {
  private ImageSliderViewFragment target;

  @UiThread
  public ImageSliderViewFragment_ViewBinding(ImageSliderViewFragment target, View source) {
    this.target = target;

    target.imageSliderImageView = Utils.findRequiredViewAsType(source, R.id.imageSliderImageView, "field 'imageSliderImageView'", BigImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageSliderViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageSliderImageView = null;
  }
}
