/*
 * Fills twenty view fields of a PushAnalyticsPanel from an inflated layout and sets them all back
 * to null on unbind. The fields fall into four sections named condition, analytics, lottery and
 * winner: a RelativeLayout holder for each, FrameLayout filters for the last three, their buttons,
 * and two RecyclerViews. The constructor must run first, since unbind relies on the stored target.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PushAnalyticsPanel_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until the first unbind, after which it is null; unbind uses it
   * as a once-only flag.
   */
  private PushAnalyticsPanel target;

  @UiThread
  public PushAnalyticsPanel_ViewBinding(PushAnalyticsPanel target, View source) {
    this.target = target;

    target.conditionsHolder = Utils.findRequiredViewAsType(source, R.id.conditionsHolder, "field 'conditionsHolder'", RelativeLayout.class);
    target.analyticsHolder = Utils.findRequiredViewAsType(source, R.id.analyticsHolder, "field 'analyticsHolder'", RelativeLayout.class);
    target.lotteryHolder = Utils.findRequiredViewAsType(source, R.id.lotteryHolder, "field 'lotteryHolder'", RelativeLayout.class);
    target.winnerHolder = Utils.findRequiredViewAsType(source, R.id.winnerHolder, "field 'winnerHolder'", RelativeLayout.class);
    // Only the analytics, lottery and winner sections get a filter; the condition section binds
    // none.
    target.analyticsFilter = Utils.findRequiredViewAsType(source, R.id.analyticsFilter, "field 'analyticsFilter'", FrameLayout.class);
    target.lotteryFilter = Utils.findRequiredViewAsType(source, R.id.lotteryFilter, "field 'lotteryFilter'", FrameLayout.class);
    target.winnerFilter = Utils.findRequiredViewAsType(source, R.id.winnerFilter, "field 'winnerFilter'", FrameLayout.class);
    // Buttons bound per section: condition gets cancel and next, analytics gets clipboard, cancel,
    // prev and next, lottery gets cancel, prev and next, and winner gets cancel and prev.
    target.conditionCancelButton = Utils.findRequiredViewAsType(source, R.id.conditionCancelButton, "field 'conditionCancelButton'", Button.class);
    target.conditionNextButton = Utils.findRequiredViewAsType(source, R.id.conditionNextButton, "field 'conditionNextButton'", Button.class);
    target.analyticsClipBoardButton = Utils.findRequiredViewAsType(source, R.id.analyticsClipBoardButton, "field 'analyticsClipBoardButton'", Button.class);
    target.analyticsCancelButton = Utils.findRequiredViewAsType(source, R.id.analyticsCancelButton, "field 'analyticsCancelButton'", Button.class);
    target.analyticsPrevButton = Utils.findRequiredViewAsType(source, R.id.analyticsPrevButton, "field 'analyticsPrevButton'", Button.class);
    target.analyticsNextButton = Utils.findRequiredViewAsType(source, R.id.analyticsNextButton, "field 'analyticsNextButton'", Button.class);
    target.lotteryCancelButton = Utils.findRequiredViewAsType(source, R.id.lotteryCancelButton, "field 'lotteryCancelButton'", Button.class);
    target.lotteryPrevButton = Utils.findRequiredViewAsType(source, R.id.lotteryPrevButton, "field 'lotteryPrevButton'", Button.class);
    target.lotteryNextButton = Utils.findRequiredViewAsType(source, R.id.lotteryNextButton, "field 'lotteryNextButton'", Button.class);
    target.winnerCancelButton = Utils.findRequiredViewAsType(source, R.id.winnerCancelButton, "field 'winnerCancelButton'", Button.class);
    target.winnerPrevButton = Utils.findRequiredViewAsType(source, R.id.winnerPrevButton, "field 'winnerPrevButton'", Button.class);
    // Only the condition and analytics sections get a RecyclerView here.
    target.conditionRecyclerView = Utils.findRequiredViewAsType(source, R.id.conditionRecyclerView, "field 'conditionRecyclerView'", RecyclerView.class);
    target.analyticsRecyclerView = Utils.findRequiredViewAsType(source, R.id.analyticsRecyclerView, "field 'analyticsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its views can still be
    // nulled afterwards. Once cleared, a second call reaches the throw instead.
    PushAnalyticsPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the panel's references to the layout's views. Any panel code that
    // reads these fields after unbind gets null.
    target.conditionsHolder = null;
    target.analyticsHolder = null;
    target.lotteryHolder = null;
    target.winnerHolder = null;
    target.analyticsFilter = null;
    target.lotteryFilter = null;
    target.winnerFilter = null;
    target.conditionCancelButton = null;
    target.conditionNextButton = null;
    target.analyticsClipBoardButton = null;
    target.analyticsCancelButton = null;
    target.analyticsPrevButton = null;
    target.analyticsNextButton = null;
    target.lotteryCancelButton = null;
    target.lotteryPrevButton = null;
    target.lotteryNextButton = null;
    target.winnerCancelButton = null;
    target.winnerPrevButton = null;
    target.conditionRecyclerView = null;
    target.analyticsRecyclerView = null;
  }
}
