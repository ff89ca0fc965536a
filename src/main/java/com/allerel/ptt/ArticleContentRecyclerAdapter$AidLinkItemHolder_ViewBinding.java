/*
 * Binds an AidLinkItemHolder to its row view. The constructor looks up one TextView by id and
 * stores it in the holder, and unbind later drops that reference. Binding has to happen first, and
 * unbind can run only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleContentRecyclerAdapter$AidLinkItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.AidLinkItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$AidLinkItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.AidLinkItemHolder target, View source) {
    this.target = target;

    target.aidLinkHintText = Utils.findRequiredViewAsType(source, R.id.aidLinkHintText, "field 'aidLinkHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.AidLinkItemHolder target = this.target;
    // A second unbind finds the target already cleared and fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aidLinkHintText = null;
  }
}
