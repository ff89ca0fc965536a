/*
 * Connects a PushCommentPanel to its inflated layout. The constructor looks up twelve views by
 * resource id in the source view and writes each into the matching panel field. unbind later sets
 * those same fields back to null. The panel can use these fields only after binding, and unbind
 * can run only once per binding, because it clears its own target reference first.
 */
package com.allerel.ptt.view.panel;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.R;

public class PushCommentPanel_ViewBinding implements Unbinder {
  /**
   * Holds the bound panel until unbind runs and is null afterwards, which is how a second unbind
   * call is detected.
   */
  private PushCommentPanel target;

  @UiThread
  public PushCommentPanel_ViewBinding(PushCommentPanel target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so a layout lacking any of these views fails here instead of leaving a field
    // null. The quoted string names the field in that error.
    target.articleContentCommentEditorGroupHolder = Utils.findRequiredViewAsType(source, R.id.articleContentCommentEditorGroupHolder, "field 'articleContentCommentEditorGroupHolder'", RelativeLayout.class);
    target.articleCommentProgressBar = Utils.findRequiredViewAsType(source, R.id.articleCommentProgressBar, "field 'articleCommentProgressBar'", ProgressBar.class);
    target.manualButton = Utils.findRequiredViewAsType(source, R.id.manualButton, "field 'manualButton'", ImageView.class);
    target.articleCommentStatus = Utils.findRequiredViewAsType(source, R.id.articleCommentStatus, "field 'articleCommentStatus'", TextView.class);
    target.articleContentCommentUpVoteButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentUpVoteButton, "field 'articleContentCommentUpVoteButton'", TextView.class);
    target.articleContentCommentDownVoteButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentDownVoteButton, "field 'articleContentCommentDownVoteButton'", TextView.class);
    target.articleContentCommentButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentButton, "field 'articleContentCommentButton'", TextView.class);
    target.articleContentCommentClearButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentClearButton, "field 'articleContentCommentClearButton'", TextView.class);
    target.articleContentCommentAddAttachmentButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentAddAttachmentButton, "field 'articleContentCommentAddAttachmentButton'", ImageButton.class);
    target.articleContentCommentShortenUrlButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentShortenUrlButton, "field 'articleContentCommentShortenUrlButton'", ImageButton.class);
    target.articleContentCommentParagraphButton = Utils.findRequiredViewAsType(source, R.id.articleContentCommentParagraphButton, "field 'articleContentCommentParagraphButton'", ImageButton.class);
    target.articleContentCommentEditor = Utils.findRequiredViewAsType(source, R.id.articleContentCommentEditor, "field 'articleContentCommentEditor'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushCommentPanel target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be collected once the layout is discarded, and any
    // panel code that reads these fields after unbind will see null.
    target.articleContentCommentEditorGroupHolder = null;
    target.articleCommentProgressBar = null;
    target.manualButton = null;
    target.articleCommentStatus = null;
    target.articleContentCommentUpVoteButton = null;
    target.articleContentCommentDownVoteButton = null;
    target.articleContentCommentButton = null;
    target.articleContentCommentClearButton = null;
    target.articleContentCommentAddAttachmentButton = null;
    target.articleContentCommentShortenUrlButton = null;
    target.articleContentCommentParagraphButton = null;
    target.articleContentCommentEditor = null;
  }
}
