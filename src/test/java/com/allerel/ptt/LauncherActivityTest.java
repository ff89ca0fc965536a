/*
 * Starts the app's launch screens fresh under Robolectric in each test, after setUp clears the
 * shared client, points the BBS URL at loopback and resets auto-login and the pending URL.
 * tearDown drops the database helper so the next test's application opens its own. Login results
 * are fed back by hand through the shadow activity. Outcomes are read from the PttClientHelper and
 * PttSettings singletons, the database and the dialogs shown.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.keys.TerminalSession;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The program's start under the manifest's App: the launcher hands on to the main screen, which asks
 * for a login, connects with its result and shows the tabs of the stored pager ordering.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        // No session from an earlier test, and no connection leaves this machine.
        PttClientHelper.getInstance().client = null;
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:1/bbs");
        // As in a fresh process: the stored auto-login is read anew, no account handed on yet
        PttSettings.getInstance().clearAutoLogin();
        // Cleared so that a link left by an earlier test is not carried into this one.
        PttSettings.getInstance().pendingUrl = "";
    }

    @After
    public void tearDown() {
        // The app's open database helper belongs to this test's application only.
        OpenHelperManager.setHelper(null);
        // Nulled so the singleton does not hand this test's helper to a later test.
        PttSettings.getInstance().databaseHelper = null;
    }

    @Test
    public void splashStartsTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The splash must start the launcher and finish itself during setup, with no further
        // input.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginResultConnectsAndRemembersTheAccount() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // The launcher starts the login screen for a result during setup, and that intent is
        // needed to send the result back.
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The result carries rememberMe, so the account is expected to be stored; the check below
        // decrypts the saved password with the same key.
        Intent result = new Intent()
                .putExtra("Data.username", "guest")
                .putExtra("Data.password", "secret")
                .putExtra("Data.rememberMe", true);
        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK, result);

        // The helper singleton must hold the very object the launcher uses.
        TerminalSession client = PttClientHelper.getInstance().getClient();
        assertNotNull(client);
        assertSame(client, launcher.pttClient);
        DatabaseHelper helper = PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals("secret", helper.getUserService().decryptPassword(
                helper.getUserService().findByUsername("guest").get(),
                EncryptionKeys.getKey()));
    }

    @Test
    public void autoLoginHandsTheSignedInAccountToTheMenusSettings() throws Exception {
        DatabaseHelper helper = PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication());
        // With a stored user and the auto-login flag set, the launcher's start finds the account
        // without a login result.
        helper.getUserService().createUser("tester", "secret1", EncryptionKeys.getKey());
        helper.getUserPreferenceService().enableAutoLogin("tester");
        // Read at the next start, as the app's startup tasks may have read it already
        PttSettings.getInstance().clearAutoLogin();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        launcher.mainMenuFragment.mainMenuSettings.performClick();
        // The settings screen must get the signed-in account id, not the BBS username tester.
        assertEquals("local-user", shadowOf(launcher).getNextStartedActivity().getStringExtra("Data.userId"));
    }

    @Test
    public void unreachableBbsReopensTheLoginWithTheConnectionFailedDialog() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
        // The connect attempt goes to the loopback URL set in setUp, and this test expects it to
        // fail.
        shadowOf(launcher).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("Data.username", "tester").putExtra("Data.password", "secret1"));

        ShadowActivity.IntentForResult[] reopened = new ShadowActivity.IntentForResult[1];
        // The login reopens only after the connect attempt fails. The poll keeps the first
        // reopened intent it sees, and the array lets the lambda store it.
        LoggedInMainScreen.await(() -> reopened[0] != null || (reopened[0] = shadowOf(launcher).getNextStartedActivityForResult()) != null);
        assertEquals("Method.connectionFailed", reopened[0].intent.getStringExtra("Data.method"));
        // Building the login screen from that intent shows the failure dialog, whose title is
        // checked by its text.
        Robolectric.buildActivity(LoginActivity.class, reopened[0].intent).setup();
        assertEquals("怎麼可能!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void firstRunShowsTheTermsUntilAgreed() {
        // Reset so that this launcher's start decides afresh whether to show the terms.
        PttSettings.getInstance().showPittTermsLoaded = false;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.termsPanel.isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeButton).performClick();
        assertFalse(launcher.termsPanel.isShown());

        // Reset once more: after the agree click, a fresh start must not show the panel, so the
        // choice has to come from what that click stored.
        PttSettings.getInstance().showPittTermsLoaded = false;
        assertFalse(Robolectric.buildActivity(LauncherActivity.class).setup().get().termsPanel.isShown());
    }

    @Test
    public void tabsFollowThePagerOrdering() throws Exception {
        DatabaseHelper helper = PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication());
        // Three keys in this order; both the adapter and the menu items must follow it exactly,
        // with nothing added.
        helper.getUserPreferenceService().setPagerOrdering(Arrays.asList("HOT", "FAV", "MAIL"));

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        TabPagerAdapter adapter = (TabPagerAdapter) launcher.viewPager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("HOT", adapter.keyAt(0));
        assertEquals("FAV", adapter.keyAt(1));
        assertEquals("MAIL", adapter.keyAt(2));
        // The first page's fragment must be the one made for the HOT key.
        assertTrue(adapter.fragments.get(0) instanceof HotFragment);
        assertEquals(Arrays.asList("HOT", "FAV", "MAIL"), launcher.getMenuItems());
    }
}
