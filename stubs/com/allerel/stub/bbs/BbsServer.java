/*
 * Stand-in for the BBS that can't be reached here: a small BBS server on loopback. It serves the
 * same sessions (BbsSession) over WebSocket with binary frames (Java-WebSocket's server) and over
 * SSH (Apache MINA SSHD, with the fixed host key hostkey.pem beside this file, whose public half is
 * res/raw/known_hosts_ptt). Data comes from bbs-seed.txt beside this file and lives in memory.
 *
 * Start: java com.allerel.stub.bbs.BbsServer [wsPort] [sshPort]; 0 picks a free port. By default the
 * WebSocket port is free and the SSH port is 2222, the port that known_hosts_ptt names beside
 * 127.0.0.1. It prints the WebSocket URL and the SSH port. The folder of the seed and key is the system
 * property bbs.stub.dir, by default stubs/com/allerel/stub/bbs under the working directory.
 */
package com.allerel.stub.bbs;

import org.apache.sshd.common.keyprovider.FileKeyPairProvider;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public final class BbsServer {

    public static final Path DIR = Paths.get(System.getProperty("bbs.stub.dir", "stubs/com/allerel/stub/bbs"));

    final BbsData data;
    private final Timer timer = new Timer("bbs-stub-timer", true);
    private Ws ws;
    private SshServer ssh;

    public BbsServer(BbsData data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        BbsServer server = new BbsServer(BbsData.load(DIR.resolve("bbs-seed.txt")));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 2222);
        System.out.println("BBS stand-in: ws://127.0.0.1:" + server.wsPort() + "/bbs  ssh port " + server.sshPort());
    }

    /** Starts both listeners on 127.0.0.1 and returns once they accept connections. */
    public void start(int wsPort, int sshPort) throws IOException, InterruptedException {
        ws = new Ws(wsPort);
        ws.setReuseAddr(true);
        ws.start();
        ws.started.await();
        ssh = SshServer.setUpDefaultServer();
        ssh.setHost("127.0.0.1");
        ssh.setPort(sshPort);
        ssh.setKeyPairProvider(new FileKeyPairProvider(DIR.resolve("hostkey.pem")));
        // The BBS takes everyone in over SSH; its own id and password prompt does the login.
        ssh.setPasswordAuthenticator((user, password, session) -> true);
        ssh.setShellFactory(channel -> new Shell());
        ssh.start();
    }

    public void stop() throws IOException, InterruptedException {
        timer.cancel();
        if (ws != null) {
            ws.stop(1000);
        }
        if (ssh != null) {
            ssh.stop(true);
        }
    }

    public int wsPort() {
        return ws.getPort();
    }

    public int sshPort() {
        return ssh.getPort();
    }

    int online() {
        synchronized (data) {
            int n = 0;
            for (BbsData.User u : data.users.values()) {
                n += u.sessions.size();
            }
            return n;
        }
    }

    int usersIn(BbsData.Board board) {
        synchronized (data) {
            int n = 0;
            for (BbsData.User u : data.users.values()) {
                for (BbsSession s : u.sessions) {
                    n += s.currentBoard() == board ? 1 : 0;
                }
            }
            return n;
        }
    }

    void later(Runnable task, long millis) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, millis);
    }

    private final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Ws(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
        }

        /**
         * Java-WebSocket's server can lose its write interest when a frame is queued just as it ends
         * a write, leaving the frame unsent; a ping a moment later asks for the write again.
         */
        private void askWriteAgain(WebSocket conn) {
            try {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (conn.isOpen()) {
                            conn.sendPing();
                        }
                    }
                }, 100);
            } catch (IllegalStateException stopped) {
                // The server has stopped
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            BbsSession session = new BbsSession(BbsServer.this, new BbsSession.Sink() {
                @Override
                public void send(byte[] frame) {
                    if (conn.isOpen()) {
                        conn.send(frame);
                        askWriteAgain(conn);
                    }
                }

                @Override
                public void close() {
                    conn.close();
                }
            });
            conn.setAttachment(session);
            session.start();
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            BbsSession session = conn.getAttachment();
            if (session != null) {
                session.closed();
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            onMessage(conn, ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)));
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            BbsSession session = conn.getAttachment();
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            session.receive(bytes);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                ex.printStackTrace();
                started.countDown();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    /** One SSH shell channel: each read from the client is one inbound frame. */
    private final class Shell implements Command, Runnable {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;
        private BbsSession session;

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback callback) {
            this.exit = callback;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            session = new BbsSession(BbsServer.this, new BbsSession.Sink() {
                @Override
                public void send(byte[] frame) {
                    try {
                        out.write(frame);
                        out.flush();
                    } catch (IOException e) {
                        session.closed();
                    }
                }

                @Override
                public void close() {
                    exit.onExit(0);
                }
            });
            Thread t = new Thread(this, "bbs-stub-ssh");
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void run() {
            session.start();
            byte[] buf = new byte[8192];
            try {
                int n;
                while ((n = in.read(buf)) > 0) {
                    session.receive(Arrays.copyOf(buf, n));
                }
            } catch (IOException e) {
                // the channel closed
            }
            session.closed();
        }

        @Override
        public void destroy(ChannelSession channel) {
            if (session != null) {
                session.closed();
            }
        }
    }
}
