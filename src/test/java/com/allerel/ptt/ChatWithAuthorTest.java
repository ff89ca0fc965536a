package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bundle.WaterFragmentAttrBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chatting with an author from a list row's options, logged in to the BBS stand-in: the BBS's user
 * query finds the author, and the main screen turns to the water tab talking to that user.
 */
public class ChatWithAuthorTest extends LoggedInMainScreen {

    /** Long-presses the list's first row and clicks the option at the position in its options panel. */
    private static void chooseOption(RecyclerView list, int options, int position) {
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView panel = ShadowDialog.getLatestDialog().findViewById(options);
        panel.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The main screen's fragment of the type, or null. */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Waits for the water tab, then checks whom it talks to. */
    private void awaitWaterTabWith(String username) throws Exception {
        await(() -> launcher.viewPager.getCurrentItem() == launcher.pagerAdapter.positionOfKey("WATER")
                && shown(WaterFragment.class) != null);
        assertEquals(username, ((WaterFragmentAttrBean) field(shown(WaterFragment.class), "attrBean")).boardName);
    }

    @Test
    public void boardRowChatsWithTheAuthor() throws Exception {
        // The movie board's only article is bob's; option 7 is "丟作者水球"
        ArticlesFragment board = openBoard("movie", "電影討論");
        chooseOption(board.articleRecyclerView, R.id.articleItemOptionsRecycler, 7);
        awaitWaterTabWith("bob");
    }

    @Test
    public void mailRowChatsWithTheSender() throws Exception {
        launcher.viewPager.setCurrentItem(launcher.pagerAdapter.positionOfKey("MAIL"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shown(MailFragment.class).mailRecyclerView;
        await(() -> !titles(list).isEmpty());
        // The only mail is alice's; option 4 is "丟作者水球"
        chooseOption(list, R.id.mailItemOptionsRecycler, 4);
        awaitWaterTabWith("alice");
    }
}
