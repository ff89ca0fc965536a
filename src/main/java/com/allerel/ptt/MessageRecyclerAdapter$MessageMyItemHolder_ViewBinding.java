/*
 * Connects the datetime and messageContent fields of a MessageMyItemHolder to TextViews in the
 * own-message row layout. unbind nulls both fields and may be called only once, since target is
 * cleared first.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageRecyclerAdapter$MessageMyItemHolder_ViewBinding implements Unbinder {
  private MessageRecyclerAdapter.MessageMyItemHolder target;

  @UiThread
  public MessageRecyclerAdapter$MessageMyItemHolder_ViewBinding(
      MessageRecyclerAdapter.MessageMyItemHolder target, View source) {
    this.target = target;

    // Both ids must resolve to TextViews; the quoted field names label the error when either is
    // missing.
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.messageContent, "field 'messageContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageRecyclerAdapter.MessageMyItemHolder target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datetime = null;
    target.messageContent = null;
  }
}
