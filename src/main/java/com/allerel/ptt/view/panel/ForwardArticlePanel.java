/*
 * Shows a confirmation with a header line and an annotation text built from a ForwardBean, then
 * hands that bean to a ForwardListener on OK. showForward formats the texts and stores the bean;
 * the OK button locks the panel and calls the listener, and the caller ends the lock through
 * setProcessing(false), clearForward or dismiss. saveState and restoreState carry the visible
 * texts, the bean and the lock across a rebuild.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ForwardBean;
import com.allerel.ptt.model.bundle.ForwardArticlePanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

/**
 * Confirmation dialog for forwarding an article or a mail. busy is set while a forward is in
 * flight.
 */
public class ForwardArticlePanel extends AbstractDialogPanel {

    public interface ForwardListener {
        void onForward(@NonNull ForwardBean bean);
    }

    @BindView(R.id.forwardArticleCancelButton)
    TextView forwardArticleCancelButton;
    @BindView(R.id.forwardArticleOkButton)
    TextView forwardArticleOkButton;
    @BindView(R.id.forwardArticleProgressBar)
    ProgressBar forwardArticleProgressBar;
    @BindView(R.id.forwardArticleText)
    TextView forwardArticleText;
    @BindView(R.id.forwardArticleTextHeader)
    TextView forwardArticleTextHeader;
    @BindView(R.id.forwardArticleStatus)
    TextView forwardArticleStatus;

    private ForwardListener listener;

    /**
     * The bean handed to onForward on OK. showForward and restoreState set it, and clearForward
     * sets it to null.
     */
    public ForwardBean forward = null;

    /**
     * Skips setup while still attached and not dismissed. setProcessing touches the bound views
     * without checking attached, so it must not run before this has bound them.
     */
    public static void create(@NonNull Theme theme, @NonNull ForwardArticlePanel instance,
            @NonNull Context context, @NonNull ViewGroup parent,
            @NonNull ForwardListener listener
    ) {
        if (instance.attached && !instance.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.forward_article_panel);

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

        forwardArticleCancelButton.setOnClickListener(v -> dismiss());

        forwardArticleOkButton.setOnClickListener(v -> {
            // Processing is set before the call, so a listener that finishes at once and clears it
            // is not overridden afterwards. The panel stays open and locked until the caller
            // releases it.
            setProcessing(true);
            listener.onForward(forward);
        });
    }

    @Override
    public final boolean handleBack() {
        // Back is swallowed whenever busy, with a throttled toast, so a forward in progress cannot
        // be closed this way.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        } else if (busy) {
            if (ToastThrottle.tryAcquire("ForwardArticlePanel.isProcessing")) {
                Toast.makeText(context, "處理中 請稍候", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return false;
        }
    }

    public final void saveState(@NonNull ForwardArticlePanelBean state) {
        // quoteOriginal holds whether the panel was shown, includeSignature holds busy, recipient
        // holds the header text and subject holds the annotation text.
        if (attached && shown) {
            state.quoteOriginal = shown;
            state.includeSignature = busy;
            state.recipient = forwardArticleTextHeader.getText().toString();
            state.subject = forwardArticleText.getText().toString();
            state.forwardBean = forward;
        } else {
            // When the panel is not shown, only quoteOriginal is reset. The other fields keep
            // older values, which restoreState then ignores.
            state.quoteOriginal = false;
        }
    }

    public final void restoreState(@NonNull Theme theme, @NonNull ForwardArticlePanelBean state,
            @NonNull Context context, @NonNull ViewGroup parent,
            @NonNull ForwardListener listener
    ) {
        if (!state.quoteOriginal) {
            return;
        }

        // create must come first, because it binds the views used by the setText calls and
        // setProcessing below.
        create(theme, this, context, parent, listener);

        shown = true;
        forward = state.forwardBean;

        // The saved texts are put back as they were, without formatting them again from the bean.
        forwardArticleTextHeader.setText(state.recipient);
        forwardArticleText.setText(state.subject);

        show();

        setProcessing(state.includeSignature);
    }

    /**
     * Drops the bean and closes the panel; dismiss also clears busy.
     */
    public final void clearForward() {
        if (!attached) {
            return;
        }
        forward = null;
        dismiss();
    }

    public final void showForward(@NonNull Context context, @NonNull String mail,
            @NonNull ForwardBean fwd
    ) {
        if (!attached) {
            Toast.makeText(context, "這次好像有點花時間... 再稍等一下", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        String title;
        String origin;

        Resources res;

        // Code 0 fills the article strings, with the origin written as author@board, for example
        // "a@B". Code 1 fills the mail strings, with the origin written as author#serial. Any
        // other code sets no text, so the earlier texts stay, while the bean is still stored and
        // the panel shown.
        switch (fwd.getForwardType().getCode()) {
            case 0:
                title = fwd.getTitle();
                origin = fwd.getAuthor() + "@" + fwd.getFromBoard();
                res = this.context.getResources();
                forwardArticleTextHeader.setText(res.getString(R.string.forward_article_header, mail));
                forwardArticleText.setText(res.getString(R.string.forward_article_annotation, title,
                        origin
                ));
                break;
            case 1:
                title = fwd.getTitle();
                origin = fwd.getAuthor() + "#" + fwd.getSerial();
                res = this.context.getResources();
                forwardArticleTextHeader.setText(res.getString(R.string.forward_mail_header, mail));
                forwardArticleText.setText(res.getString(R.string.forward_mail_annotation, title,
                        origin
                ));
                break;
        }

        forward = fwd;
        show();
    }

    /**
     * Besides the progress views, this enables or disables both buttons; handleBack blocks back
     * separately while busy.
     */
    public final void setProcessing(boolean processing) {
        busy = processing;
        if (processing) {
            forwardArticleProgressBar.setVisibility(View.VISIBLE);
            forwardArticleStatus.setVisibility(View.VISIBLE);
        } else {
            forwardArticleProgressBar.setVisibility(View.GONE);
            forwardArticleStatus.setVisibility(View.GONE);
        }
        setButtonsEnabled(!processing);
    }

    private void setButtonsEnabled(boolean enabled) {
        forwardArticleCancelButton.setEnabled(enabled);
        forwardArticleOkButton.setEnabled(enabled);
    }

    @Override
    public final void dismiss() {
        if (!attached) {
            return;
        }
        // The busy state is reset before hiding so busy does not carry over to the next show.
        setProcessing(false);
        super.dismiss();
    }

}
