/*
 * Composes and sends a new post or a reply on a board of the terminal connection held by
 * pttClient, and keeps the unsent text across rotation, backgrounding and restarts. A fresh launch
 * runs onCreate and then cancelPiTimer, which reads the intent extras, selects the board and
 * offers the autosaved draft or the quote panel; a recreated screen is rebuilt in
 * onRestoreInstanceState from the PostArticleAttrBean in the bundle plus the text and history
 * parked in ArticleStateFragment. Typing flows through ContentTextWatcher, which updates the
 * KeystrokeThrottle coin counter, colors new input and records undo snapshots. Sending goes
 * confirm dialog, then startPosting or onPiStateChanged, then dispatchPost; the connection's
 * answers come back as Messages to PostHandler, which ends the screen or reports errors. All
 * callback classes reach the activity through a WeakReference and do nothing once it is gone.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DecimalUtil;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bean.JsonBase;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.PostArticleCategoryBean;
import com.allerel.ptt.model.bean.TemplateBean;
import com.allerel.ptt.model.bean.UnPostingContentBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.ContentHistoryBean;
import com.allerel.ptt.model.bundle.PostArticleAttrBean;
import com.allerel.ptt.model.bundle.PttCoinCashierBean;
import com.allerel.ptt.model.bundle.TextColorPanelBean;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.exception.IllegalTemplateException;
import com.allerel.ptt.model.handler.AnsiColorConverter;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.KeystrokeThrottle;
import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextEditHandler;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.parser.AnsiParser;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleTagParser;
import com.allerel.ptt.model.parser.PostCategoryParser;
import com.allerel.ptt.model.parser.TemplateParser;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.controller.PostArticleController;
import com.allerel.ptt.view.DynamicPostActionBar;
import com.allerel.ptt.view.DynamicReconnectingActionBar;
import com.allerel.ptt.view.dialog.PCoinModeDialog;
import com.allerel.ptt.view.dialog.PublishConfirmDialog;
import com.allerel.ptt.view.dialog.SpamWarningDialog;
import com.allerel.ptt.view.panel.DraftOptionsPanel;
import com.allerel.ptt.view.panel.OpenQuotePanel;
import com.allerel.ptt.view.panel.PostArticleCategoryPanel;
import com.allerel.ptt.view.panel.QuoteOthersPanel;
import com.allerel.ptt.view.panel.QuotePanel;
import com.allerel.ptt.view.panel.RestoreDraftPanel;
import com.allerel.ptt.view.panel.SignatureOptionsPanel;
import com.allerel.ptt.view.panel.TextColorPanel;
import com.allerel.ptt.model.logging.Logger;
import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Members such as appHandler, dbHelper, pttClient, themeSettings, ansiColorSet, uploadTask and the
 * duplicate-login, confirm-password and new-board panels are not declared here, so they are
 * inherited from PttActivity; this class supplies the post screen's handler and callbacks through
 * isMessageIgnored, getActionCallbacks and getPiModeCallbacks.
 */
public class PostArticleActivity extends PttActivity {

    /**
     * Top bar with the back, send and coin-send actions; its title, subtitle and visibility are
     * copied into attrs.actionBar on save and applied again on restore.
     */
    private DynamicPostActionBar postActionBar;
    /**
     * Bar shown while the connection is being restored; refreshArticleList shows it and fills it
     * with the client's prompt, input and output, and onReloadRequested hides it.
     */
    private DynamicReconnectingActionBar reconnectingActionBar;

    @BindView(R.id.scrollViewHolder)
    LinearLayout scrollViewHolder;
    @BindView(R.id.postArticleRootView)
    RelativeLayout rootView;
    @BindView(R.id.mainLayout)
    CoordinatorLayout mainLayout;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    @BindView(R.id.reconnectingActionBarHolder)
    FrameLayout reconnectingActionBarHolder;

    @BindView(R.id.postArticleMainHolder)
    RelativeLayout postArticleMainHolder;
    @BindView(R.id.postArticleFontButton)
    FrameLayout postArticleFontButton;
    @BindView(R.id.postArticleFontButtonImage)
    ImageView postArticleFontButtonImage;
    @BindView(R.id.postArticleCategoryButton)
    FrameLayout postArticleCategoryButton;
    @BindView(R.id.postArticleCategoryButtonName)
    TextView postArticleCategoryButtonName;
    @BindView(R.id.signatureButton)
    FrameLayout signatureButton;
    @BindView(R.id.signatureButtonName)
    TextView signatureButtonName;
    /**
     * Full-screen cover toggled by setBlockerVisible; it is visible exactly while
     * attrs.blockerVisible is true, which setLoading drives.
     */
    @BindView(R.id.postArticleBlocker)
    FrameLayout postArticleBlocker;
    @BindView(R.id.pullToRefreshPushContent)
    SwipeRefreshLayout pullToRefreshPushContent;
    /**
     * Percentage text shown while a post is being sent; animateProgress counts it up and
     * resetProgress sets it back to "0.00", and it is saved as text in attrs.progressText.
     */
    @BindView(R.id.postArticleProgress)
    TextView postArticleProgress;
    /**
     * Shows the KeystrokeThrottle progress value; CoinAnimationListener parses this text with
     * Float.parseFloat before each animation, so it must always hold a number.
     */
    @BindView(R.id.postArticleContentCoin)
    TextView postArticleContentCoin;
    @BindView(R.id.postArticleTitleEditor)
    EditText postArticleTitleEditor;
    @BindView(R.id.postArticleContentEditor)
    EditText postArticleContentEditor;
    /**
     * Read only when a post is sent, and passed through dispatchPost as useRealAccount.
     */
    @BindView(R.id.postArticleUseRealAccount)
    CheckBox postArticleUseRealAccount;
    /**
     * Starts from appHandler.isEnableWatermark(); when checked at send time,
     * appHandler.getWatermark() is appended to the body.
     */
    @BindView(R.id.postArticleWatermark)
    CheckBox postArticleWatermark;

    @BindView(R.id.postArticleToolbar)
    LinearLayout postArticleToolbar;
    @BindView(R.id.postArticleAttachmentButton)
    ImageButton postArticleAttachmentButton;
    @BindView(R.id.postArticleUndoButton)
    ImageButton postArticleUndoButton;
    @BindView(R.id.postArticleRedoButton)
    ImageButton postArticleRedoButton;
    @BindView(R.id.postArticleMoreButton)
    ImageButton postArticleMoreButton;

    /**
     * Overlay holding the float menu entries; it is faded in and out by toggleFloatMenu and
     * hideFloatMenu, and a tap on the overlay itself closes it.
     */
    @BindView(R.id.postArticleFloatMenuHolder)
    FrameLayout postArticleFloatMenuHolder;
    @BindView(R.id.postArticleFloatHistoryToggle)
    FrameLayout postArticleFloatHistoryToggle;
    @BindView(R.id.postArticleFloatHistoryToggleText)
    TextView postArticleFloatHistoryToggleText;
    @BindView(R.id.postArticleUrlShortener)
    FrameLayout postArticleUrlShortener;
    @BindView(R.id.postArticleFloatMenuDraft)
    FrameLayout postArticleFloatMenuDraft;
    @BindView(R.id.postArticleFloatMenuTemplate)
    FrameLayout postArticleFloatMenuTemplate;
    @BindView(R.id.postArticleFloatMenuQuote)
    FrameLayout postArticleFloatMenuQuote;
    @BindView(R.id.postArticleFloatMenuQuoteOthers)
    FrameLayout postArticleFloatMenuQuoteOthers;
    @BindView(R.id.postArticleFloatMenuPost)
    FrameLayout postArticleFloatMenuPost;
    @BindView(R.id.postArticleFloatMenuPttCoinPost)
    FrameLayout postArticleFloatMenuPttCoinPost;

    /**
     * Inflated on demand by QuotePanel.setupPanel or QuotePanel.restoreState, which both receive
     * it.
     */
    @BindView(R.id.quotePanelStub)
    ViewStub quotePanelStub;

    /**
     * Every piece of screen state that has to survive recreation; onSaveInstanceState fills it
     * from the views and onRestoreInstanceState replaces this reference with the parcelled copy,
     * so nothing should keep an older reference to it or to its sub-beans.
     */
    PostArticleAttrBean attrs = new PostArticleAttrBean();

    /**
     * Receives the connection's screen messages once registered with dispatchHandler for
     * Screen.postActivity, which happens in onCreate, onResume and refreshBoard.
     */
    private PostHandler messageHandler6 = new PostHandler(this);
    private InteractionListener interactionListener = new InteractionListener(this);
    /**
     * Base-class view state callback; its onViewHidden re-runs checkSubscription.
     */
    private RefreshListener refreshListener = new RefreshListener(this);

    /**
     * The panels are created once with the activity and attached to postArticleMainHolder lazily
     * by their static show, attach or create helpers; onDestroy releases and dismisses each of
     * them.
     */
    private QuotePanel quotePanel = new QuotePanel();
    private QuoteOthersPanel quoteOthersPanel = new QuoteOthersPanel();
    private TextColorPanel textColorPanel = new TextColorPanel();
    PostArticleCategoryPanel categoryPanel = new PostArticleCategoryPanel();
    private SignatureOptionsPanel signaturePanel = new SignatureOptionsPanel();
    private DraftOptionsPanel draftPanel = new DraftOptionsPanel();
    private RestoreDraftPanel restoreDraftPanel = new RestoreDraftPanel();
    private OpenQuotePanel openQuotePanel = new OpenQuotePanel();

    /**
     * Confirm dialog for a plain send; its listener calls startPosting(false). Created in onCreate
     * and read without a null check in onSaveInstanceState.
     */
    private PublishConfirmDialog postConfirmDialog = null;
    /**
     * Confirm dialog for the coin send; its listener calls startPosting(true), which makes the
     * coin factor come from contentTracker.getDelay().
     */
    private PCoinModeDialog replyConfirmDialog = null;
    /**
     * Shown by the handler's 157 branch; its button only dismisses it.
     */
    SpamWarningDialog errorDialog = null;

    /**
     * Undo and redo history of the content editor; snapshots are taken in afterTextChanged and
     * applyTextColor together with the current coin progress, and undo or redo returns that
     * progress so the counter follows the text.
     */
    private TextEditHandler undoRedoHistory = new TextEditHandler();

    /**
     * True from onRestoreInstanceState until the next onPause; while set, onResume skips
     * registering the handler and sending screen requests, since the restore path has already sent
     * them.
     */
    private boolean restoredFromState = false;
    /**
     * True from onSaveInstanceState until onResume; PostHandler drops every message while it is
     * set, and isMessageIgnored reports it to the base class.
     */
    private boolean savedState = false;
    private boolean floatMenuVisible = false;
    /**
     * Raised around every programmatic insertion so afterTextChanged neither strips characters nor
     * recolors text that already carries its own spans.
     */
    private boolean insertingTemplate = false;

    /**
     * Animator for the postArticleProgress percentage; cancelProgressAnimation stops it before
     * each restart and whenever the progress text is hidden or reset.
     */
    private AnimatorSet coinAnimator = null;

    /**
     * Coin counter fed by ContentTextWatcher; its fields are copied into attrs.coinCashier on save
     * and copied back on restore, and its listener redraws postArticleContentCoin.
     */
    private KeystrokeThrottle contentTracker;

    /**
     * Ten entries, one per signature slot; onCreate replaces any list of another size with ten
     * empty strings.
     */
    private List<String> signatureAliases = new ArrayList<>();
    /**
     * Ten draft names indexed by draft slot; slot 0 is the autosave and never gets a name, slots 1
     * to 9 get the title they were saved with.
     */
    private List<String> draftAliases = new ArrayList<>();

    /**
     * Non-UI fragment looked up by tag, holding the content text and undo history between
     * onSaveInstanceState and onRestoreInstanceState; the Spannable text stays out of the bundle
     * this way.
     */
    private ArticleStateFragment draftDataFragment = null;

    /**
     * Set by the handler's 100048 branch before the browser is opened; onResume then reads the
     * clipboard and feeds the code, and the 100024 branch clears it again.
     */
    boolean awaitingClipboardCode = false;
    boolean clipboardCodePasted = false;

    /**
     * Attached to the content editor only by startPiTimer, so text set before that point is not
     * counted, colored or recorded.
     */
    private ContentTextWatcher contentWatcher = new ContentTextWatcher(this);

    private CategoryPanelListener categoryListener = new CategoryPanelListener(this);
    private SignatureOptionsListener signatureListener = new SignatureOptionsListener(this);
    private DraftOptionsListener draftListener = new DraftOptionsListener(this);
    private RestoreDraftListener restoreListener = new RestoreDraftListener(this);
    private OpenQuotePanelListener openQuoteListener = new OpenQuotePanelListener(this);
    private QuoteOthersPanelListener quoteOthersListener = new QuoteOthersPanelListener(this);
    private TextColorPanelListener textColorListener = new TextColorPanelListener(this);
    private QuotePanelListener quoteListener = new QuotePanelListener(this);

    /**
     * Called from RefreshListener.onViewHidden. With native ads it renders at most once, guarded
     * by adLoaded; otherwise it builds the banner layout only when no banner is showing yet and
     * then refreshes the banner's visibility.
     */
    public final void checkSubscription() {
        if (appHandler.isUseNativeAd()) {
            if (!adLoaded.get() && scrollViewHolder != null) {
                adLoaded.set(MoPubNativeAds.getInstance().renderAd(this, scrollViewHolder, Screen.postActivity));
            }
        } else {
            if (!bannerVisible.get() && rootView != null) {
                setupRootLayout();
            }
            updateBannerVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeLocked = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_article);
        ButterKnife.bind(this);

        // Either a banner around the main layout or a native ad inside scrollViewHolder, chosen by
        // appHandler.isUseNativeAd(); checkSubscription repeats the same choice later.
        if (!appHandler.isUseNativeAd()) {
            setupRootLayout();
            updateBannerVisibility();
        } else {
            adLoaded.set(MoPubNativeAds.getInstance().renderAd(this, scrollViewHolder, Screen.postActivity));
        }

        PttSettings.getInstance().loadTextSizes();
        loadScreenOrientation();

        // The draft names are stored as one JSON array string and read back with Gson into a
        // List<String>; an absent or empty value leaves the default empty list.
        try {
            Optional<String> draftAliasOptional = dbHelper.getUserPreferenceService().getArticleDraftAlias();
            if (draftAliasOptional.isPresent()) {
                String draftAlias = draftAliasOptional.get();
                if (!draftAlias.isEmpty()) {
                    Type stringListType = new TypeToken<List<String>>(){}.getType();
                    draftAliases = new Gson().fromJson(draftAlias, stringListType);
                }
            }
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "草稿別名怪怪 der...", Toast.LENGTH_SHORT).show();
            Logger.logError(e, "Get article draft alias failed.");
        }

        // A list of any other size, including the initial empty one, is replaced by ten empty
        // names. Arrays.asList returns a fixed-size list whose set() still works, which is all
        // that saveDraft and DraftOptionsListener.onDelete do to it.
        if (draftAliases.size() != 10) {
            draftAliases = Arrays.asList("", "", "", "", "", "", "", "", "", "");
            Logger.log("Invalid article draft alias list size.");
        }

        // Turning off the framework's own view state saving keeps these three fields from being
        // refilled behind this code's back; their contents come back only through attrs and
        // draftDataFragment in onRestoreInstanceState.
        postArticleProgress.setSaveEnabled(false);
        postArticleTitleEditor.setSaveEnabled(false);
        postArticleContentEditor.setSaveEnabled(false);

        // Both bars are built for the orientation the screen has at creation; the reconnecting bar
        // starts hidden and is shown by refreshArticleList.
        postActionBar = new DynamicPostActionBar(
                dynamicActionBarHolder,
                this,
                getResources().getConfiguration().orientation,
                toolbarStyle,
                new PostActionBarListener(this)
        );
        postActionBar.setShown(true);
        reconnectingActionBar = new DynamicReconnectingActionBar(
                reconnectingActionBarHolder,
                this,
                getResources().getConfiguration().orientation,
                new ReconnectingBarListener(this)
        );
        reconnectingActionBar.setShown(false);

        postArticleToolbar.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());

        // The bottom toolbar icons switch between black and white variants to stay readable on the
        // toolbar style's background color.
        if (toolbarStyle.isBottomUseBlack()) {
            postArticleAttachmentButton.setImageResource(R.drawable.ic_image_black_24dp);
            postArticleRedoButton.setImageResource(R.drawable.ic_redo_black_24dp);
            postArticleUndoButton.setImageResource(R.drawable.ic_undo_black_24dp);
            postArticleMoreButton.setImageResource(R.drawable.ic_more_vert_black_24dp);
        } else {
            postArticleAttachmentButton.setImageResource(R.drawable.ic_image_white_24dp);
            postArticleRedoButton.setImageResource(R.drawable.ic_redo_white_24dp);
            postArticleUndoButton.setImageResource(R.drawable.ic_undo_white_24dp);
            postArticleMoreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        }

        // The signature panel is attached here, during creation, ahead of any send or save that
        // reads signaturePanel.adapter.getSelectedOption().
        SignatureOptionsPanel.show(themeSettings, signaturePanel, this, postArticleMainHolder, signatureListener);
        postConfirmDialog = new PublishConfirmDialog(this, new AnonymousConfirmListener(this));
        replyConfirmDialog = new PCoinModeDialog(this, new RealAccountConfirmListener(this));
        errorDialog = new SpamWarningDialog(this, new ErrorDialogDismissListener(this));

        // The refresh layout serves only as a spinner: pulling is disabled and setLoading drives
        // setRefreshing.
        pullToRefreshPushContent.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        pullToRefreshPushContent.setProgressBackgroundColorSchemeResource(ansiColorMode);
        pullToRefreshPushContent.setEnabled(false);
        // Every change of contentTracker.progress that calls listener.onProgress ends in
        // CoinAnimationListener, which animates postArticleContentCoin to the new value.
        contentTracker = new KeystrokeThrottle(new CoinAnimationListener(this));
        postArticleContentEditor.setTextColor(ansiColorSet.getWhite());
        postArticleFontButtonImage.setColorFilter(ansiColorSet.getWhite(), android.graphics.PorterDuff.Mode.MULTIPLY);
        // A color of 0 under MULTIPLY yields a fully transparent result, so the button's
        // background swatch shows no background color; the white filter above marks the default
        // foreground.
        postArticleFontButtonImage.getBackground().setColorFilter(0, android.graphics.PorterDuff.Mode.MULTIPLY);
        postArticleFontButton.setOnClickListener(new FontClickListener(this));
        postArticleFontButton.setOnLongClickListener(new FontLongClickListener(this));
        postArticleFloatMenuHolder.setOnClickListener(new FloatMenuHolderClickListener(this));
        postArticleFloatHistoryToggle.setOnClickListener(new HistoryToggleClickListener(this));
        postArticleUrlShortener.setOnClickListener(new UrlShortenerClickListener(this));
        postArticleFloatMenuDraft.setOnClickListener(new DraftClickListener(this));
        postArticleFloatMenuTemplate.setOnClickListener(new TemplateClickListener(this));
        postArticleFloatMenuQuote.setOnClickListener(new QuoteClickListener(this));
        postArticleFloatMenuQuoteOthers.setOnClickListener(new QuoteOthersClickListener(this));
        postArticleFloatMenuQuoteOthers.setOnLongClickListener(new QuoteOthersLongClickListener(this));
        postArticleFloatMenuPttCoinPost.setOnClickListener(new PttCoinPostClickListener(this));
        postArticleFloatMenuPost.setOnClickListener(new PostMenuClickListener(this));

        postArticleCategoryButton.setOnClickListener(new CategoryButtonClickListener(this));
        signatureButton.setOnClickListener(new SignatureButtonClickListener(this));
        postArticleWatermark.setChecked(appHandler.isEnableWatermark());

        // The menu starts gone and fully transparent so the first toggleFloatMenu fades it from
        // alpha 0 up to 1.
        postArticleFloatMenuHolder.setVisibility(View.GONE);
        postArticleFloatMenuHolder.setAlpha(0f);

        undoRedoHistory.setListener(new UndoRedoStateListener(this));

        // Looking the fragment up by its tag lets a recreated activity reuse the instance that
        // holds the saved text and history; a new one is added only when none exists.
        draftDataFragment = (ArticleStateFragment) getSupportFragmentManager().findFragmentByTag("PostArticleDataFragment");
        if (draftDataFragment == null) {
            draftDataFragment = new ArticleStateFragment();
            getSupportFragmentManager().beginTransaction().add(draftDataFragment, "PostArticleDataFragment").commitAllowingStateLoss();
        }

        // Without a client the screen shows a throttled toast and finishes; finish() does not
        // return from onCreate, so the steps below still run. With a client, its title becomes
        // attrs.clientTitle and the post handler is registered.
        pttClient = PttClientHelper.getInstance().getClient();
        if (pttClient == null) {
            ToastThrottle.showThrottledToast(
                    getApplicationContext(),
                    "PostArticleActivity.sshConnectionIsNull",
                    R.string.connection_is_null
            );
            finish();
        } else {
            attrs.clientTitle = pttClient.getTitle();
            dispatchHandler(messageHandler6, Screen.postActivity);
        }

        try {
            // Signature names are stored per client title, as the same kind of JSON array as the
            // draft names.
            Optional<String> signatureAliasOptional = dbHelper.getUserPreferenceService().getSignatureAlias(attrs.clientTitle);
            if (signatureAliasOptional.isPresent()) {
                String signatureAlias = signatureAliasOptional.get();
                if (!signatureAlias.isEmpty()) {
                    Type stringListType = new TypeToken<List<String>>(){}.getType();
                    signatureAliases = new Gson().fromJson(signatureAlias, stringListType);
                }
            }
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "簽名檔別名怪怪 der...", Toast.LENGTH_SHORT).show();
            Logger.logError(e, "Get signature alias failed.");
        }

        if (signatureAliases.size() != 10) {
            signatureAliases = Arrays.asList("", "", "", "", "", "", "", "", "", "");
            Logger.log("Invalid signature alias list size.");
        }

        signaturePanel.setOptions(signatureAliases);

        // Only a fresh launch runs the board setup; a recreated activity is set up again by
        // onRestoreInstanceState instead, which also runs cancelPiTimer when its bundle lacks the
        // saved bean.
        if (savedInstanceState == null) {
            cancelPiTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing savedState lets PostHandler handle messages again.
        savedState = false;

        // On a fresh start or a return from the background the handler is registered again and the
        // broadcast and post screen requests are sent; right after a restore this is skipped,
        // since onRestoreInstanceState already sent both.
        if (!restoredFromState && pttClient != null) {
            dispatchHandler(messageHandler6, Screen.postActivity);
            // The reconnecting bar is hidden only when the client reports it is ready; otherwise
            // it stays as it is.
            if (!pttClient.isNotReady()) {
                reconnectingActionBar.setShown(false);
            }

            PttClientHelper.getInstance().sendRequest(Screen.broadcast);
            PttClientHelper.getInstance().sendRequest(Screen.postActivity);
        }

        // The user is coming back from the browser opened by the 100048 branch and is expected to
        // have copied a code as plain text or HTML.
        if (awaitingClipboardCode) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip() && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                // Gets the code from the clipboard.
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first clip item is read; an item without text ends the screen with a
                // toast.
                CharSequence rawText = clip.getItemAt(0).getText();
                if (rawText == null) {
                    Toast.makeText(this, "驗證碼是空的", Toast.LENGTH_SHORT).show();
                    (new Handler()).post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
                String text = rawText.toString();
                // A text is rejected only when both tests hold: its length is not 33 and
                // TextPatterns.hasNonLetter finds a non-letter. A 20-letter string passes, and so
                // does a 33-character string with digits.
                if (text.length() != 33 && TextPatterns.hasNonLetter(text)) {
                    Toast.makeText(this, "驗證碼格式不正確", Toast.LENGTH_SHORT).show();
                    (new Handler()).post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
                // The code goes to the connection through pushComment; awaitingClipboardCode stays
                // set until the 100024 branch clears it.
                pttClient.getSearchAction().pushComment(text);
            } else {
                Toast.makeText(this, "忘記複製驗證碼了？", Toast.LENGTH_SHORT).show();
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Leaving the screen cancels a running upload and cleans up after it; cancelUpload then clears
     * attrs.uploading and the spinner. Clearing restoredFromState lets the next onResume register
     * the handler again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask.cleanUp();
            cancelUpload();
        }

        restoredFromState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // From here until onResume, PostHandler ignores messages, because savedState is true.
        restoredFromState = false;
        savedState = true;

        // The dialogs are recorded as open or closed so onRestoreInstanceState can reopen the one
        // that was showing.
        attrs.postDialogShowing = postConfirmDialog.dialog.isShowing();
        attrs.coinDialogShowing = replyConfirmDialog.dialog.isShowing();

        attrs.categoryButtonVisible = postArticleCategoryButton.getVisibility() == View.VISIBLE;
        attrs.categoryButtonName = postArticleCategoryButtonName.getText().toString();
        attrs.categoryButtonEnabled = postArticleCategoryButton.isEnabled();
        attrs.templateMenuVisible = postArticleFloatMenuTemplate.getVisibility() == View.VISIBLE;
        attrs.quoteMenuVisible = postArticleFloatMenuQuote.getVisibility() == View.VISIBLE;
        attrs.signatureButtonName = signatureButtonName.getText().toString();
        attrs.title = postArticleTitleEditor.getText().toString();
        attrs.titleSelectionStart = postArticleTitleEditor.getSelectionStart();
        attrs.titleSelectionEnd = postArticleTitleEditor.getSelectionEnd();
        attrs.contentSelectionStart = postArticleContentEditor.getSelectionStart();
        attrs.contentSelectionEnd = postArticleContentEditor.getSelectionEnd();

        // An empty progress text is saved as "0.00" so the restored text can always be parsed as a
        // float by animateProgress.
        String progress = postArticleProgress.getText().toString();
        attrs.progressText = progress.isEmpty() ? "0.00" : progress;

        DynamicPostActionBar postActionBar = this.postActionBar;
        ActionBarBean actionBarBean = attrs.actionBar;
        actionBarBean.title = postActionBar.titleText;
        actionBarBean.subtitle = postActionBar.subtitleText;
        actionBarBean.visible = postActionBar.visible;
        reconnectingActionBar.saveToBean(attrs.reconnectingBar);
        categoryPanel.saveState(attrs.category);
        signaturePanel.saveState(attrs.signature);
        textColorPanel.saveState(attrs.textColor);
        quotePanel.saveState(attrs.quote, draftDataFragment);

        // Each KeystrokeThrottle field goes into a coinCashier field of a different name;
        // onRestoreInstanceState reads them back in exactly the same pairing, so a change to one
        // side has to be mirrored on the other.
        KeystrokeThrottle contentTracker = this.contentTracker;
        PttCoinCashierBean pci = attrs.coinCashier;
        pci.balance = contentTracker.progress;
        pci.currency = contentTracker.lastInput;
        pci.orderId = contentTracker.previousInput;
        pci.note = contentTracker.currentInput;
        pci.count = contentTracker.index;
        pci.amounts = contentTracker.timestamps;
        pci.isEnabled = contentTracker.throttled;
        pci.timestamp = contentTracker.throttleUntil;

        attrs.restoreDraftShowing = restoreDraftPanel.isShown();

        // The undo history and the spanned content go into draftDataFragment rather than the
        // bundle; the bundle only records whether there was text.
        ContentHistoryBean contentHistory = new ContentHistoryBean();
        undoRedoHistory.saveState(contentHistory);
        draftDataFragment.setState(contentHistory, postArticleContentEditor.getText());

        // hasContent tells the restore path whether to fall back to the database autosave when the
        // fragment's copy is not loaded, for example after the process was killed.
        if (draftDataFragment.searchText.length() == 0) {
            attrs.hasContent = false;
        } else {
            attrs.hasContent = true;
        }

        // The key must match the one read in onRestoreInstanceState.
        outState.putParcelable("SAVED_POST_ARTICLE_ATTR_BEAN", attrs);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        PostArticleAttrBean savedAttrs = savedInstanceState.getParcelable("SAVED_POST_ARTICLE_ATTR_BEAN");
        // A bundle without the saved bean is handled like a fresh launch.
        if (savedAttrs == null) {
            cancelPiTimer();
            return;
        }

        attrs = savedAttrs;
        restoredFromState = true;

        // If both dialog flags were set, only the post dialog is reopened.
        if (attrs.postDialogShowing) {
            postConfirmDialog.dialog.show();
        } else if (attrs.coinDialogShowing) {
            replyConfirmDialog.dialog.show();
        }

        // The activityAttr flags choose at most one panel to reopen, in this order: duplicate
        // login, then confirm password, then new board.
        if (activityAttr.isFirstLaunch) {
            showDuplicateLoginPanel(activityAttr.isSoundOn);
        } else if (activityAttr.isNightMode) {
            showConfirmPasswordPanel();
        } else if (activityAttr.isConnected) {
            showNewBoardPanel(pttClient.getNewBoardName());
        }

        // The order matters: setLoading(false) also hides the blocker and, through
        // setBlockerVisible(false), the progress text, so setProgressVisible runs afterwards to
        // put back the saved progress visibility.
        setLoading(attrs.loading);
        setBlockerVisible(attrs.blockerVisible);
        setProgressVisible(attrs.progressVisible);
        postArticleProgress.setText(attrs.progressText);
        postArticleCategoryButton.setVisibility(attrs.categoryButtonVisible ? View.VISIBLE : View.GONE);
        postArticleCategoryButtonName.setText(attrs.categoryButtonName);
        postArticleCategoryButton.setEnabled(attrs.categoryButtonEnabled);
        signatureButtonName.setText(attrs.signatureButtonName);
        postArticleFloatMenuTemplate.setVisibility(attrs.templateMenuVisible ? View.VISIBLE : View.GONE);
        postArticleFloatMenuQuote.setVisibility(attrs.quoteMenuVisible ? View.VISIBLE : View.GONE);
        postArticleTitleEditor.setText(attrs.title);
        postArticleTitleEditor.setSelection(attrs.titleSelectionStart, attrs.titleSelectionEnd);

        // The fragment's copy, with its spans and undo history, is preferred. Without it,
        // hasContent falls back to the database autosave, whose ANSI text is parsed into colored
        // spans; the undo history is not restored on that path.
        if (draftDataFragment != null && draftDataFragment.loaded) {
            postArticleContentEditor.setText(draftDataFragment.searchText);
            undoRedoHistory.restoreState(draftDataFragment.history);
        } else if (attrs.hasContent) {
            try {
                Optional<String> unPostingContentOptional = dbHelper.getUserPreferenceService().getUnpostedArticleContent();
                if (unPostingContentOptional.isPresent()) {
                    UnPostingContentBean unPostingContent = UnPostingContentBean.fromJson(unPostingContentOptional.get(), UnPostingContentBean.class);
                    AnsiParser parser = new AnsiParser();
                    parser.parseAnsi(unPostingContent.getContent());
                    SpannableString text = AnsiScreen.toSpannableLine(ansiColorSet, parser.plainText.toString(), parser.lines, parser.fonts, -1);
                    postArticleContentEditor.setText(text);
                }
            } catch (SQLException e) {
                Logger.logError(e, "Failed to restore unposted content from database.");
            }

        }
        // The content watcher is not attached yet, so none of the text set above moves the coin
        // counter or records history; startPiTimer attaches it further down.
        postArticleContentEditor.setSelection(attrs.contentSelectionStart, attrs.contentSelectionEnd);
        TextColorPanelBean textColor = attrs.textColor;
        // wrapText true means new input is left uncolored, so the font button shows plain white
        // with no background; otherwise it shows the chosen colors, where a background code of 0
        // means no background.
        if (textColor.wrapText) {
            postArticleFontButtonImage.setColorFilter(ansiColorSet.getWhite(), android.graphics.PorterDuff.Mode.MULTIPLY);
            postArticleFontButtonImage.getBackground().setColorFilter(0, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            int foreground = ansiColorSet.getColor(textColor.foregroundColor);
            int background = textColor.backgroundColor.getCode() == 0 ? 0 : ansiColorSet.getColor(textColor.backgroundColor);
            postArticleFontButtonImage.setColorFilter(foreground, android.graphics.PorterDuff.Mode.MULTIPLY);
            postArticleFontButtonImage.getBackground().setColorFilter(background, android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        DynamicPostActionBar postActionBar = this.postActionBar;
        ActionBarBean actionBarBean = attrs.actionBar;
        postActionBar.setShown(actionBarBean.visible);
        postActionBar.setTitleAndSubtitle(actionBarBean.title, actionBarBean.subtitle);
        reconnectingActionBar.applyBean(attrs.reconnectingBar);
        categoryPanel.restoreState(themeSettings, attrs.category, this, postArticleMainHolder, categoryListener);
        signaturePanel.restoreState(attrs.signature);
        textColorPanel.restore(themeSettings, textColor, this, postArticleMainHolder, ansiColorSet, textColorListener);
        quotePanel.restoreState(attrs.quote, this, quotePanelStub, Screen.postActivity, ansiColorMode, ansiColorSet, pttClient, PttSettings.getInstance().titleTextSize, toolbarStyle, draftDataFragment, realmHelper, realm, quoteListener);

        // The restore-draft panel is shown again if it was open when the state was saved.
        if (attrs.restoreDraftShowing) {
            initRealm();
        }

        // Copies the coinCashier fields back in the same pairing used by onSaveInstanceState, then
        // calls onProgress so postArticleContentCoin animates to the restored value.
        KeystrokeThrottle contentTracker = this.contentTracker;
        PttCoinCashierBean pci = attrs.coinCashier;
        contentTracker.progress = pci.balance;
        contentTracker.lastInput = pci.currency;
        contentTracker.previousInput = pci.orderId;
        contentTracker.currentInput = pci.note;
        contentTracker.index = pci.count;
        contentTracker.timestamps = pci.amounts;
        contentTracker.throttled = pci.isEnabled;
        contentTracker.throttleUntil = pci.timestamp;
        contentTracker.listener.onProgress(contentTracker.progress);

        // The watcher is attached only now, after all restored text is in place; the two screen
        // requests are also why onResume skips them while restoredFromState is set.
        startPiTimer();
        PttClientHelper.getInstance().sendRequest(Screen.broadcast);
        PttClientHelper.getInstance().sendRequest(Screen.postActivity);

        // The fragment's content is cleared once used, so a later recreation without a new save
        // does not pick up this stale copy.
        if (draftDataFragment != null) {
            draftDataFragment.reset();
        }
    }

    /**
     * Fresh-launch setup: request the post screen, check the connection, clear the quote cache,
     * read the intent extras, set up the title and the menu for a new post or a reply, then select
     * the board. The spinner started here stays until the handler's 100024 branch turns it off.
     */
    private void cancelPiTimer() {
        PttClientHelper.getInstance().sendRequestAsync(Screen.postActivity);

        // Without a connection the screen finishes before any extras are read.
        if (!checkConnected()) {
            finish();
            return;
        }

        // Clears the cached quote pages and resets attrs.quote.count to 0, so page numbering
        // starts over for this screen.
        quoteListener.onRefreshReset();

        // Type 0 builds the new-post action bar title; any other value builds the reply one. The
        // category and template controls are shown for every type except 1, and only type 1 reads
        // the article extras.
        attrs.type = getIntent().getExtras().getInt("Type.Intent");

        String boardId = getIntent().getExtras().getString("Board.Title");
        String boardName = getIntent().getExtras().getString("Board.Subtitle");
        String buttonTitle = (attrs.type == 0 ? boardId + " - 發表文章" : boardId + " - 回覆文章");

        postActionBar.setTitleAndSubtitle(buttonTitle, boardName);
        attrs.board = boardId;

        if (attrs.type != 1) {
            postArticleCategoryButton.setVisibility(View.VISIBLE);
            postArticleFloatMenuTemplate.setVisibility(View.VISIBLE);
            postArticleFloatMenuQuote.setVisibility(View.GONE);
        } else {
            Bundle extras = getIntent().getExtras();
            String title = extras.getString("Data.Article.title", "").trim();

            attrs.articleTitle = title;
            attrs.articleAuthor = extras.getString("Data.Article.author", "").trim();
            attrs.articleDate = extras.getString("Data.Article.date", "").trim();
            attrs.articleAid = extras.getString("Data.Article.aid", "").trim();

            // An existing reply or forward prefix, matched case-insensitively at the very start,
            // is stripped first and then "Re: " is prepended; a title "RE: x" goes through
            // stripReplyPrefix before the new prefix is added, so the prefix is never doubled.
            if (title.toLowerCase().indexOf("re:") == 0)
                title = TextPatterns.stripReplyPrefix(title);
            else if (title.toLowerCase().indexOf("fw:") == 0)
                title = TextPatterns.stripForwardPrefix(title);

            title = "Re: " + title;

            postArticleTitleEditor.setText(title);

            // Replies have no category and no template menu, but gain the entry that quotes the
            // replied article.
            postArticleCategoryButton.setVisibility(View.GONE);
            postArticleFloatMenuTemplate.setVisibility(View.GONE);
            postArticleFloatMenuQuote.setVisibility(View.VISIBLE);
        }

        // The content watcher is attached only after the reply title is set; the title editor is
        // never watched.
        startPiTimer();
        setLoading(true);

        pttClient.getSearchAction().selectBoard(boardId);

        // The draft check waits 200 ms and is skipped if the screen is already finishing or
        // destroyed. An autosave in the database opens the restore panel; otherwise a reply offers
        // to quote the original, and a new post shows nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                try {
                    if (dbHelper.getUserPreferenceService().getUnpostedArticleContent().isPresent()) {
                        initRealm();
                    } else {
                        if (attrs.type == 1) {
                            showOpenQuotePanel();
                        }
                    }
                } catch (SQLException e) {
                    Logger.logError(e, "Failed to check if there's draft exists.");
                }
            }
        }, 200);
    }

    private void startPiTimer() {
        postArticleContentEditor.addTextChangedListener(contentWatcher);
    }

    @Override
    public void onBackPressed() {
        // loadPiCoins returns true when it has consumed the press; false means the screen should
        // close.
        if (!loadPiCoins()) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the screen stops, the current text is autosaved to slot 0; saveDraft clears
        // that slot instead once the post has gone through.
        saveDraft(0);
    }

    @Override
    public void onDestroy() {
        // The banner view is removed from rootView before the ad helpers release their ads for
        // this screen.
        if (bannerView != null) {
            rootView.removeView(bannerView);
        }

        MoPubNativeAds.getInstance().releaseHolders(Screen.postActivity);
        MoPubBannerAdHelper.getInstance().releaseAd(Screen.postActivity);

        // Every panel and dialog that may be showing is dismissed before the window goes away.
        duplicateLoginPanel.dismissDialog();
        confirmPasswordPanel.dismissDialog();
        newBoardPanel.dismissDialog();
        categoryPanel.release();
        signaturePanel.release();
        quotePanel.release();

        categoryPanel.dismissDialog();
        signaturePanel.dismissDialog();
        draftPanel.dismissDialog();
        quoteOthersPanel.dismissDialog();
        textColorPanel.dismissDialog();
        restoreDraftPanel.dismissDialog();
        openQuotePanel.dismissDialog();
        quotePanel.cancelAnimation2();

        if (postConfirmDialog != null) {
            postConfirmDialog.dialog.dismiss();
        }

        if (replyConfirmDialog != null) {
            replyConfirmDialog.dialog.dismiss();
        }

        if (errorDialog != null) {
            errorDialog.dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Despite the name, this only attaches and shows the restore-draft panel; its confirm button
     * starts a DraftLoadTask for slot 0.
     */
    private void initRealm() {
        RestoreDraftPanel.show(themeSettings, restoreDraftPanel, this, postArticleMainHolder, restoreListener);
        restoreDraftPanel.showPanel(this);
    }

    /**
     * Shown for replies when no autosave exists, or when the restore panel is declined; confirming
     * quotes the replied article.
     */
    private void showOpenQuotePanel() {
        OpenQuotePanel.createPanel(themeSettings, openQuotePanel, this, postArticleMainHolder, openQuoteListener);
        openQuotePanel.showPanel(this);
    }

    /**
     * Back handling in priority order: an open category, signature, color or quote panel takes the
     * press first. While posting or uploading, a first press within the throttle window only shows
     * a toast and a second one aborts. Otherwise an open float menu closes, and leaving also needs
     * a second press. Returns true when the press was consumed.
     */
    public final boolean loadPiCoins() {
        if (categoryPanel.handleBack()) {
            return true;
        }

        if (signaturePanel.handleBack()) {
            return true;
        }

        if (textColorPanel.handleBack()) {
            return true;
        }

        if (quotePanel.handleBack()) {
            return true;
        }

        // While posting, the second press cancels all client tasks, resets the client and returns
        // false, so the caller finishes the screen.
        if (attrs.posting) {
            if (ToastThrottle.tryAcquire("PostArticleActivity.handleBackPressed", 3000)) {
                Toast.makeText(getApplicationContext(), "再次點擊返回鍵確定中斷發文", Toast.LENGTH_SHORT).show();
                return true;
            }

            PttClientHelper.getInstance().cancelTasks();
            pttClient.reset();
            return false;
        } else if (attrs.uploading) {
            if (ToastThrottle.tryAcquire("PostArticleActivity.handleBackPressed.imageUploading", 3000)) {
                Toast.makeText(getApplicationContext(), "再次點擊返回鍵確定取消上傳", Toast.LENGTH_SHORT).show();
                return true;
            }

            if (uploadTask != null) {
                uploadTask.cancel(true);
                uploadTask.cleanUp();
                cancelUpload();
            }
            return true;
        } else {
            if (floatMenuVisible) {
                hideFloatMenu();
                return true;
            }

            if (ToastThrottle.tryAcquire("PostArticleActivity.handleBackPressed", 3000)) {
                Toast.makeText(getApplicationContext(), "再次點擊返回鍵確定返回", Toast.LENGTH_SHORT).show();
                return true;
            }

            // Forgetting the key makes the next back press on a later visit start with the toast
            // again.
            ToastThrottle.forget("PostArticleActivity.handleBackPressed");
            return false;
        }
    }

    /**
     * Handles one template page from the 100025 branch. Each page is turned into spans and
     * appended to attrs.template; while TemplateBean.hasNext(), a newline is added and the next
     * page is requested, which arrives as another 100025. With three pages, pages 0, 1 and 2 are
     * joined by two newlines and inserted once at the top of the content.
     */
    final void insertTemplate(MessageBean message) {
        String[][] matrix = message.getMatrix();
        AnsiFont[][] fontMatrix = message.getFontMatrix();
        AnsiColorSetBean ansiColorSet = this.ansiColorSet;
        int nextPage = attrs.templatePage;

        int end = TemplateParser.countTrailingSeparators(matrix);
        TemplateBean template = TemplateParser.buildTemplate(ansiColorSet, matrix, fontMatrix, end, nextPage, false);
        SpannableString templateText = template.getTemplate();
        // An empty first page means the board has no template for the category: a toast is shown
        // and loading stops without inserting anything.
        if (attrs.template.length() == 0 && templateText.toString().trim().isEmpty()) {
            if (ToastThrottle.showToast("PostArticleActivity.refreshTemplatePage")) {
                Toast.makeText(getApplicationContext(), "範本不存在", Toast.LENGTH_SHORT).show();
            }
            setLoading(false);
            return;
        }

        attrs.template.append(templateText);
        if (template.hasNext()) {
            attrs.template.append("\n");

            attrs.templatePage++;

            // The next page is requested with the same board and category serial as the first,
            // read from attrs.category.noneCategory.
            int serial = attrs.category.noneCategory.getSerial();
            pttClient.getSearchAction().prepareScore(attrs.board, serial, attrs.templatePage);
        } else {
            // The insert at position 0 is wrapped in insertingTemplate so afterTextChanged keeps
            // the template's own spans and characters.
            insertingTemplate = true;
            try {
                postArticleContentEditor.getEditableText().insert(0, attrs.template);
            } catch (IndexOutOfBoundsException ex) {
                final PostArticleCategoryBean category = attrs.category.noneCategory;
                int serial;
                if (category == null) {
                    serial = -1;
                } else {
                    serial = category.getSerial();
                }
                Crashlytics.logException(new IllegalTemplateException(
                        "Failed to insert templates, board = " + attrs.board + ", serial = " + serial,
                        ex
                ));
            }
            insertingTemplate = false;
            setLoading(false);
        }
    }

    /**
     * A second call hides the menu. When opening, the history entry's label is set from the
     * current undo-history state, and the holder becomes visible at the start of a 300 ms ease-out
     * fade to full opacity.
     */
    public void toggleFloatMenu(View view) {
        if (floatMenuVisible) {
            hideFloatMenu();
            return;
        }

        if (undoRedoHistory.enabled) {
            postArticleFloatHistoryToggleText.setText(R.string.content_history_toggle_off);
        } else {
            postArticleFloatHistoryToggleText.setText(R.string.content_history_toggle_on);
        }

        floatMenuVisible = true;
        ObjectAnimator alphaValue = ObjectAnimator.ofFloat(
                postArticleFloatMenuHolder,
                "alpha",
                1f
        );

        alphaValue.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                postArticleFloatMenuHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        AnimatorSet coinAnimation = new AnimatorSet();
        coinAnimation.playTogether(
                Glider.glide(Skill.QuadEaseOut, 300, alphaValue)
        );
        coinAnimation.setDuration(300);
        coinAnimation.start();
    }

    /**
     * paused makes the watcher's onTextChanged skip coin accounting for the change the undo makes.
     * A result of -1 means there was nothing to undo and no change will arrive to clear the flag,
     * so it is cleared here; any other value is the progress recorded with that snapshot.
     */
    public void undo(View view) {
        if (!isNotPosting()) {
            return;
        }

        contentTracker.paused = true;
        float progress = undoRedoHistory.undo(postArticleContentEditor);
        if (progress == -1f) {
            contentTracker.paused = false;
        } else {
            contentTracker.setProgress(progress);
        }
    }

    /**
     * Mirror of undo: the flag suppresses coin accounting for the redo's change, and the returned
     * progress, recorded with the snapshot, replaces the counter.
     */
    public void redo(View view) {
        if (!isNotPosting()) {
            return;
        }

        contentTracker.paused = true;
        float progress = undoRedoHistory.redo(postArticleContentEditor);
        if (progress == -1f) {
            contentTracker.paused = false;
        } else {
            contentTracker.setProgress(progress);
        }
    }

    /**
     * Blocked while posting or when checkImgurLimit refuses. The spinner starts before the storage
     * check; when requestStorageAccess returns true the method stops, and the picker is not opened
     * here.
     */
    public void addAttachment(View view) {
        if (!isNotPosting()) {
            return;
        }

        if (!checkImgurLimit()) return;

        setLoading(true);
        if (requestStorageAccess()) {
            return;
        }
        pickImage();
    }

    /**
     * Has an effect only while an upload is marked running, so repeated calls show the cancel
     * toast once.
     */
    private void cancelUpload() {
        if (attrs.uploading) {
            attrs.uploading = false;
            setLoading(false);
            Toast.makeText(getApplicationContext(), "上傳取消", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The holder is set to GONE only when the fade to 0 ends, so it stays tappable during the 300
     * ms fade.
     */
    private void hideFloatMenu() {
        floatMenuVisible = false;
        ObjectAnimator alphaValue = ObjectAnimator.ofFloat(
                postArticleFloatMenuHolder,
                "alpha",
                0f
        );

        alphaValue.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                postArticleFloatMenuHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        AnimatorSet coinAnimation = new AnimatorSet();
        coinAnimation.playTogether(
                Glider.glide(Skill.QuadEaseOut, 300, alphaValue)
        );
        coinAnimation.setDuration(300);
        coinAnimation.start();
    }

    /**
     * Both editors lose focus as well, so the keyboard does not reopen for either of them right
     * away.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(postArticleTitleEditor.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(postArticleContentEditor.getWindowToken(), 0);
        postArticleTitleEditor.clearFocus();
        postArticleContentEditor.clearFocus();
    }

    private void resetProgress() {
        cancelProgressAnimation();
        postArticleProgress.setText("0.00");
        setProgressVisible(true);
    }

    /**
     * Hiding also stops a running percentage animation, so it cannot keep writing text to a hidden
     * view.
     */
    private void setProgressVisible(boolean visible) {
        attrs.progressVisible = visible;
        if (visible) {
            postArticleProgress.setVisibility(View.VISIBLE);
            return;
        }

        cancelProgressAnimation();
        postArticleProgress.setVisibility(View.GONE);
    }

    /**
     * Hiding the blocker also hides the progress text; showing it leaves the progress visibility
     * untouched.
     */
    private void setBlockerVisible(boolean visible) {
        attrs.blockerVisible = visible;
        if (visible) {
            postArticleBlocker.setVisibility(View.VISIBLE);
            return;
        }

        postArticleBlocker.setVisibility(View.GONE);
        setProgressVisible(false);
    }

    /**
     * The flag is stored first; the posted runnable reads attrs.loading when it runs, so with
     * quick true and false calls the spinner ends in the state of the last call.
     */
    final void setLoading(final boolean visible) {
        attrs.loading = visible;
        setBlockerVisible(visible);
        pullToRefreshPushContent.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshPushContent.setRefreshing(attrs.loading);
            }
        });
    }

    private void cancelProgressAnimation() {
        if (coinAnimator != null && coinAnimator.isRunning()) {
            coinAnimator.cancel();
        }
    }

    /**
     * Animates the percentage from the value now shown to typedCount divided by typingLimit, times
     * 100, over 500 ms; with 30 of 120 typed it ends at 25. Each frame writes the value rounded by
     * DecimalUtil.roundMoney.
     */
    final void animateProgress() {
        cancelProgressAnimation();

        String text = postArticleProgress.getText().toString();
        float originValue = text.isEmpty() ? 0f : Float.parseFloat(text);
        PostArticleController articleController = pttClient.getSearchAction();
        float targetProgress = PostArticleController.safeDivide(
                articleController.typedCount,
                articleController.typingLimit
        );
        targetProgress *= 100f;
        ValueAnimator coinValue = ValueAnimator.ofFloat(originValue, targetProgress);
        coinValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                postArticleProgress.setText(DecimalUtil.roundMoney(value).toString());
            }
        });
        coinAnimator = new AnimatorSet();
        coinAnimator.playTogether(
                Glider.glide(Skill.QuadEaseInOut, 500, coinValue)
        );
        coinAnimator.setDuration(500);
        coinAnimator.start();
    }

    /**
     * Run from the handler's 99 branch. It builds the body the same way as the new-post path of
     * startPosting, but without a category prefix and with the title fitted to 62 instead of 44,
     * then sends it through dispatchPost.
     */
    final void onPiStateChanged() {
        resetProgress();

        // The signature id comes from the option currently selected in the signature panel's
        // adapter.
        int signatureId = signaturePanel.adapter.getSelectedOption().getId();
        String title = postArticleTitleEditor.getText().toString();
        String content = new AnsiColorConverter(ansiColorSet).toAnsiString(postArticleContentEditor.getText(), false);

        String footer = postArticleWatermark.isChecked() ? appHandler.getWatermark() : "";

        String result = content;
        result += footer;

        // ESCAPE is replaced by CTRL_U before sending. Line breaks are then normalized: existing
        // CRLF pairs are parked as a placeholder, lone LF become CRLF, and the placeholder turns
        // back into CRLF, so "a\r\nb\nc" becomes "a\r\nb\r\nc" and never "a\r\r\nb".
        result = result.replace(TerminalSession.ESCAPE, TerminalSession.CTRL_U);
        result = StringUtils.replace(result, "\r\n", "|rnlinebreak|");
        result = StringUtils.replace(result, "\n", "\r\n");
        result = StringUtils.replace(result, "|rnlinebreak|", "\r\n");

        String schemaTitle = ContentUtils.fitTitle(
                getApplicationContext(),
                title,
                62
        );

        // A coin send uses the throttle's delay as the factor; a plain send always uses 6.
        int coinFactor = attrs.coinMode ? contentTracker.getDelay() : 6;

        boolean useRealAccount = postArticleUseRealAccount.isChecked();

        String encodedTitle = ContentUtils.encode(schemaTitle);
        String encodedContent = ContentUtils.encode(result);

        dispatchPost(encodedTitle, encodedContent, signatureId, coinFactor, useRealAccount);
    }

    /**
     * Type 0 goes through sendQuery and type 1 through sendAlternateQuery; any other type sends
     * nothing.
     */
    private void dispatchPost(String title, String content, int signatureId, int coinFactor, boolean useRealAccount) {
        // Proceed with publishing article.
        switch (attrs.type) {
            case 0: {
                PttClientHelper.getInstance().sendQuery(title, content, signatureId, coinFactor, useRealAccount);
                break;
            }

            case 1: {
                PttClientHelper.getInstance().sendAlternateQuery(title, content, signatureId, coinFactor, useRealAccount);
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Opens the quote panel on the article described by the attrs.quote fields, so every caller
     * fills attrs.quoteBoard, quoteAid, quoteTitle, quoteAuthor and quoteDate first.
     */
    private void applyQuote() {
        QuotePanel.setupPanel(
                quotePanel,
                this,
                quotePanelStub,
                Screen.postActivity,
                ansiColorMode,
                ansiColorSet,
                pttClient,
                attrs.quoteBoard,
                attrs.quoteAid,
                attrs.quoteTitle,
                attrs.quoteAuthor,
                attrs.quoteDate,
                PttSettings.getInstance().titleTextSize,
                toolbarStyle,
                quoteListener
        );

        quotePanel.openArticle(
                attrs.quoteBoard,
                attrs.quoteAid,
                attrs.quoteTitle,
                attrs.quoteAuthor,
                attrs.quoteDate
        );

        hideFloatMenu();
        hideKeyboard();
    }

    /**
     * Colors the range from start to end with fg and bg, optionally repainting the font button
     * first. An inverted range only shows a toast; an empty range, a bare cursor, still updates
     * the button but adds no span.
     */
    private void applyTextColor(Category fg, Category bg, int start, int end, boolean updateButton) {
        if (start > end) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "PostArticleActivity.invalidTextSelection", "文字選擇範圍怪怪der~");
            return;
        }

        int fgInt = ansiColorSet.getColor(fg);
        int bgInt = bg.getCode() == 0 ? 0 : ansiColorSet.getColor(bg);

        if (updateButton) {
            postArticleFontButtonImage.setColorFilter(fgInt, android.graphics.PorterDuff.Mode.MULTIPLY);
            postArticleFontButtonImage.getBackground().setColorFilter(bgInt, android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        Editable content = postArticleContentEditor.getEditableText();
        // Fix existing spans first.
        if (start == end) {
            return;
        }

        // Existing color spans that overlap the range are cut back to the parts outside it and the
        // originals removed. A foreground span over 0 to 10 with a new range of 3 to 6 leaves
        // spans over 0 to 3 and 6 to 10, and the new color covers 3 to 6.
        ForegroundColorSpan[] fgSpans = content.getSpans(start, end, ForegroundColorSpan.class);
        for (ForegroundColorSpan fgSpan: fgSpans) {
            int spanStart = content.getSpanStart(fgSpan);
            int spanEnd = content.getSpanEnd(fgSpan);
            int spanFlag = content.getSpanFlags(fgSpan);
            if (spanStart < start) {
                content.setSpan(new ForegroundColorSpan(fgSpan.getForegroundColor()), spanStart, start, spanFlag);
            }
            if (spanEnd > end) {
                content.setSpan(new ForegroundColorSpan(fgSpan.getForegroundColor()), end, spanEnd, spanFlag);
            }
            content.removeSpan(fgSpan);
        }
        BackgroundColorSpan[] bgSpans = content.getSpans(start, end, BackgroundColorSpan.class);
        for (BackgroundColorSpan bgSpan: bgSpans) {
            int spanStart = content.getSpanStart(bgSpan);
            int spanEnd = content.getSpanEnd(bgSpan);
            int spanFlag = content.getSpanFlags(bgSpan);
            if (spanStart < start) {
                content.setSpan(new BackgroundColorSpan(bgSpan.getBackgroundColor()), spanStart, start, spanFlag);
            }
            if (spanEnd > end) {
                content.setSpan(new BackgroundColorSpan(bgSpan.getBackgroundColor()), end, spanEnd, spanFlag);
            }
            content.removeSpan(bgSpan);
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps later typing at either edge out of the span;
        // afterTextChanged colors new input itself.
        if (fg.getCode() != 7) { // Exclude default foreground
            content.setSpan(new ForegroundColorSpan(fgInt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bg.getCode() != 9 && bg.getCode() != 0) { // Exclude default background and no background
            content.setSpan(new BackgroundColorSpan(bgInt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The recolored text is recorded as an undo snapshot together with the current coin
        // progress.
        undoRedoHistory.record(content, contentTracker.progress);
    }

    /**
     * Returns false, with a throttled toast, while a post is in flight; editing and menu actions
     * check it first.
     */
    private boolean isNotPosting() {
        if (attrs.posting) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "PostArticleActivity.readyToPostArticle", "你已經在PO文了 看到上面轉啊轉的東西了嗎?");
            return false;
        }

        return true;
    }

    /**
     * Index 0 is the autosave written on onStop; indexes 1 to 9 are the named slots from the draft
     * panel. After a successful post the autosave is deleted instead. Nothing is stored when both
     * the trimmed content and the title are empty, and only a manual save says so with a toast.
     */
    private void saveDraft(int index) {
        String title = postArticleTitleEditor.getText().toString();
        String content = postArticleContentEditor.getText().toString().trim();
        if (attrs.posted) {
            try {
                dbHelper.getUserPreferenceService().removeUnpostedArticleContent();
            } catch (SQLException e) {
                Logger.logError(e, "Failed to clear unposted content from database.");
            }
            return;
        }

        if (content.isEmpty()) {
            if (title.isEmpty()) {
                if (index != 0) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "PostArticleActivity.emptyContentToSaveIntoDraft", "沒東西可以存");
                }
                return;
            }
        }

        UnPostingContentBean draft;
        final ArticleOptionBean signature = signaturePanel.adapter.getSelectedOption();
        {
            final AnsiColorConverter converter = new AnsiColorConverter(ansiColorSet);
            String ansiContent = converter.toAnsiString(postArticleContentEditor.getText(), true);
            // Only the autosave keeps the signature id, the coin progress and the last input;
            // named slots store 0, 0f and "", and DraftLoadTask ignores those fields for them.
            if (index == 0) {
                draft = UnPostingContentBean.Builder.anUnPostingContentBean()
                        .withTitle(title)
                        .withContent(ansiContent)
                        .withSignatureId(signature.getId())
                        .withCoin(contentTracker.progress)
                        .withLastCharacter(contentTracker.lastInput)
                        .build();
            } else {
                draft = UnPostingContentBean.Builder.anUnPostingContentBean()
                        .withTitle(title)
                        .withContent(ansiContent)
                        .withSignatureId(0)
                        .withCoin(0f)
                        .withLastCharacter("")
                        .build();
            }
        }


        try {
            if (index == 0) {
                dbHelper.getUserPreferenceService().setUnpostedArticleContent(draft);
            } else {
                dbHelper.getUserPreferenceService().setArticleDraft(index, draft);
                ToastThrottle.showThrottledToast(getApplicationContext(), "PostArticleActivity.draftSaved", "草稿存好了");
                // The slot's name becomes the draft title, and the whole ten-name list is stored
                // again as JSON; a failure there is reported on its own and does not undo the
                // saved draft.
                draftAliases.set(index, title);
                final String json = JsonBase.toJson(draftAliases);
                try {
                    dbHelper.getUserPreferenceService().setArticleDraftAlias(json);
                } catch (SQLException | UnsupportedEncodingException e) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "PostArticleActivity.saveDraftAliasFailed", "資料庫造反啦！別名存不進去！");
                    Logger.logError(e, "Save article draft alias failed.");
                }
            }
        } catch (UnsupportedEncodingException | SQLException e) {
            Logger.logError(e, "Failed to save unposted content to database.");
            Toast.makeText(getApplicationContext(), "自動草稿儲存失敗", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the screen as posting and starts the spinner. A new post is built and sent right away.
     * A reply with a known article id only asks the connection for that article, and the body is
     * sent later by onPiStateChanged from the handler's 99 branch.
     */
    private void startPosting(boolean coinMode) {
        attrs.coinMode = coinMode;
        attrs.posting = true;
        setLoading(true);
        switch (attrs.type) {
            case 0: {
                resetProgress();
                PostArticleCategoryBean category = attrs.category.noneCategory;
                int signatureId = signaturePanel.adapter.getSelectedOption().getId();
                String categoryName = category.getName();
                String title = postArticleTitleEditor.getText().toString();
                String content = new AnsiColorConverter(ansiColorSet).toAnsiString(postArticleContentEditor.getText(), false);

                String footer = postArticleWatermark.isChecked() ? appHandler.getWatermark() : "";

                String result = content;
                result += footer;

                result = result.replace(TerminalSession.ESCAPE, TerminalSession.CTRL_U);
                result = StringUtils.replace(result, "\r\n", "|rnlinebreak|");
                result = StringUtils.replace(result, "\n", "\r\n");
                result = StringUtils.replace(result, "|rnlinebreak|", "\r\n");

                // An ignored category adds no prefix; otherwise the title becomes "[name] title",
                // and the whole string is fitted to 44 rather than the 62 used for replies.
                if (category.isIgnored()) {
                    categoryName = "";
                }
                String prefix = categoryName.isEmpty() ? "" : "[" + categoryName + "] ";
                String schemaTitle = ContentUtils.fitTitle(getApplicationContext(), prefix + title, 44);

                int coinFactor = attrs.coinMode ? contentTracker.getDelay() : 6;

                boolean useRealAccount = postArticleUseRealAccount.isChecked();

                dispatchPost(ContentUtils.encode(schemaTitle), ContentUtils.encode(result), signatureId, coinFactor, useRealAccount);
                break;
            }

            case 1: {
                // A reply without an article id cannot be addressed, so posting is turned off
                // again and the spinner stops.
                if (attrs.articleAid.isEmpty()) {
                    if (ToastThrottle.showToast("PostArticleActivity.articleAidEmpty")) {
                        Toast.makeText(getApplicationContext(), "遺失文章編號", Toast.LENGTH_SHORT).show();
                    }
                    attrs.posting = false;
                    setLoading(false);
                    return;
                }
                pttClient.getSearchAction().prepareArticleQuery(attrs.board, attrs.articleAid);
                return;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public final void refreshBoard() {
        retryConnection();
        dispatchHandler(messageHandler6, Screen.postActivity);
    }

    @Override
    public final void refreshArticleList() {
        // Shows the reconnecting bar if hidden and fills it with the client's current prompt,
        // input and output.
        if (!reconnectingActionBar.visible) {
            reconnectingActionBar.show();
        }

        reconnectingActionBar.setTexts(pttClient.getPrompt(), pttClient.getInput(), pttClient.getOutput());
    }

    @Override
    public final void onReloadRequested() {
        sendConnectionSuccessLog();
        reconnectingActionBar.hide();
        pttClient.close();
        duplicateLoginPanel.dismissDialog();
        confirmPasswordPanel.dismissDialog();
        PttSettings.getInstance().subscribeUser(pttClient.getTitle());
    }

    @Override
    public final void onRefreshRequested() {
        refreshBoard();
    }

    @Override
    final boolean isMessageIgnored() {
        return savedState;
    }

    @Override
    final PttActivity.ActivityActions getActionCallbacks() {
        return interactionListener;
    }

    @Override
    final PttActivity.ViewStateListener getPiModeCallbacks() {
        return refreshListener;
    }

    /**
     * Wraps mainLayout inside rootView with the banner view for this screen.
     */
    private void setupRootLayout() {
        updateBannerView(rootView, mainLayout, Screen.postActivity);
    }

    // region Inner Classes

    static final class InteractionListener extends WeakActivityHolder implements PttActivity.ActivityActions {

        InteractionListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void onPositiveAction() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.uploading = true;
        }

        @Override
        public final void onTextAction(final String url) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.uploading = false;
            activity.setLoading(false);
            // An empty address inserts nothing. Otherwise the address goes at the cursor, preceded
            // by a newline unless the character just before the cursor is already one; with a
            // blank editor nothing precedes it. With "abc" and the cursor after "c" the insert is
            // "\n" plus the address.
            if (!url.isEmpty()) {
                String content = activity.postArticleContentEditor.getText().toString();
                int cursorPos = activity.postArticleContentEditor.getSelectionEnd();
                String attachedUrl = url;
                if (cursorPos == 0 || content.trim().isEmpty()) {
                    if (!content.trim().isEmpty()) {
                        attachedUrl = "\n" + attachedUrl;
                    }
                } else {
                    if (!content.substring(cursorPos - 1, cursorPos).equals("\n")) {
                        attachedUrl = "\n" + attachedUrl;
                    }
                }
                // insertingTemplate keeps afterTextChanged from filtering or recoloring the
                // inserted address.
                activity.insertingTemplate = true;
                activity.postArticleContentEditor.getEditableText().insert(activity.postArticleContentEditor.getSelectionEnd(), attachedUrl);
                activity.insertingTemplate = false;
            }
        }

        @Override
        public final void onNegativeAction() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.uploading = false;
            activity.setLoading(false);
        }

        @Override
        public final void onCancelAction() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.uploading = false;
            activity.setLoading(false);
        }

        @Override
        public final void onDismissAction() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.uploading = false;
            activity.setLoading(false);
        }

        @Override
        public final void onCountAction() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.uploading = false;
            activity.setLoading(false);
        }

    }

    /**
     * onViewHidden re-runs checkSubscription so the ad or banner is set up again; onViewReady does
     * nothing.
     */
    static final class RefreshListener extends WeakActivityHolder implements PttActivity.ViewStateListener {

        RefreshListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void onViewReady() {}

        @Override
        public final void onViewHidden() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.checkSubscription();
        }

    }

    /**
     * Handles the connection's messages for this screen, keyed by msg.what; it holds the activity
     * weakly so a queued message cannot keep a closed screen alive.
     */
    static final class PostHandler extends Handler {

        private WeakReference<PostArticleActivity> activityRef;

        public PostHandler(PostArticleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef == null) return;
            final PostArticleActivity activity = activityRef.get();
            // Messages are dropped for a finishing or destroyed screen and while savedState is
            // set; these early returns skip message.release().
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            if (activity.savedState) return;

            MessageBean message = (MessageBean) msg.obj;
            // A message is handled once: only a pending one is processed, and it is marked not
            // pending before its branch runs.
            if (!message.isPending()) return;
            message.setPending(false);

            switch (msg.what) {
                case 15: {
                    // This branch records the post as done, which makes the onStop autosave delete
                    // the stored draft, and then finishes the screen.
                    activity.attrs.posted = true;
                    activity.setLoading(false);
                    Toast.makeText(activity.getApplicationContext(), "發文成功", Toast.LENGTH_SHORT).show();
                    activity.attrs.posting = false;
                    activity.finish();
                    break;
                }

                case 32: {
                    activity.setLoading(false);
                    if (ToastThrottle.showToast("PostArticleActivity.postForbidden")) {
                        Toast.makeText(activity.getApplicationContext(), "以您目前的狀態... 好像不能發文耶", Toast.LENGTH_SHORT).show();
                    }
                    activity.attrs.posting = false;
                    activity.finish();
                    break;
                }

                // These three codes share the quote panel's not-found handling.
                case 49:
                case 118:
                case 119: {
                    activity.quotePanel.onArticleNotFound(message);
                    break;
                }

                case 96: {
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    if (ToastThrottle.showToast("PostArticleActivity.replyArticleForbidden")) {
                        Toast.makeText(activity.getApplicationContext(), "這篇文章不能回應了 試試直接發信吧", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 97: {
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    if (ToastThrottle.showToast("PostArticleActivity.replyArticleMailOnly")) {
                        Toast.makeText(activity.getApplicationContext(), "您好像不能回文耶 試試直接發信吧", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 98: {
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    if (ToastThrottle.showToast("PostArticleActivity.replyArticleMailOnly")) {
                        Toast.makeText(activity.getApplicationContext(), "文章已被刪除", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // This branch sends the reply body built by onPiStateChanged.
                case 99: {
                    activity.onPiStateChanged();
                    break;
                }

                // This branch animates the posting percentage from the controller's typed count
                // and limit.
                case 100: {
                    activity.animateProgress();
                    break;
                }

                case 122: {
                    activity.setLoading(false);
                    if (ToastThrottle.showToast("PostArticleActivity.refreshTemplateCategoryForbiddenPage")) {
                        Toast.makeText(activity.getApplicationContext(), "朕不給的分類 你不能用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 157: {
                    activity.setLoading(false);
                    activity.attrs.posting = false;
                    // This branch stops posting and shows the error dialog created in onCreate.
                    activity.errorDialog.dialog.show();
                    break;
                }

                case 100003: {
                    activity.quotePanel.onArticleInfo(message);
                    break;
                }

                // All three codes are content pages for the quote panel.
                case 100005:
                case 100006:
                case 100007: {
                    activity.quotePanel.onContentMessage(message);
                    break;
                }

                // Board entry has finished. A footer tag naming another board, compared
                // case-insensitively, finishes the screen. For new posts the parsed categories
                // fill the category panel, the first one becomes the button label, and an empty
                // list disables the button.
                case 100024: {
                    if (activity.awaitingClipboardCode) {
                        activity.clipboardCodePasted = true;
                    }
                    activity.awaitingClipboardCode = false;
                    activity.setLoading(false);
                    String[][] matrix = message.getMatrix();
                    final String footer = ArticleTagParser.extractFooterTag(matrix);
                    if (!footer.isEmpty() && !footer.equalsIgnoreCase(activity.attrs.board)) {
                        if (ToastThrottle.showToast("PostArticleActivity.boardForbidden")) {
                            Toast.makeText(activity.getApplicationContext(), "你好像沒辦法進入 " + activity.attrs.board + " 板", Toast.LENGTH_SHORT).show();
                        }

                        Logger.log("Board forbidden, " + activity.attrs.board + "/" + footer);
                        activity.finish();
                        break;
                    }

                    if (activity.attrs.type == 0) {
                        List<PostArticleCategoryBean> result = PostCategoryParser.parsePostCategories(matrix);
                        if (result.isEmpty()) {
                            activity.postArticleCategoryButton.setEnabled(false);
                        } else {
                            activity.postArticleCategoryButton.setEnabled(true);
                            activity.postArticleCategoryButtonName.setText(result.get(0).getName());
                        }

                        activity.categoryPanel.setCategories(activity.attrs.category, result);
                    }
                    break;
                }

                case 100025: {
                    activity.insertTemplate(message);
                    break;
                }

                // The address in row 3, columns 0 to 79, of the screen is opened in a browser;
                // awaitingClipboardCode makes onResume read the copied code on return.
                case 100048: {
                    activity.awaitingClipboardCode = true;
                    final String url = AnsiScreen.joinRange(message.getMatrix()[3], 0, 79).trim();
                    Toast.makeText(activity, "請複製網頁上的驗證碼，返回時將自動輸入", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    break;
                }

                case 100049: {
                    Toast.makeText(activity, "錯誤的驗證碼，重來一次吧", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
                }

                // These interrupt branches stop posting and the spinner and show a throttled
                // toast; the two that abort an ongoing send also cancel the client's tasks, and
                // all but the template one finish the screen.
                case 10700001: {
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.interruptGoPostArticle", "檢查發文權限的時候被阻止了!");
                    activity.finish();
                    break;
                }

                case 11400001: {
                    PttClientHelper.getInstance().cancelTasks();
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.interruptPostingArticle", R.string.request_interrupted);
                    activity.finish();
                    break;
                }

                case 11400002: {
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.interruptLaunchingReplyArticle", "檢查回文權限的時候被阻止了!");
                    activity.finish();
                    break;
                }

                case 11400003: {
                    PttClientHelper.getInstance().cancelTasks();
                    activity.attrs.posting = false;
                    activity.setLoading(false);
                    ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.interruptReplyingArticle", R.string.request_interrupted);
                    activity.finish();
                    break;
                }

                case 11400004: {
                    activity.setLoading(false);
                    ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.interruptRetrievingTemplate", R.string.request_interrupted);
                    break;
                }

                case 11500001: {
                    activity.quotePanel.onInterrupted();
                    break;
                }

                // The nine codes in these three groups all just stop the quote panel's spinner.
                case 11600001:
                case 12000001:
                case 12400001: {
                    activity.quotePanel.setLoading(false);
                    break;
                }

                case 11600002:
                case 12000003:
                case 12400003: {
                    activity.quotePanel.setLoading(false);
                    break;
                }

                case 11600003:
                case 12000002:
                case 12400002: {
                    activity.quotePanel.setLoading(false);
                    break;
                }

                default: {
                    break;
                }
            }

            // Releases the message after every branch, including the default one.
            message.release();
        }

    }

    /**
     * Stores the picked article as the quote target and opens it; QuoteOthersLongClickListener
     * reuses the same fields later.
     */
    static final class QuoteOthersPanelListener extends WeakActivityHolder implements QuoteOthersPanel.ArticleQuoteListener {

        QuoteOthersPanelListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onArticleChosen(String board, String aid, String title, String author, String createdAt) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.quoteBoard = board;
            activity.attrs.quoteAid = aid;
            activity.attrs.quoteTitle = title;
            activity.attrs.quoteAuthor = author;
            activity.attrs.quoteDate = createdAt;
            activity.applyQuote();
        }

    }

    /**
     * Quotes the article being replied to by copying its board, id, title, author and date into
     * the quote fields.
     */
    static final class OpenQuotePanelListener extends WeakActivityHolder implements OpenQuotePanel.OpenQuotePanelListener {

        OpenQuotePanelListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onConfirm() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.quoteBoard = activity.attrs.board;
            activity.attrs.quoteAid = activity.attrs.articleAid;
            activity.attrs.quoteTitle = activity.attrs.articleTitle;
            activity.attrs.quoteAuthor = activity.attrs.articleAuthor;
            activity.attrs.quoteDate = activity.attrs.articleDate;
            activity.applyQuote();
        }

    }

    /**
     * Confirming loads the autosave, slot 0, in the background with the spinner on; declining
     * offers the quote panel for replies only.
     */
    static final class RestoreDraftListener extends WeakActivityHolder implements RestoreDraftPanel.RestoreDraftListener {

        RestoreDraftListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onConfirm() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.setLoading(true);
            new DraftLoadTask(activity, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onCancel() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (activity.attrs.type == 1) {
                activity.showOpenQuotePanel();
            }
        }

    }

    /**
     * Slot actions from the draft panel: load runs a DraftLoadTask, save calls saveDraft, and
     * delete removes the slot. Deleting slot 0 clears only the autosave; any other slot also
     * blanks its name and stores the name list again.
     */
    static final class DraftOptionsListener extends WeakActivityHolder implements DraftOptionsPanel.DraftOptionsListener {

        DraftOptionsListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onLoad(int index) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.setLoading(true);
            new DraftLoadTask(activity, index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onSave(int index) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.saveDraft(index);
        }

        @Override
        public void onDelete(int index) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (index == 0) {
                try {
                    activity.dbHelper.getUserPreferenceService().removeUnpostedArticleContent();
                } catch (SQLException e) {
                    Logger.logError(e, "Failed to clear unposted content from database.");
                }
                return;
            }

            try {
                activity.dbHelper.getUserPreferenceService().removeArticleDraft(index);
                activity.draftAliases.set(index, "");
                activity.dbHelper.getUserPreferenceService().setArticleDraftAlias(JsonBase.toJson(activity.draftAliases));
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.logError(e, "Failed to clear draft " + index + " from database.");
            }
        }

    }

    /**
     * Selecting an option relabels the signature button and closes the panel; the index is kept in
     * attrs.signature so it survives recreation and preselects the option next time.
     */
    static final class SignatureOptionsListener extends WeakActivityHolder implements SignatureOptionsPanel.OptionsListener {

        SignatureOptionsListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onOptionSelected(ArticleOptionBean value) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.signatureButtonName.setText(value.getName());
            activity.signaturePanel.dismiss();
        }

        @Override
        public void onSelectIndex(int index) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.signature.selectedIndex = index;
        }

    }

    static final class CategoryPanelListener extends WeakActivityHolder implements PostArticleCategoryPanel.CategorySelectListener {

        CategoryPanelListener(PostArticleActivity activity) {
            super(activity);
        }

        /**
         * attrs.category.noneCategory is what the send paths and the template request read.
         */
        @Override
        public void onCategorySelected(int index, PostArticleCategoryBean value) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.category.selectedIndex = index;
            activity.attrs.category.noneCategory = value;
            activity.postArticleCategoryButtonName.setText(value.getName());
            activity.categoryPanel.dismiss();
        }

    }

    /**
     * Drives the coin counter, the input coloring and the undo history from the content editor's
     * edits. beforeTextChanged remembers the first character about to be replaced, onTextChanged
     * adds or refunds coins, and afterTextChanged strips invalid characters, colors the new input
     * and records a snapshot.
     */
    static final class ContentTextWatcher extends WeakActivityHolder implements TextWatcher {

        /**
         * Number of characters inserted by the last change, handed from onTextChanged to
         * afterTextChanged.
         */
        int lastLength = 0;

        ContentTextWatcher(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.undoRedoHistory.markBeforeChange();
            KeystrokeThrottle contentTracker = activity.contentTracker;
            // For a deletion or replacement, currentInput becomes the first character being
            // replaced; a pure insertion clears both currentInput and previousInput.
            if (count != 0) {
                final char charCode = s.charAt(start);
                final String stringVal = String.valueOf(charCode);
                contentTracker.currentInput = stringVal;
            } else {
                contentTracker.currentInput = "";
                contentTracker.previousInput = "";
            }
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            lastLength = count;
            KeystrokeThrottle contentTracker = activity.contentTracker;
            // Emptying the editor resets the counter to 0 and clears a pending pause, whatever the
            // change was.
            if (s.length() == 0) {
                contentTracker.progress = 0f;
                contentTracker.lastInput = "";
                contentTracker.paused = false;
                contentTracker.listener.onProgress(contentTracker.progress);
                return;
            }

            String input;
            if (count == 0) {
                input = "";
            } else {
                final char charCode = s.charAt(start);
                input = String.valueOf(charCode);
            }

            // A pause set by undo, redo or draft loading absorbs exactly one change without any
            // coin accounting and is then cleared.
            if (contentTracker.paused) {
                contentTracker.paused = false;
            } else {
                // Pure insertions and changes that grow the text go to onInput with the first
                // inserted character; a replacement of equal length changes no coins and only
                // updates the remembered inputs.
                if (before == 0) {
                    contentTracker.onInput(input);
                } else {
                    // When text is inputted.
                    if (count > before) {
                        contentTracker.onInput(input);
                    } else if (count < before) {
                        // When text is removed.
                        final int decrement = before - count;
                        if (!contentTracker.currentInput.isEmpty()) {
                            // Only characters from the set or above U+0100 take coins back.
                            final char currentCharacter = contentTracker.currentInput.charAt(0);
                            // && binds before ||, so the refund is skipped when the removed
                            // character is outside alphabetChars and at most 256, or when it
                            // equals the previously removed one; either way the remembered inputs
                            // are still updated.
                            if (!KeystrokeThrottle.alphabetChars.contains(currentCharacter) && currentCharacter <= 256
                                    || contentTracker.currentInput.equals(contentTracker.previousInput)) {
                                contentTracker.lastInput = input;
                                contentTracker.previousInput = contentTracker.currentInput;
                                return;
                            }
                        }

                        // Each removed character refunds 0.25, floored at 0: deleting 4 characters
                        // at 3.0 gives 2.0, deleting 4 at 0.5 gives 0.
                        contentTracker.progress -= 0.25f * decrement;
                        if (contentTracker.progress < 0) {
                            contentTracker.progress = 0;
                        }

                        contentTracker.listener.onProgress(contentTracker.progress);
                    }
                }

                contentTracker.lastInput = input;
                contentTracker.previousInput = contentTracker.currentInput;
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            int originCount = lastLength;
            int start = activity.postArticleContentEditor.getSelectionStart();
            int end = activity.postArticleContentEditor.getSelectionEnd();
            // Filtering and coloring are skipped for programmatic inserts, with the cursor at 0,
            // and for pure deletions. removeInvalidCharacters returns how many characters it
            // removed, and the inserted count and selection shrink by that many.
            if (!activity.insertingTemplate && start != 0 && originCount != 0) {
                final int decrement = ContentUtils.removeInvalidCharacters(
                        activity.postArticleContentEditor,
                        s,
                        activity.contentWatcher,
                        start,
                        end,
                        originCount
                );
                if (decrement != 0) {
                    originCount -= decrement;
                    start -= decrement;
                    Logger.log("Invalid characters have been removed.");
                    end -= decrement;
                }

                // Apply text color to the input.
                if (originCount != 0 && !activity.attrs.textColor.wrapText) {
                    activity.applyTextColor(
                            activity.attrs.textColor.foregroundColor,
                            activity.attrs.textColor.backgroundColor,
                            start - originCount,
                            end,
                            false
                    );
                }
            }

            // A snapshot is recorded after every change, programmatic inserts included, together
            // with the coin progress at that moment.
            activity.undoRedoHistory.record(s, activity.contentTracker.progress);
        }

    }

    /**
     * Animates postArticleContentCoin from the number it shows to the new progress over 300 ms,
     * cancelling any animation still running so two never write to the text at once.
     */
    static final class CoinAnimationListener extends WeakActivityHolder implements KeystrokeThrottle.ProgressListener {

        private AnimatorSet coinAnimatorSet = null;

        CoinAnimationListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void onProgress(float value) {
            final PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (coinAnimatorSet != null && coinAnimatorSet.isRunning()) {
                coinAnimatorSet.cancel();
            }
            final String strCurrentValue = activity.postArticleContentCoin.getText().toString();
            final float currentValue = Float.parseFloat(strCurrentValue);
            ValueAnimator coinValue = ValueAnimator.ofFloat(currentValue, value);
            coinValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    activity.postArticleContentCoin.setText(DecimalUtil.roundMoney(value).toString());
                }
            });
            coinAnimatorSet = new AnimatorSet();
            coinAnimatorSet.playTogether(
                    Glider.glide(Skill.QuadEaseOut, 300, coinValue)
            );
            coinAnimatorSet.setDuration(300);
            coinAnimatorSet.start();
        }

    }

    static final class ErrorDialogDismissListener extends WeakActivityHolder implements DialogInterface.OnClickListener {

        ErrorDialogDismissListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.errorDialog.dialog.dismiss();
        }

    }

    /**
     * Attached to the plain-send confirm dialog; after a connection check it starts posting with
     * coin mode off.
     */
    static final class AnonymousConfirmListener extends WeakActivityHolder implements DialogInterface.OnClickListener {

        AnonymousConfirmListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.checkConnected()) return;
            activity.startPosting(false);
        }

    }

    /**
     * Attached to the coin-send confirm dialog; after a connection check it starts posting with
     * coin mode on.
     */
    static final class RealAccountConfirmListener extends WeakActivityHolder implements DialogInterface.OnClickListener {

        RealAccountConfirmListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.checkConnected()) return;
            activity.startPosting(true);
        }

    }

    /**
     * Back goes through the same loadPiCoins handling as the system back key. Both send actions
     * require a connection and no send in progress, hide the keyboard, then open their confirm
     * dialog only if ContentUtils.hasInvalidContent reports nothing.
     */
    static final class PostActionBarListener extends WeakActivityHolder implements DynamicPostActionBar.PostActionListener {

        PostActionBarListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onBackClick() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.loadPiCoins()) {
                activity.finish();
            }
        }

        @Override
        public void onCoinSendClick() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.checkConnected() || !activity.isNotPosting()) return;
            activity.hideKeyboard();

            final PostArticleCategoryBean category = activity.attrs.category.noneCategory;
            String title = activity.postArticleTitleEditor.getText().toString();
            String content = activity.postArticleContentEditor.getText().toString();
            // The empty-text check applies only when the selected category is ignored; a post with
            // a real category passes even with an empty title or body.
            if (category.isIgnored() && (title.isEmpty() || content.isEmpty())) {
                Toast.makeText(activity.getApplicationContext(), "尚未輸入任何內容", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!ContentUtils.hasInvalidContent(activity.getApplicationContext(), content)) {
                activity.replyConfirmDialog.dialog.show();
            }
        }

        @Override
        public void onSendClick() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.checkConnected() || !activity.isNotPosting()) return;
            activity.hideKeyboard();

            final PostArticleCategoryBean category = activity.attrs.category.noneCategory;
            String title = activity.postArticleTitleEditor.getText().toString();
            String content = activity.postArticleContentEditor.getText().toString();
            if (category.isIgnored() && (title.isEmpty() || content.isEmpty())) {
                Toast.makeText(activity.getApplicationContext(), "尚未輸入任何內容", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!ContentUtils.hasInvalidContent(activity.getApplicationContext(), content)) {
                activity.postConfirmDialog.dialog.show();
            }
        }

    }

    static final class ReconnectingBarListener extends WeakActivityHolder implements DynamicReconnectingActionBar.ReconnectActionListener {

        ReconnectingBarListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onMenuClick() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.loadPiCoins()) {
                activity.finish();
            }
        }

    }

    /**
     * Loads a stored draft off the main thread and applies it on the main thread. Index 0 is the
     * autosave and also restores the signature, coin progress and last input; any other index is a
     * named slot and restores only the title and text.
     */
    static final class DraftLoadTask extends AsyncTask {

        private String draftTitle = "";
        private float draftCoin = 0f;
        private String draftLastCharacter = "";
        /**
         * -1 means no signature id was read, and onPostExecute then leaves the selection alone.
         */
        private int draftSignatureId = -1;
        private boolean restoreFailed = false;
        private int draftIndex = 0;
        private boolean fromAlias = false;
        private WeakReference<PostArticleActivity> activityRef;

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadDraftContent();
        }

        @Override
        protected final void onPostExecute(Object o) {
            final SpannableString content = (SpannableString) o;
            final PostArticleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The spinner is turned off before the finishing check, so it also stops for a screen
            // that is closing.
            activity.setLoading(false);
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (!fromAlias && draftSignatureId != -1) {
                activity.signaturePanel.select(draftSignatureId);
            }

            if (content != null) {
                KeystrokeThrottle contentTracker = activity.contentTracker;
                // paused makes the watcher skip coin accounting for the setText below, and
                // insertingTemplate keeps the parsed ANSI spans from being filtered or recolored;
                // the counter is set and animated to the draft's value directly.
                contentTracker.paused = true;
                contentTracker.progress = draftCoin;
                contentTracker.lastInput = draftLastCharacter;
                contentTracker.listener.onProgress(draftCoin);

                activity.postArticleTitleEditor.setText(draftTitle);
                activity.insertingTemplate = true;
                activity.postArticleContentEditor.setText(content);
                activity.insertingTemplate = false;
                if (!fromAlias) {
                    activity.signatureButtonName.setText(activity.signaturePanel.adapter.getSelectedOption().getName());
                }
                return;
            }

            // A null result is either a failed read or parse, which sets restoreFailed, or a
            // missing draft, and each gets its own toast.
            if (restoreFailed) {
                ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.restoreUnpostArticleFailed", "儲存的時候出現問題 沒辦法恢復了...");
            } else {
                ToastThrottle.showThrottledToast(activity.getApplicationContext(), "PostArticleActivity.emptyUnpostArticle", "草稿是空的...別鬧了");
            }
        }

        public DraftLoadTask(PostArticleActivity activity, int draftIndex) {
            this.activityRef = new WeakReference<>(activity);
            this.draftIndex = draftIndex;
            this.fromAlias = draftIndex != 0;
        }

        /**
         * Runs on a worker thread. The stored JSON is parsed into an UnPostingContentBean and its
         * ANSI content into colored spans; a database or JSON error sets restoreFailed and yields
         * null, and the helper obtained here is released in every case.
         */
        private SpannableString loadDraftContent() {
            PostArticleActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            DatabaseHelper dbHelper = activity.obtainDbHelper();
            restoreFailed = false;

            try {
                Optional<String> draftOptional;
                if (fromAlias) {
                    draftOptional = activity.dbHelper.getUserPreferenceService().getArticleDraft(draftIndex);
                } else {
                    draftOptional = activity.dbHelper.getUserPreferenceService().getUnpostedArticleContent();
                }

                if (!draftOptional.isPresent()) {
                    return null;
                }

                UnPostingContentBean draft = UnPostingContentBean.fromJson(draftOptional.get(), UnPostingContentBean.class);
                if (!fromAlias) {
                    draftCoin = draft.getCoin();
                    draftLastCharacter = draft.getLastCharacter();
                    draftSignatureId = draft.getSignatureId();
                }

                draftTitle = draft.getTitle();

                AnsiParser parser = new AnsiParser();
                parser.parseAnsi(draft.getContent());
                return AnsiScreen.toSpannableLine(
                        activity.ansiColorSet,
                        parser.plainText.toString(),
                        parser.lines,
                        parser.fonts,
                        -1
                );
            } catch (SQLException | JsonSyntaxException e) {
                restoreFailed = true;
                Logger.logError(e, "Failed to restore unposted content from database.");
            } finally {
                PostArticleActivity.releaseDbHelper(dbHelper);
            }
            return null;
        }

    }

    /**
     * Dims the undo and redo buttons to half opacity whenever the history reports there is nothing
     * to undo or redo.
     */
    static final class UndoRedoStateListener extends WeakActivityHolder implements TextEditHandler.TextEditListener {

        UndoRedoStateListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onUndoStateChanged(boolean canUndo) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (canUndo) {
                activity.postArticleUndoButton.setAlpha(1F);
            } else {
                activity.postArticleUndoButton.setAlpha(0.5F);
            }
        }

        @Override
        public void onRedoStateChanged(boolean canRedo) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (canRedo) {
                activity.postArticleRedoButton.setAlpha(1F);
            } else {
                activity.postArticleRedoButton.setAlpha(0.5F);
            }
        }

    }

    /**
     * Callbacks from the quote panel: hides the editor while the panel is shown, inserts the
     * chosen quote at the cursor, caches each loaded page, and clears the cache on reset.
     */
    static final class QuotePanelListener extends PostArticleActivity.WeakActivityHolder implements QuotePanel.QuotePanelCallback {

        QuotePanelListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onShown() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.postArticleMainHolder.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onHiding() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.postArticleMainHolder.setVisibility(View.VISIBLE);
        }

        @Override
        public void onQuoteTextReady(CharSequence text) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            activity.setLoading(false);
            Editable content = activity.postArticleContentEditor.getText();
            activity.insertingTemplate = true;
            // The quote is inserted at the cursor under insertingTemplate so its spans stay as
            // they came.
            content.insert(activity.postArticleContentEditor.getSelectionEnd(), text);
            activity.insertingTemplate = false;
        }

        @Override
        public void onLoadStart() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.setLoading(true);
        }

        @Override
        public void onContentReady(String[][] matrix, AnsiFont[][] fontMatrix) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.attrs.quote.selected) {
                activity.attrs.quote.selected = true;
            }

            // Pages are cached in arrival order under attrs.quote.count, which onRefreshReset sets
            // back to 0, so the first page is stored under 0.
            activity.realmHelper.getQuoteCacheService(activity.realm).save(activity.realm, activity.attrs.quote.count, matrix, fontMatrix);
            activity.attrs.quote.count++;
        }

        @Override
        public void onRefreshReset() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.realmHelper.getQuoteCacheService(activity.realm).clear(activity.realm);
            activity.attrs.quote.count = 0;
        }

        @Override
        public boolean canInteract() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return false;
            return activity.checkConnected();
        }

    }

    /**
     * Applies the color panel's choices. onSelectionChanged stores the colors, with the selection
     * bounds in the fontSize and lineHeight fields, and colors the selection; onApplyDefault and
     * onApply set wrapText, which decides whether new typing is colored.
     */
    static final class TextColorPanelListener extends PostArticleActivity.WeakActivityHolder implements TextColorPanel.TextColorCallback {

        TextColorPanelListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onSelectionChanged(Category fg, Category bg, int start, int end) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            final TextColorPanelBean textColor = activity.attrs.textColor;
            textColor.foregroundColor = fg;
            textColor.backgroundColor = bg;
            textColor.fontSize = start;
            textColor.lineHeight = end;

            activity.applyTextColor(fg, bg, start, end, true);
            activity.postArticleContentEditor.requestFocus();
        }

        @Override
        public void onApplyDefault() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.textColor.wrapText = true;
        }

        @Override
        public void onApply() {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.attrs.textColor.wrapText = false;
        }

    }

    /**
     * Opens the color panel preloaded with the saved colors and the current selection; blocked
     * while posting.
     */
    static final class FontClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        FontClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.isNotPosting()) return;
            TextColorPanel.create(activity.themeSettings, activity.textColorPanel, activity, activity.postArticleMainHolder, activity.ansiColorSet, activity.textColorListener);
            final int start = activity.postArticleContentEditor.getSelectionStart();
            final int end = activity.postArticleContentEditor.getSelectionEnd();
            activity.textColorPanel.restoreSelection(activity.attrs.textColor, start, end);
            activity.hideKeyboard();
        }

    }

    /**
     * Applies the saved colors to the current selection without opening the panel and without
     * repainting the button; the long press is always consumed.
     */
    static final class FontLongClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnLongClickListener {

        FontLongClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public boolean onLongClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return true;

            final int start = activity.postArticleContentEditor.getSelectionStart();
            final int end = activity.postArticleContentEditor.getSelectionEnd();
            final TextColorPanelBean textColor = activity.attrs.textColor;
            activity.applyTextColor(textColor.foregroundColor, textColor.backgroundColor, start, end, false);
            return true;
        }

    }

    static final class FloatMenuHolderClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        FloatMenuHolderClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.hideFloatMenu();
        }

    }

    /**
     * Switches undo recording on or off and closes the menu; toggleFloatMenu shows the matching
     * label next time.
     */
    static final class HistoryToggleClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        HistoryToggleClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.undoRedoHistory.toggleEnabled();
            activity.hideFloatMenu();
        }

    }

    static final class UrlShortenerClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        UrlShortenerClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.showUrlShortenerPanel(activity.postArticleMainHolder);
            activity.hideFloatMenu();
        }

    }

    /**
     * Opens the draft panel with the ten current slot names.
     */
    static final class DraftClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        DraftClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            DraftOptionsPanel.attach(activity.draftPanel, activity, activity.postArticleMainHolder, activity.themeSettings, activity.draftListener);
            activity.draftPanel.updateOptionNames(activity, activity.draftAliases);
            activity.hideFloatMenu();
        }

    }

    /**
     * Needs a selected category. Resets the page counter and the collected text, then requests
     * page 0; each page comes back through the 100025 branch to insertTemplate.
     */
    static final class TemplateClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        TemplateClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.hideFloatMenu();
            if (!activity.isNotPosting()) return;

            PostArticleCategoryBean category = activity.attrs.category.noneCategory;
            if (category.isIgnored()) {
                if (ToastThrottle.showToast("PostArticleActivity.insertTemplate.nonCategory")) {
                    Toast.makeText(activity.getApplicationContext(), "未選擇發文分類", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            int serial = category.getSerial();
            activity.setLoading(true);
            activity.attrs.templatePage = 0;
            activity.attrs.template = new SpannableStringBuilder();
            activity.pttClient.getSearchAction().prepareScore(activity.attrs.board, serial, activity.attrs.templatePage);
        }

    }

    static final class QuoteClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        QuoteClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.isNotPosting()) return;
            activity.attrs.quoteBoard = activity.attrs.board;
            activity.attrs.quoteAid = activity.attrs.articleAid;
            activity.attrs.quoteTitle = activity.attrs.articleTitle;
            activity.attrs.quoteAuthor = activity.attrs.articleAuthor;
            activity.attrs.quoteDate = activity.attrs.articleDate;
            activity.applyQuote();
        }

    }

    /**
     * Opens the article picker on the boards of the client's title.
     */
    static final class QuoteOthersClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        QuoteOthersClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            if (!activity.isNotPosting()) return;
            QuoteOthersPanel.attach(activity.themeSettings, activity.quoteOthersPanel, activity, activity.postArticleMainHolder, activity.quoteOthersListener);
            activity.quoteOthersPanel.loadBoard(activity, activity.pttClient.getTitle(), activity.ansiColorSet);

            activity.hideFloatMenu();
        }

    }

    /**
     * Reopens the last chosen quote target without the picker, or shows a toast when no board or
     * article id is set yet.
     */
    static final class QuoteOthersLongClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnLongClickListener {

        QuoteOthersLongClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public boolean onLongClick(View v) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return true;
            if (!activity.isNotPosting()) return true;

            if (activity.attrs.quoteBoard.isEmpty() || activity.attrs.quoteAid.isEmpty()) {
                ToastThrottle.showThrottledToast(
                        activity,
                        "PostArticleActivity.EmptyQuoteTarget",
                        "好像還沒選引用的文章耶"
                );
            } else {
                activity.applyQuote();
            }

            activity.hideFloatMenu();
            return true;
        }

    }

    /**
     * Same checks as the action bar's coin send, after closing the float menu first.
     */
    static final class PttCoinPostClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        PttCoinPostClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.hideFloatMenu();
            if (!activity.checkConnected() || !activity.isNotPosting()) return;

            activity.hideKeyboard();

            PostArticleCategoryBean category = activity.attrs.category.noneCategory;
            String title = activity.postArticleTitleEditor.getText().toString();
            String content = activity.postArticleContentEditor.getText().toString();
            if (category.isIgnored() && (title.isEmpty() || content.isEmpty())) {
                Toast.makeText(activity.getApplicationContext(), "尚未輸入任何內容", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!ContentUtils.hasInvalidContent(activity.getApplicationContext(), content)) {
                activity.replyConfirmDialog.dialog.show();
            }
        }

    }

    /**
     * Same checks as the action bar's plain send, after closing the float menu first.
     */
    static final class PostMenuClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        PostMenuClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            activity.hideFloatMenu();
            if (!activity.checkConnected() || !activity.isNotPosting()) return;

            activity.hideKeyboard();

            PostArticleCategoryBean category = activity.attrs.category.noneCategory;
            String title = activity.postArticleTitleEditor.getText().toString();
            String content = activity.postArticleContentEditor.getText().toString();
            if (category.isIgnored() && (title.isEmpty() || content.isEmpty())) {
                Toast.makeText(activity.getApplicationContext(), "尚未輸入任何內容", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!ContentUtils.hasInvalidContent(activity.getApplicationContext(), content)) {
                activity.postConfirmDialog.dialog.show();
            }
        }

    }

    /**
     * Attaches the category panel and fills it from attrs.category, which the 100024 branch loaded
     * from the board's list.
     */
    static final class CategoryButtonClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        CategoryButtonClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            PostArticleCategoryPanel.attach(activity.themeSettings, activity.categoryPanel, activity, activity.postArticleMainHolder, activity.categoryListener);
            activity.categoryPanel.loadCategories(activity, activity.attrs.category);
        }

    }

    /**
     * Shows the signature panel with the per-title names and preselects the saved index.
     */
    static final class SignatureButtonClickListener extends PostArticleActivity.WeakActivityHolder implements View.OnClickListener {

        SignatureButtonClickListener(PostArticleActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View view) {
            PostArticleActivity activity = getActivity();
            if (activity == null) return;
            SignatureOptionsPanel.show(activity.themeSettings, activity.signaturePanel, activity, activity.postArticleMainHolder, activity.signatureListener);
            activity.signaturePanel.setOptions(activity.signatureAliases);
            activity.signaturePanel.selectOption(activity, activity.attrs.signature.selectedIndex);
        }

    }

    /**
     * Base for the callback classes; getActivity returns null once the activity has been
     * collected, so every caller checks for null before touching it.
     */
    static class WeakActivityHolder {

        protected WeakReference<PostArticleActivity> activityRef;

        WeakActivityHolder(PostArticleActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        protected final PostArticleActivity getActivity() {
            return activityRef.get();
        }

    }

    // endregion Inner Classes
}
