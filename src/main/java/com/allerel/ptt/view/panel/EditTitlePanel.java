/*
 * Shows a dialog where the user edits an article title and reports the result to a TitleListener.
 * create inflates and binds the layout, and setArticle fills the field with the composed title and
 * shows the panel. The OK button cleans the typed text into the public newTitle field and passes
 * only the article's serial number, so the listener has to read newTitle from the panel.
 * setProcessing locks the inputs while the caller works, and dismiss releases that lock. saveState
 * and restoreState carry the lock, the typed text, the original title and the article across a
 * rebuild.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bundle.EditTitlePanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ContentUtils;
import com.allerel.ptt.model.handler.ToastThrottle;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog for editing an article title. The inherited busy flag is the one that setProcessing
 * sets. While it is true, handleBack keeps the panel open.
 */
public class EditTitlePanel extends AbstractDialogPanel {

    /**
     * Receives only the serial number of the edited article; the cleaned title is in the panel's
     * newTitle field when this is called.
     */
    public interface TitleListener {
        void onTitleSaved(int num);
    }

    @BindView(R.id.articleEditTitleCloseButton)
    TextView articleEditTitleCloseButton;
    @BindView(R.id.articleEditTitleOkButton)
    TextView articleEditTitleOkButton;
    @BindView(R.id.articleEditTitleProgressBar)
    ProgressBar articleEditTitleProgressBar;
    @BindView(R.id.articleEditTitleText)
    EditText articleEditTitleText;
    @BindView(R.id.articleEditTitleStatus)
    TextView articleEditTitleStatus;

    private TitleListener listener;
    /**
     * The full title as first shown, with prefix and category. The OK button compares the raw
     * field text with it to detect an unchanged title.
     */
    private String title = "";

    /**
     * Holds the result of the last accepted OK click after stripping, width truncation and
     * sanitizing, or the raw typed text after restoreState.
     */
    public String newTitle = "";
    public ArticleBean article = null;

    /**
     * Does nothing while an earlier binding is still attached and not dismissed. attached is set
     * last, after applyTheme has wired the buttons, so methods that check attached ignore the
     * panel until the whole setup has run.
     */
    public static void create(@NonNull Theme theme, @NonNull EditTitlePanel instance, @NonNull Context context, @NonNull ViewGroup parent,
            @NonNull TitleListener listener) {
        if (instance.attached && !instance.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.articles_edit_title_panel);

        ButterKnife.bind(instance, view);

        instance.view = view;
        instance.context = context;
        instance.listener = listener;
        instance.applyTheme(theme);
        instance.attached = true;
    }

    @Override
    final void applyTheme(@NonNull Theme theme) {
        super.applyTheme(theme);

        adjustResize();

        // Turns off the framework's own saving of this field, leaving saveState and restoreState
        // as the only path for its text.
        articleEditTitleText.setSaveEnabled(false);

        articleEditTitleCloseButton.setOnClickListener(v -> dismiss());

        articleEditTitleOkButton.setOnClickListener(v -> {
            // The comparison is exact and runs before stripping. With a title of "abc", typed text
            // "abc " counts as a change and is then stripped back to "abc".
            if (articleEditTitleText.getText().toString().equals(title)) {
                if (ToastThrottle.tryAcquire("EditTitlePanel.sameTitle")) {
                    Toast.makeText(context, "不想改標題請找隔壁那個按鈕", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Only space characters are stripped from both ends; tabs and other whitespace
                // stay.
                newTitle = StringUtils.strip(articleEditTitleText.getText().toString(), " ");
                newTitle = ContentUtils.truncateToWidth(context, newTitle, 62);
                newTitle = ContentUtils.sanitize(newTitle);
                hideKeyboard();
                // Relies on article having been set by setArticle or restoreState, because
                // clearArticle leaves it null.
                listener.onTitleSaved(article.getSerialNumber());
            }
        });
    }

    public final void setArticle(@NonNull Context context, @NonNull ArticleBean articleItem) {
        if (!attached) {
            Toast.makeText(context, "對不起... 標題編輯好像還在睡...", Toast.LENGTH_SHORT).show();
            return;
        }

        String prefix = "";
        // Only the header values "reply" and "forward" add a prefix; any other value adds none.
        // For example, a reply with category "Q" and title "x" becomes "Re: [Q] x".
        switch (articleItem.getArticleHeader().getValue()) {
            case "reply":
                prefix = "Re: ";
                break;
            case "forward":
                prefix = "Fw: ";
                break;
        }
        String title = articleItem.getTitle();
        String category = articleItem.getCategory();
        // An empty category adds nothing, so the title gets no empty brackets and no extra space.
        category = category.isEmpty() ? category : "[" + category + "]" + ' ';
        this.title = prefix + category + title;
        articleEditTitleText.setText(this.title);
        this.article = articleItem;
        show();
        // The focus and keyboard request use the context stored by create; the context argument is
        // used only for the not-attached toast.
        if (attached) {
            articleEditTitleText.requestFocus();
            ((InputMethodManager) (this.context.getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .showSoftInput(articleEditTitleText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Forgets the article and closes the panel; it does nothing while the panel is detached.
     */
    public final void clearArticle() {
        if (!attached) {
            return;
        }
        article = null;
        dismiss();
    }

    public final void hideKeyboard() {
        // Hides the keyboard tied to the field's window and drops the field's focus; both the OK
        // button and dismiss call this.
        InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(articleEditTitleText.getWindowToken(), 0);
        articleEditTitleText.clearFocus();
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public final boolean handleBack() {
        // Back is consumed whenever busy, even when the panel is not shown. It passes through only
        // when the panel is not busy and is either detached or hidden.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        } else if (busy) {
            if (ToastThrottle.tryAcquire("EditTitlePanel.isProcessing")) {
                Toast.makeText(context, "處理中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    public final void setProcessing(boolean processing) {
        if (!attached) {
            return;
        }
        // The busy flag is saved as isLocked, and while it is set handleBack will not dismiss.
        busy = processing;
        if (processing) {
            articleEditTitleProgressBar.setVisibility(View.VISIBLE);
            articleEditTitleStatus.setVisibility(View.VISIBLE);
        } else {
            articleEditTitleProgressBar.setVisibility(View.GONE);
            articleEditTitleStatus.setVisibility(View.GONE);
        }
        // The close button is disabled too, so while processing no control inside the panel can
        // close it.
        setInputEnabled(!processing);
    }

    private void setInputEnabled(boolean enabled) {
        articleEditTitleText.setEnabled(enabled);
        articleEditTitleCloseButton.setEnabled(enabled);
        articleEditTitleOkButton.setEnabled(enabled);
    }

    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }
        // The busy state is reset before hiding, because busy lives on the instance and would
        // otherwise carry over to the next show.
        setProcessing(false);
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Only an attached, shown panel writes the full state. Otherwise only isPinned is cleared, and
     * the other fields keep whatever they held before.
     */
    public final void saveState(@NonNull EditTitlePanelBean state) {
        if (attached && shown) {
            state.isPinned = shown;
            state.isLocked = busy;
            state.titleText = articleEditTitleText.getText().toString();
            state.subtitleText = title;
            state.sourceArticle = article;
        } else {
            state.isPinned = false;
        }
    }

    public final void restoreState(@NonNull Theme theme, @NonNull EditTitlePanelBean state,
            @NonNull Context context, @NonNull ViewGroup parent, @NonNull TitleListener listener
    ) {
        if (!state.isPinned) {
            return;
        }

        // create must run first: it sets attached, and setProcessing below does nothing while
        // attached is false.
        create(theme, this, context, parent, listener);

        shown = true;
        // The original title comes back, so the unchanged check still compares against it and not
        // against the restored typed text.
        title = state.subtitleText;
        newTitle = state.titleText;
        article = state.sourceArticle;

        articleEditTitleText.setText(state.titleText);

        show();

        setProcessing(state.isLocked);
    }

}
