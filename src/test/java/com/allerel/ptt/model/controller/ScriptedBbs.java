package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.keys.TerminalSession;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Test helper: a loopback WebSocket peer that records every frame the client sends and answers it
 * with the screen scripted for the frame's text (or for the frame's ending), in Big5 until the
 * login line and in UTF-8 after it; a NUL in a script splits the reply into two frames.
 */
final class ScriptedBbs extends WebSocketServer {
    static final String ESC = "\u001b";
    static final String LOGIN = ESC + "[2J請輸入代號，或以 guest 參觀，或以 new 註冊: " + ESC + "[7m  ";
    static final String PASSWORD = ESC + "[m請輸入您的密碼:" + ESC + "[22;17H";
    /** Two frames: the login line in Big5, then the continue prompt in UTF-8. */
    static final String WELCOME = "密碼正確！ 開始登入系統...\0" + ESC + "[0;1;37;44m 請按任意鍵繼續";
    static final String MAIN_MENU = ESC + "[2J" + ESC + "[24;1H" + ESC + "[1;37;44m[12/16 星期三 14:00]"
            + ESC + "[24;67H[呼叫器]" + ESC + "[31m打開" + ESC + "[m" + ESC + "[16;22H";

    final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    final Map<String, String> screens = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean utf8 = false;
    private volatile String last;

    ScriptedBbs() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    String start(Map<String, String> script) throws InterruptedException {
        screens.putAll(script);
        start();
        started.await(10, TimeUnit.SECONDS);
        return "ws://127.0.0.1:" + getPort() + "/bbs";
    }

    /** The next frame the client sent, keep-alives aside. */
    String next() throws InterruptedException {
        String keys = received.poll(60, TimeUnit.SECONDS);
        while (TerminalSession.keepAliveCommand.equals(keys)) {
            keys = received.poll(60, TimeUnit.SECONDS);
        }
        return keys;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // A moment after the handshake, as a BBS does: the client empties its buffer once connected
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            conn.send(LOGIN.getBytes(Charset.forName("Big5")));
        }).start();
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        String keys = new String(bytes, Charset.forName(utf8 ? "UTF-8" : "Big5"));
        received.add(keys);
        // The screen scripted for the whole frame, else for the longest ending the frame has
        String reply = screens.get(keys);
        int matched = -1;
        for (Map.Entry<String, String> e : screens.entrySet()) {
            if (!screens.containsKey(keys) && keys.endsWith(e.getKey()) && e.getKey().length() > matched) {
                matched = e.getKey().length();
                reply = e.getValue();
            }
        }
        if (TerminalSession.keepAliveCommand.equals(keys)) {
            // Ctrl-L redraws the screen the client has
            reply = last;
        }
        if (reply == null) {
            reply = " ";
        }
        last = reply;
        for (String frame : reply.split("\0")) {
            conn.send(frame.getBytes(Charset.forName(utf8 ? "UTF-8" : "Big5")));
            utf8 |= frame.contains("密碼正確！ 開始登入系統...");
        }
        // The server can lose its write interest when a frame is queued just as it ends a write;
        // a ping a moment later asks for the write again
        new Thread(() -> {
            try {
                Thread.sleep(100);
                if (conn.isOpen()) {
                    conn.sendPing();
                }
            } catch (InterruptedException | RuntimeException e) {
                // closed meanwhile
            }
        }).start();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
