package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;

import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.logging.Logger;
import com.google.common.base.Splitter;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The BBS over SSH: the same screens and keys as WebSocketPttClient, through the shell channel of
 * an 80x24 terminal, in Big5. The server's host key must stand in the known hosts stream that
 * connectStream hands in (the known_hosts_ptt resource).
 */
public final class WebSocketPttConnection extends BbsScreenProcessor {
  private static final Charset BIG5 = Charset.forName("Big5");
  private Session session = null;
  private ChannelShell channel = null;
  private OutputStream output = null;
  /**
   * Bytes received since the last handled screen.
   */
  private final ByteArrayOutputStream received = new ByteArrayOutputStream();
  /** Bytes of received in the last screen read off it. */
  private int fedLength = 0;

  public WebSocketPttConnection(final String initial_host) {
    super(initial_host);
  }

  /**
   * Connects, then runs the session until it ends: sends each command queued by the controllers
   * and hands what the BBS shows to processScreen.
   */
  @Override
  public final void readStream(final InputStream knownHosts) {
    if (busy) {
      return;
    }
    resetPendingState();
    busy = true;
    try {
      // The system property ptt.bbs.url points the client at another BBS: an ssh:// URL gives
      // host and port, any other URL its host on port 22.
      final URI uri = new URI(System.getProperty("ptt.bbs.url", "ssh://ptt.cc:22"));
      final JSch jsch = new JSch();
      jsch.setKnownHosts(knownHosts);
      session = jsch.getSession("bbs", uri.getHost(),
          "ssh".equals(uri.getScheme()) && uri.getPort() > 0 ? uri.getPort() : 22);
      session.setPassword("");
      session.connect(10000);
      channel = (ChannelShell) session.openChannel("shell");
      channel.setPtyType("vt100", 80, 24, 640, 480);
      final InputStream input = channel.getInputStream();
      output = channel.getOutputStream();
      channel.connect(10000);
      final Thread reader = new Thread(() -> readInput(input), "PttSshReader");
      reader.start();
      runSession();
    } catch (final Exception e) {
      Logger.error(e, "ConnectionFailed");
      sendBroadcast(90007);
    } finally {
      pageUp();
      busy = false;
    }
    // As WebSocketPttClient does once its connection ends without the user closing it
    if (closed) {
      return;
    } else if (isWaiting) {
      pageDown();
    } else if (colIndex == 99999) {
      refresh();
      aborted = false;
      sendBroadcast(90002);
    } else if (isPrompted) {
      isPrompted = false;
    } else {
      Logger.info("Lost connection.");
      if (aborted) {
        connected = true;
      }
      state = 0;
      colIndex = 0;
      flushPendingInterrupt();
      refresh();
      sendLine("登登登等～");
      sendBroadcast(90007);
      waitAndReconnect();
      sendBroadcast(aborted ? 90011 : 90013);
    }
  }

  private void readInput(final InputStream input) {
    final byte[] chunk = new byte[4096];
    try {
      for (int n = input.read(chunk); n >= 0; n = input.read(chunk)) {
        synchronized (received) {
          received.write(chunk, 0, n);
        }
        synchronized (emptyBuffer) {
          emptyBuffer.notifyAll();
        }
      }
    } catch (final IOException e) {
      Logger.info("Shutdown ssh client.");
    }
  }

  private void runSession() throws IOException, InterruptedException {
    while (isAtStart() && !isWaiting) {
      final long now = System.currentTimeMillis();
      CommandBean usingCommand = null;
      synchronized (currentCommand) {
        if (!currentCommand.isEmpty()) {
          usingCommand = currentCommand.clone();
          command = usingCommand.clone();
          if (usingCommand.getFlag() != -1) {
            colIndex = usingCommand.getFlag();
          }
        }
      }
      if (usingCommand != null) {
        // Each piece between "|piped_command|" markers goes out alone, after a reply to the last
        for (String piece : Splitter.on("|piped_command|").omitEmptyStrings().split(usingCommand.getCommand())) {
          final int before = size();
          output.write(piece.getBytes(BIG5));
          output.flush();
          for (int waited = 0; waited < 3000 && size() == before; waited += 10) {
            Thread.sleep(10);
          }
        }
        synchronized (currentCommand) {
          if (usingCommand.getId().equals(currentCommand.getId())) {
            currentCommand.setEmpty(true);
          }
        }
        lastTimestamp = now;
        command.setSentMillis(now);
        if (!(usingCommand.getCommand().endsWith(lineEnding) && lastCommandText.endsWith(lineEnding)
            && dispatchToController())) {
          dirty = true;
        }
        lastCommandText = usingCommand.getCommand();
      } else if (now - lastTimestamp > 60000L) {
        output.write(keepAliveCommand.getBytes(BIG5));
        output.flush();
        lastTimestamp = now;
      }
      final String pageContent;
      synchronized (received) {
        pageContent = new String(received.toByteArray(), 0, fedLength = received.size(), BIG5);
      }
      if (pageContent.isEmpty() || !processScreen(pageContent)) {
        synchronized (emptyBuffer) {
          emptyBuffer.wait(pageHeight);
        }
      }
    }
  }

  private int size() {
    synchronized (received) {
      return received.size();
    }
  }

  @Override
  protected final void resetBuffer() {
    synchronized (received) {
      // A chunk that came while the last screen was read stays for the next one
      final byte[] rest = Arrays.copyOfRange(received.toByteArray(), Math.min(fedLength, received.size()), received.size());
      received.reset();
      received.write(rest, 0, rest.length);
      fedLength = 0;
    }
  }

  @Override
  public final boolean isAtStart() {
    return channel != null && channel.isConnected();
  }

  @Override
  public final boolean isNotReady() {
    return !isAtStart() || state != 5;
  }

  @Override
  public final void refresh() {
    pageUp();
    screen.clear();
  }

  /**
   * Closes the channel and the session.
   */
  @Override
  public final void pageUp() {
    if (channel != null) {
      channel.disconnect();
    }
    if (session != null) {
      session.disconnect();
    }
  }

  @Override
  public final String getOutput() {
    return session != null ? session.getHost() : "ptt.cc";
  }
}
