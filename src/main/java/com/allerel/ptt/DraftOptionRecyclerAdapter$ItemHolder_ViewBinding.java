/*
 * Ties the draft option row holder's single radio button field to the widget with the matching id
 * in the row view, and clears it on unbind. A second unbind throws, because the first call drops
 * the holder reference.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DraftOptionRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private DraftOptionRecyclerAdapter.ItemHolder target;

  @UiThread
  public DraftOptionRecyclerAdapter$ItemHolder_ViewBinding(DraftOptionRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.postArticleRadioButton = Utils.findRequiredViewAsType(source, R.id.postArticleRadioButton, "field 'postArticleRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DraftOptionRecyclerAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postArticleRadioButton = null;
  }
}
