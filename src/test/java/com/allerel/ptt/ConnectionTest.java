package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.allerel.ptt.model.controller.WebSocketPttConnection;
import com.allerel.ptt.model.enums.Protocol;
import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.stub.bbs.BbsServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The connection of the logged-in main screen: another login of the same account kicks it, and it
 * logs in again, over WebSocket and over SSH; a duplicate login is asked about.
 */
public class ConnectionTest extends LoggedInMainScreen {

    /** Another device logs in as tester and answers the stand-in's duplicate-login question with y. */
    private WebSocketClient kickFromElsewhere() throws Exception {
        WebSocketClient other = new WebSocketClient(new URI("ws://127.0.0.1:" + bbs.wsPort() + "/bbs")) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        Object mine = sessions().get(0);
        other.connectBlocking();
        other.send("tester\r\nsecret1\r\ny\r\n".getBytes(StandardCharsets.US_ASCII));
        // The main looper stays idle meanwhile, so the app hears of the hang-up only afterwards
        for (int i = 0; i < 200 && sessions().contains(mine); i++) {
            Thread.sleep(100);
        }
        assertFalse(sessions().contains(mine));
        return other;
    }

    private List<?> sessions() throws Exception {
        return (List<?>) field(((Map<?, ?>) field(data, "users")).get("tester"), "sessions");
    }

    @Test
    public void hungUpSessionLogsInAgain() throws Exception {
        WebSocketClient other = kickFromElsewhere();
        List<?> sessions = sessions();
        Object elsewhere = sessions.get(0);
        other.closeBlocking();

        await(() -> sessions.size() == 1 && !sessions.contains(elsewhere) && !launcher.pttClient.isNotReady());
        // Each login's connection log gives PiService the device's instance-id token
        List<?> tokens = (List<?>) field(piService, "deviceTokens");
        await(() -> tokens.size() > 1 && Collections.frequency(tokens, FirebaseInstanceId.getInstance().getToken()) == tokens.size());
    }

    @Test
    public void duplicateLoginIsAskedAndKicksTheOtherSession() throws Exception {
        WebSocketClient other = kickFromElsewhere();
        Object elsewhere = sessions().get(0);

        await(() -> launcher.duplicateLoginPanel.isShown());
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.okButton).performClick();

        await(() -> other.isClosed() && !launcher.pttClient.isNotReady());
        assertEquals(1, sessions().size());
        assertFalse(sessions().contains(elsewhere));
    }

    @Test
    public void protocolSwitchLogsInOverSshAndAHungUpSshSessionAgain() throws Exception {
        // The stand-in's SSH port is the one known_hosts_ptt names
        BbsServer ssh = new BbsServer(data);
        ssh.start(0, 2222);
        System.setProperty("ptt.bbs.url", "ssh://127.0.0.1:2222");
        try {
            // As the settings' protocol choice does
            PttSettings.getInstance().setProtocolType(Protocol.SSH);
            launcher.pttClient.refresh();
            await(() -> launcher.pttClient instanceof WebSocketPttConnection && !launcher.pttClient.isNotReady());

            WebSocketClient other = kickFromElsewhere();
            List<?> sessions = sessions();
            Object elsewhere = sessions.get(0);
            other.closeBlocking();

            await(() -> sessions.size() == 1 && !sessions.contains(elsewhere) && !launcher.pttClient.isNotReady());
        } finally {
            ssh.stop();
            PttSettings.getInstance().setProtocolType(Protocol.WEB_SOCKET);
        }
    }
}
