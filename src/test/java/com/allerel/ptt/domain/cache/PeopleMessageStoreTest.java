/*
 * Checks how the per-person message store keeps water-ball messages in Realm. Writes go through
 * updatePerson and updateNote, and each is followed by runLooper. Reads use findPeople,
 * findMessages, findPerson and isFriend. A change listener on the live message results checks that
 * a reply reaches the chat list while the list is being watched. The last part checks savePerson
 * and acceptFriend against the stored state.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allerel.ptt.domain.cache.impl.PeopleMessageStore;
import com.allerel.ptt.domain.dao.realm.impl.RealmMigration;
import com.allerel.ptt.domain.entity.realm.Message;
import com.allerel.ptt.domain.entity.realm.People;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Water-ball messages kept per person, as the client service stores and the chat screen lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PeopleMessageStoreTest {

    /**
     * Idles the Robolectric main looper so queued Realm work and change notifications run before
     * the next step or assertion.
     */
    private static void runLooper() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Messages are ordered by their creation time; keep each write in a later millisecond.
        Thread.sleep(5);
    }

    /**
     * Copies the message texts in the order the results hold them, so a list comparison also
     * checks the ordering.
     */
    private static List<String> texts(RealmResults<Message> messages) {
        List<String> texts = new ArrayList<>();
        for (Message message : messages) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    @Test
    public void messagesAreStoredPerPersonAndListedNewestFirst() throws Exception {
        // The default Realm configuration has to be set up before Realm.getDefaultInstance can be
        // called.
        new RealmMigration().init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        PeopleStore store = RealmHelper.getInstance().getMessageService(realm);
        // Starts from an empty owner "me", so rows left by earlier runs don't change the unread
        // count or the message count.
        store.removePerson(realm, "me");
        store.updatePerson(realm, "me", "alice", "hi", false);
        runLooper();
        store.updatePerson(realm, "me", "bob", "yo", false);
        runLooper();
        // Owner and person are written in a different letter case here, yet the test expects this
        // to count toward alice: two unread messages, with "again" listed ahead of "hi".
        store.updatePerson(realm, "ME", "Alice", "again", false);
        runLooper();

        People alice = store.findPeople(realm, "me", "alice").get();
        assertEquals(2, alice.getUnreadMessages());
        RealmResults<Message> messages = store.findMessages(realm, alice.getId());
        assertEquals(List.of("again", "hi"), texts(messages));
        assertTrue(store.isFriend(realm, "me", "bob"));
        // Alice was written to after bob, so bob is expected second in the person list.
        assertEquals("bob", store.findPerson(realm, "me").get(1).getUsername());

        // The chat screen listens to its result list; a reply sent from it shows up there.
        final List<String> seen = new ArrayList<>();
        RealmChangeListener<RealmResults<Message>> listener = new RealmChangeListener<RealmResults<Message>>() {
            @Override
            public void onChange(RealmResults<Message> element) {
                seen.add(element.get(0).getMessage());
            }
        };
        // The listener sees the results after the reply is stored, and the newest message sits at
        // index 0. So "reply" is the only entry recorded.
        messages.addChangeListener(listener);
        store.updateNote(realm, "me", "alice", "reply");
        runLooper();
        assertEquals(List.of("reply"), seen);
        // Removed before the later writes so that seen keeps only the reply notification.
        messages.removeChangeListener(listener);
        assertEquals(List.of("reply", "again", "hi"), texts(messages));
        assertEquals("alice", store.findPerson(realm, "me").get(0).getUsername());

        // Saving the alice object read earlier is expected to bring her unread count to 0.
        store.savePerson(realm, alice);
        assertEquals(0, store.findPeople(realm, "me", "alice").get().getUnreadMessages());
        // After acceptFriend with a null last argument, bob is no longer a friend, and alice's
        // three messages stay untouched.
        store.acceptFriend(realm, "me", "bob", null);
        runLooper();
        assertFalse(store.isFriend(realm, "me", "bob"));
        assertEquals(3, store.findMessages(realm, alice.getId()).size());
        realm.close();
    }
}
