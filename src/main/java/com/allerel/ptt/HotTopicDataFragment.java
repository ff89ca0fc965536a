/*
 * Retained fragment that keeps two lists of hot topics, the shown ones and the pending ones, plus
 * a loaded flag, so they survive the activity being recreated.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cylebex.piservice.bean.json.HotTopic;

import java.util.ArrayList;
import java.util.List;

public final class HotTopicDataFragment extends Fragment {

    boolean loaded = false;

    List<HotTopic> hotTopics = new ArrayList<>();

    List<HotTopic> pendingTopics = new ArrayList<>();

    public HotTopicDataFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
