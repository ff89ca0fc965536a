package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.handler.PttSettings;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.piservice.PiServiceServer;

/**
 * The user screens reached from the main screen, logged in to the BBS stand-in: a user's query
 * shows what the BBS holds of the user; following the user from it keeps the follow (PiService's
 * topic subscribed), which the settings' following-users screen lists and filters by board; and a
 * keyword filter added from the settings hides the matching articles of the board's list.
 */
public class UserScreensTest extends LoggedInMainScreen {

    /** The activity of the type that the given one started last, set up. */
    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        Intent[] intent = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    intent[0] = i;
                }
            }
            return intent[0] != null;
        });
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The user data screen of alice, as the people tab's search opens it, once it shows her. */
    private UserDataActivity aliceData() throws Exception {
        launcher.setBoardFlag("alice", false);
        UserDataActivity screen = started(launcher, UserDataActivity.class);
        await(() -> !screen.userDataID.getText().toString().equals("..."));
        return screen;
    }

    @Test
    public void userQueryShowsTheUserOrLeaves() throws Exception {
        UserDataActivity screen = aliceData();
        assertEquals("alice (愛麗絲)", screen.userDataID.getText().toString());
        assertEquals("不在站上", screen.userDataStatus.getText().toString());
        screen.onBackPressed();

        // The BBS finds no such user: the screen says so and leaves
        launcher.setBoardFlag("nobody", false);
        UserDataActivity missing = started(launcher, UserDataActivity.class);
        await(missing::isFinishing);
        assertEquals("這個鄉民好像還沒出生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followedUserIsKeptListedAndFiltered() throws Exception {
        PiServiceServer pi = new PiServiceServer(0);
        System.setProperty("piservice.baseUrl", pi.baseUrl());
        PttSettings.getInstance().requestQueue.start();
        try {
            UserDataActivity screen = aliceData();
            TextView follow = screen.findViewById(R.id.followingPttUser);
            follow.performClick();
            DatabaseHelper database = PttSettings.getInstance().getDatabaseHelper(launcher);
            await(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("follow_user_alice"));
            assertTrue(database.getFollowingUserService().isFollowing("alice"));

            launcher.onSettingsClick();
            SettingsActivity settings = started(launcher, SettingsActivity.class);
            settings.settingsFollowingUser.performClick();
            EditFollowUserActivity following = started(settings, EditFollowUserActivity.class);
            await(() -> following.recyclerView.getAdapter().getItemCount() == 1);

            // Its long-press opens the user's filters: only articles on Test whose titles hold 測試 notify
            following.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            EditFollowUserFilterActivity filters = started(following, EditFollowUserFilterActivity.class);
            filters.addFilter.performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            ((TextView) panel.findViewById(R.id.board)).setText("Test");
            ((TextView) panel.findViewById(R.id.keywords)).setText("測試");
            panel.findViewById(R.id.okButton).performClick();
            PttSettings settingsCache = PttSettings.getInstance();
            assertTrue(settingsCache.shouldShowFollowingArticle(database, "alice", "Test", "[測試] 第 30 篇"));
            assertFalse(settingsCache.shouldShowFollowingArticle(database, "alice", "Test", "[閒聊] 午安"));
            assertFalse(settingsCache.shouldShowFollowingArticle(database, "alice", "movie", "[測試] 電影"));

            // A tap on the row unfollows
            following.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            await(() -> !FirebaseMessaging.getInstance().getSubscribedTopics().contains("follow_user_alice"));
            assertFalse(database.getFollowingUserService().isFollowing("alice"));
            assertTrue(field(pi, "follows").toString(), ((java.util.Collection<?>) field(pi, "follows")).isEmpty());
        } finally {
            pi.stop();
        }
    }

    @Test
    public void failedUnfollowKeepsTheUsersFilters() throws Exception {
        PttSettings.getInstance().requestQueue.start();
        DatabaseHelper database = PttSettings.getInstance().getDatabaseHelper(launcher);
        database.getFollowingUserService().addFollowing("bob");
        database.getFollowingUserService().saveFilter("bob", "Test", "測試", true);
        launcher.onSettingsClick();
        SettingsActivity settings = started(launcher, SettingsActivity.class);
        settings.settingsFollowingUser.performClick();
        EditFollowUserActivity following = started(settings, EditFollowUserActivity.class);
        await(() -> following.recyclerView.getAdapter().getItemCount() == 1);

        // PiService can't be reached: the unfollow fails, so leaving keeps bob's filters
        following.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> ShadowToast.showedToast("取消追隨 bob 失敗了"));
        following.onBackPressed();
        assertEquals(1, database.getFollowingUserService().getFilters("bob").size());
    }

    @Test
    public void keywordFilterHidesMatchingArticles() throws Exception {
        launcher.onSettingsClick();
        SettingsActivity settings = started(launcher, SettingsActivity.class);
        settings.settingsArticleKeywordFilter.performClick();
        ArticleKeywordFilterActivity filters = started(settings, ArticleKeywordFilterActivity.class);
        filters.addFilter.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        ((TextView) panel.findViewById(R.id.board)).setText("Test");
        ((TextView) panel.findViewById(R.id.keywords)).setText("第 24 篇");
        panel.findViewById(R.id.okButton).performClick();

        try {
            ArticlesFragment board = openBoard("Test", "測試板");
            ArticlesRecyclerAdapter adapter = (ArticlesRecyclerAdapter) board.articleRecyclerView.getAdapter();
            int hidden = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ArticleBean article = adapter.getArticleAt(i);
                if (article.isSponsor()) {
                    continue;
                }
                // A filtered row shows as a mask
                assertEquals(article.getTitle(), article.getTitle().contains("第 24 篇"), adapter.getItemViewType(i) == 5);
                hidden += adapter.getItemViewType(i) == 5 ? 1 : 0;
            }
            assertEquals(1, hidden);
        } finally {
            // The cache outlives this test's database, as the app's process does
            PttSettings.getInstance().clearArticleKeywords();
        }
    }
}
