package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.AnsiContentBean;
import com.allerel.ptt.model.bean.ArticleContentBase;

import java.util.List;

/**
 * Fragment for loading and reusing data.
 */
public final class AnsiContentFragment extends Fragment {

  /**
   * ANSI content list.
   */
  List<AnsiContentBean> ansiContents;
  /**
   * Article content list.
   */
  List<ArticleContentBase> articleContents;
  /**
   * Indicates whether data has already been loaded or not.
   */
  boolean loaded;

  /**
   * Unlike the other data fragments, both lists stay null until setContents is called.
   */
  public AnsiContentFragment() {
    super();
    loaded = false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // retain across configuration changes
    setRetainInstance(true);
  }

  /**
   * A null or empty argument keeps the previous list, which may still be null. loaded becomes true
   * either way.
   */
  public final void setContents(List<AnsiContentBean> contents1,
                                List<ArticleContentBase> contents2) {
    if (contents1 != null && !contents1.isEmpty())
      ansiContents = contents1;
    if (contents2 != null && !contents2.isEmpty())
      articleContents = contents2;
    loaded = true;
  }

  /**
   * Returns the fragment to the same state it has right after construction.
   */
  public final void clearContents() {
    loaded = false;
    ansiContents = null;
    articleContents = null;
  }

}
