/*
 * Connects the five view fields of a push-row holder to the child views of its item layout, and
 * later clears them. The constructor looks up each required view in source by id and writes it
 * into the holder's package-visible field. unbind nulls those same fields and drops its own
 * reference to the holder, so a second unbind call fails.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.LinkTextView;

public class PushRecyclerAdapter$PushItemHolder_ViewBinding implements Unbinder {
  private PushRecyclerAdapter.PushItemHolder target;

  @UiThread
  public PushRecyclerAdapter$PushItemHolder_ViewBinding(PushRecyclerAdapter.PushItemHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.pushItemUsername = Utils.findRequiredViewAsType(source, R.id.pushItemUsername, "field 'pushItemUsername'", TextView.class);
    target.pushItemFloor = Utils.findRequiredViewAsType(source, R.id.pushItemFloor, "field 'pushItemFloor'", TextView.class);
    target.pushItemDatetime = Utils.findRequiredViewAsType(source, R.id.pushItemDatetime, "field 'pushItemDatetime'", TextView.class);
    target.pushItemContent = Utils.findRequiredViewAsType(source, R.id.pushItemContent, "field 'pushItemContent'", LinkTextView.class);
    target.pushItemIp = Utils.findRequiredViewAsType(source, R.id.pushItemIp, "field 'pushItemIp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushRecyclerAdapter.PushItemHolder target = this.target;
    // The target field doubles as the bound flag: null means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pushItemUsername = null;
    target.pushItemFloor = null;
    target.pushItemDatetime = null;
    target.pushItemContent = null;
    target.pushItemIp = null;
  }
}
