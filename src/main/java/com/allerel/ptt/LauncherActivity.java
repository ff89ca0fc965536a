/*
 * Builds the tab pager over retained data fragments, restores its panels from a parcelled
 * LauncherAttrBean, then either takes over the running client or logs in, by auto login or by
 * LoginActivity's result. Client messages arrive on MainHandler, which drops them while stateSaved
 * is set and otherwise calls the matching method here to update panels, tabs or the login state.
 * Screens replace mainLayout and add a back stack entry, and lastBoard, lastBoardDesc and
 * lastArticle record the latest board and article so the drawer can reopen them. The data
 * fragments must be added and executed before the pager and the search panel look them up.
 */
package com.allerel.ptt;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.common.base.Optional;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.allerel.ptt.domain.cache.PeopleStore;
import com.allerel.ptt.model.bean.ArchiveBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.FavoriteBoardBean;
import com.allerel.ptt.model.bean.ForwardBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.controller.BoardOperationController;
import com.allerel.ptt.model.controller.FavoritePageController;
import com.allerel.ptt.model.bundle.LauncherAttrBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Stage;
import com.allerel.ptt.model.enums.ThemeResources;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.exception.IllegalPttClientStateException;
import com.allerel.ptt.model.exception.ValueNotUpdatedException;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.view.RedirectView;
import com.allerel.ptt.model.handler.RestartPropertyChecker;
import com.allerel.ptt.view.panel.BoardOptionsPanel;
import com.allerel.ptt.view.panel.BoardOrderingPanel;
import com.allerel.ptt.view.panel.CaptchaPanel;
import com.allerel.ptt.view.panel.DeleteAccountConfirmPanel;
import com.allerel.ptt.view.panel.DeleteBoardConfirmPanel;
import com.allerel.ptt.view.panel.PittTermsPanel;
import com.allerel.ptt.view.panel.RecreateActivityConfirmPanel;
import com.allerel.ptt.view.panel.SearchBoardPanel;
import com.allerel.ptt.domain.entity.local.User;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The main screen: the tab pager, the drawer menu, and the board, article, archive and mail screens
 * opened over the pager. It logs in through LoginActivity and holds the retained data fragments
 * the tabs read by tag.
 */
public class LauncherActivity extends PttActivity
        implements ContentListView, MenuItemProvider, MainMenuFragment.MenuActionListener {

    /**
     * Request code of every LoginActivity launch (fresh start, logout, failed login);
     * onActivityResult acts only on results that carry it.
     */
    static final int REQUEST_LOGIN = 3;

    /**
     * Parent view handed to each attached panel (terms, board options, ordering, delete and
     * recreate confirmations) and to the banner update.
     */
    RelativeLayout mainLayoutHolder;
    FrameLayout mainLayout;
    DrawerLayout drawerLayout;
    ViewPager viewPager;
    /**
     * Stub handed to CaptchaPanel.inflatePanel each time a captcha is shown.
     */
    ViewStub captchaPanelStub;
    RelativeLayout redirectViewHolder;
    FrameLayout dynamicActionBarHolder;
    /**
     * Stub handed to the search panel both when it is restored in onCreate and when
     * showBoardSearch initializes it.
     */
    ViewStub searchBoardPanelStub;
    View bannerPlaceholder;

    /**
     * Default bean for a fresh start; onCreate replaces it with the saved copy when the bundle
     * holds one, and onSaveInstanceState fills it from the panels before parcelling it.
     */
    LauncherAttrBean attrBean = new LauncherAttrBean();
    TabPagerAdapter pagerAdapter;
    /**
     * Tab key order read in onCreate; onRestart compares it with the current setting to decide on
     * recreating, and getMenuItems hands this same list to the menu.
     */
    List<String> pagerOrdering;
    /**
     * Found by tag after a recreation or added new; its listener field is set to this activity on
     * every onCreate, since a plain field is not restored with the fragment.
     */
    MainMenuFragment mainMenuFragment;
    RedirectView redirectView;
    /**
     * Arguments of the last article opened, so the menu can open it again.
     */
    Bundle lastArticle = null;
    // The board last opened, for the drawer's articles and archive shortcuts (appHandler.currentBoard
    // is the top-board list's key, owner and board, which BaseToolbarFragment records)
    String lastBoard = "", lastBoardDesc = "";
    /**
     * One instance of each panel lives as long as the activity; the attach, open, initialize and
     * restoreState calls below reuse that object rather than making a new panel per showing.
     */
    private DeleteAccountConfirmPanel deleteAccountPanel = new DeleteAccountConfirmPanel();
    CaptchaPanel captchaPanel = new CaptchaPanel();
    PittTermsPanel termsPanel = new PittTermsPanel();
    BoardOptionsPanel boardOptionsPanel = new BoardOptionsPanel();
    BoardOrderingPanel boardOrderingPanel = new BoardOrderingPanel();
    private DeleteBoardConfirmPanel deleteBoardPanel = new DeleteBoardConfirmPanel();
    SearchBoardPanel searchBoardPanel = new SearchBoardPanel();
    /**
     * The name last searched in the search panel, which its refresh sends again.
     */
    private String boardNameQuery = "";
    private RecreateActivityConfirmPanel recreatePanel = new RecreateActivityConfirmPanel();
    /**
     * Holds the activity only through a WeakReference (see MainHandler), so messages still queued
     * for it don't keep a finished activity in memory.
     */
    private MainHandler mainHandler = new MainHandler(this);
    /**
     * Set between onSaveInstanceState and the next onResume; client messages are ignored meanwhile.
     */
    private boolean stateSaved = false;

    /**
     * Handed to PttActivity by getActionCallbacks; of these callbacks only onTextAction does
     * anything on this screen.
     */
    private ActivityActions actionCallbacks = new ActivityActions() {
        @Override
        public void onPositiveAction() {
        }

        @Override
        public void onNegativeAction() {
        }

        @Override
        public void onCancelAction() {
        }

        @Override
        public void onDismissAction() {
        }

        @Override
        public void onTextAction(String text) {
            // An image uploaded from the article screen's push panel goes into its comment.
            ArticleContentFragment content = (ArticleContentFragment) getSupportFragmentManager().findFragmentByTag("ArticleContentFragment");
            // With no fragment under that tag, for example when another screen is showing, the
            // text is dropped.
            if (content != null) {
                content.pushCommentPanel.insertText(text);
            }
        }

        @Override
        public void onCountAction() {
        }
    };

    /**
     * The captcha's answer goes to the BBS through the window action; skipping answers nothing, so
     * the BBS draws another.
     */
    private CaptchaPanel.CaptchaCallback captchaCallbacks = new CaptchaPanel.CaptchaCallback() {
        @Override
        public void onSubmit(String hint, boolean saveCaptcha) {
            pttClient.getWindowAction().submitCaptcha(hint, saveCaptcha);
        }

        @Override
        public void onSkip() {
            // Skipping passes the panel's current saveCaptcha choice, so it doesn't change whether
            // captchas are saved.
            pttClient.getWindowAction().submitCaptcha("", captchaPanel.saveCaptcha);
        }
    };

    /**
     * Handed out by getPiModeCallbacks; onPiStateChanged also calls onViewHidden directly, so a pi
     * state change reruns the banner check.
     */
    private ViewStateListener piModeCallbacks = new ViewStateListener() {
        @Override
        public void onViewReady() {
            // Before the menu fragment exists the coins text is left as it is.
            if (mainMenuFragment != null) {
                mainMenuFragment.updatePiModeDesc(LauncherActivity.this, piCoins.getCoins());
            }
        }

        @Override
        public void onViewHidden() {
            // A refreshed banner (BannerRefreshListener clears bannerVisible) is polled again.
            if (!appHandler.isUseNativeAd() && !bannerVisible.get() && mainLayoutHolder != null) {
                updateBannerView(mainLayoutHolder, mainLayout, Screen.mainActivity);
            }
            // Runs in every case, also when native ads are used or the banner was not placed
            // again.
            updateBannerVisibility();
        }
    };

    /**
     * A board's options, for the list it was long-pressed in (source 1 favourites, 2 hot boards,
     * 3 a class, else the board search or the top tab): each option sends the variant whose
     * result reaches that list's handler. The listener's names count the options 0 to 6 of
     * BoardOptionsAdapter in order.
     */
    private BoardOptionsPanel.BoardOptionsListener boardOptionsListener = new BoardOptionsPanel.BoardOptionsListener() {
        // Every option is blocked while getConnectedClient returns null, since each one sends
        // through pttClient.
        @Override
        public boolean canAct() {
            return PttClientHelper.getInstance().getConnectedClient(LauncherActivity.this) != null;
        }

        // 0: add to the favourites
        @Override
        public void onMoveUp(int source, FavoriteBoardBean board) {
            FavoritePageController favorites = pttClient.getScreenAction();
            switch (source) {
                case 1: favorites.quoteText(board.getTitle()); break;
                case 2: favorites.quoteSelection(board.getTitle()); break;
                case 3: favorites.quoteAll(board.getTitle()); break;
                default: favorites.quoteReply(board.getTitle()); break;
            }
        }

        // 1: remove from the favourites; the favourites tab asks first
        @Override
        public void onMoveDown(int source, FavoriteBoardBean board) {
            FavoritePageController favorites = pttClient.getScreenAction();
            switch (source) {
                case 1:
                    // The options panel closes first; the board leaves the favourites only through
                    // onOk, so cancelling the confirmation sends nothing.
                    boardOptionsPanel.dismiss();
                    DeleteBoardConfirmPanel.open(themeSettings, deleteBoardPanel, LauncherActivity.this, mainLayoutHolder,
                            new DeleteBoardConfirmPanel.BoardListener() {
                                @Override
                                public void onOk() {
                                    pttClient.getScreenAction().setFavoriteClosing(board.getTitle());
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    deleteBoardPanel.showBoard(LauncherActivity.this, board);
                    break;
                case 2: favorites.setClosing(board.getTitle()); break;
                case 3: favorites.setSignoff(board.getTitle()); break;
                default: favorites.setPostscript(board.getTitle()); break;
            }
        }

        // 2: all read
        @Override
        public void onMoveTop(int source, FavoriteBoardBean board) {
            BoardOperationController operations = pttClient.getEditorAction();
            switch (source) {
                case 1: operations.sendPrimaryA(board.getTitle()); break;
                case 2: operations.sendPrimaryB(board.getTitle()); break;
                case 3: operations.sendPrimaryC(board.getTitle()); break;
                default: operations.sendPrimaryD(board.getTitle()); break;
            }
        }

        // 3: all unread
        @Override
        public void onMoveBottom(int source, FavoriteBoardBean board) {
            BoardOperationController operations = pttClient.getEditorAction();
            switch (source) {
                case 1: operations.sendSecondaryA(board.getTitle()); break;
                case 2: operations.sendSecondaryB(board.getTitle()); break;
                case 3: operations.sendSecondaryC(board.getTitle()); break;
                default: operations.sendSecondaryD(board.getTitle()); break;
            }
        }

        // 4: watch the board's topics
        @Override
        public void onOpenBoard(String title) {
            // Kept through appHandler and not sent to the client; the next showBoardActionMenu
            // passes the updated getSubsTopicBoards list to the panel, which decides which of
            // options 4 and 5 shows.
            appHandler.addSubsTopicBoard(LauncherActivity.this, title);
        }

        // 5: stop watching them
        @Override
        public void onSearchBoard(String title) {
            appHandler.removeSubsTopicBoard(LauncherActivity.this, title);
        }

        // 6: the favourites' ordering
        @Override
        public void onCopyBoardName(String title) {
            // The ordering panel gets boardOrderingListener; its result arrives as message 145, on
            // which MainHandler dismisses that panel.
            BoardOrderingPanel.attach(themeSettings, boardOrderingPanel, LauncherActivity.this, mainLayoutHolder, boardOrderingListener);
            boardOrderingPanel.showCategory(LauncherActivity.this, title);
        }
    };

    /**
     * Each sort action goes to the client's screen action; the options panel's ordering entry
     * opens this panel with the board title.
     */
    private BoardOrderingPanel.BoardOrderingListener boardOrderingListener = new BoardOrderingPanel.BoardOrderingListener() {
        @Override
        public boolean canAct() {
            return PttClientHelper.getInstance().getConnectedClient(LauncherActivity.this) != null;
        }

        @Override
        public void onSortByName() {
            pttClient.getScreenAction().setSummaryFirst();
        }

        @Override
        public void onSortByCategory() {
            pttClient.getScreenAction().setSummarySecond();
        }

        @Override
        public void onSortByPosition(String title, int inputIndex) {
            pttClient.getScreenAction().setMark(title, inputIndex);
        }
    };

    /**
     * The board search sends its queries through QueryBoardController; the results come back to
     * the main handler (100021 names, 100028 keywords) and are kept in the Realm search caches.
     */
    private SearchBoardPanel.PanelListener searchPanelListener = new SearchBoardPanel.PanelListener() {
        // Refresh of the name list: with no name searched yet there is nothing to send again, so
        // it reports false and sends nothing; otherwise the last query is prepared again.
        @Override
        public boolean canLoadNames() {
            if (boardNameQuery.isEmpty()) {
                return false;
            }
            pttClient.getReaderAction().prepareMark(boardNameQuery);
            return true;
        }

        @Override
        public boolean canLoadKeywords() {
            // The keyword cache is cleared before resubmitting, because submitResults appends each
            // keyword page after the ones already saved.
            realmHelper.getSearchBoardKeywordService(realm).clear(realm);
            return pttClient.getReaderAction().submitQuery();
        }

        @Override
        public boolean isReady() {
            return PttClientHelper.getInstance().getConnectedClient(LauncherActivity.this) != null;
        }

        @Override
        public void searchNamesRemote(String query) {
            // Kept so canLoadNames can resend it; onCreate restores it from the panel state after
            // a recreation.
            boardNameQuery = query;
            pttClient.getReaderAction().prepareMark(query);
        }

        @Override
        public void searchKeywordRemote(String query) {
            // A new keyword query starts from an empty cache, so its first page is saved as number
            // 1.
            realmHelper.getSearchBoardKeywordService(realm).clear(realm);
            pttClient.getReaderAction().prepareBoardQuery(query);
        }

        @Override
        public void requestKeywordPage(int nextPage) {
            // Later pages leave the cache alone, so their results are appended behind the earlier
            // pages.
            pttClient.getReaderAction().prepareQueryPage(nextPage);
        }

        @Override
        public void setAnimating(boolean isAnimating) {
        }

        @Override
        public void openBoard(NameBean board) {
            // Name results carry no description, so the board opens with an empty one.
            LauncherActivity.this.openBoard(board.getName(), "");
        }

        @Override
        public void onKeywordSelected(FavoriteBoardBean board) {
            goToBoard(board);
        }

        @Override
        public void onKeywordAction(FavoriteBoardBean board) {
            // Source 4 is none of 1 to 3, so each option takes its default branch, the one for the
            // board search and the top tab.
            showBoardActionMenu(4, board);
        }

        @Override
        public void onImeBack() {
        }

        @Override
        public void postSearch(Runnable action) {
            // runOnUiThread runs the action at once when already on the UI thread and posts it
            // otherwise.
            runOnUiThread(action);
        }

        @Override
        public void submitResults(String[][] data1, AnsiFont[][] data2, boolean isFavorite) {
            // pinned tells a restore with no retained data to read the results back from these caches
            attrBean.searchBoardPanel.pinned = true;
            // Keyword pages are numbered by the cache's size + 1: with two pages saved, queryAll
            // returns 2 and the new page is saved as 3. Name results replace the whole name cache
            // instead.
            if (isFavorite) {
                realmHelper.getSearchBoardKeywordService(realm).save(realm,
                        realmHelper.getSearchBoardKeywordService(realm).queryAll(realm).size() + 1, data1, data2);
            } else {
                realmHelper.getSearchBoardNameService(realm).clear(realm);
                realmHelper.getSearchBoardNameService(realm).save(realm, data1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);

        // A bundle without the bean keeps the default LauncherAttrBean created with the field.
        if (savedInstanceState != null && savedInstanceState.getParcelable("SAVED_LAUNCHER_ATTR_BEAN") != null) {
            attrBean = savedInstanceState.getParcelable("SAVED_LAUNCHER_ATTR_BEAN");
        }

        // The tabs find these retained fragments by tag, so they are added before the pager.
        FragmentManager fm = getSupportFragmentManager();
        // addDataFragment skips any tag already present, so after a recreation the retained
        // instances, with the data they loaded, are kept instead of new empty ones.
        addDataFragment(fm, "FavoriteDataFragment", new BoardSelectionFragment());
        addDataFragment(fm, "HotDataFragment", new HotDataFragment());
        addDataFragment(fm, "CategoryDataFragment", new FavoriteBoardsFragment());
        addDataFragment(fm, "HotTopicDataFragment", new HotTopicDataFragment());
        addDataFragment(fm, "NewTopicDataFragment", new NewTopicDataFragment());
        addDataFragment(fm, "SubsTopicDataFragment", new SubsTopicDataFragment());
        addDataFragment(fm, "RecordDataFragment", new ArticleCacheFragment());
        addDataFragment(fm, "TopDataFragment", new NameListFragment());
        addDataFragment(fm, "MailDataFragment", new MailDataFragment());
        addDataFragment(fm, "ArticlesDataFragment", new ArticleListFragment());
        addDataFragment(fm, "ArchiveDataFragment", new ArchiveDataFragment());
        addDataFragment(fm, "SearchBoardDataFragment", new FavoriteBoardFragment());
        // Runs the queued adds now; without it the findFragmentByTag("SearchBoardDataFragment") in
        // the search panel's restore below could still return null.
        fm.executePendingTransactions();

        pagerOrdering = appHandler.getPagerOrdering();
        // Snapshot of the current look; onRestart takes a secondary one and calls detectRestart,
        // whose restartDetected flag decides whether to offer a recreation.
        appHandler.primaryRestartChecker = RestartPropertyChecker.ofCurrentLook(this);
        pagerAdapter = new TabPagerAdapter(fm, pagerOrdering);
        viewPager.setAdapter(pagerAdapter);
        // A tab turned to loads its list, as the favourites tab does once logged in.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // keyAt turns the page index into the tab key; the same setPositionFromItem and
                // removeFragment pair follows the login (FAV), the captcha (112) and a chat
                // invitation (WATER).
                pagerAdapter.setPositionFromItem(pagerAdapter.keyAt(position), Stage.code2);
                pagerAdapter.removeFragment(pagerAdapter.keyAt(position));
            }
        });

        mainMenuFragment = (MainMenuFragment) fm.findFragmentByTag("MainMenuFragment");
        if (mainMenuFragment == null) {
            mainMenuFragment = new MainMenuFragment();
            fm.beginTransaction().replace(R.id.mainMenuHolder, mainMenuFragment, "MainMenuFragment").commit();
        }
        mainMenuFragment.listener = this;

        // The redirect view gets back the state saved in attrBean, or the fresh bean's default on
        // a first start.
        redirectView = new RedirectView(redirectViewHolder);
        redirectView.restoreState(attrBean.redirectView);
        // Each panel restores from its own part of attrBean and gets its listener passed in again
        // with the restore.
        boardOptionsPanel.restoreState(attrBean.boardOptionPanel, this, mainLayoutHolder, themeSettings,
                appHandler.getSubsTopicBoards(), boardOptionsListener);
        boardOrderingPanel.restoreState(themeSettings, attrBean.boardOrderingPanel, this, mainLayoutHolder, boardOrderingListener);
        searchBoardPanel.restoreState(attrBean.searchBoardPanel, searchBoardPanel, this, searchBoardPanelStub, ansiColorMode, appHandler.miscTextSize,
                ansiColorSet, ThemeResources.getHighlightColor(themeSettings), ThemeResources.getBorderColor(themeSettings), ansiColorMode,
                android.R.color.transparent, (FavoriteBoardFragment) fm.findFragmentByTag("SearchBoardDataFragment"), realmHelper, realm, searchPanelListener);
        // The name list's refresh repeats the query the restored panel carries
        if (searchBoardPanel.isShown()) {
            // Trimmed, so a query saved with surrounding spaces is resent without them.
            boardNameQuery = attrBean.searchBoardPanel.query.trim();
        }

        // The banner is laid beside the screen, as on the other screens; native ads go in the lists.
        if (!appHandler.isUseNativeAd()) {
            // With native ads no banner is placed here; piModeCallbacks.onViewHidden places it
            // again after bannerVisible is cleared.
            updateBannerView(mainLayoutHolder, mainLayout, Screen.mainActivity);
            updateBannerVisibility();
        }

        // First run: the terms until they are agreed to
        if (appHandler.isShowPittTerms()) {
            // A failure to store the agreement is only logged; the panel closes either way.
            PittTermsPanel.attach(themeSettings, termsPanel, this, mainLayoutHolder, () -> {
                try {
                    dbHelper.getUserPreferenceService().setPiTTTermsHidden();
                } catch (SQLException | UnsupportedEncodingException e) {
                    Logger.error(e, "Failed to store the terms agreement.");
                }
                termsPanel.dismissDialog();
            });
            termsPanel.open();
        }

        // An open session is taken over; without one a fresh start logs in.
        pttClient = PttClientHelper.getInstance().getClient();
        if (pttClient != null) {
            dispatchHandler(mainHandler, Screen.mainActivity);
            // Links are opened only when a client already exists, because openArticleLink returns
            // early without one.
            openArticleLink(getIntent());
        } else if (savedInstanceState == null) {
            if (appHandler.isAutoLoginEnabled()) {
                // The login screen is skipped, so its auth listener's hand-on of the account is done here
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    appHandler.pendingUrl = user.getUid();
                    appHandler.pendingAid = user.getEmail();
                }
                // rememberMe is false, so the auto-login account is not stored a second time.
                connect(appHandler.autoLoginUsername, appHandler.autoLoginPassword, false);
            } else {
                // The result comes back through onActivityResult with REQUEST_LOGIN.
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity take the same link path as the one that
        // started it.
        openArticleLink(intent);
    }

    /**
     * Notifications open the main screen with the board and aid of an article, and a shared or
     * viewed web link (PttLinkActivity) with the article's address; it is opened by aid.
     */
    private void openArticleLink(Intent intent) {
        String board = intent.getStringExtra("board");
        String aid = intent.getStringExtra("aid");
        // A URL that parses wins over the extras: link[0] gives the board and link[1] the aid. A
        // null parse, or no data at all, leaves the extras as they are.
        String[] link = intent.getData() == null ? null : TextPatterns.parseArticleUrl(intent.getData().toString());
        if (link != null) {
            board = link[0];
            aid = link[1];
        }
        // If the board, the aid or the client is missing, the request is dropped without a
        // message.
        if (board == null || aid == null || pttClient == null) {
            return;
        }
        // The bean carries only the board and aid; serial -1, empty texts and withAidLink(true)
        // are what an article opened by aid is built with here.
        showArticleDetail(board, aid, ArticleBean.Builder.anArticleBean()
                .withSerialNumber(-1)
                .withBoardTitle(board)
                .withAid(aid)
                .withTitle("")
                .withAuthor("")
                .withDate("")
                .withCategory("")
                .withArticleType(ArticleType.NORMAL)
                .withArticleHeader(ReplyMode.DEFAULT)
                .withPushLevel(ViewMode2.MODE_2)
                .withAidLink(true)
                .build());
    }

    private static void addDataFragment(FragmentManager fm, String tag, Fragment fragment) {
        // Adds only when the tag is absent, so an instance retained from the previous activity
        // keeps its data.
        if (fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().add(fragment, tag).commit();
        }
    }

    /**
     * Opens a session for the account. A remembered account is stored with its encrypted password,
     * so the menu's user list can log in with it later.
     */
    final void connect(String username, String password, boolean rememberMe) {
        // The account is stored before connecting, so it is kept even if the connection then
        // fails; a storage failure is logged and the login goes on.
        if (rememberMe) {
            try {
                dbHelper.getUserService().createUser(username, password, EncryptionKeys.getKey());
            } catch (SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to save user.");
            }
        }

        try {
            // keep-connection is the inverse of isDoNotKeepConnection; both the shared message
            // handler and the main handler are handed to the client.
            pttClient = PttClientHelper.getInstance().connectWithHandlers(
                    !appHandler.isDoNotKeepConnection(), 0, username, password, messageHandler, mainHandler);
        } catch (IllegalPttClientStateException e) {
            Logger.error(e, "Failed to connect.");
            // The exception comes before the assignment, so pttClient keeps whatever it held and
            // dispatchHandler is not called.
            return;
        }
        dispatchHandler(mainHandler, Screen.mainActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        // Backing out of the login screen leaves the app.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // rememberMe defaults to false when the extra is absent; a missing username or password
        // extra arrives as null.
        connect(data.getStringExtra("Data.username"), data.getStringExtra("Data.password"),
                data.getBooleanExtra("Data.rememberMe", false));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set first: while it is true MainHandler drops messages, so no panel or fragment change
        // follows the saved state until onResume clears it.
        stateSaved = true;
        attrBean.redirectView = redirectView.saveState();
        boardOptionsPanel.saveState(attrBean.boardOptionPanel);
        boardOrderingPanel.saveState(attrBean.boardOrderingPanel);
        // The search panel saves together with the retained search data fragment, the same one
        // onCreate restores it with.
        searchBoardPanel.saveState(attrBean.searchBoardPanel, (FavoriteBoardFragment) getSupportFragmentManager().findFragmentByTag("SearchBoardDataFragment"));
        outState.putParcelable("SAVED_LAUNCHER_ATTR_BEAN", attrBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
    }

    /**
     * Back from another screen: a look changed there (toolbar, colours, tab order) reaches this
     * screen only when it is made again, so it offers to recreate it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Second snapshot of the look, taken when the user comes back from another screen.
        appHandler.secondaryRestartChecker = RestartPropertyChecker.ofCurrentLook(this);
        appHandler.detectRestart();
        // Either a changed look or a changed tab order leads to the offer.
        if (appHandler.restartDetected || !pagerOrdering.equals(appHandler.getPagerOrdering())) {
            // Confirming runs recreate(), and the new onCreate reads getPagerOrdering again and
            // takes a new primary snapshot.
            RecreateActivityConfirmPanel.attach(themeSettings, recreatePanel, this, mainLayoutHolder, () -> {
                recreatePanel.dismiss();
                recreate();
            });
            recreatePanel.dismiss(this);
        } else {
            // With no change the primary snapshot is refreshed, so the next comparison starts from
            // the current look.
            appHandler.primaryRestartChecker = RestartPropertyChecker.ofCurrentLook(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // A board first leaves its search results or panels, a digest goes up one folder; otherwise
        // it slides away and is popped
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        // handleBackPressed runs in any case; back stops here only if it returns true and
        // attrBean.hasFilter holds, otherwise it goes on to the pop below.
        if (content instanceof ArticlesFragment && ((ArticlesFragment) content).handleBackPressed()
                && ((ArticlesFragment) content).attrBean.hasFilter) {
            return;
        }
        // In the same way the digest keeps back only when onBackPressed returns true and
        // attrs.loading holds.
        if (content instanceof ArchiveFragment && ((ArchiveFragment) content).onBackPressed()
                && ((ArchiveFragment) content).attrs.loading) {
            return;
        }
        // A screen shown over the pager is popped before the search panel or the tab get the back
        // press.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        if (searchBoardPanel.handleBackPress()) {
            return;
        }
        // The tab at the pager's current position gets the last chance before the activity's
        // default back handling.
        if (pagerAdapter.handleBack(viewPager.getCurrentItem())) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows a screen over the tab pager; back returns to the pager.
     */
    private void showContent(Fragment fragment, String tag) {
        // Each opening adds a back stack entry named by its tag; selectTab pops all of them.
        drawerLayout.closeDrawer(GravityCompat.START);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainLayout, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    private void selectTab(String key) {
        drawerLayout.closeDrawer(GravityCompat.START);
        // With a null name and POP_BACK_STACK_INCLUSIVE every entry is popped, so all screens over
        // the pager close before the tab shows.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // positionOfKey maps the key through the adapter's ordering, so the menu keys must match
        // the keys in pagerOrdering.
        viewPager.setCurrentItem(pagerAdapter.positionOfKey(key));
    }

    /**
     * Selects the tab and sends it back to its first page.
     */
    private void resetTab(String key) {
        selectTab(key);
        pagerAdapter.setPosition(key, 0);
        pagerAdapter.removeFragment(key);
    }

    final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    final void openMenu() {
        toggleDrawer();
    }

    final void openBoard(String boardTitle, String boardDesc) {
        // Without a connected client nothing opens, and lastBoard keeps the previous board.
        if (PttClientHelper.getInstance().getConnectedClient(this) == null) {
            return;
        }
        // Read again by onArticlesClick and onArchiveClick.
        lastBoard = boardTitle;
        lastBoardDesc = boardDesc;
        // The fragment sends the board keys itself once its views exist.
        ArticlesFragment fragment = new ArticlesFragment();
        showContent(fragment, "ArticlesFragment");
        // The commit is executed now, so the fragment is attached before initRealm and openBoard
        // are called on it.
        getSupportFragmentManager().executePendingTransactions();
        fragment.initRealm();
        fragment.openBoard(boardTitle, boardDesc);
    }

    final void goToBoard(FavoriteBoardBean boardBean) {
        openBoard(boardBean.getTitle(), boardBean.getDescription());
    }

    final void showBoardActionMenu(int source, FavoriteBoardBean boardBean) {
        // Attached before showBoard each time, with boardOptionsListener, so every source's
        // options reach the same listener.
        BoardOptionsPanel.attach(boardOptionsPanel, this, mainLayoutHolder, themeSettings, boardOptionsListener);
        boardOptionsPanel.showBoard(this, source, boardBean, appHandler.getSubsTopicBoards());
    }

    /**
     * Results of a board option sent from the board search or the top tab (64/65 favourite
     * added/removed, 76/77 all read/unread): the search's rows show the change.
     */
    private void onBoardOptionDone(int what) {
        boardOptionsPanel.dismiss();
        String title = boardOptionsPanel.getBoardTitle();
        switch (what) {
            case 64:
            case 65:
                // Example: code 64 for a board named Test shows "Test 看板加入最愛" and marks its
                // keyword row as a favourite; 65 shows the removal text and unmarks it. Both also
                // refresh the menu.
                Toast.makeText(this, title + (what == 64 ? " 看板加入最愛" : " 看板移除最愛"), Toast.LENGTH_SHORT).show();
                searchBoardPanel.updateKeywordItem(title, what == 64);
                onFavoriteChanged();
                break;
            default:
                // Codes 76 and 77 share this branch: 76 marks the row read, 77 marks it unread.
                Toast.makeText(this, title + (what == 76 ? " 看板全部已讀" : " 看板全部未讀"), Toast.LENGTH_SHORT).show();
                searchBoardPanel.updateKeywordItemState(title, what == 76);
                break;
        }
    }

    final void searchBoard(String query) {
        showBoardSearch(query);
    }

    /**
     * The favorite list changed, so the menu and the tab list are brought up to date.
     */
    final void onFavoriteChanged() {
        // Before the menu's views exist only pendingRefresh is set, and the user info is left to
        // load later.
        if (mainMenuFragment.viewCreated) {
            mainMenuFragment.loadUserInfo();
        } else {
            mainMenuFragment.pendingRefresh = true;
        }
    }

    // ---- ContentListView ----

    @Override
    public void hideProgress() {
        toggleDrawer();
    }

    @Override
    public void onActionBarHome() {
        toggleDrawer();
    }

    @Override
    public void showArticle(String boardTitle, String articleId, ArticleBean articleBean) {
        showArticleDetail(boardTitle, articleId, articleBean);
    }

    @Override
    public void showArticleDetail(String boardTitle, String articleId, ArticleBean articleBean) {
        // Only the arguments are kept, not the fragment, so each opening in onArticleContentClick
        // builds a new fragment from a copy of them.
        lastArticle = ArticleContentFragment.newInstance(boardTitle, articleId, articleBean).getArguments();
        onArticleContentClick();
    }

    @Override
    public void showBoardDetail(String boardTitle, String boardDesc) {
        openBoard(boardTitle, boardDesc);
    }

    @Override
    public void showArchive(String boardName, String forwardPathIndex, ArchiveBean lastArchive) {
        // A non-null lastArchive means the entry is an article: its arguments replace lastArticle
        // and the digest screen is not opened.
        if (lastArchive != null) {
            // An entry of the digest that is an article: its path from the digest's top is read
            lastArticle = ArticleContentFragment.newArchiveInstance(boardName, forwardPathIndex).getArguments();
            onArticleContentClick();
            return;
        }
        lastBoard = boardName;
        ArchiveFragment fragment = new ArchiveFragment();
        showContent(fragment, "ArchiveFragment");
        // As in openBoard, the commit is executed first so the fragment is attached before
        // initRealm and showBoard.
        getSupportFragmentManager().executePendingTransactions();
        fragment.initRealm();
        fragment.showBoard(boardName);
    }

    @Override
    public void openMail(ArticleBean mail, boolean forceReload) {
        // The mail's serial number comes from the bean and goes to newMailInstance with it.
        lastArticle = ArticleContentFragment.newMailInstance(mail.getSerialNumber(), mail).getArguments();
        onArticleContentClick();
        // The mail is read, so the next new mail notifies again
        pttClient.getDate();
    }

    @Override
    public void setSubscribed(String panelName, boolean visible) {
        onPanelVisibilityChanged(panelName, visible);
    }

    /**
     * While a screen's panel is open the drawer stays shut, so a swipe reaches the panel.
     */
    @Override
    public void onPanelVisibilityChanged(String panelName, boolean visible) {
        // LOCK_MODE_LOCKED_CLOSED shuts the drawer and ignores swipes; UNLOCKED gives them back
        // when the panel hides.
        drawerLayout.setDrawerLockMode(visible ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void updateBoard(int source, FavoriteBoardBean boardBean) {
        showBoardActionMenu(source, boardBean);
    }

    @Override
    public Optional<ForwardBean> getForwardObservable() {
        // An empty Optional when attrBean holds no forward target.
        return Optional.fromNullable(attrBean.forwardTarget);
    }

    /** The board list's digest button (1008): the board's digest. */
    @Override
    public void removeBoard(String boardTitle) {
        // An empty path and a null lastArchive open the digest at its top.
        showArchive(boardTitle, "", null);
    }

    @Override
    public void showBoardPair(String title, String text) {
        // A plain dialog whose OK button only closes it.
        new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void setBoardFlag(String username, boolean fromMenu) {
        showUserInfo(username, fromMenu);
    }

    @Override
    public void removeFavorite(String boardTitle) {
        showBoardSearch(boardTitle);
    }

    @Override
    public void showBoardSearch(String query) {
        // Initialized with the same colours and text size as the restore in onCreate, then shown
        // with the query.
        SearchBoardPanel.initialize(searchBoardPanel, this, searchBoardPanelStub, ansiColorMode, appHandler.miscTextSize,
                ansiColorSet, ThemeResources.getHighlightColor(themeSettings), ThemeResources.getBorderColor(themeSettings),
                ansiColorMode, android.R.color.transparent, searchPanelListener);
        searchBoardPanel.show(this, query);
    }

    @Override
    public void showContentList(String boardTitle) {
        selectTab("HOT_TOPIC");
    }

    @Override
    public void openAdministration(String boardTitle) {
        selectTab("TOP");
    }

    @Override
    public boolean isFavorite(String username) {
        return addToBlacklist(username);
    }

    @Override
    public boolean isSubscribed(String username) {
        return removeFromBlacklist(username);
    }

    @Override
    public boolean isBlocked(String username) {
        return addToWhitelist(username);
    }

    @Override
    public boolean isHidden(String username) {
        return removeFromWhitelist(username);
    }

    /**
     * The four list edits store the new list and return whether it changed, so the caller knows
     * to redraw its rows.
     */
    @Override
    public boolean addToBlacklist(String username) {
        // Works on a copy of the stored set; HashSet.add returns false for a name already there,
        // so a duplicate is neither saved nor reported as a change.
        HashSet<String> blacklist = new HashSet<>(appHandler.getBlacklist());
        if (!blacklist.add(username)) {
            return false;
        }
        return saveBlacklist(blacklist);
    }

    @Override
    public boolean removeFromBlacklist(String username) {
        // HashSet.remove returns false for a name that was not listed, so nothing is saved.
        HashSet<String> blacklist = new HashSet<>(appHandler.getBlacklist());
        if (!blacklist.remove(username)) {
            return false;
        }
        return saveBlacklist(blacklist);
    }

    @Override
    public boolean addToWhitelist(String username) {
        HashSet<String> whitelist = new HashSet<>(appHandler.getWhitelist());
        if (!whitelist.add(username)) {
            return false;
        }
        return saveWhitelist(whitelist);
    }

    @Override
    public boolean removeFromWhitelist(String username) {
        HashSet<String> whitelist = new HashSet<>(appHandler.getWhitelist());
        if (!whitelist.remove(username)) {
            return false;
        }
        return saveWhitelist(whitelist);
    }

    private boolean saveBlacklist(HashSet<String> blacklist) {
        try {
            // The database is written first and appHandler's set is replaced only after that
            // succeeds, so a failed save leaves both as they were and returns false.
            dbHelper.getUserPreferenceService().setBlacklist(new ArrayList<>(blacklist));
        } catch (SQLException | UnsupportedEncodingException e) {
            Logger.error(e, "Failed to save blacklist.");
            return false;
        }
        appHandler.setBlacklist(blacklist);
        return true;
    }

    private boolean saveWhitelist(HashSet<String> whitelist) {
        try {
            // Same order as saveBlacklist: database first, then appHandler, with false on a failed
            // write.
            dbHelper.getUserPreferenceService().setWhitelist(new ArrayList<>(whitelist));
        } catch (SQLException | UnsupportedEncodingException e) {
            Logger.error(e, "Failed to save whitelist.");
            return false;
        }
        appHandler.setWhitelist(whitelist);
        return true;
    }

    @Override
    public void addBlockedUser(String username) {
        addToBlacklist(username);
    }

    @Override
    public void markBoard(String username) {
        chatWithUser(username);
    }

    @Override
    public void openChat(String username) {
        chatWithUser(username);
    }

    @Override
    public void chatWithUser(String username) {
        // The water tab talks to the session's user, whom it finds among the people kept
        pttClient.setUserId(username);
        // The tab changes only in onSuccess; on an error nothing changes on screen.
        realmHelper.getMessageService(realm).inviteFriend(realm, pttClient.getTitle(), username, new PeopleStore.Callback() {
            @Override
            public void onSuccess() {
                // The water tab is made to load again before selectTab shows it, so it opens on
                // the invited user.
                pagerAdapter.setPositionFromItem("WATER", Stage.code2);
                pagerAdapter.removeFragment("WATER");
                selectTab("WATER");
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void searchAuthor(String username, boolean fromMenu) {
        showUserInfo(username, fromMenu);
    }

    @Override
    public void showUserInfo(String username, boolean fromMenu) {
        Intent intent = new Intent(this, UserDataActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("fromMenu", fromMenu);
        // false both when there is no client and when the client is not logged in.
        intent.putExtra("loggedIn", pttClient != null && pttClient.isLoggedIn());
        startActivity(intent);
    }

    @Override
    public boolean checkSubscription() throws ValueNotUpdatedException {
        // Throws until the value is loaded, so callers can tell an unloaded setting from a false
        // one.
        if (!inverseCfamLoaded) {
            throw new ValueNotUpdatedException("useInverseCfam is not loaded.");
        }
        return useInverseCfam;
    }

    @Override
    public boolean loadPiCoins() throws ValueNotUpdatedException {
        throw new ValueNotUpdatedException("mainButtonAlpha is not loaded.");
    }

    @Override
    public boolean isUseToolbar() throws ValueNotUpdatedException {
        // Same pattern as checkSubscription: throws while toolbarSettingLoaded is false.
        if (!toolbarSettingLoaded) {
            throw new ValueNotUpdatedException("useToolbar is not loaded.");
        }
        return useToolbar;
    }

    @Override
    public void onPiStateChanged() {
        piModeCallbacks.onViewHidden();
    }

    // ---- MenuItemProvider ----

    @Override
    public List<String> getMenuItems() {
        // Hands over the ordering read in onCreate, the same list onRestart compares with the
        // setting.
        return pagerOrdering;
    }

    // ---- MainMenuFragment.MenuActionListener ----

    @Override
    public void onFavClick() {
        // A click selects the tab and closes the screens over it; a long click also sends it back
        // to its first page through resetTab.
        selectTab("FAV");
    }

    @Override
    public void onFavLongClick() {
        resetTab("FAV");
    }

    @Override
    public void onHotClick() {
        selectTab("HOT");
    }

    @Override
    public void onHotLongClick() {
        resetTab("HOT");
    }

    @Override
    public void onCateClick() {
        selectTab("CATE");
    }

    @Override
    public void onCateLongClick() {
        resetTab("CATE");
    }

    @Override
    public void onHotTopicClick() {
        selectTab("HOT_TOPIC");
    }

    @Override
    public void onHotTopicLongClick() {
        resetTab("HOT_TOPIC");
    }

    @Override
    public void onSubsTopicClick() {
        selectTab("SUBS_TOPIC");
    }

    @Override
    public void onSubsTopicLongClick() {
        resetTab("SUBS_TOPIC");
    }

    @Override
    public void onNewTopicClick() {
        selectTab("NEW_TOPIC");
    }

    @Override
    public void onNewTopicLongClick() {
        resetTab("NEW_TOPIC");
    }

    @Override
    public void onRecClick() {
        selectTab("REC");
    }

    @Override
    public void onRecLongClick() {
        resetTab("REC");
    }

    @Override
    public void onTopClick() {
        selectTab("TOP");
    }

    @Override
    public void onTopLongClick() {
        resetTab("TOP");
    }

    @Override
    public void onMailClick() {
        selectTab("MAIL");
    }

    @Override
    public void onMailLongClick() {
        resetTab("MAIL");
    }

    @Override
    public void onPeopleClick() {
        selectTab("PEOPLE");
    }

    @Override
    public void onPeopleLongClick() {
        resetTab("PEOPLE");
    }

    @Override
    public void onWaterClick() {
        selectTab("WATER");
    }

    @Override
    public void onWaterLongClick() {
        resetTab("WATER");
    }

    @Override
    public void onPiModeClick() {
        togglePiMode();
    }

    /**
     * Loads a rewarded video; RewardedVideoListener shows it once loaded, or says why not.
     */
    @Override
    public void onRewardsClick() {
        // The ad unit id comes from string resources; the request carries no extra targeting.
        rewardedVideoAd.loadAd(getString(R.string.rewarded_video_ad_unit_id), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardsLongClick() {
        startActivity(new Intent(this, DonateActivity.class));
    }

    @Override
    public void onSettingsClick() {
        // Data.userEmail gets pendingAid and Data.userId pendingUrl, which auto login fills with
        // the Firebase user's email and uid.
        startActivity(new Intent(this, SettingsActivity.class)
                .putExtra("Data.userEmail", appHandler.pendingAid)
                .putExtra("Data.userId", appHandler.pendingUrl));
    }

    @Override
    public void onSettingsLongClick() {
        ManualActivity.start(this, "TIPS2");
    }

    /**
     * Logs in with a stored account.
     */
    @Override
    public void onUserItemClick(String username) {
        try {
            // An unknown username does nothing; any read or decryption failure is logged and no
            // connection is made.
            Optional<User> user = dbHelper.getUserService().findByUsername(username);
            if (user.isPresent()) {
                // rememberMe is false because the account is already stored.
                connect(username, dbHelper.getUserService().decryptPassword(user.get(), EncryptionKeys.getKey()), false);
            }
        } catch (SQLException | NoSuchPaddingException | UnsupportedEncodingException | IllegalBlockSizeException
                | BadPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.error(e, "Failed to read stored user.");
        }
    }

    /**
     * Asks before the stored account is deleted.
     */
    @Override
    public void onUserItemLongClick(String username) {
        // A failed delete is only logged; the dialog closes either way.
        DeleteAccountConfirmPanel.open(themeSettings, deleteAccountPanel, this, mainLayoutHolder, account -> {
            try {
                dbHelper.getUserService().deleteUser(account);
            } catch (SQLException e) {
                Logger.error(e, "Failed to delete user.");
            }
            deleteAccountPanel.dismissDialog();
        });
        deleteAccountPanel.showAccount(this, username);
    }

    @Override
    public void onLogoutClick() {
        if (pttClient != null) {
            pttClient.disconnect();
            // Closed, so the dropped session reports no lost connection (90013) behind the login screen
            pttClient.pageDown();
        }
        // The next login's result comes back through onActivityResult, as on a fresh start.
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    public void onAboutClick() {
        startActivity(new Intent(this, CreditsActivity.class));
    }

    @Override
    public void onArticlesClick() {
        // Nothing opens until a board has been opened once, since lastBoard starts empty.
        if (lastBoard.isEmpty()) {
            return;
        }
        openBoard(lastBoard, lastBoardDesc);
    }

    @Override
    public void onArticleContentClick() {
        if (lastArticle == null) {
            return;
        }
        ArticleContentFragment fragment = new ArticleContentFragment();
        // The fragment gets a copy of the arguments, so changes it makes to its own arguments
        // don't reach lastArticle.
        fragment.setArguments(new Bundle(lastArticle));
        showContent(fragment, "ArticleContentFragment");
    }

    @Override
    public void onArchiveClick() {
        if (lastBoard.isEmpty()) {
            return;
        }
        // A null path here, where removeBoard passes an empty one; both have a null lastArchive,
        // so the digest screen opens.
        showArchive(lastBoard, null, null);
    }

    // ---- PttActivity ----

    /**
     * Code 90011: the session dropped, so it is opened again and the main handler re-attached.
     */
    @Override
    void refreshBoard() {
        // The session is opened again first, then the main handler is attached to it.
        retryConnection();
        dispatchHandler(mainHandler, Screen.mainActivity);
    }

    /**
     * Code 90005: the client reports its connection progress.
     */
    @Override
    void refreshArticleList() {
        // The status shows the client's prompt, input and output together with appHandler's
        // current tag.
        redirectView.show(pttClient.getPrompt(), pttClient.getInput(), pttClient.getOutput(), appHandler.currentTag);
    }

    /**
     * Code 90006: logged in, so the status goes away, the menu shows the user and the favourites
     * tab loads the user's boards.
     */
    @Override
    void onRefreshRequested() {
        redirectView.hide();
        sendConnectionSuccessLog();
        pttClient.close();
        appHandler.subscribeUser(pttClient.getTitle());
        if (appHandler.isBreakingNewsEnabled()) {
            startActivity(new Intent(this, NewFeaturesActivity.class));
        }
        // The menu is refreshed for the new user, then the favourites tab is made to load again.
        onFavoriteChanged();
        pagerAdapter.setPositionFromItem("FAV", Stage.code2);
        pagerAdapter.removeFragment("FAV");
    }

    /**
     * Code 90001: reconnected.
     */
    @Override
    void onReloadRequested() {
        redirectView.hide();
        pttClient.close();
        // The duplicate-login and password panels from the login are closed, since the reconnect
        // succeeded.
        duplicateLoginPanel.dismissDialog();
        confirmPasswordPanel.dismissDialog();
        appHandler.subscribeUser(pttClient.getTitle());
    }

    /**
     * Codes 100022 and 100052: the BBS asks for a captcha; the panel shows its picture.
     */
    void showCaptcha(MessageBean messageData) {
        // Inflated before setContent, so the panel's views exist when the picture is set.
        CaptchaPanel.inflatePanel(captchaPanel, this, captchaPanelStub, captchaCallbacks);
        captchaPanel.setContent(this, messageData.getMatrix(), messageData.getFontMatrix(), ansiColorSet, 0,
                appHandler.titleTextSize, appHandler.titleTextSize, captchaPanel.saveCaptcha, appHandler.typeface);
    }

    /**
     * The login screen opens again and says why the login failed.
     */
    @Override
    void onLoginFailed(String method) {
        // The client's title goes back as Data.username together with the failure method; the next
        // attempt returns through onActivityResult.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("Data.username", pttClient.getTitle());
        intent.putExtra("Data.method", method);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    @Override
    boolean isMessageIgnored() {
        // True between onSaveInstanceState and the next onResume.
        return stateSaved;
    }

    @Override
    ActivityActions getActionCallbacks() {
        return actionCallbacks;
    }

    @Override
    ViewStateListener getPiModeCallbacks() {
        return piModeCallbacks;
    }

    /**
     * Receives the main screen's messages from the client, on the UI thread.
     */
    static final class MainHandler extends Handler {
        /**
         * Cleared once the activity is collected; handleMessage then returns before touching it.
         */
        private WeakReference<LauncherActivity> activityRef;

        MainHandler(LauncherActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            LauncherActivity activity = activityRef.get();
            // Messages for an activity that is gone, finishing, destroyed or whose state is saved
            // are dropped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || activity.isMessageIgnored()) {
                return;
            }
            if (!(msg.obj instanceof MessageBean)) {
                return;
            }
            MessageBean messageData = (MessageBean) msg.obj;
            // A bean that is no longer pending was already handled; clearing the flag before the
            // switch means the same bean is handled only once even if it is delivered again.
            if (!messageData.isPending()) {
                return;
            }
            messageData.setPending(false);
            switch (msg.what) {
                // The main menu was reached.
                case 5:
                    activity.onRefreshRequested();
                    break;
                // A board option or the ordering is done.
                case 138:
                    activity.boardOptionsPanel.dismiss();
                    break;
                case 145:
                    activity.boardOrderingPanel.dismiss();
                    break;
                case 64:
                case 65:
                case 76:
                case 77:
                    activity.onBoardOptionDone(msg.what);
                    break;
                // The board search's results: names, keywords, or none
                case 100021:
                    activity.searchBoardPanel.onNameResult(messageData);
                    break;
                case 100028:
                    activity.searchBoardPanel.onKeywordResult(messageData);
                    break;
                case 51:
                    activity.searchBoardPanel.showEmptyState();
                    break;
                // The password was refused: the login screen opens again and says so.
                case 90009:
                    activity.onLoginFailed("Method.loginFailure");
                    break;
                // The BBS asks for a captcha, or (112) took the answer.
                case 100022:
                case 100052:
                    activity.showCaptcha(messageData);
                    break;
                case 112:
                    // The captcha cut off the login's favourites request: they load again
                    activity.captchaPanel.fadeOut();
                    activity.pagerAdapter.setPositionFromItem("FAV", Stage.code2);
                    activity.pagerAdapter.removeFragment("FAV");
                    break;
                default:
                    break;
            }
            // Released after whichever case ran, unhandled codes included.
            messageData.release();
        }
    }
}
