/*
 * An end-to-end check of the client against BbsServer, with seeded data on loopback. The test sets
 * ptt.bbs.url and the WebSocket protocol, then connects through
 * PttClientHelper.connectWithHandlers. It then walks the same handler-and-action pairs the screens
 * use and reads the screen text each result carries. Because the server keeps state, it checks
 * that a push is shown when the article is opened again and that a post is shown in the board
 * list.
 */
package com.allerel.ptt.model.controller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.allerel.ptt.PttClientHelper;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.stub.bbs.BbsData;
import com.allerel.stub.bbs.BbsServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The client against the BBS stand-in on loopback, connected as the main screen connects it
 * (PttClientHelper.connectWithHandlers, WebSocket protocol): login, favourites, a push that shows
 * under the article, and a post that shows in the board's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BbsStandInEndToEndTest {
    /**
     * Created inside the test, since the seed data and the port are only known there. stop uses it
     * afterwards.
     */
    private BbsServer server;
    /**
     * The session returned by connectWithHandlers. Its handler setters choose which Screen gets
     * the next result.
     */
    private TerminalSession client;

    /** Keeps what the client posts to a screen's handler. */
    public static final class Screen extends Handler {
        final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();

        public Screen() {
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            messages.add(Message.obtain(msg));
            return true;
        }

        /** The text of the screen that came with the next message of this kind. */
        public String await(int what) throws InterruptedException {
            // Joins the cells of each matrix row and ends each row with a newline. A message with
            // no MessageBean gives an empty string rather than null, so assertNotNull still
            // passes. Null is returned only after 60 seconds with no message.
            for (Message m = messages.poll(60, TimeUnit.SECONDS); m != null; m = messages.poll(60, TimeUnit.SECONDS)) {
                if (m.what == what) {
                    StringBuilder text = new StringBuilder();
                    String[][] rows = m.obj == null ? null : ((MessageBean) m.obj).getMatrix();
                    for (String[] row : rows == null ? new String[0][] : rows) {
                        text.append(String.join("", row)).append('\n');
                    }
                    return text.toString();
                }
            }
            return null;
        }
    }

    @After
    public void stop() throws Exception {
        client.disconnect();
        client.pageDown();
        server.stop();
        System.clearProperty("ptt.bbs.url");
        PttSettings.getInstance().protocolType = Protocol.defaultProtocol;
    }

    @Test
    public void logsInReadsFavouritesPushesAndPosts() throws Exception {
        // Loads the seed file from the server's directory and starts the server. The WebSocket
        // address is then built from wsPort(), so the test doesn't depend on a fixed port.
        server = new BbsServer(BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt")));
        server.start(0, 0);
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + server.wsPort() + "/bbs");
        // Must be set before connectWithHandlers so that the WebSocket client is the one used.
        PttSettings.getInstance().protocolType = Protocol.WEB_SOCKET;
        PttClientHelper.getInstance().setContext(RuntimeEnvironment.getApplication());
        Screen main = new Screen();
        // The first Screen takes the login prompts. main is the last handler and is expected to
        // get what 5 once the main menu is reached.
        client = PttClientHelper.getInstance().connectWithHandlers(false, 0, "tester", "secret1", new Screen(), main);
        assertNotNull(main.await(5));

        Screen favorites = new Screen();
        client.setLineHandler(favorites);
        client.getScreenAction().clearPage();
        assertTrue(favorites.await(100019).contains("Gossiping"));

        // The first seeded article of Test, by its AID
        Screen reader = new Screen();
        client.setCloseHandler(reader);
        // Opens the seeded article by its AID. Its text is expected in the result with what
        // 100005.
        client.getMailAction().showArticleHeader("Test", "006Yi-F4");
        assertTrue(reader.await(100005).contains("本板板規"));
        client.getMailAction().startPush();
        assertNotNull(reader.await(100004));
        client.getMailAction().setPushQueue(new ArrayList<>(Collections.singletonList("pushed end to end")), "1");
        assertNotNull(reader.await(23));
        // Opening the article again shows the push as a line with the login ID, a colon and the
        // comment. So the server applied the push rather than only acknowledging it.
        client.getMailAction().showArticleHeader("Test", "006Yi-F4");
        assertTrue(reader.await(100005).contains("tester: pushed end to end"));

        // A post as the post screen makes it: the board is entered, then the text goes out
        Screen post = new Screen();
        // Selecting the board is expected to give what 100024 here. The post sent through
        // sendQuery, with a title and text, is expected to give what 15.
        client.setTimeoutHandler(post);
        client.getSearchAction().selectBoard("Test");
        assertNotNull(post.await(100024));
        PttClientHelper.getInstance().sendQuery("posted end to end", "hello", 0, 0, false);
        assertNotNull(post.await(15));
        Screen list = new Screen();
        client.setErrorHandler(list);
        // Reopening the board list should include the new title, which shows that the post reached
        // the server's data.
        client.getKeyboardAction().setBoard("Test");
        assertTrue(list.await(100014).contains("posted end to end"));
    }
}
