package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.NameBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for loading and reusing data.
 */
public final class NameListFragment extends Fragment {

  /**
   * Indicates whether data has already been loaded or not.
   */
  boolean loaded;
  /**
   * Name list.
   */
  List<NameBean> names;

  /**
   * Id mapping.
   */
  Map<Integer, Integer>
      idMapping;

  /**
   * Default constructor.
   */
  public NameListFragment() {
    super();
    loaded = false;
    names = new ArrayList<>();
    // LinkedHashMap keeps idMapping entries in insertion order. names starts empty and non-null,
    // and loaded is false until the data is filled in.
    idMapping = new LinkedHashMap<>();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // retain across configuration changes
    setRetainInstance(true);
  }

}
