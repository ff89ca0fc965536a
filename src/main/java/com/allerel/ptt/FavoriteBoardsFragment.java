/*
 * Retained fragment that keeps favourite board data through activity recreation: categories and
 * favourite boards, each in an int-keyed SparseArray, plus a flag telling whether they were
 * loaded.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.CategoryBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;

public final class FavoriteBoardsFragment extends Fragment {

    boolean loaded = false;

    SparseArray<CategoryBean> categories = new SparseArray<>();

    SparseArray<FavoriteBoardBean> favoriteBoards = new SparseArray<>();

    public FavoriteBoardsFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
