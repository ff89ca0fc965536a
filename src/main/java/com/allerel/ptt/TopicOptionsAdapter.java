/*
 * Shows the eight options of a hot topic's menu as a RecyclerView list, held in a LinkedHashMap
 * whose ids 0 to 7 are also the adapter positions used to look them up. updateOptions sets the
 * hide flags from the watch-board and hidden-board lists, the session state and the focus flag,
 * sets the block and good-user labels, and then redraws the whole list. Hidden options stay in the
 * list and are only drawn in another color. Clicks report the layout position, which is also the
 * option id, to the listener passed in the constructor.
 */
package com.allerel.ptt;

import static com.allerel.ptt.model.bean.ArticleOptionBean.Builder.anArticleOptionBean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleOptionBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.TextPatterns;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TopicOptionsAdapter extends RecyclerView.Adapter {
  // initialize option beans
  private ArticleOptionBean tempHideOption = anArticleOptionBean().withId(0).withName("暫時隱藏此話題").build();
  /**
   * This option starts hidden and changes only when updateOptions receives a non-null topicBoards
   * list.
   */
  private ArticleOptionBean hideBoardOption = anArticleOptionBean().withId(1).withName("永久隱藏此看板").withHide(true).build();
  private ArticleOptionBean addWatchBoardOption = anArticleOptionBean().withId(2).withName("加入關注話題看板").build();
  private ArticleOptionBean removeWatchBoardOption = anArticleOptionBean().withId(3).withName("從關注話題看板移除").build();
  private ArticleOptionBean focusBoardOption = anArticleOptionBean().withId(4).withName("聚焦看板").build();
  private ArticleOptionBean queryAuthorOption = anArticleOptionBean().withId(5).withName("查詢作者資訊").build();
  private ArticleOptionBean blockAuthorOption = anArticleOptionBean().withId(6).withName("封鎖!").build();
  private ArticleOptionBean likeAuthorOption = anArticleOptionBean().withId(7).withName("好鄉民").build();
  /**
   * Keyed by id; the ids equal the adapter positions, and the lookups below rely on that.
   */
  public Map<Integer, ArticleOptionBean> options;
  private ArticleOptionViewHolder.OptionClickListener listener;
  private boolean colorsLoaded;
  private int hiddenTextColor;
  private int normalTextColor;

  public TopicOptionsAdapter(ArticleOptionViewHolder.OptionClickListener listener) {
    options = new LinkedHashMap<>();
    this.listener = listener;
    colorsLoaded = false;

    // put the option beans in mapping for efficient lookup
    options.put(tempHideOption.getId(), tempHideOption);
    options.put(hideBoardOption.getId(), hideBoardOption);
    options.put(addWatchBoardOption.getId(), addWatchBoardOption);
    options.put(removeWatchBoardOption.getId(), removeWatchBoardOption);
    options.put(focusBoardOption.getId(), focusBoardOption);
    options.put(queryAuthorOption.getId(), queryAuthorOption);
    options.put(blockAuthorOption.getId(), blockAuthorOption);
    options.put(likeAuthorOption.getId(), likeAuthorOption);
  }

  @Override
  public final int getItemCount() {
    return options.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ArticleOptionViewHolder aovh = (ArticleOptionViewHolder) holder;
    // The boxed position is used as the key, which finds the right option because every id equals
    // its insertion position.
    ArticleOptionBean bean = options.get(position);
    if (bean != null) {
      aovh.textView.setText(bean.getName());
      // hidden options are drawn in a different text color
      if (bean.isHide())
        aovh.textView.setTextColor(hiddenTextColor);
      else aovh.textView.setTextColor(normalTextColor);
    }
  }

  // update option menu
  public final void updateOptions(String author, String opBoard, List<String> topicBoards,
                                  List<String> subsTopicBoards, boolean sessionOpen,
                                  boolean showFocusBoard, boolean authorBlacklisted,
                                  boolean authorWhitelisted) {
    // board is added to the subscribed topic boards
    if (subsTopicBoards.contains(opBoard.toLowerCase())) {
      // opBoard is lowercased before lookup, so subsTopicBoards and topicBoards must hold lowercase
      // names to match. A null opBoard or subsTopicBoards throws.
      options.get(addWatchBoardOption.getId()).setHide(true);
      // Add and remove are always set opposite to each other, so exactly one of the two is shown.
      options.get(removeWatchBoardOption.getId()).setHide(false);
    } else {
      options.get(addWatchBoardOption.getId()).setHide(false);
      options.get(removeWatchBoardOption.getId()).setHide(true);
    }
    // board is hidden
    if (topicBoards != null) {
      // The hide flag follows membership of the lowercased board; when topicBoards is null, the
      // flag keeps its previous value.
      options.get(hideBoardOption.getId()).setHide(topicBoards.contains(opBoard.toLowerCase()));
    }
    // op id is a word and can query user profile
    if (sessionOpen && TextPatterns.isWord(author))
      queryAuthorOption.setHide(false);
    else queryAuthorOption.setHide(true);
    // option for block/unblock op
    if (authorBlacklisted)
      options.get(6).setName("解除封鎖");
    else options.get(6).setName("封鎖!");
    // These branches only change labels: the blacklist flag picks the label for option 6 and the
    // whitelist flag the label for option 7.
    if (authorWhitelisted)
      options.get(7).setName("原來不是好鄉民");
    else options.get(7).setName("好鄉民");
    // option for focusing the board
    focusBoardOption.setHide(!showFocusBoard);
    // queryAuthorOption and focusBoardOption are changed through their fields rather than through
    // the map, but they are the same beans the map holds, so this redraw shows the change.
    notifyDataSetChanged();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.article_options_item, parent, false);
    ArticleOptionViewHolder aovh = new ArticleOptionViewHolder(view, listener);
    // The theme colors are read once, on the first holder, and kept for the life of this adapter.
    if (!colorsLoaded) {
      Theme theme = PttSettings.getInstance().getThemeSettings();
      hiddenTextColor = ThemeResources.getBorderColor(theme);
      normalTextColor = ThemeResources.getHighlightColor(theme);
      colorsLoaded = true;
    }
    return aovh;
  }

  // take action when an option is clicked
  public final static class ArticleOptionViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public TextView textView;
    public OptionClickListener listener;

    public interface OptionClickListener {
      public void onOptionClick(View view, int position);
    }

    public ArticleOptionViewHolder(View itemView, OptionClickListener listener) {
      super(itemView);
      itemView.setOnClickListener(this);
      textView = (TextView) itemView.findViewById(R.id.articleOptionsItemText);
      this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
      // The layout position is reported as is; it matches the option id because the map keeps
      // insertion order.
      int position = getLayoutPosition();
      listener.onOptionClick(v, position);
    }
  }

}
