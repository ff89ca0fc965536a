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
    private static final String BS13 = new String(new char[13]).replace('\0', '\b');
    private static final String FAVORITES = ESC + "[2J" + ESC + "[1;1H【我的最愛】" + ESC + "[4;1H>     1   Test         測試 ◎測試看板"
            + ESC + "[24;1H" + ESC + "[31m(a)" + ESC + "[30m增加看板" + ESC + "[31m(s)" + ESC + "[30m進入已知板名"
            + ESC + "[31m(y)" + ESC + "[30m列出全部" + ESC + "[31m(v/V)" + ESC + "[30m已讀/未讀" + ESC + "[m" + ESC + "[4;2H";
    private static final String ARTICLES = ESC + "[2J" + ESC + "[1;1H【板主:sysop】 看板《Test》" + ESC + "[4;1H>     1 +  12/16 author       □[問題] hello"
            + ESC + "[24;1H" + ESC + "[30m回應" + ESC + "[31m(X)" + ESC + "[30m推文" + ESC + "[31m(^X)" + ESC + "[30m轉錄"
            + ESC + "[31m(=[]<>)" + ESC + "[30m相關主題" + ESC + "[m" + ESC + "[4;2H";

    private static final String MAILBOX = ESC + "[2J" + ESC + "[1;1H【郵件選單】" + ESC + "[4;1H>    1 + 12/16sysop           □Hello"
            + ESC + "[24;1H" + ESC + "[30m回信" + ESC + "[30m站內轉寄" + ESC + "[30m刪信" + ESC + "[30m寄發新信" + ESC + "[m" + ESC + "[4;2H";

    private final ScriptedBbs bbs = new ScriptedBbs();
    private final Recorder main = new Recorder();
    private final Recorder broadcast = new Recorder();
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

        Message await(int what) throws InterruptedException {
            for (Message m = messages.poll(20, TimeUnit.SECONDS); m != null; m = messages.poll(20, TimeUnit.SECONDS)) {
                if (m.what == what) {
                    return m;
                }
            }
            return null;
        }
    }

    @Before
    public void startBbs() throws Exception {
        Map<String, String> script = new HashMap<>();
        script.put(BS13 + "guest,\r\n", ScriptedBbs.PASSWORD);
        script.put(BS13 + "pw\r\n", ScriptedBbs.WELCOME);
        script.put("\r\n", ScriptedBbs.MAIN_MENU);
        script.put(TerminalSession.LEFT_BURST, ScriptedBbs.MAIN_MENU);
        script.put(TerminalSession.SEQ_B, FAVORITES);
        script.put("sTest" + TerminalSession.ENTER_AND_END, ARTICLES);
        script.put(TerminalSession.MAIL_PREFIX, MAILBOX);
        script.put(BS13 + "dup,\r\n", ScriptedBbs.PASSWORD);
        script.put(BS13 + "pw2\r\n", "密碼正確！ 開始登入系統...\0" + ESC + "[m您想刪除其他重複登入的連線嗎？[Y/n]");
        script.put("y\r\n", ESC + "[0;1;37;44m 請按任意鍵繼續");
        System.setProperty("ptt.bbs.url", bbs.start(script));
        client = new WebSocketPttClient(null);
    }

    private void connect(String user, String password) {
        new Thread(() -> client.connectStream(new ByteArrayInputStream(new byte[0]), user, password, broadcast, main)).start();
    }

    @After
    public void close() throws Exception {
        client.disconnect();
        bbs.stop(1000);
        System.clearProperty("ptt.bbs.url");
    }

    @Test
    public void loginSendsIdWithCommaThenPasswordAndReachesMainMenu() throws Exception {
        connect("guest", "pw");
        assertEquals(BS13 + "guest,\r\n", bbs.next());
        assertEquals(BS13 + "pw\r\n", bbs.next());
        assertEquals("\r\n", bbs.next());
        assertNotNull(main.await(5));
    }

    @Test
    public void duplicateLoginIsAskedAndTheAnswerSent() throws Exception {
        connect("dup", "pw2");
        assertNotNull(broadcast.await(3));
        client.moveDown();
        assertNotNull(main.await(5));
        assertEquals(BS13 + "dup,\r\n", bbs.next());
        assertEquals(BS13 + "pw2\r\n", bbs.next());
        assertEquals("y\r\n", bbs.next());
    }

    @Test
    public void favouritesAreRequestedFromTheMainMenuAndHandedToTheirScreen() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        bbs.received.clear();
        Recorder favorites = new Recorder();
        client.setLineHandler(favorites);
        client.getScreenAction().clearPage();
        Message m = favorites.await(100019);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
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
        client.getBoardAction().loadMailList();
        Message m = mail.await(100039);
        assertNotNull(m);
        String[][] rows = ((MessageBean) m.obj).getMatrix();
        assertEquals("Hello", AnsiScreen.joinRange(rows[3], 32, 79).trim());
        assertEquals(TerminalSession.LEFT_BURST, bbs.next());
        assertEquals(TerminalSession.CTRL_Z + "m", bbs.next());
    }

    @Test
    public void postGoesToTheBoardThenCtrlPWithTheTitleThenTheText() throws Exception {
        connect("guest", "pw");
        assertNotNull(main.await(5));
        client.getSearchAction().selectBoard("Test");
        String board = "sTest" + TerminalSession.ENTER_AND_END;
        for (String keys = bbs.next(); !(board + TerminalSession.CTRL_P).equals(keys); keys = bbs.next()) {
            assertNotNull(keys);
        }
        new Thread(() -> client.getSearchAction().postContent("Hi", "body", 0, 1, false)).start();
        // After the keys that leave the post prompt the app believes it is still in
        assertTrue(bbs.next().endsWith(board + TerminalSession.CTRL_P + "\r\nHi\r\n"));
        // The text is typed in chunks, each its own frame
        StringBuilder typed = new StringBuilder();
        while (typed.length() < 4) {
            typed.append(bbs.next());
        }
        assertEquals("body", typed.toString());
    }
}
