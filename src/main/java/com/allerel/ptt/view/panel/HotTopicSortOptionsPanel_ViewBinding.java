/*
 * Binds the four view fields of a HotTopicSortOptionsPanel to views in its inflated layout, and
 * clears them. The constructor looks up each required view by id and casts it to FrameLayout or
 * RadioButton. unbind nulls every field and forgets the panel, so one binding releases its views
 * only once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class HotTopicSortOptionsPanel_ViewBinding implements Unbinder {
  private HotTopicSortOptionsPanel target;

  @UiThread
  public HotTopicSortOptionsPanel_ViewBinding(HotTopicSortOptionsPanel target, View source) {
    this.target = target;

    // A missing id or a wrong widget type fails here with an error naming the quoted field.
    target.orderByScoreButton = Utils.findRequiredViewAsType(source, R.id.orderByScoreButton, "field 'orderByScoreButton'", FrameLayout.class);
    target.orderByDateButton = Utils.findRequiredViewAsType(source, R.id.orderByDateButton, "field 'orderByDateButton'", FrameLayout.class);
    target.orderByScoreRadioButton = Utils.findRequiredViewAsType(source, R.id.orderByScoreRadioButton, "field 'orderByScoreRadioButton'", RadioButton.class);
    target.orderByDateRadioButton = Utils.findRequiredViewAsType(source, R.id.orderByDateRadioButton, "field 'orderByDateRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotTopicSortOptionsPanel target = this.target;
    // A repeated unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderByScoreButton = null;
    target.orderByDateButton = null;
    target.orderByScoreRadioButton = null;
    target.orderByDateRadioButton = null;
  }
}
