/*
 * Looks up NativeInstallAdBinder's views inside a given root view and clears them again on unbind.
 * ButterKnife.bind(this, adView) fills the binder's fields through this class.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

public class NativeInstallAdBinder_ViewBinding implements Unbinder {

    private NativeInstallAdBinder binder;

    @UiThread
    public NativeInstallAdBinder_ViewBinding(NativeInstallAdBinder binder, View view) {
        this.binder = binder;
        // Required lookups throw when the id is missing or the view has another type. The optional
        // ones, for stars, body, image and price, leave the field null instead.
        binder.headline = Utils.findRequiredViewAsType(view, R.id.headline, "field 'headline'", LabelView.class);
        binder.stars = Utils.findOptionalViewAsType(view, R.id.stars, "field 'stars'", RatingBar.class);
        binder.body = Utils.findOptionalViewAsType(view, R.id.body, "field 'body'", LabelView.class);
        binder.image = Utils.findOptionalViewAsType(view, R.id.image, "field 'image'", ImageView.class);
        binder.price = Utils.findOptionalViewAsType(view, R.id.price, "field 'price'", LabelView.class);
        binder.callToAction = Utils.findRequiredViewAsType(view, R.id.callToAction, "field 'callToAction'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NativeInstallAdBinder binder = this.binder;
        // A second unbind throws rather than clearing twice.
        if (binder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.binder = null;

        // After this, headline and callToAction are null, so a later bindAd call on the same
        // binder would fail until bindAdView runs again.
        binder.headline = null;
        binder.stars = null;
        binder.body = null;
        binder.image = null;
        binder.price = null;
        binder.callToAction = null;
    }
}
