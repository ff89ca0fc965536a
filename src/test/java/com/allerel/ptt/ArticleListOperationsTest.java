/*
 * Drives ArticlesFragment on the Baseball board through long-press option dialogs and toolbar
 * buttons. Each test checks the outcome in the views and toasts, and also in the server data that
 * the LoggedInMainScreen base holds, read by reflection through field. The usual flow is
 * openBoard, then chooseOption or a toolbar button, then await a toast or a view before any check.
 * Every read of that data is done while holding data's monitor.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The board list's own operations on its rows, logged in to the BBS stand-in as tester, in a
 * board where tester wrote the only article: the row's options edit its title, show its
 * information box and delete it, and the toolbar's board info shows the board's settings.
 */
public class ArticleListOperationsTest extends LoggedInMainScreen {

    /** The Baseball board's only article on the BBS. */
    private Object seededArticle() throws Exception {
        synchronized (data) {
            // The boards map is keyed by the lowercase name "baseball", even though the tests open
            // "Baseball".
            Object board = ((Map<?, ?>) field(data, "boards")).get("baseball");
            return ((List<?>) field(board, "articles")).get(0);
        }
    }

    /** Opens the options of the list's first row and clicks the option at the position. */
    private void chooseOption(ArticlesFragment board, int position) {
        board.articleRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Running the main looper lets the long press post its options dialog before
        // getLatestDialog looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.articleItemOptionsRecycler);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The second idle lets the chosen option's handler run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editTitleOptionRenamesTheArticle() throws Exception {
        ArticlesFragment board = openBoard("Baseball", "棒球討論");
        chooseOption(board, 1);
        Dialog panel = ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.articleEditTitleText)).setText("[討論] 明年的先發投手");
        panel.findViewById(R.id.articleEditTitleOkButton).performClick();

        // The edit finishes asynchronously, so the data is read only after the success toast
        // appears.
        await(() -> "標題編輯成功".equals(ShadowToast.getTextOfLatestToast()));
        // seededArticle takes the same lock again, which Java monitors allow.
        synchronized (data) {
            assertEquals("[討論] 明年的先發投手", field(seededArticle(), "title"));
        }
        assertTrue(titles(board.articleRecyclerView).toString(),
                titles(board.articleRecyclerView).contains("明年的先發投手"));
    }

    @Test
    public void articleInfoOptionShowsTheAidBox() throws Exception {
        ArticlesFragment board = openBoard("Baseball", "棒球討論");
        chooseOption(board, 2);
        String aid = (String) field(seededArticle(), "aid");
        // Waits until the info box exists and shows the aid taken from the server's copy of the
        // article.
        await(() -> board.getView().findViewById(R.id.articleArticleDataID) != null
                && ((TextView) board.getView().findViewById(R.id.articleArticleDataID)).getText().toString().contains(aid));
    }

    @Test
    public void boardInfoButtonShowsTheBoardSettings() throws Exception {
        ArticlesFragment board = openBoard("Baseball", "棒球討論");
        board.onToolbarButtonSelected(1004);
        // Waits until the moderators field shows bob; the description is checked only after that.
        await(() -> board.getView().findViewById(R.id.boardPolicyPanelModerators) != null
                && "bob".equals(((TextView) board.getView().findViewById(R.id.boardPolicyPanelModerators)).getText().toString()));
        assertEquals("棒球討論", ((TextView) board.getView().findViewById(R.id.boardPolicyPanelDesc)).getText().toString());
    }

    @Test
    public void deleteOptionDeletesTheArticleAfterTheConfirm() throws Exception {
        ArticlesFragment board = openBoard("Baseball", "棒球討論");
        chooseOption(board, 0);
        // The confirm dialog shows up asynchronously, so the test waits for its OK button before
        // clicking it.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();

        await(() -> "刪除成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (data) {
            // seededArticle still finds the article at index 0, so the delete shows up as a flag
            // on the article.
            assertTrue((Boolean) field(seededArticle(), "deleted"));
        }
    }

    @Test
    public void votesSearchPastTheNumbersRangeAsksForANumber() throws Exception {
        ArticlesFragment board = openBoard("Baseball", "棒球討論");
        board.onToolbarButtonSelected(1002);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((EditText) panel.findViewById(R.id.articleSearchText)).setText("99999999999");
        panel.findViewById(R.id.articleSearchVotesButton).performClick();
        // The toast is checked straight after the click, without await, so it must be shown
        // synchronously.
        assertEquals("推文數就是要輸入數字", ShadowToast.getTextOfLatestToast());
    }
}
