package com.allerel.ptt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cross-posting as the app joins it, logged in to the BBS stand-in: the article screen's forward
 * button marks the article, the target board's forward opens the panel, and its OK sends the
 * cross-post, after which the target board lists the copy.
 */
public class CrossPostTest extends LoggedInMainScreen {

    @Test
    public void forwardButtonCrossPostsTheArticleIntoTheBoardOpenedNext() throws Exception {
        // A notification's link opens the seed's second article in Test (the stand-in numbers AIDs
        // in seed order).
        launcher.onNewIntent(new Intent().putExtra("board", "Test").putExtra("aid", "006Yj0Ap"));
        shadowOf(Looper.getMainLooper()).idle();
        ArticleContentFragment article = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> article.data != null && article.data.loaded);
        article.onToolbarButtonSelected(1217);

        ArticlesFragment board = openBoard("movie", "電影討論");
        board.onToolbarButtonSelected(1005);
        ShadowDialog.getLatestDialog().findViewById(R.id.forwardArticleOkButton).performClick();
        await(() -> !board.forwardArticlePanel.isShown());

        ArticlesFragment reopened = openBoard("movie", "電影討論");
        await(() -> titles(reopened.articleRecyclerView).stream().anyMatch(t -> t.contains("今天天氣很好")));
    }
}
