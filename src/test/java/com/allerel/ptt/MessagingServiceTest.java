/*
 * Feeds data-only RemoteMessages straight into MessagingService.onMessageReceived and checks what
 * lands in the shadow NotificationManager. setUp creates the service and obtains a database helper
 * for it. It installs that helper on the PttSettings singleton before calling reset, so the follow
 * list and preferences each test writes are the ones the service reads. tearDown releases and
 * detaches the same helper. One test turns a followed article's push into a notification keyed by
 * its serial number; the other filters a tag push through the blacklist.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.handler.PttSettings;
import com.google.firebase.messaging.RemoteMessage;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pushes handed to the app's MessagingService, as the messaging stand-in delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessagingServiceTest {
    private MessagingService service;
    private DatabaseHelper helper;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.setupService(MessagingService.class);
        // The helper is kept in a field as well as on the singleton, so tests write through it and
        // tearDown releases exactly this instance.
        helper = PttSettings.obtainDatabaseHelper(service);
        PttSettings.getInstance().databaseHelper = helper;
        PttSettings.getInstance().reset();
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        PttSettings.releaseDatabaseHelper(helper);
        PttSettings.getInstance().databaseHelper = null;
    }

    /**
     * Builds a message from alternating key and value strings. For example, message("a", "1", "b",
     * "2") puts a=1 and b=2 into the bundle. An odd count would index past the end on the last
     * key.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void followedArticleWithNewPushesBecomesANotification() throws Exception {
        // The followed article is stored with 42 as its last argument, the same number the push
        // below carries as sn.
        helper.getFollowArticleService().insert("Test", "1AbCdEfG", "[問題] hello", "alice", "12/16", 42);
        service.onMessageReceived(message("dataType", "followArticle", "board", "Test", "aid", "1AbCdEfG",
                "articleTitle", "[問題] hello", "sn", "42", "millis", String.valueOf(System.currentTimeMillis() + 60000)));
        // The notification id works out to 100000000 plus sn, so sn 42 gives 100000042, and the
        // lookup returns null if the service keys notifications any other way.
        Notification n = shadowOf(notifications).getNotification(100000042);
        assertNotNull(n);
        assertEquals("[問題] hello", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tagFromABlacklistedUserIsDroppedAndFromOthersShown() throws Exception {
        helper.getUserPreferenceService().setTagUserNotificationEnabled(true);
        helper.getUserPreferenceService().setBlacklist(Collections.singletonList("bob"));
        // The sender is Bob while the blacklist holds bob, so this test expects the blacklist
        // match to ignore case.
        service.onMessageReceived(message("dataType", "tagUser", "board", "Test", "aid", "1AbCdEfG", "sender", "Bob", "receiver", "tester"));
        // The dropped push posts nothing at all, not a hidden or cancelled notification.
        assertEquals(0, shadowOf(notifications).size());
        service.onMessageReceived(message("dataType", "tagUser", "board", "Test", "aid", "1AbCdEfG", "sender", "alice", "receiver", "tester"));
        // The same push from alice, who is not listed, posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
    }
}
