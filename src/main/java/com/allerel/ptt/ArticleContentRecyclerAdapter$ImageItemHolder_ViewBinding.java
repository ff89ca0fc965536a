/*
 * Binds the image holder's single SimpleDraweeView from the row view by id on construction and
 * releases it on unbind; a second unbind throws.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ArticleContentRecyclerAdapter$ImageItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.ImageItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$ImageItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.ImageItemHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is read into a local before the field is nulled, so its view can still be cleared
    // after the binding forgets it.
    ArticleContentRecyclerAdapter.ImageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
