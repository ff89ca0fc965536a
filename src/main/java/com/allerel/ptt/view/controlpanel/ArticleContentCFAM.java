/*
 * Builds the floating action menu panel for the article content screen and relays its button
 * presses to a ControlPanelListener. create inflates one of two layouts into a ViewStub, binds the
 * menu and its buttons onto the fields, stores the context and listener, and then wires every
 * callback through initListeners. Each feature button asks the menu to collapse before forwarding
 * its action. applyMode later decides which article-action buttons are visible, while
 * setFollowState and setWatchLaterState swap the label and icon of two toggle buttons.
 * setInverseOperation and setAlpha pass settings straight to the menu.
 */
package com.allerel.ptt.view.controlpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.view.custom.CycleFloatingActionButton;
import com.allerel.ptt.view.custom.CycleFloatingActionMenu;

import io.realm.Realm;

/**
 * Panel backed by one CycleFloatingActionMenu and the buttons inside it; every field below is
 * filled by ButterKnife.bind in create, so none may be touched before create has run.
 */
public class ArticleContentCFAM extends BottomToolbarPanel {

    /**
     * The menu that owns the buttons; initListeners configures it, and every button handler calls
     * its collapse.
     */
    @BindView(R.id.menuCFAB) CycleFloatingActionMenu menuCFAB;
    @BindView(R.id.newCommentCFAB) CycleFloatingActionButton newCommentCFAB;
    @BindView(R.id.endCFAB) CycleFloatingActionButton endCFAB;
    @BindView(R.id.homeCFAB) CycleFloatingActionButton homeCFAB;
    @BindView(R.id.ansiMobiToggleCFAB)
    CycleFloatingActionButton ansiMobiToggleCFAB;
    @BindView(R.id.scrollToBottomCFAB) CycleFloatingActionButton scrollToBottomCFAB;
    @BindView(R.id.scrollToTopCFAB) CycleFloatingActionButton scrollToTopCFAB;
    @BindView(R.id.copyAidCFAB) CycleFloatingActionButton copyAidCFAB;
    @BindView(R.id.webPttCFAB) CycleFloatingActionButton webPttCFAB;
    @BindView(R.id.shareCFAB) CycleFloatingActionButton shareCFAB;
    @BindView(R.id.searchSeriesCFAB) CycleFloatingActionButton searchSeriesCFAB;
    @BindView(R.id.watchLaterCFAB) CycleFloatingActionButton watchLaterCFAB;
    @BindView(R.id.followArticleCFAB) CycleFloatingActionButton followArticleCFAB;
    @BindView(R.id.editArticleCFAB) CycleFloatingActionButton editArticleCFAB;
    @BindView(R.id.forwardArticleCFAB) CycleFloatingActionButton forwardArticleCFAB;
    @BindView(R.id.forwardMailCFAB) CycleFloatingActionButton forwardMailCFAB;
    @BindView(R.id.replyArticleCFAB) CycleFloatingActionButton replyArticleCFAB;
    @BindView(R.id.replyMailToAuthorCFAB) CycleFloatingActionButton replyMailToAuthorCFAB;
    @BindView(R.id.mailToAuthorCFAB) CycleFloatingActionButton mailToAuthorCFAB;
    @BindView(R.id.lighterToggleCFAB) CycleFloatingActionButton lighterToggleCFAB;
    @BindView(R.id.LGBTToggleCFAB) CycleFloatingActionButton LGBTToggleCFAB;
    @BindView(R.id.downloadImagesCFAB) CycleFloatingActionButton downloadImagesCFAB;
    @BindView(R.id.plainTextCFAB) CycleFloatingActionButton plainTextCFAB;
    @BindView(R.id.loadAllContentCFAB) CycleFloatingActionButton loadAllContentCFAB;
    @BindView(R.id.pushAnalyticsCFAB) CycleFloatingActionButton pushAnalyticsCFAB;
    @BindView(R.id.saveAsCFAB) CycleFloatingActionButton saveAsCFAB;

    /**
     * Factory and the only place in this file that fills the fields; showLeft picks the left-hand
     * layout, otherwise the default one is used. Both layouts must contain every bound id, or
     * binding throws. The result is returned typed as BottomToolbarPanel.
     */
    public static BottomToolbarPanel create(Context context, ViewStub stub, boolean showLeft, ControlPanelListener listener) {
        // The layout resource has to be set before inflate, which replaces the stub with that
        // layout and returns the new root view used for binding.
        stub.setLayoutResource(showLeft ?
                R.layout.article_content_fragment_fab_menu_left_hand :
                R.layout.article_content_fragment_fab_menu);
        View inflated = stub.inflate();

        ArticleContentCFAM controlPanel = new ArticleContentCFAM();
        // Binding must come before initListeners, which dereferences the bound fields; ButterKnife
        // fills them through ArticleContentCFAM_ViewBinding.
        ButterKnife.bind(controlPanel, inflated);
        // context and listener are inherited fields; listener has to be set before initListeners,
        // because it is read there for the menu's initial settings and captured by every handler.
        controlPanel.context = context;
        controlPanel.listener = listener;
        controlPanel.initListeners();
        return controlPanel;
    }

    /**
     * Copies the listener's inverse-operation and alpha settings onto the menu, forwards nickname
     * selection and toggle events, then gives each feature button a handler that collapses the
     * menu and calls the matching listener method.
     */
    @Override
    void initListeners() {
        menuCFAB.setInverseOperation(listener.isInverseOperation());
        menuCFAB.setMainButtonAlpha(listener.getMainButtonAlpha());
        // Selecting the main or sub nickname on the menu goes straight to the listener with the
        // nickname string unchanged.
        menuCFAB.setPreference(new CycleFloatingActionMenu.PreferenceListener() {
            @Override
            public void onMainSelected(String nickname) {
                listener.onMainSelected(nickname);
            }

            @Override
            public void onSubSelected(String nickname) {
                listener.onSubSelected(nickname);
            }
        });
        // onBeforeToggle is ignored, so the listener learns the state only after a toggle;
        // onCollapseFinished always reports false, so the listener's onMenuToggled handler should
        // accept the same value twice in a row.
        menuCFAB.setOnToggleListener(new CycleFloatingActionMenu.ToggleListener() {
            @Override
            public void onBeforeToggle(boolean isExpand) {
            }

            @Override
            public void onAfterToggle(boolean isExpand) {
                listener.onMenuToggled(isExpand);
            }

            @Override
            public void onCollapseFinished() {
                listener.onMenuToggled(false);
            }
        });
        // Every handler below follows one pattern: collapse is requested before the listener call,
        // so it is issued even if that call throws.
        ansiMobiToggleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onAnsiMobiToggle();
            }
        });
        newCommentCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onNewComment();
            }
        });
        LGBTToggleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onLgbtToggle();
            }
        });
        lighterToggleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onLighterToggle();
            }
        });
        replyMailToAuthorCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onReplyMailToAuthor();
            }
        });
        mailToAuthorCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onMailToAuthor();
            }
        });
        replyArticleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onReplyArticle();
            }
        });
        forwardMailCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onForwardMail();
            }
        });
        forwardArticleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onForwardArticle();
            }
        });
        editArticleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onEditArticle();
            }
        });
        shareCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onShare();
            }
        });
        webPttCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onWebPtt();
            }
        });
        copyAidCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onCopyAid();
            }
        });
        searchSeriesCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onSearchSeries();
            }
        });
        watchLaterCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onWatchLater();
            }
        });
        followArticleCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onFollowArticle();
            }
        });
        scrollToTopCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onScrollToTop();
            }
        });
        homeCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onHome();
            }
        });
        scrollToBottomCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onScrollToBottom();
            }
        });
        endCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onEnd();
            }
        });
        downloadImagesCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onDownloadImages();
            }
        });
        plainTextCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onPlainText();
            }
        });
        loadAllContentCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onLoadAllContent();
            }
        });
        pushAnalyticsCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onPushAnalytics();
            }
        });
        // saveAsCFAB is the last handler; adding a button means a new @BindView field, its id in
        // both layouts, a lookup and a null assignment in ArticleContentCFAM_ViewBinding, and a
        // handler here.
        saveAsCFAB.setOnFeatureTriggerListener(new CycleFloatingActionButton.FeatureTriggerListener() {
            @Override
            public void onTrigger() {
                menuCFAB.collapse();
                listener.onSaveAs();
            }
        });
    }

    /**
     * Returns the result of the menu's collapseIfExpanded rather than reading a flag, so whatever
     * that call does to the menu happens on every check.
     */
    @Override
    public boolean isMenuOpen() {
        return menuCFAB.collapseIfExpanded();
    }

    /**
     * Swaps the label and icon of the follow button between its two states; the label text comes
     * from string literals here, not from resources.
     */
    @Override
    public void setFollowState(boolean isFollowing, boolean bottomUseBlack) {
        if (isFollowing) {
            followArticleCFAB.setLabel("取消追蹤");
            followArticleCFAB.setButtonImage(R.drawable.baseline_notifications_off_white_24);
        } else {
            followArticleCFAB.setLabel("追蹤文章");
            followArticleCFAB.setButtonImage(R.drawable.ic_notifications_none_white_24dp);
        }
    }

    /**
     * Same swap as setFollowState, applied to the watch-later button and driven by isWatchLater.
     */
    @Override
    public void setWatchLaterState(boolean isWatchLater, boolean bottomUseBlack) {
        if (isWatchLater) {
            watchLaterCFAB.setLabel("已閱讀");
            watchLaterCFAB.setButtonImage(R.drawable.baseline_bookmark_white_24);
        } else {
            watchLaterCFAB.setLabel("稍後閱讀");
            watchLaterCFAB.setButtonImage(R.drawable.ic_bookmark_border_white_24dp);
        }
    }

    /**
     * advanceMode selects how many article actions show: 0 shows all eleven buttons listed and
     * refreshes the watch-later and follow states, 1 keeps only forwardArticleCFAB of them, 2
     * hides all eleven. Buttons not listed, such as homeCFAB or saveAsCFAB, keep their visibility
     * in every mode. Any other value matches no case and changes nothing, not even the nicknames.
     */
    @Override
    public void applyMode(Context context, int advanceMode, String mainAuthor, String subAuthor, ToolbarStyle style, boolean isWatchLater, boolean isFollowing, RealmHelper helper, Realm realm, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        switch (advanceMode){
            case 0:{
                newCommentCFAB.setVisibility(View.VISIBLE);
                replyArticleCFAB.setVisibility(View.VISIBLE);
                forwardMailCFAB.setVisibility(View.VISIBLE);
                forwardArticleCFAB.setVisibility(View.VISIBLE);
                shareCFAB.setVisibility(View.VISIBLE);
                webPttCFAB.setVisibility(View.VISIBLE);
                copyAidCFAB.setVisibility(View.VISIBLE);
                searchSeriesCFAB.setVisibility(View.VISIBLE);
                watchLaterCFAB.setVisibility(View.VISIBLE);
                followArticleCFAB.setVisibility(View.VISIBLE);
                editArticleCFAB.setVisibility(View.VISIBLE);
                // style is dereferenced only in mode 0, so a null style fails only there; this is
                // the one place in applyMode that refreshes these two labels, since modes 1 and 2
                // hide both buttons instead.
                setWatchLaterState(isWatchLater, style.isBottomUseBlack());
                setFollowState(isFollowing, style.isBottomUseBlack());
                // Every handled mode ends by handing both author names to the menu.
                menuCFAB.updateNicknames(mainAuthor, subAuthor);
                break;
            }
            case 1: {
                newCommentCFAB.setVisibility(View.GONE);
                replyArticleCFAB.setVisibility(View.GONE);
                forwardMailCFAB.setVisibility(View.GONE);
                // Mode 1 differs from mode 2 only in this line: forwarding the article stays
                // available.
                forwardArticleCFAB.setVisibility(View.VISIBLE);
                shareCFAB.setVisibility(View.GONE);
                webPttCFAB.setVisibility(View.GONE);
                copyAidCFAB.setVisibility(View.GONE);
                searchSeriesCFAB.setVisibility(View.GONE);
                watchLaterCFAB.setVisibility(View.GONE);
                followArticleCFAB.setVisibility(View.GONE);
                editArticleCFAB.setVisibility(View.GONE);
                menuCFAB.updateNicknames(mainAuthor, subAuthor);
                break;
            }
            case 2: {
                newCommentCFAB.setVisibility(View.GONE);
                replyArticleCFAB.setVisibility(View.GONE);
                forwardMailCFAB.setVisibility(View.GONE);
                forwardArticleCFAB.setVisibility(View.GONE);
                shareCFAB.setVisibility(View.GONE);
                webPttCFAB.setVisibility(View.GONE);
                copyAidCFAB.setVisibility(View.GONE);
                searchSeriesCFAB.setVisibility(View.GONE);
                watchLaterCFAB.setVisibility(View.GONE);
                followArticleCFAB.setVisibility(View.GONE);
                editArticleCFAB.setVisibility(View.GONE);
                menuCFAB.updateNicknames(mainAuthor, subAuthor);
                break;
            }
        }
    }

    @Override
    public void setExpandedState(boolean enabled, int color) {

    }

    /**
     * Lets the owner change the inverse setting after creation; initListeners applied the
     * listener's value only once.
     */
    @Override
    public void setInverseOperation(boolean isInverseOperation) {
        menuCFAB.setInverseOperation(isInverseOperation);
    }

    /**
     * progress is passed through unchanged as the main button's alpha, the same setter
     * initListeners used for the listener's initial value.
     */
    @Override
    public void setAlpha(float progress) {
        menuCFAB.setMainButtonAlpha(progress);
    }

    @Override
    public void dismiss() {

    }
}
