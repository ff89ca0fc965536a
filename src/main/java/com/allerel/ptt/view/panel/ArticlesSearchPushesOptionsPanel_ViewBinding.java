/*
 * Binds the push-options panel to its inflated views. The constructor looks up the status text,
 * progress bar and list by id as required views of a fixed type. unbind clears the target link,
 * nulls those three fields, and throws IllegalStateException if called a second time.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ArticlesSearchPushesOptionsPanel_ViewBinding implements Unbinder {
  private ArticlesSearchPushesOptionsPanel target;

  /**
   * Runs on the UI thread; source serves only for the lookups and is not stored.
   */
  @UiThread
  public ArticlesSearchPushesOptionsPanel_ViewBinding(ArticlesSearchPushesOptionsPanel target,
      View source) {
    this.target = target;

    target.searchPushesStatus = Utils.findRequiredViewAsType(source, R.id.searchPushesStatus, "field 'searchPushesStatus'", TextView.class);
    target.searchPushesProgressBar = Utils.findRequiredViewAsType(source, R.id.searchPushesProgressBar, "field 'searchPushesProgressBar'", ProgressBar.class);
    target.searchPushesRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchPushesRecyclerView, "field 'searchPushesRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesSearchPushesOptionsPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchPushesStatus = null;
    target.searchPushesProgressBar = null;
    target.searchPushesRecyclerView = null;
  }
}
