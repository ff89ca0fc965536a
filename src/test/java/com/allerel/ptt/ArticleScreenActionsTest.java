package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.bean.PushBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The article screen's actions on one push, logged in to the BBS stand-in: a tap on a push opens
 * its options, and each option does what its label says.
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

    @Test
    public void pushOptionsActOnThePusher() throws Exception {
        // The seed's first article in Test, 本板板規, pushed by bob and tester
        launcher.onNewIntent(new Intent().putExtra("board", "Test").putExtra("aid", "006Yi-F4"));
        shadowOf(Looper.getMainLooper()).idle();
        ArticleContentFragment screen = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> screen.data != null && screen.data.loaded);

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
        // 丟水球給推文作者: the user query finds bob, and the water tab talks to him
        choose(screen, 8);
        await(() -> launcher.viewPager.getCurrentItem() == launcher.pagerAdapter.positionOfKey("WATER"));
        assertEquals("bob", launcher.pttClient.getUserId());
    }
}
