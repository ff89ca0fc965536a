package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.stub.bbs.BbsData;
import com.allerel.stub.bbs.BbsServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.piservice.PiServiceServer;

/**
 * An article opened from its board's list, saved for later (1211) and followed (1210) from the
 * reading screen's toolbar, is found by the records tab's readers: the user's reading list and the
 * followed articles, under the number PiService gave the follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRecordsTest {

    /** Runs the main looper until done, for at most twenty seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void watchLaterAndFollowReachTheRecordsLists() throws Exception {
        BbsServer bbs = new BbsServer(BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt")));
        bbs.start(0, 0);
        PiServiceServer pi = new PiServiceServer(0);
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + bbs.wsPort() + "/bbs");
        System.setProperty("piservice.baseUrl", pi.baseUrl());
        PttSettings settings = PttSettings.getInstance();
        // The queue App made may have been stopped by an earlier test in this JVM
        settings.requestQueue.start();
        PttClientHelper.getInstance().client = null;
        LauncherActivity launcher = null;
        try {
            DatabaseHelper database = settings.getDatabaseHelper(RuntimeEnvironment.getApplication());
            settings.setProtocolType(Protocol.WEB_SOCKET);
            launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
            shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK,
                    new Intent().putExtra("Data.username", "tester").putExtra("Data.password", "secret1"));
            LauncherActivity main = launcher;
            await(() -> !main.pttClient.isReady());

            main.openBoard("Test", "測試板");
            ArticlesFragment board = (ArticlesFragment) main.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
            await(() -> board.articleRecyclerView.getAdapter() != null && board.articleRecyclerView.getAdapter().getItemCount() > 0);
            ArticleBean article = ((ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter()).getArticleAt(0);
            board.openArticle(article);
            main.getSupportFragmentManager().executePendingTransactions();
            ArticleContentFragment screen = (ArticleContentFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("ArticleContentFragment");

            screen.onToolbarButtonSelected(1211);
            screen.onToolbarButtonSelected(1210);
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
            if (launcher != null) {
                launcher.pttClient.disconnect();
            }
            PttClientHelper.getInstance().client = null;
            pi.stop();
            bbs.stop();
            System.clearProperty("ptt.bbs.url");
            System.clearProperty("piservice.baseUrl");
            OpenHelperManager.setHelper(null);
            settings.databaseHelper = null;
            settings.protocolType = Protocol.defaultProtocol;
        }
    }
}
