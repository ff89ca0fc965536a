/*
 * Shows a tips screen with a hint control. onCreateView initializes the base class with the
 * hosting activity and inflates the layout. It then fills the hintButton and hintHolder fields
 * from that layout and hands both, with the saved state, to the base class's hint setup.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ManualTips2Fragment extends BaseFragment{

    View rootView;

    @BindView(R.id.hintButton)
    ImageView hintButton;

    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;


    public static ManualTips2Fragment newInstance() {
        return new ManualTips2Fragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialize(getActivity());

        rootView = inflater.inflate(R.layout.fragment_manual_tips2, container, false);
        // Must come after inflation and before setupHint, which would otherwise receive null
        // fields.
        ButterKnife.bind(this, rootView);

        super.setupHint(hintHolder, hintButton, savedInstanceState);

        return rootView;
    }
}
