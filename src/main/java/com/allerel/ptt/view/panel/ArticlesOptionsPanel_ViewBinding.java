/*
 * Binds ArticlesOptionsPanel's recycler, progress bar, status text and cancel button from an
 * inflated layout, and nulls them on unbind. The constructor is marked to run on the UI thread and
 * is invoked through ButterKnife.bind. Each instance can be unbound only once.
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

public class ArticlesOptionsPanel_ViewBinding implements Unbinder {
  private ArticlesOptionsPanel target;

  @UiThread
  public ArticlesOptionsPanel_ViewBinding(ArticlesOptionsPanel target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has a different type, and the error
    // message names the field.
    target.articleItemOptionsRecycler = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsRecycler, "field 'articleItemOptionsRecycler'", RecyclerView.class);
    target.articleItemOptionsProgressBar = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsProgressBar, "field 'articleItemOptionsProgressBar'", ProgressBar.class);
    target.articleItemOptionsStatus = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsStatus, "field 'articleItemOptionsStatus'", TextView.class);
    target.articleItemOptionsCancelButton = Utils.findRequiredViewAsType(source, R.id.articleItemOptionsCancelButton, "field 'articleItemOptionsCancelButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlesOptionsPanel target = this.target;
    // Nulling target before the fields makes any repeated unbind fail with the exception above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleItemOptionsRecycler = null;
    target.articleItemOptionsProgressBar = null;
    target.articleItemOptionsStatus = null;
    target.articleItemOptionsCancelButton = null;
  }
}
