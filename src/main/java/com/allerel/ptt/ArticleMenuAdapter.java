/*
 * Serves a fixed menu of ten article options as a RecyclerView list. The options are held in a
 * LinkedHashMap keyed by id; the ids run 0 to 9 in insertion order, so the adapter position also
 * works as the map key in onBindViewHolder and updateMenu. updateMenu sets the hide flags from the
 * ids and permissions it is given, renames the last two options and then redraws the whole list. A
 * hidden option stays in the list and is only drawn in another text color. Clicks report the
 * holder's layout position to the listener passed to the constructor.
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
import java.util.Map;

public final class ArticleMenuAdapter extends RecyclerView.Adapter {
  // initialize option beans
  private ArticleOptionBean deleteArticleOption = anArticleOptionBean().withId(0).withName("刪除文章").build();
  private ArticleOptionBean editTitleOption = anArticleOptionBean().withId(1).withName("編輯標題").build();
  private ArticleOptionBean queryArticleOption = anArticleOptionBean().withId(2).withName("查詢文章資訊").build();
  private ArticleOptionBean queryAuthorOption = anArticleOptionBean().withId(3).withName("查詢作者資訊").build();
  private ArticleOptionBean searchSameTitleOption = anArticleOptionBean().withId(4).withName("搜尋同標題的文章").build();
  private ArticleOptionBean searchSameAuthorOption = anArticleOptionBean().withId(5).withName("搜尋同作者的文章").build();
  private ArticleOptionBean forwardOption = anArticleOptionBean().withId(6).withName("轉寄文章").build();
  private ArticleOptionBean waterBallOption = anArticleOptionBean().withId(7).withName("丟作者水球").build();
  private ArticleOptionBean blockAuthorOption = anArticleOptionBean().withId(8).withName("封鎖!").build();
  private ArticleOptionBean likeAuthorOption = anArticleOptionBean().withId(9).withName("好鄉民").build();
  /**
   * Public and keyed by id; changing the ids or their order would break the position-as-key
   * lookups below.
   */
  public Map<Integer, ArticleOptionBean> options;
  private ArticleMenuAdapter.ArticleMenuViewHolder.ArticleMenuClickListener listener;
  private boolean colorsLoaded;
  private int hiddenTextColor;
  private int normalTextColor;

  public ArticleMenuAdapter(ArticleMenuAdapter.ArticleMenuViewHolder.ArticleMenuClickListener listener) {
    options = new LinkedHashMap<>();
    this.listener = listener;
    // The colors stay unset until the first view holder is created.
    colorsLoaded = false;

    // put the option beans in mapping for efficient lookup
    options.put(deleteArticleOption.getId(), deleteArticleOption);
    options.put(editTitleOption.getId(), editTitleOption);
    options.put(queryArticleOption.getId(), queryArticleOption);
    options.put(queryAuthorOption.getId(), queryAuthorOption);
    options.put(searchSameTitleOption.getId(), searchSameTitleOption);
    options.put(searchSameAuthorOption.getId(), searchSameAuthorOption);
    options.put(forwardOption.getId(), forwardOption);
    options.put(waterBallOption.getId(), waterBallOption);
    options.put(blockAuthorOption.getId(), blockAuthorOption);
    options.put(likeAuthorOption.getId(), likeAuthorOption);
  }

  @Override
  public final int getItemCount() {
    return options.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ArticleMenuViewHolder aovh = (ArticleMenuViewHolder) holder;
    // position is boxed and used as a key; this finds the right option because every id equals its
    // insertion position.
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
  public final void updateMenu(String isbm, String boardId, boolean isAllowWS, boolean isForwardMenu,
                               boolean isBlockMenu) {
    // delete and edit are shown only when both ids match
    if (!isbm.equalsIgnoreCase(boardId)) {
      // The comparison ignores case, so "abc" and "ABC" enable delete (0) and edit title (1).
      options.get(0).setHide(true);
      options.get(1).setHide(true);
    } else {
      options.get(0).setHide(false);
      options.get(1).setHide(false);
    }
    // user is authorized to perform water ball and query user profile
    if (isAllowWS) {
      // op id is a word and can query user profile
      if (TextPatterns.isWord(boardId)) {
        // With isAllowWS, forward (6) is always shown, while query author (3) and water ball (7)
        // are shown only when boardId passes isWord; without it all three are hidden.
        options.get(3).setHide(false);
        options.get(7).setHide(false);
      } else {
        options.get(3).setHide(true);
        options.get(7).setHide(true);
      }
      options.get(6).setHide(false);
    } else {
      options.get(3).setHide(true);
      options.get(6).setHide(true);
      options.get(7).setHide(true);
    }
    // option for block/unblock op
    if (isForwardMenu)
      options.get(8).setName("解除封鎖");
    else options.get(8).setName("封鎖!");
    // These branches only change labels: isForwardMenu picks the label for option 8 and
    // isBlockMenu the label for option 9, and neither one hides anything.
    if (isBlockMenu)
      options.get(9).setName("原來不是好鄉民");
    else options.get(9).setName("好鄉民");
    // Every row is redrawn, because several options can change in one call.
    notifyDataSetChanged();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.article_options_item, parent, false);
    ArticleMenuAdapter.ArticleMenuViewHolder aovh = new ArticleMenuAdapter.ArticleMenuViewHolder(view, listener);
    // The colors are read from the current theme once, when the first holder is created, and are
    // kept for the life of this adapter.
    if (!colorsLoaded) {
      Theme theme = PttSettings.getInstance().getThemeSettings();
      hiddenTextColor = ThemeResources.getBorderColor(theme);
      normalTextColor = ThemeResources.getHighlightColor(theme);
      colorsLoaded = true;
    }
    return aovh;
  }

  // take action when an option is clicked
  public final static class ArticleMenuViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public TextView textView;
    public ArticleMenuClickListener listener;

    public interface ArticleMenuClickListener {
      public void onOptionClick(View view, int position);
    }

    public ArticleMenuViewHolder(View itemView, ArticleMenuClickListener listener) {
      super(itemView);
      itemView.setOnClickListener(this);
      textView = (TextView) itemView.findViewById(R.id.articleOptionsItemText);
      this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
      // The layout position is passed as the option id; the two are the same because ids equal
      // positions.
      int position = getLayoutPosition();
      listener.onOptionClick(v, position);
    }
  }

}
