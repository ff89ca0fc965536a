/*
 * Keeps its board array and loaded flag across configuration changes: onCreate calls
 * setRetainInstance, so the same instance and its data outlive the activity's recreation.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

/**
 * Holds boards keyed by int. loaded starts false.
 */
public final class HotDataFragment extends Fragment {

    boolean loaded = false;

    /**
     * SparseArray maps int keys without boxing them.
     */
    SparseArray<FavoriteBoardBean> boards = new SparseArray<>();

    public HotDataFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
