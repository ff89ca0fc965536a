package com.allerel.ptt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.enums.Theme;
import com.allerel.ptt.model.handler.PttSettings;

/**
 * Base of the manual pages: the settings, theme, colours and stored preferences they show and
 * change, taken from the hosting activity.
 */
public abstract class BaseFragment extends Fragment {
    protected PttSettings settings;
    protected DatabaseHelper serviceLocator;
    protected FragmentManager fragmentManager;
    protected Theme themeSettings;
    protected AnsiColorSetBean ansiColorSet;

    protected void initialize(Activity activity) {
        settings = PttSettings.getInstance();
        serviceLocator = settings.getDatabaseHelper(activity);
        fragmentManager = getFragmentManager();
        themeSettings = settings.getThemeSettings();
        ansiColorSet = settings.getAnsiColorSet(activity);
    }

    /**
     * A page's hint shows when the page first opens; its button closes it, and a restored page
     * keeps it closed.
     */
    protected void setupHint(final View hintHolder, View hintButton, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            hintHolder.setVisibility(View.GONE);
        }
        if (hintButton != null) {
            hintButton.setOnClickListener(v -> hintHolder.setVisibility(View.GONE));
        }
    }
}
