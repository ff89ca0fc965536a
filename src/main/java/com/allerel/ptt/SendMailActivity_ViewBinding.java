/*
 * Binds the views of the send-mail screen into fields of a SendMailActivity and later clears them.
 * The constructor looks up each view by resource id under a given root view, checks its type and
 * stores it straight into the activity's field. unbind sets the same fields back to null and drops
 * the link to the activity. Calls must come in that order, and unbind only once: a second unbind
 * throws. A missing or mistyped view makes the constructor throw before the later fields are set.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements Butter Knife's Unbinder so the owner can keep this object and call unbind when the
 * views are no longer in use.
 */
public class SendMailActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which uses null here as its sign that the
   * bindings were already cleared.
   */
  private SendMailActivity target;

  /**
   * Meant for the main thread, since it reads the view hierarchy; source must already hold the
   * inflated layout, or the required lookups fail.
   */
  @UiThread
  public SendMailActivity_ViewBinding(SendMailActivity target, View source) {
    // Stored before any lookup, so if a lookup throws, this binder still refers to the target even
    // though only the earlier fields were filled.
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; if the id is
    // absent or the view has another type, it throws with the quoted field text in its message.
    // The fields are written directly, so in SendMailActivity they cannot be private.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.sendMailRootView, "field 'rootView'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", CoordinatorLayout.class);
    target.scrollViewHolder = Utils.findRequiredViewAsType(source, R.id.scrollViewHolder, "field 'scrollViewHolder'", LinearLayout.class);
    target.sendMailMainHolder = Utils.findRequiredViewAsType(source, R.id.sendMailMainHolder, "field 'sendMailMainHolder'", RelativeLayout.class);
    target.pullToRefreshSendMailContent = Utils.findRequiredViewAsType(source, R.id.pullToRefreshSendMailContent, "field 'pullToRefreshSendMailContent'", SwipeRefreshLayout.class);
    target.sendMailBlocker = Utils.findRequiredViewAsType(source, R.id.sendMailBlocker, "field 'sendMailBlocker'", FrameLayout.class);
    target.sendMailToolbar = Utils.findRequiredViewAsType(source, R.id.sendMailToolbar, "field 'sendMailToolbar'", LinearLayout.class);
    target.sendMailAttachmentButton = Utils.findRequiredViewAsType(source, R.id.sendMailAttachmentButton, "field 'sendMailAttachmentButton'", ImageButton.class);
    target.sendMailUndoButton = Utils.findRequiredViewAsType(source, R.id.sendMailUndoButton, "field 'sendMailUndoButton'", ImageButton.class);
    target.sendMailRedoButton = Utils.findRequiredViewAsType(source, R.id.sendMailRedoButton, "field 'sendMailRedoButton'", ImageButton.class);
    target.sendMailMoreButton = Utils.findRequiredViewAsType(source, R.id.sendMailMoreButton, "field 'sendMailMoreButton'", ImageButton.class);
    target.sendMailFontButton = Utils.findRequiredViewAsType(source, R.id.sendMailFontButton, "field 'sendMailFontButton'", FrameLayout.class);
    target.sendMailFontButtonImage = Utils.findRequiredViewAsType(source, R.id.sendMailFontButtonImage, "field 'sendMailFontButtonImage'", ImageView.class);
    // Bound as an AutoCompleteTextView rather than a plain EditText, so the layout must use that
    // widget type, or a subclass of it, for this id.
    target.sendMailRecipientEditor = Utils.findRequiredViewAsType(source, R.id.sendMailRecipientEditor, "field 'sendMailRecipientEditor'", AutoCompleteTextView.class);
    target.sendMailTitleEditor = Utils.findRequiredViewAsType(source, R.id.sendMailTitleEditor, "field 'sendMailTitleEditor'", EditText.class);
    target.sendMailContentEditor = Utils.findRequiredViewAsType(source, R.id.sendMailContentEditor, "field 'sendMailContentEditor'", EditText.class);
    target.sendMailSaveSentMail = Utils.findRequiredViewAsType(source, R.id.sendMailSaveSentMail, "field 'sendMailSaveSentMail'", CheckBox.class);
    target.sendMailWatermark = Utils.findRequiredViewAsType(source, R.id.sendMailWatermark, "field 'sendMailWatermark'", CheckBox.class);
    // Four separate ImageView fields follow, one per icon id; each lookup searches from source on
    // its own, so the order of these lines does not affect the result.
    target.sendMailRecipientChecked = Utils.findRequiredViewAsType(source, R.id.sendMailRecipientChecked, "field 'sendMailRecipientChecked'", ImageView.class);
    target.sendMailRecipientInvalid = Utils.findRequiredViewAsType(source, R.id.sendMailRecipientInvalid, "field 'sendMailRecipientInvalid'", ImageView.class);
    target.sendMailRecipientChecking = Utils.findRequiredViewAsType(source, R.id.sendMailRecipientChecking, "field 'sendMailRecipientChecking'", ImageView.class);
    target.sendMailRecipientInterrupted = Utils.findRequiredViewAsType(source, R.id.sendMailRecipientInterrupted, "field 'sendMailRecipientInterrupted'", ImageView.class);
    target.sendMailRecipientCheckerHolder = Utils.findRequiredViewAsType(source, R.id.sendMailRecipientCheckerHolder, "field 'sendMailRecipientCheckerHolder'", RelativeLayout.class);
    target.signatureButton = Utils.findRequiredViewAsType(source, R.id.signatureButton, "field 'signatureButton'", FrameLayout.class);
    target.signatureButtonName = Utils.findRequiredViewAsType(source, R.id.signatureButtonName, "field 'signatureButtonName'", TextView.class);
    target.sendMailFloatMenuHolder = Utils.findRequiredViewAsType(source, R.id.sendMailFloatMenuHolder, "field 'sendMailFloatMenuHolder'", FrameLayout.class);
    target.sendMailFloatHistoryToggle = Utils.findRequiredViewAsType(source, R.id.sendMailFloatHistoryToggle, "field 'sendMailFloatHistoryToggle'", FrameLayout.class);
    target.sendMailFloatHistoryToggleText = Utils.findRequiredViewAsType(source, R.id.sendMailFloatHistoryToggleText, "field 'sendMailFloatHistoryToggleText'", TextView.class);
    target.sendMailUrlShortener = Utils.findRequiredViewAsType(source, R.id.sendMailUrlShortener, "field 'sendMailUrlShortener'", FrameLayout.class);
    target.sendMailFloatMenuDraft = Utils.findRequiredViewAsType(source, R.id.sendMailFloatMenuDraft, "field 'sendMailFloatMenuDraft'", FrameLayout.class);
    target.sendMailFloatMenuQuote = Utils.findRequiredViewAsType(source, R.id.sendMailFloatMenuQuote, "field 'sendMailFloatMenuQuote'", FrameLayout.class);
    target.sendMailFloatMenuQuoteMail = Utils.findRequiredViewAsType(source, R.id.sendMailFloatMenuQuoteMail, "field 'sendMailFloatMenuQuoteMail'", FrameLayout.class);
    target.sendMailFloatMenuQuoteArchive = Utils.findRequiredViewAsType(source, R.id.sendMailFloatMenuQuoteArchive, "field 'sendMailFloatMenuQuoteArchive'", FrameLayout.class);
    target.sendMailFloatMenuSend = Utils.findRequiredViewAsType(source, R.id.sendMailFloatMenuSend, "field 'sendMailFloatMenuSend'", FrameLayout.class);
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.reconnectingActionBarHolder = Utils.findRequiredViewAsType(source, R.id.reconnectingActionBarHolder, "field 'reconnectingActionBarHolder'", FrameLayout.class);
    // Bound as a ViewStub, so this lookup only succeeds while the stub is still in the hierarchy;
    // once a ViewStub is inflated it removes itself from its parent, and binding again would no
    // longer find this id.
    target.quotePanelStub = Utils.findRequiredViewAsType(source, R.id.quotePanelStub, "field 'quotePanelStub'", ViewStub.class);
  }

  /**
   * A subclass binder that overrides unbind must also call this one, or these fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the field itself can be cleared before the target's fields are.
    SendMailActivity target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing, so each binder
    // must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call sees null and throws, even if it comes while
    // this one is still running on the same thread.
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the activity no longer holds
    // view references after unbinding; a field added to the constructor needs a matching line
    // here.
    target.rootView = null;
    target.mainLayout = null;
    target.scrollViewHolder = null;
    target.sendMailMainHolder = null;
    target.pullToRefreshSendMailContent = null;
    target.sendMailBlocker = null;
    target.sendMailToolbar = null;
    target.sendMailAttachmentButton = null;
    target.sendMailUndoButton = null;
    target.sendMailRedoButton = null;
    target.sendMailMoreButton = null;
    target.sendMailFontButton = null;
    target.sendMailFontButtonImage = null;
    target.sendMailRecipientEditor = null;
    target.sendMailTitleEditor = null;
    target.sendMailContentEditor = null;
    target.sendMailSaveSentMail = null;
    target.sendMailWatermark = null;
    target.sendMailRecipientChecked = null;
    target.sendMailRecipientInvalid = null;
    target.sendMailRecipientChecking = null;
    target.sendMailRecipientInterrupted = null;
    target.sendMailRecipientCheckerHolder = null;
    target.signatureButton = null;
    target.signatureButtonName = null;
    target.sendMailFloatMenuHolder = null;
    target.sendMailFloatHistoryToggle = null;
    target.sendMailFloatHistoryToggleText = null;
    target.sendMailUrlShortener = null;
    target.sendMailFloatMenuDraft = null;
    target.sendMailFloatMenuQuote = null;
    target.sendMailFloatMenuQuoteMail = null;
    target.sendMailFloatMenuQuoteArchive = null;
    target.sendMailFloatMenuSend = null;
    target.dynamicActionBarHolder = null;
    target.reconnectingActionBarHolder = null;
    // Last of the cleared fields; after this line the target keeps no view set by this binder.
    target.quotePanelStub = null;
  }
}
