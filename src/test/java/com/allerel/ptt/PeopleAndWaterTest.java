package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.allerel.ptt.domain.entity.realm.Message;
import com.allerel.ptt.domain.entity.realm.People;
import com.allerel.ptt.view.panel.PeopleSearchPanel;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
import org.junit.Test;

import io.realm.Realm;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The people and water tabs logged in to the BBS stand-in: a water ball that alice, logged in on a
 * second session, throws at the user is kept and listed on the people tab; the people tab's search
 * opens a user's query; and a water ball typed on the water tab reaches alice's session.
 */
public class PeopleAndWaterTest extends LoggedInMainScreen {

    /** alice logged in over a plain WebSocket; seen holds what the stand-in sends her. */
    private static final class Alice extends WebSocketClient {
        final StringBuffer seen = new StringBuffer();

        Alice(int port) throws Exception {
            super(new URI("ws://127.0.0.1:" + port + "/bbs"));
            connectBlocking();
            keys("alice,\ralicepw\r");
            await(() -> seen.toString().contains("歡迎您"));
            keys("\r");
        }

        void keys(String keys) {
            send(keys.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            seen.append(StandardCharsets.UTF_8.decode(bytes));
        }

        @Override
        public void onMessage(String message) {
            seen.append(message);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** The talks kept by an earlier test in this process go, as on a fresh install. */
    @Before
    public void forgetTalks() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(People.class);
        realm.delete(Message.class);
        realm.commitTransaction();
        realm.close();
    }

    /** The people tab's search panel with the id typed, after its button with the given id is pressed. */
    private PeopleSearchPanel search(PeopleFragment people, String id, String button) throws Exception {
        people.onToolbarButtonSelected(1303);
        PeopleSearchPanel panel = (PeopleSearchPanel) field(people, "searchPanel");
        ((TextView) field(panel, "searchText")).setText(id);
        ((View) field(panel, button)).performClick();
        return panel;
    }

    @Test
    public void waterBallFromAnotherUserIsListedOnThePeopleTab() throws Exception {
        PeopleFragment people = openTab("PEOPLE", PeopleFragment.class);
        Alice alice = new Alice(bbs.wsPort());
        try {
            // Ctrl-U lists the users online, s finds tester, w throws the ball, Enter confirms it
            alice.keys("\u0015stester\rw午安\r\r");
            await(() -> people.peopleRecyclerView.getAdapter().getItemCount() == 1);
            People from = ((PeopleRecyclerAdapter) people.peopleRecyclerView.getAdapter()).getItem(0);
            assertEquals("alice", from.getUsername());
            assertEquals("午安", from.getLastMessage());
            assertEquals(1, from.getUnreadMessages());
        } finally {
            alice.closeBlocking();
        }
    }

    @Test
    public void searchOpensTheUsersQuery() throws Exception {
        search(openTab("PEOPLE", PeopleFragment.class), "alice", "searchButton");
        Intent[] query = new Intent[1];
        // Past the login screen the launcher opened first
        await(() -> {
            for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(UserDataActivity.class.getName())) {
                    query[0] = i;
                }
            }
            return query[0] != null;
        });
        assertEquals("alice", query[0].getStringExtra("username"));
    }

    @Test
    public void waterBallTypedOnTheWaterTabReachesTheUser() throws Exception {
        Alice alice = new Alice(bbs.wsPort());
        try {
            // Chat from the people tab's search turns to the water tab, talking to alice
            search(openTab("PEOPLE", PeopleFragment.class), "alice", "chatButton");
            await(() -> launcher.viewPager.getCurrentItem() == launcher.pagerAdapter.positionOfKey("WATER"));
            WaterFragment water = openTab("WATER", WaterFragment.class);
            water.messageEditor.setText("晚安");
            water.sendButton.performClick();
            await(() -> alice.seen.toString().contains("★tester"));
            assertTrue(alice.seen.toString(), alice.seen.toString().contains("晚安"));
            // Kept as the user's own line of the talk
            await(() -> water.waterRecyclerView.getAdapter().getItemCount() == 1);
            Message sent = ((MessageRecyclerAdapter) water.waterRecyclerView.getAdapter()).getItem(0);
            assertEquals("晚安", sent.getMessage());
            assertTrue(sent.isMine());
        } finally {
            alice.closeBlocking();
        }
    }
}
