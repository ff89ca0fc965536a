/*
 * Binds the six view fields of an ImageDownloadClientPanel to views in its inflated layout, and
 * clears them again. The constructor finds each required view by id and casts it to RelativeLayout
 * or TextView. unbind nulls the fields and drops the panel, so each binding can release only once.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class ImageDownloadClientPanel_ViewBinding implements Unbinder {
  private ImageDownloadClientPanel target;

  @UiThread
  public ImageDownloadClientPanel_ViewBinding(ImageDownloadClientPanel target, View source) {
    this.target = target;

    // A missing id or a mismatched widget type fails here with an error naming the quoted field,
    // at bind time rather than on first use.
    target.useDefaultHolder = Utils.findRequiredViewAsType(source, R.id.useDefaultHolder, "field 'useDefaultHolder'", RelativeLayout.class);
    target.useOkHttpHolder = Utils.findRequiredViewAsType(source, R.id.useOkHttpHolder, "field 'useOkHttpHolder'", RelativeLayout.class);
    target.useVolleyHolder = Utils.findRequiredViewAsType(source, R.id.useVolleyHolder, "field 'useVolleyHolder'", RelativeLayout.class);
    target.useDefault = Utils.findRequiredViewAsType(source, R.id.useDefault, "field 'useDefault'", TextView.class);
    target.useOkHttp = Utils.findRequiredViewAsType(source, R.id.useOkHttp, "field 'useOkHttp'", TextView.class);
    target.useVolley = Utils.findRequiredViewAsType(source, R.id.useVolley, "field 'useVolley'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDownloadClientPanel target = this.target;
    // Reached when unbind is called again after the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding never holds a panel in a partly released
    // state.
    this.target = null;

    target.useDefaultHolder = null;
    target.useOkHttpHolder = null;
    target.useVolleyHolder = null;
    target.useDefault = null;
    target.useOkHttp = null;
    target.useVolley = null;
  }
}
