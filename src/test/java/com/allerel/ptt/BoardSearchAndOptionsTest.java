package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The favourites' options from a board row's long press and the board search from the tabs'
 * search button (kept when the main screen is recreated), logged in to the BBS stand-in as tester.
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

    @Test
    public void searchButtonFindsBoardsByNameAndByKeyword() throws Exception {
        FavoriteFragment favorites = openTab("FAV", FavoriteFragment.class);
        await(() -> favorites.favRecyclerView.getAdapter() != null);
        favorites.onToolbarButtonSelected(1301);
        EditText query = launcher.findViewById(R.id.searchBoardEditText);
        RecyclerView names = launcher.findViewById(R.id.searchBoardNameRecyclerView);
        RecyclerView keywords = launcher.findViewById(R.id.searchBoardKeywordRecyclerView);

        // Two boards' names start with s
        query.setText("s");
        launcher.findViewById(R.id.searchBoardNameBtn).performClick();
        await(() -> names.getAdapter().getItemCount() > 0);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < names.getAdapter().getItemCount(); i++) {
            found.add(((NameRecyclerAdapter) names.getAdapter()).getItem(i).getName());
        }
        assertEquals(Arrays.asList("SYSOP", "Soft_Job"), found);

        // The keyword is in movie's description
        query.setText("電影");
        launcher.findViewById(R.id.searchBoardKeywordBtn).performClick();
        await(() -> keywords.getAdapter().getItemCount() > 0);
        assertEquals(1, keywords.getAdapter().getItemCount());
        assertEquals("movie", ((FavoriteRecyclerAdapter) keywords.getAdapter()).getBoard(0).getTitle());

        // A turned phone's new main screen shows the panel again with its query and results. Every
        // pause throws on the placeholder Pi-coin key (a known gap), so the screen is stopped first,
        // and the new screen's pause, run last to leave it stopped, is let throw.
        screen.stop();
        try {
            screen.recreate();
        } catch (NumberFormatException piCoinKeyGap) {
        }
        launcher = screen.get();
        assertEquals("電影", ((EditText) launcher.findViewById(R.id.searchBoardEditText)).getText().toString());
        RecyclerView restored = launcher.findViewById(R.id.searchBoardKeywordRecyclerView);
        assertEquals("movie", ((FavoriteRecyclerAdapter) restored.getAdapter()).getBoard(0).getTitle());
        assertTrue(launcher.searchBoardPanel.isShown());

        // Killed and started again: the name results come back from Realm's caches, and refresh
        ((EditText) launcher.findViewById(R.id.searchBoardEditText)).setText("s");
        launcher.findViewById(R.id.searchBoardNameBtn).performClick();
        RecyclerView named = launcher.findViewById(R.id.searchBoardNameRecyclerView);
        await(() -> named.getAdapter().getItemCount() == 2);
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        screen = Robolectric.buildActivity(LauncherActivity.class).setup(saved);
        launcher = screen.get();
        NameRecyclerAdapter cached = (NameRecyclerAdapter) ((RecyclerView) launcher.findViewById(R.id.searchBoardNameRecyclerView)).getAdapter();
        assertEquals("Soft_Job", cached.getItem(1).getName());
        launcher.searchBoardPanel.refreshNames();
        await(() -> cached.getItemCount() == 2);
        launcher.onBackPressed();
        assertFalse(launcher.searchBoardPanel.isShown());
    }

    @Test
    public void orderingByAPlaceTooLargeForANumberAsksAgain() throws Exception {
        FavoriteFragment favorites = openTab("FAV", FavoriteFragment.class);
        RecyclerView list = favorites.favRecyclerView;
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        List<?> before = new ArrayList<>(favouritesOnTheBbs());
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 6 orders the favourites; a place past the int range gets the format toast
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.boardItemOptionsRecycler), 6);
        Dialog ordering = ShadowDialog.getLatestDialog();
        ((RadioButton) ordering.findViewById(R.id.positionOrderingRadioButton)).setChecked(true);
        ((EditText) ordering.findViewById(R.id.orderingNumber)).setText("99999999999");
        ordering.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(launcher.boardOrderingPanel.isShown());
        assertEquals(before, favouritesOnTheBbs());
    }
}
