/*
 * Stores the articleOptionsItemText view of one options row in an ItemHolder's textView field and
 * sets that field back to null in unbind. unbind works only once, since it clears the held target
 * before returning.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ImageLinkOptionsRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ImageLinkOptionsRecyclerAdapter.ItemHolder target;

  @UiThread
  public ImageLinkOptionsRecyclerAdapter$ItemHolder_ViewBinding(
      ImageLinkOptionsRecyclerAdapter.ItemHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.articleOptionsItemText, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageLinkOptionsRecyclerAdapter.ItemHolder target = this.target;
    // A second unbind throws because the target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
