/*
 * Shows the first page of a manual, whose start button moves the hosting activity's pager to item
 * index 1 with a smooth scroll.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ManualWelcomeFragment extends Fragment {

    @BindView(R.id.startButton)
    FrameLayout startButton;

    public static ManualWelcomeFragment newInstance() {
        return new ManualWelcomeFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_manual_welcome, container, false);
        // Binding must come before the listener, because it fills startButton.
        ButterKnife.bind(this, rootView);

        // The cast requires the host activity to be a ManualActivity, and it reads that activity's
        // viewPager field directly.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ManualActivity) getActivity()).viewPager.setCurrentItem(1, true);
            }
        });

        return rootView;
    }

}
