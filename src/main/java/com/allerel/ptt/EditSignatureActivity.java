/*
 * Edits the ten numbered signature slots held by the remote session. The user picks a slot, and
 * the activity asks the client to load it page by page. Each page comes back as symbol and font
 * matrices, which are rebuilt into coloured spans in contentEditor. The user edits and recolours
 * the text, and on save the spans are turned back into an ANSI string and submitted. Replies
 * arrive as Messages on ActivityHandler, which switches on their code to drive each step. attrBean
 * carries UI state across recreation, a tagged fragment carries editor text and undo history, and
 * dbHelper stores per-slot drafts and the alias list.
 */
package com.allerel.ptt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bean.DraftBean;
import com.allerel.ptt.model.bean.JsonBase;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bundle.ActionBarBean;
import com.allerel.ptt.model.bundle.ContentHistoryBean;
import com.allerel.ptt.model.bundle.EditSignatureAttrBean;
import com.allerel.ptt.model.bundle.TextColorPanelBean;
import com.allerel.ptt.model.enums.Category;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.AnsiColorConverter;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.MoPubBannerAdHelper;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextEditHandler;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiParser;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.TemplateParser;
import com.allerel.ptt.view.DynamicEditSignatureActionBar;
import com.allerel.ptt.view.DynamicReconnectingActionBar;
import com.allerel.ptt.view.panel.SignatureInfoPanel;
import com.allerel.ptt.view.panel.SignatureOptionsPanel;
import com.allerel.ptt.view.panel.TextColorPanel;

import com.allerel.ptt.model.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Fields such as pttClient, dbHelper, ansiColorSet, appHandler, toolbarStyle, themeSettings and
 * the login and password panels are not declared here and come from PttActivity.
 */
public class EditSignatureActivity extends PttActivity {
    /**
     * The views bound below are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.editSignatureRootView)
    RelativeLayout rootView;
    @BindView(R.id.mainLayout)
    FrameLayout mainLayout;
    @BindView(R.id.dynamicActionBarHolder)
    FrameLayout dynamicActionBarHolder;
    @BindView(R.id.reconnectingActionBarHolder)
    FrameLayout reconnectingActionBarHolder;
    @BindView(R.id.mainHolder)
    RelativeLayout mainHolder;
    @BindView(R.id.signatureButton)
    FrameLayout signatureButton;
    @BindView(R.id.redoButton)
    ImageButton redoButton;
    @BindView(R.id.undoButton)
    ImageButton undoButton;
    @BindView(R.id.moreButton)
    ImageView moreButton;
    @BindView(R.id.blocker)
    FrameLayout blocker;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.attachmentButton)
    ImageButton attachmentButton;
    @BindView(R.id.fontButtonImage)
    ImageView fontButtonImage;
    @BindView(R.id.fontButton)
    FrameLayout fontButton;
    @BindView(R.id.pullToRefreshContent)
    SwipeRefreshLayout pullToRefreshContent;
    @BindView(R.id.signatureButtonName)
    TextView signatureButtonName;
    @BindView(R.id.aliasEditor)
    EditText aliasEditor;
    @BindView(R.id.contentEditor)
    EditText contentEditor;
    @BindView(R.id.floatMenuHolder)
    FrameLayout floatMenuHolder;
    @BindView(R.id.scrollViewHolder)
    LinearLayout scrollViewHolder;
    @BindView(R.id.floatRestore)
    FrameLayout floatRestore;
    @BindView(R.id.floatUrlShortener)
    FrameLayout floatUrlShortener;
    @BindView(R.id.floatSave)
    FrameLayout floatSave;
    @BindView(R.id.floatHistoryToggle)
    FrameLayout floatHistoryToggle;
    @BindView(R.id.floatHistoryToggleText)
    TextView floatHistoryToggleText;
    private DynamicEditSignatureActionBar actionBar;
    private DynamicReconnectingActionBar reconnectingActionBar;
    /**
     * Holds the UI state that must outlive recreation. onSaveInstanceState fills it and
     * onRestoreInstanceState swaps in the parcelled copy, so code reads attrBean afresh instead of
     * caching its fields.
     */
    private EditSignatureAttrBean attrBean = new EditSignatureAttrBean();
    /**
     * Handed to dispatchHandler in onCreate, onResume and refreshBoard so that replies for this
     * screen reach ActivityHandler.handleMessage.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Returned by getActionCallbacks. isHidden is set by the positive action and cleared by every
     * other action. While it is true, startPiTimer holds back presses and initRealm clears it.
     */
    private ActivityActions editCallbacks = new ActivityActions() {
        @Override
        public void onPositiveAction() {
            attrBean.isHidden = true;
        }

        @Override
        public void onTextAction(String text) {
            // Inserts the returned text at the cursor, starting a new line when needed. Example:
            // editor "abc" with the cursor at 3 gives previousChar "c", so "xyz" is inserted as
            // "\nxyz".
            attrBean.isHidden = false;
            setLoading(false);

            // An empty result only clears the loading state and changes nothing in the editor.
            if (text.isEmpty()) {
                return;
            }

            String oldText = contentEditor.getText().toString();
            int cursorIndex = contentEditor.getSelectionEnd();
            // When the editor is blank, the text goes in as is. When the cursor is at 0 and the
            // editor holds non-blank text, a newline is still prefixed.
            if (cursorIndex == 0 || oldText.trim().isEmpty()) {
                // The beginning of the line or brand new text.
                if (!oldText.trim().isEmpty()) {
                    text = "\n" + text;
                }
            } else {
                // In this branch cursorIndex is at least 1, so the substring is the single
                // character just before the cursor.
                String previousChar = oldText.substring(cursorIndex - 1, cursorIndex);
                if (!previousChar.equals("\n")) {
                    text = "\n" + text;
                }
            }

            // The watcher runs synchronously inside insert. Raising suppressWatcher around the
            // call keeps afterTextChanged from stripping characters or painting the inserted block
            // with the current colour; the block is still recorded in the undo history.
            suppressWatcher = true;
            contentEditor.getEditableText().insert(
                    contentEditor.getSelectionEnd(), text);
            suppressWatcher = false;
        }

        @Override
        public void onNegativeAction() {
            attrBean.isHidden = false;
            setLoading(false);
        }

        @Override
        public void onCancelAction() {
            attrBean.isHidden = false;
            setLoading(false);
        }

        @Override
        public void onCountAction() {
            attrBean.isHidden = false;
            setLoading(false);
        }

        @Override
        public void onDismissAction() {
            attrBean.isHidden = false;
            setLoading(false);
        }
    };
    /**
     * Returned by getPiModeCallbacks. onViewHidden retries the ad only if it did not show the
     * first time: a native ad is rendered at most until adLoaded is true, and otherwise the banner
     * layout is rebuilt when no banner is visible.
     */
    private ViewStateListener pageCallbacks = new ViewStateListener() {
        @Override
        public void onViewReady() {
        }

        @Override
        public void onViewHidden() {
            if (appHandler.isUseNativeAd()) {
                if (!adLoaded.get() && scrollViewHolder != null) {
                    adLoaded.set(MoPubNativeAds.getInstance().renderAd(EditSignatureActivity.this, scrollViewHolder, Screen.editSignatureActivity));
                }
            } else {
                if (!bannerVisible.get() && rootView != null) {
                    initLayout();
                }
                updateBannerVisibility();
            }
        }
    };
    private SignatureOptionsPanel optionsPanel = new SignatureOptionsPanel();
    private TextColorPanel textColorPanel = new TextColorPanel();
    private SignatureInfoPanel infoPanel = new SignatureInfoPanel();
    /**
     * Package-visible. saveSignatureAlias resets its lists, index and flags directly, so those
     * fields must stay consistent with how TextEditHandler uses them.
     */
    TextEditHandler undoHistory = new TextEditHandler();
    /**
     * Set in onRestoreInstanceState and cleared in onPause and onSaveInstanceState. While it is
     * true, onResume skips the dispatch and requests, because onRestoreInstanceState has just sent
     * them.
     */
    private boolean restoring = false;
    /**
     * True from onSaveInstanceState until the next onResume. During that time isMessageIgnored
     * returns true and ActivityHandler drops incoming messages.
     */
    private boolean saving = false;
    private boolean floatMenuOpen = false;
    /**
     * Checked by textWatcher. Callers must set it before and reset it after any programmatic
     * insert that should not be cleaned or coloured.
     */
    private boolean suppressWatcher = false;
    /**
     * Must hold exactly ten entries. Slot indices from the options panel index straight into it,
     * and a selected index of 0 is treated throughout as no slot chosen.
     */
    private List<String> aliases = new ArrayList<>();
    /**
     * Found or created by tag in onCreate. Between onSaveInstanceState and onRestoreInstanceState
     * it carries the editor content and the undo history.
     */
    private ContentHistoryFragment dataFragment = null;
    /**
     * onOptionSelected shows the chosen name, closes the panel and calls saveSignatureAlias. That
     * call clears the editor and starts loading the chosen slot from the server.
     */
    private SignatureOptionsPanel.OptionsListener optionsListener = new SignatureOptionsPanel.OptionsListener() {
        @Override
        public void onSelectIndex(int index) {
            attrBean.optionsPanel.selectedIndex = index;
        }

        @Override
        public void onOptionSelected(ArticleOptionBean option) {
            showSignatureName(option);
            optionsPanel.dismiss();
            int index = option.getId();
            saveSignatureAlias(index);
        }
    };
    /**
     * onSelectionChanged stores the chosen colours and the selection bounds; the bounds go into
     * fontSize and lineHeight. wrapText set by onApplyDefault turns off the colouring of typed
     * text in afterTextChanged and makes the font button show plain white on restore.
     */
    private TextColorPanel.TextColorCallback colorListener = new TextColorPanel.TextColorCallback() {
        @Override
        public void onSelectionChanged(Category foreground, Category background, int startIndex, int endIndex) {
            TextColorPanelBean state = attrBean.colorPanel;
            state.foregroundColor = foreground;
            state.backgroundColor = background;
            state.fontSize = startIndex;
            state.lineHeight = endIndex;

            applyColorRange(foreground, background, startIndex, endIndex, true);
            contentEditor.requestFocus();
        }

        @Override
        public void onApplyDefault() {
            attrBean.colorPanel.wrapText = true;
        }

        @Override
        public void onApply() {
            attrBean.colorPanel.wrapText = false;
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        // Holds the count of characters inserted by the latest change. It is 0 for a pure
        // deletion, and afterTextChanged then skips cleaning and colouring.
        int changeLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            undoHistory.beforeTextChange();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeLength = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing two characters at offset 5 gives count 2 and a cursor at 7, so the
            // range 5..7 is coloured. If removeInvalidChars drops one of them, changeLength
            // becomes 1, the cursor 6, and the range 5..6.
            int cursorStart = contentEditor.getSelectionStart();
            int cursorEnd = contentEditor.getSelectionEnd();

            // A cursor at 0 or a zero-length change skips the cleanup. The colour range assumes
            // the cursor sits right after the inserted text.
            if (!suppressWatcher && cursorStart != 0 && changeLength != 0) {
                int removedCount = ContentUtils.removeInvalidChars(contentEditor, s, textWatcher, cursorStart, cursorEnd, changeLength);
                if (removedCount != 0) {
                    changeLength -= removedCount;
                    cursorStart -= removedCount;
                    Logger.log("Invalid characters have been removed.");
                    cursorEnd -= removedCount;
                }

                // When wrapText is true, typed text is left uncoloured; when it is false, the new
                // text takes the colours last stored from the colour panel.
                if (changeLength != 0 && !attrBean.colorPanel.wrapText) {
                    Category foreground = attrBean.colorPanel.foregroundColor;
                    Category background = attrBean.colorPanel.backgroundColor;
                    applyColorRange(foreground, background, cursorStart - changeLength, cursorEnd, false);
                }
            }

            // Runs for every change, including suppressed inserts, so programmatic edits can also
            // be undone. The scroll value is always recorded as 0.
            undoHistory.record(s, 0f);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so it is already true during the base class's own setup.
		themeLocked = true;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_signature);
        ButterKnife.bind(this);

        // Native ads render into the scroll holder. Otherwise a banner is laid out in rootView and
        // its visibility updated.
        if (!appHandler.isUseNativeAd()) {
            initLayout();
            updateBannerVisibility();
        } else {
            adLoaded.set(MoPubNativeAds.getInstance().renderAd(this, scrollViewHolder, Screen.editSignatureActivity));
        }
        loadScreenOrientation();
        // Turns off the framework's own saving of the editor text and selection. Restoration then
        // goes only through attrBean and dataFragment in onRestoreInstanceState.
        aliasEditor.setSaveEnabled(false);
        contentEditor.setSaveEnabled(false);
        // Set up a listener for the action bar widgets.
        actionBar = new DynamicEditSignatureActionBar(dynamicActionBarHolder, this,
                getResources().getConfiguration().orientation, toolbarStyle, new DynamicEditSignatureActionBar.SignatureActionListener() {
            @Override
            public void onBackClick() {
                // startPiTimer returns true when it consumed the back action, for example by
                // closing a panel or showing the exit toast.
                if (!startPiTimer())
                    finish();
            }

            @Override
            public void onSaveClick() {
                if (!checkConnected())
                    return;
                // The checks run in order: connected, slot chosen, content non-empty, alias at
                // most 20 characters after trimming. Only when all pass is the server asked to
                // open the slot, and the reply for code 149 in ActivityHandler then converts and
                // submits the content.
                int index = attrBean.optionsPanel.selectedIndex;
                if (index == 0) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.indexIsZero",
                            "未選擇簽名檔");
                } else if (contentEditor.getText().length() == 0) {
                    if (ToastThrottle.tryAcquire("EditSignatureActivity.emptyContent")) {
                        Toast.makeText(getApplicationContext(),
                                "", Toast.LENGTH_SHORT).show();
                    }
                } else if (aliasEditor.getText().toString().trim().length() > 20) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.aliasTooLong",
                            "別名上限為 20 個字");
                } else {
                    // Update the signature file.
                    setLoading(true);
                    pttClient.getMenuAction().setSignatureLine(index);
                    hideKeyboard();
                }
            }

            @Override
            public void onManualClick() {
                SignatureInfoPanel.show(themeSettings, infoPanel, EditSignatureActivity.this, mainHolder);
                infoPanel.display();
                hideKeyboard();
            }
        });
        // The title and subtitle start empty. onSaveInstanceState copies these fields into
        // attrBean.undoBar for restore.
        actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
        actionBar.title = "";
        actionBar.subtitle = "";
        actionBar.dynamicAcbTitle.setText("");
        actionBar.setVisible(true);

        reconnectingActionBar = new DynamicReconnectingActionBar(reconnectingActionBarHolder, this,
                getResources().getConfiguration().orientation, new DynamicReconnectingActionBar.ReconnectActionListener() {
            @Override
            public void onMenuClick() {
                if (!startPiTimer()) {
                    finish();
                }
            }
        });
        // Hidden at start. refreshArticleList shows it and fills in the client's prompt, input and
        // output texts.
        reconnectingActionBar.setShown(false);
        toolbar.setBackgroundColor(toolbarStyle.getBottomBackgroundColor());
        // The toolbar icons switch between black and white versions to contrast with the bottom
        // bar colour.
        if(toolbarStyle.isBottomUseBlack()) {
            attachmentButton.setImageResource(R.drawable.ic_image_black_24dp);
            redoButton.setImageResource(R.drawable.ic_redo_black_24dp);
            undoButton.setImageResource(R.drawable.ic_undo_black_24dp);
            moreButton.setImageResource(R.drawable.ic_more_vert_black_24dp);
        } else {
            attachmentButton.setImageResource(R.drawable.ic_image_white_24dp);
            redoButton.setImageResource(R.drawable.ic_redo_white_24dp);
            undoButton.setImageResource(R.drawable.ic_undo_white_24dp);
            moreButton.setImageResource(R.drawable.ic_more_vert_white_24dp);
        }
        // Sets up the slot picker with optionsListener. Its options are filled by setOptions once
        // the alias list has been read below.
        SignatureOptionsPanel.show(themeSettings, optionsPanel, this, mainHolder, optionsListener);
        // Initialize pull to refresh feature.
        pullToRefreshContent.setColorSchemeColors(AnsiColorSetBean.loaderSchemeColors);
        pullToRefreshContent.setProgressBackgroundColorSchemeResource(ansiColorMode);
        // Swipe gestures are disabled. The layout serves only as the spinner that setLoading turns
        // on and off.
        pullToRefreshContent.setEnabled(false);
        // The font button starts as white on a transparent background, the same look
        // onRestoreInstanceState gives it when wrapText is true.
        fontButtonImage.setColorFilter(ansiColorSet.getWhite(), PorterDuff.Mode.MULTIPLY);
        fontButtonImage.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
        fontButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // checkSubscription blocks editing while attrBean.isModified is set. Otherwise the
                // colour panel opens with the stored colours and the current selection.
                if (checkSubscription()) {
                    TextColorPanel.create(themeSettings,textColorPanel, EditSignatureActivity.this, mainHolder, ansiColorSet, colorListener);
                    textColorPanel.restoreSelection(attrBean.colorPanel, contentEditor.getSelectionStart(), contentEditor.getSelectionEnd());
                    hideKeyboard();
                }
            }
        });
        // A long press reapplies the last stored colours to the current selection without opening
        // the panel. moveCursor is false, so the button tint stays as it is.
        fontButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int startIndex = contentEditor.getSelectionStart();
                int endIndex = contentEditor.getSelectionEnd();

                applyColorRange(attrBean.colorPanel.foregroundColor, attrBean.colorPanel.backgroundColor, startIndex, endIndex, false);
                return true;
            }
        });
        floatMenuHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFloatMenu();
            }
        });
        floatHistoryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoHistory.toggleEnabled();
                hideFloatMenu();
            }
        });
        floatUrlShortener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUrlShortenerPanel(mainHolder);
                hideFloatMenu();
            }
        });
        floatRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreDraft();
                hideFloatMenu();
            }
        });
        // Runs the same checks and request as onSaveClick, and then closes the floating menu
        // whatever the outcome.
        floatSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkConnected())
                    return;
                int index = attrBean.optionsPanel.selectedIndex;
                if (index == 0) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.indexIsZero",
                            "未選擇簽名檔");
                } else if (contentEditor.getText().length() == 0) {
                    if (ToastThrottle.tryAcquire("EditSignatureActivity.emptyContent")) {
                        Toast.makeText(getApplicationContext(),
                                "", Toast.LENGTH_SHORT).show();
                    }
                } else if (aliasEditor.getText().toString().trim().length() > 20) {
                    ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.aliasTooLong",
                            "別名上限為 20 個字");
                } else {
                    // Update the signature file.
                    setLoading(true);
                    pttClient.getMenuAction().setSignatureLine(index);
                    hideKeyboard();
                }
                hideFloatMenu();
            }
        });
        signatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current slot's draft is saved before the picker opens, so that switching
                // slots does not lose unsaved edits.
                saveDraft(attrBean.optionsPanel.selectedIndex);
                SignatureOptionsPanel.show(themeSettings, optionsPanel, EditSignatureActivity.this, mainHolder, optionsListener);
                optionsPanel.setOptions(aliases);
                optionsPanel.selectOption(EditSignatureActivity.this, attrBean.optionsPanel.selectedIndex);
                hideKeyboard();
            }
        });
        // The menu starts gone and fully transparent. moreButton fades alpha up to 1 and
        // hideFloatMenu fades it back to 0.
        floatMenuHolder.setVisibility(View.GONE);
        floatMenuHolder.setAlpha(0);

        contentEditor.setTextColor(ansiColorSet.getWhite());

        // Each button is dimmed to half opacity when its history direction is empty.
        undoHistory.setListener(new TextEditHandler.TextEditListener() {
            @Override
            public void onUndoStateChanged(boolean hasUndo) {
                if (hasUndo) {
                    undoButton.setAlpha(1f);
                } else {
                    undoButton.setAlpha(0.5f);
                }
            }

            @Override
            public void onRedoStateChanged(boolean hasRedo) {
                if (hasRedo) {
                    redoButton.setAlpha(1f);
                } else {
                    redoButton.setAlpha(0.5f);
                }
            }
        });

        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPiCoins();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSubscription()) {
                    undoHistory.undo(contentEditor);
                }
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSubscription()) {
                    undoHistory.redo(contentEditor);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatMenuOpen) {
                    hideFloatMenu();
                    return;
                }

                // The menu label offers the opposite of the current history state: the "off" label
                // is shown while history is enabled.
                if (undoHistory.enabled) {
                    floatHistoryToggleText.setText(R.string.content_history_toggle_off);
                } else {
                    floatHistoryToggleText.setText(R.string.content_history_toggle_on);
                }
                floatMenuOpen = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(floatMenuHolder, "alpha", 1);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The menu is made visible when the fade-in starts, so the animation can
                        // be seen. hideFloatMenu makes it gone only after its fade-out ends.
                        floatMenuHolder.setVisibility(View.VISIBLE);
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
                AnimatorSet floatAnim = new AnimatorSet();
                // Glider wraps the animator with a quadratic ease-out over 300 ms, matching the
                // 300 ms set on the AnimatorSet.
                floatAnim.playTogether(Glider.glide(Skill.QuadEaseOut, 300, animator));
                floatAnim.setDuration(300).start();
            }
        });

        // Find or create the data fragment that saves content history across rotations.
        dataFragment = (ContentHistoryFragment) getSupportFragmentManager().findFragmentByTag("EditSignatureDataFragment");
        if (dataFragment == null) {
            dataFragment = new ContentHistoryFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(dataFragment, "EditSignatureDataFragment")
                    .commit();
        }

        pttClient = PttClientHelper.getInstance().getClient();
        // Without a client the activity toasts and finishes. Otherwise the client title becomes
        // headerText, the key under which aliases and drafts are stored.
        if (pttClient == null) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.sshConnectionIsNull",
                    R.string.connection_is_null);
            finish();
        } else {
            attrBean.headerText = pttClient.getTitle();
            dispatchHandler(handler, Screen.editSignatureActivity);
        }

        //讀取簽名別名清單
        try {
            // The alias list is stored as a JSON array of strings under headerText. A missing or
            // empty value leaves the ten-slot default in place.
            Optional<String> defaultAlias = dbHelper.getUserPreferenceService().getSignatureAlias(
                    attrBean.headerText);
            if (defaultAlias.isPresent()) {
                String json = defaultAlias.get();
                if (!json.isEmpty()) {
                    Type listType =
                            new TypeToken<List<String>>() {
                            }.getType();
                    Gson gson = new Gson();
                    aliases = gson.fromJson(json, listType);
                }
            }
        } catch (SQLException ex) {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            Logger.error(ex, "Get signature alias failed.");
        }
        // Any list that is not exactly ten long is replaced by ten empty strings. Arrays.asList
        // gives a fixed-size list, so the set in ActivityHandler works but adding would not.
        if (aliases.size() != 10) {
            aliases = Arrays.asList("", "", "", "", "", "", "", "", "", "");
            Logger.log("Invalid signature alias list size.");
        }
        optionsPanel.setOptions(aliases);

        // Only a fresh start attaches the watcher here. After recreation onRestoreInstanceState
        // attaches it, so each instance adds it once.
        if (savedInstanceState == null) {
            onPiStateChanged();
        }
    }

    /**
     * Sends the screen request, then finishes if the client is not connected. The text watcher is
     * attached only when the client is still connected.
     */
    private void onPiStateChanged() {
        PttClientHelper.getInstance().sendRequestAsync(Screen.editSignatureActivity);
        if (!checkConnected()) {
            finish();
            return;
        }
        attachTextWatcher();
    }

    @Override
	public void onResume() {
		super.onResume();
		// Clearing saving lets ActivityHandler accept messages again after a state save.
		saving = false;
        if(!restoring && pttClient != null) {
            dispatchHandler(handler, Screen.editSignatureActivity);
            if(!pttClient.isReconnecting()) {
                reconnectingActionBar.setShown(false);
            }
            PttClientHelper.getInstance().sendRequest(Screen.broadcast);
            PttClientHelper.getInstance().sendRequest(Screen.editSignatureActivity);
        }
	}
    @Override
    public void onPause() {
        super.onPause();
        // A running upload is cancelled and cleaned up, and initRealm clears the busy flag and
        // spinner if they were set.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask.cleanUp();
            initRealm();
        }
        restoring = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores the draft of the selected slot each time the activity stops. saveDraft itself
        // skips slot 0 and empty editors.
        saveDraft(attrBean.optionsPanel.selectedIndex);
    }

    @Override
    public void onDestroy() {
        // Ads for this screen are released and every dialog is dismissed before the base class
        // tears down.
        if (bannerView != null) {
            rootView.removeView(bannerView);
        }
        MoPubNativeAds.getInstance().releaseHolders(Screen.editSignatureActivity);
        MoPubBannerAdHelper.getInstance().releaseAd(Screen.editSignatureActivity);

        duplicateLoginPanel.dismissDialog();
        confirmPasswordPanel.dismissDialog();
        newBoardPanel.dismissDialog();

        optionsPanel.release();
        optionsPanel.dismissDialog();
        infoPanel.dismissDialog();
        textColorPanel.dismissDialog();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        restoring = false;
        saving = true;

        // The alias text and both editors' selections are saved into footerText, minLength,
        // maxLength, lineCount and columnCount. onRestoreInstanceState reads them back in the same
        // pairing.
        attrBean.footerText = aliasEditor.getText().toString();
        attrBean.minLength = aliasEditor.getSelectionStart();
        attrBean.maxLength = aliasEditor.getSelectionEnd();
        attrBean.lineCount = contentEditor.getSelectionStart();
        attrBean.columnCount = contentEditor.getSelectionEnd();

        attrBean.fileLabel = signatureButtonName.getText().toString();

        ActionBarBean undoBar = attrBean.undoBar;
        undoBar.title = actionBar.title;
        undoBar.subtitle = actionBar.subtitle;
        undoBar.visible = actionBar.visible;
        reconnectingActionBar.saveToBean(attrBean.redoBar);
        optionsPanel.saveState(attrBean.optionsPanel);
        textColorPanel.saveState(attrBean.colorPanel);

        // Save document bean and restore it later when the fragment is restored.
        ContentHistoryBean history = new ContentHistoryBean();
        undoHistory.saveState(history);
        dataFragment.loaded = true;
        dataFragment.history = history;
        dataFragment.searchText = contentEditor.getText();
        if (dataFragment.searchText.length() == 0) {
            attrBean.isAutoAppend = false;
        } else {
            attrBean.isAutoAppend = true;
        }

        // This key must match the one read in onRestoreInstanceState.
        savedInstanceState.putParcelable("SAVED_EDIT_SIGNATURE_ATTR_BEAN", attrBean);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        EditSignatureAttrBean savedInstance = savedInstanceState.getParcelable("SAVED_EDIT_SIGNATURE_ATTR_BEAN");

        // No saved bean is treated as a fresh start, which also attaches the text watcher.
        if (savedInstance == null) {
            onPiStateChanged();
            return;
        }
        attrBean = savedInstance;
        restoring = true;

        // Reopens at most one of the three panels, in this order of priority, according to the
        // activityAttr flags.
        if (activityAttr.isFirstLaunch) {
            showDuplicateLoginPanel(activityAttr.isSoundOn);
        } else if (activityAttr.isNightMode) {
            showConfirmPasswordPanel();
        } else if (activityAttr.isConnected) {
            showNewBoardPanel(pttClient.getMessage());
        }

        // Brings back the spinner and blocker state that was in place at save time.
        setLoading(attrBean.isEnabled);
        aliasEditor.setText(attrBean.footerText);
        // The fragment copy is preferred because it keeps spans and undo history. The database
        // draft is used only when the fragment was not loaded and there had been text.
        if (dataFragment != null && dataFragment.loaded) {
            contentEditor.setText(dataFragment.searchText);
            undoHistory.restoreState(dataFragment.history);
        } else if (attrBean.isAutoAppend) {
            restoreDraft();
        }
        // setSelection needs offsets within the text just set, so the alias and content must be
        // restored first.
        aliasEditor.setSelection(attrBean.minLength, attrBean.maxLength);
        contentEditor.setSelection(attrBean.lineCount, attrBean.columnCount);
        signatureButtonName.setText(attrBean.fileLabel);
        TextColorPanelBean colorState = attrBean.colorPanel;
        if (colorState.wrapText) {
            fontButtonImage.setColorFilter(ansiColorSet.getWhite(), PorterDuff.Mode.MULTIPLY);
            fontButtonImage.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
        } else {
            int foregroundColor = ansiColorSet.getColor(colorState.foregroundColor);
            // A background code of 0 gives a transparent button background; any other code is
            // looked up in ansiColorSet.
            int backgroundColor = colorState.backgroundColor.getCode() == 0
                    ? Color.TRANSPARENT
                    : ansiColorSet.getColor(colorState.backgroundColor);
            fontButtonImage.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);
            fontButtonImage.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        }
        ActionBarBean undoBar = attrBean.undoBar;
        actionBar.setVisible(undoBar.visible);
        String title = undoBar.title;
        String subtitle = undoBar.subtitle;
        // Null titles are treated as empty, and an empty subtitle hides its view.
        if (title == null) title = "";
        if (subtitle == null) subtitle = "";
        if (subtitle.isEmpty()) actionBar.dynamicAcbSubtitle.setVisibility(View.GONE);
        else actionBar.dynamicAcbSubtitle.setVisibility(View.VISIBLE);
        actionBar.title = title;
        actionBar.subtitle = subtitle;
        actionBar.dynamicAcbTitle.setText(title);
        actionBar.dynamicAcbSubtitle.setText(subtitle);
        reconnectingActionBar.applyBean(attrBean.redoBar);
        optionsPanel.restoreState(attrBean.optionsPanel);
        textColorPanel.restore(themeSettings, colorState, this, mainHolder,
                ansiColorSet, colorListener);

        // The watcher is attached only after the text is set, so the restored content is not
        // cleaned, recoloured or recorded again.
        attachTextWatcher();
        PttClientHelper.getInstance().sendRequest(Screen.broadcast);
        PttClientHelper.getInstance().sendRequest(Screen.editSignatureActivity);

        // The fragment is emptied after use, so a later recreation without a new save cannot
        // reapply stale text or history.
        if (dataFragment != null) {
            dataFragment.loaded = false;
            dataFragment.history = new ContentHistoryBean();
            dataFragment.searchText = "";
        }
    }

    /**
     * Reads the slot's draft JSON, parses its ANSI content into plain text with per-line fonts,
     * and rebuilds the coloured spans. Slot 0, a missing draft, or a database or JSON error leave
     * the editors unchanged; errors are only logged.
     */
    private void restoreDraft() {
        try {
            int index = attrBean.optionsPanel.selectedIndex;
            if (index == 0) {
                return;
            }
            Optional<String> savedContent =
                    dbHelper.getUserPreferenceService().getSignature(attrBean.headerText, index);
            if (!savedContent.isPresent()) {
                return;
            }
            DraftBean savedDoc = DraftBean.fromJson(
                    savedContent.get(),
                    DraftBean.class);
            AnsiParser parser = new AnsiParser();
            parser.parseAnsi(savedDoc.getContent());
            SpannableString restoredContent =
                    AnsiScreen.toSpannableLine(ansiColorSet, parser.plainText.toString(),
                            parser.lines, parser.fonts, -1);
            aliasEditor.setText(savedDoc.getAlias());
            contentEditor.setText(restoredContent);
        } catch (SQLException | JsonSyntaxException ex) {
            Logger.error(ex, "Failed to restore unsaved signature from database.");
        }
    }

    /**
     * Slot 0 is skipped, and so are drafts whose trimmed alias and content are both empty. An
     * emptied editor therefore never overwrites a stored draft.
     */
    private void saveDraft(final int index) {
        if (index == 0) {
            return;
        }
        String alias = aliasEditor.getText().toString().trim();
        String content = contentEditor.getText().toString().trim();
        if (!alias.isEmpty() || !content.isEmpty()) {
            // SpannableStringBuilder copies the text and spans, so the background task converts a
            // snapshot rather than the live Editable.
            new SaveDraftTask(index, alias, new SpannableStringBuilder(contentEditor.getText()), new AnsiColorConverter(ansiColorSet))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        if (!startPiTimer()) {
            finish();
        }
    }

    /**
     * Returns true when the back action was consumed. The checks run in order: open panels, a
     * pending save, a busy action, the floating menu, and finally press-again-to-exit.
     */
    private boolean startPiTimer() {
        if (optionsPanel.handleBack()) {
            return true;
        }
        if (textColorPanel.handleBack()) {
            return true;
        }
        // When tryAcquire grants the key, a toast is shown and the back is consumed. Otherwise the
        // client is reset and the activity may finish.
        if (attrBean.isModified) { // still waiting saved signature message.
            if (ToastThrottle.tryAcquire("EditSignatureActivity.handleBackPressed.saveSignature", 3000)) {
                Toast.makeText(getApplicationContext(),
                        "", Toast.LENGTH_SHORT).show();
                return true;
            }
            pttClient.reset();
            return false;
        }

        // When the key is not granted, a running upload is cancelled and initRealm clears
        // isHidden. Back is still consumed, so only the next press can leave.
        if (attrBean.isHidden) {
            if (ToastThrottle.tryAcquire("EditSignatureActivity.handleBackPressed.imageUploading", 3000)) {
                Toast.makeText(getApplicationContext(),
                        "", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (uploadTask != null) {
                uploadTask.cancel(true);
                uploadTask.cleanUp();
                initRealm();
            }
            return true;
        }

        if (floatMenuOpen) {
            hideFloatMenu();
            return true;
        }
        // The first press shows a toast. A press while the key is not granted clears the key and
        // returns false, so the next back after that starts over with a toast.
        if (ToastThrottle.tryAcquire("EditSignatureActivity.handleBackPressed", 3000)) {
            Toast.makeText(getApplicationContext(),
                    "", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            ToastThrottle.forget("EditSignatureActivity.handleBackPressed");
            return false;
        }
    }

    private void showSignatureName(ArticleOptionBean signatureOption) {
        signatureButtonName.setText(signatureOption.getName());
    }

    /**
     * Returns false and toasts while attrBean.isModified is set. Editing actions such as undo,
     * redo, colouring and attaching check it first.
     */
    final boolean checkSubscription() {
        if (attrBean.isModified) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.readyToSaveSignature",
                    "你已經在存檔了 看到上面轉啊轉的東西了嗎?");
            return false;
        }
        return true;
    }

    /**
     * The connection and upload-limit checks come first, then the spinner starts. When
     * requestStorageAccess returns true the method stops with the spinner still shown; pickImage
     * runs only when it returns false.
     */
    public final void loadPiCoins() {
        if (!checkSubscription()) {
            return;
        }

        if (!checkImgurLimit()) {
            return;
        }

        setLoading(true);
        if (requestStorageAccess())
        {
            return;
        }
        pickImage();
    }

    /**
     * Acts only while isHidden is set: it clears the flag, stops the spinner and shows a toast.
     * Otherwise nothing happens.
     */
    private void initRealm() {
        if (attrBean.isHidden) {
            attrBean.isHidden = false;
        } else {
            return;
        }
        setLoading(false);
        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
    }

    /**
     * addTextChangedListener adds another copy on each call, so this must run once per activity
     * instance.
     */
    private void attachTextWatcher() {
        contentEditor.addTextChangedListener(textWatcher);
    }

    /**
     * Builds the text of one screen page at the current cursorOffset and appends it to
     * signatureText. It returns false, and stops the spinner, only when nothing has been gathered
     * yet and the page is empty; an empty later page still returns true.
     */
    private boolean appendMatrix(int blankRows, String[][] symbolMatrix, AnsiFont[][] fontMatrix, boolean isMerge) {
        SpannableString matrixContent = TemplateParser.buildTemplate(ansiColorSet, symbolMatrix, fontMatrix,
                blankRows, attrBean.cursorOffset, isMerge).getTemplate();
        if (attrBean.signatureText.length() == 0 && matrixContent.toString().isEmpty()) {
            setLoading(false);
            return false;
        }
        attrBean.signatureText.append(matrixContent);
        return true;
    }

    /**
     * Shows or hides the blocker which prevents interactions with the editor.
     *
     * @param enabled whether the blocker is shown.
     */
    private void setBlockerVisible(boolean enabled) {
        attrBean.isDefault = enabled;
        blocker.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The refresh state is posted, and the Runnable reads attrBean.isEnabled when it runs. A quick
     * true-then-false therefore settles on false, while the blocker changes at once.
     */
    private void setLoading(boolean loading) {
        attrBean.isEnabled = loading;
        setBlockerVisible(loading);
        pullToRefreshContent.post(new Runnable() {
            @Override
            public void run() {
                pullToRefreshContent.setRefreshing(attrBean.isEnabled);
            }
        });
    }

    /**
     * Hides the keyboard for both editors and clears their focus, so no editor keeps the cursor
     * once a panel opens.
     */
    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aliasEditor.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(contentEditor.getWindowToken(), 0);
        aliasEditor.clearFocus();
        contentEditor.clearFocus();
    }

    private void hideFloatMenu() {
        floatMenuOpen = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatMenuHolder, "alpha", 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Making the menu gone at the end stops the hidden holder from catching touches
                // meant for the editor.
                floatMenuHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet floatAnim = new AnimatorSet();
        floatAnim.playTogether(Glider.glide(Skill.QuadEaseOut, 300, animator));
        floatAnim.setDuration(300).start();
    }

    @Override
    public final void refreshBoard() {
        // After retrying the connection, the handler is dispatched again so replies keep reaching
        // this screen.
        retryConnection();

        dispatchHandler(handler, Screen.editSignatureActivity);
    }

    @Override
    public final void refreshArticleList() {
        // The reconnecting bar is shown only if hidden, and its texts are refreshed from the
        // client on every call.
        if (!reconnectingActionBar.visible)
            reconnectingActionBar.show();
        reconnectingActionBar.setTexts(pttClient.getPrompt(),
                pttClient.getInput(), pttClient.getOutput());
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
        // Follows the saving flag, so messages are ignored between a state save and the next
        // onResume.
        return saving;
    }

    @Override
    final ActivityActions getActionCallbacks() {
        return editCallbacks;
    }

    @Override
    final ViewStateListener getPiModeCallbacks() {
        return pageCallbacks;
    }

    public final void initLayout() {
        updateBannerView(rootView, mainLayout, Screen.editSignatureActivity);
    }

    /**
     * Applies the selected colors to the specified text range.
     *
     * @param foreground The new foreground color.
     * @param background The new background color.
     * @param startIndex The selection start index.
     * @param endIndex   The selection end index.
     * @param moveCursor {@code true} to also show the colors on the font button.
     */
    private void applyColorRange(Category foreground, Category background,
                                 int startIndex, int endIndex, boolean moveCursor) {
        // A reversed range only shows a throttled toast. An empty range still retints the button
        // when moveCursor is set, but changes no spans.
        if (startIndex > endIndex) {
            ToastThrottle.showThrottledToast(getApplicationContext(), "EditSignatureActivity.invalidTextSelection",
                    "");
            return;
        }

        int foregroundColor = ansiColorSet.getColor(foreground);
        int backgroundColor = background.getCode() == 0
                ? Color.TRANSPARENT
                : ansiColorSet.getColor(background);

        if (moveCursor) {
            fontButtonImage.setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);
            fontButtonImage.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        // Ignore empty selection.
        Editable editableText = contentEditor.getEditableText();
        if (startIndex != endIndex) {
            // Remove foreground coloring on the selected range.
            ForegroundColorSpan[] fcSpans = editableText.getSpans(startIndex, endIndex, ForegroundColorSpan.class);
            // Spans overlapping the range are split. Example: a span 2..10 with selection 4..6
            // keeps new spans 2..4 and 6..10 with the old colour and flags, and the original is
            // removed.
            for (ForegroundColorSpan span : fcSpans) {
                int spanStartIndex = editableText.getSpanStart(span);
                int spanEndIndex = editableText.getSpanEnd(span);
                int spanFlags = editableText.getSpanFlags(span);
                // If the existing span extends before the selection,
                // create a new span covering the non-overlapping part.
                if (spanStartIndex < startIndex) {
                    editableText.setSpan(new ForegroundColorSpan(span.getForegroundColor()),
                            spanStartIndex, startIndex, spanFlags);
                }
                // if the existing span extends beyond the selection,
                // create a new span covering the non-overlapping part
                if (spanEndIndex > endIndex) {
                    editableText.setSpan(new ForegroundColorSpan(span.getForegroundColor()),
                            endIndex, spanEndIndex, spanFlags);
                }
                // Now remove the conflicting foreground color span
                editableText.removeSpan(span);
            }
            BackgroundColorSpan[] bcSpans = editableText.getSpans(startIndex, endIndex, BackgroundColorSpan.class);
            for (BackgroundColorSpan span : bcSpans) {
                int spanStartIndex = editableText.getSpanStart(span);
                int spanEndIndex = editableText.getSpanEnd(span);
                int spanFlags = editableText.getSpanFlags(span);
                // If the existing span extends before the selection,
                // create a new span covering the non-overlapping part.
                if (spanStartIndex < startIndex) {
                    editableText.setSpan(new BackgroundColorSpan(span.getBackgroundColor()),
                            spanStartIndex, startIndex, spanFlags);
                }
                // if the existing span extends beyond the selection,
                // create a new span covering the non-overlapping part
                if (spanEndIndex > endIndex) {
                    editableText.setSpan(new BackgroundColorSpan(span.getBackgroundColor()),
                            endIndex, spanEndIndex, spanFlags);
                }
                // Now remove the conflicting background color span
                editableText.removeSpan(span);
            }

            // A foreground code of 7 adds no span, leaving the editor's default text colour.
            // Background codes 9 and 0 add no span either.
            if (foreground.getCode() != 7) {
                editableText.setSpan(new ForegroundColorSpan(foregroundColor),
                        startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ((background.getCode() != 9) &&
                    (background.getCode() != 0)) {
                editableText.setSpan(new BackgroundColorSpan(backgroundColor),
                        startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Span edits do not fire the TextWatcher, so the recolouring is recorded in the undo
            // history here.
            undoHistory.record(editableText, 0f);
        }
    }

    /**
     * Resets the undo history to a single empty entry at index 0 and dims both buttons. It then
     * shows the slot's stored alias, clears the content and the page buffer, and starts loading
     * the slot at page offset 0. Slot 0 is cleared but not loaded.
     */
    private void saveSignatureAlias(int index) {
        if (!checkConnected()) {
            return;
        }
        undoHistory.textHistory.clear();
        undoHistory.scrollHistory.clear();
        undoHistory.textHistory.add("");
        undoHistory.scrollHistory.add(0f);
        // With one entry, currentIndex becomes 0, so there is nothing to undo or redo.
        undoHistory.currentIndex = undoHistory.textHistory.size() - 1;
        undoHistory.atLatest = true;
        undoHistory.lastEditTime = new Date().getTime();
        undoHistory.listener.onUndoStateChanged(false);
        undoHistory.listener.onRedoStateChanged(false);
        aliasEditor.setText(aliases.get(index));
        contentEditor.setText("");
        EditSignatureAttrBean attr = attrBean;
        attr.cursorOffset = 0;
        attr.signatureText = new SpannableStringBuilder();

        // Load the selected signature file.
        if (index != 0) {
            setLoading(true);
            pttClient.getMenuAction().setSignature(index, 0);
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed activity alive. Each
     * message is handled at most once because its pending flag is cleared before the switch.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<EditSignatureActivity> activityRef;

        public ActivityHandler(EditSignatureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message m) {
            if (activityRef == null) return;
            final EditSignatureActivity page = activityRef.get();
            // Messages are dropped when the activity is gone, finishing, destroyed or saving
            // state, and also when the message was already handled.
            if (page == null || page.isFinishing() || page.isDestroyed()) return;

            if (page.saving) {
                return;
            }
            MessageBean msg = (MessageBean) m.obj;
            if (!msg.isPending()) {
                return;
            }
            msg.setPending(false);
            switch (m.what) {
                // Converts the editor spans to an ANSI string and swaps ESCAPE for CTRL_U before
                // submitting.
                case 149:
                    // Set new signature content to server.
                    String finalContent = new AnsiColorConverter(page.ansiColorSet)
                            .toAnsiString(page.contentEditor.getText(), false)
                            .replace(TerminalSession.ESCAPE, TerminalSession.CTRL_U);
                    // Existing CRLFs are protected with a placeholder before lone LFs are widened.
                    // Example: "a\r\nb\nc" becomes "a\r\nb\r\nc" rather than "a\r\r\nb\r\nc".
                    finalContent = finalContent.replace("\r\n", "|rnlinebreak|");
                    finalContent = finalContent.replace("\n", "\r\n");
                    finalContent = finalContent.replace("|rnlinebreak|", "\r\n");
                    finalContent = ContentUtils.normalizeLineBreaks(finalContent);
                    page.pttClient.getMenuAction()
                            .submitSignature(finalContent);
                    break;
                case 150:
                    // The signature has been saved; store its alias.
                    page.setLoading(false);
                    // The saved alias goes into the selected slot. The option is named "3" when
                    // the alias is empty and "3. home" otherwise, and the list is then written to
                    // the database.
                    int savedIndex = page.attrBean.optionsPanel.selectedIndex;
                    String alias = page.aliasEditor.getText().toString().trim();
                    page.aliases.set(savedIndex, alias);
                    SignatureOptionsAdapter adapter = page.optionsPanel.adapter;
                    if (alias.isEmpty()) {
                        adapter.getOption(savedIndex).setName(savedIndex + "");
                    } else {
                        adapter.getOption(savedIndex).setName(savedIndex + ". " + alias);
                    }
                    adapter.notifyItemChanged(savedIndex);
                    page.showSignatureName(page.optionsPanel.adapter.getSelectedOption());
                    String aliasJson = JsonBase.toJson(page.aliases);
                    try {
                        page.dbHelper.getUserPreferenceService().setSignatureAlias(page.attrBean.headerText, aliasJson);
                    } catch (SQLException | UnsupportedEncodingException ex) {
                        Toast.makeText(page.getApplicationContext(),
                                "資料庫造反啦！別名存不進去！", Toast.LENGTH_SHORT).show();
                        Logger.error(ex, "Save signature alias failed.");
                    }
                    // The success toast is shown even when storing the alias failed.
                    ToastThrottle.showThrottledToast(page.getApplicationContext(), "EditSignatureActivity.signatureSaved",
                            "完成！快去試用簽名檔吧！");
                    break;
                case 100046:
                    String[][] symbolMatrix = msg.getMatrix();
                    AnsiFont[][] fontMatrix = msg.getFontMatrix();
                    // A page with trailing blank rows is taken as the last one. It is merged, and
                    // the gathered text is inserted at the start of the editor with the watcher
                    // suppressed.
                    int blankRows = TemplateParser.countTrailingSeparators(symbolMatrix);

                    if (blankRows > 0) {
                        if (page.appendMatrix(blankRows, symbolMatrix, fontMatrix, true)) {
                            page.attrBean.signatureText.append("\n");
                            page.suppressWatcher = true;
                            page.contentEditor.getEditableText().insert(0, page.attrBean.signatureText);
                            page.suppressWatcher = false;
                            page.setLoading(false);
                        }
                        break;
                    }
                    // Otherwise the page is buffered and cursorOffset is raised, so the next
                    // request asks for the following page. Example: offsets 1 and 2 are fetched
                    // until a page with blank rows ends the load.
                    if (page.appendMatrix(blankRows, symbolMatrix, fontMatrix, false)) {
                        page.attrBean.signatureText.append("\n");
                        ++page.attrBean.cursorOffset;
                        // Fetch next signature page.
                        int index = page.attrBean.optionsPanel.selectedIndex;
                        page.pttClient.getMenuAction()
                                .setSignature(index, page.attrBean.cursorOffset);
                    }
                    break;
                case 13100001:
                    // Each interrupted request stops the spinner and toasts under its own throttle
                    // key.
                    page.setLoading(false);
                    ToastThrottle.showThrottledToast(page.getApplicationContext(),
                            "EditSignatureActivity.interruptGoSignaturePage", R.string.request_interrupted);
                    break;
                case 13100002:
                    page.setLoading(false);
                    ToastThrottle.showThrottledToast(page.getApplicationContext(),
                            "EditSignatureActivity.interruptSaveSignature", R.string.request_interrupted);
                    break;
                case 13100003:
                    page.setLoading(false);
                    ToastThrottle.showThrottledToast(page.getApplicationContext(),
                            "EditSignatureActivity.interruptSubmitSignature", R.string.request_interrupted);
                    break;
                default:
                    break;
            }
            // Messages must be released manually.
            msg.release();
        }
    }

    /**
     * An inner class, so it reads dbHelper and attrBean.headerText from the activity when it runs
     * on the background thread.
     */
    final class SaveDraftTask extends AsyncTask<String, Void, Boolean> {
        private int draftIndex;
        private String alias;
        private CharSequence content;
        private AnsiColorConverter contentConverter;

        public SaveDraftTask(int draftIndex, String alias, CharSequence content,
                             AnsiColorConverter contentConverter) {
            this.draftIndex = draftIndex;
            this.alias = alias;
            this.content = content;
            this.contentConverter = contentConverter;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return saveDraft();
        }

        private Boolean saveDraft() {
            try {
                // The cast holds because saveDraft always passes a SpannableStringBuilder. The
                // true flag differs from the false used when submitting to the server.
                String rawContent = contentConverter.toAnsiString((Spannable) content, true);
                DraftBean unsavedContent = DraftBean.Builder.anUnsavedSignatureContentBean()
                        .withAlias(alias)
                        .withContent(rawContent)
                        .build();
                dbHelper.getUserPreferenceService().setSignature(
                        attrBean.headerText,
                        draftIndex,
                        unsavedContent);
            } catch (UnsupportedEncodingException | SQLException ex) {
                Logger.error(ex, "Failed to save unsaved signature to database.");
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            // onPostExecute runs on the main thread. When the activity is finishing or gone, the
            // failure toast is skipped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (!succeeded) {
                Toast.makeText(getApplicationContext(), "遺失自動儲存的簽名檔草稿", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
