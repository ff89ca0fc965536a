/*
 * Provides a dialog panel where the user types comment text, sees how many segments it will take
 * and how much room is left, and sends it through a connected terminal session as one of three
 * push types. bindPanel must run first: it inflates and binds the views, stores the Listener and
 * sets attached, and many public methods do nothing until then. A send runs insertLineBreaks to
 * break the text at charLimit and splits it into lines. It then locks the controls through
 * setPushing and hands the lines, a type code and the session to the Listener. The busy flag and
 * pushMode written by setPushing decide what handleBack does, and saveState and restoreState carry
 * the draft, the button layout and that pair across a rebuild.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Splitter;
import com.allerel.ptt.PttClientHelper;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.PushCommentPanelBean;
import com.allerel.ptt.model.enums.FontStyle;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.CharWidthUtil;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import com.allerel.ptt.model.logging.Logger;

/**
 * The attached, shown, busy, interactive, view and context fields used below are not declared here
 * and come from AbstractDialogPanel.
 */
public class PushCommentPanel extends AbstractDialogPanel {
    /**
     * Mode read by handleBack and isUploadingImage: 1 is set while segments are being sent, 2 by
     * beginLengthCheck, 3 by insertText, -1 by reset and 0 initially. Its meaning depends on the
     * busy flag that setPushing stores next to it.
     */
    private int pushMode;
    /**
     * Receives every user action and state report; only bindPanel sets it, so the click handlers
     * and dismiss rely on bindPanel having run.
     */
    private Listener listener;
    /**
     * Display width allowed per pushed line, with double-width characters counting as 2. Zero
     * turns off both updateCharCount and insertLineBreaks, which also keeps the modulo in
     * updateCharCount from dividing by zero. It travels through the bean's extraFlags field.
     */
    public int charLimit = 0;

    @BindView(R.id.articleCommentStatus)         TextView articleCommentStatus;
    @BindView(R.id.manualButton)                 ImageView manualButton;
    @BindView(R.id.articleContentCommentEditor)  public EditText articleContentCommentEditor;
    @BindView(R.id.articleContentCommentUpVoteButton)        TextView articleContentCommentUpVoteButton;
    @BindView(R.id.articleContentCommentDownVoteButton)      TextView articleContentCommentDownVoteButton;
    @BindView(R.id.articleContentCommentButton)              TextView articleContentCommentButton;
    @BindView(R.id.articleContentCommentAddAttachmentButton) ImageButton articleContentCommentAddAttachmentButton;
    @BindView(R.id.articleContentCommentParagraphButton)     ImageButton articleContentCommentParagraphButton;
    @BindView(R.id.articleContentCommentShortenUrlButton)    ImageButton articleContentCommentShortenUrlButton;
    @BindView(R.id.articleContentCommentClearButton)         TextView articleContentCommentClearButton;
    /**
     * Holds the editor and its buttons; hideEditor hides it during a length check and after an
     * interrupted push.
     */
    @BindView(R.id.articleContentCommentEditorGroupHolder)   RelativeLayout articleContentCommentEditorGroupHolder;
    @BindView(R.id.articleCommentProgressBar)    ProgressBar articleCommentProgressBar;

    public PushCommentPanel() {
        this.pushMode = 0;
    }

    /**
     * Does nothing when the panel is attached and not dismissed, so calling it on an open panel
     * keeps the current views and listener. Otherwise a fresh layout is inflated and bound.
     * ButterKnife.bind has to precede applyTheme because applyTheme wires handlers onto the bound
     * views, and attached is set only after the views exist.
     */
    public static void bindPanel(Theme theme, PushCommentPanel panel, Context
            context, ViewGroup parent, Listener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.push_comment_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;

        panel.applyTheme(theme);
        panel.attached = true;
    }

    /**
     * Besides theming, wires every click, long-click and text-change handler. Short taps on the
     * three push buttons send at once, while long taps first refuse an empty editor with a
     * throttled toast and call onPushStarted before sending.
     */
    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        adjustResize();
        // Turns off the editor's own state saving, so the platform does not put back text on a
        // rebuild; saveState and restoreState carry the draft instead.
        articleContentCommentEditor.setSaveEnabled(false);

        manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onManualClick();
            }
        });

        articleContentCommentUpVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushUpVote(v);
            }
        });
        articleContentCommentDownVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushDownVote(v);
            }
        });
        articleContentCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushArrow(v);
            }
        });
        // A short tap on clear only tells the user to long-press; the long-press handler below is
        // what empties the editor.
        articleContentCommentClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastThrottle.showToast(v.getContext(), "長按確定清除推文內容");
            }
        });

        articleContentCommentUpVoteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only an empty string is refused here; a line of spaces passes, and
                // splitContentLines keeps whitespace-only lines because it drops only empty ones.
                if (articleContentCommentEditor.getText().toString().isEmpty()) {
                    ToastThrottle.showThrottledToast(context, "ArticleContentActivity.doPushComment", "打個空格也好嘛...");
                    return true;
                }
                listener.onPushStarted();
                pushUpVote(v);
                return true;
            }
        });
        articleContentCommentDownVoteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (articleContentCommentEditor.getText().toString().isEmpty()) {
                    ToastThrottle.showThrottledToast(context, "ArticleContentActivity.doPushComment", "要噓文 也要給個藉口吧!!!");
                    return true;
                }
                listener.onPushStarted();
                pushDownVote(v);
                return true;
            }
        });
        articleContentCommentButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (articleContentCommentEditor.getText().toString().isEmpty()) {
                    ToastThrottle.showThrottledToast(context, "ArticleContentActivity.doPushComment", "無字天書是不允許的... 看你有創意夠噱頭 重來一次吧");
                    return true;
                }
                listener.onPushStarted();
                pushArrow(v);
                return true;
            }
        });
        articleContentCommentClearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                articleContentCommentEditor.setText("");
                return true;
            }
        });
        articleContentCommentAddAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addAttachment(v);
            }
        });
        articleContentCommentShortenUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs after the listener call, so onEditorStateChanged reports the editor
                // as it is once onShortenUrl returns.
                listener.onShortenUrl();
                dismiss();
            }
        });
        articleContentCommentParagraphButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertLineBreaks();
            }
        });

        // Attached after all handlers; from here on each edit recomputes the segment count in the
        // status line.
        articleContentCommentEditor.addTextChangedListener(editorTextWatcher);
    }

    /**
     * Returns true when the back press was consumed. In mode 1 a press for which tryAcquire
     * succeeds only shows a warning, while one for which it fails hands the session to
     * onPushSession, hides the editor, unlocks and closes. A null session in modes 1 and 2 returns
     * false so the caller handles back itself.
     */
    @Override
    public final boolean handleBack() {
        // While idle, back only closes the panel. The busy flag is written by setPushing.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        } else if (busy) {
            // Mode 3 swallows the press and keeps the panel busy and open.
            if (pushMode == 3) {
                String throttleId = "ArticleContentActivity.handleBackPressed.imageUploading";
                if (ToastThrottle.tryAcquire(throttleId)) {
                    Toast.makeText(context, "選錯圖片了齁？ 來不及了啦", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (pushMode == 1) {
                TerminalSession session = PttClientHelper.getInstance().getConnectedClient(context);
                if (session == null) {
                    return false;
                }
                String throttleId = "ArticleContentActivity.handleBackPressed.interruptPushing";
                if (ToastThrottle.tryAcquire(throttleId)) {
                    Toast.makeText(context, "再次點擊返回鍵確定中斷推文", Toast.LENGTH_SHORT).show();
                    return true;
                }
                listener.onPushSession(session);
                hideEditor();
                setPushing(false, 1);
                dismiss();
                return true;
            } else if (pushMode == 2) {
                TerminalSession session = PttClientHelper.getInstance().getConnectedClient(context);
                if (session == null) {
                    return false;
                }
                listener.onPushSession(session);
            }
            // Reached for mode 2 and for any other mode while busy, such as 0 or -1; all of them
            // end unlocked in mode 2 and closed.
            setPushing(false, 2);
            dismiss();
            hideKeyboard();
            return true;
        }
        // Not busy and not both attached and shown: back is left to the caller.
        return false;
    }

    /**
     * The bean's fields are filled by position, not by their names: content takes the status text,
     * author the editor text, pushCount and maxLength the selection end, and isAnonymous, isEdited
     * and isSent the visibility of the up, down and arrow buttons. restoreState reads the same
     * fields back, so the two must change together. When the panel is not attached or not shown,
     * only pushEnabled is written, as false, which makes restoreState skip the bean.
     */
    public final void saveState(PushCommentPanelBean dialogState) {
        if (attached && shown) {
            dialogState.pushEnabled = shown;
            dialogState.pushOnly = busy;
            dialogState.pushType = pushMode;
            dialogState.content = articleCommentStatus.getText().toString();
            dialogState.author = articleContentCommentEditor.getText().toString();
            // Both selection fields take the end, so a restored selection is collapsed to a caret
            // there.
            dialogState.pushCount = articleContentCommentEditor.getSelectionEnd();
            dialogState.maxLength = articleContentCommentEditor.getSelectionEnd();
            dialogState.isAnonymous = articleContentCommentUpVoteButton.getVisibility() == View.VISIBLE;
            dialogState.isEdited = articleContentCommentDownVoteButton.getVisibility() == View.VISIBLE;
            dialogState.isSent = articleContentCommentButton.getVisibility() == View.VISIBLE;
            dialogState.extraFlags = charLimit;
        } else {
            dialogState.pushEnabled = false;
        }
    }

    /**
     * Rebuilds the panel from a bean written by saveState; nothing happens when pushEnabled is
     * false.
     */
    public final void restoreState(
            Theme theme, PushCommentPanelBean dialogState, Context context,
            ViewGroup parent, Listener listener) {
        if (!dialogState.pushEnabled) {
            return;
        }

        // bindPanel must run before the calls below, since setPushing returns early unless
        // attached.
        bindPanel(theme, this, context, parent, listener);

        interactive = true;
        articleCommentStatus.setText(dialogState.content);
        // Goes through restoreEditorText so the text watcher does not replace the restored status
        // line with a fresh count.
        restoreEditorText(
                dialogState.author,
                dialogState.pushCount,
                dialogState.maxLength);

        articleContentCommentUpVoteButton.setVisibility(dialogState.isAnonymous ? View.VISIBLE : View.GONE);
        articleContentCommentDownVoteButton.setVisibility(dialogState.isEdited ? View.VISIBLE : View.GONE);
        articleContentCommentButton.setVisibility(dialogState.isSent ? View.VISIBLE : View.GONE);

        charLimit = dialogState.extraFlags;
        // Restores busy and pushMode, which relocks the controls and shows the progress bar if a
        // push or check was in progress when saved.
        setPushing(dialogState.pushOnly, dialogState.pushType);

        show();
    }

    /**
     * Puts the panel into mode 2: the status shows the length fetch, controls are locked, and the
     * given text and selection are loaded with the editor group hidden. Loading through
     * restoreEditorText keeps the watcher from overwriting that status with a count. There is no
     * attached check here, but setPushing and hideEditor do nothing before binding.
     */
    public final void beginLengthCheck(String content, int start, int end) {
        articleCommentStatus.setText("取得推文長度...");
        setPushing(true, 2);
        restoreEditorText(content, start, end);
        hideEditor();
        show();
    }

    /**
     * Detaches the watcher around setText so loading a saved draft leaves the status line
     * untouched; setSelection throws IndexOutOfBoundsException if start or end lie beyond the new
     * text.
     */
    private void restoreEditorText(String content, int start, int end) {
        articleContentCommentEditor.removeTextChangedListener(editorTextWatcher);
        articleContentCommentEditor.setText(content);
        articleContentCommentEditor.setSelection(
                start,
                end
        );
        articleContentCommentEditor.addTextChangedListener(editorTextWatcher);
    }

    /**
     * Sends the editor text as type "1", the code setButtonVisibility uses for this button. A
     * missing session, a busy listener or blocked content each just returns, leaving the panel
     * unlocked and the status unchanged.
     */
    public final void pushUpVote(View view) {
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(context);
        if (session == null) {
            return;
        }

        if (listener.isBusy()) {
            return;
        }

        final String content = articleContentCommentEditor.getText().toString();
        if (ContentUtils.hasBlockedContent(view.getContext(), content)) {
            return;
        }

        // splitContentLines first rewrites the editor with line breaks at charLimit, so the editor
        // already shows the final segmentation; an editor holding only newlines yields an empty
        // list.
        final List<String> contentList = splitContentLines();
        if (contentList.isEmpty()) {
            String throttleId = "ArticleContentActivity.doPushComment";
            if (ToastThrottle.tryAcquire(throttleId)) {
                Toast.makeText(context, "尚未輸入推文內容", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Busy state is set before handing off to the listener. The controls are already locked,
        // and a back press then takes the mode 1 branch in handleBack.
        showSendingStatus(contentList.size());
        setPushing(true, 1);
        this.hideKeyboard();
        listener.onPushRequested(contentList, "1", session);
    }

    /**
     * Same steps as pushUpVote, with type "2" and its own empty-content toast.
     */
    public final void pushDownVote(View view) {
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(context);
        if (session == null) {
            return;
        }

        if (listener.isBusy()) {
            return;
        }

        final String content = articleContentCommentEditor.getText().toString();
        if (ContentUtils.hasBlockedContent(view.getContext(), content)) {
            return;
        }

        final List<String> contentList = splitContentLines();
        if (contentList.isEmpty()) {
            String throttleId = "ArticleContentActivity.doPushComment";
            if (ToastThrottle.tryAcquire(throttleId)) {
                Toast.makeText(context, "尚未輸入噓文內容", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showSendingStatus(contentList.size());
        setPushing(true, 1);
        this.hideKeyboard();
        listener.onPushRequested(contentList, "2", session);
    }

    /**
     * Same steps again with type "3"; this is also the button shown when setButtonVisibility gets
     * no types.
     */
    public final void pushArrow(View view) {
        TerminalSession session = PttClientHelper.getInstance().getConnectedClient(context);
        if (session == null) {
            return;
        }

        if (listener.isBusy()) {
            return;
        }

        final String content = articleContentCommentEditor.getText().toString();
        if (ContentUtils.hasBlockedContent(view.getContext(), content)) {
            return;
        }

        final List<String> contentList = splitContentLines();
        if (contentList.isEmpty()) {
            String throttleId = "ArticleContentActivity.doPushComment";
            if (ToastThrottle.tryAcquire(throttleId)) {
                Toast.makeText(context, "尚未輸入箭頭內容", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showSendingStatus(contentList.size());
        setPushing(true, 1);
        this.hideKeyboard();
        listener.onPushRequested(contentList, "3", session);
    }

    /**
     * Same text as showSendingSegments but without its attached check; the count is the number of
     * lines about to go to the listener.
     */
    private void showSendingStatus(int count) {
        articleCommentStatus.setText("開始發送推文... 還有 " + count + " 段");
    }

    /**
     * Simulates how the text will be cut into segments of charLimit display cells and writes the
     * segment count and the cells left in the last one to the status line. sum is the width used
     * in the current segment and sendCount the number of segment ends seen; the shown count is
     * sendCount + 1 unless the text is empty. Example with charLimit 4 and "abcde": at e sum is 5
     * and counter 1, so sendCount becomes 1 and sum 1, giving 2 segments with 4 - 1 = 3 left.
     */
    public final void updateCharCount(String content) {
        if(charLimit == 0){
            return;
        }

        // Collapses newline runs and drops a leading newline, the same normalisation
        // insertLineBreaks applies, so blank lines never count as segments.
        content = content.replaceAll("\n{2,}", "\n");
        if(content.indexOf("\n") == 0){
            content = content.substring(1);
        }

        int sum = 0;
        FontStyle style;
        int sendCount = 0;
        int length = content.length();

        for (int i = 0; i < length; i++) {
            char ch = content.charAt(i);
            style = CharWidthUtil.widthOf(ch);

            if(style.equals(FontStyle.doubleSize) || style.equals(FontStyle.withSpace)){
                sum += 2;
            } else if(ch == '\n'){
                sendCount++;
                sum = 0;
            } else {
                sum += 1;
            }

            // A zero sum can only follow a newline; mapping it to -1 keeps all the wrap checks
            // below from firing.
            int counter = (sum == 0) ? -1 : (sum % charLimit);

            // Checks start at the third character, which also keeps charAt(i - 1) in range. A
            // preceding newline skips the wrap because the newline already counted the break: in
            // "ab\nc" with limit 4, c gives sum 1 and counter 1 but adds no segment.
            if(i > 1){
                // 字碼總數除推文每一行限制長度之後，餘下2格，但此次字元為中文或ansi字元，推文時會換下一行
                if(counter == 2 && (style.equals(FontStyle.doubleSize) || style.equals(FontStyle.withSpace))){
                    char ch2 = content.charAt(i - 1);
                    if (ch2 != '\n') {
                        sendCount++;
                        sum = 2;
                    }
                }
                // 字碼總數除推文每一行限制長度之後，餘下1格，但此次字元為中文或ansi字元，推文時會換下一行
                if(counter == 1 && (style.equals(FontStyle.doubleSize) || style.equals(FontStyle.withSpace))){
                    char ch2 = content.charAt(i - 1);
                    if (ch2 != '\n') {
                        sendCount++;
                        sum = 2;
                    }
                } else if(counter == 1 && style.equals(FontStyle.normal)){
                    char ch2 = content.charAt(i - 1);
                    if (ch2 != '\n') {
                        sendCount++;
                        sum = 1;
                    }
                }
            }
        }
        // endLine separates the two ways remain can be 0: a trailing newline has opened an empty
        // segment, shown with the full limit free, while an exactly filled segment shows 0 free.
        // With limit 4, "ab\n" shows 2 segments and 4 left, "abcd" 1 segment and 0 left.
        boolean endLine = length != 0 && content.charAt(length - 1) == '\n';

        int remain = sum % charLimit;
        // Only text that is empty after the newline normalisation reaches this branch.
        if (sendCount == 0 && sum == 0) {
            articleCommentStatus.setText("共 0 段推文, 剩餘 " + charLimit + " 字");
        } else if (remain == 0) {
            if (endLine) {
                articleCommentStatus.setText("共 " + (sendCount + 1) + " 段推文, 剩餘 " + charLimit + " 字");
            } else {
                articleCommentStatus.setText("共 " + (sendCount + 1) + " 段推文, 剩餘 0 字");
            }
        } else {
            remain = charLimit - remain;
            articleCommentStatus.setText("共 " + (sendCount + 1) + " 段推文, 剩餘 " + remain + " 字");
        }
    }

    /**
     * Rewrites the editor so each line fits charLimit: newline runs are collapsed, a leading
     * newline dropped, and a newline inserted after each position from
     * ContentUtils.findBreakPositions, while the cursor is carried along to the same character.
     * The rewrite holds the panel's monitor, and setText fires the watcher, so the status line is
     * recounted from the new text.
     */
    public final void insertLineBreaks() {
        synchronized (this) {
            if (charLimit == 0) {
                return;
            }

            String orig = articleContentCommentEditor.getText().toString();
            int len = articleContentCommentEditor.getSelectionEnd();

            // offset counts how many characters the collapse will remove before the cursor,
            // treating each match as shrinking to one character like the replaceAll below. A match
            // ending at or before the cursor loses end - start - 1; one containing the cursor
            // loses only its part before the cursor. For a match from 1 to 4 with the cursor at 5,
            // offset is 2 and the cursor moves to 3.
            Matcher matcher = TextPatterns.blankLineMatcher(orig);
            int offset = 0;
            while (matcher.find()) {
                int count = 0;
                final int start = matcher.start();
                final int end = matcher.end();
                if (len >= end) {
                    count = end - start - 1;
                } else if (len > start && end > len) {
                    count = len - start - 1;
                }
                if (count > 0) {
                    offset += count;
                }
            }

            int pos1 = len - offset;
            orig = orig.replaceAll("\n{2,}", "\n");
            // Dropping the leading newline shifts every later index down by one, so the cursor
            // follows unless it is already at 0.
            if(orig.indexOf("\n") == 0){
                if(pos1 != 0){
                    pos1 -= 1;
                }
                orig = orig.substring(1);
            }

            List<Integer> indexes = ContentUtils.findBreakPositions(orig, charLimit);
            StringBuilder inContentBuilder = new StringBuilder(orig);

            int offsetAfterInsert = 0;
            // collapsedPos stays fixed so each break is compared with the cursor before any
            // insertion, while pos1 gains one for each break at or before it.
            final int collapsedPos = pos1;
            for (int value : indexes) {
                if (value <= collapsedPos) {
                    pos1++;
                }
                // Each break goes just after index value of the collapsed text, shifted by the
                // newlines already inserted; this relies on the positions coming in ascending
                // order.
                inContentBuilder.insert(value + offsetAfterInsert + 1, "\n");
                offsetAfterInsert += 1;
            }
            articleContentCommentEditor.setText(inContentBuilder.toString());
            // A cursor beyond the new text makes setSelection throw; the rewritten text is kept,
            // and the failure is shown with a throttled toast and logged.
            try {
                articleContentCommentEditor.setSelection(pos1);
            } catch (IndexOutOfBoundsException e) {
                String throttleId = "ArticleContentActivity.articleContentCommentEditor.setSelection.exception";
                if (ToastThrottle.tryAcquire(throttleId)) {
                    Toast.makeText(context, "你的游標有點活潑喔", Toast.LENGTH_SHORT).show();
                }
                Logger.logException(e, "Set comment editor selection failed");
            }
        }
    }

    /**
     * Inserts text at the caret on a line of its own and ends upload mode; setPushing(false, 3)
     * runs before the empty check, so even an empty string unlocks the controls. A newline is
     * prefixed when the content is not blank and the caret is at 0 or follows a non-newline
     * character. Example: content "abc", caret 3, text "url" gives "abc\nurl" with the caret at 7.
     */
    public final void insertText(String text) {
        if (!attached) {
            return;
        }

        setPushing(false, 3);

        if (text.isEmpty()) {
            return;
        }

        String content = articleContentCommentEditor.getText().toString();
        // The insertion point is the selection end; a selected range is kept, not replaced.
        int selStart = articleContentCommentEditor.getSelectionEnd();

        if (selStart == 0 || content.trim().isEmpty()) {
            if (!content.trim().isEmpty()) {
                text = "\n" + text;
            }
        } else if (!content.substring(selStart - 1, selStart).equals("\n")) {
            text = "\n" + text;
        }

        int appendLength = text.length();
        StringBuilder strBuilder = new StringBuilder(content);
        strBuilder.insert(selStart, text);

        articleContentCommentEditor.setText(strBuilder.toString());
        articleContentCommentEditor.setSelection(selStart + appendLength);

    }

    /**
     * Apart from the constructor, the only writer of busy and pushMode here. While pushOnly is
     * true the progress bar shows and the controls set by setControlsEnabled are disabled, so no
     * second push can start from the panel. Before binding it does nothing, and the mode is not
     * recorded either.
     */
    public final void setPushing(boolean pushOnly, int pushType) {
        if (!attached) {
            return;
        }

        busy = pushOnly;
        pushMode = pushType;

        if (pushOnly) {
            articleCommentProgressBar.setVisibility(View.VISIBLE);
        } else {
            articleCommentProgressBar.setVisibility(View.GONE);
        }
        setControlsEnabled(!pushOnly);
    }

    /**
     * manualButton is not in this list and stays usable while busy.
     */
    private void setControlsEnabled(boolean enabled) {
        articleContentCommentUpVoteButton.setEnabled(enabled);
        articleContentCommentDownVoteButton.setEnabled(enabled);
        articleContentCommentButton.setEnabled(enabled);
        articleContentCommentClearButton.setEnabled(enabled);
        articleContentCommentAddAttachmentButton.setEnabled(enabled);
        articleContentCommentParagraphButton.setEnabled(enabled);
        articleContentCommentShortenUrlButton.setEnabled(enabled);
        articleContentCommentEditor.setEnabled(enabled);
    }

    /**
     * Codes 1, 2 and 3 show the up-vote, down-vote and arrow buttons, the same codes the push
     * methods send as strings. Null or an empty list shows only the arrow button; otherwise the
     * arrow appears only if 3 is listed, other codes are ignored, and a list of only unknown codes
     * leaves no push button visible.
     */
    public final void setButtonVisibility(List<Integer> pushTypes) {
        if (!attached) {
            return;
        }

        articleContentCommentUpVoteButton.setVisibility(View.GONE);
        articleContentCommentDownVoteButton.setVisibility(View.GONE);

        if (pushTypes == null || pushTypes.isEmpty()) {
            articleContentCommentButton.setVisibility(View.VISIBLE);
        } else {
            articleContentCommentButton.setVisibility(View.GONE);
            for (int type : pushTypes) {
                switch (type) {
                    case 1:
                        articleContentCommentUpVoteButton.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        articleContentCommentDownVoteButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        articleContentCommentButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * setText fires the watcher, so the status line is recounted before the listener gets the new
     * text and selection.
     */
    public final void setContent(String content) {
        if (!attached) {
            return;
        }

        articleContentCommentEditor.setText(content);
        listener.onEditorStateChanged(articleContentCommentEditor.getText().toString(),
                articleContentCommentEditor.getSelectionStart(),
                articleContentCommentEditor.getSelectionEnd());
    }

    /**
     * Segments are the editor's lines after insertLineBreaks, with carriage returns removed; empty
     * lines are dropped but lines of spaces are kept. With charLimit 0 no breaks are added and the
     * text splits only at the user's own newlines.
     */
    private List<String> splitContentLines() {
        insertLineBreaks();

        final String pushContent
                = articleContentCommentEditor.getText().toString().replace("\r", "");
        return new ArrayList<>(
                Splitter.on("\n").omitEmptyStrings().splitToList(pushContent));
    }

    public final void showFetchingLength() {
        if (!attached) {
            return;
        }
        articleCommentStatus.setText("取得推文長度...");
    }

    public final void showQuickPushWait(int delay) {
        if (!attached) {
            return;
        }

        articleCommentStatus.setText("快速連推等待時間 " + delay + " 秒");
    }

    public final void showSendingSegments(int count) {
        if (!attached) {
            return;
        }
        articleCommentStatus.setText("開始發送推文... 還有 " + count + " 段");
    }

    /**
     * Ends any push or check with mode -1, hides the editor and clears the text before dismissing,
     * so dismiss reports an empty draft to onEditorStateChanged. Clearing also fires the watcher,
     * which rewrites the status line when charLimit is not zero.
     */
    public final void reset() {
        if (!attached) {
            return;
        }

        setPushing(false, -1);
        hideEditor();
        articleContentCommentEditor.setText("");
        dismiss();
    }

    public final void cancelPending() {
        if (!attached) {
            return;
        }

        // Cleared before dismiss, so handleBack no longer treats the panel as open.
        shown = false;
        dismiss();
    }

    public final void showEditor() {
        if (!attached) {
            return;
        }

        articleContentCommentEditorGroupHolder.setVisibility(View.VISIBLE);
    }

    public final void hideEditor() {
        if (!attached) {
            return;
        }

        articleContentCommentEditorGroupHolder.setVisibility(View.GONE);
    }

    /**
     * Focus is requested first because the input method serves the focused view; SHOW_IMPLICIT
     * asks for the keyboard without marking it as an explicit user request.
     */
    public final void focusEditor() {
        if (!attached) {
            return;
        }

        articleContentCommentEditor.requestFocus();
        InputMethodManager imeMgr = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imeMgr.showSoftInput(articleContentCommentEditor, InputMethodManager.SHOW_IMPLICIT);
    }

    public final void hideKeyboard() {
        if (!attached) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(articleContentCommentEditor.getWindowToken(), 0);
        articleContentCommentEditor.clearFocus();
    }

    /**
     * True only while the panel is shown, busy and in mode 3; insertText ends that state with
     * setPushing(false, 3).
     */
    public final boolean isUploadingImage() {
        return super.isShown() && busy && pushMode == 3;
    }

    /**
     * Each close through this method, including reset, cancelPending, the back paths and the
     * shorten button, hands the current text and selection to onEditorStateChanged before the base
     * class closes the panel.
     */
    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }

        listener.onEditorStateChanged(articleContentCommentEditor.getText().toString(),
                articleContentCommentEditor.getSelectionStart(),
                articleContentCommentEditor.getSelectionEnd());
        super.dismiss();
    }

    /**
     * Only afterTextChanged acts: every edit, including programmatic setText, recounts segments,
     * except while restoreEditorText has the watcher detached.
     */
    TextWatcher editorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCharCount(s.toString());
        }
    };

    /**
     * isBusy is checked before each push, and onPushRequested receives the segment list with type
     * "1", "2" or "3".
     */
    public interface Listener {
        void onManualClick();
        /**
         * Called from handleBack in modes 1 and 2 with the connected session.
         */
        void onPushSession(TerminalSession session);
        void onEditorStateChanged(String content, int selStart, int selEnd);
        void onPushRequested(List<String> contentList, String pushType, TerminalSession session);
        void addAttachment(View v);
        void onShortenUrl();
        /**
         * Called only from the long-press handlers, before the push method runs, even though that
         * push may still stop at one of its guards.
         */
        void onPushStarted();
        boolean isBusy();
    }
}
