/*
 * Retained fragment that keeps favorite-board state across activity recreation: a ready flag, a
 * list of name beans, an integer index map and favorite boards keyed by integer in a SparseArray.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.NameBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteBoardFragment extends Fragment {

    public boolean ready = false;
    public List<NameBean> names = new ArrayList<>();
    public Map<Integer, Integer> indexMap = new LinkedHashMap<>();
    public SparseArray<FavoriteBoardBean> favoriteBoards = new SparseArray<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Clears the flag and swaps in new empty containers rather than clearing the old ones, so
     * references handed out earlier keep their contents.
     */
    public final void reset() {
        ready = false;
        names = new ArrayList<>();
        indexMap = new LinkedHashMap<>();
        favoriteBoards = new SparseArray<>();
    }
}
