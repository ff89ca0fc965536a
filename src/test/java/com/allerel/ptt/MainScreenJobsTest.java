package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.GravityCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.custom.CycleFloatingActionButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.piservice.PiServiceServer;

/**
 * The main screen logged in to the BBS stand-in through its own login result: the favourites and
 * mail tabs list what the site holds for the user, a new mail notifies again once the last is read, tabs turned back to show their lists again, a
 * board opened over the tabs lists its articles, pages as it scrolls, searches their titles and
 * comes back after Back, a tapped row opens its article, a shared link to a missing article says
 * so, and an article read from it is saved for later (1211) and followed (1210) into the records
 * tab's lists.
 */
public class MainScreenJobsTest extends LoggedInMainScreen {

    @Test
    public void favouritesTabListsTheUsersBoards() throws Exception {
        // Nothing asks the tab again: the login itself hands it the load
        FavoriteFragment favorites = openTab("FAV", FavoriteFragment.class);
        RecyclerView list = favorites.favRecyclerView;
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        FavoriteRecyclerAdapter boards = (FavoriteRecyclerAdapter) list.getAdapter();
        assertEquals("Test", boards.getBoard(0).getTitle());
        assertEquals("Gossiping", boards.getBoard(1).getTitle());
        assertEquals("movie", boards.getBoard(2).getTitle());
    }

    @Test
    public void mailTabListsTheMailbox() throws Exception {
        MailFragment mail = openTab("MAIL", MailFragment.class);
        mail.requestPage(2);
        RecyclerView list = mail.mailRecyclerView;
        await(() -> !titles(list).isEmpty());
        ArticleBean first = ((ArticlesRecyclerAdapter) list.getAdapter()).getArticleAt(0);
        assertEquals(titles(list).toString(), 1, titles(list).size());
        assertTrue(first.getTitle(), first.getTitle().contains("歡迎加入本站"));
        assertEquals("alice", first.getAuthor());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newMailNotifiesAgainOnceTheLastIsRead() throws Exception {
        // The main menu's top line tells of the unread welcome mail
        NotificationManager notices = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notices).size() == 1);
        notices.cancelAll();
        openFirstMail();
        launcher.onBackPressed();
        // alice mails tester; the next board's top line tells of it
        Constructor<?> newMail = Class.forName("com.allerel.stub.bbs.BbsData$Mail")
                .getDeclaredConstructor(String.class, String.class, String.class);
        newMail.setAccessible(true);
        synchronized (data) {
            ((List<Object>) field(((Map<?, ?>) field(data, "users")).get("tester"), "mails"))
                    .add(newMail.newInstance("alice", "again", "12/17"));
        }
        openBoard();
        await(() -> shadowOf(notices).size() == 1);
    }

    /** The board Test opened over the tabs by the main screen, its last page listed. */
    private ArticlesFragment openBoard() throws Exception {
        ArticlesFragment board = openBoard("Test", "測試板");
        await(() -> titles(board.articleRecyclerView).size() == 4);
        return board;
    }

    @Test
    public void openedBoardListsItsArticles() throws Exception {
        // The stand-in pages by 20, so the board opens on its last page: articles 21 to 24, newest first
        assertEquals(Arrays.asList("第 24 篇測試文", "第 23 篇測試文", "第 22 篇測試文", "第 21 篇測試文"),
                titles(openBoard().articleRecyclerView));
    }

    @Test
    public void tappedRowOpensItsArticle() throws Exception {
        ArticlesFragment board = openBoard();
        tap(board.articleRecyclerView, 0);
        ArticleContentFragment screen = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> screen.data != null && screen.data.loaded);
        assertEquals("[測試] 第 24 篇測試文", screen.data.articleContent.getTitle());
    }

    @Test
    public void sharedLinkToAMissingArticleShowsNotFound() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.ptt.cc/bbs/Test/M.1671234567.A.1C3.html");
        PttLinkActivity link = Robolectric.buildActivity(PttLinkActivity.class, share).setup().get();
        launcher.onNewIntent(shadowOf(link).getNextStartedActivity());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("找不到文章 AID", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void tabsShowTheirListsAgainWhenTurnedBackTo() throws Exception {
        // Turned away far enough, a tab's view goes; turned back to, it comes again on the same adapter
        String[] keys = {"TOP", "MAIL", "FAV", "MAIL", "TOP", "REC", "PEOPLE", "WATER", "FAV", "WATER", "PEOPLE", "REC"};
        View screen = launcher.getWindow().getDecorView();
        for (String key : keys) {
            launcher.viewPager.setCurrentItem(launcher.pagerAdapter.positionOfKey(key));
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecordFragment records = openTab("REC", RecordFragment.class);
        assertTrue(records.recordRecyclerView.isShown());
        assertNotNull(records.recordRecyclerView.getAdapter());
    }

    @Test
    public void screenSavesItsStateWithTheListTabsTurnedAwayFrom() throws Exception {
        // Each list tab is turned to, then left far enough that its view goes
        View screen = launcher.getWindow().getDecorView();
        for (String key : new String[] {"FAV", "HOT", "NEW_TOPIC", "HOT_TOPIC", "SUBS_TOPIC", "WATER"}) {
            launcher.viewPager.setCurrentItem(launcher.pagerAdapter.positionOfKey(key));
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bundle saved = new Bundle();
        this.screen.saveInstanceState(saved);
        assertFalse(saved.isEmpty());
    }

    @Test
    public void backLeavesABoardsSearchThenComesBackFromAnArticleThenClosesTheBoard() throws Exception {
        ArticlesFragment board = openBoard();
        board.searchBoard("Test", "天氣");
        await(() -> !titles(board.articlesSearchRecyclerView).isEmpty() && !board.pullToRefreshArticleSearchRecycler.isRefreshing());
        launcher.onBackPressed();
        assertFalse(board.attrBean.showScores);

        board.openArticle(((ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter()).getArticleAt(0));
        launcher.getSupportFragmentManager().executePendingTransactions();
        launcher.onBackPressed();
        launcher.getSupportFragmentManager().executePendingTransactions();
        assertTrue(board.getView().isShown());
        assertEquals(4, titles(board.articleRecyclerView).size());

        launcher.onBackPressed();
        launcher.getSupportFragmentManager().executePendingTransactions();
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment"));
        // The drawer's articles shortcut, shown under its title, reopens it
        MainMenuFragment menu = launcher.mainMenuFragment;
        launcher.drawerLayout.openDrawer(GravityCompat.START, false);
        assertFalse(menu.mainMenuArticlesFragment.isShown());
        menu.mainMenuContentFragmentVisibilityHolder.performClick();
        assertTrue(menu.mainMenuArticlesFragment.isShown());
        assertEquals("看板", ((TextView) menu.mainMenuArticlesFragment.getChildAt(0)).getText());
        menu.mainMenuArticlesFragment.performClick();
        launcher.getSupportFragmentManager().executePendingTransactions();
        ArticlesFragment again = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> titles(again.articleRecyclerView).size() == 4);
    }

    @Test
    public void scrolledBoardLoadsItsEarlierArticles() throws Exception {
        RecyclerView list = openBoard().articleRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollBy(0, 10);
        // Board Test holds 24 articles: 1 to 20 come on the second page
        await(() -> titles(list).size() == 24);
        assertEquals("本板板規", titles(list).get(23));
    }

    @Test
    public void titleSearchListsOnlyTheMatchingArticles() throws Exception {
        ArticlesFragment board = openBoard();
        board.searchBoard("Test", "天氣");
        await(() -> !titles(board.articlesSearchRecyclerView).isEmpty());
        assertEquals(Arrays.asList("今天天氣很好"), titles(board.articlesSearchRecyclerView));
    }

    @Test
    public void watchLaterAndFollowReachTheRecordsLists() throws Exception {
        // Follows are numbered by PiService; the queue App made may have been stopped by an earlier test
        PiServiceServer pi = new PiServiceServer(0);
        System.setProperty("piservice.baseUrl", pi.baseUrl());
        PttSettings.getInstance().requestQueue.start();
        try {
            ArticlesFragment board = openBoard();
            ArticleBean article = ((ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter()).getArticleAt(0);
            board.openArticle(article);
            launcher.getSupportFragmentManager().executePendingTransactions();
            ArticleContentFragment screen = (ArticleContentFragment) launcher.getSupportFragmentManager()
                    .findFragmentByTag("ArticleContentFragment");
            // The row's aid comes with the article
            await(() -> screen.data.loaded);

            screen.onToolbarButtonSelected(1211);
            screen.onToolbarButtonSelected(1210);
            DatabaseHelper database = PttSettings.getInstance().getDatabaseHelper(launcher);
            await(() -> {
                try {
                    return !database.getFollowArticleService().findPage(new Date(), 0, 20).isEmpty();
                } catch (java.sql.SQLException e) {
                    throw new AssertionError(e);
                }
            });

            List<ReadingList> later = database.getReadingListService().findPage("tester", new Date(), 0, 20, 0);
            assertEquals(1, later.size());
            assertEquals(article.getTitle(), later.get(0).getTitle());
            assertEquals(screen.articleId, later.get(0).getAid());
            List<FollowArticle> followed = database.getFollowArticleService().findPage(new Date(), 0, 20);
            assertEquals(1, followed.size());
            assertEquals("Test", followed.get(0).getBoardTitle());
            assertEquals(article.getTitle(), followed.get(0).getTitle());
            // The stand-in numbers follows from 1
            assertEquals(1, followed.get(0).getSn());

            // Opened again from the board's list, its buttons show both states
            launcher.onBackPressed();
            board.openArticle(article);
            launcher.getSupportFragmentManager().executePendingTransactions();
            ArticleContentFragment again = (ArticleContentFragment) launcher.getSupportFragmentManager()
                    .findFragmentByTag("ArticleContentFragment");
            await(() -> again != screen && again.data.loaded);
            assertEquals("取消追蹤", ((CycleFloatingActionButton) again.getView().findViewById(R.id.followArticleCFAB)).getLabelText());
            assertEquals("已閱讀", ((CycleFloatingActionButton) again.getView().findViewById(R.id.watchLaterCFAB)).getLabelText());
        } finally {
            pi.stop();
        }
    }
}
