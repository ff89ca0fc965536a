/*
 * Drives WebSocketPttClient against ScriptedBbs, a loopback peer. The peer replies to each exact
 * frame text the client sends with a canned ANSI screen, taken from the script map built in
 * startBbs. Each test logs in on a separate thread and waits for the main handler to get what 5.
 * It then points one of the client's handler setters at a Recorder and calls an action. Finally it
 * checks two things: the Message kind and the screen matrix the Recorder got, and the frames the
 * peer received, read in order through bbs.next().
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.controller.ScriptedBbs.ESC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiScreen;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The BBS client as the app runs it: WebSocketPttClient on a loopback peer, its screens routed by
 * BbsScreenProcessor to the page controllers, and their results posted to the screens' handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BbsScreenProcessorTest {
    /**
     * Thirteen backspace characters, made by replacing the NULs of a 13-char array. The login
     * frames in the script start with them.
     */
    private static final String BS13 = new String(new char[13]).replace('\0', '\b');
    /**
     * A favourites screen: it clears, shows a title, one board row on screen row 4 and key hints
     * on row 24, then leaves the cursor at row 4, column 2.
     */
    private static final String FAVORITES = ESC + "[2J" + ESC + "[1;1H【我的最愛】" + ESC + "[4;1H>     1   Test         測試 ◎測試看板"
            + ESC + "[24;1H" + ESC + "[31m(a)" + ESC + "[30m增加看板" + ESC + "[31m(s)" + ESC + "[30m進入已知板名"
            + ESC + "[31m(y)" + ESC + "[30m列出全部" + ESC + "[31m(v/V)" + ESC + "[30m已讀/未讀" + ESC + "[m" + ESC + "[4;2H";
    /**
     * A board article list in the same layout. The title of its one article sits in columns 32 to
     * 79 of the fourth matrix row.
     */
    private static final String ARTICLES = ESC + "[2J" + ESC + "[1;1H【板主:sysop】 看板《Test》" + ESC + "[4;1H>     1 +  12/16 author       □[問題] hello"
            + ESC + "[24;1H" + ESC + "[30m回應" + ESC + "[31m(X)" + ESC + "[30m推文" + ESC + "[31m(^X)" + ESC + "[30m轉錄"
            + ESC + "[31m(=[]<>)" + ESC + "[30m相關主題" + ESC + "[m" + ESC + "[4;2H";

    /**
     * A mail list in the same layout, with one mail titled Hello.
     */
    private static final String MAILBOX = ESC + "[2J" + ESC + "[1;1H【郵件選單】" + ESC + "[4;1H>    1 + 12/16sysop           □Hello"
            + ESC + "[24;1H" + ESC + "[30m回信" + ESC + "[30m站內轉寄" + ESC + "[30m刪信" + ESC + "[30m寄發新信" + ESC + "[m" + ESC + "[4;2H";

    /**
     * The keys that open an article by board and AID: BACK_TO_CLASS, then "s", the board name and
     * ENTER_AND_END, then "#" and the AID, then CRLF. The script keys below add more text after
     * this prefix.
     */
    private static final String ARTICLE_KEYS = TerminalSession.BACK_TO_CLASS + "sTest" + TerminalSession.ENTER_AND_END + "#1AbCdEfG\r\n";
    private static final String ARTICLE = ESC + "[2J" + ESC + "[1;1H 作者  alice (愛麗絲)" + ESC + "[1;61H看板  Test"
            + ESC + "[2;1H 標題  [公告] 板規" + ESC + "[3;1H 時間  Tue Dec 01 12:00:00 2026" + ESC + "[4;1H" + new String(new char[39]).replace('\0', '─')
            + ESC + "[5;1H請勿人身攻擊。" + ESC + "[6;1H推 bob: 收到" + ESC + "[24;1H" + ESC + "[34;46m 瀏覽 第1/1頁(100%) " + ESC + "[1;30;47m 目前顯示: 第 01~06 行 "
            + ESC + "[0;30;47m" + ESC + "[31m(y)" + ESC + "[30m回應" + ESC + "[31m(X%)" + ESC + "[30m推文" + ESC + "[31m(h)" + ESC + "[30m說明"
            + ESC + "[31m(←)" + ESC + "[30m離開 " + ESC + "[m";
    /**
     * A user card, with the ID and nickname on row 2, the login count on row 3 and a press-any-key
     * prompt on row 24.
     */
    private static final String USER_CARD = ESC + "[2J" + ESC + "[2;1H《ＩＤ暱稱》alice (愛麗絲)" + ESC + "[2;41H《經濟狀況》普通"
            + ESC + "[3;1H《登入次數》12 次" + ESC + "[3;41H《有效文章》3 篇" + ESC + "[24;1H" + ESC + "[0;1;37;44m 請按任意鍵繼續" + ESC + "[m";

    private final ScriptedBbs bbs = new ScriptedBbs();
    /**
     * Passed as the last handler to connectStream. The login tests expect what 5 here once the
     * main menu is reached.
     */
    private final Recorder main = new Recorder();
    /**
     * Passed as the handler before main. The duplicate-login question arrives here as what 3.
     */
    private final Recorder broadcast = new Recorder();
    /**
     * Built in startBbs only after ptt.bbs.url points at the peer.
     */
    private WebSocketPttClient client;

    /** Keeps what the client posts to a screen, as the screen's handler would get it. */
    static final class Recorder extends Handler {
        final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            messages.add(Message.obtain(msg));
            return true;
        }

        /**
         * Returns the first queued message of the given kind and drops any other kinds before it.
         * It returns null once 60 seconds pass with no message at all, so a missing result fails
         * at the caller's assertNotNull rather than hanging.
         */
        Message await(int what) throws InterruptedException {
            for (Message m = messages.poll(60, TimeUnit.SECONDS); m != null; m = messages.poll(60, TimeUnit.SECONDS)) {
                if (m.what == what) {
                    return m;
                }
            }
            return null;
        }
    }

    @Before
    public void startBbs() throws Exception {
        // Each key is the exact text of one frame the client sends, and each value is the screen
        // the peer sends back. A frame that differs by even one character gets no scripted reply.
        Map<String, String> script = new HashMap<>();
        script.put(BS13 + "guest,\r\n", ScriptedBbs.PASSWORD);
        script.put(BS13 + "pw\r\n", ScriptedBbs.WELCOME);
        script.put("\r\n", ScriptedBbs.MAIN_MENU);
        script.put(TerminalSession.LEFT_BURST, ScriptedBbs.MAIN_MENU);
        script.put(TerminalSession.SEQ_B, FAVORITES);
        script.put("sTest" + TerminalSession.ENTER_AND_END, ARTICLES);
        script.put(TerminalSession.MAIL_PREFIX, MAILBOX);
        script.put(BS13 + "dup,\r\n", ScriptedBbs.PASSWORD);
        // Used by the duplicate-login tests. The login line is followed by a NUL, and then the
        // question that asks whether to delete other logins.
        script.put(BS13 + "pw2\r\n", "密碼正確！ 開始登入系統...\0" + ESC + "[m您想刪除其他重複登入的連線嗎？[Y/n]");
        script.put("y\r\n", ESC + "[0;1;37;44m 請按任意鍵繼續");
        script.put(ARTICLE_KEYS + "\r\nn", ARTICLE);
        script.put(ARTICLE_KEYS + "X", ESC + "[24;1H您覺得這篇文章 1.值得推薦 2.給它噓聲 3.只加→註解 [1]? " + ESC + "[24;56H");
        script.put("1", ESC + "[24;1H→ guest:" + ESC + "[24;45H");
        script.put("hello\r\n", ESC + "[24;1H確定[y/N]:" + ESC + "[24;78H");
        script.put("alice\r\n", USER_CARD);
        // Sets the peer's address as the system property the client is expected to read. close
        // clears it again.
        System.setProperty("ptt.bbs.url", bbs.start(script));
        client = new WebSocketPttClient(null);
    }

    /**
     * Runs connectStream on its own thread, with an empty input stream. This lets the test read
     * frames and wait on recorders while the login runs.
     */
    private void connect(String user, String password) {
        new Thread(() -> client.connectStream(new ByteArrayInputStream(new byte[0]), user, password, broadcast, main)).start();
    }

    @After
    public void close() throws Exception {
        // Shuts down in order: the client disconnects, then the peer is given 1000 to stop, then
        // the property is cleared so it doesn't carry over to the next test.
        client.disconnect();
        client.pageDown();
        bbs.stop(1000);
        System.clearProperty("ptt.bbs.url");
    }

    @Test
    public void loginSendsIdWithCommaThenPasswordAndReachesMainMenu() throws Exception {
        connect("guest", "pw");
        // The ID frame ends with a comma before CRLF. The password follows as a separate frame,
        // and then a bare CRLF that the welcome screen leads to.
        assertEquals(BS13 + "guest,\r\n", bbs.next());
        assertEquals(BS13 + "pw\r\n", bbs.next());
        assertEquals("\r\n", bbs.next());
        assertNotNull(main.await(5));
    }

    @Test
    public void duplicateLoginIsAskedAndTheAnswerSent() throws Exception {
        connect("dup", "pw2");
        assertNotNull(broadcast.await(3));
        // Answers the duplicate-login question. The peer is expected to see "y\r\n" as the third
        // frame.
        client.moveDown();
        assertNotNull(main.await(5));
        assertEquals(BS13 + "dup,\r\n", bbs.next());
        assertEquals(BS13 + "pw2\r\n", bbs.next());
        assertEquals("y\r\n", bbs.next());
    }

    @Test
    public void loginLineSentInBig5StaysReadableBesideTheDuplicateLoginQuestion() throws Exception {
        connect("dup", "pw2");
        assertNotNull(broadcast.await(3));
        // Index 21 is screen row 22. The login line's text is expected there intact, next to the
        // question that was drawn after it.
        assertTrue(client.screen.getLines().get(21).contains("密碼正確！ 開始登入系統..."));
    }

    @Test
    public void favouritesAreRequestedFromTheMainMenuAndHandedToTheirScreen() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        // Drops the login frames, so the next bbs.next() returns the first frame sent by the
        // action under test.
        bbs.received.clear();
        Recorder favorites = new Recorder();
        client.setLineHandler(favorites);
        // The action is expected to send LEFT_BURST and then SEQ_B. The favourites screen should
        // reach the recorder set through setLineHandler as what 100019.
        client.getScreenAction().clearPage();
        Message m = favorites.await(100019);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
        // rows[3] is screen row 4. Columns 10 to 22 hold the board name of the one listed board.
        assertEquals("Test", AnsiScreen.joinRange(rows[3], 10, 22).trim());
        assertEquals(TerminalSession.LEFT_BURST, bbs.next());
        assertEquals(TerminalSession.SEQ_B, bbs.next());
    }

    @Test
    public void boardIsEnteredByNameAndItsArticleListReachesTheArticlesScreen() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        bbs.received.clear();
        Recorder articles = new Recorder();
        client.setErrorHandler(articles);
        // The expected frames are LEFT_BURST, then "s" with the board name and ENTER_AND_END. The
        // article list should reach the setErrorHandler recorder as what 100014.
        client.getKeyboardAction().setBoard("Test");
        Message m = articles.await(100014);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
        assertEquals("[問題] hello", AnsiScreen.joinRange(rows[3], 32, 79).trim());
        assertEquals(TerminalSession.LEFT_BURST, bbs.next());
        assertEquals("sTest" + TerminalSession.ENTER_AND_END, bbs.next());
    }

    @Test
    public void mailboxIsOpenedWithCtrlZMAndItsListReachesTheMailScreen() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        bbs.received.clear();
        Recorder mail = new Recorder();
        client.setPromptHandler(mail);
        // The expected frames are LEFT_BURST, then CTRL_Z followed by "m". The mail list should
        // reach the setPromptHandler recorder as what 100039.
        client.getBoardAction().loadMailList();
        Message m = mail.await(100039);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
        assertEquals("Hello", AnsiScreen.joinRange(rows[3], 32, 79).trim());
        assertEquals(TerminalSession.LEFT_BURST, bbs.next());
        assertEquals(TerminalSession.CTRL_Z + "m", bbs.next());
    }

    @Test
    public void articlePageWithItsStatusLineReachesTheReaderAndAPushSendsTypeCommentAndConfirm() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        bbs.received.clear();
        Recorder reader = new Recorder();
        client.setCloseHandler(reader);
        // Sends ARTICLE_KEYS plus "\r\nn" as a single frame, which the script answers with
        // ARTICLE. The page should reach the setCloseHandler recorder as what 100005.
        client.getMailAction().showArticleHeader("Test", "1AbCdEfG");
        Message m = reader.await(100005);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
        // Row 0, columns 7 to 50, hold the author field. Row 5 holds the push line, and row 23 the
        // status line, which must still show "01~06".
        assertEquals("alice (愛麗絲)", AnsiScreen.joinRange(rows[0], 7, 50).trim());
        assertEquals("推 bob: 收到", AnsiScreen.joinRange(rows[5], 0, 79).trim());
        assertTrue(AnsiScreen.joinRange(rows[23], 0, 79).contains("01~06"));
        assertEquals(ARTICLE_KEYS + "\r\nn", bbs.next());

        // startPush is expected to give what 100004. The push then goes out as these frames:
        // LEFT_BURST, ARTICLE_KEYS with "X", the type "1", the comment with CRLF, and "y" with
        // CRLF joined to LEFT_BURST. Each frame is answered by the next scripted prompt, and what
        // 23 marks the end.
        client.getMailAction().startPush();
        assertNotNull(reader.await(100004));
        List<String> comments = new ArrayList<>(Collections.singletonList("hello"));
        client.getMailAction().setPushQueue(comments, "1");
        assertNotNull(reader.await(23));
        assertEquals(TerminalSession.LEFT_BURST, bbs.next());
        assertEquals(ARTICLE_KEYS + "X", bbs.next());
        assertEquals("1", bbs.next());
        assertEquals("hello\r\n", bbs.next());
        assertEquals("y\r\n" + TerminalSession.LEFT_BURST, bbs.next());
    }

    @Test
    public void userQueryGoesThroughTalkQueryAndItsCardReachesTheUserScreen() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        bbs.received.clear();
        Recorder user = new Recorder();
        client.setDateHandler(user);
        // The expected frames are LEFT_BURST, then SEQ_K with the ID and CRLF. The card should
        // reach the setDateHandler recorder as what 100023. On it, columns 12 to 39 of rows 1 and
        // 2 hold the nickname and the login count.
        client.getPagerAction().enterBoard("alice");
        Message m = user.await(100023);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
        assertEquals("alice (愛麗絲)", AnsiScreen.joinRange(rows[1], 12, 39).trim());
        assertEquals("12 次", AnsiScreen.joinRange(rows[2], 12, 39).trim());
        assertEquals(TerminalSession.LEFT_BURST, bbs.next());
        assertEquals(TerminalSession.SEQ_K + "alice\r\n", bbs.next());
    }

    @Test
    public void postGoesToTheBoardThenCtrlPWithTheTitleThenTheText() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        client.getSearchAction().selectBoard("Test");
        String board = "sTest" + TerminalSession.ENTER_AND_END;
        // Skips frames until one equals the board keys followed by CTRL_P. If bbs.next() returns
        // null before that, the assertNotNull fails the test.
        for (String keys = bbs.next(); !(board + TerminalSession.CTRL_P).equals(keys); keys = bbs.next()) {
            assertNotNull(keys);
        }
        // Posting runs on its own thread, so the test can read the frames as they are sent.
        new Thread(() -> client.getSearchAction().postContent("Hi", "body", 0, 1, false)).start();
        // After the keys that leave the post prompt the app believes it is still in
        assertTrue(bbs.next().endsWith(board + TerminalSession.CTRL_P + "\r\nHi\r\n"));
        // The text is typed in chunks, each its own frame
        StringBuilder typed = new StringBuilder();
        // Stops once four characters have arrived, the length of "body", however many frames they
        // came in.
        while (typed.length() < 4) {
            typed.append(bbs.next());
        }
        assertEquals("body", typed.toString());
    }
}
