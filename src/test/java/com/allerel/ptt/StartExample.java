/*
 * Runs one end-to-end start. The BBS and PiServiceServer listen on loopback ports, and their
 * addresses are passed to the app through system properties. The splash screen's next intent opens
 * LauncherActivity, whose login request is served by a LoginActivity built from that request, and
 * the login result is handed back by hand. After a fixed wait, the visible text of the main screen
 * is gathered by the recursive text() helper, and the favourites titles come from the tab's
 * adapter. The finally block restores the singleton's protocol and stops both servers whatever the
 * outcome.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.stub.bbs.BbsData;
import com.allerel.stub.bbs.BbsServer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import standin.piservice.PiServiceServer;

/**
 * The README's start example: the BBS and PiService stand-ins on loopback, then the manifest's App
 * and SplashActivity as the launcher starts them, on to LauncherActivity, logged in as tester through
 * the login screen; the main screen's text and the favourites tab's list are printed.
 * Run: mvn -B verify -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        BbsServer bbs = new BbsServer(BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt")));
        // The port actually bound is read back afterwards through wsPort().
        bbs.start(0, 0);
        PiServiceServer pi = new PiServiceServer(0);
        // Both properties are set before any activity is built, so the app's first connection uses
        // these servers.
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + bbs.wsPort() + "/bbs");
        System.setProperty("piservice.baseUrl", pi.baseUrl());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Set after the splash screen but before the launcher is built, so the launcher
            // connects over WebSocket. The setting lives in the singleton, which is why finally
            // resets it.
            PttSettings.getInstance().setProtocolType(Protocol.WEB_SOCKET);
            Intent next = shadowOf(splash).getNextStartedActivity();
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();

            // The launcher asks for a login with startActivityForResult. Robolectric only records
            // that request, so the test builds LoginActivity from the recorded intent.
            ShadowActivity.IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
            login.account.setText("tester");
            login.password.setText("secret1");
            login.loginButton.performClick();
            // Results do not flow between separately built activities, so the login's result code
            // and intent are delivered to the launcher explicitly.
            shadowOf(launcher).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

            // Once logged in, the favourites tab loads the user's boards by itself
            TabPagerAdapter tabs = (TabPagerAdapter) launcher.viewPager.getAdapter();
            FavoriteFragment favorites = (FavoriteFragment) tabs.fragments.get(tabs.positionOfKey("FAV"));
            // This is a fixed wait of 60 passes, each a 100 ms sleep plus 100 ms of main-looper
            // time, with no early exit.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Starting from the decor view collects every visible, non-empty TextView in the
            // window.
            String shown = text(launcher.getWindow().getDecorView(), new StringBuilder()).toString();
            System.out.println("Main screen shows:\n" + shown);
            // The favourites tab's rows draw their text themselves, so the list is read from its adapter
            FavoriteRecyclerAdapter boards = (FavoriteRecyclerAdapter) favorites.favRecyclerView.getAdapter();
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < boards.getItemCount(); i++) {
                list.append(boards.getBoard(i).getTitle()).append('\n');
            }
            System.out.println("Favourites tab lists:\n" + list);
            assertNotNull(PttClientHelper.getInstance().getClient());
            assertTrue(shown.contains("我的最愛"));
            assertTrue(list.toString(), list.toString().contains("Gossiping"));
        } finally {
            PttSettings.getInstance().protocolType = Protocol.defaultProtocol;
            pi.stop();
            bbs.stop();
        }
    }

    /**
     * Walks the tree depth-first. An invisible or gone view is skipped together with all of its
     * children, and empty texts are left out, so the output holds only what the user would see.
     */
    private static StringBuilder text(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
