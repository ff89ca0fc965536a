package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.gson.Gson;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.domain.entity.realm.EditArticleCache;
import com.allerel.ptt.domain.entity.realm.EditItemCache;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.ContentBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.EditArticleAttrBean;
import com.allerel.ptt.model.bundle.TextColorPanelBean;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.exception.ContentChangedException;
import com.allerel.ptt.model.exception.ContentParserException;
import com.allerel.ptt.model.handler.AnsiColorConverter;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextEditHandler;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiParser;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleDataParser;
import com.allerel.ptt.model.parser.ArticleParser;
import com.allerel.ptt.model.parser.ArticleTagParser;
import com.allerel.ptt.view.DynamicEditActionBar;
import com.allerel.ptt.view.DynamicReconnectingActionBar;
import com.allerel.ptt.view.dialog.DraftInfoDialog;
import com.allerel.ptt.view.dialog.PreviewCacheDialog;
import com.allerel.ptt.view.dialog.RestoreDraftDialog;
import com.allerel.ptt.view.dialog.SaveEditDialog;
import com.allerel.ptt.view.dialog.SaveOptionsDialog;
import com.allerel.ptt.view.panel.EditArticlePanel;
import com.allerel.ptt.view.panel.TextColorPanel;

import com.allerel.ptt.model.logging.Logger;

import io.realm.Realm;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Expects Intent extras for the board, aid, title, author and date keys read in `onCreate`. UI
 * work driven by terminal screens arrives through `messageHandler2`, so handlers below run on the
 * looper that `Handler` was bound to when the field was created.
 */
public class EditArticleActivity extends PttActivity {

    /**
     * Passed as the colour mode to every `parseArticle` and `parseContent` call, so live and
     * cache-replayed pages are parsed the same way.
     */
    private static final ViewMode colorMode = ViewMode.DEFAULT;
    @BindView(R.id.editArticleRootView) RelativeLayout rootView;
    @BindView(R.id.reconnectingActionBarHolder) FrameLayout reconnectingActionBarHolder;
    @BindView(R.id.mainLayout) RelativeLayout mainLayout;
    @BindView(R.id.dynamicActionBarHolder) FrameLayout dynamicActionBarHolder;
    private DynamicEditActionBar editActionBar;
    private DynamicReconnectingActionBar reconnectingActionBar;
    @BindView(R.id.editArticleToolbar) LinearLayout editArticleToolbar;
    private LinearLayoutManager layoutManager;

    private ArticleContentRecyclerAdapter contentAdapter;
    /**
     * Holds every flag and value that `onSaveInstanceState` parcels under
     * "SAVED_EDIT_ARTICLE_ATTR_BEAN"; `onRestoreInstanceState` replaces this whole object, so no
     * other field may keep a reference to an old `attrs`.
     */
    private EditArticleAttrBean attrs = new EditArticleAttrBean();

    @BindView(R.id.pullToRefreshEditArticleContent) SwipeRefreshLayout pullToRefreshEditArticleContent;
    @BindView(R.id.editArticleNormalRecyclerView) RecyclerView editArticleNormalRecyclerView;
    @BindView(R.id.editArticleFloatMenuHolder) FrameLayout editArticleFloatMenuHolder;
    @BindView(R.id.editArticleFloatHistoryToggleText) TextView editArticleFloatHistoryToggleText;
    @BindView(R.id.editArticleFloatHistoryToggle) FrameLayout editArticleFloatHistoryToggle;
    @BindView(R.id.editArticleFloatMenuUnCheckAll) FrameLayout editArticleFloatMenuUnCheckAll;
    @BindView(R.id.editArticleFloatMenuCheckAbove) FrameLayout editArticleFloatMenuCheckAbove;
    @BindView(R.id.editArticleFloatMenuCheckFollows) FrameLayout editArticleFloatMenuCheckFollows;
    @BindView(R.id.editArticleFloatMenuCheckRange) FrameLayout editArticleFloatMenuCheckRange;
    @BindView(R.id.editArticleFloatMenuReload) FrameLayout editArticleFloatMenuReload;
    @BindView(R.id.editArticleFloatMenuReloadWithCache) FrameLayout editArticleFloatMenuReloadWithCache;
    @BindView(R.id.editArticleFloatMenuRecovery) FrameLayout editArticleFloatMenuRecovery;
    @BindView(R.id.editArticleFloatUrlShortener) FrameLayout editArticleFloatUrlShortener;
    @BindView(R.id.editArticleFloatMenuSave) FrameLayout editArticleFloatMenuSave;
    @BindView(R.id.editArticleBlocker) FrameLayout editArticleBlocker;
    @BindView(R.id.editArticleProgressHolder) FrameLayout editArticleProgressHolder;
    @BindView(R.id.editArticleButton) ImageButton editArticleButton;
    /**
     * Registered through `dispatchHandler` in `onCreate`, `onResume` and `refreshBoard`, so
     * screens for `Screen.editArticleActivity` are delivered here.
     */
    private MessageHandler messageHandler2 = new MessageHandler(this);

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone finds a
     * null referent and is dropped instead of touching dead views.
     */
    static final class MessageHandler extends Handler {

        private WeakReference<EditArticleActivity> activityRef;

        public MessageHandler(EditArticleActivity editArticleActivity) {
            activityRef = new WeakReference<>(editArticleActivity);
        }

        @Override
        public final void handleMessage(final Message msg) {
            if (activityRef == null) return;
            final EditArticleActivity activity = activityRef.get();
            // Skips delivery while finishing or destroyed, and while `isMessageIgnored()` is true.
            // That is the window between `onSaveInstanceState` setting `stateSaved` and the next
            // `onResume` clearing it, when dialogs and fragments must not be changed.
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.isMessageIgnored())
                return;
            final MessageBean messageBean = (MessageBean) msg.obj;
            // The pending flag is consumed before dispatch, so the same `MessageBean` posted twice
            // is handled at most once here.
            if (!messageBean.isPending()) return;
            messageBean.setPending(false);
            // Each numeric message code maps to exactly one handler; any other code falls to
            // `default` and the bean is only released.
            switch (msg.what) {
                case 49:
                    handleContentNotFound(activity, messageBean);
                    break;
                case 124:
                    handleEditorDenied(activity);
                    break;
                case 126:
                    handleEditSaved(activity);
                    break;
                case 127:
                    handleContentNotSaved(activity);
                    break;
                case 130:
                    requestEditorView(activity);
                    break;
                case 100003:
                    activity.handleArticleMessage(messageBean);
                    break;
                case 100005:
                    activity.handleContentMessage(messageBean);
                    break;
                case 100018:
                    requestSubmitEditContent(activity, messageBean);
                    break;
                case 11500001:
                    handleAidInterrupted(activity);
                    break;
                case 11600001:
                    handleContentInterrupted(activity);
                    break;
                case 11600002:
                    handleReloadInterrupted(activity);
                    break;
                case 11600003:
                    handleNextPageInterrupted(activity);
                    break;
                case 12800001:
                    handleEditorInterrupted(activity);
                    break;
                case 12800002:
                    handleSubmitInterrupted(activity);
                    break;
                case 12800003:
                    handleRecoveryInterrupted(activity);
                    break;
                case 12800004:
                    handleRecoveryEditInterrupted(activity);
                    break;
                default:
                    break;
            }
            // Reached only after a dispatch, so the bean is released once its handler has read the
            // matrix and font matrix.
            messageBean.release();
        }
    }

    /**
     * Callbacks of the attachment upload flow. A positive action sets `isListMode`, which
     * `handleBackPressed` and `cancelUpload` read as "upload running". Received text is inserted
     * into the open editor. Every other outcome just clears the upload state.
     */
    private PttActivity.ActivityActions sessionCallback = new PttActivity.ActivityActions() {
        @Override
        public final void onNegativeAction() {
            resetUploadState(EditArticleActivity.this);
        }

        @Override
        public final void onPositiveAction() {
            attrs.isListMode = true;
        }

        @Override
        public final void onTextAction(String text) {
            insertAttachmentText(EditArticleActivity.this, text);
        }

        @Override
        public final void onCountAction() {
            resetUploadState(EditArticleActivity.this);
        }

        @Override
        public final void onDismissAction() {
            resetUploadState(EditArticleActivity.this);
        }

        @Override
        public final void onCancelAction() {
            resetUploadState(EditArticleActivity.this);
        }
    };

    /**
     * When the view is hidden and no banner is showing, the banner subscription is re-checked;
     * visibility is refreshed either way.
     */
    private PttActivity.ViewStateListener pageCallback = new PttActivity.ViewStateListener() {
        @Override
        public final void onViewHidden() {
            if (!bannerVisible.get()) {
                if (rootView != null)
                    checkSubscription();
            }
            updateBannerVisibility();
        }

        @Override
        public final void onViewReady() {

        }
    };

    /**
     * Shared by all `TextEditHandler`s created in `startEditing`, so whichever handler changes
     * state drives the single panel's undo and redo buttons.
     */
    private TextEditHandler.TextEditListener editStateListener =
            new TextEditHandler.TextEditListener() {
                @Override
                public final void onUndoStateChanged(boolean canUndo) {
                    editPanel.setUndoEnabled(canUndo);
                }

                @Override
                public final void onRedoStateChanged(boolean canRedo) {
                    editPanel.setRedoEnabled(canRedo);
                }
            };
    private EditArticlePanel editPanel = new EditArticlePanel();
    private TextColorPanel textColorPanel = new TextColorPanel();
    private DraftInfoDialog firstLaunchDialog = null;
    private PreviewCacheDialog reloadCacheDialog = null;
    private SaveOptionsDialog saveModeDialog = null;
    private SaveEditDialog exitDialog = null;
    private RestoreDraftDialog recoveryDialog = null;
    // Undo/redo history of each edited item, keyed by item position.
    private Map<Integer, TextEditHandler> editHandlers = new LinkedHashMap<>();
    /**
     * Stays null until `handleArticleMessage`, `cancelPiTimer` or a restore builds it;
     * `startPiTimer` and the page handlers dereference it, so no page request may be made before
     * one of those runs.
     */
    private ArticleParser articleParser = null;
    /**
     * Maps list position to an edited item. It is filled just before a reload, so
     * `appendContentWithMap` can put the edited versions back in place of the freshly parsed ones.
     * A plain reload clears it, so server content wins.
     */
    private Map<Integer, ArticleContentBase> cachedItems = new LinkedHashMap<>();
    /**
     * Accumulates all parsed pages; null means the next page is parsed with `parseArticle` as the
     * start of a new article rather than appended with `parseContent`.
     */
    private ArticleContentBean articleContent = null;
    /**
     * Set by `onRestoreInstanceState` and cleared by `onPause` and `onSaveInstanceState`; while
     * true, `onResume` skips dispatching and requesting, because the restore already sent those
     * requests.
     */
    private boolean restored = false;
    private boolean scrollListenerAdded = false;
    private boolean stateSaved = false;
    private boolean floatMenuShown = false;
    private boolean attachmentInserting = false;
    /**
     * The three auto-save values are only written to and read back from the instance-state bundle
     * here.
     */
    private boolean autoSavedByPause = false;
    private int autoSaveEnd = 0;
    private int autoSavePosition = 0;
    /**
     * Found by tag or added once in `onCreate`; `onSaveInstanceState` hands it the handlers,
     * content and lists, and `onRestoreInstanceState` takes them back and then empties it.
     */
    private EditArticleDataFragment dataFragment = null;
    /**
     * `onUnderstand` persists that the first-launch notice was seen, but a storage failure is only
     * logged and editing still starts; declining closes the screen.
     */
    private DraftInfoDialog.DraftInfoListener firstLaunchListener =
            new DraftInfoDialog.DraftInfoListener() {
                @Override
                public void onUnderstand() {
                    try {
                        dbHelper.getUserPreferenceService().setFirstLaunchEditorDone();
                    } catch (SQLException | UnsupportedEncodingException e) {
                        Logger.error(e, "Can't set flag to firstLaunchEditor.");
                    }
                    setRefreshing(true);
                    pttClient.getNoticeAction().beginEdit(attrs.authorId, attrs.boardName);
                }

                @Override
                public void onDecline() {
                    finish();
                }
            };
    /**
     * Clears `isSpellCheckEnabled` so that re-clicking the reload-with-cache button takes its
     * collecting branch instead of showing this dialog again.
     */
    private PreviewCacheDialog.PreviewCacheListener reloadCacheListener =
            new PreviewCacheDialog.PreviewCacheListener() {
                @Override
                public void onAcknowledge() {
                    attrs.isSpellCheckEnabled = false;
                    editArticleFloatMenuReloadWithCache.performClick();
                }
            };
    private SaveOptionsDialog.SaveOptionsListener saveModeListener =
            new SaveOptionsDialog.SaveOptionsListener() {
                // Each choice sets attrs.selectionStart for requestSubmitEditContent and starts a save
                // that takes a fresh selection snapshot.
                @Override
                public void onKeepAll() {
                    attrs.selectionStart = 0;
                    startSave(false);
                }

                @Override
                public void onKeepMarked() {
                    // Value 1 makes `requestSubmitEditContent` keep only positions present in the
                    // `selectedIds` snapshot, and value 2 keeps only positions absent from it.
                    attrs.selectionStart = 1;
                    startSave(false);
                }

                @Override
                public void onKeepUnmarked() {
                    attrs.selectionStart = 2;
                    startSave(false);
                }
            };
    /**
     * Shown by `showSaveDialog` only when no item is selected, so confirming saves every item
     * (mode 0).
     */
    private SaveEditDialog.SaveEditListener exitListener =
            new SaveEditDialog.SaveEditListener() {
                @Override
                public void onConfirm() {
                    attrs.selectionStart = 0;
                    startSave(false);
                }
            };
    /**
     * Turns on the loading state before asking the client to cancel the edit; the blocker stays up
     * until some handler calls `setRefreshing(false)`.
     */
    private RestoreDraftDialog.RestoreListener recoveryListener =
            new RestoreDraftDialog.RestoreListener() {
                @Override
                public void onConfirm() {
                    setLoadingState(true);
                    pttClient.getNoticeAction().cancelEdit();
                }
            };
    private EditArticlePanel.EditArticleListener editPanelListener =
            new EditArticlePanel.EditArticleListener() {
                // Ignored for positions without a history, that is positions never opened by
                // `startEditing` since the last reload cleared `editHandlers`.
                @Override
                public void onUndo(int position) {
                    if (!editHandlers.containsKey(position)) return;
                    TextEditHandler textEditHandler = editHandlers.get(position);
                    EditText editor = editPanel.getEditor();
                    if (editor != null) textEditHandler.undo(editor);
                }

                @Override
                public void onRedo(int position) {
                    if (!editHandlers.containsKey(position)) return;
                    TextEditHandler textEditHandler = editHandlers.get(position);
                    EditText editor = editPanel.getEditor();
                    if (editor != null) textEditHandler.redo(editor);
                }

                // Stops when the upload limit check fails. Otherwise it marks the panel as
                // processing before the storage-permission request; when that request returns
                // true, the picker is not started from here.
                @Override
                public void addAttachment(View view) {
                    if (!checkImgurLimit()) return;
                    editPanel.setProcessing(true);
                    if (requestStorageAccess()) return;
                    pickImage();
                }

                @Override
                public void onFontApply(int selectionStart, int selectionEnd) {
                    showTextColorPanel(EditArticleActivity.this, selectionStart, selectionEnd);
                }

                // Reapplies the colours last chosen in the colour panel to the selection without
                // opening the panel and without changing the panel's font colours (`updatePanel`
                // false).
                @Override
                public void onFontLongPress(int selectionStart, int selectionEnd) {
                    applyTextColor(EditArticleActivity.this,
                            attrs.colorPanel.foregroundColor, attrs.colorPanel.backgroundColor,
                            selectionStart, selectionEnd, false);
                }

                // Writes the editor text to the Realm item cache before updating the item, so a
                // later restore can replay it. The item is then updated by type code: 1 reparses a
                // `PushBean` line against `attrs.bodyText`, 8 sets a `HeaderBean` title, and 0
                // replaces `ContentBean` content and marks it edited.
                @Override
                public void onSubmit(int position) {
                    String titleText = attrs.bodyText != null ? attrs.bodyText : "";
                    ArticleContentBase base = contentAdapter.getItem(position);
                    EditText editor = editPanel.getEditor();
                    saveToItemCache(EditArticleActivity.this, position, new SpannableString(editor.getText()));
                    switch (base.getArticleContentType().getCode()) {
                        case 1:
                            PushBean pushBean = (PushBean) base;
                            Editable editable = editor.getText();
                            contentAdapter.parsePushLine(titleText, pushBean, editable);
                            break;
                        case 8:
                            HeaderBean headerBean = (HeaderBean) base;
                            // A title must stay on one line, so both break forms are stripped:
                            // "ab\r\ncd" becomes "abcd".
                            headerBean.setTitle(
                                    editor.getText().toString().replace("\r\n", "")
                                            .replace("\n", ""));
                            headerBean.setEditMode(false);
                            headerBean.setRestoreFromCache(false);
                            break;
                        case 0:
                            ContentBean contentBean = (ContentBean) base;
                            contentBean.setContent(new SpannableString(editor.getText()));
                            contentBean.setEditMode(false);
                            // The edited flag is what `startSave` and the reload-with-cache button
                            // test when deciding which items to carry over into `cachedItems`.
                            contentBean.setEdited(true);
                            contentBean.setRestoreFromCache(false);
                            break;
                        default:
                            break;
                    }
                    contentAdapter.refreshItem(position);
                    // Clears the stored selection so the next item opened starts without the
                    // previous item's range.
                    EditArticlePanel.resetSelection(attrs.articlePanel);
                }

                @Override
                public void onProcessingChanged(boolean processing) {
                    attrs.articlePanel.isLocked = processing;
                }
            };
    /**
     * `onTextChanged` records how many characters were inserted, and `afterTextChanged` uses that
     * count to filter and colour just the new text.
     */
    private TextWatcher editTextWatcher =
            new TextWatcher() {
                private int changeCount = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    changeCount = count;
                }

                @Override
                public void beforeTextChanged(
                        CharSequence s, int start, int count, int after) {
                    // Records the pre-change state in the open position's history so the change
                    // can be undone; positions without a handler are not tracked.
                    final int position = editPanel.getPosition();
                    if (!editHandlers.containsKey(position)) return;
                    TextEditHandler textEditHandler = editHandlers.get(position);
                    textEditHandler.beforeChange();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!editPanel.isOpen()) return;
                    if (!editPanel.isEditing()) return;
                    int selectionStart = editPanel.getSelectionStart();
                    int selectionEnd = editPanel.getSelectionEnd();
                    // A missing selection (-1) means there is no cursor to locate the inserted
                    // text, so neither filtering nor history happens.
                    if (selectionStart == -1) return;
                    if (selectionEnd == -1) return;
                    // Filtering and colouring are skipped while attachment text is inserted, when
                    // the cursor sits at 0, and for pure deletions where the inserted count is 0.
                    if (!attachmentInserting
                            && selectionStart != 0 && changeCount != 0) {
                        // Returns how many characters it removed; the count and both selection
                        // ends are shifted back by that amount. Example: typing 3 characters
                        // ending at 10 with 1 invalid gives changeCount 2 and selection 9..9.
                        int numDeleted = ContentUtils.removeInvalidCharacters(editPanel.getEditor(), s,
                                editTextWatcher, selectionStart, selectionEnd, changeCount);
                        if (numDeleted != 0) {
                            changeCount -= numDeleted;
                            selectionStart -= numDeleted;
                            Logger.info("Invalid characters have been removed.");
                            selectionEnd -= numDeleted;
                        }
                        // When `wrapText` is false (set by `onApply`), the inserted range gets the
                        // panel colours. With the cursor at 12 after typing 4 characters, the
                        // range is 8..12. `onApplyDefault` sets `wrapText` to true and leaves
                        // typed text uncoloured.
                        if (changeCount != 0 && !attrs.colorPanel.wrapText) {
                            Category foreground = attrs.colorPanel.foregroundColor;
                            Category background = attrs.colorPanel.backgroundColor;
                            applyTextColor(EditArticleActivity.this, foreground, background,
                                    selectionStart - changeCount, selectionEnd, false);
                        }
                    }
                    final int position = editPanel.getPosition();
                    if (!editHandlers.containsKey(position)) return;
                    TextEditHandler textEditHandler = editHandlers.get(position);
                    // History is added after the text and any new spans are in place, so an undo
                    // step includes the colouring.
                    textEditHandler.addHistory(s, 0.0f);
                }
            };
    private TextColorPanel.TextColorCallback textColorListener =
            new TextColorPanel.TextColorCallback() {
                @Override
                public void onApplyDefault() {
                    attrs.colorPanel.wrapText = true;
                }

                @Override
                public void onApply() {
                    attrs.colorPanel.wrapText = false;
                }

                // Stores the chosen colours and, in the panel bean's `fontSize` and `lineHeight`
                // fields, the selection ends. `showTextColorPanel` later passes that bean to
                // `restoreSelection`. The colours are then applied with `updatePanel` true so the
                // panel's font colours follow.
                @Override
                public void onSelectionChanged(Category foreground, Category background, int selectionStart,
                                            int selectionEnd) {
                    TextColorPanelBean colorPanelBean = attrs.colorPanel;
                    colorPanelBean.foregroundColor = foreground;
                    colorPanelBean.backgroundColor = background;
                    colorPanelBean.fontSize = selectionStart;
                    colorPanelBean.lineHeight = selectionEnd;
                    applyTextColor(EditArticleActivity.this, foreground, background,
                            selectionStart, selectionEnd, true);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before `super.onCreate` so the base activity sees it while it sets up the theme.
        themeLocked = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article);
        ButterKnife.bind(this);
        // The banner is checked only when native ads are off; otherwise `pageCallback` handles
        // banner updates.
        if (!appHandler.isUseNativeAd()) {
            checkSubscription();
            updateBannerVisibility();
        }
        loadScreenOrientation();
        PttSettings.getInstance().loadTextSizes();
        editActionBar = new DynamicEditActionBar(dynamicActionBarHolder, this,
                getResources().getConfiguration().orientation, toolbarStyle, new DynamicEditActionBar.EditActionListener() {
            @Override
            public void onBackClick() {
                if (!handleBackPressed()) finish();
            }

            @Override
            public void onRecoveryClick() {
                showRecoveryDialog(EditArticleActivity.this);
            }

            @Override
            public void onSaveClick() {
                showSaveDialog(EditArticleActivity.this);
            }
        });
        editActionBar.setVisible(true);
        editActionBar.setTitles("編輯文章", "長按項目進入編輯狀態");
        reconnectingActionBar = new DynamicReconnectingActionBar(reconnectingActionBarHolder, this,
                getResources().getConfiguration().orientation, new DynamicReconnectingActionBar.ReconnectActionListener() {
            @Override
            public void onMenuClick() {
                if (!handleBackPressed()) finish();
            }
        });
        reconnectingActionBar.setShown(false);
        editArticleToolbar.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
        if (toolbarStyle.isBottomUseBlack()) {
            editArticleButton.setImageResource(R.drawable.ic_more_vert_black_24dp);
        } else {
            editArticleButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        }

        firstLaunchDialog = new DraftInfoDialog(this, firstLaunchListener);

        reloadCacheDialog = new PreviewCacheDialog(this, reloadCacheListener);

        saveModeDialog = new SaveOptionsDialog(this, saveModeListener);

        exitDialog = new SaveEditDialog(this, exitListener);

        recoveryDialog = new RestoreDraftDialog(this, recoveryListener);

        // `getExtras()` is used without a null check, so the launching Intent must carry these
        // keys. `bodyText` starts as a copy of `dateText` and is later passed to `parsePushLine`.
        Bundle extras = getIntent().getExtras();
        attrs.authorId = extras.getString("Data.BoardTitle");
        attrs.boardName = extras.getString("Data.Aid");
        attrs.fileName = extras.getString("Data.title");
        attrs.dateText = extras.getString("Data.author");
        attrs.bodyText = attrs.dateText;
        attrs.ipAddress = extras.getString("Data.date");

        // A placeholder header built from the Intent values; `handleContentMessage` overwrites it
        // with values parsed from the first page.
        HeaderBean headerBean = HeaderBean.Builder.aHeaderBean()
                .withTitle(attrs.fileName)
                .withAuthor(attrs.dateText)
                .withDate(attrs.ipAddress)
                .build();

        // Setup SwipeRefreshLayout
        pullToRefreshEditArticleContent.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        pullToRefreshEditArticleContent.setProgressBackgroundColorSchemeResource(ansiColorMode);
        // Pull-to-refresh is disabled, so the spinner shows only when `setRefreshing` drives it.
        pullToRefreshEditArticleContent.setEnabled(false);

        // Create and configure the RecyclerView Adapter
        ArticleContentRecyclerAdapter.BaseItemHolder.OnItemClickListener clickListener =
                new ArticleContentRecyclerAdapter.BaseItemHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (!checkConnected()) return;
                        ArticleContentBase item = contentAdapter.getItem(position);
                        switch (item.getArticleContentType().getCode()) {
                            case 1:
                                contentAdapter.togglePushHighlight((PushBean) item, position);
                                break;
                            case 8:
                                contentAdapter.toggleHeaderHighlight((HeaderBean) item, position);
                                break;
                            case 0:
                                contentAdapter.toggleContentHighlight((ContentBean) item, position);
                                break;
                            default:
                                break;
                        }
                    }
                };

        ArticleContentRecyclerAdapter.BaseItemHolder.OnItemLongClickListener longClickListener =
                new ArticleContentRecyclerAdapter.BaseItemHolder.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View v, int position) {
                        if (!checkConnected()) return;
                        startEditing(position);
                    }
                };

        contentAdapter = new ArticleContentRecyclerAdapter(
                null,
                new ArrayList<ArticleContentBase>(),
                headerBean,
                true,
                true,
                clickListener,
                longClickListener);

        // Setup RecyclerView
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        editArticleNormalRecyclerView.setLayoutManager(layoutManager);
        // Stable ids let the list keep item views across `notifyItemChanged` calls from restore
        // and submit.
        contentAdapter.setHasStableIds(true);
        editArticleNormalRecyclerView.setAdapter(contentAdapter);

        // With no item animator, the many single-item refreshes do not flash.
        editArticleNormalRecyclerView.setItemAnimator(null);

        contentAdapter.setTextSizesAndColors(
                PttSettings.getInstance().titleTextSize,
                ansiColorSet,
                null, null
        );

        // Starts hidden at alpha 0, so the first `toggleFloatMenu` fades it in from fully
        // transparent.
        editArticleFloatMenuHolder.setVisibility(View.GONE);
        editArticleFloatMenuHolder.setAlpha(0f);
        editArticleFloatMenuHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatMenu();
            }
        });
        // Flips `isWrapEnabled`, which `startEditing` copies into each history's `enabled` flag
        // and `toggleFloatMenu` uses to choose the label.
        editArticleFloatHistoryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attrs.isWrapEnabled = !attrs.isWrapEnabled;
                hideFloatMenu();
            }
        });
        editArticleFloatMenuUnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentAdapter.clearHighlights();
                hideFloatMenu();
            }
        });
        // On failure a throttled toast is shown and the menu stays open; it closes only after a
        // successful jump.
        editArticleFloatMenuCheckAbove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = contentAdapter.jumpToPreviousHighlight();
                if (!success && ToastThrottle.tryAcquire("EditArticleActivity.highlightAbove")) {
                    Toast.makeText(getApplicationContext(),
                            "未標記任何項目", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFloatMenu();
            }
        });
        editArticleFloatMenuCheckFollows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = contentAdapter.jumpToNextHighlight();
                if (!success && ToastThrottle.tryAcquire("EditArticleActivity.highlightFollows")) {
                    Toast.makeText(getApplicationContext(),
                            "未標記任何項目", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFloatMenu();
            }
        });
        editArticleFloatMenuCheckRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean success = contentAdapter.selectHighlightRange();
                if (!success && ToastThrottle.tryAcquire("EditArticleActivity.highlightRange")) {
                    Toast.makeText(getApplicationContext(),
                            "之間 = 標記兩個以上 懂?", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideFloatMenu();
            }
        });
        // A plain reload: `isReadOnly` false stops the last page from triggering a submit.
        // Clearing `originalTitle`, `cachedItems` and `editHandlers` drops every local edit and
        // undo history before `cancelPiTimer` restarts loading.
        editArticleFloatMenuReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attrs.isReadOnly = false;
                attrs.originalTitle = null;
                cachedItems.clear();
                editHandlers.clear();
                cancelPiTimer();
                hideFloatMenu();
            }
        });
        // On first use with `isSpellCheckEnabled` true, it only shows the explaining dialog, whose
        // acknowledge clears the flag and clicks again. The next click collects edited items and
        // reloads.
        editArticleFloatMenuReloadWithCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attrs.isReadOnly = false;
                if (attrs.isSpellCheckEnabled) {
                    reloadCacheDialog.dialog.show();
                } else {
                    List<ArticleContentBase> contents = contentAdapter.contents;
                    for (int i = 0; i < contents.size(); i++) {
                        ArticleContentBase base = contents.get(i);
                        boolean cached = true;
                        // Code 1 and code 0 items count only when edited, code 9 items never
                        // count, and any other code such as the header counts unconditionally.
                        switch (base.getArticleContentType().getCode()) {
                            case 1:
                                cached = ((PushBean) base).isEdited();
                                break;
                            case 9:
                                cached = false;
                                break;
                            case 0:
                                cached = ((ContentBean) base).isEdited();
                                break;
                            default:
                                break;
                        }
                        if (!cached) continue;
                        cachedItems.put(i, base);
                    }
                    // With nothing collected, a reload would just discard work, so it stops with a
                    // toast and leaves the menu open.
                    if (cachedItems.isEmpty()) {
                        if (ToastThrottle.tryAcquire("EditArticleActivity.editArticleFloatMenuReloadWithCache.empty")) {
                            Toast.makeText(getApplicationContext(),
                                    "沒有發現編輯過的項目就不能用", Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // The current header title is kept so `handleContentMessage` can put it back
                    // over the title parsed from the reloaded first page.
                    attrs.originalTitle = contentAdapter.header.getTitle();
                    cancelPiTimer();
                    hideFloatMenu();
                }
            }
        });
        editArticleFloatMenuRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecoveryDialog(EditArticleActivity.this);
            }
        });
        editArticleFloatUrlShortener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlShortenerPanel(pullToRefreshEditArticleContent);
                hideFloatMenu();
            }
        });
        editArticleFloatMenuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog(EditArticleActivity.this);
            }
        });
        // Reuses the fragment under this tag when the manager already has one, so objects stored
        // there before recreation are still reachable.
        dataFragment = (EditArticleDataFragment) getSupportFragmentManager()
                .findFragmentByTag("EditArticleDataFragment");
        if (dataFragment == null) {
            dataFragment = new EditArticleDataFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(dataFragment, "EditArticleDataFragment")
                    .commit();
        }
        // Without a client there is no session to talk to, so the screen closes immediately.
        pttClient = PttClientHelper.getInstance().getClient();
        if (pttClient == null) {
            ToastThrottle.showThrottledToast(getApplicationContext(),
                    "EditArticleActivity.sshConnectionIsNull",
                    R.string.connection_is_null);
            finish();
        } else {
            dispatchHandler(messageHandler2, Screen.editArticleActivity);
        }
        // A fresh start loads the article; after recreation, `onRestoreInstanceState` decides
        // whether to restore or to call `loadPiCoins` itself.
        if (savedInstanceState == null) loadPiCoins();
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
        // Skipped right after a restore, which already re-sent both requests; otherwise the
        // handler is re-dispatched and the reconnect bar hidden unless a reconnect is running.
        if (!restored && pttClient != null) {
            dispatchHandler(messageHandler2, Screen.editArticleActivity);
            if (!pttClient.isReconnecting()) reconnectingActionBar.setShown(false);
            PttClientHelper.getInstance().sendRequest(Screen.broadcast);
            PttClientHelper.getInstance().sendRequest(Screen.editArticleActivity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An upload cannot outlive the pause, so it is cancelled, cleaned up and its UI state
        // reset.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask.cleanUp();
            cancelUpload();
        }
        // `handleDiscard` returns whether the panel was open; that is stored so a restore knows to
        // re-show the blocker.
        attrs.articlePanel.isExpanded = editPanel.handleDiscard();
        restored = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        restored = false;
        stateSaved = true;
        // Visibility of the five dialogs is stored in these flags, and `onRestoreInstanceState`
        // reopens only the first one found true in this order.
        attrs.isBold = firstLaunchDialog.dialog.isShowing();
        attrs.isItalic = reloadCacheDialog.dialog.isShowing();
        attrs.isUnderline = saveModeDialog.dialog.isShowing();
        attrs.isStrikethrough = exitDialog.dialog.isShowing();
        attrs.isCentered = recoveryDialog.dialog.isShowing();
        // Without a parser, only the quote flag is reset; otherwise the parser writes its state
        // into the bean so `ArticleParser.fromBean` can rebuild it.
        if (articleParser == null) {
            attrs.contentParser.inQuote = false;
        } else {
            articleParser.toBean(attrs.contentParser);
        }
        // Adapter state is copied into `attrs` field by field and passed back to `setData` or
        // `setDataWithLinks` on restore.
        attrs.headerInfo = contentAdapter.header;
        attrs.isDraftSaved = contentAdapter.highlightEnabled;
        attrs.draftText = contentAdapter.highlightUsername;
        attrs.attachmentIds = contentAdapter.highlightPositions;
        attrs.linkInfoMap = contentAdapter.todoMap;
        attrs.authorName = contentAdapter.currentUsernameLower;
        attrs.pendingIds = contentAdapter.selectedPositions;
        attrs.isUploading = contentAdapter.hasMore;
        attrs.isPublished = contentAdapter.mergeNeeded;
        attrs.listState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
        attrs.undoBar.title = editActionBar.title;
        attrs.undoBar.subtitle = editActionBar.subtitle;
        attrs.undoBar.visible = editActionBar.visible;
        reconnectingActionBar.saveToBean(attrs.redoBar);
        editPanel.saveState(attrs.articlePanel);

        // Handlers, parsed content and lists go to the fragment instead of the parcel; `loaded`
        // tells the restore that they are valid.
        dataFragment.loaded = true;
        dataFragment.contentHandlers = editHandlers;
        dataFragment.content = articleContent;
        dataFragment.contents = contentAdapter.contents;
        dataFragment.contentById = cachedItems;
        outState.putParcelable("SAVED_EDIT_ARTICLE_ATTR_BEAN", attrs);
        outState.putBoolean(
                "SAVED_AUTO_SAVE_RESULT_BY_PAUSE", autoSavedByPause);
        outState.putInt("SAVED_AUTO_SAVE_RESULT_S_END", autoSaveEnd);
        outState.putInt("SAVED_AUTO_SAVE_RESULT_POSITION", autoSavePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // With no saved bean there is nothing to restore, so loading starts from scratch.
        EditArticleAttrBean bean = savedInstanceState.getParcelable("SAVED_EDIT_ARTICLE_ATTR_BEAN");
        if (bean == null) {
            loadPiCoins();
            return;
        }
        attrs = bean;
        autoSavedByPause = savedInstanceState
                .getBoolean("SAVED_AUTO_SAVE_RESULT_BY_PAUSE");
        autoSaveEnd = savedInstanceState.getInt("SAVED_AUTO_SAVE_RESULT_S_END");
        autoSavePosition = savedInstanceState
                .getInt("SAVED_AUTO_SAVE_RESULT_POSITION");
        restored = true;
        // Reopens at most one of the base activity's session panels, in this priority.
        if (activityAttr.isFirstLaunch) {
            showDuplicateLoginPanel(activityAttr.isSoundOn);
        } else if (activityAttr.isNightMode) {
            showConfirmPasswordPanel();
        } else if (activityAttr.isConnected) {
            showNewBoardPanel(pttClient.getMessage());
        }

        if (attrs.isBold) {
            firstLaunchDialog.dialog.show();
        } else if (attrs.isItalic) {
            reloadCacheDialog.dialog.show();
        } else if (attrs.isUnderline) {
            saveModeDialog.dialog.show();
        } else if (attrs.isStrikethrough) {
            exitDialog.dialog.show();
        } else if (attrs.isCentered) {
            recoveryDialog.dialog.show();
        }

        // A save in progress (`isDirty`) brings back the full loading state; otherwise a set
        // `isLocked` brings back only the blocker.
        if (attrs.isDirty) {
            setLoadingState(true);
        } else if (attrs.isLocked) {
            setBlockerVisible(true);
        }
        // `isFavorite` holds whether the spinner was showing.
        setRefreshing(attrs.isFavorite);
        articleParser = ArticleParser.fromBean(attrs.contentParser, ansiColorSet);

        // Same-process recreation: the fragment still holds the live content, so the adapter is
        // refilled directly and no Realm replay is needed.
        if (dataFragment != null && dataFragment.loaded) {
            articleContent = dataFragment.content;
            contentAdapter.setData(attrs.headerInfo, dataFragment.contents,
                    attrs.attachmentIds,
                    attrs.linkInfoMap, attrs.pendingIds, attrs.authorName, attrs.draftText,
                    attrs.isDraftSaved, attrs.isUploading,
                    attrs.isPublished, -1, -1);
            cachedItems = dataFragment.contentById;
        } else if (attrs.isSigned && articleParser != null) {
            articleParser.reset();
            contentAdapter.setDataWithLinks(attrs.headerInfo, attrs.linkInfoMap,
                    attrs.pendingIds,
                    attrs.authorName, attrs.draftText, attrs.isDraftSaved,
                    attrs.isPublished,
                    -1, -1);
            RealmHelper realmHelper = this.realmHelper;
            Realm realm = this.realm;
            Gson gson = AnsiFontGsonProvider.getInstance().gson;
            // Pages come back in `queryAll` order and are decoded with the same Gson instance that
            // stored them; `handleCachedContent` appends each one without touching the network.
            for (EditArticleCache articleCache : realmHelper.getEditArticleCacheService(realm).queryAll(realm)) {
                String[][] matrix = gson.fromJson(articleCache.getContent(), String[][].class);
                AnsiFont[][] fontMatrix = gson.fromJson(articleCache.getFont(), AnsiFont[][].class);
                handleCachedContent(matrix, fontMatrix);
            }
            if (contentAdapter.getItemCount() != 0) contentAdapter.notifyDataSetChanged();
            // Each cached item was stored as ANSI text by `saveToItemCache`, so it is parsed back
            // into a spanned line before being put in place.
            for (EditItemCache itemCache : realmHelper.getEditItemCacheService(realm).queryAll(realm)) {
                AnsiParser ansiParser = new AnsiParser();
                ansiParser.parseAnsi(itemCache.getContent());
                SpannableString line = AnsiScreen.toSpannableLine(ansiColorSet,
                        ansiParser.plainText.toString(),
                        ansiParser.lines, ansiParser.fonts, -1);
                String bodyText = attrs.bodyText;
                int position = itemCache.getPosition();
                int type = itemCache.getType();
                ArticleContentBase base = contentAdapter.getItem(position);
                if (base != null) {
                    int currentType = base.getArticleContentType().getCode();
                    // If the item now at that position has a different type, the cached edit no
                    // longer fits. The current item is highlighted, flagged so `startEditing`
                    // pushes it into history, and selected, and `mergeNeeded` is set.
                    if (type != currentType) {
                        if (!contentAdapter.mergeNeeded) {
                            contentAdapter.mergeNeeded = true;
                        }
                        Logger.log(new ContentChangedException("Content at " + position + " has been changed, which "
                                + type + " is not equal to " + currentType), " Replace cached base failed.");
                        switch (currentType) {
                            case 0:
                                ContentBean contentBean = (ContentBean) base;
                                contentBean.setHighlight(true);
                                contentBean.setAddCurrentToHistory(true);
                                break;
                            case 1:
                                PushBean pushBean = (PushBean) base;
                                pushBean.setHighlight(true);
                                pushBean.setAddCurrentToHistory(true);
                                break;
                            default:
                                break;
                        }
                        contentAdapter.selectedPositions.add(position);
                    } else {
                        // Types match, so the cached edit replaces the item exactly as `onSubmit`
                        // would have.
                        switch (type) {
                            case 0:
                                ContentBean contentBean = (ContentBean) base;
                                contentBean.setContent(line);
                                contentBean.setEditMode(false);
                                contentBean.setEdited(true);
                                contentBean.setRestoreFromCache(false);
                                break;
                            case 1:
                                contentAdapter.parsePushLine(bodyText, (PushBean) base, line);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (contentAdapter.getItemCount() != 0)
                    contentAdapter.notifyItemChanged(itemCache.getPosition());
            }
            contentAdapter.applyHighlights();
        }
        // An open edit panel had locked the list, so the blocker returns to its saved lock state.
        if (attrs.articlePanel.isExpanded) {
            setBlockerVisible(attrs.articlePanel.isLocked);
        }

        layoutManager.onRestoreInstanceState(attrs.listState);

        final ActionBarBean undo = attrs.undoBar;
        editActionBar.setVisible(undo.visible);
        editActionBar.setTitles(undo.title, undo.subtitle);
        reconnectingActionBar.applyBean(attrs.redoBar);

        // Histories are taken from the fragment only when its data is valid, so undo still works
        // on items edited before recreation.
        if (dataFragment != null && dataFragment.loaded) editHandlers = dataFragment.contentHandlers;

        addScrollListener();

        PttClientHelper.getInstance().sendRequest(Screen.broadcast);
        PttClientHelper.getInstance().sendRequest(Screen.editArticleActivity);

        // The fragment is emptied after use so a later restore without a fresh save cannot pick up
        // stale objects.
        if (dataFragment != null) {
            dataFragment.loaded = false;
            dataFragment.contentHandlers = new LinkedHashMap<>();
            dataFragment.content = new ArticleContentBean();
            dataFragment.contents = new ArrayList<>();
            dataFragment.contentById = new LinkedHashMap<>();
        }
    }

    /**
     * Starts a fresh edit. It clears the Realm page cache (resetting `cursorPosition`) and the
     * item cache, adds the scroll listener once, then shows the first-launch notice or calls
     * `beginEdit`. A failed preference read counts as a first launch.
     */
    private void loadPiCoins() {
        PttClientHelper.getInstance().sendRequestAsync(Screen.editArticleActivity);
        if (!checkConnected()) {
            finish();
            return;
        }
        initRealm();
        clearItemCache();
        addScrollListener();
        boolean firstLaunchEditor;
        try {
            firstLaunchEditor = dbHelper.getUserPreferenceService().isFirstLaunchEditor();
        } catch (SQLException e) {
            Logger.error(e, "Get firstLaunchEditor flag failed.");
            firstLaunchEditor = true;
        }
        if (firstLaunchEditor) {
            firstLaunchDialog.dialog.show();
        } else {
            setRefreshing(true);
            pttClient.getNoticeAction().beginEdit(attrs.authorId, attrs.boardName);
        }
    }

    private void addScrollListener() {
        // Guards against stacking several listeners when both a restore and a fresh load call
        // this.
        if (scrollListenerAdded) return;
        // Load the next page when the list is scrolled to its end
        editArticleNormalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Only downward scrolls can reach the end.
                if ((dy < 0)) return;
                final int visibleItemCount = layoutManager.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                // Example: 10 visible children, first visible at 40, 50 items give 10 + 40 >= 50,
                // so a next-page attempt is made.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    startPiTimer();
                }
            }
        });
        scrollListenerAdded = true;
    }

    @Override
    public void onDestroy() {
        // Dismisses every panel and dialog and detaches the adapter and layout manager so no view
        // keeps them after the activity dies.
        if (bannerView != null) rootView.removeView(bannerView);
        MoPubBannerAdHelper.getInstance().releaseAd(Screen.editArticleActivity);
        duplicateLoginPanel.dismissDialog();
        confirmPasswordPanel.dismissDialog();
        newBoardPanel.dismissDialog();
        editPanel.dismissDialog();
        textColorPanel.dismissDialog();
        if (contentAdapter != null) {
            contentAdapter = null;
            editArticleNormalRecyclerView.setAdapter(null);
            editArticleNormalRecyclerView.setLayoutManager(null);
        }
        editHandlers.clear();
        super.onDestroy();
    }

    /**
     * Attaches the panel on every open, then loads the item text with the current panel colours;
     * background code 0 is passed as colour 0.
     */
    private void bindPanelContent(int position, CharSequence content) {
        EditArticlePanel.attach(themeSettings, editPanel, this, pullToRefreshEditArticleContent, ansiColorSet, editTextWatcher, editPanelListener);
        int bgColorIndex = attrs.colorPanel.backgroundColor.getCode();
        int foregroundColor = ansiColorSet.getColor(attrs.colorPanel.foregroundColor);
        int backgroundColor = attrs.colorPanel.backgroundColor.getCode() == 0
                ? 0 : ansiColorSet.getColor(bgColorIndex);
        editPanel.loadContent(this, position, content, foregroundColor, backgroundColor, attrs.articlePanel);
    }

    /**
     * `base` and `current` are the same adapter item. The first switch clears its highlight and
     * selection and opens the panel; any type other than 8, 1 or 0 returns before a history is
     * created.
     */
    private void startEditing(final int position) {
        ArticleContentBase base = contentAdapter.getItem(position);
        if (base == null) return;
        ArticleContentBase current = contentAdapter.getItem(position);
        switch (current.getArticleContentType().getCode()) {
            case 8:
                HeaderBean headerBean = (HeaderBean) current;
                headerBean.setHighlight(false);
                contentAdapter.removeSelection(position);
                bindPanelContent(position, headerBean.getTitle());
                break;
            case 1:
                PushBean pushBean = (PushBean) current;
                pushBean.setHighlight(false);
                contentAdapter.removeSelection(position);
                bindPanelContent(position, new SpannableString(pushBean.getLine()));
                break;
            case 0:
                ContentBean contentBean = (ContentBean) current;
                contentBean.setHighlight(false);
                contentAdapter.removeSelection(position);
                bindPanelContent(position, new SpannableString(contentBean.getContent()));
                break;
            default:
                return;
        }
        boolean edited;
        CharSequence content;
        // Header edits never replay into history. Push and content items replay when flagged by a
        // restore mismatch, and the flag is cleared so it happens once.
        switch (base.getArticleContentType().getCode()) {
            case 8:
                HeaderBean headerBean = (HeaderBean) base;
                content = headerBean.getTitle();
                edited = false;
                break;
            case 1:
                PushBean pushBean = (PushBean) base;
                content = pushBean.getLine();
                edited = pushBean.isAddCurrentToHistory();
                pushBean.setAddCurrentToHistory(false);
                break;
            case 0:
                ContentBean contentBean = (ContentBean) base;
                content = contentBean.getContent();
                edited = contentBean.isAddCurrentToHistory();
                contentBean.setAddCurrentToHistory(false);
                break;
            default:
                return;
        }
        // The first open seeds a new history with the item text, or an empty one when there is
        // none. Later opens reuse the history and only add the item text when it was flagged.
        if (!editHandlers.containsKey(position)) {
            TextEditHandler textEditHandler;
            textEditHandler = new TextEditHandler();
            if (content != null) {
                textEditHandler.init(
                        editStateListener, content);
            } else {
                textEditHandler.init(
                        editStateListener);
            }
            textEditHandler.refreshState();
            textEditHandler.enabled = attrs.isWrapEnabled;
            editHandlers.put(position, textEditHandler);
        } else {
            TextEditHandler textEditHandler;
            textEditHandler = editHandlers.get(position);
            if (edited) textEditHandler.addHistory(content, 0.0f);
            textEditHandler.refreshState();
            textEditHandler.enabled = attrs.isWrapEnabled;
        }
    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed()) finish();
    }

    /**
     * Decides in priority order: close the float menu, then cancel an upload, then abort a save,
     * then confirm leaving. Returns true when it consumed the press.
     */
    private boolean handleBackPressed() {
        if (floatMenuShown) {
            hideFloatMenu();
            return true;
        }
        if (attrs.isListMode) {
            // First press within 3000 ms shows a toast and is consumed. A second press inside that
            // window fails to acquire and cancels the upload.
            if (ToastThrottle.tryAcquire("EditArticleActivity.handleBackPressed.imageUploading", 3000L)) {
                Toast.makeText(getApplicationContext(),
                        "再次點擊返回鍵確定取消上傳", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (uploadTask != null) {
                uploadTask.cancel(true);
                uploadTask.cleanUp();
                cancelUpload();
            }
            return true;
        }
        if (attrs.isDirty) {
            // Same double-press rule while saving; the second press resets the client to abort the
            // save.
            if (ToastThrottle.tryAcquire("EditArticleActivity.handleBackPressed", 3000L)) {
                Toast.makeText(getApplicationContext(),
                        "再次點擊返回鍵確定取消儲存", Toast.LENGTH_SHORT).show();
                return true;
            }
            pttClient.reset();
            return true;
        }
        // Leaving needs two presses within 3000 ms; on the second the key is forgotten so a later
        // back press starts the count again.
        if (ToastThrottle.tryAcquire("EditArticleActivity.handleBackPressed", 3000L)) {
            Toast.makeText(getApplicationContext(),
                    "再次點擊返回鍵確定返回", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            ToastThrottle.forget("EditArticleActivity.handleBackPressed");
            return false;
        }
    }

    /**
     * Prepares a save-by-reload. `isReadOnly` makes the last page submit, `titleText` is cleared
     * for the new-content check, and edited items go into `cachedItems`. The header title is kept
     * as `originalTitle`.
     */
    private void startSave(boolean cancelTimer) {
        attrs.isReadOnly = true;
        attrs.titleText = null;
        cachedItems.clear();
        List<ArticleContentBase> contents = contentAdapter.contents;
        for (int i = 0; i < contents.size(); i++) {
            ArticleContentBase base = contents.get(i);
            boolean cached = true;
            switch (base.getArticleContentType().getCode()) {
                case 1:
                    cached = ((PushBean) base).isEdited();
                    break;
                case 9:
                    cached = false;
                    break;
                case 0:
                    cached = ((ContentBean) base).isEdited();
                    break;
                default:
                    break;
            }
            if (!cached) continue;
            cachedItems.put(i, contents.get(i));
        }
        attrs.originalTitle = contentAdapter.header.getTitle();
        // A normal save snapshots the selected positions; a restart from
        // `requestSubmitEditContent` passes true and keeps the first snapshot, so the chosen items
        // stay the same.
        if (!cancelTimer) attrs.selectedIds = new HashSet<>(contentAdapter.selectedPositions);
        setLoadingState(true);
        cancelPiTimer();
        hideFloatMenu();
    }

    /**
     * Handles the first article screen. An empty board name passes the check; a non-empty one must
     * equal `attrs.authorId`, ignoring case. The parsed aid then replaces `attrs.boardName` before
     * the parser is built and `beginReply` is sent.
     */
    public final void handleArticleMessage(MessageBean messageBean) {
        if (pttClient.handleCommand(messageBean.getCommandBean())) return;
        String[][] matrix = messageBean.getMatrix();
        AnsiFont[][] fontMatrix = messageBean.getFontMatrix();
        final String aidBoardName = ArticleTagParser.extractBoardName(matrix);
        if (!aidBoardName.isEmpty() &&
                !aidBoardName.equalsIgnoreCase(attrs.authorId)) {
            if (ToastThrottle.tryAcquire("EditArticleActivity.boardForbidden")) {
                Toast.makeText(getApplicationContext(),
                        "你好像沒辦法進入 " + attrs.authorId + " 板", Toast.LENGTH_SHORT)
                        .show();
            }
            Logger.info("Board forbidden, " +
                    attrs.authorId + "/" + aidBoardName);
            setRefreshing(false);
            return;
        }
        attrs.articleData = ArticleDataParser.parseArticle(matrix, fontMatrix, attrs.authorId);
        attrs.boardName = attrs.articleData.getAid();
        if (!ArticleDataParser.isValid(attrs.boardName)) {
            if (ToastThrottle.tryAcquire("EditArticleActivity.aidNotFound")) {
                Toast.makeText(getApplicationContext(),
                        "文章代碼不存在", Toast.LENGTH_SHORT).show();
            }
            setRefreshing(false);
            return;
        }
        articleParser = ArticleParser.create(
                attrs.articleData.getArticleBean().getAuthor(),
                attrs.boardName,
                attrs.authorId,
                attrs.articleData.getLink(),
                ansiColorSet,
                true,
                false);
        pttClient.getNoticeAction().beginReply(attrs.authorId, attrs.boardName);
    }

    /**
     * Restarts loading from the first page. The page counters are reset, `articleContent` is
     * nulled so the next page starts a new article, and the adapter and Realm page cache are
     * emptied. The item cache is cleared only when no edits are carried over.
     */
    private synchronized void cancelPiTimer() {
        if (!checkConnected()) {
            setRefreshing(false);
            return;
        }
        setRefreshing(true);
        attrs.fontSize = 0;
        attrs.lineSpacing = 1;
        attrs.indentLevel = 0;
        attrs.isQuoted = false;
        articleContent = null;
        attrs.isHighlighted = false;
        contentAdapter.reset();
        initRealm();
        if (cachedItems.isEmpty()) clearItemCache();
        // Without parsed article data the edit starts again from `beginEdit`; with it, a fresh
        // parser is built and `save()` is sent.
        if (attrs.articleData == null) {
            pttClient.getNoticeAction().beginEdit(attrs.authorId, attrs.boardName);
        } else {
            articleParser = ArticleParser.create(
                    attrs.articleData.getArticleBean().getAuthor(),
                    attrs.boardName,
                    attrs.authorId,
                    attrs.articleData.getLink(),
                    ansiColorSet,
                    true,
                    false);
            pttClient.getNoticeAction().save();
        }
    }

    /**
     * Runs when the list is scrolled to its end. A batch of 5 pages ends with `fontSize` at 5, so
     * unless the last page was reached the counters reset and another batch is requested.
     */
    private synchronized void startPiTimer() {
        if (!checkConnected()) return;
        attrs.isReadOnly = false;
        if (attrs.fontSize == 5) {
            if (attrs.isQuoted) return;
            attrs.fontSize = 0;
            attrs.lineSpacing = 1;
            attrs.isHighlighted = false;
            setRefreshing(true);
            pttClient.getNoticeAction().appendText(true, articleParser.getStartLine(true));
            return;
        }
        // Otherwise it retries only when `handleNextPageInterrupted` set `isHighlighted`, and
        // clears that flag so a single interruption gives one retry.
        if (!attrs.isHighlighted) return;
        attrs.isHighlighted = false;
        setRefreshing(true);
        pttClient.getNoticeAction().appendText(true, articleParser.getStartLine(true));
    }

    /**
     * Handles one article page. It is ignored while the client's notice action is dirty or when
     * the screen is consumed as a command. The raw page is saved to Realm under `cursorPosition`
     * so a restore can replay it in order.
     */
    private synchronized void handleContentMessage(MessageBean messageBean) {
        if (pttClient.getNoticeAction().dirty) return;
        if (pttClient.handleCommand(messageBean.getCommandBean())) return;
        String[][] matrix = messageBean.getMatrix();
        AnsiFont[][] fontMatrix = messageBean.getFontMatrix();
        if (!attrs.isSigned) attrs.isSigned = true;
        realmHelper.getEditArticleCacheService(realm)
                .save(realm, attrs.cursorPosition, matrix, fontMatrix);
        ++attrs.cursorPosition;
        // Row 23, columns 0-79, is read as the status line. The percent text is the match minus
        // its last character, so a match "45%" would give 45, and 100 marks the last page via
        // `isQuoted`.
        final String statusLine = AnsiScreen.joinRange(matrix[23], 0, 79).trim();
        int percent = -1;
        Matcher percentMatcher = TextPatterns.percentMatcher(statusLine);
        if (percentMatcher.find()) {
            final String percentText = statusLine.substring(
                    percentMatcher.start(), percentMatcher.end() - 1);
            if (StringUtils.isNumeric(percentText)) {
                percent = Integer.parseInt(percentText);
                if (percent == 100) attrs.isQuoted = true;
            }
        }
        boolean isQuoted = attrs.isQuoted;
        if (articleContent == null) {
            articleContent = articleParser.parseArticle(
                    matrix, fontMatrix, true, isQuoted, colorMode);
        } else {
            try {
                // On a parse failure the page is dropped with a toast and the spinner stops; the
                // counters below are not advanced.
                articleParser.parseContent(
                        matrix, fontMatrix,
                        articleContent, true, attrs.isQuoted, isQuoted, colorMode, false);
            } catch (ContentParserException e) {
                Logger.error(e, "EditArticle content parse failed");
                if (ToastThrottle.tryAcquire("EditArticleActivity.refreshQuoteContentPage")) {
                    Toast.makeText(getApplicationContext(),
                            "恩... 被你遇到了 這就是個bug " +
                                    "文章內容可能有缺漏 試試重新整理吧", Toast.LENGTH_SHORT).show();
                }
                setRefreshing(false);
                return;
            }
        }

        // `indentLevel` 0 marks the first page since the last reset, so only that page updates the
        // header. The author becomes "name (nick)" when a nickname exists, and `originalTitle`
        // from a save or cached reload overrides the parsed title.
        if (attrs.indentLevel == 0) {
            String headerTitle = articleContent.getTitle();
            String headerAuthor = articleContent.getAuthor();
            String headerNickname = articleContent.getNickname();
            String headerDate = articleContent.getDatetime();
            if (headerTitle != null && !headerTitle.isEmpty()) {
                attrs.fileName = headerTitle;
            }
            if (headerAuthor != null && !headerAuthor.isEmpty()) {
                if (!headerNickname.isEmpty()) {
                    attrs.dateText = headerAuthor + " (" + headerNickname + ")";
                } else {
                    attrs.dateText = headerAuthor;
                }
            }
            if (headerDate != null && !headerDate.isEmpty()) {
                attrs.ipAddress = headerDate;
            }
            if (attrs.originalTitle != null) {
                attrs.fileName = attrs.originalTitle;
            }
            contentAdapter.setHeaderInfo(attrs.fileName, attrs.dateText, attrs.ipAddress);
        }

        // Appends the parsed items and swaps in edited items from `cachedItems` at their
        // positions.
        contentAdapter.appendContentWithMap(articleContent, true, attrs.isQuoted, cachedItems, false, true);

        // If the cached edits no longer match the reloaded article, the user is told, and
        // `isReadOnly` is cleared so the running save will not submit.
        if (contentAdapter.mergeNeeded) {
            if (ToastThrottle.tryAcquire("EditArticleActivity.cachedContentNotMatch"))
                Toast.makeText(getApplicationContext(),
                        "文章內容不一樣了 亂七八糟的 還是重新來過吧", Toast.LENGTH_SHORT).show();
            contentAdapter.mergeNeeded = false;
            attrs.isReadOnly = false;
        }
        if (attrs.indentLevel == 0) editArticleNormalRecyclerView.scrollToPosition(0);
        // Without a percent the end of the article cannot be known, so loading stops here.
        if (percent == -1) {
            Logger.error("Incomplete article content status line. " + statusLine);
            if (ToastThrottle.tryAcquire("EditArticleActivity.refreshQuoteContentPage")) {
                Toast.makeText(getApplicationContext(),
                        "怎麼文章讀取百分比不見了? " +
                                "試試重新整理吧", Toast.LENGTH_SHORT).show();
            }
            setRefreshing(false);
            return;
        }
        // Before the last page, up to 4 further pages are requested per batch: `lineSpacing` runs
        // 1 through 5, and at 5 a non-saving load stops. While saving, requests continue until
        // 100%.
        if (!attrs.isQuoted) {
            if (attrs.lineSpacing >= 5 && !attrs.isReadOnly) {
                setRefreshing(false);
            } else {
                ++attrs.lineSpacing;
                pttClient.getNoticeAction().appendText(false, articleParser.getStartLine(true));
            }
        } else if (attrs.isReadOnly) {
            // On the last page of a save, the plain screen text is kept for the new-content check
            // in `requestSubmitEditContent` before `submitEdit` is sent.
            attrs.titleText = AnsiScreen.toPlainText(matrix, fontMatrix);
            pttClient.getNoticeAction().submitEdit();
        } else {
            setRefreshing(false);
        }
        // Both counters advance once per page that reached this point.
        ++attrs.fontSize;
        ++attrs.indentLevel;
    }

    /**
     * Replays one cached page during a restore. It follows the same parsing as
     * `handleContentMessage`, but derives the end flag from this page's percent and touches
     * neither the counters nor Realm nor the network.
     */
    private synchronized void handleCachedContent(String[][] matrix, AnsiFont[][] fontMatrix) {
        int percent = -1;
        final String statusLine = AnsiScreen.joinRange(matrix[23], 0, 79).trim();
        Matcher percentMatcher = TextPatterns.percentMatcher(statusLine);
        boolean allLoaded = false;
        if (percentMatcher.find()) {
            final String percentText = statusLine.substring(percentMatcher.start(), percentMatcher.end() - 1);
            if (StringUtils.isNumeric(percentText)) {
                percent = Integer.parseInt(percentText);
                allLoaded = percent == 100;
            }
        }
        boolean isQuoted = attrs.isQuoted;
        if (articleContent == null) {
            articleContent = articleParser.parseArticle(matrix, fontMatrix, true, isQuoted, colorMode);
        } else {
            try {
                articleParser.parseContent(matrix, fontMatrix, articleContent, true, allLoaded, isQuoted, colorMode, false);
            } catch (ContentParserException e) {
                Logger.error(e, "EditArticle content parse failed");
                if (ToastThrottle.tryAcquire("EditArticleActivity.refreshQuoteContentPage")) {
                    Toast.makeText(getApplicationContext(),
                            "恩... 被你遇到了 這就是個bug 文章內容可能有缺漏 試試重新整理吧", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        contentAdapter.appendContentWithMap(articleContent, true, allLoaded, cachedItems, false, false);
        if (percent == -1) {
            Logger.error("Incomplete article content status line. " + statusLine);
            if (ToastThrottle.tryAcquire("EditArticleActivity.refreshQuoteContentPage")) {
                Toast.makeText(getApplicationContext(),
                        "怎麼文章讀取百分比不見了? " +
                                "試試重新整理吧", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Emptying the page cache and resetting `cursorPosition` keeps the saved pages numbered from 0
     * for the next load.
     */
    private void initRealm() {
        realmHelper.getEditArticleCacheService(realm).clear(realm);
        attrs.cursorPosition = 0;
    }

    private void clearItemCache() {
        realmHelper.getEditItemCacheService(realm).clear(realm);
    }

    /**
     * Shows the cancel toast only when an upload was marked running, so repeated calls stay
     * silent.
     */
    private void cancelUpload() {
        if (attrs.isListMode) {
            attrs.isListMode = false;
            editPanel.setProcessing(false);
            Toast.makeText(getApplicationContext(), "上傳取消", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Closes the menu if open; otherwise it picks the history-toggle label from `isWrapEnabled`
     * and fades the menu in over 300 ms, making it visible as the fade starts.
     */
    public void toggleFloatMenu(View view) {
        if (floatMenuShown) {
            hideFloatMenu();
            return;
        }
        if (attrs.isWrapEnabled) {
            editArticleFloatHistoryToggleText.setText(R.string.content_history_toggle_off);
        } else {
            editArticleFloatHistoryToggleText.setText(R.string.content_history_toggle_on);
        }
        floatMenuShown = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                editArticleFloatMenuHolder, "alpha", 1.f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {
                editArticleFloatMenuHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animator animator) {

            }

            @Override
            public void onAnimationCancel(final Animator animator) {

            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
        AnimatorSet as = new AnimatorSet();
        as.playTogether(Glider.glide(Skill.QuadEaseOut, 300.0F, objectAnimator));
        as.setDuration(300L);
        as.start();
    }

    /**
     * `isLocked` mirrors the blocker so a restore can bring it back.
     */
    private void setBlockerVisible(boolean visible) {
        attrs.isLocked = visible;
        editArticleBlocker.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * `isDirty` marks a save in progress: the list is hidden behind the progress view and the
     * blocker, and several actions refuse to run while it is set.
     */
    private void setLoadingState(boolean loading) {
        setBlockerVisible(loading);
        attrs.isDirty = loading;
        pullToRefreshEditArticleContent.setVisibility(loading ? View.GONE : View.VISIBLE);
        editArticleProgressHolder.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the state in `isFavorite` first. The runnable reads it when it runs, so after several
     * quick calls the spinner shows the last value; stopping also leaves the loading state.
     */
    private void setRefreshing(boolean refreshing) {
        attrs.isFavorite = refreshing;
        if (!refreshing) setLoadingState(false);
        pullToRefreshEditArticleContent.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshEditArticleContent.setRefreshing(attrs.isFavorite);
            }
        });
    }

    /**
     * The holder is set to GONE only when the fade-out ends, so it stays visible while fading.
     */
    private void hideFloatMenu() {
        floatMenuShown = false;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                editArticleFloatMenuHolder, "alpha", 0.f);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                editArticleFloatMenuHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {

            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
        AnimatorSet as = new AnimatorSet();
        as.playTogether(Glider.glide(Skill.QuadEaseOut, 300.0F, objectAnimator));
        as.setDuration(300L);
        as.start();
    }

    @Override
    public final void refreshBoard() {
        retryConnection();
        dispatchHandler(messageHandler2, Screen.editArticleActivity);
    }

    @Override
    public final void refreshArticleList() {
        // Shows the reconnect bar and mirrors the client's prompt, input and output text into it.
        if (!reconnectingActionBar.visible) reconnectingActionBar.show();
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

    /**
     * True from `onSaveInstanceState` until `onResume`, which makes `MessageHandler` drop messages
     * in that window.
     */
    @Override
    final boolean isMessageIgnored() {
        return stateSaved;
    }

    @Override
    final PttActivity.ActivityActions getActionCallbacks() {
        return sessionCallback;
    }

    @Override
    final PttActivity.ViewStateListener getPiModeCallbacks() {
        return pageCallback;
    }

    public final void checkSubscription() {
        updateBannerView(rootView, mainLayout, Screen.editArticleActivity);
    }

    /**
     * `attachmentInserting` is true only around the insert, so the text watcher neither filters
     * nor colours the inserted text. Empty text just ends the upload state, and a failed insert
     * shows a toast.
     */
    private static void insertAttachmentText(final EditArticleActivity activity, String content) {
        activity.attrs.isListMode = false;
        activity.editPanel.setProcessing(false);
        if (!content.isEmpty()) {
            activity.attachmentInserting = true;
            if (!activity.editPanel.insertText(content)) {
                ToastThrottle.showThrottledToast(activity,
                        "EditArticleActivity.addAttachment.userLimit",
                        "完了 編輯器沒了 你要重新上傳了");
            }
            activity.attachmentInserting = false;
        }
    }

    private static void resetUploadState(final EditArticleActivity activity) {
        activity.attrs.isListMode = false;
        activity.editPanel.setProcessing(false);
    }

    /**
     * Answers the editor prompt by confirming the edit.
     */
    private static void requestEditorView(final EditArticleActivity activity) {
        activity.pttClient.getNoticeAction().confirmEdit();
    }

    private static void handleEditorDenied(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        if (ToastThrottle.tryAcquire("EditArticleActivity.editorDenied")) {
            Toast.makeText(activity.getApplicationContext(),
                    "文章無法編輯 請退出介面確認文章狀態", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A successful save closes the screen after a throttled toast.
     */
    private static void handleEditSaved(final EditArticleActivity activity) {
        if (ToastThrottle.tryAcquire("EditArticleActivity.editContentSaved")) {
            Toast.makeText(activity.getApplicationContext(),
                    "編輯成功儲存 請重新整理文章", Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }

    private static void handleContentNotSaved(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        if (ToastThrottle.tryAcquire("EditArticleActivity.editContentNotSaved")) {
            Toast.makeText(activity.getApplicationContext(),
                    "因為文章內容有多個版本 所以 PTT 禁止編輯文章",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refused while a save runs (`isDirty`); otherwise the float menu closes before the recovery
     * dialog opens.
     */
    private static void showRecoveryDialog(EditArticleActivity activity) {
        if (activity.attrs.isDirty) {
            if (ToastThrottle.tryAcquire("EditArticleActivity.prepareReadyToSaveEditResult.saving")) {
                Toast.makeText(activity.getApplicationContext(),
                        "處理中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        activity.hideFloatMenu();
        activity.recoveryDialog.dialog.show();
    }

    private static void showSaveDialog(EditArticleActivity activity) {
        if (activity.attrs.isDirty) {
            if (ToastThrottle.tryAcquire("EditArticleActivity.prepareReadyToSaveEditResult.saving")) {
                Toast.makeText(activity.getApplicationContext(),
                        "處理中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        activity.hideFloatMenu();
        // With nothing selected the plain confirm dialog saves everything; with a selection the
        // user chooses between all, marked or unmarked items.
        if (activity.contentAdapter.selectedPositions.isEmpty()) {
            activity.exitDialog.dialog.show();
        } else {
            activity.saveModeDialog.dialog.show();
        }
    }

    /**
     * The panel is created on each call and then given the stored colours and the current
     * selection.
     */
    private static void showTextColorPanel(
            EditArticleActivity activity, int selectionStart, int selectionEnd) {
        TextColorPanel.create(
                activity.themeSettings, activity.textColorPanel,
                activity, activity.pullToRefreshEditArticleContent,
                activity.ansiColorSet, activity.textColorListener);
        activity.textColorPanel.restoreSelection(
                activity.attrs.colorPanel, selectionStart, selectionEnd);
    }

    private static void applyTextColor(EditArticleActivity activity,
                                       Category foreground, Category background,
                                       int selectionStart, int selectionEnd, boolean updatePanel) {
        // Does nothing when the panel is closed, when the range is reversed (with a toast), when
        // the editor text is missing (with a toast), or when the range is empty.
        if (!activity.editPanel.isOpen()) return;
        if (selectionStart > selectionEnd) {
            ToastThrottle.showThrottledToast(activity.getApplicationContext(),
                    "EditArticleActivity.invalidTextSelection",
                    "文字選擇範圍怪怪der~");
            return;
        }
        int foregroundColor = activity.ansiColorSet.getColor(foreground);
        int backgroundColor = background.getCode() == 0
                ? 0 : activity.ansiColorSet.getColor(background);
        if (updatePanel) activity.editPanel.setFontColors(foregroundColor, backgroundColor);
        Editable editable = activity.editPanel.getEditor().getText();
        if (editable == null) {
            if (ToastThrottle.tryAcquire("EditArticleActivity.applyTextColor.nullEditable")) {
                Toast.makeText(activity.getApplicationContext(),
                        "遺失編輯狀態 無法套用顏色", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (selectionStart == selectionEnd) return;
        // Split existing spans so that only the selected range is recolored
        ForegroundColorSpan[] foregroundColorSpans =
                editable.getSpans(selectionStart, selectionEnd, ForegroundColorSpan.class);
        // Existing spans overlapping the selection are cut to the parts outside it. A span over
        // 0..10 with selection 3..7 becomes spans 0..3 and 7..10, and the original is removed.
        for (ForegroundColorSpan span : foregroundColorSpans) {
            int aStart = editable.getSpanStart(span), aEnd = editable.getSpanEnd(span);
            int spanFlags = editable.getSpanFlags(span);
            if (aStart < selectionStart)
                editable.setSpan(new ForegroundColorSpan(span.getForegroundColor()),
                        aStart, selectionStart, spanFlags);
            if (aEnd > selectionEnd)
                editable.setSpan(new ForegroundColorSpan(span.getForegroundColor()),
                        selectionEnd, aEnd, spanFlags);
            editable.removeSpan(span);
        }
        BackgroundColorSpan[] backgroundColorSpans =
                editable.getSpans(selectionStart, selectionEnd, BackgroundColorSpan.class);
        for (BackgroundColorSpan span : backgroundColorSpans) {
            int aStart = editable.getSpanStart(span), aEnd = editable.getSpanEnd(span);
            int spanFlags = editable.getSpanFlags(span);
            if (aStart < selectionStart)
                editable.setSpan(new BackgroundColorSpan(span.getBackgroundColor()),
                        aStart, selectionStart, spanFlags);
            if (aEnd > selectionEnd)
                editable.setSpan(new BackgroundColorSpan(span.getBackgroundColor()),
                        selectionEnd, aEnd, spanFlags);
            editable.removeSpan(span);
        }
        // Foreground code 7 adds no span, and background codes 9 and 0 add none, so those choices
        // leave the cleared range uncoloured.
        if (foreground.getCode() != 7)
            editable.setSpan(new ForegroundColorSpan(foregroundColor),
                    selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (background.getCode() != 9
                && background.getCode() != 0)
            editable.setSpan(new BackgroundColorSpan(backgroundColor),
                    selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The recolouring is recorded in the open position's history so it can be undone.
        final int position = activity.editPanel.getPosition();
        if (!activity.editHandlers.containsKey(position)) return;
        TextEditHandler textEditHandler = activity.editHandlers.get(position);
        textEditHandler.addHistory(editable, 0.0f);
    }

    /**
     * Stores the item's type code with its text so `onRestoreInstanceState` can detect when a
     * different item type now sits at that position.
     */
    private static void saveToItemCache(EditArticleActivity activity, int position, SpannableString content) {
        ArticleContentBase base = activity.contentAdapter.getItem(position);
        if (base == null) {
            Logger.error("Failed to saveToItemCache, base is null.");
            return;
        }
        activity.realmHelper.getEditItemCacheService(activity.realm)
                .save(activity.realm, position, base.getArticleContentType().getCode(), content, activity.ansiColorSet);
    }

    private static void handleContentInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        if (ToastThrottle.tryAcquire("EditArticleActivity.interruptArticleContentLoading")) {
            Toast.makeText(activity.getApplicationContext(),
                    "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets `isHighlighted` so the next scroll to the bottom retries the interrupted page.
     */
    private static void handleNextPageInterrupted(final EditArticleActivity activity) {
        activity.attrs.isHighlighted = true;
        activity.setRefreshing(false);
        ToastThrottle.showThrottledToast(activity,
                "EditArticleActivity.interruptArticleContentNextPage",
                R.string.request_interrupted);
    }

    private static void handleReloadInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        ToastThrottle.showThrottledToast(activity,
                "EditArticleActivity.interruptArticleContentReloading",
                R.string.request_interrupted);
    }

    private static void handleEditorInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        ToastThrottle.showThrottledToast(activity,
                "EditArticleActivity.interruptGoEditorPage",
                R.string.request_interrupted);
    }

    private static void handleSubmitInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        ToastThrottle.showThrottledToast(activity,
                "EditArticleActivity.interruptSubmitEditContentPage",
                "動作太慢 好像已經存檔了...");
    }

    private static void handleRecoveryInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        ToastThrottle.showThrottledToast(activity,
                "EditArticleActivity.interruptGoEditorPageToRecovery",
                R.string.request_interrupted);
    }

    private static void handleRecoveryEditInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        ToastThrottle.showThrottledToast(activity,
                "EditArticleActivity.interruptRecoveryEditPage",
                "動作太慢 好像已經存檔了...");
    }

    /**
     * Handles the editor screen shown before submitting. Rows up to 22 are read as plain text,
     * trimmed, with "\n~" sequences removed. The text after the last line break becomes
     * `latestLine`, including that break.
     */
    private static void requestSubmitEditContent(final EditArticleActivity activity, final MessageBean msg) {
        String screenText = AnsiScreen.toPlainTextUpTo(msg.getMatrix(), msg.getFontMatrix(), 22).trim();
        String latestLine = "";
        String trimmedText = screenText.replace("\n~", "");
        // Example: in "a\r\nb" the last "\n" is at 2 and the last "\r\n" at 1, so "max" is 2 and
        // `latestLine` is "\nb"; with no break at all, `latestLine` stays empty.
        int penultimateBreak = trimmedText.lastIndexOf("\n");
        int ultimateBreak = trimmedText.lastIndexOf("\r\n");
        Map<String, Integer> lineBreakIndices = new LinkedHashMap<>();
        if (penultimateBreak >= ultimateBreak) {
            lineBreakIndices.put("max", penultimateBreak);
            lineBreakIndices.put("min", ultimateBreak);
        } else {
            lineBreakIndices.put("max", ultimateBreak);
            lineBreakIndices.put("min", penultimateBreak);
        }
        int maxIndex = lineBreakIndices.get("max");
        if (maxIndex != -1)
            latestLine = trimmedText.substring(maxIndex);
        // The last screen line counts as new when it is non-empty and the text captured before
        // opening the editor is either empty or does not contain it. In that case the whole save
        // restarts through startSave(true), which reloads every page but keeps the selectedIds
        // snapshot taken by the first save.
        if ((!latestLine.isEmpty()
                && !activity.attrs.titleText.isEmpty()
                && !activity.attrs.titleText.contains(latestLine))
                || (!latestLine.isEmpty()
                && activity.attrs.titleText.isEmpty())) {
            if (ToastThrottle.tryAcquire(
                    "EditArticleActivity.readyToSubmitEditContent.hasNewContent"))
                Toast.makeText(activity.getApplicationContext(),
                        "發現新推文 重新處理中", Toast.LENGTH_SHORT).show();
            activity.startSave(true);
            return;
        }
        List<ArticleContentBase> copyOfContentMap;
        List<ArticleContentBase> subList;
        copyOfContentMap = activity.contentAdapter.contents;
        subList = new ArrayList<>();
        // Mode 0 keeps every item, mode 1 keeps positions in the `selectedIds` snapshot and mode 2
        // keeps the rest. Any other value keeps nothing.
        switch (activity.attrs.selectionStart) {
            case 0:
                for (ArticleContentBase base : copyOfContentMap)
                    subList.add(base);
                break;
            case 1:
                for (int i = 0; i < copyOfContentMap.size(); ++i)
                    if (activity.attrs.selectedIds.contains(i))
                        subList.add(copyOfContentMap.get(i));
                break;
            case 2:
                for (int i = 0; i < copyOfContentMap.size(); ++i)
                    if (!activity.attrs.selectedIds.contains(i)) {
                        subList.add(copyOfContentMap.get(i));
                    }
                break;
            default:
                break;
        }
        // Rebuilds the article text in list order: headers as three lines (author with board,
        // title, date), and push and content items each followed by "\n".
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        for (ArticleContentBase base : subList) {
            switch (base.getArticleContentType().getCode()) {
                case 8:
                    HeaderBean headerBean = (HeaderBean) base;
                    final String headerAuthor = headerBean.getAuthor();
                    final String headerTitle = headerBean.getTitle();
                    final String headerDate = headerBean.getDate();
                    contentBuilder.append(
                            "作者: " + headerAuthor + " 看板: " + activity.attrs.authorId
                                    + '\n' + "標題: " + headerTitle + '\n' + "時間: " + headerDate + '\n');
                    break;
                case 1:
                    PushBean pushBean = (PushBean) base;
                    contentBuilder.append(pushBean.getLine());
                    contentBuilder.append("\n");
                    break;
                case 0:
                    ContentBean contentBean = (ContentBean) base;
                    contentBuilder.append(contentBean.getContent());
                    contentBuilder.append("\n");
                    break;
                default:
                    break;
            }
        }
        // Converts colour spans to ANSI codes, then replaces `TerminalSession.ESCAPE` with
        // `TerminalSession.CTRL_U` in the result.
        String articleContent = new AnsiColorConverter(activity.ansiColorSet).toAnsiString(contentBuilder, false);
        articleContent = articleContent.replace(TerminalSession.ESCAPE, TerminalSession.CTRL_U);
        // Protects existing "\r\n" with a marker so only bare "\n" becomes "\r\n": "a\nb\r\nc"
        // ends as "a\r\nb\r\nc", never "\r\r\n".
        articleContent = StringUtils.replace(articleContent, "\r\n", "|rnlinebreak|");
        articleContent = StringUtils.replace(articleContent, "\n", "\r\n");
        articleContent = StringUtils.replace(articleContent, "|rnlinebreak|", "\r\n");
        articleContent = ContentUtils.sanitize(articleContent);
        activity.pttClient.getNoticeAction().submitForm(articleContent);
    }

    /**
     * A screen consumed as a command is left alone; otherwise loading stops and a throttled toast
     * is shown.
     */
    private static void handleContentNotFound(final EditArticleActivity activity, final MessageBean msg) {
        if (activity.pttClient.handleCommand(msg.getCommandBean())) return;
        activity.setRefreshing(false);
        if (ToastThrottle.tryAcquire("EditArticleActivity.editContentNotFound")) {
            Toast.makeText(activity.getApplicationContext(),
                    "文章不見了 試試重新整理吧", Toast.LENGTH_SHORT).show();
        }
    }

    private static void handleAidInterrupted(final EditArticleActivity activity) {
        activity.setRefreshing(false);
        if (ToastThrottle.tryAcquire("EditArticleActivity.interruptGoAidPage")) {
            Toast.makeText(activity.getApplicationContext(),
                    "╮（￣▽￣）╭", Toast.LENGTH_SHORT).show();
        }
    }
}
