/*
 * Binds the views of an inflated WaterFragment layout to the fragment's fields, and later clears
 * them. The constructor looks up each ID in the source view and casts the result to the field's
 * type. Utils.findRequiredViewAsType throws, naming the field, if a view is missing or has the
 * wrong type. unbind clears all eight fields and may be called only once; a second call throws
 * because the stored target is already null.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.ImeEditText;

public class WaterFragment_ViewBinding implements Unbinder {
  private WaterFragment target;

  @UiThread
  public WaterFragment_ViewBinding(WaterFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pullToRefreshWaterRecycler, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.waterRecyclerView = Utils.findRequiredViewAsType(source, R.id.waterRecyclerView, "field 'waterRecyclerView'", RecyclerView.class);
    target.inputHolder = Utils.findRequiredViewAsType(source, R.id.inputHolder, "field 'inputHolder'", RelativeLayout.class);
    target.waterMessage = Utils.findRequiredViewAsType(source, R.id.waterMessage, "field 'waterMessage'", TextView.class);
    target.messageEditor = Utils.findRequiredViewAsType(source, R.id.messageEditor, "field 'messageEditor'", ImeEditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", ImageButton.class);
    target.exceedsWords = Utils.findRequiredViewAsType(source, R.id.exceedsWords, "field 'exceedsWords'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind call hits the null check and
    // fails instead of silently repeating.
    this.target = null;

    // Nulling each field stops the fragment from holding views from a layout that has been
    // destroyed.
    target.swipeRefreshLayout = null;
    target.waterRecyclerView = null;
    target.inputHolder = null;
    target.waterMessage = null;
    target.messageEditor = null;
    target.sendButton = null;
    target.exceedsWords = null;
    target.dynamicActionBarHolder = null;
  }
}
