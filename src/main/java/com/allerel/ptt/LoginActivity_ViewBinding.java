/*
 * Connects LoginActivity's @BindView fields to views in a given root view and later clears them.
 * The constructor looks up each view by id and casts it to the field's type;
 * Utils.findRequiredViewAsType throws when a required view is missing or of the wrong type, and
 * the field name in the message identifies which one. unbind nulls every field and the stored
 * target, so a second unbind throws IllegalStateException. ButterKnife.bind in
 * LoginActivity.onCreate builds this binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mainLayoutHolder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'mainLayoutHolder'", FrameLayout.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", AutoCompleteTextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginButton, "field 'loginButton'", RelativeLayout.class);
    target.connectionInfoButton = Utils.findRequiredViewAsType(source, R.id.connectionInfoButton, "field 'connectionInfoButton'", FrameLayout.class);
    target.aboutButton = Utils.findRequiredViewAsType(source, R.id.aboutButton, "field 'aboutButton'", FrameLayout.class);
    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.settingsButton, "field 'settingsButton'", FrameLayout.class);
    target.accountsButton = Utils.findRequiredViewAsType(source, R.id.accountsButton, "field 'accountsButton'", FrameLayout.class);
    target.signUpTextView = Utils.findRequiredViewAsType(source, R.id.signUpTextView, "field 'signUpTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is copied to a local first, so the fields can still be cleared after
    // this.target has been nulled.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayoutHolder = null;
    target.account = null;
    target.password = null;
    target.loginButton = null;
    target.connectionInfoButton = null;
    target.aboutButton = null;
    target.settingsButton = null;
    target.accountsButton = null;
    target.signUpTextView = null;
  }
}
