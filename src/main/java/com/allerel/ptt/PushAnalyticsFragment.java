/*
 * Retained fragment that keeps push-analytics conditions, results and a ready flag across activity
 * recreation, since onCreate makes the same instance survive configuration changes; the result
 * list is package-private.
 */
package com.allerel.ptt;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allerel.ptt.model.bean.PushAnalyticsConditionBean;
import com.allerel.ptt.model.bean.PushAnalyticsResultBean;

import java.util.ArrayList;
import java.util.List;

public final class PushAnalyticsFragment extends Fragment {

    public boolean ready = false;
    public List<PushAnalyticsConditionBean> conditions = new ArrayList<>();
    List<PushAnalyticsResultBean> results = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
