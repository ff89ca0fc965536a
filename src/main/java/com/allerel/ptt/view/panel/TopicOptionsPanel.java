/*
 * Shows a list of actions for one hot topic and forwards the chosen action to a
 * TopicActionListener, along with the topic's board, post id or author. create inflates and binds
 * the layout, and applyTheme builds the adapter and its click handler. showTopic then fills the
 * options for a given topic and shows the panel. saveState and restoreState carry an open panel
 * across recreation through a TopicOptionsPanelBean. A busy flag blocks option clicks and back
 * presses until resetProgress clears it.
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

import com.allerel.ptt.R;
import com.allerel.ptt.TopicOptionsAdapter;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bundle.TopicOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.cylebex.piservice.bean.json.HotTopic;

import java.util.List;

public class TopicOptionsPanel extends AbstractDialogPanel {
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.status)
  TextView status;
  @BindView(R.id.recycler)
  RecyclerView recycler;
  @BindView(R.id.cancelButton)
  TextView cancelButton;

  private LinearLayoutManager layoutManager;
  private TopicOptionsAdapter adapter;
  private TopicActionListener listener;

  /**
   * Saved in the bean, so that restoreState rebuilds the same option set.
   */
  private boolean includeHidden;

  /**
   * List index of the current topic, passed back unchanged to replyToPost and pushToBoard.
   */
  int position;
  /**
   * Null until showTopic or restoreState sets it; while it is null, option clicks show a throttled
   * toast and do nothing.
   */
  private HotTopic topic;

  public TopicOptionsPanel() {
    includeHidden = false;

    position = 0;
    topic = null;
  }

  public static void create(Theme theme, TopicOptionsPanel panel, Context context, ViewGroup panelParent, TopicActionListener listener) {
    if (panel.attached && !panel.dismissed)
      return;
    View v = inflateLayout(context, panelParent, R.layout.topic_options_panel);
    ButterKnife.bind(panel, v);

    panel.view = v;
    panel.context = context;
    panel.listener = listener;
    panel.applyTheme(theme);
    panel.attached = true;
  }

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    adapter = new TopicOptionsAdapter(new TopicOptionsAdapter.ArticleOptionViewHolder.OptionClickListener() {
      @Override
      public final void onOptionClick(View itemView, int itemPosition) {
        // Clicks are ignored while busy is set; resetProgress clears it.
        if (busy)
          return;
        ArticleOptionBean option = adapter.options.get(itemPosition);
        // An option whose isHide is true does nothing when clicked.
        if (option.isHide())
          return;
        if (topic == null) {
          if (ToastThrottle.tryAcquire("TopicOptionsPanel.onClick.isNull"))
            Toast.makeText(itemView.getContext(), "我的錯... 我好像不知道你剛剛點了哪篇文章...", Toast.LENGTH_SHORT).show();
          return;
        }
        // Option ids 0 to 7 each call one listener method and then dismiss; any other id falls
        // through and the panel stays open. blockAuthor receives getAuthor as it is, while
        // unblockAuthor and followAuthor receive the lowercase author.
        switch (option.getId()) {
          case 0: // Reply to post
            listener.replyToPost(position, topic.getBoard(), topic.getAid());
            dismiss();
            break;
          case 1: // Subscribe board
            listener.subscribeBoard(topic.getBoard());
            dismiss();
            break;
          case 2: // Unsubscribe board
            listener.unsubscribeBoard(topic.getBoard());
            dismiss();
            break;
          case 3: // Collect board
            listener.collectBoard(topic.getBoard());
            dismiss();
            break;
          case 4: // Push to board
            listener.pushToBoard(position, topic.getBoard());
            dismiss();
            break;
          case 5: // Block author
            listener.blockAuthor(topic.getAuthor());
            dismiss();
            break;
          case 6: // Unblock author
            listener.unblockAuthor(topic.getLowercaseAuthor());
            dismiss();
            break;
          case 7: // Follow author
            listener.followAuthor(topic.getLowercaseAuthor());
            dismiss();
            break;
          default:
            break;
        }
      }
    });
    // With the item animator set to null, the rows are redrawn without change animations when the
    // options are refilled.
    layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recycler.setLayoutManager(layoutManager);
    recycler.setAdapter(adapter);
    recycler.setItemAnimator(null);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * The bean fields must pair with restoreState: notifyOnReply holds shown, subscribed holds
   * includeHidden, sortMode holds position and hotTopic holds topic; muted holds busy. When
   * not shown only notifyOnReply is cleared, which turns restoreState into a no-op.
   */
  public final void saveState(TopicOptionsPanelBean bean) {
    if (attached && shown) {
      bean.notifyOnReply = shown;
      bean.muted = busy;
      bean.subscribed = includeHidden;
      bean.sortMode = position;
      bean.hotTopic = topic;
    } else {
      bean.notifyOnReply = false;
    }
  }

  public final void restoreState(Theme theme, TopicOptionsPanelBean bean, Context context, ViewGroup panelParent, List<String> boardList, List<String> authorList, boolean includeDoNotDistribute, TopicActionListener listener) {
    // Only a bean that saveState wrote while the panel was shown gets past this check. create then
    // rebuilds the views and adapter before the saved index, topic and flag are applied.
    if (!bean.notifyOnReply)
      return;
    create(theme, this, context, panelParent, listener);
    shown = true;
    position = bean.sortMode;
    topic = bean.hotTopic;
    includeHidden = bean.subscribed;
    // The topic read from the bean is dereferenced here, so it must be non-null whenever
    // notifyOnReply is true.
    adapter.updateOptions(topic.getAuthor(), topic.getBoard(), boardList, authorList, includeHidden, includeDoNotDistribute, PttSettings.getInstance().isBlacklisted(topic.getLowercaseAuthor()), PttSettings.getInstance().isWhitelisted(topic.getLowercaseAuthor()));
    show();
  }

  /**
   * While busy is set, back presses are consumed with a throttled toast and the panel stays
   * open.
   */
  @Override
  public final boolean handleBack() {
    if (attached && shown && !busy) {
      dismiss();
      return true;
    }
    if (busy) {
      if (ToastThrottle.tryAcquire("TopicOptionsPanel.isProcessing"))
        Toast.makeText(context, "有點忙... 不要按...", Toast.LENGTH_SHORT).show();
      return true;
    }
    // Reached only when the panel is not open and not busy, so the back press is passed on.
    return false;
  }

  public final void clearAdapter() {
    if (!attached)
      return;
    // After this the adapter stays null until applyTheme builds a new one, and showTopic and
    // restoreState rely on it.
    adapter = null;
    recycler.setAdapter(null);
    recycler.setLayoutManager(null);
  }

  /**
   * Calling resetProgress before showing clears busy, so option clicks work again for the new
   * topic.
   */
  public final void showTopic(Context context, int position, HotTopic topic, List<String> boardList, List<String> authorList, boolean includeHidden, boolean includeDoNotDistribute) {
    if (!attached) {
      Toast.makeText(context, "對不起... 文章選項好像還在睡...", Toast.LENGTH_SHORT).show();
      return;
    }
    // The options depend on the board and author lists and on whether the lowercase author is
    // blacklisted or whitelisted in PttSettings, so they are rebuilt for every topic.
    adapter.updateOptions(topic.getAuthor(), topic.getBoard(), boardList, authorList, includeHidden, includeDoNotDistribute, PttSettings.getInstance().isBlacklisted(topic.getLowercaseAuthor()), PttSettings.getInstance().isWhitelisted(topic.getLowercaseAuthor()));
    this.position = position;
    this.topic = topic;
    this.includeHidden = includeHidden;
    resetProgress();
    show();
  }

  @Override
  public final boolean isAttached() {
    return attached;
  }

  @Override
  public final boolean isShown() {
    // Also requires attached, so a shown flag left set on an unbound panel reads as false.
    return attached && shown;
  }

  private void resetProgress() {
    // Before create has run the progress views are not bound, so nothing is reset.
    if (!attached)
      return;
    busy = false;
    progressBar.setVisibility(View.GONE);
    status.setVisibility(View.GONE);
    cancelButton.setEnabled(true);
  }

  @Override
  public final void dismiss() {
    if (!attached)
      return;
    // Clears busy and hides the progress views before the base dismiss, so a panel that is
    // reopened later starts idle.
    resetProgress();
    super.dismiss();
  }

  public interface TopicActionListener {
    void replyToPost(int listIndex, String boardName, String postId);

    void subscribeBoard(String boardName);

    void unsubscribeBoard(String boardName);

    void collectBoard(String boardName);

    void pushToBoard(int listIndex, String boardName);

    void blockAuthor(String authorId);

    void unblockAuthor(String authorId);

    void followAuthor(String authorId);
  }
}
