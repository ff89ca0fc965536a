/*
 * Binds the views of one settings layout to the fields of a SettingsActivity.ListItemShowcase
 * holder, and clears them again. The constructor finds each view by resource id inside source and
 * stores it in the matching field of target. It also keeps target so that unbind can later reach
 * the same holder. unbind may run only once after construction, and afterwards the holder keeps no
 * reference to any view. The fields form groups: the font size controls first, then the views
 * whose names start with fav, cate, articleItem and articleLog.
 */
package com.allerel.ptt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allerel.ptt.view.custom.LabelView;

/**
 * Implements Unbinder, so the owner can keep this binding under that interface and release it
 * without knowing the holder type.
 */
public class SettingsActivity$ListItemShowcase_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind runs; a null here afterwards marks the binding as
     * already cleared.
     */
    private SettingsActivity.ListItemShowcase target;

    /**
     * Must be called on the UI thread. If an id is missing from source, or its view is not of the
     * class requested, the lookup throws and the quoted field description appears in the message.
     * A layout without any one of these ids therefore fails here, at bind time, not at the first
     * use of the field.
     */
    @UiThread
    public SettingsActivity$ListItemShowcase_ViewBinding(SettingsActivity.ListItemShowcase target, View source) {
        this.target = target;

        // Font settings controls: a panel, a slider, a text editor and the decrease, increase and
        // reset buttons. Each is cast to the class given as the last argument, so the two button
        // kinds must really be RelativeLayout and FrameLayout in the layout.
        target.listItemFontSettingsPanel = Utils.findRequiredViewAsType(source, R.id.listItemFontSettingsPanel, "field 'listItemFontSettingsPanel'", RelativeLayout.class);
        target.listItemTextSizeSlider = Utils.findRequiredViewAsType(source, R.id.listItemTextSizeSlider, "field 'listItemTextSizeSlider'", SeekBar.class);
        target.settingsListItemFontEditor = Utils.findRequiredViewAsType(source, R.id.settingsListItemFontEditor, "field 'settingsListItemFontEditor'", EditText.class);
        target.settingsListItemDecreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsListItemDecreaseButton, "field 'settingsListItemDecreaseButton'", RelativeLayout.class);
        target.settingsListItemIncreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsListItemIncreaseButton, "field 'settingsListItemIncreaseButton'", RelativeLayout.class);
        target.settingsListItemResetButton = Utils.findRequiredViewAsType(source, R.id.settingsListItemResetButton, "field 'settingsListItemResetButton'", FrameLayout.class);

        // findRequiredView does not cast, so this field receives a plain View and any view type
        // with this id is accepted.
        target.favItemUnreadSymbol = Utils.findRequiredView(source, R.id.favItemUnreadSymbol, "field 'favItemUnreadSymbol'");
        // The title, cate, user count, desc and serial views must each be a LabelView or a
        // subclass of it, or the cast check throws.
        target.favItemTitle = Utils.findRequiredViewAsType(source, R.id.favItemTitle, "field 'favItemTitle'", LabelView.class);
        target.favItemCate = Utils.findRequiredViewAsType(source, R.id.favItemCate, "field 'favItemCate'", LabelView.class);
        target.favItemUserCount = Utils.findRequiredViewAsType(source, R.id.favItemUserCount, "field 'favItemUserCount'", LabelView.class);
        target.favItemDesc = Utils.findRequiredViewAsType(source, R.id.favItemDesc, "field 'favItemDesc'", LabelView.class);
        target.favItemSerial = Utils.findRequiredViewAsType(source, R.id.favItemSerial, "field 'favItemSerial'", LabelView.class);

        // The two cate views carry the same LabelView requirement as the fav views above.
        target.cateItemTitle = Utils.findRequiredViewAsType(source, R.id.cateItemTitle, "field 'cateItemTitle'", LabelView.class);
        target.cateItemDesc = Utils.findRequiredViewAsType(source, R.id.cateItemDesc, "field 'cateItemDesc'", LabelView.class);

        target.articleItemPushes = Utils.findRequiredViewAsType(source, R.id.articleItemPushes, "field 'articleItemPushes'", LabelView.class);
        // Like favItemUnreadSymbol, this symbol is bound without a type check as a plain View.
        target.articleItemSymbol = Utils.findRequiredView(source, R.id.articleItemSymbol, "field 'articleItemSymbol'");
        target.articleItemTitle = Utils.findRequiredViewAsType(source, R.id.articleItemTitle, "field 'articleItemTitle'", LabelView.class);
        target.articleItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleItemAuthor, "field 'articleItemAuthor'", LabelView.class);
        target.articleItemSerial = Utils.findRequiredViewAsType(source, R.id.articleItemSerial, "field 'articleItemSerial'", LabelView.class);

        // The articleLog views are checked only against the framework ImageView and TextView
        // classes, so any subclass of those is accepted at these ids.
        target.articleLogItemType = Utils.findRequiredViewAsType(source, R.id.articleLogItemType, "field 'articleLogItemType'", ImageView.class);
        target.articleLogItemTitle = Utils.findRequiredViewAsType(source, R.id.articleLogItemTitle, "field 'articleLogItemTitle'", TextView.class);
        target.articleLogItemDate = Utils.findRequiredViewAsType(source, R.id.articleLogItemDate, "field 'articleLogItemDate'", TextView.class);
        target.articleLogItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleLogItemAuthor, "field 'articleLogItemAuthor'", TextView.class);
        target.articleLogItemBoardTitle = Utils.findRequiredViewAsType(source, R.id.articleLogItemBoardTitle, "field 'articleLogItemBoardTitle'", TextView.class);
        target.articleLogItemCreatedDate = Utils.findRequiredViewAsType(source, R.id.articleLogItemCreatedDate, "field 'articleLogItemCreatedDate'", TextView.class);
        target.articleLogItemSerial = Utils.findRequiredViewAsType(source, R.id.articleLogItemSerial, "field 'articleLogItemSerial'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity.ListItemShowcase target = this.target;
        // A second call finds target already null and throws IllegalStateException, so each
        // binding must be released exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so this binding also stops
        // holding the holder even though the holder itself lives on.
        this.target = null;

        // Each field assigned in the constructor is set to null here, group by group, so the
        // holder no longer keeps the views alive and any later read of these fields yields null.
        target.listItemFontSettingsPanel = null;
        target.listItemTextSizeSlider = null;
        target.settingsListItemFontEditor = null;
        target.settingsListItemDecreaseButton = null;
        target.settingsListItemIncreaseButton = null;
        target.settingsListItemResetButton = null;

        target.favItemUnreadSymbol = null;
        target.favItemTitle = null;
        target.favItemCate = null;
        target.favItemUserCount = null;
        target.favItemDesc = null;
        target.favItemSerial = null;

        target.cateItemTitle = null;
        target.cateItemDesc = null;

        target.articleItemPushes = null;
        target.articleItemSymbol = null;
        target.articleItemTitle = null;
        target.articleItemAuthor = null;
        target.articleItemSerial = null;

        target.articleLogItemType = null;
        target.articleLogItemTitle = null;
        target.articleLogItemDate = null;
        target.articleLogItemAuthor = null;
        target.articleLogItemBoardTitle = null;
        target.articleLogItemCreatedDate = null;
        target.articleLogItemSerial = null;
    }
}
