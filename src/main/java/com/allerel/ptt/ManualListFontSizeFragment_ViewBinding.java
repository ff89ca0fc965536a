/*
 * Binds the fragment's annotated view fields to views in its inflated layout and later clears
 * them. The constructor looks up each id in the source view, casts the result to the field's type
 * and assigns it to the target, and ButterKnife.bind in the fragment reaches it by the class name.
 * unbind nulls every field so the fragment no longer holds its views, and it may run only once per
 * binding.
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

public class ManualListFontSizeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, and that null is how a second unbind is
   * detected.
   */
  private ManualListFontSizeFragment target;

  @UiThread
  public ManualListFontSizeFragment_ViewBinding(ManualListFontSizeFragment target, View source) {
    this.target = target;

    target.hintButton = Utils.findRequiredViewAsType(source, R.id.hintButton, "field 'hintButton'", ImageView.class);
    target.hintHolder = Utils.findRequiredViewAsType(source, R.id.hintHolder, "field 'hintHolder'", FrameLayout.class);
    target.listItemTextSizeSlider = Utils.findRequiredViewAsType(source, R.id.listItemTextSizeSlider, "field 'listItemTextSizeSlider'", SeekBar.class);
    target.settingsListItemFontEditor = Utils.findRequiredViewAsType(source, R.id.settingsListItemFontEditor, "field 'settingsListItemFontEditor'", EditText.class);
    target.settingsListItemDecreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsListItemDecreaseButton, "field 'settingsListItemDecreaseButton'", RelativeLayout.class);
    target.settingsListItemIncreaseButton = Utils.findRequiredViewAsType(source, R.id.settingsListItemIncreaseButton, "field 'settingsListItemIncreaseButton'", RelativeLayout.class);
    target.settingsListItemResetButton = Utils.findRequiredViewAsType(source, R.id.settingsListItemResetButton, "field 'settingsListItemResetButton'", FrameLayout.class);
    // Bound as a plain View with no cast, since the fragment only changes its visibility.
    target.favItemUnreadSymbol = Utils.findRequiredView(source, R.id.favItemUnreadSymbol, "field 'favItemUnreadSymbol'");
    target.favItemTitle = Utils.findRequiredViewAsType(source, R.id.favItemTitle, "field 'favItemTitle'", LabelView.class);
    target.favItemCate = Utils.findRequiredViewAsType(source, R.id.favItemCate, "field 'favItemCate'", LabelView.class);
    target.favItemUserCount = Utils.findRequiredViewAsType(source, R.id.favItemUserCount, "field 'favItemUserCount'", LabelView.class);
    target.favItemDesc = Utils.findRequiredViewAsType(source, R.id.favItemDesc, "field 'favItemDesc'", LabelView.class);
    target.favItemSerial = Utils.findRequiredViewAsType(source, R.id.favItemSerial, "field 'favItemSerial'", LabelView.class);
    target.cateItemTitle = Utils.findRequiredViewAsType(source, R.id.cateItemTitle, "field 'cateItemTitle'", LabelView.class);
    target.cateItemDesc = Utils.findRequiredViewAsType(source, R.id.cateItemDesc, "field 'cateItemDesc'", LabelView.class);
    target.articleItemPushes = Utils.findRequiredViewAsType(source, R.id.articleItemPushes, "field 'articleItemPushes'", LabelView.class);
    // Also a plain View; the fragment only sets its background resource.
    target.articleItemSymbol = Utils.findRequiredView(source, R.id.articleItemSymbol, "field 'articleItemSymbol'");
    target.articleItemTitle = Utils.findRequiredViewAsType(source, R.id.articleItemTitle, "field 'articleItemTitle'", LabelView.class);
    target.articleItemAuthor = Utils.findRequiredViewAsType(source, R.id.articleItemAuthor, "field 'articleItemAuthor'", LabelView.class);
    target.articleItemSerial = Utils.findRequiredViewAsType(source, R.id.articleItemSerial, "field 'articleItemSerial'", LabelView.class);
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
    ManualListFontSizeFragment target = this.target;
    // A second call fails here instead of silently clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so this binding keeps no reference to the fragment
    // afterwards.
    this.target = null;

    // After this, any fragment code that touches these fields, such as the slider listener or
    // applyTheme, would hit a null.
    target.hintButton = null;
    target.hintHolder = null;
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
