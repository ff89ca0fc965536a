package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.AnsiContentBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;

import java.util.ArrayList;
import java.util.List;

/** Fragment for loading and reusing data. */
public final class ArticleContentDataFragment extends Fragment {

  /** Article content. */
  ArticleContentBean articleContent;
  /** Article content parts. */
  List<ArticleContentBase> contentList;
  /** ANSI content list. */
  List<AnsiContentBean> ansiContentList;
  /** Indicates whether data has already been loaded or not. */
  boolean loaded;

  /**
   * Every container starts non-null and empty, so callers can read them before loading. loaded
   * stays false until the content is filled.
   */
  public ArticleContentDataFragment() {
    super();
    articleContent = new ArticleContentBean();
    contentList = new ArrayList<>();
    ansiContentList = new ArrayList<>();
    loaded = false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // retain across configuration changes
    setRetainInstance(true);
  }

}
