package com.allerel.ptt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Cross-posting as the app joins it, logged in to the BBS stand-in: the article screen's forward
 * button marks the article, the target board's forward opens the panel, and its OK sends the
 * cross-post, after which the target board lists the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPostTest {
    private BbsServer bbs;
    private LauncherActivity launcher;

    @Before
    public void logIn() throws Exception {
        PttClientHelper.getInstance().client = null;
        bbs = new BbsServer(BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt")));
        bbs.start(0, 0);
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + bbs.wsPort() + "/bbs");
        PttSettings settings = PttSettings.getInstance();
        settings.getDatabaseHelper(RuntimeEnvironment.getApplication());
        settings.setProtocolType(Protocol.WEB_SOCKET);
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("Data.username", "tester").putExtra("Data.password", "secret1"));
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

    private static boolean lists(ArticlesFragment board, String title) {
        ArticlesRecyclerAdapter adapter = (ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (adapter.getArticleAt(i).getTitle().contains(title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void forwardButtonCrossPostsTheArticleIntoTheBoardOpenedNext() throws Exception {
        // A notification's link opens the seed's second article in Test (the stand-in numbers AIDs
        // in seed order).
        launcher.onNewIntent(new Intent().putExtra("board", "Test").putExtra("aid", "006Yj0Ap"));
        shadowOf(Looper.getMainLooper()).idle();
        ArticleContentFragment article = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> article.data != null && article.data.loaded);
        article.onToolbarButtonSelected(1217);

        launcher.openBoard("movie", "電影討論");
        ArticlesFragment board = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> board.articleRecyclerView.getAdapter() != null && board.articleRecyclerView.getAdapter().getItemCount() > 0);
        board.onToolbarButtonSelected(1005);
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardArticleOkButton).performClick();
        await(() -> !board.forwardArticlePanel.isShown());

        launcher.openBoard("movie", "電影討論");
        ArticlesFragment reopened = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> lists(reopened, "今天天氣很好"));
    }
}
