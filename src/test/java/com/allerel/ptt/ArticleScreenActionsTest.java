package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.PushBean;

import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The article screen's actions on one push, logged in to the BBS stand-in: a tap on a push opens
 * its options, and each option does what its label says; a pushed article is listed under the
 * records tab's 已推文 filter; a long comment goes in segments that each show whole.
 */
public class ArticleScreenActionsTest extends LoggedInMainScreen {

    /** Taps bob's push on the screen and chooses the option at the position. */
    private static void choose(ArticleContentFragment screen, int option) {
        for (int i = 0; i < screen.normalAdapter.getItemCount(); i++) {
            if (screen.normalAdapter.getItem(i) instanceof PushBean
                    && ((PushBean) screen.normalAdapter.getItem(i)).getLowercaseUsername().equals("bob")) {
                tap(screen.articleContentNormalRecyclerView, i);
            }
        }
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.articleItemOptionsRecycler);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 3000);
        options.findViewHolderForAdapterPosition(option).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The seed's first article in Test, 本板板規, pushed by bob (from an IP) and tester. */
    private ArticleContentFragment openRules() throws Exception {
        launcher.onNewIntent(new Intent().putExtra("board", "Test").putExtra("aid", "006Yi-F4"));
        shadowOf(Looper.getMainLooper()).idle();
        ArticleContentFragment screen = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> screen.data != null && screen.data.loaded);
        return screen;
    }

    @Test
    public void pushOptionsActOnThePusher() throws Exception {
        ArticleContentFragment screen = openRules();

        // Highlight 這個人!
        choose(screen, 0);
        assertEquals("bob", screen.normalAdapter.highlightUsername);
        // 查詢作者資訊
        choose(screen, 2);
        Intent query = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("bob", query.getStringExtra("username"));
        // 回信給推文作者
        choose(screen, 3);
        Intent mail = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SendMailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("bob", mail.getStringExtra("Data.Recipient"));
        // 複製 IP 位址: the IP the push line shows
        choose(screen, 11);
        ClipboardManager clipboard = (ClipboardManager) launcher.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("192.0.2.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // 丟水球給推文作者: the user query finds bob, and the water tab talks to him
        choose(screen, 8);
        await(() -> launcher.viewPager.getCurrentItem() == launcher.pagerAdapter.positionOfKey("WATER"));
        assertEquals("bob", launcher.pttClient.getUserId());
    }

    @Test
    public void pushedArticleIsListedUnderTheRecordsPushedFilter() throws Exception {
        ArticleContentFragment screen = openRules();
        // 推文, once the BBS's push prompt is up
        screen.onToolbarButtonSelected(1202);
        await(() -> screen.pushCommentPanel.charLimit > 0);
        screen.pushCommentPanel.articleContentCommentEditor.setText("讚");
        ShadowDialog.getLatestDialog().findViewById(R.id.articleContentCommentUpVoteButton).performClick();
        await(() -> screen.data.loaded && screen.data.articleContent.getContents().stream()
                .anyMatch(row -> row instanceof PushBean && ((PushBean) row).getContent().toString().contains("讚")));

        // The records tab's 已推文 filter
        RecordFragment records = openTab("REC", RecordFragment.class);
        records.logSearchTypeButton.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.logItemSearchFilterList), 1);
        ArticleLogRecyclerAdapter list = (ArticleLogRecyclerAdapter) records.recordRecyclerView.getAdapter();
        await(() -> list.articles.size() == 1);
        assertEquals("[公告] 本板板規", list.articles.get(0).getTitle());
    }

    @Test
    public void longCommentArrivesWholeInSegments() throws Exception {
        ArticleContentFragment screen = openRules();
        screen.onToolbarButtonSelected(1202);
        await(() -> screen.pushCommentPanel.charLimit > 0);
        String text = "長註解分段送出時每段文字都要完整地顯示在文章上而且每段都帶著它的時間abc".repeat(2);
        screen.pushCommentPanel.articleContentCommentEditor.setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.articleContentCommentButton).performClick();
        // Each segment's row shows its text whole (the time keeps its own columns)
        await(() -> screen.data.loaded && screen.data.articleContent.getContents().stream()
                .filter(row -> row instanceof PushBean).map(row -> ((PushBean) row).getContent().toString().trim())
                .collect(Collectors.joining()).contains(text));
    }
}
