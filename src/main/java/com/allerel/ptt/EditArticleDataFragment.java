/*
 * Retained fragment that keeps an article editor's data through activity recreation. It holds the
 * content, its parts both as a list and as a map by int id, and a text edit handler per int key.
 * Both maps are LinkedHashMaps, so iteration follows insertion order.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.handler.TextEditHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EditArticleDataFragment extends Fragment {

    boolean loaded = false;

    Map<Integer, TextEditHandler> contentHandlers = new LinkedHashMap<>();

    ArticleContentBean content = new ArticleContentBean();

    List<ArticleContentBase> contents = new ArrayList<>();

    Map<Integer, ArticleContentBase> contentById = new LinkedHashMap<>();

    public EditArticleDataFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
