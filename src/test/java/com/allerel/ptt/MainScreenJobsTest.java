package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.stub.bbs.BbsData;
import com.allerel.stub.bbs.BbsServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.piservice.PiServiceServer;

/**
 * The main screen logged in to the BBS stand-in through its own login result: the favourites and
 * mail tabs list what the site holds for the user, a board opened over the tabs lists its
 * articles and searches their titles, and an article read from it is saved for later (1211) and
 * followed (1210) into the records tab's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private BbsServer bbs;
    private LauncherActivity launcher;

    @Before
    public void logIn() throws Exception {
        PttClientHelper.getInstance().client = null;
        bbs = new BbsServer(BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt")));
        bbs.start(0, 0);
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + bbs.wsPort() + "/bbs");
        // As the login screen's protocol switch sets it
        PttSettings settings = PttSettings.getInstance();
        settings.getDatabaseHelper(RuntimeEnvironment.getApplication());
        settings.setProtocolType(Protocol.WEB_SOCKET);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("Data.username", "tester").putExtra("Data.password", "secret1"));
        // Not ready while connected at the main menu
        await(() -> !launcher.pttClient.isReady());
    }

    @After
    public void logOut() throws Exception {
        launcher.pttClient.disconnect();
        PttClientHelper.getInstance().client = null;
        bbs.stop();
        System.clearProperty("ptt.bbs.url");
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
    }

    /** Runs the main looper until done, for at most twenty seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The main screen turned to the tab with the given key. */
    private <T extends Fragment> T openTab(String key, Class<T> type) {
        launcher.viewPager.setCurrentItem(launcher.pagerAdapter.positionOfKey(key));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(key + " tab not shown");
    }

    /** The titles of the rows an article list shows, ad slots aside. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        ArticlesRecyclerAdapter adapter = (ArticlesRecyclerAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (!adapter.getArticleAt(i).isSponsor()) {
                titles.add(adapter.getArticleAt(i).getTitle());
            }
        }
        return titles;
    }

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

    /** The board Test opened over the tabs by the main screen. */
    private ArticlesFragment openBoard() throws Exception {
        launcher.openBoard("Test", "測試板");
        ArticlesFragment board = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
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
        } finally {
            pi.stop();
            System.clearProperty("piservice.baseUrl");
        }
    }
}
