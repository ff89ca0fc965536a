/*
 * Sets up MoPubNativeAds in a Robolectric activity with native ads turned on, then asks it to
 * render into an empty layout for one screen. With no ad returned, renderAd answers false and adds
 * no child view. The ads singleton and the settings database helper are both process-wide, so
 * tearDown destroys and releases them after the test.
 */
package com.allerel.ptt.model.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.Theme;
import com.mopub.common.MoPub;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Native ads as a screen asks for them, with the ad network answering "no fill". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MoPubNativeAdsTest {

    @After
    public void tearDown() {
        MoPubNativeAds.getInstance().destroy();
        PttSettings.releaseDatabaseHelper(PttSettings.getInstance().databaseHelper);
        PttSettings.getInstance().databaseHelper = null;
    }

    @Test
    public void slotWithNoFillLeavesTheListWithoutASponsorRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Assigned before the setting below is written, and released again in tearDown.
        PttSettings.getInstance().databaseHelper = PttSettings.obtainDatabaseHelper(activity);
        PttSettings.getInstance().setUseNativeAd(true);
        MoPub.initializeSdk(activity, null, null);
        // Idling the main looper runs the SDK initialisation work posted there before setup uses
        // the SDK.
        shadowOf(Looper.getMainLooper()).idle();
        MoPubNativeAds ads = MoPubNativeAds.getInstance();
        ads.setup(activity, Theme.defaultTheme);
        ads.attachActivity(activity);
        // Lets any ad request that setup or attachActivity posted run to completion before
        // rendering is asked for.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout list = new LinearLayout(activity);
        assertFalse(ads.renderAd(activity, list, Screen.hotTopicFragment));
        assertEquals(0, list.getChildCount());
    }
}
