/*
 * Shows ten radio-button options, "no signature" followed by signatures 1 to 9, each at the list
 * index equal to its id. The selection is kept twice, as each bean's checked flag and as
 * selectedPosition; selectOption moves both together and redraws the two affected rows. Binding a
 * checked bean also sets selectedPosition. setSignatureNames relabels options 1 to 9 from a
 * ten-entry list. A tap only reports the position to the listener, so the caller decides whether
 * to call selectOption.
 */
package com.allerel.ptt;

import static com.allerel.ptt.model.bean.ArticleOptionBean.Builder.anArticleOptionBean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleOptionBean;

import java.util.ArrayList;
import java.util.List;

public final class SignatureOptionsAdapter extends RecyclerView.Adapter {
  /**
   * Starts at 0, matching the checked flag of noSignature, and moves to any checked bean when that
   * bean is bound.
   */
  public int
      selectedPosition = 0;
  // initialize option beans
  private ArticleOptionBean noSignature = anArticleOptionBean().withId(0).withName("不使用簽名檔").withChecked(true).build();
  private List<ArticleOptionBean> options = new ArrayList<>();
  private ArticleOptionBean signature1 = anArticleOptionBean().withId(1).withName("1. 簽名檔").build();
  private ArticleOptionBean signature2 = anArticleOptionBean().withId(2).withName("2. 簽名檔").build();
  private ArticleOptionBean signature3 = anArticleOptionBean().withId(3).withName("3. 簽名檔").build();
  private ArticleOptionBean signature4 = anArticleOptionBean().withId(4).withName("4. 簽名檔").build();
  private ArticleOptionBean signature5 = anArticleOptionBean().withId(5).withName("5. 簽名檔").build();
  private ArticleOptionBean signature6 = anArticleOptionBean().withId(6).withName("6. 簽名檔").build();
  private ArticleOptionBean signature7 = anArticleOptionBean().withId(7).withName("7. 簽名檔").build();
  private ArticleOptionBean signature8 = anArticleOptionBean().withId(8).withName("8. 簽名檔").build();
  private ArticleOptionBean signature9 = anArticleOptionBean().withId(9).withName("9. 簽名檔").build();
  private SignatureViewHolder.SignatureSelectListener
      listener;

  public SignatureOptionsAdapter(SignatureViewHolder.SignatureSelectListener listener) {
    this.listener = listener;
    options.add(noSignature);
    options.add(signature1);
    options.add(signature2);
    options.add(signature3);
    options.add(signature4);
    options.add(signature5);
    options.add(signature6);
    options.add(signature7);
    options.add(signature8);
    options.add(signature9);
  }

  @Override
  public final int getItemCount() {
    return options.size();
  }

  public final ArticleOptionBean getOption(int position) {
    return options.get(position);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SignatureViewHolder svh = (SignatureViewHolder) holder;
    ArticleOptionBean bean = options.get(position);
    // Binding has this side effect, so selectedPosition follows the checked flags even if they
    // were changed outside selectOption.
    if (bean.isChecked())
      selectedPosition = position;
    svh.radioButton.setText(bean.getName());
    svh.radioButton.setChecked(bean.isChecked());
  }

  public final void selectOption(int selection) {
    // Choosing the current position does nothing. Example: with 0 selected, selectOption(3) checks
    // bean 3, unchecks bean 0, redraws rows 3 and 0 and sets selectedPosition to 3. A selection
    // outside 0 to 9 throws from List.get.
    if (selection == selectedPosition)
      return;
    options.get(selection).setChecked(true);
    options.get(selectedPosition).setChecked(false);
    notifyItemChanged(selection);
    notifyItemChanged(selectedPosition);
    selectedPosition = selection;
  }

  public final ArticleOptionBean getSelectedOption() {
    // The constructor always adds ten options, so the list is never empty and the bean at
    // selectedPosition is returned.
    if (options.isEmpty())
      return null;
    else
      return getOption(selectedPosition);
  }

  public final void setSignatureNames(List<String> names) {
    // Exactly ten names are needed, one per id with index 0 unused; any other size leaves the
    // labels unchanged. Example: an empty names[2] gives "2. 簽名檔", and "work" gives "2. work".
    if (names.size() != 10)
      return;
    for (ArticleOptionBean option : options) {
      int id = option.getId();
      if (id == 0)
        continue;
      if (names.get(id).isEmpty())
        option.setName(id + ". 簽名檔");
      else option.setName(id + ". " + names.get(id));
    }
    // All rows are redrawn, since up to nine labels may have changed.
    notifyDataSetChanged();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view = LayoutInflater.from(context).inflate(R.layout.post_article_category_item, parent, false);
    return new SignatureViewHolder(view, listener);
  }

  // take action when an option is clicked
  public final static class SignatureViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public RadioButton radioButton;
    public SignatureSelectListener
        listener;

    public interface SignatureSelectListener {
      public void onSelected(int position);
    }

    public SignatureViewHolder(View itemView, SignatureSelectListener listener) {
      super(itemView);
      itemView.setOnClickListener(this);
      radioButton = (RadioButton) itemView.findViewById(R.id.postArticleRadioButton);
      this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
      // The layout position equals the option's index and id, so the listener can pass it straight
      // to selectOption.
      int position = getLayoutPosition();
      listener.onSelected(position);
    }
  }
}
