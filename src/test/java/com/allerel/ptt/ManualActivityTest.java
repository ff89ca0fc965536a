/*
 * Checks the manual screen under Robolectric. In the first test, a caller starts ManualActivity
 * through ManualActivity.start with a page key. The recorded intent then launches a real
 * ManualActivity, whose pager must rest on that key's index. The second test steps the pager
 * through every page. Both tests share the PttSettings singleton, whose database helper is
 * released and cleared after each test so that the next test starts without one.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.allerel.ptt.model.handler.PttSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Learning the app: the manual opens at the page its caller names, as the main menu's tips button
 * asks, and every page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManualActivityTest {

    @After
    public void releaseDatabase() {
        // The helper is released while the field still holds it, then the field is nulled, and
        // only then is reset called on the singleton.
        PttSettings.releaseDatabaseHelper(PttSettings.getInstance().databaseHelper);
        PttSettings.getInstance().databaseHelper = null;
        PttSettings.getInstance().reset();
    }

    @Test
    public void opensAtTheNamedPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records the intent that start sends from caller instead of launching it, so
        // getNextStartedActivity hands back exactly that intent for the real launch below.
        ManualActivity.start(caller, "TIPS2");
        Intent started = shadowOf(caller).getNextStartedActivity();

        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, started).setup().get();
        // Idling runs whatever setup posted to the main looper before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = manual.findViewById(R.id.viewPager);
        assertEquals(ManualPagerAdapter.indexOfPage("TIPS2"), pager.getCurrentItem());
        // The adapter holds 13 pages, and the second test walks whatever count the adapter
        // reports.
        assertEquals(13, pager.getAdapter().getCount());
    }

    @Test
    public void everyPageOpens() {
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        ViewPager pager = manual.findViewById(R.id.viewPager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Passing false skips the smooth scroll, so the move completes and getCurrentItem
            // matches once the looper idles.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
    }
}
