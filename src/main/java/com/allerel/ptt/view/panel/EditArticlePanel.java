package com.allerel.ptt.view.panel;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bundle.EditArticlePanelBean;
import com.allerel.ptt.model.enums.Theme;

/**
 * Dialog holding the editor of one article item (header, push or content line). The item's list
 * position, the selection and the processing flag are kept in an {@link EditArticlePanelBean}:
 * fontColorIndex holds the position, fontSize and alignment the selection, isVisible whether the
 * panel was open and isLocked whether it was processing.
 */
public class EditArticlePanel extends AbstractDialogPanel {

    public interface EditArticleListener {
        void onUndo(int position);

        void onRedo(int position);

        void addAttachment(View view);

        void onFontApply(int selectionStart, int selectionEnd);

        void onFontLongPress(int selectionStart, int selectionEnd);

        void onSubmit(int position);

        void onProcessingChanged(boolean processing);
    }

    private EditText editor;
    private View undoButton;
    private View redoButton;
    private View attachmentButton;
    private TextView fontButton;
    private View submitButton;
    private View progress;
    private EditArticleListener listener;
    private int position = -1;
    private boolean processing = false;
    private boolean loading = false;

    /**
     * Builds the dialog once; while it stays attached and undismissed a later call keeps the old
     * view and listener.
     */
    public static void attach(Theme theme, EditArticlePanel panel, Context context, ViewGroup root,
                              AnsiColorSetBean colors, TextWatcher watcher, EditArticleListener listener) {
        if (panel.attached && !panel.dismissed) return;

        final View panelView = inflateLayout(context, root, R.layout.edit_article_panel);
        panel.view = panelView;
        panel.context = context;
        panel.listener = listener;
        panel.editor = panelView.findViewById(R.id.editArticlePanelEditor);
        panel.undoButton = panelView.findViewById(R.id.editArticlePanelUndo);
        panel.redoButton = panelView.findViewById(R.id.editArticlePanelRedo);
        panel.attachmentButton = panelView.findViewById(R.id.editArticlePanelAttachment);
        panel.fontButton = panelView.findViewById(R.id.editArticlePanelFont);
        panel.submitButton = panelView.findViewById(R.id.editArticlePanelSubmit);
        panel.progress = panelView.findViewById(R.id.editArticlePanelProgress);
        panel.editor.setTextColor(colors.getWhite());
        panel.editor.addTextChangedListener(watcher);
        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);

        undoButton.setOnClickListener(v -> listener.onUndo(position));
        redoButton.setOnClickListener(v -> listener.onRedo(position));
        attachmentButton.setOnClickListener(v -> listener.addAttachment(v));
        fontButton.setOnClickListener(v -> listener.onFontApply(getSelectionStart(), getSelectionEnd()));
        fontButton.setOnLongClickListener(v -> {
            listener.onFontLongPress(getSelectionStart(), getSelectionEnd());
            return true;
        });
        // The listener reads the editor before the dialog goes away.
        submitButton.setOnClickListener(v -> {
            listener.onSubmit(position);
            dismiss();
        });
    }

    /**
     * A selection that was saved for this same position is put back; otherwise the cursor goes to
     * the end of the text.
     */
    public final void loadContent(Context context, int position, CharSequence content,
                                  int foregroundColor, int backgroundColor, EditArticlePanelBean state) {
        if (!attached) return;
        this.context = context;
        this.position = position;
        loading = true;
        editor.setText(content);
        loading = false;
        setFontColors(foregroundColor, backgroundColor);
        int length = editor.length();
        if (state.fontColorIndex == position && state.fontSize <= state.alignment && state.alignment <= length) {
            editor.setSelection(state.fontSize, state.alignment);
        } else {
            editor.setSelection(length);
        }
        setProcessing(state.isLocked);
        show();
    }

    public static void resetSelection(EditArticlePanelBean state) {
        state.fontColorIndex = -1;
        state.fontSize = 0;
        state.alignment = 0;
    }

    public final void saveState(EditArticlePanelBean state) {
        state.isVisible = isOpen();
        state.isLocked = processing;
        state.fontColorIndex = position;
        state.fontSize = getSelectionStart();
        state.alignment = getSelectionEnd();
    }

    /**
     * Drops an open dialog (and its unsubmitted text). Returns whether one was open.
     */
    public final boolean handleDiscard() {
        if (!isOpen()) return false;
        dismiss();
        return true;
    }

    /**
     * Inserts at the cursor; false when no editor is open to take the text.
     */
    public final boolean insertText(CharSequence text) {
        if (!isOpen()) return false;
        editor.getText().insert(Math.max(editor.getSelectionEnd(), 0), text);
        return true;
    }

    /**
     * Shows the current colours on the font button; background 0 leaves it transparent.
     */
    public final void setFontColors(int foregroundColor, int backgroundColor) {
        if (!attached) return;
        fontButton.setTextColor(foregroundColor);
        fontButton.setBackgroundColor(backgroundColor);
    }

    public final void setProcessing(boolean processing) {
        this.processing = processing;
        if (attached) {
            progress.setVisibility(processing ? View.VISIBLE : View.GONE);
            editor.setEnabled(!processing);
            attachmentButton.setEnabled(!processing);
            submitButton.setEnabled(!processing);
        }
        if (listener != null) listener.onProcessingChanged(processing);
    }

    public final void setUndoEnabled(boolean enabled) {
        if (!attached) return;
        undoButton.setEnabled(enabled);
        undoButton.setAlpha(enabled ? 1f : 0.3f);
    }

    public final void setRedoEnabled(boolean enabled) {
        if (!attached) return;
        redoButton.setEnabled(enabled);
        redoButton.setAlpha(enabled ? 1f : 0.3f);
    }

    public final EditText getEditor() {
        return editor;
    }

    public final int getPosition() {
        return position;
    }

    public final int getSelectionStart() {
        return editor == null ? -1 : editor.getSelectionStart();
    }

    public final int getSelectionEnd() {
        return editor == null ? -1 : editor.getSelectionEnd();
    }

    public final boolean isOpen() {
        return isShown();
    }

    /**
     * False while loadContent puts the item's text in, so the text watcher skips that change.
     */
    public final boolean isEditing() {
        return isOpen() && !loading;
    }

    @Override
    public final boolean handleBack() {
        if (!attached || !shown) return false;

        super.dismiss();
        return true;
    }
}
