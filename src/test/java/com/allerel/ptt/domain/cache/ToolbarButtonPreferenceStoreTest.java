/*
 * Checks that toolbar button arrangements are saved per screen key and can be carried through a
 * backup. A preference is saved and reloaded, then the getPrefKey string is taken as a backup.
 * After the preference is overwritten, setPrefKey with that string is expected to bring back the
 * earlier main and sub buttons.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allerel.ptt.domain.cache.impl.ToolbarButtonPreferenceStore;
import com.allerel.ptt.domain.dao.realm.impl.RealmMigration;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Toolbar button arrangements saved per screen, reloaded, and carried through a backup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolbarButtonPreferenceStoreTest {

    @Test
    public void buttonsAreSavedReloadedAndRestoredFromABackup() {
        new RealmMigration().init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        ToolbarPreferenceStore store = RealmHelper.getInstance().getToolbarButtonPreferenceService(realm);
        // Main buttons are saved in the order 3, 1, 2, and the reload expects that same order
        // rather than a sorted one.
        store.savePreference(realm, "HOT", List.of(3, 1, 2), List.of(4), true);
        shadowOf(Looper.getMainLooper()).idle();
        ToolbarButtonPreference saved = store.findPreference(realm, "HOT").get();
        assertEquals(List.of(3, 1, 2), saved.getMainButtons());
        assertEquals(List.of(4), saved.getSubButtons());

        // This string stands as the backup, taken while the first arrangement is the saved one.
        String backup = store.getPrefKey();
        store.savePreference(realm, "HOT", List.of(5), List.of(), false);
        assertEquals(List.of(5), store.findPreference(realm, "HOT").get().getMainButtons());
        // The lookup is expected to treat "hot" and "HOT" as different keys.
        assertEquals(false, store.findPreference(realm, "hot").isPresent());

        // Setting the backup string back is expected to make findPreference return the lists from
        // before the overwrite.
        store.setPrefKey(backup);
        ToolbarButtonPreference restored = store.findPreference(realm, "HOT").get();
        assertEquals(List.of(3, 1, 2), restored.getMainButtons());
        assertEquals(List.of(4), restored.getSubButtons());
        realm.close();
    }
}
