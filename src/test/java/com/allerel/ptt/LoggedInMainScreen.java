package com.allerel.ptt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.stub.bbs.BbsData;
import com.allerel.stub.bbs.BbsServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import standin.piservice.PiServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen logged in as tester to the BBS stand-in on loopback through its own login
 * result, for the tests of the jobs that start there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoggedInMainScreen {
    BbsData data;
    BbsServer bbs;
    PiServiceServer piService;
    ActivityController<LauncherActivity> screen;
    LauncherActivity launcher;

    @Before
    public void logIn() throws Exception {
        PttClientHelper.getInstance().client = null;
        data = BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt"));
        bbs = new BbsServer(data);
        bbs.start(0, 0);
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + bbs.wsPort() + "/bbs");
        // Each login logs to PiService and puts the user's token
        piService = new PiServiceServer(0);
        System.setProperty("piservice.baseUrl", piService.baseUrl());
        // As the login screen's protocol switch sets it
        PttSettings settings = PttSettings.getInstance();
        settings.getDatabaseHelper(RuntimeEnvironment.getApplication());
        settings.setProtocolType(Protocol.WEB_SOCKET);
        // Not a first run: the terms were agreed to
        settings.databaseHelper.getUserPreferenceService().setPiTTTermsHidden();
        screen = Robolectric.buildActivity(LauncherActivity.class).setup();
        launcher = screen.get();
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("Data.username", "tester").putExtra("Data.password", "secret1"));
        // Not ready while connected at the main menu
        await(() -> !launcher.pttClient.isNotReady());
    }

    @After
    public void logOut() throws Exception {
        launcher.pttClient.disconnect();
        // As the program drops a client it replaces: no later lost-connection news reaches this screen
        launcher.pttClient.pageDown();
        PttClientHelper.getInstance().client = null;
        bbs.stop();
        System.clearProperty("ptt.bbs.url");
        piService.stop();
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
    }

    /** Runs the main looper until done, for at most sixty seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The main screen turned to the tab with the given key. */
    <T extends Fragment> T openTab(String key, Class<T> type) {
        launcher.viewPager.setCurrentItem(launcher.pagerAdapter.positionOfKey(key));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(key + " tab not shown");
    }

    /** Taps the row at the given position, as laid out on a phone's screen. */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The board opened over the tabs by the main screen, once it lists articles. */
    ArticlesFragment openBoard(String name, String subtitle) throws Exception {
        launcher.openBoard(name, subtitle);
        ArticlesFragment board = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> !titles(board.articleRecyclerView).isEmpty());
        return board;
    }

    /** Test's digest (1008 on the board's list), once its three top entries are listed. */
    ArchiveFragment openDigest() throws Exception {
        openBoard("Test", "測試板").onToolbarButtonSelected(1008);
        ArchiveFragment archive = (ArchiveFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArchiveFragment");
        await(() -> archive.archiveRecyclerView.getAdapter() != null && archive.archiveRecyclerView.getAdapter().getItemCount() == 3);
        return archive;
    }

    /** The mail tab's first mail opened on the article screen, once its text has loaded. */
    ArticleContentFragment openFirstMail() throws Exception {
        MailFragment mail = openTab("MAIL", MailFragment.class);
        mail.requestPage(2);
        await(() -> !titles(mail.mailRecyclerView).isEmpty());
        tap(mail.mailRecyclerView, 0);
        ArticleContentFragment content = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> content.data != null && content.data.loaded);
        return content;
    }

    /** The titles of the rows an article list shows, ad slots aside. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        ArticlesRecyclerAdapter adapter = (ArticlesRecyclerAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (!adapter.getArticleAt(i).isSponsor()) {
                titles.add(adapter.getArticleAt(i).getTitle());
            }
        }
        return titles;
    }

    /** A field of the stand-in's data, which keeps its state private. */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
