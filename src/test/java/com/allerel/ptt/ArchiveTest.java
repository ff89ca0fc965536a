/*
 * Drives the digest screen through the UI and checks its state by polling. Each test taps or
 * long-presses list rows, presses Back or clicks dialog buttons, then awaits the expected list
 * titles, fragment, toast or stored mail. The entries helper turns the adapter's items into titles
 * so lists can be compared in order.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A board's digest (精華區), opened from the board's menu: its folders list and its articles read, through the BBS stand-in's digest of Test. */
public class ArchiveTest extends LoggedInMainScreen {

    @Test
    public void digestOpensFromTheBoardListsItsEntriesAndOpensAFolderAndAnArticle() throws Exception {
        ArticlesFragment board = openBoard("Test", "測試板");
        // Toolbar button 1008 opens the digest, which is then looked up by its fragment tag.
        board.onToolbarButtonSelected(1008);
        ArchiveFragment archive = (ArchiveFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArchiveFragment");
        List<String> top = Arrays.asList("板規與公告", "精選文章", "[說明] 精華區說明");
        await(() -> entries(archive.archiveRecyclerView).equals(top));

        // Row 1 opens the 精選文章 folder, which holds a single article.
        tap(archive.archiveRecyclerView, 1);
        await(() -> entries(archive.archiveRecyclerView).equals(Arrays.asList("[閒聊] 今天天氣很好")));

        // Back leaves the folder for the digest's top
        archive.onBackPressed();
        await(() -> entries(archive.archiveRecyclerView).equals(top));

        // An article of the digest opens on the article screen
        tap(archive.archiveRecyclerView, 2);
        // Waits first for the fragment and then for its data, since data may still be null right
        // after the fragment appears.
        await(() -> launcher.getSupportFragmentManager().findFragmentByTag("ArticleContentFragment") != null);
        ArticleContentFragment article = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> article.data != null && article.data.loaded);
        assertEquals("[說明] 精華區說明", article.data.articleContent.getTitle());
    }

    @Test
    public void mainScreenBackWalksUpTheDigestOneFolderAtATime() throws Exception {
        ArchiveFragment archive = openDigest();
        // Row 0 opens the 板規與公告 folder, and its row 2 is the subfolder holding only [公告] 舊板規,
        // which puts the test two levels below the top.
        tap(archive.archiveRecyclerView, 0);
        await(() -> entries(archive.archiveRecyclerView).contains("歷年公告"));
        tap(archive.archiveRecyclerView, 2);
        await(() -> entries(archive.archiveRecyclerView).equals(Arrays.asList("[公告] 舊板規")));

        // The activity's Back goes up one folder per press while the digest is below its top.
        launcher.onBackPressed();
        await(() -> entries(archive.archiveRecyclerView).contains("歷年公告"));
        launcher.onBackPressed();
        await(() -> entries(archive.archiveRecyclerView).contains("精選文章"));
        // At the digest's top, Back leaves for the board's list
        launcher.onBackPressed();
        // Idles the main looper so the fragment change from leaving the digest has run before the
        // main layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.mainLayout) instanceof ArticlesFragment);
    }

    @Test
    public void digestArticleForwardsByMailToTheInbox() throws Exception {
        ArchiveFragment archive = openDigest();
        // A long press on the entry opens its options, whose one entry forwards it by mail
        archive.archiveRecyclerView.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.mailItemOptionsRecycler);
        // Picks the first option, then the inbox target in the forward dialog that opens.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardMailInboxButton).performClick();

        await(() -> "轉寄成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads under data's lock; the newest mail of user tester must carry the forwarded entry's
        // title with the [轉寄] prefix.
        synchronized (data) {
            List<?> mails = (List<?>) field(((Map<?, ?>) field(data, "users")).get("tester"), "mails");
            assertEquals("[轉寄] [說明] 精華區說明", field(mails.get(mails.size() - 1), "title"));
        }
    }

    @Test
    public void pathToAnEntryTheDigestLacksLeadsNowhere() throws Exception {
        ArchiveFragment archive = openDigest();
        // Button 1101 opens the digest search dialog, where path 9-9 names no entry.
        archive.onToolbarButtonSelected(1101);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.archiveSearchText)).setText("9-9");
        search.findViewById(R.id.archiveSearchPathButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此路不通", ShadowToast.getTextOfLatestToast());
        // Only the toast appears, and no article screen is opened.
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag("ArticleContentFragment"));
    }

    private static List<String> entries(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        ArchiveRecyclerAdapter adapter = (ArchiveRecyclerAdapter) list.getAdapter();
        // A null adapter gives an empty list; otherwise titles follow adapter order.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

}
