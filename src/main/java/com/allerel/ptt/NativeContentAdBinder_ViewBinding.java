/*
 * Generated ButterKnife binder for NativeContentAdBinder. The headline view must exist in the
 * layout, while image, callToAction, body and advertiser are looked up optionally and left null
 * when absent, which is why the binder null-checks them. unbind sets every field to null and
 * throws if called a second time.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class NativeContentAdBinder_ViewBinding implements Unbinder {
    private NativeContentAdBinder target;

    @UiThread
    public NativeContentAdBinder_ViewBinding(NativeContentAdBinder target, View source) {
        this.target = target;

        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.callToAction = Utils.findOptionalViewAsType(source, R.id.callToAction, "field 'callToAction'", LabelView.class);
        // Headline is the only required binding, so a layout without it throws here.
        target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", LabelView.class);
        target.body = Utils.findOptionalViewAsType(source, R.id.body, "field 'body'", LabelView.class);
        target.advertiser = Utils.findOptionalViewAsType(source, R.id.advertiser, "field 'advertiser'", LabelView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NativeContentAdBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.callToAction = null;
        target.headline = null;
        target.body = null;
        target.advertiser = null;
    }
}
