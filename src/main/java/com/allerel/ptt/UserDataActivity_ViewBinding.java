/*
 * Connects the user-data screen's fields to the views in an inflated layout, and disconnects them
 * later. The constructor looks up each view by resource id and stores it on the target activity,
 * and unbind nulls the same fields. The constructor must run before the activity reads any of
 * these fields. The two methods share the stored target, and unbind can succeed only once per
 * binding.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.RecyclerTextView;

/**
 * Holds the one activity instance whose view fields this object fills; that reference is the only
 * state shared by the constructor and unbind.
 */
public class UserDataActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value means the bindings are already
   * gone.
   */
  private UserDataActivity target;

  /**
   * Must run on the UI thread; source is the root view that holds every id listed below.
   */
  @UiThread
  public UserDataActivity_ViewBinding(UserDataActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id inside source and casts it to the given class; ButterKnife
    // throws if the id is missing or the view has another type, and the quoted field name goes
    // into that error message.
    target.pullToRefreshUserData = Utils.findRequiredViewAsType(source, R.id.pullToRefreshUserData, "field 'pullToRefreshUserData'", SwipeRefreshLayout.class);
    target.userDataID = Utils.findRequiredViewAsType(source, R.id.userDataID, "field 'userDataID'", TextView.class);
    target.userDataAlias = Utils.findRequiredViewAsType(source, R.id.userDataAlias, "field 'userDataAlias'", TextView.class);
    target.userDataEditAlias = Utils.findRequiredViewAsType(source, R.id.userDataEditAlias, "field 'userDataEditAlias'", ImageView.class);
    target.userDataAliasEditor = Utils.findRequiredViewAsType(source, R.id.userDataAliasEditor, "field 'userDataAliasEditor'", EditText.class);
    target.userDataProperty = Utils.findRequiredViewAsType(source, R.id.userDataProperty, "field 'userDataProperty'", TextView.class);
    target.userDataTimes = Utils.findRequiredViewAsType(source, R.id.userDataTimes, "field 'userDataTimes'", TextView.class);
    target.userDataPosts = Utils.findRequiredViewAsType(source, R.id.userDataPosts, "field 'userDataPosts'", TextView.class);
    target.userDataStatus = Utils.findRequiredViewAsType(source, R.id.userDataStatus, "field 'userDataStatus'", TextView.class);
    target.userDataMails = Utils.findRequiredViewAsType(source, R.id.userDataMails, "field 'userDataMails'", TextView.class);
    target.userDataLastLogin = Utils.findRequiredViewAsType(source, R.id.userDataLastLogin, "field 'userDataLastLogin'", TextView.class);
    target.userDataIP = Utils.findRequiredViewAsType(source, R.id.userDataIP, "field 'userDataIP'", TextView.class);
    target.userDataGomoku = Utils.findRequiredViewAsType(source, R.id.userDataGomoku, "field 'userDataGomoku'", TextView.class);
    target.userDataChess = Utils.findRequiredViewAsType(source, R.id.userDataChess, "field 'userDataChess'", TextView.class);
    target.userDataEditMemo = Utils.findRequiredViewAsType(source, R.id.userDataEditMemo, "field 'userDataEditMemo'", ImageView.class);
    target.userDataMemoLimit = Utils.findRequiredViewAsType(source, R.id.userDataMemoLimit, "field 'userDataMemoLimit'", TextView.class);
    target.userDataMemo = Utils.findRequiredViewAsType(source, R.id.userDataMemo, "field 'userDataMemo'", TextView.class);
    target.userDataMemoEditor = Utils.findRequiredViewAsType(source, R.id.userDataMemoEditor, "field 'userDataMemoEditor'", EditText.class);
    // The card view is cast to the app's own RecyclerTextView, so the layout must use that class
    // for this id.
    target.userDataCard = Utils.findRequiredViewAsType(source, R.id.userDataCard, "field 'userDataCard'", RecyclerTextView.class);
    target.userPanelSignatureButton = Utils.findRequiredViewAsType(source, R.id.userPanelSignatureButton, "field 'userPanelSignatureButton'", TextView.class);
    target.userPanelDeleteButton = Utils.findRequiredViewAsType(source, R.id.userPanelDeleteButton, "field 'userPanelDeleteButton'", TextView.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.reconnectingActionBarHolder = Utils.findRequiredViewAsType(source, R.id.reconnectingActionBarHolder, "field 'reconnectingActionBarHolder'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDataActivity target = this.target;
    // A second call fails fast, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer holds the activity even
    // though the cleanup below keeps going.
    this.target = null;

    // Nulling every field frees the activity's references to the view tree, so the views can be
    // collected when the layout goes away.
    target.pullToRefreshUserData = null;
    target.userDataID = null;
    target.userDataAlias = null;
    target.userDataEditAlias = null;
    target.userDataAliasEditor = null;
    target.userDataProperty = null;
    target.userDataTimes = null;
    target.userDataPosts = null;
    target.userDataStatus = null;
    target.userDataMails = null;
    target.userDataLastLogin = null;
    target.userDataIP = null;
    target.userDataGomoku = null;
    target.userDataChess = null;
    target.userDataEditMemo = null;
    target.userDataMemoLimit = null;
    target.userDataMemo = null;
    target.userDataMemoEditor = null;
    target.userDataCard = null;
    target.userPanelSignatureButton = null;
    target.userPanelDeleteButton = null;
    target.dynamicActionBarHolder = null;
    target.reconnectingActionBarHolder = null;
  }
}
