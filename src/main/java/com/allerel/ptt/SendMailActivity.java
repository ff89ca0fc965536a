/*
 * Runs the mail composer screen. It collects recipient, subject and an ANSI-colored body, checks
 * the recipient with the connected client, and hands the finished mail to the client's setting
 * action. Replies from the back end arrive as numbered messages on MessageHandler, which sends
 * them on to recipient checks, quote-panel updates, send results and loading changes. Screen state
 * lives in the parcelable sendAttrs bean, which onSaveInstanceState fills and
 * onRestoreInstanceState replays, while editor text and undo history travel through a fragment and
 * unsent mail through the user-preference database. Each listener, runnable and task is a static
 * nested class that reaches the activity through a weak reference and does nothing once it is
 * gone.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.allerel.ptt.model.bean.UnsentMailContentBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.ContentHistoryBean;
import com.allerel.ptt.model.bundle.SendMailAttrBean;
import com.allerel.ptt.model.bundle.TextColorPanelBean;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.AnsiColorConverter;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.SortComparator;
import com.allerel.ptt.model.handler.TextEditHandler;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiParser;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.bean.AuthorDataBean;
import com.allerel.ptt.model.parser.AuthorDataParser;
import com.allerel.ptt.model.parser.UserIdParser;
import com.allerel.ptt.view.DynamicReconnectingActionBar;
import com.allerel.ptt.view.DynamicSendActionBar;
import com.allerel.ptt.view.dialog.ForwardHintDialog;
import com.allerel.ptt.view.dialog.InboxHintDialog;
import com.allerel.ptt.view.dialog.SendMailDialog;
import com.allerel.ptt.view.panel.DraftOptionsPanel;
import com.allerel.ptt.view.panel.OpenQuotePanel;
import com.allerel.ptt.view.panel.QuotePanel;
import com.allerel.ptt.view.panel.RestoreDraftPanel;
import com.allerel.ptt.view.panel.SignatureOptionsPanel;
import com.allerel.ptt.view.panel.TextColorPanel;
import com.cylebex.piservice.bean.form.MailUserForm;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Extends PttActivity, and uses its inherited members (pttClient, dbHelper, appHandler,
 * ansiColorSet, toolbarStyle, themeSettings, activityAttr and the ad flags) directly throughout.
 * Views are bound by ButterKnife in onCreate, and the many callbacks below hold the activity only
 * weakly.
 */
public class SendMailActivity extends PttActivity {

    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    @BindView(R.id.reconnectingActionBarHolder)
    FrameLayout reconnectingActionBarHolder;
    @BindView(R.id.pullToRefreshSendMailContent)
    SwipeRefreshLayout pullToRefreshSendMailContent;
    @BindView(R.id.sendMailToolbar)
    LinearLayout sendMailToolbar;
    @BindView(R.id.sendMailAttachmentButton)
    ImageButton sendMailAttachmentButton;
    @BindView(R.id.sendMailUndoButton)
    ImageButton sendMailUndoButton;
    @BindView(R.id.sendMailRedoButton)
    ImageButton sendMailRedoButton;
    @BindView(R.id.sendMailMoreButton)
    ImageButton sendMailMoreButton;
    @BindView(R.id.mainLayout)
    CoordinatorLayout mainLayout;
    @BindView(R.id.sendMailRootView)
    RelativeLayout rootView;
    @BindView(R.id.sendMailRecipientEditor)
    AutoCompleteTextView sendMailRecipientEditor;
    @BindView(R.id.sendMailTitleEditor)
    EditText sendMailTitleEditor;
    @BindView(R.id.sendMailRecipientInterrupted)
    ImageView sendMailRecipientInterrupted;
    @BindView(R.id.sendMailRecipientChecked)
    ImageView sendMailRecipientChecked;
    @BindView(R.id.sendMailRecipientInvalid)
    ImageView sendMailRecipientInvalid;
    @BindView(R.id.sendMailRecipientChecking)
    ImageView sendMailRecipientChecking;
    @BindView(R.id.sendMailRecipientCheckerHolder)
    RelativeLayout sendMailRecipientCheckerHolder;
    @BindView(R.id.sendMailFloatMenuHolder)
    FrameLayout sendMailFloatMenuHolder;
    @BindView(R.id.sendMailFloatHistoryToggle)
    FrameLayout sendMailFloatHistoryToggle;
    @BindView(R.id.sendMailFloatHistoryToggleText)
    TextView sendMailFloatHistoryToggleText;
    @BindView(R.id.sendMailUrlShortener)
    FrameLayout sendMailUrlShortener;
    @BindView(R.id.sendMailFloatMenuDraft)
    FrameLayout sendMailFloatMenuDraft;
    @BindView(R.id.sendMailFloatMenuQuote)
    FrameLayout sendMailFloatMenuQuote;
    @BindView(R.id.sendMailFloatMenuQuoteMail)
    FrameLayout sendMailFloatMenuQuoteMail;
    @BindView(R.id.sendMailFloatMenuQuoteArchive)
    FrameLayout sendMailFloatMenuQuoteArchive;
    @BindView(R.id.sendMailFloatMenuSend)
    FrameLayout sendMailFloatMenuSend;
    @BindView(R.id.sendMailFontButton)
    FrameLayout sendMailFontButton;
    @BindView(R.id.sendMailFontButtonImage)
    ImageView sendMailFontButtonImage;
    @BindView(R.id.signatureButton)
    FrameLayout signatureButton;
    @BindView(R.id.signatureButtonName)
    TextView signatureButtonName;
    /**
     * Holds the body as text with ForegroundColorSpan and BackgroundColorSpan ranges;
     * AnsiColorConverter turns those spans into ANSI text when saving a draft or sending.
     */
    @BindView(R.id.sendMailContentEditor)
    EditText sendMailContentEditor;
    @BindView(R.id.sendMailSaveSentMail)
    CheckBox sendMailSaveSentMail;
    /**
     * Shown by setBlockerVisible whenever setLoading(true) runs, covering the form while work is
     * pending, and hidden again by setLoading(false).
     */
    @BindView(R.id.sendMailBlocker)
    FrameLayout sendMailBlocker;
    @BindView(R.id.sendMailWatermark)
    CheckBox sendMailWatermark;
    @BindView(R.id.scrollViewHolder)
    LinearLayout scrollViewHolder;
    /**
     * Handed to every QuotePanel setup and restore call, which inflate the quote panel into it.
     */
    @BindView(R.id.quotePanelStub)
    ViewStub quotePanelStub;
    @BindView(R.id.sendMailMainHolder)
    RelativeLayout sendMailMainHolder;
    /**
     * Single parcelable store for this screen's state. maxLines holds the intent type (0 to 3) and
     * cursorPosition the send method. ccSelf is the loading flag, htmlFormat marks sending in
     * progress, requestReceipt an upload in progress and sendLater a mail already sent.
     * spellCheck, autoComplete and includeHeaders hold the interrupted, checking and valid
     * recipient states.
     */
    SendMailAttrBean sendAttrs = new SendMailAttrBean();
    /**
     * Top bar; its title, subtitle and shown flag are copied into sendAttrs.topActionBar on save
     * and written back field by field on restore.
     */
    private DynamicSendActionBar sendActionBar;
    /**
     * Bottom bar that shows the client's reconnect texts; it saves and restores itself through
     * saveToBean and applyBean.
     */
    private DynamicReconnectingActionBar reconnectingActionBar;
    /**
     * Stays null until updateRecipientSuggestions builds one from back-end results;
     * RecipientTextWatcher detaches it from the editor before every edit.
     */
    private ArrayAdapter<String> recipientAdapter;
    /**
     * Passed to dispatchHandler in onCreate, onResume and refreshBoard, and routes incoming
     * messages to this activity by their what code.
     */
    private MessageHandler messageHandler7 = new MessageHandler(this);
    private SendStateCallback sendStateCallback = new SendStateCallback(this);
    private ConnectionCallback connectionCallback = new ConnectionCallback(this);
    /**
     * The panels are created once here; their show or create calls in the methods below attach
     * them to sendMailMainHolder with the matching callback.
     */
    private SignatureOptionsPanel signatureOptionsPanel = new SignatureOptionsPanel();
    private DraftOptionsPanel draftOptionsPanel = new DraftOptionsPanel();
    private RestoreDraftPanel restoreDraftPanel = new RestoreDraftPanel();
    private OpenQuotePanel openQuotePanel = new OpenQuotePanel();
    QuotePanel quotePanel = new QuotePanel();
    private TextColorPanel textColorPanel = new TextColorPanel();
    /**
     * Created in onCreate and dismissed in onDestroy; onSaveInstanceState reads each dialog's
     * isShowing, so they must exist before any save.
     */
    private SendMailDialog sendConfirmDialog = null;
    ForwardHintDialog discardDialog = null;
    private InboxHintDialog leaveDialog = null;
    /**
     * Records a snapshot after every content change (onContentChanged) and after every color
     * change (applyTextColor); its history is saved into the data fragment across recreation.
     */
    private TextEditHandler undoRedoManager = new TextEditHandler();
    /**
     * The pending debounce task for the typed recipient; it is cancelled before a new one starts
     * and before sending, so only the latest query reaches the client.
     */
    private RecipientQueryTask recipientQueryTask = null;
    /**
     * Set by onRestoreInstanceState and cleared in onPause and onSaveInstanceState. While it is
     * set, onResume skips the handler dispatch and screen requests that onRestoreInstanceState has
     * just sent, so they are not sent twice after recreation.
     */
    private boolean stateRestored = false;
    /**
     * True from onSaveInstanceState until the next onResume; MessageHandler and isMessageIgnored
     * drop back-end messages during that span, so views whose state was already captured are not
     * changed.
     */
    private boolean stateSaved = false;
    /**
     * Tracks whether the float menu is open. The alpha and visibility of the menu lag behind this
     * flag during the 300 ms fades, so this flag is what decides.
     */
    private boolean floatMenuOpen = false;
    /**
     * Set around programmatic inserts (image links, quotes, restored drafts) so that
     * onContentChanged neither strips characters nor recolors the inserted range; the undo
     * snapshot is still recorded.
     */
    private boolean insertingText = false;
    private boolean defaultSaveSent = false;
    /**
     * Loaded per account key sendAttrs.toAddress, and reset to ten empty names whenever the stored
     * list does not have exactly ten entries.
     */
    private List<String> signatureAliases = new ArrayList<>();
    /**
     * Display names for draft slots, indexed directly by the slot number passed to saveDraft and
     * deleteDraft. Slot 0 is the unsent mail and never has an alias written.
     */
    private List<String> draftAliases = new ArrayList<>();
    /**
     * Carries the editor Editable and the undo history across recreation, since the Bundle carries
     * only sendAttrs.
     */
    private ArticleStateFragment dataFragment = null;
    /**
     * Each callback object is created once per activity and handed to its view, panel or dialog in
     * onCreate or when the panel is shown.
     */
    private RecipientTextWatcher recipientWatcher = new RecipientTextWatcher(this);
    private ContentTextWatcher contentWatcher = new ContentTextWatcher(this);
    private SignatureOptionsCallback signatureCallback = new SignatureOptionsCallback(this);
    private DraftOptionsCallback draftCallback = new DraftOptionsCallback(this);
    private RestoreDraftCallback restoreCallback = new RestoreDraftCallback(this);
    private OpenQuoteCallback openQuoteCallback = new OpenQuoteCallback(this);
    private TextColorCallback colorCallback = new TextColorCallback(this);
    private QuotePanelCallback quotePanelCallback = new QuotePanelCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of themeLocked during the base class's creation
        // already sees true.
        themeLocked = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail);
        ButterKnife.bind(this);

        // With native ads, the ad is rendered into scrollViewHolder and adLoaded remembers whether
        // that worked, so refreshAdViews can retry later; otherwise a banner layout is attached to
        // rootView.
        if (!appHandler.isUseNativeAd()) {
            initLayout();
            updateBannerVisibility();
        } else {
            adLoaded.set(MoPubNativeAds.getInstance().renderAd(this, scrollViewHolder, Screen.sendMailActivity));
        }

        // Get default mail options.
        try {
            // If this read fails, defaultSaveSent keeps its false initializer and the save-sent
            // checkbox starts unchecked.
            defaultSaveSent = dbHelper.getUserPreferenceService().isDefaultSaveSentMail();
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "取得設定檔出了點問題...", Toast.LENGTH_SHORT).show();
            timber.log.Timber.e(e, "Get defaultSaveSentMail failed.");
        }

        // Load text size settings from preferences.
        PttSettings.getInstance().loadTextSizes();
        loadScreenOrientation();

        /////////////////
        // Restore saved mail draft aliases.
        /////////////////
        try {
            // The alias list is stored as a JSON array of strings. An absent or empty value keeps
            // the empty list from the field initializer, which then fails the size check below and
            // becomes ten blanks.
            Optional<String> draftAliasCompact = dbHelper.getUserPreferenceService().getMailDraftAlias();
            if (draftAliasCompact.isPresent()) {
                String serialized = draftAliasCompact.get();
                if (!serialized.isEmpty()) {
                    Type stringListType = new TypeToken<List<String>>() {
                    }.getType();
                    draftAliases = new Gson().fromJson(serialized, stringListType);
                }
            }
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "草稿別名怪怪 der...", Toast.LENGTH_SHORT).show();
            timber.log.Timber.e(e, "Get mail draft alias failed.");
        }
        // Exactly ten entries are required because slot numbers index this list directly; for
        // example, a stored list of three names is replaced by ten empty strings, which drops
        // those names. A list from Arrays.asList has a fixed size but still supports set, which
        // saveDraft and deleteDraft rely on.
        if (draftAliases.size() != 10) {
            draftAliases = Arrays.asList("", "", "", "", "", "", "", "", "", "");
            timber.log.Timber.d("Invalid mail draft alias list size.");
        }

        /////////////////
        // Initialize user interface.
        /////////////////

        // Editor states are restored manually from the saved attributes.
        sendMailRecipientEditor.setSaveEnabled(false);
        sendMailTitleEditor.setSaveEnabled(false);
        sendMailContentEditor.setSaveEnabled(false);
        sendMailSaveSentMail.setSaveEnabled(false);

        // Set up checkbox.
        sendMailSaveSentMail.setChecked(defaultSaveSent);
        // The watermark checkbox starts from the app setting; sendMail appends
        // appHandler.getWatermark only if the box is checked at send time.
        sendMailWatermark.setChecked(appHandler.isEnableWatermark());

        // Set up dynamic top action bar.
        sendActionBar = new DynamicSendActionBar(
                dynamicActionBarHolder, this,
                getResources().getConfiguration().orientation, toolbarStyle,
                new SendBarCallback(this));
        // Shown from the start; its shown flag is what onSaveInstanceState stores as
        // topActionBar.visible.
        sendActionBar.setShown(true);

        // Set up dynamic bottom action bar.
        reconnectingActionBar = new DynamicReconnectingActionBar(
                reconnectingActionBarHolder, this,
                getResources().getConfiguration().orientation, new ReconnectingBarCallback(this));
        // Hidden until refreshArticleList shows it with the client's prompt, input and output
        // texts.
        reconnectingActionBar.setShown(false);

        // Set up bottom toolbar.
        sendMailToolbar.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
        // Icon color follows the bottom toolbar style: all four buttons get black icons when
        // isBottomUseBlack is set, and white ones otherwise.
        if (toolbarStyle.isBottomUseBlack()) {
            sendMailAttachmentButton.setImageResource(R.drawable.ic_image_black_24dp);
            sendMailRedoButton.setImageResource(R.drawable.ic_redo_black_24dp);
            sendMailUndoButton.setImageResource(R.drawable.ic_undo_black_24dp);
            sendMailMoreButton.setImageResource(R.drawable.ic_more_vert_black_24dp);
        } else {
            sendMailAttachmentButton.setImageResource(R.drawable.ic_image_white_24dp);
            sendMailRedoButton.setImageResource(R.drawable.ic_redo_white_24dp);
            sendMailUndoButton.setImageResource(R.drawable.ic_undo_white_24dp);
            sendMailMoreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        }

        // Set up signature options panel.
        SignatureOptionsPanel.show(themeSettings,
                signatureOptionsPanel, this, sendMailMainHolder, signatureCallback);

        //////////////////////////
        // Create lazily used view objects.
        //////////////////////////
        sendConfirmDialog = new SendMailDialog(this, new SendConfirmListener(this));
        // Besides its own listener, this dialog takes ShowDiscardDialogListener, which opens
        // leaveDialog, so the two dialogs chain; message 129 shows this one after loading stops.
        discardDialog = new ForwardHintDialog(this, new DiscardDialogListener(this), new ShowDiscardDialogListener(this));
        leaveDialog = new InboxHintDialog(this, new LeaveDialogListener(this));

        //////////////////////////
        // Set up external views that require their UI elements.
        //////////////////////////
        pullToRefreshSendMailContent.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        // ansiColorMode is passed as the color resource for the spinner's background.
        pullToRefreshSendMailContent.setProgressBackgroundColorSchemeResource(ansiColorMode);
        // Disabled so the swipe gesture never starts a refresh; the spinner is driven only by
        // setLoading through RefreshRunnable.
        pullToRefreshSendMailContent.setEnabled(false);

        // Set up recipient adapter.
        sendMailRecipientEditor.setThreshold(1);
        // recipientAdapter is still null here, so no suggestions appear until
        // updateRecipientSuggestions installs an adapter; the threshold of 1 lets a single typed
        // character show the dropdown.
        sendMailRecipientEditor.setAdapter(recipientAdapter);

        //////////////////////////
        // Set up user interface.
        //////////////////////////
        sendMailFloatMenuHolder.setOnClickListener(new FloatMenuClickListener(this));
        // The three quote entries share QuoteClickListener. showQuotePanel picks the source by
        // sendAttrs.maxLines, and initFromIntent or onRestoreInstanceState leaves at most one of
        // these entries visible.
        sendMailFloatHistoryToggle.setOnClickListener(new HistoryToggleClickListener(this));
        sendMailUrlShortener.setOnClickListener(new UrlShortenerClickListener(this));
        sendMailFloatMenuDraft.setOnClickListener(new DraftClickListener(this));
        sendMailFloatMenuQuote.setOnClickListener(new QuoteClickListener(this));
        sendMailFloatMenuQuoteMail.setOnClickListener(new QuoteClickListener(this));
        sendMailFloatMenuQuoteArchive.setOnClickListener(new QuoteClickListener(this));
        sendMailFloatMenuSend.setOnClickListener(new SendClickListener(this));
        // The font button starts in the default-color look, with a white foreground filter and a 0
        // color filter on its background; this is the same look onRestoreInstanceState uses when
        // wrapText is true.
        sendMailFontButtonImage.setColorFilter(ansiColorSet.getWhite(), PorterDuff.Mode.MULTIPLY);
        sendMailFontButtonImage.getBackground().setColorFilter(0, PorterDuff.Mode.MULTIPLY);
        sendMailFontButton.setOnClickListener(new FontClickListener(this));
        sendMailFontButton.setOnLongClickListener(new FontLongClickListener(this));
        signatureButton.setOnClickListener(new SignatureClickListener(this));

        // Set up mail content editor.
        sendMailFloatMenuHolder.setVisibility(View.GONE);
        // Hidden and fully transparent, so the first toggleFloatMenu fade starts from alpha 0.
        sendMailFloatMenuHolder.setAlpha(0);
        sendMailContentEditor.setTextColor(ansiColorSet.getWhite());

        // Tapping the status icons reports or retries the recipient check through
        // RecipientCheckClickListener.
        sendMailRecipientCheckerHolder.setOnClickListener(new RecipientCheckClickListener(this));

        // Set up undo/redo.
        undoRedoManager.setListener(new UndoRedoStateListener(this));

        // Fetch data fragment.
        FragmentManager fm = getSupportFragmentManager();
        // Looked up by tag first, so a recreated activity keeps the fragment instance the
        // FragmentManager brought back instead of adding a second one under the same tag.
        dataFragment = (ArticleStateFragment) fm.findFragmentByTag("SendMailDataFragment");
        if (dataFragment == null) {
            dataFragment = new ArticleStateFragment();
            fm.beginTransaction().add(dataFragment, "SendMailDataFragment").commit();
        }

        //////////////////////////
        // Restore connection from service.
        //////////////////////////
        pttClient = PttClientHelper.getInstance().getClient();
        // Without a live client nothing here can work, so the screen closes after a throttled
        // toast. finish() does not return early, so the alias loading below still runs.
        if (pttClient == null) {
            ToastThrottle.showThrottledToast(getApplicationContext(),
                    "SendMailActivity.sshConnectionIsNull",
                    R.string.connection_is_null);
            finish();
        } else {
            // The client's title becomes sendAttrs.toAddress, which keys the signature aliases
            // loaded below, so that lookup has to run after this assignment.
            sendAttrs.toAddress = pttClient.getTitle();

            dispatchHandler(messageHandler7, Screen.sendMailActivity);
        }

        /////////////////
        // Restore saved signature aliases.
        /////////////////
        try {
            Optional<String> signatureAliasCompact = dbHelper.getUserPreferenceService().getSignatureAlias(sendAttrs.toAddress);
            if (signatureAliasCompact.isPresent()) {
                String serialized = signatureAliasCompact.get();
                if (!serialized.isEmpty()) {
                    Type stringListType = new TypeToken<List<String>>() {
                    }.getType();
                    signatureAliases = new Gson().fromJson(serialized, stringListType);
                }
            }
        } catch (SQLException e) {
            Toast.makeText(getApplicationContext(), "簽名檔別名怪怪 der...", Toast.LENGTH_SHORT).show();
            timber.log.Timber.e(e, "Get signature alias failed.");
        }
        // Same ten-entry rule as the draft aliases, applied after the lookup has either filled the
        // list or failed.
        if (signatureAliases.size() != 10) {
            signatureAliases = Arrays.asList("", "", "", "", "", "", "", "", "", "");
            timber.log.Timber.d("Invalid signature alias list size.");
        }
        signatureOptionsPanel.setOptions(signatureAliases);

        // A fresh launch reads its parameters from the intent here. After recreation,
        // onRestoreInstanceState does the work instead and calls initFromIntent only when the
        // saved bean is missing.
        if (savedInstanceState == null) {
            initFromIntent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing stateSaved lets MessageHandler act on messages again.
        stateSaved = false;
        // Skipped right after a restore, because onRestoreInstanceState already sent these
        // requests. A plain resume re-dispatches the handler, hides the reconnecting bar unless
        // the client is reconnecting, and asks for broadcast and screen updates.
        if (!stateRestored && pttClient != null) {
            dispatchHandler(messageHandler7, Screen.sendMailActivity);

            // Hide reconnecting bar if not reconnecting.
            if (!pttClient.isReconnecting()) {
                reconnectingActionBar.setShown(false);
            }

            PttClientHelper.getInstance().sendRequest(Screen.broadcast);
            PttClientHelper.getInstance().sendRequest(Screen.sendMailActivity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An image upload does not outlive the paused screen: the task is cancelled and cleaned
        // up, and cancelUpload clears requestReceipt and loading if an upload was marked in
        // progress.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask.cleanUp();
            cancelUpload();
        }
        // Cleared so that the next onResume without a restore does the full re-dispatch.
        stateRestored = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateRestored = false;
        // From here until onResume, back-end messages are dropped.
        stateSaved = true;

        // Save user interface states.
        sendAttrs.showCc = sendConfirmDialog.dialog.isShowing();
        sendAttrs.showBcc = discardDialog.dialog.isShowing();
        sendAttrs.confirmSend = leaveDialog.dialog.isShowing();
        // Editor text and selections go into bean fields: ccAddress and bccAddress hold recipient
        // and subject, and replyAll holds the save-sent checkbox. fontSize through indentWidth
        // hold the selection start and end of the recipient, subject and content editors, in that
        // order.
        sendAttrs.ccAddress = sendMailRecipientEditor.getText().toString();
        sendAttrs.bccAddress = sendMailTitleEditor.getText().toString();
        sendAttrs.replyAll = sendMailSaveSentMail.isChecked();
        sendAttrs.fontSize = sendMailRecipientEditor.getSelectionStart();
        sendAttrs.lineSpacing = sendMailRecipientEditor.getSelectionEnd();
        sendAttrs.pageWidth = sendMailTitleEditor.getSelectionStart();
        sendAttrs.marginTop = sendMailTitleEditor.getSelectionEnd();
        sendAttrs.marginBottom = sendMailContentEditor.getSelectionStart();
        sendAttrs.indentWidth = sendMailContentEditor.getSelectionEnd();
        sendAttrs.signatureFile = signatureButtonName.getText().toString();

        // Save dynamic action bars.
        // The top bar's fields are copied directly. The bottom bar serialises itself through
        // saveToBean.
        ActionBarBean sendBarBean = sendAttrs.topActionBar;
        sendBarBean.title = sendActionBar.title;
        sendBarBean.subtitle = sendActionBar.subtitle;
        sendBarBean.visible = sendActionBar.shown;
        reconnectingActionBar.saveToBean(sendAttrs.bottomActionBar);

        // Save panels.
        signatureOptionsPanel.saveState(sendAttrs.signatureOptions);
        textColorPanel.saveState(sendAttrs.textColorOptions);
        // The quote panel saves into sendAttrs.quoteOptions and also uses dataFragment, so its
        // state survives together with the editor content.
        quotePanel.saveState(sendAttrs.quoteOptions, dataFragment);
        // markRead records whether the restore-draft prompt is showing, so that
        // onRestoreInstanceState can reopen it through startPiTimer.
        sendAttrs.markRead = restoreDraftPanel.isShown();

        // Save text data.
        ContentHistoryBean history = new ContentHistoryBean();
        // History and the content Editable go to the fragment rather than the Bundle, which keeps
        // the span-based colors and the undo stack intact.
        undoRedoManager.saveHistory(history);
        dataFragment.setState(history, sendMailContentEditor.getText());

        // Remember whether there was content in the editor.
        if (dataFragment.searchText.length() == 0) {
            // If the restored fragment has not kept the content, onRestoreInstanceState uses this
            // flag to decide whether to reload the unsent mail from the database.
            sendAttrs.addSignature = false;
        } else {
            sendAttrs.addSignature = true;
        }

        // The key must match the one onRestoreInstanceState reads.
        outState.putParcelable("SAVED_SEND_MAIL_ATTR_BEAN", sendAttrs);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        //////////////////////////
        // Retrieve saved activity attributes.
        //////////////////////////
        SendMailAttrBean savedAttrs = savedInstanceState.getParcelable("SAVED_SEND_MAIL_ATTR_BEAN");

        // A missing bean is handled like a fresh launch.
        if (savedAttrs == null) {
            initFromIntent();
            return;
        }
        sendAttrs = savedAttrs;
        // Makes the following onResume skip its dispatch, since the requests at the end of this
        // method already cover it.
        stateRestored = true;

        //////////////////////////
        // Restore simple user interface elements.
        //////////////////////////
        if (sendAttrs.showCc) {
            // At most one dialog is reshown, with send confirmation first, then discard, then
            // leave.
            sendConfirmDialog.dialog.show();
        } else if (sendAttrs.showBcc) {
            discardDialog.dialog.show();
        } else if (sendAttrs.confirmSend) {
            leaveDialog.dialog.show();
        }
        // The inherited activityAttr flags choose at most one of the base-class panels to reshow,
        // in this priority order.
        if (activityAttr.isFirstLaunch) {
            showDuplicateLoginPanel(activityAttr.isSoundOn);
        } else if (activityAttr.isNightMode) {
            showConfirmPasswordPanel();
        } else if (activityAttr.isConnected) {
            showNewBoardPanel(pttClient.getMessage());
        }
        // ccSelf is the saved loading flag; setLoading also restores the blocker and the spinner
        // from it.
        setLoading(sendAttrs.ccSelf);

        // Recover recipient state.
        if (sendAttrs.spellCheck) {
            // The order is interrupted, then checking, then the saved valid flag. Each setter
            // clears the states below it, so exactly one status icon is visible afterwards.
            setRecipientInterrupted(true);
        } else if (sendAttrs.autoComplete) {
            setRecipientChecking(true);
        } else {
            setRecipientValid(sendAttrs.includeHeaders);
        }

        // Any non-zero type means the recipient came from the intent and stays locked, as
        // initFromIntent leaves it.
        if (sendAttrs.maxLines != 0) {
            sendMailRecipientEditor.setFocusable(false);
            sendMailRecipientEditor.setEnabled(false);
        }
        sendMailRecipientEditor.setText(sendAttrs.ccAddress);
        sendMailTitleEditor.setText(sendAttrs.bccAddress);
        sendMailSaveSentMail.setChecked(sendAttrs.replyAll);

        // Restore content from the data fragment, or from the database if the fragment is gone.
        if (dataFragment != null && dataFragment.loaded) {
            sendMailContentEditor.setText(dataFragment.searchText);
            undoRedoManager.restoreHistory(dataFragment.history);
        } else if (sendAttrs.addSignature) {
            // Restore unsent mail.
            try {
                Optional<String> unsentContentCompact = dbHelper.getUserPreferenceService().getUnsentMailContent();
                if (unsentContentCompact.isPresent()) {
                    UnsentMailContentBean unsentMail = UnsentMailContentBean.fromJson(
                            unsentContentCompact.get(), UnsentMailContentBean.class);
                    AnsiParser parser = new AnsiParser();
                    parser.parseAnsi(unsentMail.getContent());
                    SpannableString spannable = AnsiScreen.toSpannableLine(ansiColorSet,
                            parser.plainText.toString(), parser.lines, parser.fonts,
                            -1);
                    sendMailContentEditor.setText(spannable);
                }
            } catch (SQLException e) {
                timber.log.Timber.e(e, "Failed to restore unsent content from database.");
            }
        }

        // Recover cursor positions.
        sendMailRecipientEditor.setSelection(sendAttrs.fontSize, sendAttrs.lineSpacing);
        sendMailTitleEditor.setSelection(sendAttrs.pageWidth, sendAttrs.marginTop);
        sendMailContentEditor.setSelection(sendAttrs.marginBottom, sendAttrs.indentWidth);
        signatureButtonName.setText(sendAttrs.signatureFile);

        //////////////////////////
        // Restore text color options
        //////////////////////////
        TextColorPanelBean textColorOptions = sendAttrs.textColorOptions;
        // wrapText true is the default-color mode, with a white foreground and a 0 background
        // filter. Otherwise the button shows the chosen colors, and a background code of 0 maps to
        // color int 0 instead of a palette lookup.
        if (textColorOptions.wrapText) {
            sendMailFontButtonImage.setColorFilter(ansiColorSet.getWhite(), PorterDuff.Mode.MULTIPLY);
            sendMailFontButtonImage.getBackground().setColorFilter(0, PorterDuff.Mode.MULTIPLY);
        } else {
            int fontColor = ansiColorSet.getColor(textColorOptions.foregroundColor);
            int bgColor = textColorOptions.backgroundColor.getCode() == 0 ? 0 :
                    ansiColorSet.getColor(textColorOptions.backgroundColor);
            sendMailFontButtonImage.setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);
            sendMailFontButtonImage.getBackground().setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }

        //////////////////////////
        // Restore buttons and icons.
        //////////////////////////

        // Set up float menu.
        switch (sendAttrs.maxLines) {
            case 0:
                sendMailFloatMenuQuote.setVisibility(View.GONE);
                sendMailFloatMenuQuoteMail.setVisibility(View.GONE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.GONE);
                break;
            case 1:
                sendMailFloatMenuQuote.setVisibility(View.GONE);
                sendMailFloatMenuQuoteMail.setVisibility(View.VISIBLE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.GONE);
                break;
            case 2:
                sendMailFloatMenuQuote.setVisibility(View.VISIBLE);
                sendMailFloatMenuQuoteMail.setVisibility(View.GONE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.GONE);
                break;
            case 3:
                sendMailFloatMenuQuote.setVisibility(View.GONE);
                sendMailFloatMenuQuoteMail.setVisibility(View.GONE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.VISIBLE);
                break;
        }

        // Set up top action bar.
        DynamicSendActionBar sendBar = sendActionBar;
        ActionBarBean sendBarBean = sendAttrs.topActionBar;
        sendBar.setShown(sendBarBean.visible);
        String title = sendBarBean.title;
        String subtitle = sendBarBean.subtitle;
        // A null title or subtitle becomes an empty string, and an empty subtitle also hides its
        // view.
        if (title == null) {
            title = "";
        }
        if (subtitle == null) {
            subtitle = "";
        }
        if (subtitle.isEmpty()) {
            sendBar.dynamicAcbSubtitle.setVisibility(View.GONE);
        } else {
            sendBar.dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        }
        // Both the bar fields and the text views are set, so the next onSaveInstanceState copies
        // back the same strings that are displayed.
        sendBar.title = title;
        sendBar.subtitle = subtitle;
        sendBar.dynamicAcbTitle.setText(title);
        sendBar.dynamicAcbSubtitle.setText(subtitle);

        // Set up bottom action bar.
        reconnectingActionBar.applyBean(sendAttrs.bottomActionBar);

        //////////////////////////
        // Set up and restore panels.
        //////////////////////////
        signatureOptionsPanel.restoreState(sendAttrs.signatureOptions);
        // Panels are rebuilt with the same callback objects used at creation, so their events keep
        // reaching this activity.
        textColorPanel.restore(themeSettings, textColorOptions, this,
                sendMailMainHolder, ansiColorSet, colorCallback);
        quotePanel.restoreState(sendAttrs.quoteOptions,
                this, quotePanelStub,
                Screen.sendMailActivity,
                ansiColorMode, ansiColorSet,
                pttClient, PttSettings.getInstance().titleTextSize, toolbarStyle,
                dataFragment, realmHelper, realm, quotePanelCallback);

        // Restore draft panel.
        if (sendAttrs.markRead) {
            // Reopens the restore-draft prompt, because markRead was saved as true while it was
            // showing.
            startPiTimer();
        }

        // Attach text watchers.
        onPiStateChanged();

        PttClientHelper.getInstance().sendRequest(Screen.broadcast);
        PttClientHelper.getInstance().sendRequest(Screen.sendMailActivity);

        // Reset loading data.
        if (dataFragment != null) {
            dataFragment.reset();
        }
    }

    /**
     * Sets up a fresh composer from the intent extras. The type (Type.Intent, 0 to 3) decides
     * which quote entry appears and which extras are read, and a non-zero type prefills and locks
     * the recipient with a Re: subject. The send method (Method.Send) decides the next step: with
     * 0, composing starts on the client and loading stays on until message 128 calls loadPiCoins;
     * with a non-zero value and a non-zero type, loadPiCoins runs at once.
     */
    private void initFromIntent() {
        PttClientHelper.getInstance().sendRequestAsync(Screen.sendMailActivity);

        // Returning here also skips reading the extras, and the rest of the setup needs the client
        // anyway.
        if (!checkConnected()) {
            finish();
            return;
        }
        // Clears any quote cache left from earlier and resets the quote count to 0 before a new
        // compose.
        quotePanelCallback.onRefreshReset();

        sendAttrs.maxLines = getIntent().getExtras().getInt("Type.Intent");
        sendAttrs.cursorPosition = getIntent().getExtras().getInt("Method.Send");
        sendActionBar.setTitle(getTypeLabel());

        // Initialize float menu.
        switch (sendAttrs.maxLines) {
            case 0:
                sendMailFloatMenuQuote.setVisibility(View.GONE);
                sendMailFloatMenuQuoteMail.setVisibility(View.GONE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.GONE);
                break;
            // Type 1 stores a mail serial number in selectedAccountIndex, which showQuotePanel
            // passes to the quote panel and sendMail passes to setForwardBody.
            case 1: {
                Bundle bundle = getIntent().getExtras();
                sendAttrs.replyToText = bundle.getString("Data.Recipient");
                sendAttrs.selectedAccountIndex = bundle.getInt("Data.Mail.serialNumber");
                sendAttrs.fromName = bundle.getString("Data.Article.title", "").trim();
                sendAttrs.mailboxName = bundle.getString("Data.Article.author", "").trim();
                sendAttrs.messageId = bundle.getString("Data.Article.date", "").trim();
                sendMailFloatMenuQuote.setVisibility(View.GONE);
                sendMailFloatMenuQuoteMail.setVisibility(View.VISIBLE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.GONE);
                break;
            }
            // Type 2 keeps the board name and article id, which are later passed to
            // QuotePanel.setupPanel and setReplyBody.
            case 2: {
                Bundle bundle = getIntent().getExtras();
                sendAttrs.inReplyTo = bundle.getString("Data.Article.aid");
                sendAttrs.replyToText = bundle.getString("Data.Recipient");
                sendAttrs.boardName = bundle.getString("Data.BoardName");
                sendAttrs.fromName = bundle.getString("Data.Article.title", "").trim();
                sendAttrs.mailboxName = bundle.getString("Data.Article.author", "").trim();
                sendAttrs.messageId = bundle.getString("Data.Article.date", "").trim();
                sendMailFloatMenuQuote.setVisibility(View.VISIBLE);
                sendMailFloatMenuQuoteMail.setVisibility(View.GONE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.GONE);
                break;
            }
            // Type 3 keeps an archive path in references for QuotePanel.setupPanelWithOrigin;
            // sending for this type always goes through setMailBody.
            case 3: {
                Bundle bundle = getIntent().getExtras();
                sendAttrs.references = bundle.getString("Data.Archive.path");
                sendAttrs.replyToText = bundle.getString("Data.Recipient");
                sendAttrs.boardName = bundle.getString("Data.BoardName");
                sendAttrs.fromName = bundle.getString("Data.Article.title", "").trim();
                sendAttrs.mailboxName = bundle.getString("Data.Article.author", "").trim();
                sendAttrs.messageId = bundle.getString("Data.Article.date", "").trim();
                sendMailFloatMenuQuote.setVisibility(View.GONE);
                sendMailFloatMenuQuoteMail.setVisibility(View.GONE);
                sendMailFloatMenuQuoteArchive.setVisibility(View.VISIBLE);
                break;
            }
        }

        if (sendAttrs.maxLines != 0) {
            // Replying: prefill recipient and subject.
            Bundle bundle = getIntent().getExtras();
            String subject = bundle.getString("Data.Subject", "").trim();

            // The prefix test is case-insensitive and only at index 0. For example, "RE: hi" goes
            // through stripReplyPrefix and "fw: hi" through stripForwardPrefix, and "Re: " is then
            // put in front of the result. A subject with neither prefix, such as "hi", becomes
            // "Re: hi".
            if (subject.toLowerCase().indexOf("re:") == 0) {
                subject = TextPatterns.stripReplyPrefix(subject);
            } else if (subject.toLowerCase().indexOf("fw:") == 0) {
                subject = TextPatterns.stripForwardPrefix(subject);
            }

            String replyTitle = "Re: " + subject;

            sendMailRecipientEditor.setText(sendAttrs.replyToText);
            // The recipient is locked because it comes from the intent; onPiStateChanged attaches
            // no recipient watcher for these types.
            sendMailRecipientEditor.setFocusable(false);
            sendMailTitleEditor.setText(replyTitle);
            sendMailRecipientEditor.setEnabled(false);

            if (sendAttrs.cursorPosition != 0) {
                loadPiCoins();
            }
        }
        // With method 0, loading stays on until the client's reply (message 128) calls
        // loadPiCoins, which turns it off.
        if (sendAttrs.cursorPosition == 0) {
            setLoading(true);
            pttClient.getSettingAction().startComposing();
        }
        // Starts in the invalid state; the valid state is reached only through a recipient check
        // by the back end.
        setRecipientValid(false);

        onPiStateChanged();
    }

    /**
     * Attaches the text watchers; the recipient watcher is added only for type 0, where the
     * recipient can be edited. It runs after any programmatic text setup so that setup does not
     * fire the watchers. A second call would register the same watchers again, and every change
     * would then be handled twice.
     */
    private void onPiStateChanged() {
        if (sendAttrs.maxLines == 0) {
            sendMailRecipientEditor.addTextChangedListener(recipientWatcher);
        }
        sendMailContentEditor.addTextChangedListener(contentWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop stores the current form in the unsent slot, or clears that slot once the mail
        // has been sent; an empty subject and body store nothing and show no hint.
        saveDraft(0);
    }

    @Override
    public void onDestroy() {
        // Removes the banner and releases the ad holders for this screen, then dismisses every
        // panel and dialog before the window goes away.
        if (bannerView != null) {
            rootView.removeView(bannerView);
        }
        MoPubNativeAds.getInstance().releaseHolders(Screen.sendMailActivity);
        MoPubBannerAdHelper.getInstance().releaseAd(Screen.sendMailActivity);

        // Destroy panels.
        duplicateLoginPanel.dismissDialog();
        confirmPasswordPanel.dismissDialog();
        newBoardPanel.dismissDialog();
        signatureOptionsPanel.release();
        quotePanel.release();
        signatureOptionsPanel.dismissDialog();
        draftOptionsPanel.dismissDialog();
        textColorPanel.dismissDialog();
        restoreDraftPanel.dismissDialog();
        openQuotePanel.dismissDialog();
        quotePanel.cancelAnimation2();

        // Destroy dialogs.
        if (sendConfirmDialog != null) {
            sendConfirmDialog.dialog.dismiss();
        }

        if (discardDialog != null) {
            discardDialog.dialog.dismiss();
        }

        if (leaveDialog != null) {
            leaveDialog.dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // cancelPiTimer decides whether the press is consumed; the screen closes only when it
        // returns false.
        if (cancelPiTimer()) {
            return;
        }
        finish();
    }

    /**
     * Handle back navigation.
     *
     * @return Whether the back press was consumed.
     */
    private boolean cancelPiTimer() {
        // Check signature panel.
        if (signatureOptionsPanel.handleBack()) {
            return true;
        }
        // Check text color panel.
        if (textColorPanel.handleBack()) {
            return true;
        }
        // Check quote panel.
        if (quotePanel.handleBack()) {
            return true;
        }

        // Check if mail sending or image uploading is in progress.
        if (sendAttrs.htmlFormat) {
            // While a mail is sending, the first press shows a hint. A second press within 3000
            // ms, which tryAcquire refuses, resets the client and returns false, so the screen
            // closes.
            if (ToastThrottle.tryAcquire("SendMailActivity.handleBackPressed.sendingMail", 3000L)) {
                Toast.makeText(getApplicationContext(), "再次點擊返回鍵確定取消發信", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                pttClient.reset();
                return false;
            }
        } else if (sendAttrs.requestReceipt) {
            // During an upload, the second press cancels and cleans up the upload but still
            // consumes the press, so the form stays open.
            if (ToastThrottle.tryAcquire("SendMailActivity.handleBackPressed.imageUploading", 3000L)) {
                Toast.makeText(getApplicationContext(), "再次點擊返回鍵確定取消上傳", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                if (uploadTask != null) {
                    uploadTask.cancel(true);
                    uploadTask.cleanUp();
                    cancelUpload();
                }
                return true;
            }
        }

        // An open float menu is closed by initRealm instead of leaving the screen.
        if (floatMenuOpen) {
            initRealm();
            return true;
        }
        // The general double-press rule: the first press in a 3000 ms window shows a hint and the
        // second leaves. forget drops the key so that the next visit starts with a hint again.
        if (ToastThrottle.tryAcquire("SendMailActivity.handleBackPressed", 3000L)) {
            Toast.makeText(getApplicationContext(), "再次點擊返回鍵確定返回", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            ToastThrottle.forget("SendMailActivity.handleBackPressed");
            return false;
        }
    }

    /**
     * Builds and shows the restore-draft prompt. RestoreDraftCallback restores slot 0 on confirm
     * and may offer quoting on cancel.
     */
    private void startPiTimer() {
        // Show restore draft panel.
        RestoreDraftPanel.show(themeSettings,
                restoreDraftPanel, this, sendMailMainHolder, restoreCallback);
        restoreDraftPanel.showPanel(this);
    }

    /**
     * Reset recipient adapter with fetched recipient list. Ignore duplicates
     * and results that are identical with search query.
     *
     * @param message Recipient list.
     */
    final void updateRecipientSuggestions(MessageBean message) {
        // handleCommand gets the first chance at the message; when it returns true, nothing else
        // here runs.
        if (pttClient.handleCommand(message.getCommandBean())) {
            return;
        }
        String query = sendMailRecipientEditor.getText().toString().trim();
        String lowQuery = query.toLowerCase();

        // Don't query for empty string.
        if (lowQuery.isEmpty()) {
            return;
        }

        List<String> candidates = UserIdParser.parseUserIds(message.getMatrix());

        // Remove irrelevant results from the list.
        for (int i = candidates.size() - 1; i >= 0; --i) {
            // Iterating backwards keeps the remaining indices valid while removing. For example,
            // query "ab" keeps "abc" and "xAb" but drops "xyz", since both sides are compared in
            // lowercase.
            if (!candidates.get(i).toLowerCase().contains(lowQuery)) {
                candidates.remove(i);
            }
        }

        // Validity is decided at once from the filtered list by UserIdParser.isUniqueMatch, and
        // the other recipient icons are cleared with it.
        if (!UserIdParser.isUniqueMatch(candidates, query)) {
            setRecipientValid(false);
        } else {
            setRecipientValid(true);
        }

        // Only a recipient that is not yet valid makes the client run setSender with the
        // lowercased query.
        if (!sendAttrs.includeHeaders) {
            // Check the typed recipient.
            pttClient.getSettingAction().setSender(lowQuery);
        }

        // Show autocompletion dropdown.
        if (candidates.size() > 0) {
            List<String> autocompletes = new ArrayList<>();

            // Add autocompletion candidates.
            for (String email : candidates) {
                // The exact typed text is never offered back as a suggestion.
                if (email.equals(query)) {
                    continue;
                }
                autocompletes.add(email);
                // Stops at 10 suggestions, counted after the exact match has been skipped.
                if (autocompletes.size() == 10) {
                    // Max number of results reached.
                    break;
                }
            }

            if (autocompletes.size() > 0) {
                // Sorting happens after the cut to 10, so the entries kept are the first 10 in
                // back-end order, which are then sorted.
                Collections.sort(autocompletes, new SortComparator());
            }

            // Only show results if suggestion exists.
            if (!autocompletes.isEmpty() && !(autocompletes.size() == 1 && autocompletes.get(0).equals(query))) {
                // A new adapter is built each time, because RecipientTextWatcher sets the editor's
                // adapter to null before every edit.
                recipientAdapter = new ArrayAdapter<String>(this,
                        R.layout.dropdown_menu_text_item, autocompletes);
                recipientAdapter.setNotifyOnChange(true);
                sendMailRecipientEditor.setAdapter(recipientAdapter);
                // Posting lets the new adapter settle before showDropDown runs;
                // ShowDropdownRunnable skips it if the editor has lost focus in the meantime.
                sendMailRecipientEditor.post(new ShowDropdownRunnable(this));
            }
        }
    }

    /**
     * Display recipient matching result.
     *
     * @param message The message from back-end handler.
     */
    final void checkRecipientMatch(MessageBean message) {
        // Same command hook as updateRecipientSuggestions; a handled command ends processing here.
        if (pttClient.handleCommand(message.getCommandBean())) {
            return;
        }
        // The typed recipient ID and fetched author ID should be identical.
        String expectedRecipient = sendMailRecipientEditor.getText().toString()
                .toLowerCase().trim();

        // An empty editor leaves the recipient state unchanged.
        if (expectedRecipient.isEmpty()) {
            return;
        }

        // Parse the fetched recipient info.
        String[][] matrix = message.getMatrix();
        AnsiFont[][] fontMatrix = message.getFontMatrix();
        // Author data is parsed from the screen's text and font matrices; only its id is used
        // here.
        AuthorDataBean dataParser = AuthorDataParser.parseAuthorData(ansiColorSet, matrix, fontMatrix);
        String actualRecipient = dataParser.getId();

        // Remove suffix after the first occurrence of "(".
        int cutIndex = actualRecipient.indexOf("(");
        // For example, "Foo (bar)" becomes "foo", which is then compared with the typed text after
        // lowercasing and trimming.
        if (cutIndex != -1) {
            actualRecipient = actualRecipient.substring(0, cutIndex).trim().toLowerCase();
        } else {
            actualRecipient = actualRecipient.trim().toLowerCase();
        }

        // Test equality ignoring cases.
        if (actualRecipient.equals(expectedRecipient)) {
            setRecipientValid(true);
        } else {
            setRecipientValid(false);
        }
    }

    /**
     * Recipient ID can't be found.
     *
     * @param message The message from back-end handler.
     */
    final void onRecipientCheckFailed(MessageBean message) {
        if (pttClient.handleCommand(message.getCommandBean())) {
            return;
        }
        // Any failure reply marks the recipient invalid; setRecipientValid also hides the checking
        // icon.
        setRecipientValid(false);
    }

    /**
     * Called when the mail has been sent.
     */
    final void checkSubscription() {
        // Looks up the client again; when none is available, the report is skipped but the success
        // handling below still runs.
        TerminalSession pttClient = PttClientHelper.getInstance().getClient();
        if (pttClient != null) {
            String recipient = sendMailRecipientEditor.getText().toString().trim();
            String title = sendMailTitleEditor.getText().toString().trim();
            String sender = pttClient.getTitle();
            MailUserForm form = MailUserForm.Builder.aMailUserForm()
                    .withTitle(title).withSender(sender).withReceiver(recipient)
                    .build();
            // Reports the subject, the sender (the client's title) and the receiver through
            // tagService.
            appHandler.tagService.mailUser(form);
        }

        // sendLater makes the onStop that follows finish() clear the unsent slot instead of saving
        // the text that was just sent.
        sendAttrs.sendLater = true;
        setLoading(false);
        Toast.makeText(getApplicationContext(), "發信成功!", Toast.LENGTH_SHORT).show();
        // Clearing htmlFormat ends the sending state that blocks undo, redo, attachments, quoting,
        // colors and back.
        sendAttrs.htmlFormat = false;
        finish();
    }

    /**
     * Ends loading, then asks the client to check the intent's recipient and, 200 ms later, offers
     * either to restore the unsent mail or to quote.
     */
    final void loadPiCoins() {
        setLoading(false);
        sendMailRecipientChecked.post(new RecipientQueryRunnable(this));
        // new Handler() binds to the calling thread's looper; both callers here run on the main
        // thread.
        new Handler().postDelayed(new DraftCheckRunnable(this), 200);
    }

    /**
     * Paints [selStart, selEnd) of the content with the given colors. Existing foreground and
     * background spans that touch the range are cut back to their parts outside it, and new spans
     * are then added unless the foreground code is 7 or the background code is 9 or 0. For
     * example, an old span over 2..10 with a selection of 4..6 leaves pieces over 2..4 and 6..10
     * plus the new span over 4..6.
     */
    private void applyTextColor(Category foregroundColor, Category backgroundColor,
                                int selStart, int selEnd, boolean showTextColor) {

        // A reversed selection gets a throttled toast and nothing is painted.
        if (selStart > selEnd) {
            ToastThrottle.showThrottledToast(getApplicationContext(),
                    "SendMailActivity.invalidTextSelection",
                    "文字選擇範圍怪怪der~");
        } else {
            int fontColor = ansiColorSet.getColor(foregroundColor);
            // A background code of 0 gives color int 0 instead of a palette lookup, matching the
            // button logic in onRestoreInstanceState.
            int bgColor = backgroundColor.getCode() == 0 ? 0 :
                    ansiColorSet.getColor(backgroundColor);

            // Update button background.
            if (showTextColor) {
                sendMailFontButtonImage.setColorFilter(fontColor, PorterDuff.Mode.MULTIPLY);
                sendMailFontButtonImage.getBackground().setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
            }

            Editable spannable = sendMailContentEditor.getEditableText();

            // Spans need a non-empty range; for an empty selection, only the button may change
            // here and no undo record is made.
            if (selStart != selEnd) {
                // Remove existing spans crossing the selected range.
                ForegroundColorSpan[] fgSpans = spannable
                        .getSpans(selStart, selEnd, ForegroundColorSpan.class);
                for (ForegroundColorSpan span : fgSpans) {
                    int prevStart = spannable.getSpanStart(span);
                    int prevEnd = spannable.getSpanEnd(span);
                    // The old flags are reused so that the remaining pieces keep the old span's
                    // behavior at its edges.
                    int prevFlag = spannable.getSpanFlags(span);

                    // Add spans to uncovered area.
                    if (prevStart < selStart) {
                        spannable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), prevStart, selStart, prevFlag);
                    }
                    if (prevEnd > selEnd) {
                        spannable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), selEnd, prevEnd, prevFlag);
                    }
                    // The old span is removed only after its outside pieces have been copied, so
                    // no older color survives inside the selection.
                    spannable.removeSpan(span);
                }
                // Remove existing spans crossing the selected range.
                BackgroundColorSpan[] bgSpans = spannable
                        .getSpans(selStart, selEnd, BackgroundColorSpan.class);
                for (BackgroundColorSpan span : bgSpans) {
                    int prevStart = spannable.getSpanStart(span);
                    int prevEnd = spannable.getSpanEnd(span);
                    int prevFlag = spannable.getSpanFlags(span);

                    // Add spans to uncovered area.
                    if (prevStart < selStart) {
                        spannable.setSpan(new BackgroundColorSpan(span.getBackgroundColor()), prevStart, selStart, prevFlag);
                    }
                    if (prevEnd > selEnd) {
                        spannable.setSpan(new BackgroundColorSpan(span.getBackgroundColor()), selEnd, prevEnd, prevFlag);
                    }
                    spannable.removeSpan(span);
                }

                // Add updated spans.
                if (foregroundColor.getCode() != 7) {
                    // Code 7 adds no foreground span, so that range shows the editor's own text
                    // color set in onCreate; background codes 9 and 0 likewise add no background
                    // span.
                    spannable.setSpan(new ForegroundColorSpan(fontColor), selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (backgroundColor.getCode() != 9 && backgroundColor.getCode() != 0) {
                    spannable.setSpan(new BackgroundColorSpan(bgColor), selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Always record color changed operations.
                undoRedoManager.record(spannable, 0f);
            }
        }
    }

    /**
     * Show or hide the interrupted state of the recipient check.
     *
     * @param spellCheck Whether the recipient check was interrupted.
     */
    final void setRecipientInterrupted(boolean spellCheck) {
        if (spellCheck) {
            // The interrupted state excludes the others, so the valid and checking flags are
            // cleared along with their icons.
            sendAttrs.includeHeaders = false;
            sendAttrs.autoComplete = false;
            sendMailRecipientInterrupted.setVisibility(View.VISIBLE);
            sendMailRecipientChecked.setVisibility(View.GONE);
            sendMailRecipientInvalid.setVisibility(View.GONE);
            sendMailRecipientChecking.setVisibility(View.GONE);
        } else {
            sendMailRecipientInterrupted.setVisibility(View.GONE);
        }
        sendAttrs.spellCheck = spellCheck;
    }

    /**
     * Any change to the checking state also clears the interrupted state through
     * setRecipientInterrupted(false).
     */
    private void setRecipientChecking(boolean checking) {
        if (checking) {
            sendMailRecipientChecked.setVisibility(View.GONE);
            sendMailRecipientInvalid.setVisibility(View.GONE);
            sendMailRecipientChecking.setVisibility(View.VISIBLE);
        } else {
            sendMailRecipientChecking.setVisibility(View.GONE);
        }
        setRecipientInterrupted(false);
        // Stored after the interrupted reset, so autoComplete reflects the argument.
        sendAttrs.autoComplete = checking;
    }

    /**
     * Shows the checked or invalid icon and ends checking. prepareToSend refuses to open the
     * confirm dialog while includeHeaders is false.
     */
    private void setRecipientValid(boolean valid) {
        if (valid) {
            sendMailRecipientChecked.setVisibility(View.VISIBLE);
            sendMailRecipientInvalid.setVisibility(View.GONE);
        } else {
            sendMailRecipientChecked.setVisibility(View.GONE);
            sendMailRecipientInvalid.setVisibility(View.VISIBLE);
        }
        setRecipientChecking(false);
        sendAttrs.includeHeaders = valid;
    }

    /**
     * Ignored while a mail is sending, so the body cannot change after it has been handed to the
     * client.
     */
    public void undo(View view) {
        if (!isNotSending()) return;

        undoRedoManager.undo(sendMailContentEditor);
    }

    public void redo(View view) {
        if (!isNotSending()) return;

        undoRedoManager.redo(sendMailContentEditor);
    }

    /**
     * A call while the menu is open closes it through initRealm. Before opening, the history label
     * is set from undoRedoManager.enabled: an enabled history offers to turn it off, and a
     * disabled one offers to turn it on.
     */
    public void toggleFloatMenu(View view) {
        if (floatMenuOpen) {
            initRealm();
            return;
        }

        // Text for toggling history list is based on its running state.
        if (undoRedoManager.enabled) {
            sendMailFloatHistoryToggleText.setText(R.string.content_history_toggle_off);
        } else {
            sendMailFloatHistoryToggleText.setText(R.string.content_history_toggle_on);
        }

        // Start animation.
        floatMenuOpen = true;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(sendMailFloatMenuHolder, "alpha", 1f);
        fadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The menu becomes visible at animation start, so the fade from alpha 0 can be
                // seen.
                sendMailFloatMenuHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // Glider wraps the animator in a QuadEaseOut curve over 300 ms, and the set's duration
        // matches it.
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, fadeIn));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Closes the float menu. It clears floatMenuOpen at once and fades to alpha 0 over 300 ms,
     * setting GONE only when the fade ends, so the fade stays visible and the hidden menu then
     * takes no taps.
     */
    private void initRealm() {
        floatMenuOpen = false;
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(sendMailFloatMenuHolder, "alpha", 0f);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sendMailFloatMenuHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(Glider.glide(Skill.QuadEaseOut, 300, fadeOut));
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Blocked while sending and when the inherited limit check fails. Loading is turned on before
     * the storage check; when requestStorageAccess returns true the method returns without
     * picking, and otherwise pickImage opens at once.
     */
    public void addAttachment(View view) {
        if (!isNotSending()) return;

        if (!checkImgurLimit()) return;

        setLoading(true);
        if (requestStorageAccess()) {
            return;
        } else {
            pickImage();
        }
    }

    /**
     * Acts only if an upload was marked in progress, so repeated calls, as from onPause and the
     * back handling, show one toast.
     */
    private void cancelUpload() {
        if (sendAttrs.requestReceipt) {
            sendAttrs.requestReceipt = false;
            setLoading(false);
            Toast.makeText(getApplicationContext(), "上傳取消", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the keyboard for each editor's window and clears focus from all three before a dialog
     * or panel is shown.
     */
    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(sendMailRecipientEditor.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(sendMailTitleEditor.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(sendMailContentEditor.getWindowToken(), 0);
        sendMailRecipientEditor.clearFocus();
        sendMailTitleEditor.clearFocus();
        sendMailContentEditor.clearFocus();
    }

    /**
     * keepCopy mirrors the blocker's visibility.
     */
    private void setBlockerVisible(boolean visible) {
        sendAttrs.keepCopy = visible;
        sendMailBlocker.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The single switch for the busy state: it stores ccSelf, toggles the blocker and posts
     * RefreshRunnable. That runnable reads ccSelf when it runs, so the spinner follows the latest
     * call even when several have been posted.
     */
    final void setLoading(boolean loading) {
        sendAttrs.ccSelf = loading;
        setBlockerVisible(loading);
        pullToRefreshSendMailContent.post(new RefreshRunnable(this));
    }

    /**
     * Show a hint if the mail is being sent.
     *
     * @return If mail is not being sent.
     */
    private boolean isNotSending() {
        // htmlFormat is set by sendMail and cleared by the success, failure and interrupt
        // messages.
        if (sendAttrs.htmlFormat) {
            ToastThrottle.showThrottledToast(getApplicationContext(),
                    "SendMailActivity.readyToSendMail",
                    "發信中 請稍候");
            return false;
        }
        return true;
    }

    /**
     * Writes the form to a draft slot. Index 0 is the unsent slot, written from onStop with
     * recipient, save-sent flag and signature. Any other index is a named draft stored with an
     * empty recipient, save flag false and signature 0, and its alias becomes the subject. After a
     * successful send, the unsent slot is cleared instead.
     */
    private void saveDraft(int index) {
        String lowRecipient = sendMailRecipientEditor.getText().toString().trim();
        String title = sendMailTitleEditor.getText().toString().trim();
        String content = sendMailContentEditor.getText().toString().trim();
        boolean saveSentMail = sendMailSaveSentMail.isChecked();
        int signatureId = signatureOptionsPanel.adapter.getSelectedOption().getId();

        if (sendAttrs.sendLater) {
            // Mail has been sent: clear unsent content.
            try {
                dbHelper.getUserPreferenceService().removeUnsentMailContent();
            } catch (SQLException e) {
                timber.log.Timber.e(e, "Failed to clear unsent content from database.");
            }
        } else if (title.isEmpty() && content.isEmpty()) {
            if (index != 0) {
                ToastThrottle.showThrottledToast(getApplicationContext(),
                        "SendMailActivity.emptyContentToSaveIntoDraft",
                        "沒有內容可以寫入草稿");
            }
        } else {
            try {
                AnsiColorConverter converter = new AnsiColorConverter(ansiColorSet);
                // true is passed here while sendMail passes false; DraftRestoreTask and
                // onRestoreInstanceState later parse this stored text back with AnsiParser.
                String ansiContent = converter.toAnsiString(sendMailContentEditor.getText(), true);
                UnsentMailContentBean bean;
                if (index == 0) {
                    bean = UnsentMailContentBean.Builder.anUnsentMailContentBean()
                            .withRecipient(lowRecipient).withSubject(title)
                            .withContent(ansiContent).withSaveSentMail(saveSentMail)
                            .withSignatureId(signatureId)
                            .build();
                } else {
                    bean = UnsentMailContentBean.Builder.anUnsentMailContentBean()
                            .withRecipient("").withSubject(title)
                            .withContent(ansiContent).withSaveSentMail(false)
                            .withSignatureId(0)
                            .build();
                }
                if (index == 0) {
                    dbHelper.getUserPreferenceService().setUnsentMailContent(bean);
                } else {
                    // Save mail draft into the given slot.
                    dbHelper.getUserPreferenceService().setMailDraft(index, bean);
                    ToastThrottle.showThrottledToast(getApplicationContext(),
                            "SendMailActivity.draftSaved", "草稿已儲存");

                    // Update draft alias cache.
                    draftAliases.set(index, title);
                    // The whole alias list is rewritten as JSON. For example, saving slot 3 with
                    // subject "hi" stores a ten-entry list whose fourth entry is "hi".
                    String serialized = JsonBase.toJson(draftAliases);
                    try {
                        dbHelper.getUserPreferenceService().setMailDraftAlias(serialized);
                    } catch (SQLException | UnsupportedEncodingException e) {
                        // Failed to save alias data.
                        ToastThrottle.showThrottledToast(getApplicationContext(),
                                "SendMailActivity.saveDraftAliasFailed",
                                "資料庫造反啦！別名存不進去！");
                        timber.log.Timber.e(e, "Save mail draft alias failed.");
                    }
                }
            } catch (UnsupportedEncodingException | SQLException e) {
                timber.log.Timber.e(e, "Failed to save unsent content to database.");
                Toast.makeText(getApplicationContext(), "口卡口卡～ 吃光光 信件被吃掉了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Get post type label.
     *
     * @return A tag for showing the title.
     */
    private String getTypeLabel() {
        // Types 2 and 3 share a label, and any value outside 0 to 3 returns a fallback text.
        switch (sendAttrs.maxLines) {
            case 0:
                return "寄信";
            case 1:
                return "回信";
            case 2:
            case 3:
                return "回應到信箱";
            default:
                return "被你發現 bug 了！";
        }
    }

    @Override
    public final void refreshBoard() {
        // Retries the connection, then re-dispatches the handler for this screen.
        retryConnection();
        dispatchHandler(messageHandler7, Screen.sendMailActivity);
    }

    @Override
    public final void refreshArticleList() {
        // Shows the reconnecting bar once and refreshes its three texts from the client on every
        // call.
        if (!reconnectingActionBar.visible) {
            reconnectingActionBar.show();
        }
        reconnectingActionBar.setTexts(pttClient.getPrompt(), pttClient.getInput(), pttClient.getOutput());
    }

    @Override
    public final void onReloadRequested() {
        // Logs a connection success, hides the reconnecting bar, calls close on the client,
        // dismisses the duplicate-login and confirm-password panels, and subscribes the client's
        // title in PttSettings.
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
        // Exposes stateSaved, so message handling in the base class follows the same rule as
        // MessageHandler.
        return stateSaved;
    }

    @Override
    final ActivityActions getActionCallbacks() {
        // Upload events reach this screen through sendStateCallback.
        return sendStateCallback;
    }

    @Override
    final ViewStateListener getPiModeCallbacks() {
        // connectionCallback refreshes the ad views when onViewHidden fires.
        return connectionCallback;
    }

    /**
     * Show the banner ad layout.
     */
    private void initLayout() {
        updateBannerView(rootView, mainLayout, Screen.sendMailActivity);
    }

    /**
     * Ends the upload state and inserts the returned link at the cursor. A newline is put in front
     * unless the body is blank or the cursor already follows a newline. For example, body "abc"
     * with the cursor at 3 gets "\nURL", body "abc\n" with the cursor at 4 gets "URL", and a
     * cursor at 0 in a non-blank body also gets "\nURL". An empty url inserts nothing.
     */
    private void onImageUploaded(String url) {
        sendAttrs.requestReceipt = false;
        setLoading(false);
        if (!url.isEmpty()) {
            String content = sendMailContentEditor.getText().toString();
            int selectionEnd = sendMailContentEditor.getSelectionEnd();
            // Put the link on its own line.
            if (selectionEnd != 0 && !content.trim().isEmpty()) {
                if (!content.substring(selectionEnd - 1, selectionEnd).equals("\n")) {
                    url = "\n" + url;
                }
            } else if (!content.trim().isEmpty()) {
                url = "\n" + url;
            }
            // insertingText keeps onContentChanged from stripping characters from the link or
            // recoloring it.
            insertingText = true;
            sendMailContentEditor.getEditableText().insert(sendMailContentEditor.getSelectionEnd(), url);
            insertingText = false;
        }
    }

    /**
     * The shared end of every upload outcome other than success in SendStateCallback.
     */
    private void finishUpload() {
        sendAttrs.requestReceipt = false;
        setLoading(false);
    }

    /**
     * In native mode, rendering is retried only while adLoaded is false. In banner mode, the
     * banner is attached again only when it is not visible, and its visibility is then updated.
     */
    private void refreshAdViews() {
        if (appHandler.isUseNativeAd()) {
            if (!adLoaded.get() && scrollViewHolder != null) {
                adLoaded.set(MoPubNativeAds.getInstance().renderAd(this, scrollViewHolder, Screen.sendMailActivity));
            }
            return;
        }
        if (!bannerVisible.get() && rootView != null) {
            initLayout();
        }
        updateBannerVisibility();
    }

    /**
     * Validates before asking for confirmation. The checks run in order: connected and not
     * sending, cancel any pending recipient query, non-empty recipient, recipient marked valid,
     * non-empty subject, non-empty body. The first failure shows a throttled toast and stops; when
     * all pass, the keyboard is hidden and the confirm dialog opens, and its listener calls
     * sendMail.
     */
    private void prepareToSend() {
        if (checkConnected() && isNotSending()) {
            // A cancelled task never reaches onPostExecute, so a late debounce query cannot start
            // another check after this point.
            if (recipientQueryTask != null && !recipientQueryTask.isCancelled()) {
                recipientQueryTask.cancel(true);
            }
            if (sendMailRecipientEditor.getText().toString().trim().isEmpty()) {
                if (ToastThrottle.tryAcquire("SendMailActivity.readyToSendMail.isEmpty")) {
                    Toast.makeText(getApplicationContext(), "未輸入收件者", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (!sendAttrs.includeHeaders) {
                if (ToastThrottle.tryAcquire("SendMailActivity.recipientExists")) {
                    Toast.makeText(getApplicationContext(), "收件者不存在", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            String title = sendMailTitleEditor.getText().toString();
            String content = sendMailContentEditor.getText().toString();
            // Subject and body are checked untrimmed here; sendMail checks the truncated subject
            // and normalized body again.
            if (title.isEmpty()) {
                if (ToastThrottle.tryAcquire("SendMailActivity.emptySubject")) {
                    Toast.makeText(getApplicationContext(), "未輸入標題", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (content.isEmpty()) {
                if (ToastThrottle.tryAcquire("SendMailActivity.emptyContent")) {
                    Toast.makeText(getApplicationContext(), "未輸入信件內容", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            hideKeyboard();
            sendConfirmDialog.dialog.show();
        }
    }

    /**
     * Any edit marks the recipient invalid and restarts a debounce: the previous task is
     * cancelled, and for a non-empty cleaned query a new RecipientQueryTask waits 100 ms before
     * sending it. Typing "a", "ab" and "abc" within 100 ms therefore sends only "abc". An empty
     * query leaves the recipient invalid and starts no check.
     */
    private void onRecipientChanged(Editable editable) {
        setRecipientValid(false);
        if (recipientQueryTask != null && !recipientQueryTask.isCancelled()) {
            recipientQueryTask.cancel(true);
        }
        String query = TextPatterns.replaceNonAlphanumeric(editable.toString(), "");
        if (!query.isEmpty()) {
            setRecipientChecking(true);
            recipientQueryTask = new RecipientQueryTask(this, query);
            // Runs on the thread pool, so the sleep does not hold up other AsyncTasks queued on
            // the default serial executor.
            recipientQueryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Handles each content edit. Unless the change is a programmatic insert, a pure deletion, or
     * leaves the cursor at 0, invalid characters are removed and the typed range is colored with
     * the current panel colors. That range is [selectionStart - count, selectionEnd]; for example,
     * typing "ab" at offset 5 leaves the cursor at 7 and colors 5..7. Every change, inserts
     * included, is recorded for undo.
     */
    private void onContentChanged(Editable editable, int count) {
        int selectionStart = sendMailContentEditor.getSelectionStart();
        int selectionEnd = sendMailContentEditor.getSelectionEnd();
        if (!insertingText && selectionStart != 0 && count != 0) {
            int removed = ContentUtils.removeInvalidCharacters(sendMailContentEditor, editable, contentWatcher,
                    selectionStart, selectionEnd, count);
            // Removed characters shift the range back; for example, if 1 of 2 typed characters is
            // removed, count becomes 1 and both cursor values move back by 1.
            if (removed != 0) {
                count -= removed;
                selectionStart -= removed;
                timber.log.Timber.d("Invalid characters have been removed.");
                selectionEnd -= removed;
            }
            // Color the newly typed text.
            if (count != 0 && !sendAttrs.textColorOptions.wrapText) {
                // wrapText true means the default color, so typed text gets no span in that mode.
                applyTextColor(sendAttrs.textColorOptions.foregroundColor, sendAttrs.textColorOptions.backgroundColor,
                        selectionStart - count, selectionEnd, false);
            }
        }
        undoRedoManager.record(editable, 0f);
    }

    /**
     * The button label shows the option name, and onSaveInstanceState saves that label as
     * signatureFile.
     */
    private void onSignatureSelected(ArticleOptionBean option) {
        signatureButtonName.setText(option.getName());
        signatureOptionsPanel.dismiss();
    }

    /**
     * Slot 0 clears only the unsent mail. Other slots also blank their alias and rewrite the alias
     * list. Failures are only logged.
     */
    private void deleteDraft(int index) {
        if (index == 0) {
            try {
                dbHelper.getUserPreferenceService().removeUnsentMailContent();
            } catch (SQLException e) {
                timber.log.Timber.e(e, "Failed to clear unsent content from database.");
            }
            return;
        }
        try {
            dbHelper.getUserPreferenceService().removeMailDraft(index);
            draftAliases.set(index, "");
            dbHelper.getUserPreferenceService().setMailDraftAlias(JsonBase.toJson(draftAliases));
        } catch (SQLException | UnsupportedEncodingException e) {
            timber.log.Timber.e(e, "Failed to clear draft " + index + " from database.");
        }
    }

    /**
     * Types 1 to 3 carry a quotable source; type 0 and any other value do not.
     */
    private boolean hasQuoteSource() {
        switch (sendAttrs.maxLines) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Offers quoting; confirming it calls showQuotePanel through OpenQuoteCallback.
     */
    private void showOpenQuotePanel() {
        OpenQuotePanel.createPanel(themeSettings, openQuotePanel, this, sendMailMainHolder, openQuoteCallback);
        openQuotePanel.showPanel(this);
    }

    /**
     * Sets up the quote panel for the source type and opens it, then closes the float menu and the
     * keyboard. Type 1 passes the mail serial number, type 2 the board and article id, and type 3
     * the board and archive path; each also passes the title, author and date from the intent.
     * Ignored while sending.
     */
    private void showQuotePanel() {
        if (isNotSending()) {
            switch (sendAttrs.maxLines) {
                case 1:
                    QuotePanel.setupPanelForIndex(quotePanel, this, quotePanelStub, Screen.sendMailActivity, ansiColorMode,
                            ansiColorSet, pttClient, sendAttrs.selectedAccountIndex, sendAttrs.fromName,
                            sendAttrs.mailboxName, sendAttrs.messageId,
                            PttSettings.getInstance().titleTextSize, toolbarStyle, quotePanelCallback);
                    break;
                case 2:
                    QuotePanel.setupPanel(quotePanel, this, quotePanelStub, Screen.sendMailActivity, ansiColorMode,
                            ansiColorSet, pttClient, sendAttrs.boardName, sendAttrs.inReplyTo, sendAttrs.fromName,
                            sendAttrs.mailboxName, sendAttrs.messageId,
                            PttSettings.getInstance().titleTextSize, toolbarStyle, quotePanelCallback);
                    break;
                case 3:
                    QuotePanel.setupPanelWithOrigin(quotePanel, this, quotePanelStub, Screen.sendMailActivity, ansiColorMode,
                            ansiColorSet, pttClient, sendAttrs.boardName, sendAttrs.references, sendAttrs.fromName,
                            sendAttrs.mailboxName, sendAttrs.messageId,
                            PttSettings.getInstance().titleTextSize, toolbarStyle, quotePanelCallback);
                    break;
                default:
                    break;
            }
            // All five arguments are null; the source comes from the setup call above.
            quotePanel.openArticle(null, null, null, null, null);
            initRealm();
            hideKeyboard();
        }
    }

    /**
     * Inserts the quote text at the cursor and ends loading, and is skipped once the activity is
     * finishing or destroyed. insertingText keeps the content watcher from stripping or recoloring
     * it.
     */
    private void insertQuote(CharSequence quote) {
        if (!isFinishing() && !isDestroyed()) {
            setLoading(false);
            Editable text = sendMailContentEditor.getText();
            insertingText = true;
            text.insert(sendMailContentEditor.getSelectionEnd(), quote);
            insertingText = false;
        }
    }

    /**
     * Each content chunk is saved under the next index and count is then increased; for example,
     * after two chunks count is 2 and the next one goes to index 2. selected is set on the first
     * chunk.
     */
    private void cacheQuote(String[][] lines, AnsiFont[][] fonts) {
        if (!sendAttrs.quoteOptions.selected) {
            sendAttrs.quoteOptions.selected = true;
        }
        realmHelper.getQuoteCacheService(realm).save(realm, sendAttrs.quoteOptions.count, lines, fonts);
        sendAttrs.quoteOptions.count++;
    }

    /**
     * Empties the cache and resets the index, so the next chunk is stored at 0.
     */
    private void clearQuoteCache() {
        realmHelper.getQuoteCacheService(realm).clear(realm);
        sendAttrs.quoteOptions.count = 0;
    }

    /**
     * Builds and sends the mail after confirmation. The body is converted to ANSI and watermarked
     * if the box is checked, escape placeholders are swapped for the real escape sequence, line
     * breaks are normalized and the subject is truncated. Both are escaped for the terminal and
     * then sent on by type and send method. htmlFormat and loading stay on until a result message
     * arrives.
     */
    private void sendMail() {
        String recipient = sendMailRecipientEditor.getText().toString().trim();
        String title = sendMailTitleEditor.getText().toString();
        boolean saveSentMail = sendMailSaveSentMail.isChecked();
        // Passes false, where saveDraft passes true for the stored form.
        String ansiContent = new AnsiColorConverter(ansiColorSet).toAnsiString(sendMailContentEditor.getText(), false);
        // The watermark is appended before the placeholder replacement, so any placeholder inside
        // it is replaced too.
        String content = (sendMailWatermark.isChecked() ? ansiContent + appHandler.getWatermark() : ansiContent)
                .replace(TerminalSession.ESCAPE_PLACEHOLDER, TerminalSession.ESCAPE_SEQUENCE);
        int signatureId = signatureOptionsPanel.adapter.getSelectedOption().getId();
        // Normalize all line breaks to CRLF.
        String normalized = org.apache.commons.lang3.StringUtils.replace(org.apache.commons.lang3.StringUtils.replace(org.apache.commons.lang3.StringUtils.replace(
                content, "\r\n", "|rnlinebreak|"), "\n", "\r\n"), "|rnlinebreak|", "\r\n");
        // The subject limit is 58 when cursorPosition is 0 and 62 otherwise; truncateTitle
        // receives the context and the limit.
        int maxTitleLength = sendAttrs.cursorPosition == 0 ? 58 : 62;
        String trimmedTitle = ContentUtils.truncateTitle(getApplicationContext(), title, maxTitleLength);
        // A subject that truncates to empty stops the send before any state changes.
        if (trimmedTitle.isEmpty()) {
            if (ToastThrottle.tryAcquire("SendMailActivity.emptySubject")) {
                Toast.makeText(getApplicationContext(), "未輸入標題", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // normalized is tested here, not content. For example, "a\r\nb\nc" became "a\r\nb\r\nc"
        // above: existing CRLF pairs are parked under a marker so that the bare-LF step does not
        // turn them into CR CR LF.
        if (normalized.isEmpty()) {
            if (ToastThrottle.tryAcquire("SendMailActivity.emptyContent")) {
                Toast.makeText(getApplicationContext(), "未輸入信件內容", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Set before the hand-off, so undo, redo, attachments, quoting, colors and a second send
        // are blocked while the mail is in flight.
        sendAttrs.htmlFormat = true;
        setLoading(true);
        String encodedTitle = ContentUtils.escapeForTerminal(trimmedTitle);
        String encodedContent = ContentUtils.escapeForTerminal(normalized);
        // Types 0 and 3 always use setMailBody. Types 1 and 2 use setMailBody when cursorPosition
        // is 0; when it is 1, type 1 uses setForwardBody with the mail serial number and type 2
        // uses setReplyBody with the board and article id.
        switch (sendAttrs.maxLines) {
            case 0:
                pttClient.getSettingAction().setMailBody(recipient, encodedTitle, encodedContent, saveSentMail, signatureId);
                return;
            case 1:
                switch (sendAttrs.cursorPosition) {
                    case 0:
                        pttClient.getSettingAction().setMailBody(recipient, encodedTitle, encodedContent, saveSentMail,
                                signatureId);
                        return;
                    case 1:
                        pttClient.getSettingAction().setForwardBody(sendAttrs.selectedAccountIndex, encodedTitle,
                                encodedContent, saveSentMail, signatureId);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                switch (sendAttrs.cursorPosition) {
                    case 0:
                        pttClient.getSettingAction().setMailBody(recipient, encodedTitle, encodedContent, saveSentMail,
                                signatureId);
                        return;
                    case 1:
                        pttClient.getSettingAction().setReplyBody(sendAttrs.boardName, sendAttrs.inReplyTo,
                                encodedTitle, encodedContent, saveSentMail, signatureId);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                pttClient.getSettingAction().setMailBody(recipient, encodedTitle, encodedContent, saveSentMail, signatureId);
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the draft panel and labels its slots from draftAliases; DraftOptionsCallback then
     * loads, saves or deletes by slot index.
     */
    private void showDraftOptions() {
        DraftOptionsPanel.attach(draftOptionsPanel, this, sendMailMainHolder, themeSettings, draftCallback);
        draftOptionsPanel.updateOptionNames(this, draftAliases);
    }

    /**
     * Opens the color panel seeded with the current options and the editor selection, so its
     * choice applies to that range through TextColorCallback.
     */
    private void showTextColorPanel() {
        if (isNotSending()) {
            TextColorPanel.create(themeSettings, textColorPanel, this, sendMailMainHolder, ansiColorSet, colorCallback);
            textColorPanel.restoreSelection(sendAttrs.textColorOptions, sendMailContentEditor.getSelectionStart(),
                    sendMailContentEditor.getSelectionEnd());
            hideKeyboard();
        }
    }

    /**
     * Rebuilds the panel each time with the current aliases and reselects the index saved in
     * sendAttrs.signatureOptions.
     */
    private void showSignatureOptions() {
        SignatureOptionsPanel.show(themeSettings, signatureOptionsPanel, this, sendMailMainHolder, signatureCallback);
        signatureOptionsPanel.setOptions(signatureAliases);
        signatureOptionsPanel.selectOption(this, sendAttrs.signatureOptions.selectedIndex);
    }

    /**
     * Routes back-end messages to the activity by their what code. The weak reference and the
     * finishing, destroyed and stateSaved checks keep late messages from touching a dead screen or
     * one whose state has already been saved.
     */
    static final class MessageHandler extends Handler {
        private WeakReference<SendMailActivity> activityRef;

        /**
         * Instantiates a new Message handler.
         *
         * @param activity the activity
         */
        public MessageHandler(SendMailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            SendMailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (activity.stateSaved) {
                // State saved in background: ignore message.
                return;
            }
            MessageBean message = (MessageBean) msg.obj;
            // Each MessageBean is handled once: one that is no longer pending is skipped, and it
            // is marked as handled before dispatch.
            if (!message.isPending()) {
                return;
            }
            message.setPending(false);
            switch (msg.what) {
                case 49:
                case 118:
                case 119:
                    activity.quotePanel.onArticleNotFound(message);
                    break;
                case 86:
                    activity.onRecipientCheckFailed(message);
                    break;
                case 87:
                    activity.checkSubscription();
                    break;
                // Codes 94 and 95 end a send that failed: sending and loading stop and a throttled
                // toast is shown, but the form stays open for editing.
                case 94:
                    activity.sendAttrs.htmlFormat = false;
                    activity.setLoading(false);
                    if (ToastThrottle.tryAcquire("SendMailActivity.replyArticleMailForbidden")) {
                        Toast.makeText(activity.getApplicationContext(),
                                "這篇文章不能回應了 試試直接發信吧",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 95:
                    activity.sendAttrs.htmlFormat = false;
                    activity.setLoading(false);
                    if (ToastThrottle.tryAcquire("SendMailActivity.replyArticleMailDeleted")) {
                        Toast.makeText(activity.getApplicationContext(),
                                "文章已被刪除.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 128:
                    activity.loadPiCoins();
                    break;
                // Ends loading and shows the discard dialog, which can lead on to the leave
                // dialog.
                case 129:
                    activity.setLoading(false);
                    activity.discardDialog.dialog.show();
                    break;
                case 100003:
                    activity.quotePanel.onArticleInfo(message);
                    break;
                case 100005:
                case 100006:
                case 100007:
                    activity.quotePanel.onContentMessage(message);
                    break;
                case 100026:
                    activity.updateRecipientSuggestions(message);
                    break;
                case 100027:
                    activity.checkRecipientMatch(message);
                    break;
                // This code, like 12200003 and 12200004 below, ends loading and closes the screen
                // after a throttled toast; the other two also clear the sending flag first.
                case 10400001:
                    activity.setLoading(false);
                    if (ToastThrottle.tryAcquire("SendMailActivity.interruptMailLoading")) {
                        Toast.makeText(activity.getApplicationContext(),
                                "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                    }
                    activity.finish();
                    break;
                case 11500001:
                    activity.quotePanel.onInterrupted();
                    break;
                // The nine codes from here down to the next recipient case only stop the quote
                // panel's loading.
                case 11600001:
                case 12000001:
                case 12400001:
                    activity.quotePanel.setLoading(false);
                    break;
                case 11600002:
                case 12000003:
                case 12400003:
                    activity.quotePanel.setLoading(false);
                    break;
                case 11600003:
                case 12000002:
                case 12400002:
                    activity.quotePanel.setLoading(false);
                    break;
                // Both 12200001 and 12200002 put the recipient into the interrupted state, which a
                // tap on the status icon retries.
                case 12200001:
                    activity.setRecipientInterrupted(true);
                    break;
                case 12200002:
                    activity.setRecipientInterrupted(true);
                    break;
                case 12200003:
                    activity.sendAttrs.htmlFormat = false;
                    activity.setLoading(false);
                    if (ToastThrottle.tryAcquire("SendMailActivity.interruptSendingMail")) {
                        Toast.makeText(activity.getApplicationContext(),
                                "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                    }
                    activity.finish();
                    break;
                case 12200004:
                    activity.sendAttrs.htmlFormat = false;
                    activity.setLoading(false);
                    if (ToastThrottle.tryAcquire("SendMailActivity.interruptReplyMail")) {
                        Toast.makeText(activity.getApplicationContext(),
                                "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
                    }
                    activity.finish();
                    break;
                default:
                    break;
            }
            // Released only after dispatch, once the target has read the message.
            message.release();
        }
    }

    /**
     * Loads a stored draft off the main thread and fills the form on it. Index 0 reads the unsent
     * mail and also restores the recipient (type 0 only), the save-sent flag and the signature;
     * other indices read a named draft and set only subject and body. A null result is either a
     * read failure or an empty slot, and restoreFailed tells the two apart.
     */
    static final class DraftRestoreTask extends AsyncTask<String, Void, SpannableString> {
        private WeakReference<SendMailActivity> activityRef;
        private UnsentMailContentBean restoredContent = null;
        private boolean restoreFailed = false;
        private int draftIndex;
        private boolean fromDraft;

        public DraftRestoreTask(SendMailActivity activity, int index) {
            activityRef = new WeakReference<>(activity);
            draftIndex = index;
            fromDraft = index != 0;
        }

        @Override
        protected final SpannableString doInBackground(String... params) {
            return loadUnsentContent();
        }

        @Override
        protected final void onPostExecute(SpannableString result) {
            SendMailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Loading ends even if the screen is closing, before the finishing check.
            activity.setLoading(false);
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (result != null) {
                if (activity.sendAttrs.maxLines == 0 && !fromDraft) {
                    activity.sendMailRecipientEditor.setText(restoredContent.getRecipient());
                }
                activity.sendMailTitleEditor.setText(restoredContent.getSubject());
                // insertingText stops the content watcher from stripping or recoloring restored
                // text; the change is still recorded for undo.
                activity.insertingText = true;
                activity.sendMailContentEditor.setText(result);
                activity.insertingText = false;
                if (!fromDraft) {
                    // Restore mail options only for the unsent mail.
                    activity.sendMailSaveSentMail.setChecked(restoredContent.isSaveSentMail());
                    activity.signatureOptionsPanel.select(restoredContent.getSignatureId());
                    activity.signatureButtonName.setText(activity.signatureOptionsPanel.adapter.getSelectedOption().getName());
                }
            } else if (restoreFailed) {
                Toast.makeText(activity.getApplicationContext(), "無法從草稿恢復", Toast.LENGTH_SHORT).show();
            } else {
                ToastThrottle.showThrottledToast(activity.getApplicationContext(),
                        "SendMailActivity.emptyUnsentMail",
                        "草稿是空的");
            }
        }

        /**
         * Runs inside doInBackground. It takes a database helper from the activity and always
         * releases it in the finally block, on both success and failure.
         */
        private SpannableString loadUnsentContent() {
            SendMailActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            DatabaseHelper dbHelper = activity.obtainDbHelper();
            restoreFailed = false;
            try {
                Optional<String> unsentContentCompact;
                if (fromDraft) {
                    unsentContentCompact = dbHelper.getUserPreferenceService().getMailDraft(draftIndex);
                } else {
                    unsentContentCompact = dbHelper.getUserPreferenceService().getUnsentMailContent();
                }
                if (unsentContentCompact.isPresent()) {
                    restoredContent = UnsentMailContentBean.fromJson(
                            unsentContentCompact.get(), UnsentMailContentBean.class);
                    AnsiParser parser = new AnsiParser();
                    parser.parseAnsi(restoredContent.getContent());
                    return AnsiScreen.toSpannableLine(activity.ansiColorSet,
                            parser.plainText.toString(), parser.lines, parser.fonts,
                            -1);
                } else {
                    return null;
                }
            } catch (SQLException | JsonSyntaxException e) {
                // Stored JSON that cannot be parsed is handled like a database error.
                restoreFailed = true;
                timber.log.Timber.e(e, "Failed to restore unsent content from database.");
                return null;
            } finally {
                releaseDbHelper(dbHelper);
            }
        }
    }

    /**
     * Debounces recipient lookups: doInBackground sleeps, then onPostExecute sends the query to
     * the client. A cancelled task never reaches onPostExecute, so only the newest query is sent.
     */
    static final class RecipientQueryTask extends AsyncTask<String, Void, Void> {
        private WeakReference<SendMailActivity> activityRef;
        private String query;

        public RecipientQueryTask(SendMailActivity activity, String lowQuery) {
            activityRef = new WeakReference<>(activity);
            query = lowQuery;
        }

        @Override
        protected final Void doInBackground(String... params) {
            return waitDelay(params);
        }

        private static Void waitDelay(String... opt) {
            // With no parameters, as onRecipientChanged passes, the delay is 100 ms. A numeric
            // first parameter such as "250" gives 250 ms, and anything else falls back to 100.
            String delayStr = opt == null || opt.length == 0 ? "100" : opt[0];
            long waitTime;
            if (org.apache.commons.lang3.StringUtils.isNumeric((CharSequence) delayStr)) {
                waitTime = Integer.parseInt(delayStr);
            } else {
                waitTime = 100;
            }
            // cancel(true) interrupts the sleep; the exception is swallowed and the cancelled task
            // then skips onPostExecute.
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException ignored) {

            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            // Query recipients after the typing delay.
            SendMailActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The cleaned query goes to the client through setSubject.
            activity.pttClient.getSettingAction().setSubject(query);
        }
    }

    /**
     * Posted to the spinner's view, so it reads the loading flag when it runs rather than the
     * value setLoading was called with.
     */
    static final class RefreshRunnable extends ActivityReference implements Runnable {
        RefreshRunnable(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.pullToRefreshSendMailContent.setRefreshing(activity.sendAttrs.ccSelf);
        }
    }

    /**
     * Shared base of every listener, runnable and callback here. It holds the activity weakly, so
     * these objects, once handed to views, panels and dialogs, do not keep a finished activity
     * reachable.
     */
    static class ActivityReference {

        protected WeakReference<SendMailActivity> activityRef;

        /**
         * Instantiates a new Activity reference.
         *
         * @param activity the activity
         */
        ActivityReference(SendMailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Gets activity.
         *
         * @return the activity
         */
        protected final SendMailActivity getActivity() {
            return activityRef.get();
        }

        /**
         * Finish activity.
         */
        protected final void finishActivity() {
            SendMailActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    }

    /**
     * Handles taps on the status icons. It reports checking, valid or not found with throttled
     * toasts; in the interrupted state it sets the recipient text to itself so
     * RecipientTextWatcher runs a fresh query.
     */
    static final class RecipientCheckClickListener extends ActivityReference implements View.OnClickListener {
        RecipientCheckClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The recipient setters leave at most one of these flags set, so the order of the
            // checks only matters after a restore.
            if (activity.sendAttrs.autoComplete) {
                if (ToastThrottle.tryAcquire("SendMailActivity.recipientChecking")) {
                    Toast.makeText(activity.getApplicationContext(),
                            "正在檢查收件者 請稍候再試", Toast.LENGTH_SHORT).show();
                }
            } else if (activity.sendAttrs.includeHeaders) {
                if (ToastThrottle.tryAcquire("SendMailActivity.recipientExists")) {
                    Toast.makeText(activity.getApplicationContext(), "收件者帳號正確",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (activity.sendAttrs.spellCheck) {
                // Retrigger the recipient check.
                activity.sendMailRecipientEditor.setText(activity.sendMailRecipientEditor.getText().toString());
            } else {
                if (ToastThrottle.tryAcquire("SendMailActivity.recipientMayNotExists")) {
                    Toast.makeText(activity.getApplicationContext(), "收件者不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    static final class SignatureClickListener extends ActivityReference implements View.OnClickListener {
        SignatureClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showSignatureOptions();
        }
    }

    /**
     * A long press repaints the current selection with the saved panel colors and leaves the
     * button's look unchanged; returning true consumes the press, so no click follows.
     */
    static final class FontLongClickListener extends ActivityReference implements View.OnLongClickListener {
        FontLongClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final boolean onLongClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return true;
            }
            // Apply the current color to the selection.
            int selectionStart = activity.sendMailContentEditor.getSelectionStart();
            int selectionEnd = activity.sendMailContentEditor.getSelectionEnd();
            activity.applyTextColor(activity.sendAttrs.textColorOptions.foregroundColor,
                    activity.sendAttrs.textColorOptions.backgroundColor, selectionStart, selectionEnd, false);
            return true;
        }
    }

    static final class FontClickListener extends ActivityReference implements View.OnClickListener {
        FontClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showTextColorPanel();
        }
    }

    /**
     * Send from the float menu closes the menu first and then runs the same checks as send from
     * the top bar.
     */
    static final class SendClickListener extends ActivityReference implements View.OnClickListener {
        SendClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.initRealm();
            activity.prepareToSend();
        }
    }

    static final class QuoteClickListener extends ActivityReference implements View.OnClickListener {
        QuoteClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showQuotePanel();
        }
    }

    /**
     * Shows the draft panel and closes the float menu.
     */
    static final class DraftClickListener extends ActivityReference implements View.OnClickListener {
        DraftClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showDraftOptions();
            activity.initRealm();
        }
    }

    /**
     * Opens the inherited URL shortener panel over sendMailMainHolder and closes the float menu.
     */
    static final class UrlShortenerClickListener extends ActivityReference implements View.OnClickListener {
        UrlShortenerClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showUrlShortenerPanel(activity.sendMailMainHolder);
            activity.initRealm();
        }
    }

    /**
     * Flips undo-history recording; toggleFloatMenu reads undoRedoManager.enabled for its label
     * the next time it opens.
     */
    static final class HistoryToggleClickListener extends ActivityReference implements View.OnClickListener {
        HistoryToggleClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.undoRedoManager.toggleHistory();
            activity.initRealm();
        }
    }

    /**
     * Tapping the float menu holder itself, outside its items, closes the menu.
     */
    static final class FloatMenuClickListener extends ActivityReference implements View.OnClickListener {
        FloatMenuClickListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(View v) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.initRealm();
        }
    }

    /**
     * The leave dialog's button closes the screen; onStop then stores the unsent mail.
     */
    static final class LeaveDialogListener extends ActivityReference implements DialogInterface.OnClickListener {
        LeaveDialogListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            finishActivity();
        }
    }

    /**
     * The discard dialog's second button opens the leave dialog.
     */
    static final class ShowDiscardDialogListener extends ActivityReference implements DialogInterface.OnClickListener {
        ShowDiscardDialogListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.leaveDialog.dialog.show();
        }
    }

    /**
     * Closes the screen from the discard dialog.
     */
    static final class DiscardDialogListener extends ActivityReference implements DialogInterface.OnClickListener {
        DiscardDialogListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            finishActivity();
        }
    }

    /**
     * Confirming in the send dialog is the only path to sendMail.
     */
    static final class SendConfirmListener extends ActivityReference implements DialogInterface.OnClickListener {
        SendConfirmListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendMail();
        }
    }

    /**
     * Connects quote panel events to the activity. It hides the form while the panel shows,
     * inserts finished quote text, turns loading on when loading starts, caches content chunks,
     * clears the cache on reset, and lets the panel act only while connected.
     */
    static final class QuotePanelCallback extends ActivityReference implements QuotePanel.QuotePanelCallback {
        QuotePanelCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onShown() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // INVISIBLE keeps the form's layout in place, so it reappears unchanged when onHiding
            // runs.
            activity.sendMailMainHolder.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onHiding() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendMailMainHolder.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onQuoteTextReady(CharSequence quote) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.insertQuote(quote);
        }

        @Override
        public final void onLoadStart() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.setLoading(true);
        }

        @Override
        public final void onContentReady(String[][] lines, AnsiFont[][] fonts) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.cacheQuote(lines, fonts);
        }

        @Override
        public final void onRefreshReset() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.clearQuoteCache();
        }

        @Override
        public final boolean canInteract() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return false;
            }
            return activity.checkConnected();
        }
    }

    /**
     * Runs 200 ms after loadPiCoins. A stored unsent mail takes precedence and brings up the
     * restore prompt; without one, types 1 to 3 are offered quoting.
     */
    static final class DraftCheckRunnable extends ActivityReference implements Runnable {
        DraftCheckRunnable(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Offer to restore the unsent mail, otherwise offer to quote.
            DatabaseHelper helper = activity.obtainDbHelper();
            try {
                if (helper.getUserPreferenceService().getUnsentMailContent().isPresent()) {
                    activity.startPiTimer();
                } else if (activity.hasQuoteSource()) {
                    activity.showOpenQuotePanel();
                }
            } catch (SQLException e) {
                timber.log.Timber.e(e, "Failed to check if there's draft exists.");
            }
            // Released after the try block, so it is also released after a database error.
            releaseDbHelper(helper);
        }
    }

    static final class ShowDropdownRunnable extends ActivityReference implements Runnable {
        ShowDropdownRunnable(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // No dropdown is shown once focus has left the recipient, for example when the user
            // moved to the subject before the results came back.
            if (!activity.sendMailRecipientEditor.isFocused()) {
                return;
            }
            activity.sendMailRecipientEditor.showDropDown();
        }
    }

    /**
     * Handles choices made in the color panel. A selection change stores the colors and the
     * selection range (in fontSize and lineHeight), paints the range, updates the button and
     * refocuses the editor. onApplyDefault and onApply switch wrapText, which decides whether
     * typed text stays uncolored.
     */
    static final class TextColorCallback extends ActivityReference implements TextColorPanel.TextColorCallback {
        TextColorCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onSelectionChanged(Category foregroundColor, Category backgroundColor,
                                          int selStart, int selEnd) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            TextColorPanelBean options = activity.sendAttrs.textColorOptions;
            options.foregroundColor = foregroundColor;
            options.backgroundColor = backgroundColor;
            options.fontSize = selStart;
            options.lineHeight = selEnd;
            activity.applyTextColor(foregroundColor, backgroundColor, selStart, selEnd, true);
            activity.sendMailContentEditor.requestFocus();
        }

        @Override
        public final void onApplyDefault() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendAttrs.textColorOptions.wrapText = true;
        }

        @Override
        public final void onApply() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendAttrs.textColorOptions.wrapText = false;
        }
    }

    /**
     * Confirming the quote offer opens the quote panel.
     */
    static final class OpenQuoteCallback extends ActivityReference implements OpenQuotePanel.OpenQuotePanelListener {
        OpenQuoteCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onConfirm() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.showQuotePanel();
        }
    }

    /**
     * Confirm restores the unsent slot 0 in the background with loading shown. Cancel moves on to
     * the quote offer, matching the second branch of DraftCheckRunnable.
     */
    static final class RestoreDraftCallback extends ActivityReference implements RestoreDraftPanel.RestoreDraftListener {
        RestoreDraftCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onConfirm() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.setLoading(true);
            new DraftRestoreTask(activity, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        @Override
        public final void onCancel() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity.hasQuoteSource()) {
                activity.showOpenQuotePanel();
            }
        }
    }

    /**
     * Slot actions from the draft panel: loading a slot runs DraftRestoreTask with that index,
     * while saving and deleting run on the main thread.
     */
    static final class DraftOptionsCallback extends ActivityReference implements DraftOptionsPanel.DraftOptionsListener {
        DraftOptionsCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onLoad(int index) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.setLoading(true);
            new DraftRestoreTask(activity, index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        @Override
        public final void onSave(int index) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.saveDraft(index);
        }

        @Override
        public final void onDelete(int index) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.deleteDraft(index);
        }
    }

    /**
     * onSelectIndex keeps the chosen position so showSignatureOptions can reselect it;
     * onOptionSelected updates the label and closes the panel.
     */
    static final class SignatureOptionsCallback extends ActivityReference implements SignatureOptionsPanel.OptionsListener {
        SignatureOptionsCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onOptionSelected(ArticleOptionBean option) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onSignatureSelected(option);
        }

        @Override
        public final void onSelectIndex(int position) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendAttrs.signatureOptions.selectedIndex = position;
        }
    }

    /**
     * Passes edits to onContentChanged. The count from onTextChanged, the number of characters
     * just added, is kept in a field because afterTextChanged does not receive it.
     */
    static final class ContentTextWatcher extends ActivityReference implements TextWatcher {
        int count = 0;

        ContentTextWatcher(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Called before every edit, ahead of the record call that onContentChanged makes
            // afterwards.
            activity.undoRedoManager.prepareChange();
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            this.count = count;
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onContentChanged(editable, count);
        }
    }

    /**
     * Detaches the adapter and closes the dropdown before each edit, so old suggestions do not
     * filter or show against the new text; after the edit it restarts the recipient check.
     */
    static final class RecipientTextWatcher extends ActivityReference implements TextWatcher {
        RecipientTextWatcher(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendMailRecipientEditor.setAdapter(null);
            activity.sendMailRecipientEditor.dismissDropDown();
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onRecipientChanged(editable);
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Asks the client to check the intent's recipient (replyToText) through setSender; loadPiCoins
     * posts it.
     */
    static final class RecipientQueryRunnable extends ActivityReference implements Runnable {
        RecipientQueryRunnable(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void run() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.pttClient.getSettingAction().setSender(activity.sendAttrs.replyToText);
        }
    }

    /**
     * Dims the undo or redo button to half alpha when that action is unavailable and restores full
     * alpha when it is available; the buttons stay clickable either way.
     */
    static final class UndoRedoStateListener extends ActivityReference implements TextEditHandler.TextEditListener {
        UndoRedoStateListener(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onUndoStateChanged(boolean enabled) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (enabled) {
                activity.sendMailUndoButton.setAlpha(1f);
                return;
            }
            activity.sendMailUndoButton.setAlpha(0.5f);
        }

        @Override
        public final void onRedoStateChanged(boolean enabled) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (enabled) {
                activity.sendMailRedoButton.setAlpha(1f);
                return;
            }
            activity.sendMailRedoButton.setAlpha(0.5f);
        }
    }

    /**
     * Applies the same back rule as onBackPressed: close only when cancelPiTimer does not consume
     * the press.
     */
    static final class ReconnectingBarCallback extends ActivityReference implements DynamicReconnectingActionBar.ReconnectActionListener {
        ReconnectingBarCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onMenuClick() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (!activity.cancelPiTimer()) {
                activity.finish();
            }
        }
    }

    /**
     * Back follows the rule of onBackPressed, and send runs the checks in prepareToSend.
     */
    static final class SendBarCallback extends ActivityReference implements DynamicSendActionBar.SendActionListener {
        SendBarCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onBackClick() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (!activity.cancelPiTimer()) {
                activity.finish();
            }
        }

        @Override
        public final void onSendClick() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.prepareToSend();
        }
    }

    /**
     * Only onViewHidden does anything, refreshing the ad views; onViewReady is empty.
     */
    static final class ConnectionCallback extends ActivityReference implements ViewStateListener {
        ConnectionCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onViewHidden() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.refreshAdViews();
        }

        @Override
        public final void onViewReady() {
        }
    }

    /**
     * Upload events from the base class. onPositiveAction marks an upload in progress, which makes
     * the back handling cancel uploads and lets onPause clean them up; onTextAction inserts the
     * returned link. Each other outcome ends the upload state and loading through finishUpload.
     */
    static final class SendStateCallback extends ActivityReference implements ActivityActions {
        SendStateCallback(SendMailActivity activity) {
            super(activity);
        }

        @Override
        public final void onPositiveAction() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.sendAttrs.requestReceipt = true;
        }

        @Override
        public final void onTextAction(String url) {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.onImageUploaded(url);
        }

        @Override
        public final void onNegativeAction() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finishUpload();
        }

        @Override
        public final void onCancelAction() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finishUpload();
        }

        @Override
        public final void onDismissAction() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finishUpload();
        }

        @Override
        public final void onCountAction() {
            SendMailActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finishUpload();
        }
    }
}
