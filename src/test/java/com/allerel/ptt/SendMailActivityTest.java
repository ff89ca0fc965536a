package com.allerel.ptt;

import static com.allerel.ptt.PostArticleActivityTest.runMainLooperFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import com.allerel.ptt.PostArticleActivityTest.Screens;
import com.allerel.ptt.model.controller.WebSocketPttClient;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.stub.bbs.BbsData;
import com.allerel.stub.bbs.BbsServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mail screen as the app opens it, with the client logged in to the BBS stand-in on loopback:
 * the mail written there must land in the recipient's mailbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMailActivityTest {
    private BbsData data;
    private BbsServer server;
    private WebSocketPttClient client;

    @Before
    public void logIn() throws Exception {
        data = BbsData.load(BbsServer.DIR.resolve("bbs-seed.txt"));
        server = new BbsServer(data);
        server.start(0, 0);
        System.setProperty("ptt.bbs.url", "ws://127.0.0.1:" + server.wsPort() + "/bbs");
        client = new WebSocketPttClient(null);
        Screens main = new Screens();
        new Thread(() -> client.connectStream(new ByteArrayInputStream(new byte[0]), "tester", "secret1", new Screens(), main)).start();
        main.await(5);
        PttClientHelper.getInstance().client = client;
    }

    @After
    public void stop() throws Exception {
        PttClientHelper.getInstance().client = null;
        OpenHelperManager.setHelper(null);
        PttSettings.getInstance().databaseHelper = null;
        client.disconnect();
        server.stop();
        System.clearProperty("ptt.bbs.url");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** "title|body lines" of each mail in the user's mailbox on the BBS. */
    private String mailbox(String id) throws Exception {
        StringBuilder text = new StringBuilder();
        synchronized (data) {
            Object user = ((Map<?, ?>) field(data, "users")).get(id);
            for (Object mail : (List<?>) field(user, "mails")) {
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
        activity.sendMailRecipientEditor.setText("bob");
        // The screen looks the recipient up on the BBS before it lets the mail go.
        for (int i = 0; i < 120 && activity.sendMailRecipientChecked.getVisibility() != View.VISIBLE; i++) {
            runMainLooperFor(500);
        }
        activity.sendMailTitleEditor.setText("lunch");
        activity.sendMailContentEditor.setText("at noon\nsee you");
        activity.findViewById(R.id.dynamicAcbSendIcon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen reports the mail sent only once the BBS has shown every prompt of the mail.
        for (int i = 0; i < 120 && !"發信成功!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            runMainLooperFor(500);
        }
        assertEquals("發信成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("lunch|at noon\nsee you", mailbox("bob"));
    }
}
