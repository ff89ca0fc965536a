/*
 * Binds the only view of a MergedPushItemHolder, a LinkTextView under the pushItemContent id, and
 * releases it on unbind, which fails if run twice.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.LinkTextView;

public class ArticleContentRecyclerAdapter$MergedPushItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.MergedPushItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$MergedPushItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.MergedPushItemHolder target, View source) {
    this.target = target;

    // Unlike the full push row, no username, floor, date or IP views are looked up here, so this
    // layout needs to hold only the content view.
    target.pushItemContent = Utils.findRequiredViewAsType(source, R.id.pushItemContent, "field 'pushItemContent'", LinkTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.MergedPushItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushItemContent = null;
  }
}
