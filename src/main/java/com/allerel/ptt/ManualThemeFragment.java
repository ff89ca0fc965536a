/*
 * Lets the user pick one of three themes on a manual page. onCreateView first calls initialize,
 * then inflates and binds the layout, gives each theme option a click that calls selectTheme, and
 * marks the current theme. A tap stores the theme through the preference service, copies it into
 * the settings object and the fragment's own themeSettings, and then redraws the marks from
 * themeSettings. The hint views and the saved state go to BaseFragment.setupHint last.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.logging.Logger;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Manual page where the theme is picked. The choice is stored at once; the manual's restart check
 * applies it when the manual closes.
 */
public class ManualThemeFragment extends BaseFragment {

    @BindView(R.id.hintButton)
    ImageView hintButton;

    @BindView(R.id.hintHolder)
    FrameLayout hintHolder;

    @BindView(R.id.settingsThemeOptionsScrollView)
    HorizontalScrollView settingsThemeOptionsScrollView;

    @BindView(R.id.settingsThemePreview)
    ImageView settingsThemePreview;

    @BindView(R.id.settingsThemeOptionsBlack)
    FrameLayout settingsThemeOptionsBlack;

    @BindView(R.id.settingsThemeOptionsWhite)
    FrameLayout settingsThemeOptionsWhite;

    @BindView(R.id.settingsThemeOptionsPureBlack)
    FrameLayout settingsThemeOptionsPureBlack;

    public static ManualThemeFragment newInstance() {
        return new ManualThemeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize runs before any view is wired, ahead of the first read of themeSettings in
        // showSelection.
        initialize(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_manual_theme, container, false);
        ButterKnife.bind(this, rootView);

        settingsThemeOptionsBlack.setOnClickListener(v -> selectTheme(Theme.defaultTheme));
        settingsThemeOptionsWhite.setOnClickListener(v -> selectTheme(Theme.white));
        settingsThemeOptionsPureBlack.setOnClickListener(v -> selectTheme(Theme.pureBlack));
        // Marks the theme already stored before any tap happens.
        showSelection();

        super.setupHint(hintHolder, hintButton, savedInstanceState);
        return rootView;
    }

    private void selectTheme(Theme theme) {
        // If storing throws, the two assignments after it are skipped, so themeSettings keeps the
        // old theme and the marks stay where they were.
        try {
            serviceLocator.getUserPreferenceService().setTheme(theme);
            settings.themeSettings = theme;
            themeSettings = theme;
        } catch (Exception e) {
            Logger.error(e, "Failed to save theme.");
        }
        showSelection();
    }

    /**
     * Compares against themeSettings alone, so exactly one option is selected when it holds one of
     * these three themes.
     */
    private void showSelection() {
        settingsThemeOptionsBlack.setSelected(themeSettings == Theme.defaultTheme);
        settingsThemeOptionsWhite.setSelected(themeSettings == Theme.white);
        settingsThemeOptionsPureBlack.setSelected(themeSettings == Theme.pureBlack);
    }
}
