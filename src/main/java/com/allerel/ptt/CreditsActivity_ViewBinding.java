/*
 * Binds the eleven credit text views of CreditsActivity from its layout, then clears them on
 * unbind. The constructor fills each annotated field by view ID and fails at once if any view is
 * missing or not a TextView. Unbind nulls the target and every field, so it can run only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CreditsActivity_ViewBinding implements Unbinder {
  private CreditsActivity target;

  @UiThread
  public CreditsActivity_ViewBinding(CreditsActivity target, View source) {
    this.target = target;

    // Each field name matches its view ID, so a renamed ID has to be changed here and in the
    // layout together; the quoted name appears in the error text.
    target.j256_ormlite_android = Utils.findRequiredViewAsType(source, R.id.j256_ormlite_android, "field 'j256_ormlite_android'", TextView.class);
    target.realm_realm_java = Utils.findRequiredViewAsType(source, R.id.realm_realm_java, "field 'realm_realm_java'", TextView.class);
    target.jhy_jsoup = Utils.findRequiredViewAsType(source, R.id.jhy_jsoup, "field 'jhy_jsoup'", TextView.class);
    target.JakeWharton_butterknife = Utils.findRequiredViewAsType(source, R.id.JakeWharton_butterknife, "field 'JakeWharton_butterknife'", TextView.class);
    target.square_okhttp = Utils.findRequiredViewAsType(source, R.id.square_okhttp, "field 'square_okhttp'", TextView.class);
    target.TooTallNate_Java_WebSocket = Utils.findRequiredViewAsType(source, R.id.TooTallNate_Java_WebSocket, "field 'TooTallNate_Java_WebSocket'", TextView.class);
    target.Piasy_BigImageViewer = Utils.findRequiredViewAsType(source, R.id.Piasy_BigImageViewer, "field 'Piasy_BigImageViewer'", TextView.class);
    target.daimajia_AndroidViewAnimations = Utils.findRequiredViewAsType(source, R.id.daimajia_AndroidViewAnimations, "field 'daimajia_AndroidViewAnimations'", TextView.class);
    target.martin_stone_hsv_alpha_color_picker_android = Utils.findRequiredViewAsType(source, R.id.martin_stone_hsv_alpha_color_picker_android, "field 'martin_stone_hsv_alpha_color_picker_android'", TextView.class);
    target.apache_commons_lang = Utils.findRequiredViewAsType(source, R.id.apache_commons_lang, "field 'apache_commons_lang'", TextView.class);
    target.bumptech_glide = Utils.findRequiredViewAsType(source, R.id.bumptech_glide, "field 'bumptech_glide'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditsActivity target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's click listeners still hold the views, but the activity's own
    // fields are null, and any use of them throws.
    target.j256_ormlite_android = null;
    target.realm_realm_java = null;
    target.jhy_jsoup = null;
    target.JakeWharton_butterknife = null;
    target.square_okhttp = null;
    target.TooTallNate_Java_WebSocket = null;
    target.Piasy_BigImageViewer = null;
    target.daimajia_AndroidViewAnimations = null;
    target.martin_stone_hsv_alpha_color_picker_android = null;
    target.apache_commons_lang = null;
    target.bumptech_glide = null;
  }
}
