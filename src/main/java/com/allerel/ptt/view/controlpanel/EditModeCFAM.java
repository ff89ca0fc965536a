/*
 * Builds an edit-mode floating action menu from a view stub and routes presses on its eight
 * buttons to a ToolbarCallback. create inflates whichever of the two caller-supplied layouts
 * matches the handedness flag, binds the menu and buttons, stores context and callback, sets the
 * nicknames and then attaches the listeners. Most buttons collapse the menu before calling back,
 * but the two delete buttons call back without collapsing. setExpanded only relabels the edit-mode
 * button, while dismiss and closeIfOpen act on the menu itself.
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
 * The version of {@link ToolbarControlPanel} that uses {@link CycleFloatingActionButton} and {@link CycleFloatingActionMenu}
 */
public class EditModeCFAM extends ToolbarControlPanel {

    @BindView(R.id.menuCFAB)
    CycleFloatingActionMenu menuCFAB;

    @BindView(R.id.searchBoardCFAB)
    CycleFloatingActionButton searchBoardCFAB;

    @BindView(R.id.refreshCFAB)
    CycleFloatingActionButton refreshCFAB;

    @BindView(R.id.newMailCFAB)
    CycleFloatingActionButton newMailCFAB;

    @BindView(R.id.deleteAllCFAB)
    CycleFloatingActionButton deleteAllCFAB;

    @BindView(R.id.deleteSelectedCFAB)
    CycleFloatingActionButton deleteSelectedCFAB;

    @BindView(R.id.unSelectAllCFAB)
    CycleFloatingActionButton unSelectAllCFAB;

    @BindView(R.id.selectAllCFAB)
    CycleFloatingActionButton selectAllCFAB;

    @BindView(R.id.editModeCFAB)
    CycleFloatingActionButton editModeCFAB;

    /**
     * The layout ids come from the caller, and prefersLeftHanded true picks leftHandLayout.
     * Whichever layout is used must contain every id bound below or binding throws. The stub can
     * be inflated only once.
     */
    public static ToolbarControlPanel create(Context context, ViewStub viewStub, boolean prefersLeftHanded,
                                              int leftHandLayout, int rightHandLayout,
                                              String mainNickname, String subNickname, ToolbarCallback callback) {
        viewStub.setLayoutResource(prefersLeftHanded ? leftHandLayout : rightHandLayout);
        final View view = viewStub.inflate();
        final ToolbarControlPanel panel = new EditModeCFAM();
        // Binding must precede the cast, the nickname call and initListeners, since all three use
        // the bound fields; callback must be set before any listener can fire.
        ButterKnife.bind(panel, view);
        panel.context = context;
        panel.callback = callback;
        ((EditModeCFAM) panel).menuCFAB.setNicknames(mainNickname, subNickname);
        panel.initListeners();
        return panel;
    }

    @Override
    final void initListeners() {
        // The main nickname choice goes to onPreferenceSet and the sub choice to
        // onPreferenceCleared, each with the nickname string the menu reports.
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
        // onAfterToggle forwards the new state unchanged, and onCollapseFinished always reports
        // false.
        menuCFAB.setOnToggleListener(new CycleFloatingActionMenu.ToggleListener() {
            @Override
            public void onBeforeToggle(boolean expanded) {
                // Only notified when the menu is about to close.
                if (!expanded) {
                    callback.onNewMail();
                }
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
        selectAllCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onReply();
            }
        });
        unSelectAllCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onUncheckAll();
            }
        });
        // Unlike the other buttons, the two delete buttons never call menuCFAB.collapse, so any
        // change to the menu after onMove or onDelete is up to the callback.
        deleteAllCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                callback.onMove();
            }
        });
        deleteSelectedCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                callback.onDelete();
            }
        });
        // onUncheckAll always runs before onMark on this button, after the menu has been told to
        // collapse.
        editModeCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener(){
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onUncheckAll();
                callback.onMark();
            }
        });
    }

    /**
     * Returns exactly what collapseIfExpanded returns; no open state is kept in this class.
     */
    @Override
    public final boolean closeIfOpen() {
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

    /**
     * Only the edit-mode button's label follows expanded: true sets the label for leaving edit
     * mode and false the plain edit-mode label. The menu itself is neither expanded nor collapsed
     * here.
     */
    @Override
    public final void setExpanded(boolean expanded, boolean emulateClick) {
        if (expanded) {
            editModeCFAB.setLabel("離開編輯模式");
        } else {
            editModeCFAB.setLabel("編輯模式");
        }
    }

    /**
     * Collapses the menu unconditionally, whereas closeIfOpen also hands back collapseIfExpanded's
     * result.
     */
    @Override
    public final void dismiss() {
        menuCFAB.collapse();
    }
}
