/*
 * Exercises the app's local SQLite data layer under Robolectric through the same route the app
 * uses: each test gets a DatabaseHelper from PttSettings, stores it on the PttSettings singleton,
 * and then works only through the DAO services that helper hands out. setUp and tearDown pair
 * every obtain with a release. The upgrade test releases its helper early and obtains a new one,
 * so the field must always hold the current helper. The tests cover saved accounts, reading
 * history, read-later, visited boards, followed articles and users with their board filters, board
 * keyword filters, memos, settings, JSON backups and the schema upgrade.
 */
package com.allerel.ptt.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.domain.entity.local.User;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.allerel.ptt.domain.service.ArticleLogDao;
import com.allerel.ptt.domain.service.FollowArticleDao;
import com.allerel.ptt.domain.service.FollowingUserDao;
import com.allerel.ptt.domain.service.TopBoardDao;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.EncryptionKeys;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.handler.GsonProvider;
import com.allerel.ptt.model.handler.PttSettings;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The local data layer on Robolectric's SQLite, reached as the app reaches it: a DatabaseHelper from
 * PttSettings and the services it hands out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelperTest {

    private Context context;
    /**
     * Reassigned by the upgrade test; tearDown releases whatever helper this holds at the end, so
     * the release always matches the last obtain.
     */
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = PttSettings.obtainDatabaseHelper(context);
        // Stored on the singleton as well, so any code that reads the helper from PttSettings,
        // rather than taking it as an argument, uses this same database.
        PttSettings.getInstance().databaseHelper = helper;
    }

    @After
    public void tearDown() {
        // Without this release, the next test's obtain would not start from its own pairing of
        // obtain and release.
        PttSettings.releaseDatabaseHelper(helper);
    }

    /**
     * Only the title and author vary. The history test relies on the author, because one of
     * guest's two rows is a post by guest.
     */
    private static ArticleBean article(String title, String author) {
        return ArticleBean.Builder.anArticleBean()
                .withTitle(title)
                .withAuthor(author)
                .withCategory("問題")
                .withDate("12/16")
                .withArticleHeader(ReplyMode.ORIGINAL)
                .build();
    }

    @Test
    public void savedAccountKeepsAnEncryptedPasswordAndIsFoundListedAndDeleted() throws Exception {
        // The same key must be given to createUser and decryptPassword; the round trip below only
        // holds when they match.
        String key = EncryptionKeys.getKey();
        helper.getUserService().createUser("guest", "secret", key);
        helper.getUserService().createUser("other", "pw", key);

        User user = helper.getUserService().findByUsername("guest").get();
        assertNotEquals("secret", user.getPassword());
        assertEquals("secret", helper.getUserService().decryptPassword(user, key));
        // Two separate names give two accounts, and this order is checked exactly.
        assertEquals(Arrays.asList("guest", "other"), helper.getUserService().getUsernameList());

        // A second save of the same name replaces the password instead of adding an account.
        helper.getUserService().createUser("guest", "changed", key);
        assertEquals(2, helper.getUserService().getUsernameList().size());
        assertEquals("changed", helper.getUserService().decryptPassword(
                helper.getUserService().findByUsername("guest").get(), key));

        helper.getUserService().deleteUser("guest");
        assertFalse(helper.getUserService().findByUsername("guest").isPresent());
    }

    @Test
    public void readingHistoryIsRecordedListedAndPushedEntriesFiltered() throws Exception {
        ArticleLogDao logs = helper.getArticleLogService();
        // The returned log entry is kept so it can be passed back to insert below. That second
        // insert is what moves it into the comment page.
        ArticleLog read = logs.insert("guest", "Test", "M.1.A", article("first", "someone"));
        logs.insert("guest", "Test", "M.2.A", article("own post", "guest"));
        logs.insert("other", "Test", "M.3.A", article("not mine", "x"));

        // The cutoff is one second ahead, so rows written moments ago fall before it whatever the
        // clock's resolution. The same trick is used in every later paging query.
        Date now = new Date(System.currentTimeMillis() + 1000);
        // The row owned by other is excluded: guest has 2 of the 3 rows.
        assertEquals(2, logs.findAllPage("guest", now, 0, 20, false).size());
        assertEquals(1, logs.findArticlePage("guest", now, 0, 20).size());
        assertTrue(logs.findCommentPage("guest", now, 0, 20).isEmpty());

        logs.insert(read);
        // After the re-insert, the comment page holds M.1.A, and the bean built from it reports
        // isPushed.
        List<ArticleLog> pushed = logs.findCommentPage("guest", now, 0, 20);
        assertEquals("M.1.A", pushed.get(0).getAid());
        assertEquals(1, logs.searchAllPage("guest", "first", now, 0, 20, false).size());
        assertTrue(logs.toArticleBeans(pushed).get(0).isPushed());

        // deleteAll is per owner, and guest's pages come back empty after it.
        logs.deleteAll("guest");
        assertTrue(logs.findAllPage("guest", now, 0, 20, false).isEmpty());
    }

    @Test
    public void readLaterKeepsOneRowPerArticle() throws Exception {
        ReadingList saved = helper.getReadingListService().saveReadLater("guest", "Test", "M.1.A", article("later", "a"));
        // The same owner, board and aid saved twice still gives one row in the page below.
        helper.getReadingListService().saveReadLater("guest", "Test", "M.1.A", article("later", "a"));
        Date now = new Date(System.currentTimeMillis() + 1000);
        List<ReadingList> list = helper.getReadingListService().findPage("guest", now, 0, 20, 0);
        assertEquals(1, list.size());
        assertEquals("later", helper.getReadingListService().toArticleBeans(list).get(0).getTitle());

        // delete takes a list of row ids. The id comes from the first save, and it still names the
        // only row.
        helper.getReadingListService().delete(Collections.singletonList(saved.getId()));
        assertTrue(helper.getReadingListService().findPage("guest", now, 0, 20, 0).isEmpty());
    }

    @Test
    public void favoriteArticleFromABackupCanBeSavedToReadLater() throws Exception {
        ReadingList saved = helper.getReadingListService().saveReadLater("guest", "Test", "M.1.A", article("fav", "a"));
        // The exported text has its r and f flags swapped before import. After that, saving the
        // same aid to read-later must still yield exactly one row.
        String backup = helper.getReadingListService().exportJson().replace("\"r\":1,\"f\":0", "\"r\":0,\"f\":1");
        helper.getReadingListService().delete(Collections.singletonList(saved.getId()));
        helper.getReadingListService().importJson(backup);

        helper.getReadingListService().saveReadLater("guest", "Test", "M.1.A", article("fav", "a"));
        Date now = new Date(System.currentTimeMillis() + 1000);
        assertEquals(1, helper.getReadingListService().findPage("guest", now, 0, 20, 0).size());
    }

    @Test
    public void visitedBoardsCountVisitsSortAndDelete() throws Exception {
        TopBoardDao boards = helper.getTopBoardService();
        boards.saveTopBoard("guest", "Gossiping");
        boards.saveTopBoard("guest", "c_chat");
        // The second visit to c_chat raises its count to 2, so it leads the order by times.
        boards.saveTopBoard("guest", "c_chat");

        Date now = new Date(System.currentTimeMillis() + 1000);
        List<TopBoard> byTimes = boards.findOrderByTimes("guest", now, 0, 20);
        assertEquals("c_chat", byTimes.get(0).getName());
        assertEquals(2, byTimes.get(0).getCount());
        // c_chat also comes first when ordered by name.
        assertEquals("c_chat", boards.findOrderByName("guest", now, 0, 20).get(0).getName());

        // Deleting c_chat by its id leaves only Gossiping, hence a size of 1 in date order.
        boards.deleteBySerials(Collections.singletonList(byTimes.get(0).getId()));
        assertEquals(1, boards.findOrderByDate("guest", now, 0, 20).size());

        try {
            // The empty board name is refused with SQLException, which the catch swallows as the
            // expected outcome.
            boards.saveTopBoard("guest", "");
            fail("an empty board name is refused");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void followedArticlesAreMarkedUpdatedAndDeleted() throws Exception {
        FollowArticleDao follows = helper.getFollowArticleService();
        // The last argument, 7, is the serial that updatePushed matches below; findAllForms and
        // getSn report it back.
        FollowArticle follow = follows.insert("Test", "M.1.A", "title", "author", "12/16", 7);
        assertEquals(1, follows.count());

        follows.updatePushed(Collections.singletonList(7));
        assertTrue(follows.findByIds(Collections.singletonList(follow.getId())).get(0).isUpdated());
        // While the follow is marked updated, findAllForms leaves it out.
        assertTrue(follows.findAllForms().isEmpty());

        // clearUpdated brings it back into findAllForms, still with serial 7.
        follows.clearUpdated("Test", "M.1.A");
        assertEquals(7, follows.findAllForms().get(0).getSn());
        // Only a follow last updated before the given time is marked again.
        assertFalse(follows.markUpdatedBefore("Test", "M.1.A", new Date(0)));
        // A cutoff at the epoch is before the last update, so nothing is marked. A cutoff one
        // second ahead is after it, so the follow is marked and true is returned.
        assertTrue(follows.markUpdatedBefore("Test", "M.1.A", new Date(System.currentTimeMillis() + 1000)));

        // delete takes the list from findAll, which empties the table and brings count to 0.
        follows.delete(follows.findAll());
        assertEquals(0, follows.count());
    }

    @Test
    public void followedUsersAndTheirBoardFiltersDecideWhatIsShown() throws Exception {
        FollowingUserDao users = helper.getFollowingUserService();
        users.addFollowing("Guest");
        // Names are matched without case: Guest and guest make one row, and GUEST is found.
        users.addFollowing("guest");
        assertEquals(1, users.count());
        assertTrue(users.isFollowing("GUEST"));

        assertTrue(users.saveFilter("guest", "test", "apple, pie", true) != null);
        // A second filter for the same user and board is refused with null, and the first keywords
        // stay.
        assertNull(users.saveFilter("guest", "test", "other", true));
        assertEquals("apple, pie", users.getFilters("guest").get(0).getKeywords());

        PttSettings settings = PttSettings.getInstance();
        // Board Test matches the filter saved for test, and keyword apple matches Apple, so the
        // title is shown. The banana title holds neither keyword and is hidden.
        assertTrue(settings.shouldShowFollowingArticle(helper, "guest", "Test", "[問題] Apple"));
        assertFalse(settings.shouldShowFollowingArticle(helper, "guest", "Test", "[問題] banana"));

        users.removeFollowing("guest");
        assertFalse(users.isFollowing("guest"));
    }

    @Test
    public void boardKeywordFilterIsSavedOncePerBoardAndOverwritten() throws Exception {
        assertTrue(helper.getArticleKeywordFilterService().saveFilter("Test", "spam", true) != null);
        // The board name is matched without case. With the last argument true, a duplicate board
        // is refused with null.
        assertNull(helper.getArticleKeywordFilterService().saveFilter("TEST", "other", true));
        // The same call with false leaves spam, ads as the board's keywords, still in a single
        // row.
        helper.getArticleKeywordFilterService().saveFilter("test", "spam, ads", false);
        assertEquals("spam, ads", helper.getArticleKeywordFilterService().findByBoard("Test").get().getKeywords());
        assertEquals(1, helper.getArticleKeywordFilterService().getAllFilters().size());

        helper.getArticleKeywordFilterService().deleteFilter("Test");
        assertFalse(helper.getArticleKeywordFilterService().findByBoard("test").isPresent());
    }

    @Test
    public void memoOnAUserIsSavedAndReplaced() throws Exception {
        helper.getMemoService().saveMemo("guest", "friend");
        // The second save replaces the first memo for guest rather than adding a row.
        helper.getMemoService().saveMemo("guest", "old friend");
        assertEquals("old friend", helper.getMemoService().findMemo("guest").get().getDesc());
        assertFalse(helper.getMemoService().findMemo("nobody").isPresent());
    }

    @Test
    public void memoBackupRestoresOntoTheDevicesOwnMemoOfThatUser() throws Exception {
        helper.getMemoService().saveMemo("guest", "friend");
        String backup = helper.getMemoService().exportJson();

        // Another device: its own memos, so the same user's memo has another row id there.
        helper.getWritableDatabase().execSQL("DELETE FROM memo");
        helper.getMemoService().saveMemo("other", "classmate");
        helper.getMemoService().saveMemo("guest", "stranger");

        helper.getMemoService().importJson(backup);
        // The import restored guest's text onto the row found by name, and left the memo of other
        // as it was.
        assertEquals("friend", helper.getMemoService().findMemo("guest").get().getDesc());
        assertEquals("classmate", helper.getMemoService().findMemo("other").get().getDesc());
    }

    @Test
    public void settingsValuesAreWrittenAndReadThroughPttSettings() throws Exception {
        PttSettings settings = PttSettings.getInstance();
        settings.setProtocolType(Protocol.fromValue("ssh"));
        // The public field is reset between the write and the read, so the assertion checks what
        // the getter returns rather than the value the setter left in the field.
        settings.protocolType = Protocol.defaultProtocol;
        assertEquals("ssh", settings.getProtocolType().getValue());

        // Account rows leave a backup encrypted and come back readable.
        helper.getUserPreferenceService().setUseProtocol(Protocol.fromValue("webSocket"));
        UserPreference password = UserPreference.Builder.anUserPreference()
                .withName("password").withValue("secret").withOwner("system")
                .withCreatedDate(new Date()).withLastUpdateDate(new Date()).build();
        // The same provider instance both writes and reads the JSON, so the value is absent from
        // the text yet comes back as secret.
        String json = GsonProvider.getInstance().gson.toJson(Collections.singletonList(password));
        assertFalse(json.contains("secret"));
        List<UserPreference> back = GsonProvider.getInstance().gson.fromJson(json,
                new TypeToken<List<UserPreference>>() {}.getType());
        assertEquals("password", back.get(0).getName());
        assertEquals("secret", back.get(0).getValue());
    }

    @Test
    public void backupJsonOfVisitedBoardsRestoresTheRows() throws Exception {
        TopBoardDao boards = helper.getTopBoardService();
        boards.saveTopBoard("guest", "Test");
        boards.saveTopBoard("guest", "Test");
        String json = boards.exportJson();

        boards.deleteAll("guest");
        // After deleteAll, the import alone restores the board with its visit count of 2.
        boards.importJson(json);
        List<TopBoard> restored = boards.findOrderByTimes("guest", new Date(System.currentTimeMillis() + 1000), 0, 20);
        assertEquals("Test", restored.get(0).getName());
        assertEquals(2, restored.get(0).getCount());

        // Restoring a history backup twice adds no second copy.
        ArticleLogDao logs = helper.getArticleLogService();
        logs.insert("guest", "Test", "M.1.A", article("t", "a"));
        String history = logs.exportJson();
        // The import runs while the exported row still exists, and the history still holds one
        // row.
        logs.importJson(history);
        assertEquals(1, logs.findAllPage("guest", new Date(System.currentTimeMillis() + 1000), 0, 20, false).size());
    }

    @Test
    public void upgradeFromAnOlderVersionAddsTheNewerTables() throws Exception {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("DROP TABLE following_user");
        db.execSQL("DROP TABLE following_user_filter");
        db.execSQL("DROP TABLE article_keyword_filter");
        // Version 35 is below the helper's, so the next open runs the upgrade path on a database
        // that lacks the three tables.
        db.setVersion(35);
        // Released before re-obtaining, so the new helper opens the database afresh and sees the
        // lowered version.
        PttSettings.releaseDatabaseHelper(helper);

        helper = PttSettings.obtainDatabaseHelper(context);
        SQLiteDatabase upgraded = helper.getWritableDatabase();
        // The upgrade raised the version to 40, and each of the three dropped tables must appear
        // exactly once in sqlite_master.
        assertEquals(40, upgraded.getVersion());
        for (String table : new String[]{"following_user", "following_user_filter", "article_keyword_filter"}) {
            Cursor cursor = upgraded.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            assertEquals(table, 1, cursor.getCount());
            cursor.close();
        }
        // The recreated following_user table is usable through its DAO, not merely present.
        helper.getFollowingUserService().addFollowing("guest");
        assertTrue(helper.getFollowingUserService().isFollowing("guest"));
    }
}
