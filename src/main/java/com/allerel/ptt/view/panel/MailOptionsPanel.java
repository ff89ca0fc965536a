/*
 * Shows a list of actions for one mail item and turns the chosen action into a call on
 * MailOptionsPanelListener. createPanel inflates the layout, binds the views and calls applyTheme,
 * which builds the adapter and click handlers; it then marks the panel attached and clears
 * processing. showArticle stores the mail, has the adapter filter options by author and flagged
 * state, and shows the panel. Delete and the two process actions turn on the progress views until
 * dismiss or setProcessing(false) turns them off. saveState and restoreState carry the shown flag,
 * processing flag, article and flagged value through MailOptionsPanelBean.
 */
package com.allerel.ptt.view.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.MailOptionsAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bundle.MailOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;

/**
 * Options dialog for one mail item. Here the inherited busy flag means processing:
 * setProcessing sets it, and it blocks option clicks, the cancel button and back dismissal.
 */
public class MailOptionsPanel extends AbstractDialogPanel {
  /* References ****************************************************************************/
  @BindView(R.id.mailItemOptionsRecycler) RecyclerView mailItemOptionsRecycler;
  @BindView(R.id.mailItemOptionsProgressBar) ProgressBar mailItemOptionsProgressBar;
  @BindView(R.id.mailItemOptionsStatus) TextView mailItemOptionsStatus;
  @BindView(R.id.mailItemOptionsCancelButton) TextView mailItemOptionsCancelButton;
  /**
   * Mail the options act on, set by showArticle or restoreState. While it is null, clicks on
   * visible options only show a toast.
   */
  public ArticleBean article = null;

  /* Internal ******************************************************************************/
  private boolean flagged = false;

  /* Listener ******************************************************************************/
  public interface MailOptionsPanelListener {
    void onViewAuthor(String author);
    void onProcessAuthor(String author);

    void onOpenArticle(ArticleBean article);
    void onProcess();
    void onDelete();
  }
  private MailOptionsPanelListener listener;

  /* Adapter *******************************************************************************/
  private MailOptionsAdapter adapter;
  private LinearLayoutManager layoutManager;

  /* Lifecycle Methods *********************************************************************/
  public static void createPanel(Theme theme,
                                 MailOptionsPanel panel,
                                 Context context,
                                 ViewGroup anchor,
                                 MailOptionsPanelListener listener) {
    // An attached panel that is not dismissed is kept as is, so a second call neither reinflates
    // the layout nor replaces the listener.
    if (panel.attached && (!panel.dismissed)) {
      return;
    }
    final View view = AbstractDialogPanel.inflateLayout(
      context, anchor, R.layout.mail_item_options_panel
    );
    ButterKnife.bind(panel, view);
    panel.view = view;
    panel.context = context;
    panel.listener = listener;

    // Apply theme.
    panel.applyTheme(theme);
    {
      panel.attached = true;
    }
    // Must come after attached = true, because setProcessing does nothing while the panel is
    // unattached. A fresh panel starts with progress hidden and cancel enabled.
    panel.setProcessing(false);
  }

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);
    // The adapter only exists after applyTheme has run, so showArticle and setAuthor require
    // createPanel to have been called first.
    adapter = new MailOptionsAdapter(new MailOptionsAdapter.OptionViewHolder.OptionClickListener() {
      @Override
      public void onOptionClick(View itemView, int position) {
        if (busy) {
          // Busy processing.
          return;
        }
        // Items whose isHide() is true are ignored before the article is even checked.
        final ArticleOptionBean item = adapter.items.get(position);
        if (item.isHide()) {
          return;
        }

        if (article == null) {
          Toast.makeText(itemView.getContext(), "我的錯... 我好像不知道你剛剛點了哪封信件...", Toast.LENGTH_SHORT).show();
          return;
        }
        final String status = article.getStatus();
        final int id = item.getId();
        // status is compared ignoring case and must not be null. Example: status "M" with option
        // id 0 shows a toast and skips the delete branch, while the same mail with id 2 still
        // reaches onViewAuthor.
        if (status.equalsIgnoreCase("m") && id == 0) {
          Toast.makeText(itemView.getContext(), "信件被M了", Toast.LENGTH_SHORT).show();
          return;
        }

        // Only ids 0, 1 and 4 set processing and write a status line before calling the listener.
        // Ids 2 and 3 call the listener and leave the panel idle, 5 to 7 only show a toast, and
        // any other id does nothing.
        switch (id) {
          case 0: {
            setProcessing(true);
            mailItemOptionsStatus.setText("刪除中...");
            listener.onDelete();
            return;
          }
          case 1: {
            setProcessing(true);
            mailItemOptionsStatus.setText("處理中...");
            listener.onProcess();
            return;
          }
          case 2: {
            listener.onViewAuthor(article.getAuthor());
            return;
          }
          case 3: {
            listener.onOpenArticle(article);
            return;
          }
          case 4: {
            setProcessing(true);
            mailItemOptionsStatus.setText("處理中...");
            listener.onProcessAuthor(article.getAuthor());
            return;
          }
          case 5: {
            Toast.makeText(context, "抖M嗎... 竟然會想讓手機自爆 還好我幫你擋住", Toast.LENGTH_SHORT).show();
            return;
          }
          case 6: {
            Toast.makeText(context, "你開玩笑嗎? 七顆龍珠在哪?", Toast.LENGTH_SHORT).show();
            return;
          }
          case 7: {
            Toast.makeText(context, "就說沒意義了... 還按...", Toast.LENGTH_SHORT).show();
            return;
          }
        }
      }
    });

    layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mailItemOptionsRecycler.setLayoutManager(layoutManager);
    mailItemOptionsRecycler.setAdapter(adapter);
    // With no item animator, changes to the options list appear without item animations.
    mailItemOptionsRecycler.setItemAnimator(null);

    // Actions *****************************************************************************/
    mailItemOptionsCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
  }

  @Override
  public final boolean handleBack() {
    // While idle and shown, back dismisses the panel. While processing, back is swallowed and
    // returns true, so the host takes no action of its own.
    if (attached && shown && (!busy)) {
      dismiss();
      return true;
    }
    if (busy) {
      // The toast appears only when ToastThrottle.tryAcquire returns true for this key; back is
      // consumed either way.
      if (ToastThrottle.tryAcquire("MailOptionsPanel.isProcessing")) {
        Toast.makeText(context, "等等咩~", Toast.LENGTH_SHORT).show();
      }
      return true;
    }
    return false;
  }

  /**
   * bean.isSignatureOn records whether the panel was attached and shown, and it is the flag
   * restoreState checks first. When it is false, the other bean fields are left untouched.
   */
  public final void saveState(MailOptionsPanelBean bean) {
    if (attached && shown) {
      bean.isSignatureOn = shown;
      bean.isQuoteOn = busy;
      bean.article = article;
      bean.isKeepCopy = flagged;
    } else {
      bean.isSignatureOn = false;
    }
  }

  public final void restoreState(Theme theme,
                                 MailOptionsPanelBean bean,
                                 Context context,
                                 ViewGroup anchor,
                                 MailOptionsPanelListener listener) {
    // Nothing is restored unless saveState recorded the panel as shown.
    if (!bean.isSignatureOn) {
      return;
    }
    MailOptionsPanel.createPanel(theme, this, context, anchor, listener);
    shown = true;

    article = bean.article;
    flagged = bean.isKeepCopy;
    // The saved article must be non-null, since its author is read right away to rebuild the
    // option visibility.
    setAuthor(article.getAuthor(), flagged);

    // Reapplies the saved processing flag, so a panel saved during a delete comes back with
    // progress visible and cancel disabled.
    setProcessing(bean.isQuoteOn);
    show();
  }

  /* Bindings ********************************************************************************/
  public final void showArticle(ArticleBean article, boolean flagged) {
    this.article = article;
    this.flagged = flagged;
    setAuthor(article.getAuthor(), flagged);
    show();
  }

  private void setAuthor(String author, boolean flagged) {
    adapter.updateVisibility(author, flagged);
  }

  public final boolean isProcessing() {
    return busy;
  }

  /**
   * Does nothing until createPanel has marked the panel attached.
   */
  public final void setProcessing(boolean processing) {
    if (!attached) {
      return;
    }
    busy = processing;
    if (busy) {
      mailItemOptionsProgressBar.setVisibility(View.VISIBLE);
      mailItemOptionsStatus.setVisibility(View.VISIBLE);
    } else {
      mailItemOptionsProgressBar.setVisibility(View.GONE);
      mailItemOptionsStatus.setVisibility(View.GONE);
    }
    mailItemOptionsCancelButton.setEnabled(!processing);
  }

  @Override
  public final void dismiss() {
    if (!attached) {
      return;
    }
    // Clears processing first, so a later show of the same panel starts idle with cancel enabled.
    setProcessing(false);
    super.dismiss();
  }
}
