/*
 * Builds a multi-step dialog where the user edits a list of text conditions, sees counts of pushes
 * from the callback's articles for each condition, and can copy those counts as text. bindPanel
 * inflates and binds the views. applyTheme then builds both RecyclerViews and wires the buttons
 * that move between four holders through switchPanel. Pressing next on the conditions page runs
 * buildAnalytics, which calls buildResults and puts an overall total first; updateResults then
 * loads that list into the result adapter. Both lists go back through PanelCallback on dismiss and
 * saveState, and restoreState or showAnalytics can reinstate earlier conditions before show.
 */
package com.allerel.ptt.view.panel;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Splitter;
import com.allerel.ptt.PushAnalyticsConditionRecyclerAdapter;
import com.allerel.ptt.PushAnalyticsFragment;
import com.allerel.ptt.PushAnalyticsResultRecyclerAdapter;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.PushAnalyticsConditionBean;
import com.allerel.ptt.model.bean.PushAnalyticsResultBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.bundle.PushAnalyticsPanelBean;
import com.allerel.ptt.model.enums.SortOrder;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.exception.InvalidConditionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

import static android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;

/**
 * Its state lives in the bound views and two adapters; show, dismiss and focusView return early
 * unless attached is set, which only bindPanel does.
 */
public class PushAnalyticsPanel extends AbstractDialogPanel {

  @BindView(R.id.conditionsHolder)
  RelativeLayout conditionsHolder;

  @BindView(R.id.analyticsHolder)
  RelativeLayout analyticsHolder;

  @BindView(R.id.analyticsFilter)
  FrameLayout analyticsFilter;

  @BindView(R.id.conditionRecyclerView)
  RecyclerView conditionRecyclerView;

  @BindView(R.id.analyticsRecyclerView)
  RecyclerView analyticsRecyclerView;

  @BindView(R.id.conditionNextButton)
  Button conditionNextButton;

  @BindView(R.id.conditionCancelButton)
  Button conditionCancelButton;

  @BindView(R.id.analyticsPrevButton)
  Button analyticsPrevButton;

  @BindView(R.id.analyticsNextButton)
  Button analyticsNextButton;

  @BindView(R.id.analyticsCancelButton)
  Button analyticsCancelButton;

  @BindView(R.id.analyticsClipBoardButton)
  Button analyticsClipBoardButton;

  @BindView(R.id.lotteryHolder)
  RelativeLayout lotteryHolder;

  @BindView(R.id.lotteryFilter)
  FrameLayout lotteryFilter;

  @BindView(R.id.lotteryPrevButton)
  Button lotteryPrevButton;

  @BindView(R.id.lotteryNextButton)
  Button lotteryNextButton;

  @BindView(R.id.lotteryCancelButton)
  Button lotteryCancelButton;

  @BindView(R.id.winnerHolder)
  RelativeLayout winnerHolder;

  @BindView(R.id.winnerFilter)
  FrameLayout winnerFilter;

  @BindView(R.id.winnerPrevButton)
  Button winnerPrevButton;

  @BindView(R.id.winnerCancelButton)
  Button winnerCancelButton;

  private PanelCallback callback;
  /**
   * Set while a circular reveal runs and cleared 300 ms after it ends; switchPanel ignores
   * requests while it is true, so quick repeated taps can't start overlapping reveals.
   */
  boolean animating = false;
  private LinearLayoutManager conditionLayoutManager;
  private LinearLayoutManager analyticsLayoutManager;
  private PushAnalyticsConditionRecyclerAdapter conditionAdapter;
  private PushAnalyticsResultRecyclerAdapter analyticsAdapter;
  /**
   * Greedy, so it spans from the first slash to the last one with at least one character between;
   * in "/a/b/ x" it matches "/a/b/".
   */
  private static final Pattern DELIMITED_PATTERN = Pattern.compile("/.+/");

  /* Builder */
  // <editor-fold desc="Builder">
  public static void bindPanel(Theme theme,
                               PushAnalyticsPanel panel,
                               Context context,
                               ViewGroup root,
                               PanelCallback callback) {
    // A panel that is attached and not yet dismissed is left as is, so a second call neither
    // re-inflates the layout nor replaces the callback.
    if (panel.attached && !panel.dismissed) {
      return;
    }

    View view = inflateLayout(context, root, R.layout.push_analytics_panel);
    // Views must be bound before applyTheme below, which reads the bound RecyclerViews and
    // buttons.
    ButterKnife.bind(panel, view);

    panel.view = view;
    panel.context = context;
    panel.callback = callback;
    // applyTheme builds fresh, empty adapters every time, so saved conditions have to be put back
    // after this call, as restoreState and showAnalytics do.
    panel.applyTheme(theme);
    // Set last; show, dismiss and focusView do nothing until it is true.
    panel.attached = true;
  }
  // </editor-fold>

  /* Theme */
  // <editor-fold desc="Theme">
  @Override
  final void applyTheme(Theme theme) {
    super.applyTheme(theme);
    setupConditionList();
    setupResultList();

    // go to analytics panel
    conditionNextButton.setOnClickListener(v -> {
      // Clears error marks left by an earlier failed attempt before validating again, so only the
      // condition that fails now stays marked.
      for (int i = 0; i < conditionAdapter.getItemCount(); i++) {
        PushAnalyticsConditionBean bean = conditionAdapter.getBean(i);
        if (bean.isInvalidFormat()) {
          bean.setInvalidFormat(false);
          conditionAdapter.notifyItemChanged(i);
        }
      }

      try {
        // buildAnalytics stops at the first invalid condition; errorCode is that condition's index
        // in this same beans list, so it serves directly as the adapter position to mark and
        // scroll to.
        List<PushAnalyticsResultBean> results = buildAnalytics(conditionAdapter.beans);
        updateResults(results);
      } catch (InvalidConditionException e) {
        PushAnalyticsConditionBean invalidBean = conditionAdapter.beans.get(e.errorCode);
        invalidBean.setInvalidFormat(true);
        invalidBean.setMessage(e.getMessage());
        conditionAdapter.notifyItemChanged(e.errorCode);
        conditionRecyclerView.scrollToPosition(e.errorCode);
        return;
      }

      // switch to analytics
      switchPanel(conditionsHolder, analyticsHolder, analyticsFilter, true);
    });

    // go back to condition panel
    analyticsPrevButton.setOnClickListener(v -> {
      switchPanel(conditionsHolder, analyticsHolder, analyticsFilter, false);
    });

    // go to lottery panel
    analyticsNextButton.setOnClickListener(v -> {
      switchPanel(analyticsHolder, lotteryHolder, lotteryFilter, true);
    });

    // go back to analytics panel
    lotteryPrevButton.setOnClickListener(v -> {
      switchPanel(analyticsHolder, lotteryHolder, lotteryFilter, false);
    });

    // go to winner panel
    lotteryNextButton.setOnClickListener(v -> {
      switchPanel(lotteryHolder, winnerHolder, winnerFilter, true);
    });

    // go back to lottery panel
    winnerPrevButton.setOnClickListener(v -> {
      switchPanel(lotteryHolder, winnerHolder, winnerFilter, false);
    });

    // cancel button
    View.OnClickListener clickCancel = v -> dismiss();
    // All four pages share one handler, and dismiss also reports the current lists through the
    // callback.
    conditionCancelButton.setOnClickListener(clickCancel);
    analyticsCancelButton.setOnClickListener(clickCancel);
    lotteryCancelButton.setOnClickListener(clickCancel);
    winnerCancelButton.setOnClickListener(clickCancel);

    // copy to clipboard
    analyticsClipBoardButton.setOnClickListener(v -> {
      // Uses the result adapter's current order, which the user may have changed by dragging.
      String summary = formatSummary(analyticsAdapter.beans);
      ClipboardManager clipboard =
          (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("PiTTAnalytics", summary);
      clipboard.setPrimaryClip(clip);
      Toast.makeText(context, "分析結果已複製至剪貼簿", Toast.LENGTH_SHORT).show();
    });

  }

  /**
   * Setup the condition list which contains conditions.
   */
  private void setupConditionList() {
    conditionAdapter = new PushAnalyticsConditionRecyclerAdapter(
        new ArrayList<>(),
        position -> {
          // Adds an empty condition right after the row that asked for it and scrolls there; with
          // two rows, position 0 inserts at index 1 and pushes the old second row to 2.
          conditionAdapter.beans.add(position + 1, new PushAnalyticsConditionBean());
          conditionAdapter.notifyItemInserted(position + 1);
          conditionRecyclerView.scrollToPosition(position + 1);
        },
        position -> {
          PushAnalyticsConditionBean bean = conditionAdapter.getBean(position);
          // Inserts a clone rather than the same bean, so editing the copy does not change the
          // original row.
          conditionAdapter.insertBean(position + 1, bean.clone());
          conditionRecyclerView.scrollToPosition(position + 1);
        },
        (view, isChecked, index) -> {
          // Radio buttons also report being unchecked when a sibling is picked, so only the
          // checked event changes the type.
          if (!isChecked) {
            return;
          }
          PushAnalyticsConditionBean bean = conditionAdapter.getBean(index);
          // Which matching rule runs later depends on getCode of the stored SortOrder value, read
          // in buildResults, not on the button id.
          switch (view.getId()) {
            case R.id.typeEqual:
              bean.setType(SortOrder.code2);
              break;
            case R.id.typeInclude:
              bean.setType(SortOrder.code1);
              break;
            case R.id.typePrefix:
              bean.setType(SortOrder.code0);
              break;
            case R.id.typeRange:
              bean.setType(SortOrder.code3);
              break;
          }
        },
        (view, isChecked, index) -> {
          PushAnalyticsConditionBean bean = conditionAdapter.getBean(index);

          switch (view.getId()) {
            case R.id.delimiterEnabled:
              bean.setDelimiterEnabled(isChecked);
              break;
            case R.id.regexEnabled:
              bean.setRegexEnabled(isChecked);
              break;
          }
        },
        (view, s, index) -> {
          PushAnalyticsConditionBean bean =
              conditionAdapter.getBean(index);

          switch (view.getId()) {
            case R.id.condition:
              bean.setCondition(s.toString());
              break;
            case R.id.delimiter:
              bean.setDelimiter(s.toString());
              break;
            case R.id.index:
              String indexStr = s.toString();
              // Only plain digit strings are accepted, so clearing the field or typing a sign
              // keeps the previous index; "0" is stored as 0 and later treated the same as 1.
              if (StringUtils.isNumeric(indexStr)) {
                bean.setIndex(Integer.parseInt(indexStr));
              }
              break;
          }
        },
        (view, isFocused) -> {
          // Losing focus needs no handling; gaining focus makes the dialog window accept keyboard
          // input before the soft keyboard is requested.
          if (isFocused) {
            //noinspection ConstantConditions
            dialog.getWindow().clearFlags(FLAG_NOT_FOCUSABLE | FLAG_ALT_FOCUSABLE_IM);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the focused row can
            // stay on screen.
            dialog.getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE | SOFT_INPUT_STATE_VISIBLE);
            focusView(view);
          }
        });

    conditionLayoutManager = new LinearLayoutManager(context);
    conditionLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    conditionRecyclerView.setLayoutManager(conditionLayoutManager);
    conditionRecyclerView.setAdapter(conditionAdapter);
    conditionRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // Condition rows can be dragged vertically after a long press and swiped either way to delete.
    ItemTouchHelper.Callback swipeCallBack = new ItemTouchHelper.Callback() {


      @Override
      public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Swapping neighbours one step at a time moves the dragged bean and shifts those between
        // by one; dragging from 0 to 2 turns [A, B, C] into [B, A, C] and then [B, C, A].
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition < toPosition) {
          for (int i = fromPosition; i < toPosition; i++) {
            Collections.swap(conditionAdapter.beans, i, i + 1);
          }
        } else {
          for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(conditionAdapter.beans, i, i - 1);
          }
        }
        conditionAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
      }

      @Override
      public boolean isLongPressDragEnabled() {
        return true;
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final int deleteIndex = viewHolder.getAdapterPosition();
        final PushAnalyticsConditionBean deleteBean = conditionAdapter.beans.remove(deleteIndex);
        conditionAdapter.notifyItemRemoved(deleteIndex);
        // Rows after the removed one are rebound so they reflect their shifted positions.
        conditionAdapter.notifyItemRangeChanged(deleteIndex, conditionAdapter.getItemCount() - deleteIndex);

        // The last condition can't be removed: it goes straight back at the same index and no undo
        // bar is shown.
        if (conditionAdapter.getItemCount() == 0) {
          conditionAdapter.insertBean(deleteIndex, deleteBean);
          return;
        }

        Snackbar deleteSnackBar = Snackbar
            .make(conditionRecyclerView, "分析條件被移除囉", Snackbar.LENGTH_LONG)
            .setAction("復原", v -> {
              // Undo reinserts the same bean object at the index it was removed from.
              conditionAdapter.insertBean(deleteIndex, deleteBean);
              conditionRecyclerView.scrollToPosition(deleteIndex);
            });

        deleteSnackBar.show();

      }
    };

    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallBack);

    itemTouchHelper.attachToRecyclerView(conditionRecyclerView);
  }

  private void setupResultList() {
    // The result listener is an anonymous implementation that overrides nothing.
    analyticsAdapter = new PushAnalyticsResultRecyclerAdapter(
        new ArrayList<>(),
        new PushAnalyticsResultRecyclerAdapter.ItemHolder.ResultItemListener() {}
    );

    analyticsLayoutManager = new LinearLayoutManager(context);
    analyticsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    analyticsRecyclerView.setLayoutManager(analyticsLayoutManager);
    analyticsRecyclerView.setAdapter(analyticsAdapter);
    analyticsRecyclerView.setItemAnimator(new DefaultItemAnimator());

    ItemTouchHelper.Callback swipeCallBack = new ItemTouchHelper.Callback() {


      @Override
      public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe directions are 0, so results can be reordered by dragging but never swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
      }

      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition < toPosition) {
          for (int i = fromPosition; i < toPosition; i++) {
            Collections.swap(analyticsAdapter.beans, i, i + 1);
          }
        } else {
          for (int i = fromPosition; i > toPosition; i--) {
            Collections.swap(analyticsAdapter.beans, i, i - 1);
          }
        }
        analyticsAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
      }

      @Override
      public boolean isLongPressDragEnabled() {
        return true;
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swap only
      }
    };

    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallBack);

    itemTouchHelper.attachToRecyclerView(analyticsRecyclerView);
  }
  // </editor-fold>

  /* Control */
  // <editor-fold desc="Control">
  @Override
  public boolean handleBack() {
    // Back closes the dialog only while it is shown; returning false lets the caller handle back
    // otherwise.
    if (attached && shown) {
      dismiss();
      return true;
    }
    return false;
  }

  /**
   * Records the dialog as open only while it is attached and shown; otherwise isExpanded is false
   * and restoreState will do nothing.
   */
  public void saveState(PushAnalyticsPanelBean bean) {
    if (attached && shown) {
      bean.isExpanded = shown;
      // Only the condition list's scroll position is kept here; both lists themselves go to the
      // callback.
      bean.listState = (LinearLayoutManager.SavedState) conditionLayoutManager.onSaveInstanceState();
      callback.onAnalyticsUpdated(conditionAdapter.beans, analyticsAdapter.beans);
    } else {
      bean.isExpanded = false;
    }

  }

  public void restoreState(Theme theme,
                           PushAnalyticsPanelBean state,
                           Context context,
                           ViewGroup root,
                           PushAnalyticsFragment fragment,
                           PanelCallback callback) {
    // Nothing is rebuilt unless the saved state says the dialog was open.
    if (!state.isExpanded) {
      return;
    }

    bindPanel(theme, this, context, root, callback);

    shown = true;

    // Conditions come back only from a fragment whose ready flag is set; otherwise the panel opens
    // with the empty list applyTheme created.
    if (fragment != null && fragment.ready) {
      // The adapter takes the fragment's list object itself, so later adds, removals and moves
      // change that same list.
      conditionAdapter.beans = fragment.conditions;
      conditionLayoutManager.onRestoreInstanceState(state.listState);
    }
    show();
  }

  public void showAnalytics(Context context, PushAnalyticsFragment oldAnalyticsFragment) {
    // An unbound panel shows a short toast instead of opening.
    if (!attached) {
      Toast.makeText(context, "暫時不給分析咧", Toast.LENGTH_SHORT).show();
      return;
    }
    // Cleared so a reveal left pending from an earlier showing can't leave the page buttons
    // ignored.
    animating = false;
    if (oldAnalyticsFragment != null && oldAnalyticsFragment.ready) {
      conditionAdapter.beans = oldAnalyticsFragment.conditions;
    }
    show();
  }

  @Override
  public void show() {
    if (!attached) {
      return;
    }
    super.show();
  }

  @Override
  public void dismiss() {
    if (!attached) {
      return;
    }

    // Reports both lists before closing, so the owner gets the latest conditions and results
    // whichever page the dialog was closed from.
    callback.onAnalyticsUpdated(conditionAdapter.beans, analyticsAdapter.beans);
    super.dismiss();
  }

  public interface PanelCallback {
    void onAnalyticsUpdated(List<PushAnalyticsConditionBean> conditions,
                            List<PushAnalyticsResultBean> analytics);

    List<ArticleContentBase> getArticles();
  }
  // </editor-fold>

  /* Util */
  // <editor-fold desc="Util">

  public void focusView(View view) {
    if (!attached) {
      return;
    }
    view.requestFocus();
    // SHOW_IMPLICIT asks for the keyboard without forcing it, once focus has moved to the view.
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

  }

  /**
   * Returns one overall result followed by one result for each non-empty condition, in condition
   * order; the first invalid condition aborts the whole build with an InvalidConditionException
   * carrying its index.
   */
  private List<PushAnalyticsResultBean> buildAnalytics(List<PushAnalyticsConditionBean> conditions) throws InvalidConditionException {
    List<ArticleContentBase> articles = callback.getArticles();

    /* User lists */
    HashSet<String> totalPushUser = new HashSet<>();
    HashSet<String> upVoteUser = new HashSet<>();
    HashSet<String> downVoteUser = new HashSet<>();
    HashSet<String> commentUser = new HashSet<>();

    /* User list for each logic */
    List<HashSet<String>> totalPushList = new ArrayList<>();
    // One set per condition, index-aligned with conditions, so each condition counts distinct
    // users on its own.
    List<HashSet<String>> upVoteList = new ArrayList<>();
    List<HashSet<String>> downVoteList = new ArrayList<>();
    List<HashSet<String>> commentList = new ArrayList<>();

    int cSize = conditions.size();

    for (int i = 0; i < cSize; i++) {
      totalPushList.add(new HashSet<>());
      upVoteList.add(new HashSet<>());
      downVoteList.add(new HashSet<>());
      commentList.add(new HashSet<>());
    }

    // Built before the overall pass, so an invalid condition throws before any totals are
    // computed.
    List<PushAnalyticsResultBean> analytics =
        buildResults(articles, cSize, conditions,
                     totalPushList, upVoteList, downVoteList, commentList);

    /* Calculate while prepare to build analytics */
    int totalPush = 0;
    int totalDistinct = 0;
    int totalUpVote = 0;
    int totalUpDistinct = 0;
    int totalDownVote = 0;
    int totalDownDistinct = 0;
    int totalComment = 0;
    int totalCommentDistinct = 0;

    for (ArticleContentBase base : articles) {
      // Only items whose content type code is 1 are read and cast to PushBean; every other item is
      // left out of all counts.
      if (base.getArticleContentType().getCode() != 1) {
        continue;
      }

      PushBean push = (PushBean) base;
      String pusher = push.getUsername().toString();
      String pushType = push.getPushType().getValue();

      // A push type outside the three cases still adds to the overall totals below, but to no
      // per-type count.
      switch (pushType) {
        case "down_vote":
          if (!downVoteUser.contains(pusher)) {
            downVoteUser.add(pusher);
            totalDownDistinct++;
          }
          totalDownVote++;
          break;
        case "up_vote":
          if (!upVoteUser.contains(pusher)) {
            upVoteUser.add(pusher);
            totalUpDistinct++;
          }
          totalUpVote++;
          break;
        case "comment":
          if (!commentUser.contains(pusher)) {
            commentUser.add(pusher);
            totalCommentDistinct++;
          }
          totalComment++;
          break;
      }

      // Distinct counts key on the username string; one user pushing twice adds 2 to totalPush and
      // 1 to totalDistinct.
      if (!totalPushUser.contains(pusher)) {
        totalPushUser.add(pusher);
        totalDistinct++;
      }
      totalPush++;
    }

    // overall totals go first
    analytics.add(0,
                  PushAnalyticsResultBean.Builder.aPushAnalyticsResultBean()
                      .withCondition("總推文數統計")

                      .withTotal(totalPush)
                      .withTotalDistinct(totalDistinct)

                      .withUpVote(totalUpVote)
                      .withUpVoteDistinct(totalUpDistinct)

                      .withDownVote(totalDownVote)
                      .withDownVoteDistinct(totalDownDistinct)

                      .withComment(totalComment)
                      .withCommentDistinct(totalCommentDistinct)

                      .build());

    return analytics;
  }

  /**
   * Turns each non-empty condition into a description and its counts, filling the four set lists
   * as it goes, one set per condition index.
   */
  private static List<PushAnalyticsResultBean> buildResults(List<ArticleContentBase> articles,
                                                            int cSize,
                                                            List<PushAnalyticsConditionBean> conditions,
                                                            List<HashSet<String>> totalPushList,
                                                            List<HashSet<String>> upVoteList,
                                                            List<HashSet<String>> downVoteList,
                                                            List<HashSet<String>> commentList)
      throws InvalidConditionException {

    List<PushAnalyticsResultBean> analytics = new ArrayList<>();

    for (int i = 0; i < cSize; i++) {

      /* Check if the condition is empty */
      PushAnalyticsConditionBean condBean =
          conditions.get(i);
      // Blank conditions produce no result, so the returned list can be shorter than conditions,
      // while thrown indexes still refer to positions in conditions.
      if (condBean.getCondition().trim().isEmpty()) {
        continue;
      }

      PushAnalyticsResultBean pushAnalytics = new PushAnalyticsResultBean();

      /* User list for different usages */
      HashSet<String> totalPushUser = totalPushList.get(i);
      HashSet<String> upVoteUser = upVoteList.get(i);
      HashSet<String> downVoteUser = downVoteList.get(i);
      HashSet<String> commentUser = commentList.get(i);

      String condition = condBean.getCondition();

      Pattern regex = null;

      String regexStr = null;
      String delimiter = condBean.getDelimiter();

      // The stored index is 1-based; values below 1 become 0, the first piece.
      int index = condBean.getIndex() - 1;
      index = index < 0 ? 0 : index;


      StringBuilder conditionBuilder = new StringBuilder();


      // Regex mode takes effect only when the text holds a slash-delimited part; without one the
      // whole text is used as plain values and regex stays null.
      if (condBean.isRegexEnabled()) {
        Matcher delimitedMatcher = DELIMITED_PATTERN.matcher(condition);

        if (delimitedMatcher.find() && delimitedMatcher.end() - delimitedMatcher.start() > 1) {
          // With condition "/\d+/ 1-10", regexStr becomes "\d+" and the remaining condition
          // becomes "1-10"; text before the first slash is dropped.
          regexStr = condition.substring(
              delimitedMatcher.start() + 1,
              delimitedMatcher.end() - 1
          );
          condition = StringUtils.trim(StringUtils
                                  .right(condition, condition.length() - delimitedMatcher.end()));
          try {
            // Compiling here rejects a bad expression before any push is scanned, with this
            // condition's index attached.
            regex = Pattern.compile(regexStr); // check regex
          } catch (PatternSyntaxException pe) {
            throw new InvalidConditionException(i, "正規表達式語法錯誤", pe);
          }
        }
      }

      if (regex != null) {
        conditionBuilder
            .append("推文內容符合 ")
            .append(regexStr)
            .append(" 格式 ");
      }

      if (condBean.isDelimiterEnabled()) {
        // Guava's Splitter.on refuses an empty separator, so an empty delimiter is reported as a
        // condition error instead.
        if (delimiter.isEmpty()) {
          throw new InvalidConditionException(i, "分隔符號不能是空的");
        }
        conditionBuilder
            .append("以 ")
            .append(delimiter)
            .append(" 分隔 取出第 ")
            .append(index + 1)
            .append(" 項 ");
      }

      // Commas separate alternative values; empty pieces are dropped but pieces are not trimmed,
      // so "a, b" yields "a" and " b".
      List<String> conditionList = Splitter.on(",")
          .omitEmptyStrings()
          .splitToList((CharSequence) condition);

      List<Point> rangeList = new ArrayList<>();
      for (String part : conditionList) {
        // Range parsing applies only to the range type; for other types every piece is skipped.
        if (condBean.getType().getCode() != 3) {
          continue;
        }
        // A piece is split on '-' first and on '~' only if that gives fewer than two parts; "1-10"
        // and "20~30" give ranges 1..10 and 20..30, and makeRange reorders "10-1" to 1..10.
        List<String> split1 = Splitter.on("-").omitEmptyStrings().trimResults().splitToList(part);
        List<String> split2 = Splitter.on("~").omitEmptyStrings().trimResults().splitToList(part);
        if (split1.size() >= 2) {
          try {
            rangeList.add(makeRange(parseSignedInt(split1.get(0)), parseSignedInt(split1.get(1))));
          } catch (NumberFormatException e) {
            throw new InvalidConditionException(i, "數值範圍格式非數字");
          }
        } else if (split2.size() >= 2) {
          try {
            rangeList.add(makeRange(parseSignedInt(split2.get(0)), parseSignedInt(split2.get(1))));
          } catch (NumberFormatException e) {
            throw new InvalidConditionException(i, "數值範圍格式非數字");
          }
        }

        if (condBean.getType().getCode() == 3) {
          // A range piece that splits into fewer than two numbers fails, so "5" alone is an error.
          if (split1.size() < 2 && split2.size() < 2) {
            throw new InvalidConditionException(i, "數值範圍格式錯誤 請以 - 或 ~ 表示範圍");
          }
        }
      }

      // Chooses a joining word when a regex or delimiter clause was already written, otherwise an
      // opening phrase, so the description reads as one sentence.
      String basicCondition = condBean.isDelimiterEnabled() || regex != null
          ? "且" : "推文內容";

      /* Describe the condition type */
      switch (condBean.getType().getCode()) {
        case 0:
          conditionBuilder
              .append(basicCondition)
              .append("前綴詞為 ")
              .append(condition);
          break;
        case 1:
          conditionBuilder
              .append(basicCondition)
              .append("包含 ")
              .append(condition);
          break;
        case 2:
          conditionBuilder
              .append(basicCondition)
              .append("完全符合 ")
              .append(condition);
          break;
        case 3:
          conditionBuilder
              .append(basicCondition)
              .append("數值範圍介於 ")
              .append(condition)
              .append(" 之間");
          break;
      }

      pushAnalytics.setCondition(conditionBuilder.toString());

      /* go through articles and build analytics */
      for (ArticleContentBase base : articles) {
        if (base.getArticleContentType().getCode() != 1) {
          continue;
        }

        PushBean push = (PushBean) base;
        String pusher = push.getUsername().toString();


        int conditionPass = 0;

        String pushingContent = push.getContent().toString();


        // The push is narrowed to its first regex match and skipped for this condition if nothing
        // matches; with \d+ and content "+1 at 3F", the content becomes "1".
        if (regex != null) {
          Matcher matcher = regex.matcher(pushingContent);
          if (matcher.find()) {
            pushingContent = StringUtils.substring(pushingContent, matcher.start(), matcher.end());
          } else {
            continue;
          }
        }

        // Splits on the delimiter, trimming pieces and dropping empty ones; with delimiter " ",
        // index 2 and content "abc 12 x", the piece is "12". Pushes with too few pieces are
        // skipped.
        if (condBean.isDelimiterEnabled()) {
          List<String> splitPushContent = Splitter.on(delimiter)
              .omitEmptyStrings()
              .trimResults()
              .splitToList(pushingContent);
          if (splitPushContent.size() > index) {
            pushingContent = splitPushContent.get(index);
          } else {
            continue;
          }
        }

        switch (condBean.getType().getCode()) {
          case 0:
            // prefix match
            for (String str : conditionList) {
              boolean matched;
              if (pushingContent != null && str != null) {
                matched = str.length() <= pushingContent.length()
                    && pushingContent.regionMatches(false, 0, str, 0, str.length());
              } else {
                matched = pushingContent == null && str == null;
              }
              if (matched) {
                conditionPass = 1;
                break;
              }
            }
            break;
          case 1:
            // Case-insensitive substring test against each value.
            for (String str : conditionList) {
              if (StringUtils.containsIgnoreCase(pushingContent, str)) {
                conditionPass = 1;
                break;
              }
            }
            break;
          case 2:
            // full match, ignoring case
            for (String str : conditionList) {
              boolean matched;
              if (pushingContent != null && str != null) {
                matched = pushingContent == str
                    || (pushingContent.length() == str.length()
                        && pushingContent.regionMatches(true, 0, str, 0, pushingContent.length()));
              } else {
                matched = pushingContent == str;
              }
              if (matched) {
                conditionPass = 1;
                break;
              }
            }
            break;
          case 3:
            // Both bounds are inclusive; content that isn't a number matches no range and the push
            // is simply not counted.
            for (Point range : rangeList) {
              try {
                int p = parseSignedInt(pushingContent.trim());
                if (range.x <= p && range.y >= p) {
                  conditionPass = 1;
                  break;
                }
              } catch (NumberFormatException e) {
                // do nothing, might be invalid data
              }
            }
            break;
        }

        // A passing push is counted once for this condition even when several values match,
        // because each loop stops at the first hit.
        if (conditionPass == 1) {
          switch (push.getPushType().getValue()) {
            case "down_vote":
              if (!downVoteUser.contains(pusher)) {
                downVoteUser.add(pusher);
                pushAnalytics.setDownVoteDistinct(pushAnalytics.getDownVoteDistinct() + 1);
              }
              pushAnalytics.setDownVote(pushAnalytics.getDownVote() + 1);
              break;
            case "up_vote":
              if (!upVoteUser.contains(pusher)) {
                upVoteUser.add(pusher);
                pushAnalytics.setUpVoteDistinct(pushAnalytics.getUpVoteDistinct() + 1);
              }
              pushAnalytics.setUpVote(pushAnalytics.getUpVote() + 1);
              break;
            case "comment":
              if (!commentUser.contains(pusher)) {
                commentUser.add(pusher);
                pushAnalytics.setCommentDistinct(pushAnalytics.getCommentDistinct() + 1);
              }
              pushAnalytics.setComment(pushAnalytics.getComment() + 1);
              break;
          }

          // Distinct counts are per condition because these sets come from this condition's slot.
          if (!totalPushUser.contains(pusher)) {
            totalPushUser.add(pusher);
            pushAnalytics.setTotalDistinct(pushAnalytics.getTotalDistinct() + 1);
          }
          pushAnalytics.setTotal(pushAnalytics.getTotal() + 1);
        }
      }
      analytics.add(pushAnalytics);

    }

    return analytics;
  }

  /**
   * A leading '-' marks the number negative and then every '-' is removed; "-12" gives -12.
   * Anything not all digits after that, including an empty string, throws NumberFormatException,
   * as does a value too large for int.
   */
  private static int parseSignedInt(String value) throws NumberFormatException {
    boolean isNegative = false;
    if (value.indexOf("-") == 0) {
      isNegative = true;
      value = value.replace("-", "");
    }

    if (!StringUtils.isNumeric(value)) {
      throw new NumberFormatException("Invalid number format");
    }

    return Integer.parseInt(isNegative ? "-" + value : value);

  }

  /**
   * Orders the bounds so that x is never greater than y.
   */
  private static Point makeRange(int a, int b) {
    // makeRange(10, 1) returns the point (1, 10).
    if (a > b) {
      return new Point(b, a);
    }
    return new Point(a, b);
  }


  private void updateResults(List<PushAnalyticsResultBean> resultList) {
    // All old rows are removed and new ones added one at a time, each notified at the end of the
    // list, so the view shows a full replacement.
    int originalRangeSize = analyticsAdapter.beans.size();
    analyticsAdapter.beans.clear();
    analyticsAdapter.notifyItemRangeRemoved(0, originalRangeSize);
    analyticsAdapter.notifyItemRangeChanged(0, originalRangeSize);
    for (PushAnalyticsResultBean bean : resultList) {
      analyticsAdapter.beans.add(bean);
      analyticsAdapter.notifyItemInserted(analyticsAdapter.getItemCount() - 1);
    }
  }

  /**
   * panelFrom is always the earlier page and panelTo the later one; forward chooses whether
   * panelTo grows over panelFrom or shrinks away to uncover it.
   */
  private void switchPanel(View panelFrom, View panelTo, View panelFilter, boolean forward) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (!animating) {
        animating = true;
        // The reveal is centred on panelTo's top-left corner, with a radius equal to its larger
        // side.
        final int radius = Math.max(panelTo.getWidth(), panelTo.getHeight());

        Animator circularReveal;

        if (forward) {
          circularReveal = ViewAnimationUtils.createCircularReveal(panelTo, 0, 0, 0, radius);
        } else {
          circularReveal = ViewAnimationUtils.createCircularReveal(panelTo, 0, 0, radius, 0);
        }

        circularReveal.setDuration(500);

        // Going forward panelTo must be visible to grow; going back panelFrom is made visible
        // underneath so it shows as panelTo shrinks.
        if (forward) {
          panelTo.setVisibility(View.VISIBLE);
        } else {
          panelFrom.setVisibility(View.VISIBLE);
        }

        // The filter view is shown for the length of the animation and hidden when it ends.
        panelFilter.setVisibility(View.VISIBLE);

        circularReveal.start();

        // Adding the listener right after start still catches the end, since the animation runs
        // over later frames.
        circularReveal.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
            // do nothing
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // After a forward reveal the covered page is hidden; after going back panelTo is
            // hidden now that it has shrunk to nothing.
            if (forward) {
              panelFrom.setVisibility(View.INVISIBLE);
            } else {
              panelTo.setVisibility(View.INVISIBLE);
            }
            panelFilter.setVisibility(View.INVISIBLE);
            // The flag clears 300 ms after the end, so taps in that short gap are still ignored.
            panelTo.postDelayed(() -> {
              animating = false;
            }, 300);
          }

          @Override
          public void onAnimationCancel(Animator animation) {
            // do nothing
          }

          @Override
          public void onAnimationRepeat(Animator animation) {
            // do nothing
          }
        });
      }
    } else {
      // Before Lollipop there is no animation: panelTo is shown and panelFrom hidden at once.
      panelTo.setVisibility(View.VISIBLE);
      panelFrom.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Writes one text block per result in list order, so the overall totals come first unless the
   * user dragged them elsewhere; each block gives the description, distinct and total counts, then
   * distinct and total counts for each of the three push types.
   */
  private static String formatSummary(List<PushAnalyticsResultBean> resultBeans) {
    StringBuilder sb = new StringBuilder();

    for (PushAnalyticsResultBean bean : resultBeans) {
      sb
          .append(bean.getCondition())
          .append("\n不重複推文數為 ")
          .append(bean.getTotalDistinct())
          .append(" 則\n總計為 ")
          .append(bean.getTotal())
          .append(" 則推文\n推文\n\n")
          .append("- 不重複ID: ")
          .append(bean.getUpVoteDistinct())
          .append("\n- 重複ID  : ")
          .append(bean.getUpVote())
          .append("\n\n噓文\n")
          .append("- 不重複ID: ")
          .append(bean.getDownVoteDistinct())
          .append("\n- 重複ID  : ")
          .append(bean.getDownVote())
          .append("\n\n箭頭\n")
          .append("- 不重複ID: ")
          .append(bean.getCommentDistinct())
          .append("\n- 重複ID  : ")
          .append(bean.getComment())
          .append("\n\n");
    }

    return sb.toString();
  }
  // </editor-fold>
}
