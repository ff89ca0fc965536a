/*
 * Each test builds SettingsActivity through Robolectric's full lifecycle, drives its views
 * directly, and then reads the outcome back through the UserPreferenceDao that the PttSettings
 * singleton's database helper hands out. The singleton outlives each test's application, so
 * tearDown clears both cached helpers. Because of that, every test opens its own database. The
 * side panels slide in, so settle() advances the main looper before their views are touched. In
 * the backup test, BackupRestoreService is started by hand from the intents that the screen
 * recorded.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.domain.service.UserPreferenceDao;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.task.ReloadConfigTask;
import com.google.firebase.FirebaseApp;
import com.rarepebble.colorpicker.ColorPickerView;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * A switch on the settings screen stores its preference, and the screen shows it when opened again;
 * a backup of the preferences restores it, and the open screen shows what came back. Each row opens
 * its panel, which stores its change.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        // Both the ORMLite manager's helper and the singleton's cached one must go. If either one
        // stayed, the next test would reuse a helper opened by this test's application.
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
    }

    @Test
    public void switchStoresThePreference() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A fresh database starts with the switch off, so the true values read later can only come
        // from the store.
        assertFalse(settings.settingsSkipArticleLog.isChecked());

        settings.settingsSkipArticleLog.setChecked(true);

        // The value is read from the DAO, not from the view, which shows that the switch's
        // listener wrote it through at once.
        assertTrue(PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication())
                .getUserPreferenceService().isSkipArticleLog());
        // A second, newly built screen takes its initial state from the store, so this checks the
        // loading path rather than the first instance's view.
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().settingsSkipArticleLog.isChecked());
    }

    @Test
    public void restoreBringsBackTheBackedUpPreferences() throws Exception {
        // The user id "u1" reappears as a segment of the backup file's path polled below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("Data.userId", "u1");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        settings.settingsSkipArticleLog.setChecked(true);
        settings.settingsBackupRestore.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Picks the preferences as the item that the panel's buttons act on.
        panel.findViewById(R.id.backupPreferencesHolder).performClick();

        panel.findViewById(R.id.backupButton).performLongClick();
        // Robolectric only records started services, so the test takes the recorded intent and
        // runs the service itself with start id 1.
        ServiceController<BackupRestoreService> service = Robolectric.buildService(BackupRestoreService.class,
                shadowOf(settings).getNextStartedService()).create().startCommand(0, 1);
        File backup = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                "firebase-storage/backup-bucket.example/u1/preferences.json");
        // Polls at most 200 times 50 ms, about 10 seconds, for the backup file. A backup that
        // never lands leaves the test to fail at its assertions instead of hanging.
        for (int i = 0; i < 200 && !backup.isFile(); i++) {
            Thread.sleep(50);
        }
        // Turning the switch off after the backup means a true value at the end can only come from
        // the restore.
        settings.settingsSkipArticleLog.setChecked(false);
        panel.findViewById(R.id.restoreButton).performLongClick();
        // The same service instance receives the restore intent, with start id 2.
        service.withIntent(shadowOf(settings).getNextStartedService()).startCommand(0, 2);
        // Each pass sleeps and also advances the main looper by 100 ms, so the callbacks the
        // restore posts get to run. The loop ends once the screen has been destroyed, or after
        // about 200 passes.
        for (int i = 0; i < 200 && !settings.isDestroyed(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Stops the service so that it does not outlive this test.
        service.destroy();

        assertTrue(PttSettings.getInstance().getDatabaseHelper(settings).getUserPreferenceService().isSkipArticleLog());
        assertTrue(settings.isDestroyed());
    }

    private static SettingsActivity open() {
        // Same full lifecycle as the other tests, on a database that starts empty because of
        // tearDown.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static UserPreferenceDao preferences(SettingsActivity settings) throws Exception {
        // Uses the activity as the context for the singleton's helper, so the reads hit the same
        // store the screen writes to.
        return PttSettings.getInstance().getDatabaseHelper(settings).getUserPreferenceService();
    }

    /** Runs the panels' slide animations to their end. */
    private static void settle() {
        // One second of main-looper time is enough for the animations these tests trigger.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dialogRowsShowTheirPanels() {
        SettingsActivity settings = open();
        // Each of the three rows must show its own dialog. The latest dialog after the loop is the
        // protocol one, which the next step uses.
        for (int row : new int[]{R.id.settingsImageDownloadClient, R.id.settingsMarketingName, R.id.settingsProtocol}) {
            settings.findViewById(row).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }

        // Choosing SSH both stores the protocol type and dismisses the dialog, as the two
        // assertions check.
        ShadowDialog.getLatestDialog().findViewById(R.id.useSSH).performClick();

        assertEquals(Protocol.SSH, PttSettings.getInstance().getProtocolType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ansiColourRowStoresThePickedColour() {
        SettingsActivity settings = open();
        settings.settingsAnsiColor.performClick();
        settle();
        // Selects the red slot, so the picked colour is stored as the red entry of the ANSI set.
        settings.findViewById(R.id.settingsAnsiColorRedHolder).performClick();
        ((ColorPickerView) settings.findViewById(R.id.settingsAnsiColorPicker)).setCurrentColor(0xFF123456);
        settings.findViewById(R.id.settingsAnsiColorPickerOKButton).performClick();

        assertEquals(0xFF123456, PttSettings.getInstance().getAnsiColorSet(settings).getRed());
    }

    @Test
    public void flingOperationPanelStoresTheThresholds() throws Exception {
        SettingsActivity settings = open();
        settings.settingsFlingOperation.performClick();
        settle();
        // The panel replaces the scroll view, which is hidden while the panel is open.
        assertEquals(android.view.View.INVISIBLE, settings.settingsScrollView.getVisibility());
        // There is no save step in this panel, so each press and each editor action has to store
        // its value at once for the final assertions to hold.
        settings.findViewById(R.id.settingsFlingOutIncreaseButton).performClick();
        settings.findViewById(R.id.settingsXOffsetDecreaseButton).performClick();
        EditText yOffset = settings.findViewById(R.id.settingsYOffsetEditor);
        // "4O" uses a letter O. The screen rejects it and puts "25" back into the field.
        yOffset.setText("4O");
        // Action code 0 stands for the keyboard's action key, which commits the entry.
        yOffset.onEditorAction(0);
        assertEquals("25", yOffset.getText().toString());
        yOffset.setText("40");
        yOffset.onEditorAction(0);

        assertEquals(21, preferences(settings).getFlingOutThreshold());
        assertEquals(29, preferences(settings).getXOffsetThreshold());
        assertEquals(40, preferences(settings).getYOffsetThreshold());
    }

    @Test
    public void blacklistPanelDropsATappedNameAndAddsATypedOne() throws Exception {
        SettingsActivity settings = open();
        // Seeded before the panel opens, so the panel loads alice and bob.
        preferences(settings).setBlacklist(Arrays.asList("alice", "bob"));
        settings.settingsBlacklist.performClick();
        settle();
        // Tapping row 0 drops alice.
        LoggedInMainScreen.tap(settings.findViewById(R.id.blacklistRecyclerView), 0);
        ((EditText) settings.findViewById(R.id.settingsBlacklistEditText)).setText("carol");
        settings.findViewById(R.id.settingsBlacklistSave).performClick();

        assertEquals(Arrays.asList("bob", "carol"), preferences(settings).getBlacklist());
        // Saving also refreshes the singleton's in-memory blacklist, not just the store.
        assertEquals(2, PttSettings.getInstance().getBlacklist().size());
    }

    @Test
    public void hotTopicBoardPanelBringsAHiddenBoardBack() throws Exception {
        SettingsActivity settings = open();
        preferences(settings).setHotTopicBoards(Arrays.asList("gossiping", "test"));
        settings.settingsHotTopicBoard.performClick();
        settle();
        // Tapping row 0 removes gossiping from the hidden list, so only test remains hidden after
        // the save.
        LoggedInMainScreen.tap(settings.findViewById(R.id.hotTopicBoardRecyclerView), 0);
        settings.findViewById(R.id.settingsHotTopicBoardSave).performClick();

        assertEquals(Collections.singletonList("test"), PttSettings.getInstance().getHotTopicBoards());
    }

    @Test
    public void watchedTopicBoardIsStoredLowerCase() throws Exception {
        SettingsActivity settings = open();
        settings.settingsSubsTopicBoard.performClick();
        settle();
        ((EditText) settings.findViewById(R.id.settingsSubsTopicBoardEditText)).setText("Test");
        settings.findViewById(R.id.settingsSubsTopicBoardSave).performClick();

        // The typed "Test" is stored as "test".
        assertEquals(Collections.singletonList("test"), preferences(settings).getSubsTopicBoards());
    }

    @Test
    public void aliasesComeBackWithTheOtherSettings() throws Exception {
        UserPreferenceDao preferences = PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication()).getUserPreferenceService();
        preferences.setUsernameAlias(Collections.singletonMap("alice", "Ally"));
        // The test keeps a reference to the singleton's map, so the reload must refill this same
        // map object rather than replace it.
        Map<String, String> aliases = PttSettings.getInstance().nameMap;
        aliases.clear();

        // Runs on the serial executor and blocks on get(), so the reload has finished before the
        // assertion runs. The stored "Ally" comes back lowercased.
        new ReloadConfigTask(RuntimeEnvironment.getApplication()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR).get();

        assertEquals("ally", aliases.get("alice"));
    }
}
