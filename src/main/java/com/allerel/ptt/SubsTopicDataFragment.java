package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cylebex.piservice.bean.json.HotTopic;

import java.util.ArrayList;
import java.util.List;

/** Fragment for loading and reusing data. */
public final class SubsTopicDataFragment extends Fragment {

  /** Hot topic list. */
  List<HotTopic> topics;
  /** Filtered hot topic list. */
  List<HotTopic> filteredTopics;
  /** Indicates whether data has already been loaded or not. */
  boolean loaded;

  /**
   * Both lists start empty and non-null, with loaded false. The fields are package-private, so
   * other classes in com.allerel.ptt can read and fill them directly.
   */
  public SubsTopicDataFragment() {
    super();
    topics = new ArrayList<>();
    filteredTopics = new ArrayList<>();
    loaded = false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // retain across configuration changes
    setRetainInstance(true);
  }

}
