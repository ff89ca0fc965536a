/*
 * Each test opens ToolbarColorSettingsActivity on a plain Application after loading the theme into
 * the PttSettings singleton, as the app does at start. It picks a colour in the picker dialog,
 * leaves with back, and then resets the singleton so that getToolbarStyle has to read the style
 * back from the store. releaseDatabase closes the helper and resets the singleton, so neither the
 * database nor a cached theme carries over to the next test.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Switch;

import com.allerel.ptt.model.bean.ToolbarStyle;
import com.allerel.ptt.model.handler.PttSettings;
import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Choosing the toolbar colours: a picked top colour and the icon switch are stored when the screen is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarColorSettingsActivityTest {

    @After
    public void releaseDatabase() {
        PttSettings.releaseDatabaseHelper(PttSettings.getInstance().databaseHelper);
        PttSettings.getInstance().databaseHelper = null;
        // Drops the cached theme, so the next test reads its own store.
        PttSettings.getInstance().reset();
    }

    @Test
    public void pickedTopColourAndIconChoiceAreStoredOnBack() {
        // As at the app's start (ResetAppStateTask): the theme is read before any screen opens.
        PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication());
        // Loads the theme into the singleton; the screen reads it from there when it opens.
        PttSettings.getInstance().getThemeSettings();
        ToolbarColorSettingsActivity activity = Robolectric.buildActivity(ToolbarColorSettingsActivity.class).setup().get();
        Switch topIcons = activity.findViewById(R.id.topToolbarIconSwitcher);
        // Flipping whatever the initial state is means the assertion proves a write, whatever the
        // default.
        boolean useBlack = !topIcons.isChecked();
        topIcons.setChecked(useBlack);

        activity.findViewById(R.id.topToolbarColorPicker).performClick();
        // Lets the picker dialog appear before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ColorPickerView) activity.findViewById(R.id.colorPicker)).setCurrentColor(Color.rgb(0x20, 0x80, 0x40));
        activity.findViewById(R.id.colorPickerOKButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // OK closed the picker, so back stores the style and leaves.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Without the reset, getToolbarStyle could return the in-memory copy instead of what back
        // stored.
        PttSettings.getInstance().reset();
        PttSettings.getInstance().getThemeSettings();
        ToolbarStyle stored = PttSettings.getInstance().getToolbarStyle(RuntimeEnvironment.getApplication());
        assertEquals(Color.rgb(0x20, 0x80, 0x40), stored.getTopBackgroundColor());
        assertEquals(useBlack, stored.isTopUseBlack());
        // Picking a colour clears the top bar's use-default flag.
        assertFalse(stored.isTopUseDefault());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syncGivesTheDefaultBottomBarThePickedTopColour() {
        PttSettings.getInstance().getDatabaseHelper(RuntimeEnvironment.getApplication());
        PttSettings.getInstance().getThemeSettings();
        ToolbarColorSettingsActivity activity = Robolectric.buildActivity(ToolbarColorSettingsActivity.class).setup().get();
        activity.findViewById(R.id.topToolbarColorPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ColorPickerView) activity.findViewById(R.id.colorPicker)).setCurrentColor(Color.rgb(0x20, 0x80, 0x40));
        activity.findViewById(R.id.colorPickerOKButton).performClick();
        activity.findViewById(R.id.bottomToolbarColorPicker).performLongClick();
        ((Switch) activity.findViewById(R.id.syncToolbarColor)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        PttSettings.getInstance().reset();
        PttSettings.getInstance().getThemeSettings();
        ToolbarStyle stored = PttSettings.getInstance().getToolbarStyle(RuntimeEnvironment.getApplication());
        assertEquals(Color.rgb(0x20, 0x80, 0x40), stored.getBottomBackgroundColor());
        assertFalse(stored.isBottomUseDefault());
    }
}
