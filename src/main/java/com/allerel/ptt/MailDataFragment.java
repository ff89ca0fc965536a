/*
 * Keeps the mail list state (a loaded flag, the loaded articles and an id-to-position map) in a
 * fragment that setRetainInstance keeps alive across activity recreation.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.ArticleBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MailDataFragment extends Fragment {

    boolean loaded = false;
    List<ArticleBean> articles = new ArrayList<>();
    Map<Integer, Integer> positionsById = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps these fields when the hosting activity is recreated.
        setRetainInstance(true);
    }

}
