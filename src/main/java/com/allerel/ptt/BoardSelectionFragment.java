/*
 * Holds board selections in a retained fragment so they survive activity recreation. It keeps the
 * picked boards and the original boards, each in an int-keyed SparseArray, plus a loaded flag.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.FavoriteBoardBean;

public final class BoardSelectionFragment extends Fragment {

    boolean loaded = false;

    SparseArray<FavoriteBoardBean> selectedBoards = new SparseArray<>();

    SparseArray<FavoriteBoardBean> originalBoards = new SparseArray<>();

    public BoardSelectionFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
