/*
 * Shows a dialog panel of actions for a single push and passes the chosen action to an
 * OptionsListener. bindPanel inflates and binds the layout, and applyTheme builds the option list.
 * setPushData then loads a push, fills the adapter and shows the panel. Clicking an option calls
 * the listener and dismisses, except for the trash option, which puts the panel into a busy state
 * that blocks clicks and back presses until setLoading(false) is called. saveState and
 * restoreState carry the shown and busy flags, the push and the option inputs across recreation,
 * using the same field mapping in both directions.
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

import com.allerel.ptt.ArticleOptionsAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.bundle.PushOptionsPanelBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.view.custom.RecyclerTextView;

import org.apache.commons.lang3.StringUtils;

public class PushOptionsPanel extends AbstractDialogPanel {
  @BindView(R.id.articleItemOptionsProgressBar) ProgressBar articleItemOptionsProgressBar;
  @BindView(R.id.articleItemOptionsStatus) TextView articleItemOptionsStatus;
  @BindView(R.id.articleItemOptionsRecycler) RecyclerView articleItemOptionsRecycler;
  @BindView(R.id.articleItemOptionsEditText) RecyclerTextView articleItemOptionsEditText;
  @BindView(R.id.articleItemOptionsCancelButton) TextView articleItemOptionsCancelButton;
  private OptionsListener listener;
  private ArticleOptionsAdapter adapter;
  private LinearLayoutManager layoutManager;
  private boolean autoPush = false;
  private String lastInput = "";
  private boolean isFirstPage = false;
  private boolean isSorted = false;
  private boolean isFiltered = false;
  private String searchText = "";
  public PushBean currentPush = null;

  public static void bindPanel(
      Theme theme,
      PushOptionsPanel panel,
      PushBean pushBean,
      Context context, ViewGroup root,
      OptionsListener listener) {
    // A panel that is already attached and not dismissed keeps its current views and listener.
    // Otherwise a fresh layout is inflated, so rebinding after a dismissal or after clearAdapter
    // replaces everything.
    if (panel.attached && !panel.dismissed) {
      return;
    }

    final View optionsLayout = inflateLayout(context, root, R.layout.push_options_panel);
    ButterKnife.bind(panel, optionsLayout);
    panel.view = optionsLayout;
    // context and listener must be set before applyTheme, which builds the layout manager from
    // context and an adapter whose click handler calls listener.
    panel.context = context;
    panel.listener = listener;
    panel.currentPush = pushBean;
    panel.applyTheme(theme);
    panel.attached = true;
  }

  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);

    // The edit text's own saved state is turned off, and restoreState rebuilds its text from
    // currentPush instead.
    articleItemOptionsEditText.setSaveEnabled(false);
    adapter = new ArticleOptionsAdapter(
        (v, position) -> {
          if (busy || !listener.isCancelable()) {
            // Ignore clicks while processing or when the listener does not accept them.
            return;
          }
          if (listener.isBusy()) {
            // Ignore clicks while the listener is busy.
            return;
          }

          // Options are looked up by adapter position, but the action is chosen by the item's id,
          // so the switch below does not depend on the order the adapter lists them in.
          final ArticleOptionBean item = adapter.optionMap.get(position);
          if (item.isHide()) {
            return;
          }
          if (currentPush == null) {
            Toast.makeText(v.getContext(), "我的錯... 我好像不知道你剛剛點了哪個推文...",
                Toast.LENGTH_SHORT).show();
            return;
          }

          // An id with no matching case performs no action but still reaches the dismiss call
          // after the switch.
          switch (item.getId()) {
            case 6:
              String prefix;
              // Example: an up_vote push by abc with content " hi " copies "推 abc: hi", because
              // StringUtils.strip with " " removes only spaces from both ends. Any type other than
              // up_vote or down_vote gets the arrow prefix.
              switch (currentPush.getPushType().getValue()) {
                case "up_vote":
                  prefix = "推 ";
                  break;
                case "down_vote":
                  prefix = "噓 ";
                  break;
                default:
                  prefix = "→ ";
                  break;
              }
              listener.copyLine(
                  prefix
                      + currentPush.getUsername().toString()
                      + ": "
                      + StringUtils.strip(currentPush.getContent().toString(), " "));
              break;
            case 11:
              // This option copies the stored searchText, not a field of the push.
              listener.copyIp(searchText);
              break;
            case 7:
              listener.copyContent(StringUtils.strip(currentPush.getContent().toString(), " "));
              break;
            case 2:
              listener.queryAuthor(currentPush.getLowercaseUsername());
              break;
            case 3:
              listener.reply(currentPush.getUsername().toString());
              break;
            case 9:
              listener.tagGood(currentPush.getUsername().toString().trim());
              break;
            case 0:
              listener.highlightPush(currentPush);
              break;
            case 1:
              listener.highlight();
              break;
            case 4:
              listener.blockUser(currentPush.getUsername().toString());
              break;
            case 8:
              // setLoading(true) sets busy. Later clicks and handleBack take the busy
              // branch until setLoading(false) is called.
              setLoading(true);
              listener.trash(currentPush.getUsername().toString());
              // Do not dismiss.
              return;
            case 5:
              listener.goodPush(currentPush);
              break;
            case 10:
              listener.viewQuote(currentPush.getContent().toString().trim());
              break;
          }
          // Dismiss the panel.
          dismiss();
        });
    layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    articleItemOptionsRecycler.setLayoutManager(layoutManager);
    articleItemOptionsRecycler.setAdapter(adapter);
    articleItemOptionsRecycler.setItemAnimator(null);

    articleItemOptionsCancelButton.setOnClickListener(v -> dismiss());
  }

  @Override
  public final boolean handleBack() {
    // Returns whether the back press was consumed. While busy, the press is swallowed and a toast
    // is shown, limited by ToastThrottle under this key. An unattached or hidden panel lets the
    // press pass on by returning false. Otherwise the panel closes.
    if (!attached || !shown || busy) {
      if (busy) {
        if (ToastThrottle.tryAcquire("PushOptionsPanel.isProcessing")) {
          Toast.makeText(context, "有點忙... 不要按...", Toast.LENGTH_SHORT).show();
        }
        return true;
      }
      return false;
    }
    super.dismiss();
    return true;
  }

  public final void saveState(PushOptionsPanelBean state) {
    // When the panel is unattached, or neither shown nor busy, only state.autoPush is cleared,
    // which restoreState reads as nothing to restore. The other bean fields are left untouched.
    if (!attached || (!shown && !busy)) {
      state.autoPush = false;
    }
    else {
      // The bean fields are mapped by position, not by name. autoPush holds shown, showPush holds
      // busy, pushEnabled holds autoPush, pushTitle holds lastInput and pushContent holds
      // searchText. isSilent, isPinned and isRepeated hold isFirstPage, isSorted and isFiltered.
      // restoreState reads them back the same way.
      state.autoPush = shown;
      state.showPush = busy;
      state.pushEnabled = autoPush;
      state.pushTitle = lastInput;
      state.pushContent = searchText;
      state.isSilent = isFirstPage;
      state.isPinned = isSorted;
      state.isRepeated = isFiltered;
      state.pushBean = currentPush;
    }
  }

  public final void restoreState(
      Theme theme,
      PushOptionsPanelBean state,
      Context context,
      ViewGroup root,
      OptionsListener listener) {
    if (!state.autoPush) {
      return;
    }

    // If this panel is still attached and not dismissed, bindPanel returns early and the existing
    // views and listener stay in place.
    bindPanel(theme, this, state.pushBean, context, root, listener);
    shown = true;
    autoPush = state.pushEnabled;
    lastInput = state.pushTitle;
    isFirstPage = state.isSilent;
    isSorted = state.isPinned;
    isFiltered = state.isRepeated;
    searchText = state.pushContent;
    currentPush = state.pushBean;

    // Without a push, the adapter gets false and empty strings for the push-related options, and
    // the edit text is not set.
    if (currentPush != null) {
      adapter.updateOptions(
          autoPush,
          lastInput,
          currentPush.getUsername().toString(),
          isFirstPage,
          isSorted,
          isFiltered,
          searchText);
      articleItemOptionsEditText.setText(currentPush.getUsername().toString()
          + ": "
          + StringUtils.strip(currentPush.getContent().toString(), " "));
    }
    else {
      adapter.updateOptions(false, "", "", isFirstPage, isSorted, isFiltered, searchText);
    }
    show();
    // This restores the busy flag saved in state.showPush, so a trash in progress keeps blocking
    // clicks and back presses after recreation.
    setLoading(state.showPush);
  }

  public final void clearAdapter() {
    if (!attached) {
      return;
    }
    // Releasing the adapter for the recycler view.
    adapter = null;
    // Clearing attached turns a later setPushData into a toast and makes setLoading and clearPush
    // no-ops. It also lets the next bindPanel inflate a new layout.
    attached = false;
    articleItemOptionsRecycler.setAdapter(null);
    articleItemOptionsRecycler.setLayoutManager(null);
  }

  public final void setPushData(
      Context context,
      PushBean pushBean,
      boolean isAutoPush,
      String lastInput,
      boolean isFirstPage,
      boolean isSorted,
      boolean isFiltered,
      String searchText) {
    // Before bindPanel has run, or after clearAdapter, only a toast is shown.
    if (!attached) {
      Toast.makeText(context, "對不起... 推文選項好像還在睡...", Toast.LENGTH_SHORT).show();
      return;
    }
    currentPush = pushBean;
    this.autoPush = isAutoPush;
    this.lastInput = lastInput;
    this.isFirstPage = isFirstPage;
    this.isSorted = isSorted;
    this.isFiltered = isFiltered;
    // A null searchText is stored as an empty string, which the copy-IP option later passes on,
    // while the adapter receives the argument as given. pushBean must not be null, because its
    // username is read below.
    this.searchText = searchText == null ? "" : searchText;
    adapter.updateOptions(
        isAutoPush,
        lastInput,
        pushBean.getUsername().toString(),
        isFirstPage,
        isSorted,
        isFiltered,
        searchText);
    currentPush = pushBean;
    articleItemOptionsEditText.setText(
        currentPush.getUsername().toString()
            + ": "
            + StringUtils.strip(currentPush.getContent().toString(), " "));

    show();
  }

  public final void clearPush() {
    if (!attached) {
      return;
    }
    // With currentPush null, an option click that still arrives shows the toast in the click
    // handler instead of acting.
    currentPush = null;
    super.dismiss();
  }

  /**
   * true shows the progress bar and status and disables the edit text and cancel button. The
   * option click handler also checks busy and ignores clicks while it is true.
   */
  public final void setLoading(boolean isCancelled) {
    if (!attached) {
      return;
    }
    this.busy = isCancelled;
    if (isCancelled) {
      articleItemOptionsProgressBar.setVisibility(View.VISIBLE);
      articleItemOptionsStatus.setVisibility(View.VISIBLE);
    }
    else {
      articleItemOptionsProgressBar.setVisibility(View.GONE);
      articleItemOptionsStatus.setVisibility(View.GONE);
    }
    setInputEnabled(!isCancelled);
  }

  private void setInputEnabled(boolean enabled) {
    // Only the edit text and the cancel button are disabled. Option rows stay clickable and are
    // stopped by the busy check in the click handler.
    articleItemOptionsEditText.setEnabled(enabled);
    articleItemOptionsCancelButton.setEnabled(enabled);
  }

  /**
   * The click handler asks isBusy and isCancelable before every option click and goes on only when
   * isCancelable is true and isBusy is false. Each other method receives one option's action, with
   * the data the handler takes from the current push.
   */
  public interface OptionsListener {
    boolean isBusy();

    boolean isCancelable();

    void queryAuthor(String pushUser);

    void highlight();

    void blockUser(String pushUser);

    void copyLine(String pushLine);

    void copyContent(String pushContent);

    void reply(String pushUser);

    void trash(String pushUser);

    void highlightPush(PushBean pushBean);

    void tagGood(String pushUser);

    void goodPush(PushBean pushBean);

    void viewQuote(String currentArticleHeader);

    void copyIp(String ip);
  }
}
