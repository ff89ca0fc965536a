/*
 * Shows the closing page of the manual. onCreateView inflates fragment_manual_ready, binds its
 * views with ButterKnife and wires the start button to finish the host activity.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Last manual page; its start button closes the manual.
 */
public class ManualReadyFragment extends Fragment {

    @BindView(R.id.startButton)
    FrameLayout startButton;

    @BindView(R.id.faqText)
    TextView faqText;

    @BindView(R.id.manualText)
    TextView manualText;

    @BindView(R.id.tipsText)
    TextView tipsText;

    @BindView(R.id.facebookHolder)
    RelativeLayout facebookHolder;

    /**
     * The fragment takes no arguments, so a plain new instance is all the factory returns.
     */
    public static ManualReadyFragment newInstance() {
        return new ManualReadyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manual_ready, container, false);
        // Binding has to come before the listener line, because startButton is null until
        // ButterKnife fills it.
        ButterKnife.bind(this, rootView);

        // Finishing the host activity is what closes the manual.
        startButton.setOnClickListener(v -> getActivity().finish());

        return rootView;
    }
}
