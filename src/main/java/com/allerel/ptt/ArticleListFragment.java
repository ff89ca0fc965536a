package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.ArticleBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for loading and reusing data.
 */
public final class ArticleListFragment extends Fragment {

  /**
   * Article list.
   */
  List<ArticleBean> articles;
  /**
   * Filtered article list.
   */
  List<ArticleBean> filteredArticles;

  /**
   * Id mapping for the article list.
   */
  Map<Integer, Integer>
      articleIdMapping;
  /**
   * Id mapping for the filtered article list.
   */
  Map<Integer, Integer>
      filteredIdMapping;

  /**
   * Indicates whether data has already been loaded or not.
   */
  boolean loaded;

  /**
   * Default constructor.
   */
  public ArticleListFragment() {
    // All collections start empty and non-null, with loaded false. The LinkedHashMaps keep both id
    // mappings in insertion order. Each mapping belongs to its own list and should change whenever
    // that list changes.
    super();
    loaded = false;
    articles = new ArrayList<>();
    articleIdMapping = new LinkedHashMap<>();
    filteredArticles = new ArrayList<>();
    filteredIdMapping = new LinkedHashMap<>();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // retain across configuration changes
    setRetainInstance(true);
  }

}
