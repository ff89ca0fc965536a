/*
 * Connects the views of the article-posting screen to PostArticleActivity's fields and clears them
 * again. The constructor looks up each view by resource id in the given source view and stores it
 * under the declared class. unbind() sets each of those fields back to null, in the same order.
 * The constructor must run after the layout exists, and unbind() works only once.
 */
package com.allerel.ptt;

import android.view.View;
import android.view.ViewStub;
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

public class PostArticleActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the cleared flag, since it is null after unbind().
   */
  private PostArticleActivity target;

  @UiThread
  public PostArticleActivity_ViewBinding(PostArticleActivity target, View source) {
    this.target = target;

    // The field name and the id can differ, as with rootView and postArticleRootView here. Error
    // messages quote the field name, so search the layout for the id shown in the call.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.postArticleRootView, "field 'rootView'", RelativeLayout.class);
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", CoordinatorLayout.class);
    target.scrollViewHolder = Utils.findRequiredViewAsType(source, R.id.scrollViewHolder, "field 'scrollViewHolder'", LinearLayout.class);
    // Each clickable area is bound as its FrameLayout container, and its label is bound
    // separately, as with the category button and postArticleCategoryButtonName.
    target.postArticleCategoryButton = Utils.findRequiredViewAsType(source, R.id.postArticleCategoryButton, "field 'postArticleCategoryButton'", FrameLayout.class);
    target.postArticleCategoryButtonName = Utils.findRequiredViewAsType(source, R.id.postArticleCategoryButtonName, "field 'postArticleCategoryButtonName'", TextView.class);
    target.signatureButton = Utils.findRequiredViewAsType(source, R.id.signatureButton, "field 'signatureButton'", FrameLayout.class);
    target.signatureButtonName = Utils.findRequiredViewAsType(source, R.id.signatureButtonName, "field 'signatureButtonName'", TextView.class);
    // The declared class is checked by a cast. A subclass such as AppCompatEditText in the layout
    // still passes for an EditText field, while a plain TextView would throw.
    target.postArticleTitleEditor = Utils.findRequiredViewAsType(source, R.id.postArticleTitleEditor, "field 'postArticleTitleEditor'", EditText.class);
    target.postArticleContentEditor = Utils.findRequiredViewAsType(source, R.id.postArticleContentEditor, "field 'postArticleContentEditor'", EditText.class);
    target.postArticleContentCoin = Utils.findRequiredViewAsType(source, R.id.postArticleContentCoin, "field 'postArticleContentCoin'", TextView.class);
    target.postArticleMainHolder = Utils.findRequiredViewAsType(source, R.id.postArticleMainHolder, "field 'postArticleMainHolder'", RelativeLayout.class);
    target.pullToRefreshPushContent = Utils.findRequiredViewAsType(source, R.id.pullToRefreshPushContent, "field 'pullToRefreshPushContent'", SwipeRefreshLayout.class);
    target.postArticleToolbar = Utils.findRequiredViewAsType(source, R.id.postArticleToolbar, "field 'postArticleToolbar'", LinearLayout.class);
    target.postArticleFontButton = Utils.findRequiredViewAsType(source, R.id.postArticleFontButton, "field 'postArticleFontButton'", FrameLayout.class);
    target.postArticleFontButtonImage = Utils.findRequiredViewAsType(source, R.id.postArticleFontButtonImage, "field 'postArticleFontButtonImage'", ImageView.class);
    // These four are ImageButtons, unlike the FrameLayout font button before them. Changing a
    // button's kind in the layout means changing the class here too.
    target.postArticleUndoButton = Utils.findRequiredViewAsType(source, R.id.postArticleUndoButton, "field 'postArticleUndoButton'", ImageButton.class);
    target.postArticleRedoButton = Utils.findRequiredViewAsType(source, R.id.postArticleRedoButton, "field 'postArticleRedoButton'", ImageButton.class);
    target.postArticleAttachmentButton = Utils.findRequiredViewAsType(source, R.id.postArticleAttachmentButton, "field 'postArticleAttachmentButton'", ImageButton.class);
    target.postArticleMoreButton = Utils.findRequiredViewAsType(source, R.id.postArticleMoreButton, "field 'postArticleMoreButton'", ImageButton.class);
    // The blocker and its progress text are ordinary required views here; showing or hiding them
    // is left to the activity.
    target.postArticleBlocker = Utils.findRequiredViewAsType(source, R.id.postArticleBlocker, "field 'postArticleBlocker'", FrameLayout.class);
    target.postArticleProgress = Utils.findRequiredViewAsType(source, R.id.postArticleProgress, "field 'postArticleProgress'", TextView.class);
    // The floating-menu entries are all FrameLayouts looked up directly in source, so if an id
    // repeated in the layout, the first match found would be bound.
    target.postArticleFloatMenuHolder = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuHolder, "field 'postArticleFloatMenuHolder'", FrameLayout.class);
    target.postArticleFloatHistoryToggle = Utils.findRequiredViewAsType(source, R.id.postArticleFloatHistoryToggle, "field 'postArticleFloatHistoryToggle'", FrameLayout.class);
    target.postArticleFloatHistoryToggleText = Utils.findRequiredViewAsType(source, R.id.postArticleFloatHistoryToggleText, "field 'postArticleFloatHistoryToggleText'", TextView.class);
    target.postArticleUrlShortener = Utils.findRequiredViewAsType(source, R.id.postArticleUrlShortener, "field 'postArticleUrlShortener'", FrameLayout.class);
    target.postArticleFloatMenuDraft = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuDraft, "field 'postArticleFloatMenuDraft'", FrameLayout.class);
    target.postArticleFloatMenuTemplate = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuTemplate, "field 'postArticleFloatMenuTemplate'", FrameLayout.class);
    target.postArticleFloatMenuQuote = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuQuote, "field 'postArticleFloatMenuQuote'", FrameLayout.class);
    target.postArticleFloatMenuQuoteOthers = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuQuoteOthers, "field 'postArticleFloatMenuQuoteOthers'", FrameLayout.class);
    target.postArticleFloatMenuPttCoinPost = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuPttCoinPost, "field 'postArticleFloatMenuPttCoinPost'", FrameLayout.class);
    target.postArticleFloatMenuPost = Utils.findRequiredViewAsType(source, R.id.postArticleFloatMenuPost, "field 'postArticleFloatMenuPost'", FrameLayout.class);
    target.postArticleUseRealAccount = Utils.findRequiredViewAsType(source, R.id.postArticleUseRealAccount, "field 'postArticleUseRealAccount'", CheckBox.class);
    target.postArticleWatermark = Utils.findRequiredViewAsType(source, R.id.postArticleWatermark, "field 'postArticleWatermark'", CheckBox.class);
    // Only the ViewStub placeholder is bound. Once it is inflated, the stub leaves the hierarchy,
    // and the inflated panel cannot be reached through this field.
    target.quotePanelStub = Utils.findRequiredViewAsType(source, R.id.quotePanelStub, "field 'quotePanelStub'", ViewStub.class);
    // Uses the same id as PeopleFragment's binding. Each binding searches only its own source, so
    // the two do not clash.
    target.dynamicActionBarHolder = Utils.findRequiredViewAsType(source, R.id.dynamicActionBarHolder, "field 'dynamicActionBarHolder'", FrameLayout.class);
    target.reconnectingActionBarHolder = Utils.findRequiredViewAsType(source, R.id.reconnectingActionBarHolder, "field 'reconnectingActionBarHolder'", FrameLayout.class);
  }

  /**
   * CallSuper means a subclass that overrides unbind must call this method, or the fields stay
   * set.
   */
  @Override
  @CallSuper
  public void unbind() {
    PostArticleActivity target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the activity holds no reference to the old view tree, and these fields read as
    // null until a new binding is made.
    target.rootView = null;
    target.mainLayout = null;
    target.scrollViewHolder = null;
    target.postArticleCategoryButton = null;
    target.postArticleCategoryButtonName = null;
    target.signatureButton = null;
    target.signatureButtonName = null;
    target.postArticleTitleEditor = null;
    target.postArticleContentEditor = null;
    target.postArticleContentCoin = null;
    target.postArticleMainHolder = null;
    target.pullToRefreshPushContent = null;
    target.postArticleToolbar = null;
    target.postArticleFontButton = null;
    target.postArticleFontButtonImage = null;
    target.postArticleUndoButton = null;
    target.postArticleRedoButton = null;
    target.postArticleAttachmentButton = null;
    target.postArticleMoreButton = null;
    target.postArticleBlocker = null;
    target.postArticleProgress = null;
    target.postArticleFloatMenuHolder = null;
    target.postArticleFloatHistoryToggle = null;
    target.postArticleFloatHistoryToggleText = null;
    target.postArticleUrlShortener = null;
    target.postArticleFloatMenuDraft = null;
    target.postArticleFloatMenuTemplate = null;
    target.postArticleFloatMenuQuote = null;
    target.postArticleFloatMenuQuoteOthers = null;
    target.postArticleFloatMenuPttCoinPost = null;
    target.postArticleFloatMenuPost = null;
    target.postArticleUseRealAccount = null;
    target.postArticleWatermark = null;
    target.quotePanelStub = null;
    target.dynamicActionBarHolder = null;
    target.reconnectingActionBarHolder = null;
  }
}
