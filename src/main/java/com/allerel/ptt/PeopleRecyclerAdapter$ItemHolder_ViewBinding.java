/*
 * Fills the six view fields of a PeopleRecyclerAdapter row holder from its item view and clears
 * them again. The holder's constructor starts the lookup through ButterKnife.bind, and unbind()
 * nulls the same fields.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PeopleRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), so a second unbind() throws instead of running twice.
   */
  private PeopleRecyclerAdapter.ItemHolder target;

  @UiThread
  public PeopleRecyclerAdapter$ItemHolder_ViewBinding(PeopleRecyclerAdapter.ItemHolder target, View source) {
    this.target = target;

    // Each lookup searches only this row's own view. A missing id, or a view of another class,
    // throws and names the field before the holder can be used.
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.usernameCapital = Utils.findRequiredViewAsType(source, R.id.usernameCapital, "field 'usernameCapital'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.messageHolder = Utils.findRequiredViewAsType(source, R.id.messageHolder, "field 'messageHolder'", RelativeLayout.class);
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.messageContent, "field 'messageContent'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unread'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleRecyclerAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder object may outlive this call, but it no longer references the row's views.
    target.datetime = null;
    target.usernameCapital = null;
    target.username = null;
    target.messageHolder = null;
    target.messageContent = null;
    target.unread = null;
  }
}
