/*
 * Connects a LotteryPanel to the views of an inflated layout and later disconnects them. The
 * constructor looks up each view in source by its resource id and writes it into the panel field
 * of the same name. unbind clears those same fields and drops the stored panel. The two calls pair
 * one to one: a second unbind on the same binding throws, and the fields stay null after unbind
 * until a new binding fills them.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class LotteryPanel_ViewBinding implements Unbinder {
  /**
   * The panel being bound. The constructor sets it and unbind nulls it, which is how unbind
   * detects that it has already run.
   */
  private LotteryPanel target;

  /**
   * Must run on the UI thread. Every lookup is required, so if source lacks one of these ids, or a
   * view has a different type, ButterKnife's Utils throws. The panel is then left with only the
   * fields assigned before the failing line.
   */
  @UiThread
  public LotteryPanel_ViewBinding(LotteryPanel target, View source) {
    this.target = target;

    target.lotteryProgressBar = Utils.findRequiredViewAsType(source, R.id.lotteryProgressBar, "field 'lotteryProgressBar'", ProgressBar.class);
    target.lotteryStatus = Utils.findRequiredViewAsType(source, R.id.lotteryStatus, "field 'lotteryStatus'", TextView.class);
    target.lotteryPanelScrollView = Utils.findRequiredViewAsType(source, R.id.lotteryPanelScrollView, "field 'lotteryPanelScrollView'", ScrollView.class);
    target.lotteryRulesContent = Utils.findRequiredViewAsType(source, R.id.lotteryRulesContent, "field 'lotteryRulesContent'", TextView.class);
    target.lotteryRulesSubContent = Utils.findRequiredViewAsType(source, R.id.lotteryRulesSubContent, "field 'lotteryRulesSubContent'", TextView.class);
    target.lotteryTotal = Utils.findRequiredViewAsType(source, R.id.lotteryTotal, "field 'lotteryTotal'", TextView.class);
    target.lotteryPrice = Utils.findRequiredViewAsType(source, R.id.lotteryPrice, "field 'lotteryPrice'", TextView.class);
    target.lotteryOwnCoins = Utils.findRequiredViewAsType(source, R.id.lotteryOwnCoins, "field 'lotteryOwnCoins'", TextView.class);
    target.lotteryCancelButton = Utils.findRequiredViewAsType(source, R.id.lotteryCancelButton, "field 'lotteryCancelButton'", LinearLayout.class);
    target.lotteryOKButton = Utils.findRequiredViewAsType(source, R.id.lotteryOKButton, "field 'lotteryOKButton'", LinearLayout.class);
    // The eight option holders are separate fields numbered 1 to 8, one per layout id. Adding a
    // ninth needs a new id, a field, a line here and a matching line in unbind.
    target.lotteryOptionsItemHolder1 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder1, "field 'lotteryOptionsItemHolder1'", FrameLayout.class);
    target.lotteryOptionsItemHolder2 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder2, "field 'lotteryOptionsItemHolder2'", FrameLayout.class);
    target.lotteryOptionsItemHolder3 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder3, "field 'lotteryOptionsItemHolder3'", FrameLayout.class);
    target.lotteryOptionsItemHolder4 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder4, "field 'lotteryOptionsItemHolder4'", FrameLayout.class);
    target.lotteryOptionsItemHolder5 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder5, "field 'lotteryOptionsItemHolder5'", FrameLayout.class);
    target.lotteryOptionsItemHolder6 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder6, "field 'lotteryOptionsItemHolder6'", FrameLayout.class);
    target.lotteryOptionsItemHolder7 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder7, "field 'lotteryOptionsItemHolder7'", FrameLayout.class);
    target.lotteryOptionsItemHolder8 = Utils.findRequiredViewAsType(source, R.id.lotteryOptionsItemHolder8, "field 'lotteryOptionsItemHolder8'", FrameLayout.class);
    target.lotteryPanelBlocker = Utils.findRequiredViewAsType(source, R.id.lotteryPanelBlocker, "field 'lotteryPanelBlocker'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryPanel target = this.target;
    // A null target means unbind already ran, so a repeated call fails with an exception instead
    // of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer refers to the panel once unbind returns.
    this.target = null;

    // Releases every view reference taken by the constructor; the list matches the constructor
    // field for field.
    target.lotteryProgressBar = null;
    target.lotteryStatus = null;
    target.lotteryPanelScrollView = null;
    target.lotteryRulesContent = null;
    target.lotteryRulesSubContent = null;
    target.lotteryTotal = null;
    target.lotteryPrice = null;
    target.lotteryOwnCoins = null;
    target.lotteryCancelButton = null;
    target.lotteryOKButton = null;
    target.lotteryOptionsItemHolder1 = null;
    target.lotteryOptionsItemHolder2 = null;
    target.lotteryOptionsItemHolder3 = null;
    target.lotteryOptionsItemHolder4 = null;
    target.lotteryOptionsItemHolder5 = null;
    target.lotteryOptionsItemHolder6 = null;
    target.lotteryOptionsItemHolder7 = null;
    target.lotteryOptionsItemHolder8 = null;
    target.lotteryPanelBlocker = null;
  }
}
