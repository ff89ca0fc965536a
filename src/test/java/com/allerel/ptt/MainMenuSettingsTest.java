package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allerel.ptt.model.handler.PttSettings;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The main menu's settings: backup under the signed-in account, a look change offered to the
 * running main screen, and the new features shown after login.
 */
public class MainMenuSettingsTest extends LoggedInMainScreen {

    /** The settings screen the main menu's settings row opens. */
    private SettingsActivity openSettings() throws Exception {
        launcher.mainMenuFragment.mainMenuSettings.performClick();
        Intent[] open = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(SettingsActivity.class.getName())) {
                    open[0] = i;
                }
            }
            return open[0] != null;
        });
        return Robolectric.buildActivity(SettingsActivity.class, open[0]).setup().get();
    }

    @Test
    public void backupRunsUnderTheSignedInAccount() throws Exception {
        // The login screen's auth listener hands on the signed-in account, as it does before a login
        Robolectric.buildActivity(LoginActivity.class).setup();
        SettingsActivity settings = openSettings();
        settings.settingsReportIssue.performClick();
        assertEquals("local-user@localhost", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.emailEditor)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        settings.settingsBackupRestore.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.backupPreferencesHolder).performClick();
        panel.findViewById(R.id.backupButton).performLongClick();
        Intent backup = shadowOf(settings).getNextStartedService();
        assertEquals("tester", backup.getStringExtra("username"));
        ServiceController<BackupRestoreService> service = Robolectric.buildService(BackupRestoreService.class, backup).create().startCommand(0, 1);

        // The storage stand-in keeps the files of the process's first application
        File stored = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                "firebase-storage/backup-bucket.example/local-user/preferences.json");
        // The service exports after three seconds, on a busy machine later still
        for (int i = 0; i < 300 && !stored.isFile(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stored.isFile());
        // Its idle timer would otherwise release the database helper during a later test
        service.destroy();
    }

    @Test
    public void lookChangeOffersToRecreateTheMainScreen() throws Exception {
        SettingsActivity settings = openSettings();
        settings.settingsUseToolbar.setChecked(!settings.settingsUseToolbar.isChecked());
        settings.finish();

        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(launcher);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(offer.findViewById(R.id.okButton).isShown());
    }

    @Test
    public void newFeaturesOpenAfterLoginUntilClosed() throws Exception {
        Intent[] news = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(NewFeaturesActivity.class.getName())) {
                    news[0] = i;
                }
            }
            return news[0] != null;
        });
        NewFeaturesActivity features = Robolectric.buildActivity(NewFeaturesActivity.class, news[0]).setup().get();
        features.close.performClick();

        await(() -> !PttSettings.getInstance().isBreakingNewsEnabled());
    }
}
