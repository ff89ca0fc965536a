/*
 * Shows post categories as radio-button rows in a RecyclerView, taking both the row count and each
 * row's data from a SparseArray keyed by position. A tap on a row goes through the view holder to
 * the supplied listener, with the row's layout position. The adapter never changes checked state
 * itself. The caller swaps in new data with updateCategories and must then notify the adapter for
 * the rows to redraw. selectedPosition is set by that call and is overwritten during binding by
 * any bound item that is checked.
 */
package com.allerel.ptt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.PostArticleCategoryBean;

final public class PostArticleCategoryAdapter
    extends RecyclerView.Adapter {
  public int selectedPosition = 0;
  public SparseArray<PostArticleCategoryBean> categories;
  private PostArticleCategoryViewHolder.CategoryClickListener listener;

  public PostArticleCategoryAdapter(SparseArray<PostArticleCategoryBean> categories,
                                    PostArticleCategoryViewHolder.CategoryClickListener listener) {
    this.categories = categories;
    this.listener = listener;
  }

  /**
   * Returns null when no bean is stored under that position.
   */
  public PostArticleCategoryBean getCategory(int position) {
    return categories.get(position);
  }

  public void updateCategories(SparseArray<PostArticleCategoryBean> categories,
                               int selectedPosition) {
    this.categories = categories;
    this.selectedPosition = selectedPosition;
  }

  @Override
  public int getItemCount() {
    // This counts entries, not the largest key. With keys 0, 1 and 3, the third row looks up key
    // 2, finds nothing and is left unbound.
    return categories.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.post_article_category_item, parent, false);
    return new PostArticleCategoryViewHolder(itemView, listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    PostArticleCategoryViewHolder holder = (PostArticleCategoryViewHolder) viewHolder;
    final PostArticleCategoryBean item = categories.get(position);

    // A missing item leaves the holder untouched, so a recycled row keeps its previous text and
    // check state.
    if (item != null) {
      if (item.isChecked()) {
        // Only rows that are actually bound update this, so it holds the last checked item that
        // was bound.
        selectedPosition = position;
      }

      holder.radioButton.setText(item.getName());
      holder.radioButton.setChecked(item.isChecked());
    }
  }

  public final static class PostArticleCategoryViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    public RadioButton radioButton;
    public CategoryClickListener listener;

    public PostArticleCategoryViewHolder(View itemView, CategoryClickListener listener) {
      super(itemView);
      itemView.setOnClickListener(this);
      radioButton = (RadioButton) itemView.findViewById(R.id.postArticleRadioButton);
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      // The layout position can be RecyclerView.NO_POSITION (-1) while a layout pass is pending;
      // it is passed on to the listener unchanged.
      final int ADAPTER_POSITION = getLayoutPosition();
      listener.onItemClick(ADAPTER_POSITION);
    }

    public interface CategoryClickListener {
      void onItemClick(int position);
    }
  }
}
