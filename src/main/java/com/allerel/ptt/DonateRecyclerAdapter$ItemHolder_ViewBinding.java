/*
 * Connects the view fields of a donate list row holder to widgets inside the row's inflated layout
 * and later detaches them. The constructor looks up each widget by resource id within the source
 * view and stores it on the holder. unbind nulls those same nine fields and drops the holder
 * reference, so one binding can be unbound only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DonateRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null state is how a repeated unbind is
   * detected.
   */
  private DonateRecyclerAdapter.ItemHolder target;

  @UiThread
  public DonateRecyclerAdapter$ItemHolder_ViewBinding(DonateRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: an id absent from source, or a widget of another class, ends
    // construction with an exception whose message names the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.resetButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'resetButton'", Button.class);
    target.verifyButton = Utils.findRequiredViewAsType(source, R.id.verifyButton, "field 'verifyButton'", Button.class);
    target.donateButton = Utils.findRequiredViewAsType(source, R.id.donateButton, "field 'donateButton'", Button.class);
    target.rewardedIcon = Utils.findRequiredViewAsType(source, R.id.rewardedIcon, "field 'rewardedIcon'", ImageView.class);
    target.notRewardedText = Utils.findRequiredViewAsType(source, R.id.notRewardedText, "field 'notRewardedText'", TextView.class);
    target.subsRibbon = Utils.findRequiredViewAsType(source, R.id.subsRibbon, "field 'subsRibbon'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateRecyclerAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.price = null;
    target.description = null;
    target.resetButton = null;
    target.verifyButton = null;
    target.donateButton = null;
    target.rewardedIcon = null;
    target.notRewardedText = null;
    target.subsRibbon = null;
  }
}
