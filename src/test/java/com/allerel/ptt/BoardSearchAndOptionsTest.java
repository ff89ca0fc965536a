package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The favourites' options from a board row's long press and the board search from the tabs'
 * search button, logged in to the BBS stand-in as tester.
 */
public class BoardSearchAndOptionsTest extends LoggedInMainScreen {

    /** tester's favourites as the BBS keeps them. */
    private List<?> favouritesOnTheBbs() throws Exception {
        synchronized (data) {
            return (List<?>) field(((Map<?, ?>) field(data, "users")).get("tester"), "favorites");
        }
    }

    @Test
    public void removeOptionTakesTheBoardOffTheFavourites() throws Exception {
        FavoriteFragment favorites = openTab("FAV", FavoriteFragment.class);
        RecyclerView list = favorites.favRecyclerView;
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 1 removes; the favourites tab asks before
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.boardItemOptionsRecycler), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Test", "movie"), favouritesOnTheBbs());
        assertFalse(launcher.boardOptionsPanel.isShown());
    }
}
