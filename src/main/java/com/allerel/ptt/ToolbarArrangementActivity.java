/*
 * Lets the user reorder toolbar buttons by dragging and mark which ones stay in the main bar, then
 * returns the arrangement to the caller as an activity result. The caller's main and sub button
 * lists arrive as intent extras and are joined into one list, main entries checked first. That
 * list goes to ToolbarArrangementRecyclerAdapter, and drag moves and check toggles change it and
 * set rearrangementNeeded. checkAndSetResult validates the number of checked buttons and packs the
 * list, tag, flag and target into the result; both back presses and item taps go through it. The
 * list, target and flag survive recreation through the saved-state bundle.
 */
package com.allerel.ptt;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.view.toolbar.ToolbarButton;

import java.util.ArrayList;
import java.util.Collections;

public class ToolbarArrangementActivity extends BaseThemeActivity {
  @BindView(R.id.pullToRefreshToolbarArrangementRecycler) SwipeRefreshLayout pullToRefreshToolbarArrangementRecycler;
  @BindView(R.id.toolbarArrangementRecyclerView) RecyclerView toolbarArrangementRecyclerView;

  private LinearLayoutManager mLayoutManager;
  private ToolbarArrangementRecyclerAdapter adapter;
  /**
   * Value supplied by the caller and passed back unchanged in the result; it is null if the intent
   * lacks it.
   */
  String target = "";
  /**
   * Becomes true after any drag move, or after any check change that differs from the stored
   * state; nothing here sets it back to false except restoring saved state.
   */
  boolean rearrangementNeeded = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_toolbar_arrangement);
    ButterKnife.bind(this);

    ArrayList<ToolbarButton> dataSet = new ArrayList<>();
    // On recreation the list starts empty here and is filled by onRestoreInstanceState, which runs
    // after onCreate.
    if (savedInstanceState == null) {
      ArrayList<ToolbarButton> mainBtn = null;
      ArrayList<ToolbarButton> subBtn  = null;

      final Intent intent = getIntent();
      if (intent != null) {
        target = intent.getStringExtra("target");
        mainBtn = intent.getParcelableArrayListExtra("main");
        subBtn  = intent.getParcelableArrayListExtra("sub");
      }

      // Without both lists there is nothing to arrange, so the activity closes with no result set.
      if (mainBtn == null || subBtn == null) {
        finish();
        return;
      }

      for (ToolbarButton m: mainBtn) { m.selected = true; }
      for (ToolbarButton s: subBtn)  { s.selected = false; }

      dataSet.addAll(mainBtn);
      dataSet.addAll(subBtn);
    }

    adapter = new ToolbarArrangementRecyclerAdapter(dataSet, themeSetting == Theme.white, new ToolbarArrangementRecyclerAdapter.ItemHolder.ItemClickListener() {
      @Override public final void onItemClick(final int position) {
        final ToolbarButton toolbarButton = adapter.getItem(position);
        // Taps on the button with id 4 do nothing. Any other tap validates and sets the result
        // with the button id as tag, and closes only when the count is valid.
        if (toolbarButton.id == 4) return;
        if (!checkAndSetResult(toolbarButton.id)) return;
        finish();
      }
    }, new ToolbarArrangementRecyclerAdapter.ItemHolder.ItemCheckListener() {
      @Override public final void onItemChecked(final boolean isCheck, final int position) {
        final ToolbarButton toolbarButton = adapter.getItem(position);
        // The comparison uses the stored state before it is overwritten, so checking a box and
        // unchecking it again still leaves the flag true.
        if (isCheck != toolbarButton.selected) rearrangementNeeded = true;

        toolbarButton.selected = isCheck;
      }
    });

    pullToRefreshToolbarArrangementRecycler.setEnabled(false);

    mLayoutManager = new LinearLayoutManager(this);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    toolbarArrangementRecyclerView.setLayoutManager(mLayoutManager);
    toolbarArrangementRecyclerView.setAdapter(adapter);
    toolbarArrangementRecyclerView.setItemAnimator(new DefaultItemAnimator());

    ItemTouchHelper.Callback itemTouchHelperCallback = new ItemTouchHelper.Callback() {
      @Override
      public final boolean isItemViewSwipeEnabled() { return false; }

      @Override
      public final int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
      }

      @Override
      public final boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder srcHolder, final RecyclerView.ViewHolder dstHolder) {
        final int fromPosition = srcHolder.getAdapterPosition();
        final int toPosition = dstHolder.getAdapterPosition();
        // move the item step by step so the order of the others is kept
        if (fromPosition < toPosition) {
          // Example: moving from 1 to 3 swaps 1 with 2, then 2 with 3, so [A,B,C,D] becomes
          // [A,C,D,B].
          for (int i = fromPosition; i < toPosition; i++) {
            Collections.swap(adapter.buttons, i, i + 1);
          }
        } else {
          for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(adapter.buttons, i, i - 1);
          }
        }
        // A single move notification matches the one-item shift the swaps above produce.
        adapter.notifyItemMoved(fromPosition, toPosition);
        rearrangementNeeded = true;
        return true;
      }

      @Override
      public final void onSwiped(final RecyclerView.ViewHolder holder, final int direction) {}
    };

    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
    itemTouchHelper.attachToRecyclerView(toolbarArrangementRecyclerView);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    outState.putString("SAVED_TARGET", target);
    outState.putBoolean("SAVED_REARRANGEMENT_NEEDED", rearrangementNeeded);
    outState.putParcelableArrayList("SAVED_DATA_SET", adapter.buttons);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    target = savedInstanceState.getString("SAVED_TARGET");
    rearrangementNeeded = savedInstanceState.getBoolean("SAVED_REARRANGEMENT_NEEDED", false);
    // Replaces the empty list created in onCreate with the saved one and redraws all rows.
    adapter.buttons = savedInstanceState.getParcelableArrayList("SAVED_DATA_SET");
    adapter.notifyDataSetChanged();
  }

  @Override
  final boolean shouldInterceptBack() {
    // Back goes through the same validation with tag 0, and an invalid count blocks leaving the
    // screen.
    boolean interceptBack = !checkAndSetResult(0);
    return interceptBack;
  }

  @Override
  public void onBackPressed() {
    if ( ! shouldInterceptBack()) finish();
  }

  /**
   * Counts selected buttons; more than seven, or none, shows a throttled toast and returns false
   * with no result set.
   */
  private boolean checkAndSetResult(final int requestCode) {
    int mainButtonCount = 0;
    // Counts only checked entries; unchecked ones still go into the result list in their current
    // order.
    for (final ToolbarButton btn : adapter.buttons) if (btn.selected) mainButtonCount++;

    if (mainButtonCount > 7) {
      ToastThrottle.showThrottledToast(this, "ToolbarArrangementActivity.handleBackPressed.invalidMainButtonCount7", "最多只能設定七個常駐按鈕");
      return false;
    }

    if (mainButtonCount == 0) {
      ToastThrottle.showThrottledToast(this, "ToolbarArrangementActivity.handleBackPressed.invalidMainButtonCount0", "至少需設定一個常駐按鈕");
      return false;
    }

    Intent resultData = new Intent();
    resultData.putExtra("buttons", adapter.buttons);
    // The tag is 0 for back navigation, or the tapped button's id.
    resultData.putExtra("tag", requestCode);
    resultData.putExtra("needRearrangement", rearrangementNeeded);
    resultData.putExtra("target", target);
    setResult(RESULT_OK, resultData);
    return true;
  }
}
