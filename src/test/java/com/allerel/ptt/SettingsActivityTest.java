package com.allerel.ptt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.allerel.ptt.model.handler.PttSettings;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * A switch on the settings screen stores its preference, and the screen shows it when opened again;
 * a backup of the preferences restores it, and the open screen shows what came back.
 */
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

    @Test
    public void restoreBringsBackTheBackedUpPreferences() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("Data.userId", "u1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        settings.settingsSkipArticleLog.setChecked(true);
        settings.settingsBackupRestore.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.backupPreferencesHolder).performClick();

        panel.findViewById(R.id.backupButton).performLongClick();
        ServiceController<BackupRestoreService> service = Robolectric.buildService(BackupRestoreService.class,
                shadowOf(settings).getNextStartedService()).create().startCommand(0, 1);
        File backup = new File(settings.getFilesDir(), "firebase-storage/backup-bucket.example/u1/preferences.json");
        for (int i = 0; i < 200 && !backup.isFile(); i++) {
            Thread.sleep(50);
        }
        settings.settingsSkipArticleLog.setChecked(false);
        panel.findViewById(R.id.restoreButton).performLongClick();
        service.withIntent(shadowOf(settings).getNextStartedService()).startCommand(0, 2);
        for (int i = 0; i < 200 && !settings.isDestroyed(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertTrue(PttSettings.getInstance().getDatabaseHelper(settings).getUserPreferenceService().isSkipArticleLog());
        assertTrue(settings.isDestroyed());
    }
}
