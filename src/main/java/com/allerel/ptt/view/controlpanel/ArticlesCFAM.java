/*
 * Builds the article list's floating action menu from a view stub and turns presses on its buttons
 * into calls on an ArticlesActionListener. The static factory first inflates the left- or
 * right-hand layout. It then binds the menu and its ten buttons into fields through ButterKnife,
 * stores the context and callback, hands the two nicknames to the menu and only then wires the
 * listeners. Each button collapses the menu before forwarding its one action, and menu toggles
 * report the expanded state to the callback. The other overrides pass settings straight to the
 * menu.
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
 * The version of {@link ArticlesFabPanel} that uses {@link CycleFloatingActionButton} and {@link CycleFloatingActionMenu}
 */
public class ArticlesCFAM extends ArticlesFabPanel {

    /**
     * Root menu behind the button cycle; the listeners, the collapse calls and every override
     * below go through it, so it must be bound before initListeners runs.
     */
    @BindView(R.id.menuCFAB)
    CycleFloatingActionMenu menuCFAB;

    @BindView(R.id.searchArticleCFAB)
    CycleFloatingActionButton searchArticleCFAB;

    @BindView(R.id.refreshCFAB)
    CycleFloatingActionButton refreshCFAB;

    @BindView(R.id.newArticleCFAB)
    CycleFloatingActionButton newArticleCFAB;

    @BindView(R.id.searchPushesCFAB)
    CycleFloatingActionButton searchPushesCFAB;

    @BindView(R.id.boardPolicyCFAB)
    CycleFloatingActionButton boardPolicyCFAB;

    @BindView(R.id.forwardHereCFAB)
    CycleFloatingActionButton forwardHereCFAB;

    @BindView(R.id.allReadCFAB)
    CycleFloatingActionButton allReadCFAB;

    @BindView(R.id.allUnreadCFAB)
    CycleFloatingActionButton allUnreadCFAB;

    @BindView(R.id.archiveCFAB)
    CycleFloatingActionButton archiveCFAB;

    @BindView(R.id.lotteryCFAB)
    CycleFloatingActionButton lotteryCFAB;

    /**
     * Call once per stub: a ViewStub removes itself from its parent when inflated, and inflating
     * it again throws IllegalStateException. Both nicknames reach the menu unchanged, and callback
     * receives each button and toggle event.
     */
    public static ArticlesFabPanel create(Context context,
                                          ViewStub viewStub,
                                          boolean isLeftHand,
                                          String favNickname,
                                          String unFavNickname,
                                          ArticlesActionListener callback) {
        // isLeftHand true picks the left-hand menu layout and false the default one; nothing else
        // in this class sets the layout again.
        viewStub.setLayoutResource(isLeftHand ? R.layout.articles_fragment_fab_menu_left_hand : R.layout.articles_fragment_fab_menu);
        final View view = viewStub.inflate();
        final ArticlesFabPanel panel = new ArticlesCFAM();
        // Binding fills the annotated fields from the inflated view. It must come before the
        // nickname call and initListeners, which dereference those fields and would throw
        // NullPointerException otherwise. The cast used for the nickname call always succeeds
        // because the object was just built as ArticlesCFAM.
        ButterKnife.bind(panel, view);
        panel.context = context;
        // The anonymous listeners read callback when an event fires, not when they are attached,
        // so it has to be set before the menu can take input.
        panel.callback = callback;
        ((ArticlesCFAM) panel).menuCFAB.setNicknames(favNickname, unFavNickname);
        panel.initListeners();
        return panel;
    }

    @Override
    final void initListeners() {
        // Choosing the main nickname saves it through saveNickname and choosing the sub nickname
        // through saveAltNickname, each with the string the menu reports.
        menuCFAB.setPreference(new CycleFloatingActionMenu.PreferenceListener() {
            @Override
            public void onMainSelected(String nickname) {
                callback.saveNickname(nickname);
            }

            @Override
            public void onSubSelected(String nickname) {
                callback.saveAltNickname(nickname);
            }
        });
        // onAfterToggle passes the new expanded flag on, and onCollapseFinished always reports
        // false.
        menuCFAB.setOnToggleListener(new CycleFloatingActionMenu.ToggleListener() {
            @Override
            public void onBeforeToggle(boolean expanded) {

            }
            @Override
            public void onAfterToggle(boolean expanded) {
                callback.onFloatMenuToggled(expanded);
            }

            @Override
            public void onCollapseFinished() {
                callback.onFloatMenuToggled(false);
            }
        });
        // Every feature button below keeps the same order: collapse the menu first, then forward
        // exactly one action, so the callback runs after the menu has been told to close.
        newArticleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.openPost();
            }
        });
        searchArticleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.openSearch();
            }
        });
        refreshCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.refreshArticles();
            }
        });
        lotteryCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.openLottery();
            }
        });
        archiveCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.openBoardDetail();
            }
        });
        forwardHereCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.forwardArticle();
            }
        });
        allReadCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.markAllRead();
            }
        });
        allUnreadCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.markAllUnread();
            }
        });
        searchPushesCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.openSearchPushes();
            }
        });
        boardPolicyCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                callback.openBoardPolicy();
            }
        });
    }

    /**
     * The answer is whatever menuCFAB.collapseIfExpanded returns rather than a stored flag, so
     * callers get exactly that menu call's result.
     */
    @Override
    public final boolean isMenuOpen() {
        return menuCFAB.collapseIfExpanded();
    }

    @Override
    public final void setInverseOperation(boolean inverse) {
        menuCFAB.setInverseOperation(inverse);
    }

    /**
     * Alpha goes to the menu's main button through setMainButtonAlpha, not to the panel's views as
     * a whole.
     */
    @Override
    public final void setAlpha(float alpha) {
        menuCFAB.setMainButtonAlpha(alpha);
    }

}
