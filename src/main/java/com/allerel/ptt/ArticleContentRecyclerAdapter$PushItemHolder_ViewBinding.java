/*
 * Binds a PushItemHolder to its row. Four TextViews (username, floor, date-time and IP) and a
 * LinkTextView for the content are looked up by id when the binding is built. All five are nulled
 * on unbind.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.LinkTextView;

public class ArticleContentRecyclerAdapter$PushItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.PushItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$PushItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.PushItemHolder target, View source) {
    this.target = target;

    // Lookups run in field order and stop at the first missing or mistyped view, which throws with
    // that field's name.
    target.pushItemUsername = Utils.findRequiredViewAsType(source, R.id.pushItemUsername, "field 'pushItemUsername'", TextView.class);
    target.pushItemFloor = Utils.findRequiredViewAsType(source, R.id.pushItemFloor, "field 'pushItemFloor'", TextView.class);
    target.pushItemDatetime = Utils.findRequiredViewAsType(source, R.id.pushItemDatetime, "field 'pushItemDatetime'", TextView.class);
    target.pushItemContent = Utils.findRequiredViewAsType(source, R.id.pushItemContent, "field 'pushItemContent'", LinkTextView.class);
    target.pushItemIp = Utils.findRequiredViewAsType(source, R.id.pushItemIp, "field 'pushItemIp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target into a local first lets the nulling below go ahead after the binding
    // drops its own reference; a second call sees null and throws.
    ArticleContentRecyclerAdapter.PushItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushItemUsername = null;
    target.pushItemFloor = null;
    target.pushItemDatetime = null;
    target.pushItemContent = null;
    target.pushItemIp = null;
  }
}
