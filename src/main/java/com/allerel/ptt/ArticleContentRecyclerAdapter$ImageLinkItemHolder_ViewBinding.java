/*
 * Binds an ImageLinkItemHolder by finding a SimpleDraweeView thumbnail and three LabelView fields
 * in the row view at construction. The LabelViews hold the link's title, description and URL. All
 * four fields are set back to null on unbind, which may run only once.
 */
package com.allerel.ptt;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allerel.ptt.view.custom.LabelView;

public class ArticleContentRecyclerAdapter$ImageLinkItemHolder_ViewBinding implements Unbinder {
  private ArticleContentRecyclerAdapter.ImageLinkItemHolder target;

  @UiThread
  public ArticleContentRecyclerAdapter$ImageLinkItemHolder_ViewBinding(
      ArticleContentRecyclerAdapter.ImageLinkItemHolder target, View source) {
    this.target = target;

    // The field is named imageView, but the lookup uses the linkThumbnail id, so the layout must
    // keep a SimpleDraweeView under that id.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.linkThumbnail, "field 'imageView'", SimpleDraweeView.class);
    target.linkTitle = Utils.findRequiredViewAsType(source, R.id.linkTitle, "field 'linkTitle'", LabelView.class);
    target.linkDescription = Utils.findRequiredViewAsType(source, R.id.linkDescription, "field 'linkDescription'", LabelView.class);
    target.linkUrl = Utils.findRequiredViewAsType(source, R.id.linkUrl, "field 'linkUrl'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleContentRecyclerAdapter.ImageLinkItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.linkTitle = null;
    target.linkDescription = null;
    target.linkUrl = null;
  }
}
