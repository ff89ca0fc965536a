/*
 * Keeps an article screen's state in a retained fragment so it outlives the activity being
 * recreated. The state covers the search history, the search text, the parsed content and its list
 * of parts. setState records the history and the search text and marks the state as loaded. reset
 * puts every field back to a fresh empty default, including the restored flag.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bundle.ContentHistoryBean;

import java.util.ArrayList;
import java.util.List;

public final class ArticleStateFragment extends Fragment {

    boolean loaded = false;

    /**
     * setState never changes this flag; only reset clears it.
     */
    public boolean restored = false;

    ContentHistoryBean history = new ContentHistoryBean();

    CharSequence searchText = "";

    public ArticleContentBean content = new ArticleContentBean();

    public List<ArticleContentBase> contents = new ArrayList<>();

    public ArticleStateFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields through configuration changes instead of
        // rebuilding them.
        setRetainInstance(true);
    }

    public void setState(ContentHistoryBean history, CharSequence searchText) {
        this.loaded = true;
        this.history = history;
        this.searchText = searchText;
    }

    public void reset() {
        this.loaded = false;
        this.restored = false;
        this.history = new ContentHistoryBean();
        this.searchText = "";
        this.content = new ArticleContentBean();
        this.contents = new ArrayList<>();
    }
}
