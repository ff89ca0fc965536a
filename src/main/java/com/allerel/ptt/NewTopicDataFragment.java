/*
 * Keeps the hot and popular topic lists and a loaded flag in a retained fragment, so they outlive
 * the host activity's recreation.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cylebex.piservice.bean.json.HotTopic;

import java.util.ArrayList;
import java.util.List;

public final class NewTopicDataFragment extends Fragment {

  /**
   * Starts false; both topic lists start empty, not null.
   */
  boolean loaded = false;
  List<HotTopic> hotTopics = new ArrayList<>();
  List<HotTopic> popularTopics = new ArrayList<>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this, a configuration change would build a fresh, empty instance.
    setRetainInstance(true);
  }
}
