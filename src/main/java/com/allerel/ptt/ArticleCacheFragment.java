/*
 * Retained fragment that keeps an article list, a ready flag and an integer-to-integer position
 * map alive across activity recreation, because onCreate makes the same instance survive
 * configuration changes.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.ArticleBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ArticleCacheFragment extends Fragment {

    boolean ready = false;
    List<ArticleBean> articles = new ArrayList<>();
    Map<Integer, Integer> positionMap = new LinkedHashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
