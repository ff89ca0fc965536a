/*
 * Drives the cycling floating action menu on the subscribed-topics screen. create inflates a
 * left-hand or right-hand menu layout into the ViewStub and binds the menu and its four buttons
 * with ButterKnife. It then stores the context and FabCallback, sets the two preference nicknames
 * and wires the listeners. Each button trigger first collapses the menu and then calls its
 * matching callback method, while preference and toggle events go straight to the callback. Every
 * listener reads callback only when it fires.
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
 * Floating action menu control panel for subscribed topics
 *
 */
public class SubsTopicCFAM extends FabPanel {
    @BindView(R.id.menuCFAB)
    CycleFloatingActionMenu menuCFAB;
    @BindView(R.id.searchBoardCFAB)
    CycleFloatingActionButton searchBoardCFAB;
    @BindView(R.id.refreshCFAB)
    CycleFloatingActionButton refreshCFAB;
    @BindView(R.id.focusBoardCFAB)
    CycleFloatingActionButton focusBoardCFAB;
    @BindView(R.id.newMailCFAB)
    CycleFloatingActionButton newMailCFAB;

    public static FabPanel create(Context context, ViewStub viewStub, boolean leftHand, String pref1Name, String pref2Name, FabCallback c) {
        viewStub.setLayoutResource(leftHand ? R.layout.subs_topic_fragment_fab_menu_left_hand : R.layout.subs_topic_fragment_fab_menu);
        View inflatedView = viewStub.inflate();
        SubsTopicCFAM newInstance = new SubsTopicCFAM();
        // Binding must come before the nickname and listener calls below, because they dereference
        // the bound fields, which are null until then.
        ButterKnife.bind(newInstance, inflatedView);
        newInstance.context = context;
        newInstance.callback = c;
        newInstance.menuCFAB.setNicknames(pref1Name, pref2Name);
        newInstance.initListeners();
        return newInstance;
    }

    @Override
    final void initListeners() {
        // Choosing the main nickname sets the preference and choosing the sub nickname clears it;
        // both pass the chosen nickname on.
        this.menuCFAB.setPreference(new CycleFloatingActionMenu.PreferenceListener() {
            @Override
            public final void onMainSelected(String nicknameSelected) { callback.onPreferenceSet(nicknameSelected); }

            @Override
            public final void onSubSelected(String nicknameSelected) { callback.onPreferenceCleared(nicknameSelected); }
        });
        this.menuCFAB.setOnToggleListener(new CycleFloatingActionMenu.ToggleListener() {

            @Override
            public void onBeforeToggle(boolean isExpanding) {
            }

            @Override
            public void onAfterToggle(boolean isExpanding) {
                callback.onMenuToggled(isExpanding);
            }

            // Reports the menu as closed once a collapse finishes. onBeforeToggle stays empty, so
            // only the after-toggle and collapse-finished states reach the callback.
            @Override
            public void onCollapseFinished() {
                callback.onMenuToggled(false);
            }
        });
        // The menu starts collapsing before the callback runs, so the action the callback begins
        // is not covered by an open menu.
        this.refreshCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public final void onTrigger() {
                menuCFAB.collapse();
                callback.onRefresh();
            }
        });
        this.searchBoardCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public final void onTrigger() {
                menuCFAB.collapse();
                callback.onSearchBoard();
            }
        });

        this.focusBoardCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public final void onTrigger() {
                menuCFAB.collapse();
                callback.onFocusBoard();
            }
        });
        this.newMailCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.onNewMail();
            }
        });
    }

    /**
     * Delegates to collapseIfExpanded rather than reading a flag, so calling this is not a
     * read-only check; its result is returned unchanged.
     */
    public final boolean isMenuOpen() { return this.menuCFAB.collapseIfExpanded(); }

    public final void setInverseOperation(boolean enable) { this.menuCFAB.setInverseOperation(enable); }

    public final void setAlpha(float alpha) {
        this.menuCFAB.setMainButtonAlpha(alpha);
    }
}
