/*
 * Builds a basic floating action menu with three feature buttons from a view stub and forwards
 * their presses and menu events to a SimpleCallback. create inflates the layout chosen by the
 * handedness flag, binds the views, stores context and callback, passes the nicknames and attaches
 * the listeners. That order matters because the nickname call and the listeners need the bound
 * fields. Each button collapses the menu before calling back.
 */
package com.allerel.ptt.view.controlpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.view.custom.CycleFloatingActionButton;
import com.allerel.ptt.view.custom.CycleFloatingActionMenu;

/**
 * The version of {@link SimpleControlPanel} that uses {@link CycleFloatingActionButton} and {@link CycleFloatingActionMenu}
 */
public class SimpleCFAM extends SimpleControlPanel {

    @BindView(R.id.menuCFAB)
    CycleFloatingActionMenu menuCFAB;

    @BindView(R.id.searchBoardCFAB)
    CycleFloatingActionButton searchBoardCFAB;

    @BindView(R.id.refreshCFAB)
    CycleFloatingActionButton refreshCFAB;

    @BindView(R.id.newMailCFAB)
    CycleFloatingActionButton newMailCFAB;

    /**
     * Call once per stub. The caller picks both layouts, and whichever is inflated must hold all
     * four bound ids or binding throws.
     */
    public static SimpleControlPanel create(Context context, ViewStub viewStub, boolean prefersLeftHanded,
                                            int leftHandLayout, int rightHandLayout,
                                            String mainNickname, String subNickname, SimpleCallback callback) {
        viewStub.setLayoutResource(prefersLeftHanded ? leftHandLayout : rightHandLayout);
        final View view = viewStub.inflate();
        final SimpleControlPanel panel = new SimpleCFAM();
        ButterKnife.bind(panel, view);
        panel.context = context;
        panel.callback = callback;
        ((SimpleCFAM) panel).menuCFAB.setNicknames(mainNickname, subNickname);
        panel.initListeners();
        return panel;
    }

    @Override
    final void initListeners() {
        // The main choice maps to onPreferenceSet and the sub choice to onPreferenceCleared, each
        // given the menu's nickname string.
        menuCFAB.setPreference(new CycleFloatingActionMenu.PreferenceListener() {
            @Override
            public void onMainSelected(String nickname) {
                callback.onPreferenceSet(nickname);
            }

            @Override
            public void onSubSelected(String nickname) {
                callback.onPreferenceCleared(nickname);
            }
        });
        // After a toggle the new expanded state is passed on; a finished collapse always reports
        // false.
        menuCFAB.setOnToggleListener(new CycleFloatingActionMenu.ToggleListener() {
            @Override
            public void onBeforeToggle(boolean expanded) {

            }

            @Override
            public void onAfterToggle(boolean expanded) {
                callback.onMenuToggled(expanded);
            }

            @Override
            public void onCollapseFinished() {
                callback.onMenuToggled(false);
            }

        });
        refreshCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onRefresh();
            }
        });
        searchBoardCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onSearchBoard();
            }
        });
        newMailCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onFocusBoard();
            }
        });
    }

    /**
     * The result is what collapseIfExpanded returns, not a stored flag.
     */
    @Override
    public final boolean isMenuOpen() {
        return menuCFAB.collapseIfExpanded();
    }

    @Override
    public final void setInverseOperation(boolean inverseOperation) {
        menuCFAB.setInverseOperation(inverseOperation);
    }

    @Override
    public final void setAlpha(float alpha) {
        menuCFAB.setMainButtonAlpha(alpha);
    }

}
