/*
 * Exercises ToastThrottle's per-key time windows against Robolectric's controllable clock.
 * tryAcquire grants a key once its window has passed, recordTime restarts the window without
 * granting, and forget clears it. showThrottledToast applies the same rule with DEFAULT_INTERVAL
 * and counts its toasts through ShadowToast. Keys carry a "test." prefix and are kept apart from
 * one another.
 */
package com.allerel.ptt.model.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastThrottleTest {

    @Test
    public void keyIsGrantedOncePerWindowAndRefusalsDoNotExtendIt() {
        // The back-press pattern: the first press is granted, a second one inside 3 s is refused.
        assertTrue(ToastThrottle.tryAcquire("test.back", 3000L));
        // At 2000 ms into a 3000 ms window the key is refused, and that refusal does not restart
        // the window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        assertFalse(ToastThrottle.tryAcquire("test.back", 3000L));
        // Another 1000 ms makes 3000 ms since the grant, so the key is granted again; if the
        // refusal at 2000 ms had restarted the window, this grant would fail.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(ToastThrottle.tryAcquire("test.back", 3000L));
        // Keys are independent.
        assertTrue(ToastThrottle.tryAcquire("test.other", 3000L));
    }

    @Test
    public void recordTimeRestartsTheWindowAndForgetClearsIt() {
        assertTrue(ToastThrottle.tryAcquire("test.retry", 28000L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(20000));
        // Restarts the window at 20000 ms without a tryAcquire.
        ToastThrottle.recordTime("test.retry");
        // This is 40000 ms after the grant but only 20000 ms after recordTime, which is under
        // 28000, so the key is refused.
        ShadowSystemClock.advanceBy(Duration.ofMillis(20000));
        assertFalse(ToastThrottle.tryAcquire("test.retry", 28000L));
        // Clearing the key lets the next call be granted at once.
        ToastThrottle.forget("test.retry");
        assertTrue(ToastThrottle.tryAcquire("test.retry", 28000L));
    }

    @Test
    public void throttledToastShowsOnceUntilTheDefaultWindowEnds() {
        Application context = RuntimeEnvironment.getApplication();
        ToastThrottle.showThrottledToast(context, "test.toast", "等等! 先讓我休息一下...");
        // The second call falls inside the window and shows nothing, so only one toast is counted.
        ToastThrottle.showThrottledToast(context, "test.toast", "等等! 先讓我休息一下...");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("等等! 先讓我休息一下...", ShadowToast.getTextOfLatestToast());
        // Elapsed time equal to DEFAULT_INTERVAL is enough; the window does not need to be passed
        // by any margin.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ToastThrottle.DEFAULT_INTERVAL));
        ToastThrottle.showThrottledToast(context, "test.toast", "等等! 先讓我休息一下...");
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
