package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The writing jobs started from the article screen, logged in to the BBS stand-in: an edit of
 * one's own article saved back, a reply by mail to a mail and to an article, and quotes of a mail,
 * a digest entry and another article read later.
 */
public class WritingJobsTest extends LoggedInMainScreen {

    /** Runs the main looper for about the given time. */
    private static void idleFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void editedLineStandsInTheArticleOnTheBbs() throws Exception {
        Object article;
        synchronized (data) {
            article = ((List<?>) field(((Map<?, ?>) field(data, "boards")).get("baseball"), "articles")).get(0);
        }
        launcher.onNewIntent(new Intent().putExtra("board", "Baseball").putExtra("aid", (String) field(article, "aid")));
        shadowOf(Looper.getMainLooper()).idle();
        ArticleContentFragment content = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> content.data != null && content.data.loaded);
        content.onToolbarButtonSelected(1212);
        EditArticleActivity edit = Robolectric.buildActivity(EditArticleActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        idleFor(2000);
        // The editor's first-launch notice
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<?> rows = (List<?>) field(field(edit, "contentAdapter"), "contents");
        await(() -> rows.size() > 3);
        RecyclerView list = edit.findViewById(R.id.editArticleNormalRecyclerView);
        tap(list, 0);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        EditText line = ShadowDialog.getLatestDialog().findViewById(R.id.editArticlePanelEditor);
        line.setText(line.getText().toString().replace("大家怎麼看？", "大家覺得呢？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.editArticlePanelSubmit).performClick();
        edit.findViewById(R.id.editArticleButton).performClick();
        edit.findViewById(R.id.editArticleFloatMenuSave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);

        assertEquals("編輯成功儲存 請重新整理文章", ShadowToast.getTextOfLatestToast());
        synchronized (data) {
            List<?> body = (List<?>) field(article, "body");
            // The whole file came back: the edited line, and every line after it
            assertEquals("大家覺得呢？", body.get(0));
            assertEquals(41, body.size());
            assertEquals("第 40 行", body.get(40));
        }
    }

    @Test
    public void mailReplyArrivesInTheSendersMailbox() throws Exception {
        // The mail's text shows, then its reply-mail button opens the mail screen
        replyByMail(openFirstMail(), "alice", "Re: 歡迎加入本站");
        synchronized (data) {
            // It went by the BBS's reply on the mail, which marks the mail replied
            Object mail = ((List<?>) field(((Map<?, ?>) field(data, "users")).get("tester"), "mails")).get(0);
            assertEquals(true, field(mail, "replied"));
        }
    }

    @Test
    public void articleReplyByMailArrivesInTheAuthorsMailbox() throws Exception {
        // The movie board's only article is bob's: its reply-mail button answers (M) to his mailbox
        tap(openBoard("movie", "電影討論").articleRecyclerView, 0);
        ArticleContentFragment content = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> content.data != null && content.data.loaded);
        replyByMail(content, "bob", "Re: [心得] 年度最佳電影");
    }

    /** 1215 on the article screen, "thanks" sent; the reply stands last in the recipient's mailbox. */
    private void replyByMail(ArticleContentFragment content, String to, String title) throws Exception {
        content.onToolbarButtonSelected(1215);
        SendMailActivity send = Robolectric.buildActivity(SendMailActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The screen checks the recipient on the BBS before it lets the mail go.
        await(() -> send.sendMailRecipientChecked.getVisibility() == View.VISIBLE);
        assertEquals(to, send.sendMailRecipientEditor.getText().toString());
        send.sendMailContentEditor.setText("thanks");
        send.findViewById(R.id.dynamicAcbSendIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "發信成功!".equals(ShadowToast.getTextOfLatestToast()));

        synchronized (data) {
            List<?> mails = (List<?>) field(((Map<?, ?>) field(data, "users")).get(to), "mails");
            Object reply = mails.get(mails.size() - 1);
            assertEquals("tester", field(reply, "from"));
            assertEquals(title, field(reply, "title"));
            assertEquals("[thanks]", field(reply, "body").toString());
        }
    }

    @Test
    public void mailQuoteRidesInTheReply() throws Exception {
        openFirstMail().onToolbarButtonSelected(1215);
        assertTrue(sentWithQuote(R.id.sendMailFloatMenuQuoteMail, "alice").contains(": 有問題歡迎寄信給站長。"));
    }

    @Test
    public void digestEntryQuoteRidesInTheMailToItsAuthor() throws Exception {
        ArchiveFragment archive = openDigest();
        tap(archive.archiveRecyclerView, 2);
        await(() -> launcher.getSupportFragmentManager().findFragmentByTag("ArticleContentFragment") != null);
        ArticleContentFragment content = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> content.data != null && content.data.loaded);
        content.onToolbarButtonSelected(1216);
        assertTrue(sentWithQuote(R.id.sendMailFloatMenuQuoteArchive, "alice").contains(": 精華區收錄本板好文。"));
    }

    @Test
    public void replyQuotesAnotherReadLaterArticleOfTheSameBoard() throws Exception {
        ArticlesFragment board = openBoard("Test", "測試板");
        openRow(board, "第 22 篇測試文").onToolbarButtonSelected(1211);
        launcher.onBackPressed();
        openRow(board, "第 23 篇測試文").onToolbarButtonSelected(1214);
        PostArticleActivity post = Robolectric.buildActivity(PostArticleActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The replied article first, then the one read later from 'quote others'
        post.findViewById(R.id.postArticleFloatMenuQuote).performClick();
        quoteAll(post, post.postArticleContentEditor);
        post.findViewById(R.id.postArticleFloatMenuQuoteOthers).performClick();
        Dialog others = ShadowDialog.getLatestDialog();
        RecyclerView list = others.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        others.findViewById(R.id.okButton).performClick();
        quoteAll(post, post.postArticleContentEditor);
        post.findViewById(R.id.dynamicAcbSendIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        List<?> articles;
        synchronized (data) {
            articles = (List<?>) field(((Map<?, ?>) field(data, "boards")).get("test"), "articles");
        }
        int before = articles.size();
        await(() -> {
            synchronized (data) {
                return articles.size() > before;
            }
        });
        synchronized (data) {
            assertTrue(field(articles.get(before), "body").toString().contains(": 第 22 篇的內容。"));
        }
    }

    /** The board's row with this title opened on the article screen. */
    private ArticleContentFragment openRow(ArticlesFragment board, String title) throws Exception {
        await(() -> titles(board.articleRecyclerView).contains(title));
        tap(board.articleRecyclerView, titles(board.articleRecyclerView).indexOf(title));
        ArticleContentFragment content = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> content.data != null && content.data.loaded);
        return content;
    }

    /** The quote panel's lines, once read, put whole into the screen's editor. */
    private static void quoteAll(Activity screen, TextView editor) throws Exception {
        RecyclerView lines = screen.findViewById(R.id.quoteRecyclerView);
        await(() -> lines.getAdapter().getItemCount() > 1);
        int before = editor.length();
        screen.findViewById(R.id.postArticleQuoteFloatMenuAll).performClick();
        await(() -> editor.length() > before);
    }

    /** The mail screen the article screen opened, sent with its quote button's text; the mail's body on the BBS. */
    private String sentWithQuote(int quoteButton, String to) throws Exception {
        SendMailActivity send = Robolectric.buildActivity(SendMailActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        await(() -> send.sendMailRecipientChecked.getVisibility() == View.VISIBLE);
        send.findViewById(quoteButton).performClick();
        quoteAll(send, send.sendMailContentEditor);
        send.findViewById(R.id.dynamicAcbSendIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "發信成功!".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (data) {
            List<?> mails = (List<?>) field(((Map<?, ?>) field(data, "users")).get(to), "mails");
            return field(mails.get(mails.size() - 1), "body").toString();
        }
    }
}
