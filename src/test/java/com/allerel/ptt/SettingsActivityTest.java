package com.allerel.ptt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allerel.ptt.model.handler.PttSettings;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A switch on the settings screen stores its preference, and the screen shows it when opened again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
    }

    @Test
    public void switchStoresThePreference() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(settings.settingsSkipArticleLog.isChecked());

        settings.settingsSkipArticleLog.setChecked(true);

        assertTrue(PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication())
                .getUserPreferenceService().isSkipArticleLog());
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().settingsSkipArticleLog.isChecked());
    }
}
