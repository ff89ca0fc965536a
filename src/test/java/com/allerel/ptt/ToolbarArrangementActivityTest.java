/*
 * Each test hands ToolbarArrangementActivity its input through intent extras: a target name plus
 * "main" and "sub" lists of ToolbarButton parcels. It then drives the rows, presses back, and
 * reads the result intent that back produced. The config swaps in a plain Application, so the
 * app's own application class does not run. The screens still open the app's database through
 * PttSettings, which releaseDatabase closes. The layOut helper measures and lays out the list by
 * hand, so view holders exist before rows are touched.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.view.toolbar.ToolbarButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Arranging a screen's toolbar: drag a button, switch one in or out, and back hands the arrangement over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolbarArrangementActivityTest {

    @After
    public void releaseDatabase() {
        // The screens open the app's database through PttSettings; close it so the next test gets its own.
        PttSettings.releaseDatabaseHelper(PttSettings.getInstance().databaseHelper);
        // Clearing the cached reference makes the next test's getDatabaseHelper open a new helper
        // instead of returning the released one.
        PttSettings.getInstance().databaseHelper = null;
    }

    private static ToolbarButton button(int id) {
        // Only the id is set, so every other field keeps the value the no-argument constructor
        // gives it.
        ToolbarButton button = new ToolbarButton();
        button.id = id;
        return button;
    }

    private static int[] ids(List<ToolbarButton> buttons) {
        return buttons.stream().mapToInt(b -> b.id).toArray();
    }

    private static void layOut(RecyclerView list) {
        // The first idle runs pending adapter work. The measure and layout at 480 by 800 then
        // create view holders, which Robolectric would not do on its own. The second idle runs
        // whatever layout posted.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void movedAndSwitchedButtonsAreReturnedInTheirNewOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolbarArrangementActivity.class);
        intent.putExtra("target", "hotFragment");
        intent.putParcelableArrayListExtra("main", new ArrayList<>(Arrays.asList(button(1), button(1302))));
        intent.putParcelableArrayListExtra("sub", new ArrayList<>(Arrays.asList(button(1301))));
        ActivityController<ToolbarArrangementActivity> controller =
                Robolectric.buildActivity(ToolbarArrangementActivity.class, intent).setup();
        ToolbarArrangementActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.toolbarArrangementRecyclerView);
        layOut(list);
        // The two main buttons and the one sub button make three rows in one list.
        assertEquals(3, list.getChildCount());

        // Drag the last button to the top, the way the touch helper reports a move.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // Reads ItemTouchHelper's private mCallback field by reflection, so this line depends on
        // the library's internal field name.
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) callbackField.get(helper);
        // Moving position 2 to 0 must be accepted, which leaves the order 1301, 1, 1302.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0)));
        // Laying out again rebinds the holders, so positions 0 and 1 map to the moved buttons.
        layOut(list);

        // Switch the moved button on as a main button and the former first one off.
        ((Switch) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchItem)).setChecked(true);
        ((Switch) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchItem)).setChecked(false);

        // Back, not a separate button, produces the result.
        activity.onBackPressed();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("needRearrangement", false));
        assertEquals("hotFragment", result.getStringExtra("target"));
        ArrayList<ToolbarButton> buttons = result.getParcelableArrayListExtra("buttons");
        // Compared as strings so that a failure prints both orders.
        assertEquals(Arrays.toString(new int[]{1301, 1, 1302}), Arrays.toString(ids(buttons)));
        assertTrue(buttons.get(0).selected);
        assertFalse(buttons.get(1).selected);
        // Button 1302 was never touched and still comes back selected, because it arrived in the
        // main list.
        assertTrue(buttons.get(2).selected);
    }

    @Test
    public void sevenMainButtonsAreAccepted() {
        ArrayList<ToolbarButton> main = new ArrayList<>();
        // Seven main buttons and one sub button go in.
        for (int id : new int[]{1, 2, 3, 5, 6, 7, 8}) main.add(button(id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolbarArrangementActivity.class);
        intent.putExtra("target", "hotFragment");
        intent.putParcelableArrayListExtra("main", main);
        intent.putParcelableArrayListExtra("sub", new ArrayList<>(Arrays.asList(button(9))));
        ToolbarArrangementActivity activity = Robolectric.buildActivity(ToolbarArrangementActivity.class, intent).setup().get();

        activity.onBackPressed();

        // Back still finishes the screen with RESULT_OK, so seven main buttons pass whatever check
        // back applies.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
