/*
 * Binds a ReplyPushItemHolder, which has the same five push-row views as PushItemHolder plus a
 * second LinkTextView for the reply, looked up under the pushItemReply id. Unbind clears all six
 * fields and may be called only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.LinkTextView;

public class ArticleContentRecyclerAdapter$ReplyPushItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.ReplyPushItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$ReplyPushItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.ReplyPushItemHolder target, View source) {
    this.target = target;

    target.pushItemUsername = Utils.findRequiredViewAsType(source, R.id.pushItemUsername, "field 'pushItemUsername'", TextView.class);
    target.pushItemFloor = Utils.findRequiredViewAsType(source, R.id.pushItemFloor, "field 'pushItemFloor'", TextView.class);
    target.pushItemDatetime = Utils.findRequiredViewAsType(source, R.id.pushItemDatetime, "field 'pushItemDatetime'", TextView.class);
    target.pushItemContent = Utils.findRequiredViewAsType(source, R.id.pushItemContent, "field 'pushItemContent'", LinkTextView.class);
    target.pushItemIp = Utils.findRequiredViewAsType(source, R.id.pushItemIp, "field 'pushItemIp'", TextView.class);
    // The reply view is the only lookup beyond the plain push row, so a layout without
    // pushItemReply fails here, with pushItemReply named in the error.
    target.pushItemReply = Utils.findRequiredViewAsType(source, R.id.pushItemReply, "field 'pushItemReply'", LinkTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.ReplyPushItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added on one side needs its
    // match on the other.
    target.pushItemUsername = null;
    target.pushItemFloor = null;
    target.pushItemDatetime = null;
    target.pushItemContent = null;
    target.pushItemIp = null;
    target.pushItemReply = null;
  }
}
