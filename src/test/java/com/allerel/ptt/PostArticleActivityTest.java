/*
 * Drives the writing screens for posting, replying, mailing, signatures and editing against a
 * BbsServer seeded from bbs-seed.txt on loopback. A WebSocketPttClient logged in as tester is
 * installed on PttClientHelper. Each test fills a screen's editors, presses its send or save icon
 * and confirms the dialog. It then polls in half-second rounds of main-looper idling until the
 * client screen, a toast or the server's BbsData shows the result. Server state is read by
 * reflection on private fields while holding data's monitor, and the client's screen by reflecting
 * into BbsScreenProcessor's terminal grid.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import com.allerel.ptt.model.controller.BbsScreenProcessor;
import com.allerel.ptt.model.controller.BbsStandInEndToEndTest.Screen;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.controller.WebSocketPttClient;
import com.allerel.stub.bbs.BbsData;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.allerel.stub.bbs.BbsServer;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import java.util.Map;
import android.view.View;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import androidx.recyclerview.widget.RecyclerView;
import com.allerel.ptt.model.bean.DraftBean;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The writing screens as the app opens them, with the client logged in to the BBS stand-in on
 * loopback: what the screen sends must arrive on the BBS.
 */
@RunWith(RobolectricTestRunner.class)
public class PostArticleActivityTest {
    private BbsData data;
    private BbsServer server;
    private WebSocketPttClient client;

    /** Lets the screen's handler take what the client thread posted meanwhile. */
    static void runMainLooperFor(long millis) throws InterruptedException {
        // Sleeps in 50 ms steps and idles the main looper after each step, so messages the client
        // thread posted get handled. For example, millis 3000 gives 60 rounds, and a value that is
        // not a multiple of 50 rounds up to the next step.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void logIn() throws Exception {
        // Every test gets a new server loaded from the seed file, so mails, replies and signatures
        // written by one test never reach the next.
        data = BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt"));
        server = new BbsServer(data);
        server.start(0, 0);
        // The server's WebSocket port goes into ptt.bbs.url before the client is created below,
        // and stop clears the property again.
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + server.wsPort() + "/bbs");
        client = new WebSocketPttClient(null);
        Screen main = new Screen();
        // connectStream blocks, so it runs on its own thread with an empty key stream, while this
        // thread waits on the main Screen through await(5).
        new Thread(() -> client.connectStream(new ByteArrayInputStream(new byte[0]), "tester", "secret1", new Screen(), main)).start();
        main.await(5);
        // The client is installed only after login, so the activities built in the tests find an
        // already connected client.
        PttClientHelper.getInstance().client = client;
    }

    @After
    public void stop() throws Exception {
        // App singletons are detached first, then the connection is closed, then the server is
        // stopped, and the URL property is cleared last.
        PttClientHelper.getInstance().client = null;
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
        client.disconnect();
        client.pageDown();
        server.stop();
        System.clearProperty("ptt.bbs.url");
    }

    /** The BBS screen the client shows now. */
    private String clientScreen() throws Exception {
        // Reads the client's private screen field declared on BbsScreenProcessor, then that
        // terminal's chars grid, joining each row's cells into one line.
        Field screen = BbsScreenProcessor.class.getDeclaredField("screen");
        screen.setAccessible(true);
        Object terminal = screen.get(client);
        Field chars = terminal.getClass().getDeclaredField("chars");
        chars.setAccessible(true);
        StringBuilder text = new StringBuilder();
        for (String[] row : (String[][]) chars.get(terminal)) {
            text.append(String.join("", row)).append('\n');
        }
        return text.toString();
    }

    /** The client's screen once it shows this text, or after 60 s. */
    private String awaitScreen(String text) throws Exception {
        String screen = clientScreen();
        // At most 120 rounds of 500 ms gives the 60 s bound. The screen is returned even without
        // the text, so the caller's assertion message shows where the client stopped.
        for (int i = 0; i < 120 && !screen.contains(text); i++) {
            runMainLooperFor(500);
            screen = clientScreen();
        }
        return screen;
    }

    @Test
    public void titleAndBodyArePostedToTheBoard() throws Exception {
        // With the watermark turned on in the settings, whose every switch reloads the cached
        // settings, the watermark text among them.
        Robolectric.buildActivity(SettingsActivity.class).setup().get().settingsEnableWatermark.performClick();
        // Type.Intent 0 opens the screen for a new post on board Test, while the reply test passes
        // 1 together with the original's title, author and aid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticleActivity.class)
                .putExtra("Type.Intent", 0).putExtra("Board.Title", "Test").putExtra("Board.Subtitle", "測試");
        PostArticleActivity activity = Robolectric.buildActivity(PostArticleActivity.class, intent).setup().get();
        // Three seconds of looper rounds let the screen finish its start-up work with the client
        // before the watermark box is read.
        runMainLooperFor(3000);
        // The box being checked shows that the settings switch pressed above reached the new
        // screen.
        assertTrue(activity.postArticleWatermark.isChecked());
        activity.postArticleTitleEditor.setText("from the editor");
        activity.postArticleContentEditor.setText("typed body");
        activity.findViewById(R.id.dynamicAcbSendIcon).performClick();
        // The send icon only opens a confirmation dialog; the positive button is what sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The BBS reports the post once the board, the title, the saved body and the signature
        // answer have arrived.
        String screen = awaitScreen("順利貼出佈告");
        // The screen is also the failure message, so a failed post shows the last BBS page.
        assertTrue(screen, screen.contains("順利貼出佈告"));
    }

    /**
     * Reads a private field declared on owner's own runtime class, without searching superclasses,
     * so the name must belong to that exact class.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** "title|body lines" of each mail in the user's mailbox on the BBS. */
    private String mailbox(String id) throws Exception {
        StringBuilder text = new StringBuilder();
        // Holds data's monitor while walking the users map and mail lists, so the read cannot
        // interleave with code that locks the same object.
        synchronized (data) {
            Object user = ((Map<?, ?>) field(data, "users")).get(id);
            for (Object mail : (List<?>) field(user, "mails")) {
                // Mails are appended with no separator. For example, one mail titled lunch with
                // two body lines yields lunch|at noon\nsee you.
                text.append(field(mail, "title")).append('|').append(String.join("\n", (List<String>) field(mail, "body")));
            }
        }
        return text.toString();
    }

    @Test
    public void mailReachesTheRecipientsMailbox() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMailActivity.class).putExtra("Type.Intent", 0);
        SendMailActivity activity = Robolectric.buildActivity(SendMailActivity.class, intent).setup().get();
        runMainLooperFor(3000);
        // Typing the recipient starts the BBS lookup that the loop below waits on.
        activity.sendMailRecipientEditor.setText("bob");
        // The screen looks the recipient up on the BBS before it lets the mail go.
        for (int i = 0; i < 120 && activity.sendMailRecipientChecked.getVisibility() != View.VISIBLE; i++) {
            runMainLooperFor(500);
        }
        activity.sendMailTitleEditor.setText("lunch");
        activity.sendMailContentEditor.setText("at noon\nsee you");
        activity.findViewById(R.id.dynamicAcbSendIcon).performClick();
        // Confirming the dialog starts the mail, and the loop below polls for the success toast
        // for up to 60 s.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen reports the mail sent only once the BBS has shown every prompt of the mail.
        for (int i = 0; i < 120 && !"發信成功!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runMainLooperFor(500);
        }
        assertEquals("發信成功!", ShadowToast.getTextOfLatestToast());
        // Bob's mailbox must hold exactly this one mail, because a second mail would append text
        // and break the equality.
        assertEquals("lunch|at noon\nsee you", mailbox("bob"));
    }

    /** The article of the Test board with this title on the BBS. */
    private Object article(String title) throws Exception {
        synchronized (data) {
            // Boards are keyed in lower case here, so the board the screens call Test is found
            // under test.
            Object board = ((Map<?, ?>) field(data, "boards")).get("test");
            for (Object a : (List<?>) field(board, "articles")) {
                if (title.equals(field(a, "title"))) {
                    return a;
                }
            }
        }
        // Returns null when no title matches, which the reply test's polling loop treats as not
        // posted yet.
        return null;
    }

    @Test
    public void replyIsPostedToTheBoardAsRe() throws Exception {
        // The seeded original supplies the aid that the reply intent carries.
        Object original = article("[閒聊] 今天天氣很好");
        // As the article screen's reply button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostArticleActivity.class)
                .putExtra("Type.Intent", 1).putExtra("Board.Title", "Test").putExtra("Board.Subtitle", "")
                .putExtra("Data.Article.title", "[閒聊] 今天天氣很好").putExtra("Data.Article.author", "bob")
                .putExtra("Data.Article.aid", (String) field(original, "aid"));
        PostArticleActivity activity = Robolectric.buildActivity(PostArticleActivity.class, intent).setup().get();
        runMainLooperFor(3000);
        activity.postArticleContentEditor.setText("reply body");
        activity.findViewById(R.id.dynamicAcbSendIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply is found by Re: prefixed to the original title, polled for up to 60 s.
        for (int i = 0; i < 120 && article("Re: [閒聊] 今天天氣很好") == null; i++) {
            runMainLooperFor(500);
        }
        Object reply = article("Re: [閒聊] 今天天氣很好");
        // The reply must exist and its body must hold the typed line as one whole entry, with the
        // client screen shown on failure.
        assertTrue(clientScreen(), reply != null && ((List<?>) field(reply, "body")).contains("reply body"));
    }

    @Test
    public void signatureIsStoredForTheUser() throws Exception {
        synchronized (data) {
            // File 3 already holds three lines, which the save replaces
            ((List<List<String>>) field(((Map<?, ?>) field(data, "users")).get("tester"), "signatures")).get(3).addAll(List.of("old 1", "old 2", "old 3"));
        }
        // No intent is needed, so the screen opens with its defaults.
        EditSignatureActivity activity = Robolectric.buildActivity(EditSignatureActivity.class).setup().get();
        runMainLooperFor(3000);
        // The signature panel's choice of file 3
        ((com.allerel.ptt.view.panel.SignatureOptionsPanel.OptionsListener) field(activity, "optionsListener")).onSelectIndex(3);
        activity.aliasEditor.setText("short");
        activity.contentEditor.setText("-- tester\nsigned");
        // The save icon stores the alias and content in the file chosen above.
        activity.findViewById(R.id.dynamicAcbSaveIcon).performClick();
        for (int i = 0; i < 120 && !"完成！快去試用簽名檔吧！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runMainLooperFor(500);
        }
        assertEquals(clientScreen(), "完成！快去試用簽名檔吧！", ShadowToast.getTextOfLatestToast());
        synchronized (data) {
            Object user = ((Map<?, ?>) field(data, "users")).get("tester");
            // Only the two new lines remain, which shows the save replaced old 1 to 3 instead of
            // appending. The body's newline split it into two entries.
            assertEquals("[-- tester, signed]", ((List<?>) field(user, "signatures")).get(3).toString());
        }
    }

    /** Taps row n of the signature panel that the signature button opened. */
    private void tapSignatureRow(int n) throws Exception {
        // Idling first lets the dialog and its list lay out, since
        // findViewHolderForAdapterPosition returns null for a row not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.postArticleSignatureList);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    @Test
    public void switchingSignatureKeepsTheDraftOfTheFirst() throws Exception {
        synchronized (data) {
            // Files 1 and 2 each get one distinct line, so the editor's text shows which file has
            // loaded.
            List<List<String>> files = (List<List<String>>) field(((Map<?, ?>) field(data, "users")).get("tester"), "signatures");
            files.get(1).add("file one");
            files.get(2).add("file two");
        }
        EditSignatureActivity activity = Robolectric.buildActivity(EditSignatureActivity.class).setup().get();
        runMainLooperFor(3000);
        // The signature button opens the panel that tapSignatureRow reads from the latest dialog.
        activity.findViewById(R.id.signatureButton).performClick();
        tapSignatureRow(1);
        for (int i = 0; i < 120 && !activity.contentEditor.getText().toString().contains("file one"); i++) {
            runMainLooperFor(500);
        }
        // This edit of file 1 is the draft that must survive the switch to file 2.
        activity.contentEditor.setText("draft of one");
        // The draft task starts only once file 2 has loaded
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks now queue on the paused executor instead of running, so the draft save waits
        // until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.signatureButton).performClick();
        tapSignatureRow(2);
        for (int i = 0; i < 120 && !activity.contentEditor.getText().toString().contains("file two"); i++) {
            runMainLooperFor(500);
        }
        // The queued draft task runs only after file 2 fills the editor, yet it must still store
        // what was typed for file 1.
        background.runAll();
        // The draft is looked up by the signature header text and index 1, and is stored as
        // DraftBean JSON.
        String stored = activity.dbHelper.getUserPreferenceService().getSignature((String) field(field(activity, "attrBean"), "headerText"), 1).get();
        assertEquals("draft of one", DraftBean.fromJson(stored, DraftBean.class).getContent());
    }

    @Test
    public void ownArticleOpensInTheEditScreen() throws Exception {
        Object original;
        synchronized (data) {
            // The first seeded article of board baseball supplies the aid and title. The author is
            // passed as tester so the screen opens it as the user's own.
            original = ((List<?>) field(((Map<?, ?>) field(data, "boards")).get("baseball"), "articles")).get(0);
        }
        // The extras EditArticleActivity reads
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditArticleActivity.class)
                .putExtra("Data.BoardTitle", "Baseball").putExtra("Data.Aid", (String) field(original, "aid"))
                .putExtra("Data.title", (String) field(original, "title")).putExtra("Data.author", "tester")
                .putExtra("Data.date", "");
        EditArticleActivity activity = Robolectric.buildActivity(EditArticleActivity.class, intent).setup().get();
        runMainLooperFor(1000);
        // The editor's first-launch notice, then the article is found by its AID and its pages read
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // contents is held by reference and polled until a second entry appears, whose content
        // must contain the seeded body text.
        List<?> contents = (List<?>) field(field(activity, "contentAdapter"), "contents");
        for (int i = 0; i < 120 && contents.size() < 2; i++) {
            runMainLooperFor(500);
        }
        assertTrue(clientScreen(), contents.size() > 1 && String.valueOf(((com.allerel.ptt.model.bean.ContentBean) contents.get(1)).getContent()).contains("大家怎麼看？"));
    }
}
