/*
 * Builds the launcher under Robolectric with the BBS URL pointed at loopback and drives its drawer
 * rewards row two ways. A long press must start the rewards screen, whose subscription check is
 * run directly and awaited before the stored expiry and the suspended flag are read. A plain click
 * must show a toast and start nothing.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.handler.PttSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The drawer's rewards row loads a rewarded video, which the ads stand-in never fills; a long press
 * opens the rewards screen, which asks the bound billing service for the subscription; the unpaid
 * answer drops a stored subscription, so the ads stay on.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {

    @Test
    public void unpaidBillingAnswerKeepsAdsOn() throws Exception {
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:1/bbs");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        UserPreferenceDao preferences = PttSettings.getInstance().getDatabaseHelper(launcher).getUserPreferenceService();
        // A non-empty expiry is stored first, so reading back an empty one shows that the unpaid
        // answer cleared it.
        preferences.setSubscriptionExpires("stale");

        // Clears the activities started during setup, so the next started activity read below is
        // the one the long press started.
        shadowOf(launcher).clearNextStartedActivities();
        launcher.mainMenuFragment.mainMenuRewards.performLongClick();
        Intent rewards = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DonateActivity.class.getName(), rewards.getComponent().getClassName());
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class, rewards).setup().get();
        // Runs the verify task with an empty argument and blocks up to ten seconds for it. The
        // looper is then idled so that main-thread work queued by the task runs before the checks.
        donate.new SubsVerifyTask("donate_subscription_monthly").execute("").get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", preferences.getSubscriptionExpires(EncryptionKeys.getSubscriptionKey()));
        // A second launcher is set up so that its start reads the cleared subscription before
        // isSuspended is checked.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertFalse(PttSettings.getInstance().isSuspended);
    }

    @Test
    public void rewardsRowLoadsTheRewardedVideo() {
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:1/bbs");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(launcher).clearNextStartedActivities();

        launcher.mainMenuFragment.mainMenuRewards.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("沒廣告可以播...", ShadowToast.getTextOfLatestToast());
        // No started activity means the click showed only the toast and did not open the rewards
        // screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
