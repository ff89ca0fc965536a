/*
 * Retained fragment that keeps a content search history, the current search text and a loaded flag
 * through activity recreation, starting from an empty history and empty text.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bundle.ContentHistoryBean;

public final class ContentHistoryFragment extends Fragment {

    boolean loaded = false;

    ContentHistoryBean history = new ContentHistoryBean();

    CharSequence searchText = "";

    public ContentHistoryFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
