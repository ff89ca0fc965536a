/*
 * Finds the row's RecyclerTextView by id in the row view and stores it on the holder's textView
 * field. unbind clears that field, so the holder no longer refers to the view.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.RecyclerTextView;

public class ArticleContentExplicitRecyclerAdapter$AnsiItemHolder_ViewBinding implements Unbinder {
  private ArticleContentExplicitRecyclerAdapter.AnsiItemHolder target;

  @UiThread
  public ArticleContentExplicitRecyclerAdapter$AnsiItemHolder_ViewBinding(ArticleContentExplicitRecyclerAdapter.AnsiItemHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", RecyclerTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentExplicitRecyclerAdapter.AnsiItemHolder target = this.target;
    // A second unbind finds the target already nulled and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
