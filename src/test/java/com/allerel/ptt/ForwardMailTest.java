package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.ArticleBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Forwarding an article by mail from the board's list, logged in to the BBS stand-in: the row's
 * options open the forward panel, whose inbox button sends the article to the user's own mailbox;
 * the article screen's forward (1206) goes twice in a row.
 */
public class ForwardMailTest extends LoggedInMainScreen {

    /** The title of the newest mail in the user's mailbox on the BBS. */
    private String newestMail(String id) throws Exception {
        synchronized (data) {
            List<?> mails = (List<?>) field(((Map<?, ?>) field(data, "users")).get(id), "mails");
            return (String) field(mails.get(mails.size() - 1), "title");
        }
    }

    @Test
    public void forwardOptionMailsTheArticleToTheInbox() throws Exception {
        ArticlesFragment board = openBoard("Test", "測試板 隨意發文");
        ArticlesRecyclerAdapter adapter = (ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter();
        ArticleBean article = adapter.getArticleAt(0);
        // A long press on the row opens its options, whose entry 6 is "轉寄文章".
        board.articleRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.articleItemOptionsRecycler);
        options.findViewHolderForAdapterPosition(6).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardMailInboxButton).performClick();

        await(() -> "喔呵呵 轉寄成功".equals(ShadowToast.getTextOfLatestToast()));
        String forwarded = newestMail("tester");
        assertTrue(forwarded, forwarded.startsWith("[轉寄] ") && forwarded.endsWith(article.getTitle()));
    }

    @Test
    public void articleScreenForwardsTwiceInARow() throws Exception {
        ArticlesFragment board = openBoard("Test", "測試板 隨意發文");
        tap(board.articleRecyclerView, 0);
        ArticleContentFragment screen = (ArticleContentFragment) launcher.getSupportFragmentManager().findFragmentByTag("ArticleContentFragment");
        await(() -> screen.data != null && screen.data.loaded);
        String forwarded = "[轉寄] " + screen.data.articleContent.getTitle();
        // 1206 to the own mailbox; once the BBS took it and the article is shown again, to an e-mail address
        screen.onToolbarButtonSelected(1206);
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardMailInboxButton).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing() && screen.data.loaded);
        screen.onToolbarButtonSelected(1206);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.forwardMailText)).setText("friend@example.org");
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardMailSendButton).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals(forwarded, newestMail("tester"));
        synchronized (data) {
            List<?> outbox = (List<?>) ((Map<?, ?>) field(data, "outbox")).get("friend@example.org");
            assertEquals(forwarded, field(outbox.get(0), "title"));
        }
    }
}
