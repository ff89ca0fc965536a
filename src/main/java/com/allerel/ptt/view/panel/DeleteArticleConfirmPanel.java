/*
 * A confirmation dialog for deleting an article. open inflates and binds it, and showArticle
 * writes a fixed prompt plus the article text into desc and shows the panel. Each button notifies
 * the listener and then dismisses. The back key is never consumed by this panel.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.enums.Theme;

public class DeleteArticleConfirmPanel extends AbstractDialogPanel {

    private String article = "";

    @BindView(R.id.desc)
    TextView desc;

    @BindView(R.id.cancelButton)
    TextView cancelButton;

    @BindView(R.id.okButton)
    TextView okButton;

    public interface ArticleListener {
        void onOk();
        void onCancel();
    }

    private ArticleListener listener;

    /**
     * Inflates and binds the panel unless it is already attached and not dismissed.
     */
    public static void open(Theme theme, DeleteArticleConfirmPanel panel, Context context, ViewGroup parent, ArticleListener listener) {
        if (panel.attached && !panel.dismissed) {
            return;
        }
        View view = inflateLayout(context, parent, R.layout.delete_article_confirm_panel);
        ButterKnife.bind(panel, view);
        panel.view = view;
        panel.context = context;
        panel.listener = listener;
        panel.applyTheme(theme);
        panel.attached = true;
    }

    @Override
    void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Turns off view state saving for desc, so its text is not carried over by state
        // restoration and is set by showArticle.
        desc.setSaveEnabled(false);
        cancelButton.setOnClickListener(v -> {
            listener.onCancel();
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            listener.onOk();
            dismiss();
        });
    }

    @Override
    public boolean handleBack() {
        // Returns false in every state, so back presses pass to the caller even while the dialog
        // is shown.
        return false;
    }

    public void showArticle(Context context, String article) {
        // Before open the views are unbound, so this only shows a toast and returns.
        if (!attached) {
            Toast.makeText(context, "Bug 出現啦！！！", Toast.LENGTH_SHORT).show();
            return;
        }
        this.article = article;
        desc.setText("我要刪除這篇文章囉?\n" + article);
        show();
    }
}
