/*
 * Fills each view field of EditSignatureActivity from the given root by id, requiring every view
 * to exist and to match the field's declared type. unbind nulls every one of those fields and
 * clears the target, and a second call throws. Any field added here must also be nulled in unbind,
 * or the activity keeps holding that view.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditSignatureActivity_ViewBinding implements Unbinder {

    private EditSignatureActivity target;

    /**
     * Lookups run in order, so if one view is missing or has the wrong type, the exception leaves
     * the fields before it already assigned.
     */
    @UiThread
    public EditSignatureActivity_ViewBinding(EditSignatureActivity target, View source) {
        this.target = target;

        // The id differs from the field name here, so renaming either one in the layout or the
        // activity must keep this pair in step.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.editSignatureRootView, "field 'rootView'", RelativeLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", FrameLayout.class);
        target.scrollViewHolder = Utils.findRequiredViewAsType(source, R.id.scrollViewHolder, "field 'scrollViewHolder'", LinearLayout.class);
        target.mainHolder = Utils.findRequiredViewAsType(source, R.id.mainHolder, "field 'mainHolder'", RelativeLayout.class);
        target.pullToRefreshContent = Utils.findRequiredViewAsType(source, R.id.pullToRefreshContent, "field 'pullToRefreshContent'", SwipeRefreshLayout.class);
        target.blocker = Utils.findRequiredViewAsType(source, R.id.blocker, "field 'blocker'", FrameLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
        // These three are looked up as ImageButton, so the layout must declare views of that type
        // or the binding fails.
        target.attachmentButton = Utils.findRequiredViewAsType(source, R.id.attachmentButton, "field 'attachmentButton'", ImageButton.class);
        target.undoButton = Utils.findRequiredViewAsType(source, R.id.undoButton, "field 'undoButton'", ImageButton.class);
        target.redoButton = Utils.findRequiredViewAsType(source, R.id.redoButton, "field 'redoButton'", ImageButton.class);
        // fontButton is a FrameLayout container while fontButtonImage is looked up separately as
        // an ImageView, so the layout must keep both ids.
        target.fontButton = Utils.findRequiredViewAsType(source, R.id.fontButton, "field 'fontButton'", FrameLayout.class);
        target.fontButtonImage = Utils.findRequiredViewAsType(source, R.id.fontButtonImage, "field 'fontButtonImage'", ImageView.class);
        // moreButton is typed as ImageView, unlike the ImageButton fields above, and the layout
        // view must be assignable to ImageView.
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.moreButton, "field 'moreButton'", ImageView.class);
        target.aliasEditor = Utils.findRequiredViewAsType(source, R.id.aliasEditor, "field 'aliasEditor'", EditText.class);
        target.contentEditor = Utils.findRequiredViewAsType(source, R.id.contentEditor, "field 'contentEditor'", EditText.class);
        target.signatureButton = Utils.findRequiredViewAsType(source, R.id.signatureButton, "field 'signatureButton'", FrameLayout.class);
        target.signatureButtonName = Utils.findRequiredViewAsType(source, R.id.signatureButtonName, "field 'signatureButtonName'", TextView.class);
        // The float menu entries are bound as FrameLayout containers, apart from
        // floatHistoryToggleText, which is a TextView.
        target.floatMenuHolder = Utils.findRequiredViewAsType(source, R.id.floatMenuHolder, "field 'floatMenuHolder'", FrameLayout.class);
        target.floatHistoryToggle = Utils.findRequiredViewAsType(source, R.id.floatHistoryToggle, "field 'floatHistoryToggle'", FrameLayout.class);
        target.floatHistoryToggleText = Utils.findRequiredViewAsType(source, R.id.floatHistoryToggleText, "field 'floatHistoryToggleText'", TextView.class);
        target.floatUrlShortener = Utils.findRequiredViewAsType(source, R.id.floatUrlShortener, "field 'floatUrlShortener'", FrameLayout.class);
        target.floatRestore = Utils.findRequiredViewAsType(source, R.id.floatRestore, "field 'floatRestore'", FrameLayout.class);
        target.floatSave = Utils.findRequiredViewAsType(source, R.id.floatSave, "field 'floatSave'", FrameLayout.class);
        target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
        target.reconnectingActionBarHolder = Utils.findRequiredViewAsType(source, R.id.reconnectingActionBarHolder, "field 'reconnectingActionBarHolder'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditSignatureActivity target = this.target;
        // The target is read into a local and cleared before the fields are nulled, so a repeat
        // call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.mainLayout = null;
        target.scrollViewHolder = null;
        target.mainHolder = null;
        target.pullToRefreshContent = null;
        target.blocker = null;
        target.toolbar = null;
        target.attachmentButton = null;
        target.undoButton = null;
        target.redoButton = null;
        target.fontButton = null;
        target.fontButtonImage = null;
        target.moreButton = null;
        target.aliasEditor = null;
        target.contentEditor = null;
        target.signatureButton = null;
        target.signatureButtonName = null;
        target.floatMenuHolder = null;
        target.floatHistoryToggle = null;
        target.floatHistoryToggleText = null;
        target.floatUrlShortener = null;
        target.floatRestore = null;
        target.floatSave = null;
        target.dynamicActionBarHolder = null;
        target.reconnectingActionBarHolder = null;
    }
}
