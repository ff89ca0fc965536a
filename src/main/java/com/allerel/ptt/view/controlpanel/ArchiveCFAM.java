/*
 * Builds and wires the floating action menu for the archive screen. create picks a layout by hand
 * mode, inflates it into the given ViewStub and binds the four button fields with ButterKnife. It
 * then stores the context and callback, and only after that calls initListeners, which needs all
 * of them set. The menu and button listeners forward user actions to the shared Callback, and each
 * button trigger collapses the menu first. The other overrides delegate straight to the menu view.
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

public class ArchiveCFAM extends PanelController {
    @BindView(R.id.menuCFAB) CycleFloatingActionMenu menuCFAB;
    @BindView(R.id.goHomeCFAB) CycleFloatingActionButton goHomeCFAB;
    @BindView(R.id.refreshCFAB) CycleFloatingActionButton refreshCFAB;
    @BindView(R.id.searchPathCFAB) CycleFloatingActionButton searchPathCFAB;

    /**
     * A ViewStub can be inflated only once, because inflate replaces the stub in its parent, so
     * calling create again with the same stub throws IllegalStateException.
     */
    public static PanelController create(Context context, ViewStub boundStub, boolean isLeftHandMode,
                                         String mainNickname, String subNickname, Callback callback) {
        final int layoutRes = isLeftHandMode ? R.layout.archive_fragment_fab_menu_left_hand :
                R.layout.archive_fragment_fab_menu;
        boundStub.setLayoutResource(layoutRes);
        final View controllerView = boundStub.inflate();
        ArchiveCFAM controller = new ArchiveCFAM();
        // Binding has to come before the setNicknames and initListeners calls below, which read
        // the bound fields; without it those fields are still null.
        ButterKnife.bind(controller, controllerView);
        controller.context = context;
        controller.callback = callback;
        controller.menuCFAB.setNicknames(mainNickname, subNickname);
        controller.initListeners();
        return controller;
    }

    @Override
    final void initListeners() {
        // Menu
        menuCFAB.setPreference(new CycleFloatingActionMenu.PreferenceListener() {
            @Override
            public final void onMainSelected(String text) {
                ArchiveCFAM.this.callback.onPreferenceSet(text);
            }
            @Override
            public final void onSubSelected(String text) {
                ArchiveCFAM.this.callback.onPreferenceCleared(text);
            }
        });
        menuCFAB.setOnToggleListener(new CycleFloatingActionMenu.ToggleListener() {
            @Override
            public final void onBeforeToggle(boolean currentIsExpanded) { /* Not used */ }
            @Override
            public final void onAfterToggle(boolean isExpanded) {
                ArchiveCFAM.this.callback.onMenuToggled(isExpanded);
            }
            @Override
            public final void onCollapseFinished() {
                ArchiveCFAM.this.callback.onMenuToggled(false);
            }
        });

        // Other CFABs
        searchPathCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public final void onTrigger() {
                ArchiveCFAM.this.menuCFAB.collapse();
                ArchiveCFAM.this.callback.onRefresh();
            }
        });
        refreshCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public final void onTrigger() {
                ArchiveCFAM.this.menuCFAB.collapse();
                ArchiveCFAM.this.callback.onSearchBoard();
            }
        });
        goHomeCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public final void onTrigger() {
                // Collapsing before notifying the callback means the menu is already closing when
                // the callback's action runs.
                ArchiveCFAM.this.menuCFAB.collapse();
                ArchiveCFAM.this.callback.onFocusBoard();
            }
        });
    }

    /**
     * Returns the result of collapseIfExpanded, so asking this question can also collapse an
     * expanded menu as a side effect.
     */
    @Override
    public final boolean isMenuOpen() {
        return menuCFAB.collapseIfExpanded();
    }

    @Override
    public final void setInverseOperation(boolean isInverseOperationMode) {
        menuCFAB.setInverseOperation(isInverseOperationMode);
    }

    /**
     * Only the main menu button's alpha changes; the other buttons keep theirs.
     */
    @Override
    public final void setAlpha(float alpha) {
        menuCFAB.setMainButtonAlpha(alpha);
    }
}
