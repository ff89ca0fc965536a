/*
 * Runs the options dialog for one article. inflate builds the layout and theme, including a click
 * listener that turns each tapped menu entry into one call on the host's ArticleOptionsCallback.
 * show or restoreState load the article and filter settings into the adapter's menu before the
 * dialog appears. Actions that wait on the host set the busy flag, which also gates back presses
 * and stays set until setProcessing(false) or dismiss runs; other actions dismiss at once.
 * saveState and restoreState carry the shown flag, the busy flag, the keyword, three include flags
 * and the article through an ArticlesOptionsPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.ArticleMenuAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bundle.ArticlesOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

/**
 * Dialog panel listing actions for one article. While an action is processing (the busy flag
 * is true), option clicks are ignored and the cancel button is disabled.
 */
public class ArticlesOptionsPanel extends AbstractDialogPanel {

    @BindView(R.id.articleItemOptionsRecycler) RecyclerView articleItemOptionsRecycler;
    @BindView(R.id.articleItemOptionsProgressBar) ProgressBar articleItemOptionsProgressBar;
    @BindView(R.id.articleItemOptionsStatus) TextView articleItemOptionsStatus;
    @BindView(R.id.articleItemOptionsCancelButton) TextView articleItemOptionsCancelButton;

    private ArticleMenuAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArticleOptionsCallback listener;

    private String keyword = "";
    private boolean includeReplies = false;
    private boolean includeNotes = false;
    private boolean includeMarked = false;
    public ArticleBean article = null;

    /**
     * Inflates again whenever the panel is unattached or was dismissed, so each reopen after a
     * dismiss gets a freshly bound layout; a panel that is attached and not dismissed is left as
     * it is. applyTheme runs after binding because it configures the bound recycler and cancel
     * button.
     */
    public static void inflate(Theme theme, ArticlesOptionsPanel instance, Context context, ViewGroup dialogLayout, ArticleOptionsCallback listener) {
        if (instance.attached && !instance.dismissed) return;
        View inflated = inflateLayout(context, dialogLayout, R.layout.articles_options_panel);
        ButterKnife.bind(instance, inflated);
        instance.view = inflated;
        instance.context = context;
        instance.listener = listener;
        instance.applyTheme(theme);
        instance.attached = true;
    }

    @Override
    final void applyTheme(Theme theme) {
        super.applyTheme(theme);
        adapter = new ArticleMenuAdapter(new ArticleMenuAdapter.ArticleMenuViewHolder.ArticleMenuClickListener() {
            @Override
            public void onOptionClick(View itemView, int position) {
                // Clicks are dropped while busy or while the host reports it is not ready. Hidden
                // entries do nothing.
                if (busy || !listener.isReady()) return;
                final ArticleOptionBean articleOptionBean = adapter.options.get(position);
                if (articleOptionBean.isHide()) return;
                // A null article, as left by clearArticle, only produces a throttled toast.
                if (article == null) {
                    if (ToastThrottle.tryAcquire("ArticlesActivity.onClick.isNull"))
                        android.widget.Toast.makeText(itemView.getContext(), "我的錯... 我好像不知道你剛剛點了哪篇文章...", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                String status = article.getStatus();
                int menuType = articleOptionBean.getId();
                // When the article's status is "m" (in any case), option id 0 is blocked and a
                // throttled toast is shown.
                if (status.equalsIgnoreCase("m") && menuType == 0) {
                    if (ToastThrottle.tryAcquire("ArticlesActivity.onClick.isMarked"))
                        android.widget.Toast.makeText(itemView.getContext(), "文章被M了", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ids 0, 2, 4, 5 and 7 set busy and keep the dialog open while the host works. Ids
                // 1, 6, 8 and 9 dismiss it, and id 3 does neither. Any other id is ignored.
                switch (menuType) {
                    case 0: { // delete
                        setProcessing(true);
                        listener.deleteBySerial(article.getSerialNumber());
                        break;
                    }
                    case 1: { // copy
                        dismiss();
                        listener.copyArticle(article);
                        break;
                    }
                    case 2: { // setTop
                        setProcessing(true);
                        // The same entry works as a toggle. Type code 1 goes to unsetTop with the
                        // always-top serial, and any other code goes to setTop with the regular
                        // serial number.
                        if (article.getArticleType().getCode() == 1) {
                            listener.unsetTop(article.getAlwaysTopSerial());
                        } else {
                            listener.setTop(article.getSerialNumber());
                        }
                        break;
                    }
                    case 3: { // author info
                        listener.showAuthor(article.getAuthor());
                        break;
                    }
                    case 4: { // search for title
                        setProcessing(true);
                        listener.searchTitle(article.getTitle());
                        break;
                    }
                    case 5: { // filter by author
                        setProcessing(true);
                        listener.filterByAuthor(article.getAuthor());
                        break;
                    }
                    case 6: { // mark as read
                        setProcessing(false);
                        dismiss();
                        listener.markAsRead(article);
                        break;
                    }
                    case 7: { // mutelist
                        setProcessing(true);
                        listener.muteAuthor(article.getAuthor());
                        break;
                    }
                    case 8: { // add to blocklist
                        listener.blockAuthor(article.getLowercaseAuthor());
                        dismiss();
                        break;
                    }
                    case 9: { // remove from blocklist
                        listener.unblockAuthor(article.getLowercaseAuthor());
                        dismiss();
                        break;
                    }
                    default: break;
                }
            }
        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleItemOptionsRecycler.setLayoutManager(layoutManager);
        articleItemOptionsRecycler.setAdapter(adapter);
        // With no item animator, menu updates redraw without change animations.
        articleItemOptionsRecycler.setItemAnimator(null);
        articleItemOptionsCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * When the panel is unattached or hidden, only showTitles=false is written. The bean's fields
     * hold values under other names: showTitles holds shown, showAuthors holds busy, showDates
     * holds includeReplies, showPushes holds includeNotes and showSigns holds includeMarked.
     */
    public final void saveState(@NonNull ArticlesOptionsPanelBean bean) {
        if (!attached || !shown) {
            bean.showTitles = false;
            return;
        }
        bean.showTitles = shown;
        bean.showAuthors = busy;
        bean.keyword = keyword;
        bean.showDates = includeReplies;
        bean.showPushes = includeNotes;
        bean.showSigns = includeMarked;
        bean.article = article;
    }

    /**
     * When showTitles is true, the bean must hold a non-null article, because its author is read
     * to build the menu. The busy state is applied last, after show.
     */
    public final void restoreState(Theme theme, @NonNull ArticlesOptionsPanelBean bean, Context context, ViewGroup dialogLayout, ArticleOptionsCallback listener) {
        if (!bean.showTitles) return;

        inflate(theme, this, context, dialogLayout, listener);
        shown = true;
        this.keyword = bean.keyword;
        this.includeReplies = bean.showDates;
        this.includeNotes = bean.showPushes;
        this.includeMarked = bean.showSigns;
        this.article = bean.article;
        adapter.updateMenu(this.keyword, article.getAuthor(), this.includeReplies, this.includeNotes, this.includeMarked);
        show();
        setProcessing(bean.showAuthors);
    }

    @Override
    public final boolean handleBack() {
        // Back closes an idle, open dialog. While busy, back is consumed with a throttled toast
        // instead, so it cannot close the dialog mid-action. Returns false only when the panel is
        // neither shown nor busy.
        if (attached && shown && !busy) {
            dismiss();
            return true;
        }
        if (busy) {
            if (ToastThrottle.tryAcquire("ArticlesOptionPanel.isProcessing"))
                android.widget.Toast.makeText(context, "有點忙... 不要按...", android.widget.Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Afterwards the adapter is null, so applyTheme has to run again (through a new inflate)
     * before the panel can show a menu or handle clicks.
     */
    public final void releaseAdapter() {
        if (!attached) return;
        adapter = null;
        articleItemOptionsRecycler.setAdapter(null);
        articleItemOptionsRecycler.setLayoutManager(null);
    }

    /**
     * The menu is built from the new article's author and filters before the fields are stored.
     * Busy is cleared so that a flag left over from a previous article does not block clicks.
     */
    public final void show(Context context, @NonNull ArticleBean articleBean, String keyword, boolean includeReplies, boolean includeNotes, boolean includeMarked) {
        if (!attached) {
            android.widget.Toast.makeText(context, "對不起... 文章選項好像還在睡...", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.updateMenu(keyword, articleBean.getAuthor(), includeReplies, includeNotes, includeMarked);
        this.keyword = keyword;
        this.includeReplies = includeReplies;
        this.includeNotes = includeNotes;
        this.includeMarked = includeMarked;
        this.article = articleBean;
        setProcessing(false);
        show();
    }

    /**
     * With the article nulled, any later click hits the null-article toast until show sets a new
     * article.
     */
    public final void clearArticle() {
        if (!attached) return;
        article = null;
        dismiss();
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public final boolean isShown() {
        // Returns false when the panel is not attached, whatever the shown flag holds.
        return attached && shown;
    }

    /**
     * busy is the processing flag; the cancel button stays disabled while it is true.
     */
    public final void setProcessing(boolean busy) {
        // When the panel is unattached, the call is ignored and busy keeps its previous value. The
        // progress bar and status text always appear and disappear together.
        if (!attached) return;
        this.busy = busy;
        if (busy) {
            articleItemOptionsProgressBar.setVisibility(View.VISIBLE);
            articleItemOptionsStatus.setVisibility(View.VISIBLE);
        } else {
            articleItemOptionsProgressBar.setVisibility(View.GONE);
            articleItemOptionsStatus.setVisibility(View.GONE);
        }
        articleItemOptionsCancelButton.setEnabled(!busy);
    }

    @Override
    public final void dismiss() {
        // Clearing busy first re-enables the cancel button and hides the progress views before the
        // superclass closes the dialog.
        if (!attached) return;
        setProcessing(false);
        super.dismiss();
    }

    /**
     * Implemented by the host that carries out each action, and isReady gates every option click.
     * deleteBySerial and setTop receive the article's serial number, and unsetTop receives its
     * always-top serial. blockAuthor and unblockAuthor receive the lowercase author, while
     * showAuthor, filterByAuthor and muteAuthor receive the author as stored.
     */
    public interface ArticleOptionsCallback {
        void deleteBySerial(int aid);
        void copyArticle(ArticleBean articleBean);
        void showAuthor(String aid);
        boolean isReady();
        void setTop(int aid);
        void markAsRead(ArticleBean articleBean);
        void searchTitle(String title);
        void unsetTop(int aid);
        void filterByAuthor(String aid);
        void muteAuthor(String user);
        void blockAuthor(String user);
        void unblockAuthor(String user);
    }
}
