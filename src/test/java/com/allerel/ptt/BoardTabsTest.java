package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's board tabs logged in to the BBS stand-in, each turned to as the user turns
 * to it: the hot boards, the class tree down to a board's article list, and the boards most
 * visited.
 */
public class BoardTabsTest extends LoggedInMainScreen {

    /** Waits for the favourites the main screen shows first after logging in. */
    private void awaitFavourites() throws InterruptedException {
        FavoriteFragment favorites = (FavoriteFragment) launcher.pagerAdapter.fragments.get(launcher.pagerAdapter.positionOfKey("FAV"));
        await(() -> favorites.favRecyclerView.getAdapter().getItemCount() > 0);
    }

    /** The main screen turned to the tab with the given key, once the favourites are loaded. */
    private <T extends Fragment> T turnTo(String key, Class<T> type) throws InterruptedException {
        awaitFavourites();
        return openTab(key, type);
    }

    private static List<String> boardNames(FavoriteRecyclerAdapter boards) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < boards.getItemCount(); i++) {
            names.add(boards.getBoard(i).getTitle());
        }
        return names;
    }

    @Test
    public void hotTabListsTheBusiestBoards() throws Exception {
        HotFragment hot = turnTo("HOT", HotFragment.class);
        await(() -> hot.adapter.getItemCount() > 0);
        // The stand-in ranks its boards by articles and pushes
        assertEquals(Arrays.asList("Test", "Gossiping", "movie", "Baseball", "SYSOP", "C_Chat", "Soft_Job", "NTU"),
                boardNames(hot.adapter));
    }

    @Test
    public void categoryTabOpensAClassThenABoard() throws Exception {
        CategoryFragment classes = turnTo("CATE", CategoryFragment.class);
        await(() -> classes.cateAdapter.getItemCount() == 11);
        // 視聽劇場, the sixth class, holds the board movie
        tap(classes.cateRecyclerView, 5);
        await(() -> classes.favoriteAdapter.getItemCount() > 0);
        assertEquals(Arrays.asList("movie"), boardNames(classes.favoriteAdapter));

        tap(classes.cateSubRecyclerView, 0);
        ArticlesFragment board = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> !titles(board.articleRecyclerView).isEmpty());
    }

    @Test
    public void topTabListsTheBoardsVisited() throws Exception {
        awaitFavourites();
        openBoard("Test", "測試板");
        launcher.onBackPressed();
        TopFragment top = turnTo("TOP", TopFragment.class);
        await(() -> top.boardAdapter.getItemCount() > 0);
        assertEquals(1, top.boardAdapter.getItemCount());
        assertEquals("Test", top.boardAdapter.getItem(0).getName());

        // A row looks the board up in the site's list before opening it
        tap(top.topRecyclerView, 0);
        await(() -> launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment") != null);
        ArticlesFragment board = (ArticlesFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticlesFragment");
        await(() -> titles(board.articleRecyclerView).size() == 4);
    }
}
