package com.allerel.ptt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Forwarding an article by mail from the board's list, logged in to the BBS stand-in: the row's
 * options open the forward panel, whose inbox button sends the article to the user's own mailbox.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMailTest {
    private BbsServer bbs;
    private BbsData data;
    private LauncherActivity launcher;

    @Before
    public void logIn() throws Exception {
        PttClientHelper.getInstance().client = null;
        data = BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt"));
        bbs = new BbsServer(data);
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

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The title of the newest mail in the user's mailbox on the BBS. */
    private String newestMail(String id) throws Exception {
        synchronized (data) {
            List<?> mails = (List<?>) field(((Map<?, ?>) field(data, "users")).get(id), "mails");
            return (String) field(mails.get(mails.size() - 1), "title");
        }
    }

    @Test
    public void forwardOptionMailsTheArticleToTheInbox() throws Exception {
        launcher.openBoard("Test", "測試板 隨意發文");
        ArticlesFragment board = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> board.articleRecyclerView.getAdapter() != null && board.articleRecyclerView.getAdapter().getItemCount() > 0);
        ArticlesRecyclerAdapter adapter = (ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter();
        ArticleBean article = adapter.getArticleAt(0);
        // A long press on the row opens its options, whose entry 6 is "轉寄文章".
        board.articleRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.articleItemOptionsRecycler);
        options.findViewHolderForAdapterPosition(6).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardMailInboxButton).performClick();

        await(() -> "喔呵呵 轉寄成功".equals(ShadowToast.getTextOfLatestToast()));
        String forwarded = newestMail("tester");
        assertTrue(forwarded, forwarded.startsWith("[轉寄] ") && forwarded.endsWith(article.getTitle()));
    }
}
