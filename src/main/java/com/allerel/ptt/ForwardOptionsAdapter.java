/*
 * Shows a one-entry option list for forwarding a mail. Its structure matches the article menu: a
 * LinkedHashMap keyed by id, where the only id, 0, is also the only adapter position, so binding
 * looks the option up by position. Nothing in the adapter hides or renames the option, so it
 * always has the normal color. Tapping the row reports its layout position, always 0, to the
 * listener passed in the constructor.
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

import java.util.LinkedHashMap;
import java.util.Map;

public final class ForwardOptionsAdapter extends RecyclerView.Adapter {
  // initialize option beans
  private ArticleOptionBean forwardOption = anArticleOptionBean().withId(0).withName("轉寄信件").build();
  public Map<Integer, ArticleOptionBean> options;
  private ForwardOptionViewHolder.ForwardOptionClickListener
      listener;
  private boolean colorsLoaded;
  private int hiddenTextColor;
  private int normalTextColor;

  public ForwardOptionsAdapter(ForwardOptionViewHolder.ForwardOptionClickListener listener) {
    // The LinkedHashMap keeps insertion order, with id 0 as the first and only key.
    options = new LinkedHashMap<>();
    this.listener = listener;
    colorsLoaded = false;

    // put the option beans in mapping for efficient lookup
    options.put(forwardOption.getId(), forwardOption);
  }

  @Override
  public final int getItemCount() {
    return options.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ForwardOptionViewHolder aovh = (ForwardOptionViewHolder) holder;
    // The boxed position is used as the key, and position 0 finds the single option.
    ArticleOptionBean bean = options.get(position);
    if (bean != null) {
      aovh.textView.setText(bean.getName());
      // hidden options are drawn in a different text color
      if (bean.isHide())
        aovh.textView.setTextColor(hiddenTextColor);
      else aovh.textView.setTextColor(normalTextColor);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.article_options_item, parent, false);
    ForwardOptionViewHolder aovh = new ForwardOptionViewHolder(view, listener);
    // The theme colors are read once, on the first holder, and reused for every later bind.
    if (!colorsLoaded) {
      Theme theme = PttSettings.getInstance().getThemeSettings();
      hiddenTextColor = ThemeResources.getBorderColor(theme);
      normalTextColor = ThemeResources.getHighlightColor(theme);
      colorsLoaded = true;
    }
    return aovh;
  }

  // take action when an option is clicked
  public final static class ForwardOptionViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public TextView textView;
    public ForwardOptionClickListener listener;

    public interface ForwardOptionClickListener {
      public void onOptionClick(View view, int position);
    }

    public ForwardOptionViewHolder(View itemView, ForwardOptionClickListener listener) {
      super(itemView);
      itemView.setOnClickListener(this);
      textView = (TextView) itemView.findViewById(R.id.articleOptionsItemText);
      this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
      // The listener gets the layout position, which for this single row is always 0.
      int position = getLayoutPosition();
      listener.onOptionClick(v, position);
    }
  }

}
