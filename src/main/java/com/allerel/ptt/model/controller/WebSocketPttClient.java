/*
 * Runs a terminal session with a BBS over a WebSocket. readStream opens the socket, then loops on
 * the calling thread: it sends queued commands from currentCommand and feeds the received bytes to
 * the inherited screen processor. The inner SocketCallbacks class runs on the socket library's
 * thread. It appends each binary frame to responseBuffer under bufferLock and sets
 * responseReceived and bufferUpdated, which the loop polls. socketOpen and handshakeDone hold the
 * connection state that isAtStart reads, and the callbacks clear them on close or error. After
 * sendUserId, the login-success text switches both charsets from Big5 to UTF-8.
 */
package com.allerel.ptt.model.controller;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.enums.AnsiCode;
import static com.allerel.ptt.model.keys.TerminalSession.*;

import app.util.TextUtil;
import com.allerel.ptt.model.logging.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * State here is shared by two threads, the readStream loop and the SocketCallbacks methods;
 * responseBuffer and fedLength are read and replaced under bufferLock.
 */
public final class WebSocketPttClient extends BbsScreenProcessor {
  /**
   * Replaced on each readStream call and null before the first one, which is why isAtStart and
   * refresh check it.
   */
  private WebSocketClient client = null;
  /**
   * Charset used to decode data received from the server.
   */
  private Charset decodeCharset = null;
  /**
   * Charset used to encode commands sent to the server.
   */
  private Charset encodeCharset = null;
  /**
   * Raw bytes received from the server.
   */
  private byte[] responseBuffer;
  /**
   * responseBuffer lock.
   */
  private final byte[] bufferLock = new byte[0];
  /**
   * True while no data has been appended to responseBuffer since the last reset.
   */
  private boolean bufferMode = true;
  /**
   * True until the first clear-screen sequence has been received.
   */
  private boolean awaitingPrompt2 = true;
  /**
   * Set by onOpen and cleared by onClose and by onError for socket, SSL, EOF and unknown-host
   * failures.
   */
  private boolean socketOpen = false;
  /**
   * Holds the result of connectBlocking; isAtStart treats either this or socketOpen as connected.
   */
  private boolean handshakeDone = false;
  /**
   * Set by any binary frame and cleared before each send, so the send loop can tell that a reply
   * has arrived.
   */
  private boolean responseReceived = false;
  /**
   * Identifies the current connection attempt.
   */
  private String connectionToken = null;
  /**
   * Set by sendUserId and cleared by onMessage once the login-success text is seen, at which point
   * the charsets switch.
   */
  private boolean awaitingUtf8Switch = false;
  /**
   * Set by every appended frame; the loop consumes it to reset idleCycle.
   */
  private AtomicBoolean bufferUpdated = new AtomicBoolean(false);
  /**
   * Bytes of responseBuffer in the last screen read off it; a reset keeps what came after them.
   */
  private int fedLength = 0;
  private boolean startColumnFound = false;
  private boolean endColumnFound = false;

  public WebSocketPttClient(final String initial_host) {
    super(initial_host);
  }

  /**
   * New connection thread.
   */
  @Override
  public final void readStream(final InputStream stream) {
    // A call made while a connection is running returns here; busy is set below and cleared only
    // on failure or certain exits.
    if (busy) {
      return;
    }
    resetPendingState();
    try {
      // The given stream is closed at once, since all data comes through the WebSocket.
      stream.close();
    } catch (IOException e) {
      // ignore
    }
    // connectionLost and overload choose which branch runs after the loop ends.
    boolean connectionLost = true, overload = false;
    int column_idx = -1;
    // Becomes 1 after a forced interrupt on timeout, so the next timeout disconnects; it is reset
    // to 0 on each pass that reaches processScreen.
    int interruptSent = 0;
    // idleCycle counts passes in a row where processScreen returned false; emptyCycle counts
    // empty-buffer waits in state 0 with colIndex 0.
    int idleCycle = 0;
    int emptyCycle = 0;

    startColumnFound = false;
    endColumnFound = false;
    encoding = 13;
    decodeCharset = Charset.forName("Big5");
    encodeCharset = Charset.forName("Big5");
    // The same fresh id goes in a local and in the field; after the loop, a mismatch means a later
    // readStream call has taken over, and this one returns without reconnecting.
    final String token = connectionToken = TextUtil.randomId();
    this.busy = true;
    Logger.info("Use connection host, ws.ptt.cc");
    decodeCharset = Charset.forName("Big5");
    try {
      Map<String, String> header = new HashMap<>();
      header.put("Origin", "https://term.ptt.cc");
      // The system property ptt.bbs.url points the client at another BBS, e.g. a stand-in on
      // ws://127.0.0.1:PORT/bbs; without it the site's own address is used.
      client = new SocketCallbacks(new URI(System.getProperty("ptt.bbs.url", "wss://ws.ptt.cc/bbs")), header);
    } catch (URISyntaxException e1) {
      Logger.error(e1, "ConnectionFailed");
      // On a malformed address, busy is cleared so that a later readStream call can try again.
      sendBroadcast(90007);
      this.busy = false;
      return;
    }
    // The buffer starts empty for each connection, with bufferMode marking it as unread, before
    // the socket opens, so a screen sent right after the handshake is kept.
    responseBuffer = new byte[]{};
    bufferMode = true;
    try {
      // Connect and block until the handshake has finished
      final WebSocketClient socket = this.client;
      // If the connection fails, handshakeDone stays false, and unless onOpen set socketOpen,
      // isAtStart ends the loop on its first check.
      handshakeDone = socket.connectBlocking();
    } catch (InterruptedException e1) {
      Logger.error(e1, "ConnectionFailed");
      sendBroadcast(90007);
      this.busy = false;
      return;
    }
    isLocked = false;
    try {
      // Each pass stops on isWaiting or a dropped socket, sends any pending command, checks for
      // timeouts, then either waits on emptyBuffer or feeds the decoded buffer to processScreen.
      while (true) {
        if (isWaiting) {
          connectionLost = false;
          break;
        }
        if (!this.isAtStart()) {
          break;
        }
        // isLocked stays true while this pass works on the screen and is released before each
        // wait; nextCommandLock waiters are woken on every pass.
        isLocked = true;
        synchronized (nextCommandLock) {
          nextCommandLock.notifyAll();
        }
        final long currentTimeMillis = System.currentTimeMillis();
        CommandBean usingCommand;
        boolean commandExecuted;

        // The pending command is cloned under its own lock, so another thread can replace
        // currentCommand while this copy is being sent.
        synchronized (currentCommand) {
          if (!currentCommand.isEmpty()) {
            usingCommand = currentCommand.clone();
            command = usingCommand.clone();
            final int flag = usingCommand.getFlag();
            // A flag other than -1 becomes the new colIndex, and the old one is kept in column_idx
            // minus 100000000 when above it, e.g. 100000005 becomes 5.
            if (flag != -1) {
              if (this.colIndex > 100000000) {
                column_idx = this.colIndex - 100000000;
              } else {
                column_idx = this.colIndex;
              }
              this.colIndex = flag;
            }
            awaitingPrompt = false;
            commandExecuted = true;
          } else {
            commandExecuted = false;
            usingCommand = null;
          }
        }

        if (commandExecuted && usingCommand != null) {
          // Bytes not yet read are fed before sending, so the screen matches what the command acts
          // on.
          if (!bufferMode) {
            final String pendingContent;
            synchronized (bufferLock) {
              // fedLength records how many bytes were read, so resetBuffer later drops only that
              // prefix.
              pendingContent = new String(responseBuffer, 0, fedLength = responseBuffer.length, decodeCharset);
            }
            super.feedScreenData(pendingContent, -1);
          }
          // execute my command
          final String command = usingCommand.getCommand();
          // A command may join several key groups with |piped_command|, each sent as its own
          // frame, e.g. "a|piped_command|b" sends "a" then "b"; empty parts are skipped.
          final List<String> functionList = Splitter.on("|piped_command|").omitEmptyStrings().splitToList(command);
          int idx = 0;

          for (String cmd : functionList) {
            // Cleared before the send: on a near link the reply can arrive before the next line
            responseReceived = false;
            client.send(cmd.getBytes(encodeCharset));
            idx++;
            // When the last part and the previous text both end in lineEnding, the loop stops
            // right after sending, without waiting for a reply and without updating
            // lastResponseText.
            if (idx == functionList.size() && cmd.endsWith(lineEnding)
                && lastResponseText.endsWith(lineEnding)) {
              break;
            } else {
              lastResponseText = cmd;
            }

            {
              // Wait response to read
              int needFlush = 0;
              boolean timedOut = false;

              // Check response
              while (true) {
                // Polls every 10 ms; after 301 polls needFlush passes 3000 and the wait ends as
                // timed out.
                if (!responseReceived) {
                  try {
                    Thread.sleep(10L);
                  } catch (InterruptedException e) {
                    // ignore this InterruptException
                  }
                  needFlush += 10;
                  if (needFlush > 3000) {
                    timedOut = true;
                    break;
                  } else {
                    continue;
                  }
                } else {
                  break;
                }
              }

              // Flush during multiple commands
              if (idx != functionList.size()) {
                if (!timedOut) {
                  final String flushContent;
                  synchronized (bufferLock) {
                    flushContent = new String(responseBuffer, 0, fedLength = responseBuffer.length, decodeCharset);
                  }
                  super.feedScreenData(flushContent, -1);
                }
              }
            }
          }

          // The shared command is marked done only if it still has the same id, so a command
          // queued during sending is not dropped.
          synchronized (currentCommand) {
            if (usingCommand.getId().equals(currentCommand.getId())) {
              usingCommand.setEmpty(true);
              currentCommand.setEmpty(true);
            }
          }
          lastTimestamp = currentTimeMillis;
          this.command.setSentMillis(currentTimeMillis);
          // With colIndex 99999 the loop pauses 3 s after the command.
          if (this.colIndex == 99999) {
            try {
              Thread.sleep(3 * 1000);
            } catch (Exception e) {
              Logger.error("Thread sleep error in read buffer empty section.");
            }
          }

          // The result goes to dispatchToController only if the command is still current and ends
          // in lineEnding, and the previous command ended in lineEnding; or column_idx was
          // 10500004 and it ended in pageEndSuffix; or it ended in moreSuffix and held moreMarker.
          // A failed dispatch, or any other case, sets dirty, which arms the 30 s timeout below.
          if (usingCommand.getId().equals(currentCommand.getId()) && usingCommand.getCommand()
              .endsWith(lineEnding) && lastCommandText.endsWith(lineEnding)) {
            if (!dispatchToController()) {
              dirty = true;
            }
          } else if (usingCommand.getId().equals(currentCommand.getId()) && column_idx
              == 10500004 && usingCommand.getCommand().endsWith(lineEnding)
              && lastCommandText.endsWith(pageEndSuffix)) {
            if (!dispatchToController()) {
              dirty = true;
            }
          } else if (usingCommand.getId().equals(currentCommand.getId()) && usingCommand.getCommand()
              .endsWith(lineEnding) && (lastCommandText.endsWith(moreSuffix) && lastCommandText.contains
              (moreMarker))) {
            if (!dispatchToController()) {
              dirty = true;
            }
          } else {
            dirty = true;
          }

          // Saved only after the checks, so they compare against the previous command.
          lastCommandText = usingCommand.getCommand();
        } else {
          // Send a keep-alive when the connection has been idle
          if (currentTimeMillis - lastTimestamp > 60000L) {
            command.setController("keepAliveController");
            client.send(keepAliveCommand.getBytes(encodeCharset));
            client.sendPing();
            lastTimestamp = currentTimeMillis;
            awaitingPrompt = true;
          }
        }
        // dirty with 30 s since the last command is a timeout; outside state 5 it logs the screen
        // and drops the connection.
        if (dirty && currentTimeMillis - lastTimestamp > 30000L) {
          if (state != 5) {
            if (!bufferMode) {
              final String pageContent = new String(responseBuffer, 0, responseBuffer.length, decodeCharset);
              Logger.error("Command timeout during login phase, currentStatus = " + state
                  + ", currentPage = " + this.colIndex + ", pageContent = " + pageContent);
            } else {
              final List<String> screenData = screen.getLines();
              Logger.error("Command timeout during login phase, currentStatus = " + state
                  + ", currentPage = " + this.colIndex + ", bufferedPageContent = " + Joiner.on
                  ("\r\n").join(screenData));
            }
            this.refresh();
            connectionLost = true;
            break;
          }

          // A timeout that follows an earlier forced interrupt, or any timeout with colIndex
          // 99999, disconnects. Otherwise the screen is fed and logged, then either the pending
          // read is cleared (idle keep-alive at colIndex 92) or an interrupt is forced.
          if (interruptSent != 0 || this.colIndex == 99999) {
            Logger.info("disconnect by command timeout");
            flushPendingInterrupt();
            this.refresh();
            connectionLost = true;
            break;
          } else {
            flushPendingInterrupt();
            if (!bufferMode) {
              final String pageContent;
              synchronized (bufferLock) {
                pageContent = new String(responseBuffer, 0, fedLength = responseBuffer.length, decodeCharset);
              }
              super.feedScreenData(pageContent, -1);
              Logger.error(
                  "Command timeout, currentStatus = " + state + ", currentPage = " + this.colIndex
                      + ", pageContent = " + pageContent);
            } else {
              final List<String> screenData = screen.getLines();
              Logger.error(
                  "Command timeout during processing phase, currentStatus = " + state
                      + ", currentPage = " + this.colIndex + ", bufferedPageContent = " + Joiner
                      .on("\r\n").join(
                          screenData));
            }
            if (currentCommand != null && currentCommand.isEmpty() && currentCommand.getCommand()
                .equals(keepAliveCommand) && this.colIndex == 92) {
              clearPendingRead();
            } else {
              forceInterruptController.forceInterrupt();
              interruptSent = 1;
            }
          }
        }
        // A new frame since the last pass resets idleCycle.
        if (bufferUpdated.get()) {
          bufferUpdated.compareAndSet(true, false);
          idleCycle = 0;
        }
        // With nothing unread, or with the command replaced during sending, processScreen is
        // skipped: the lock is released and the pass waits up to pageHeight ms on emptyBuffer.
        if (bufferMode || usingCommand != null && !usingCommand.getId().equals(currentCommand
            .getId())) {
          isLocked = false;
          synchronized (commandLock) {
            commandLock.notifyAll();
          }
          // emptyCycle grows only while the buffer is empty in state 0 with colIndex 0; the 201st
          // such wait either drops a reconnecting session or reports 82 and starts counting again.
          if (state == 0 && this.colIndex == 0) {
            if (bufferMode) {
              emptyCycle++;
            } else {
              emptyCycle = 0;
            }
            // After more than 200 consecutive empty waits in state 0 with colIndex 0, the
            // connection is dropped, or an overload status is reported if no reconnect is running.
            if (emptyCycle > 200) {
              if (isReconnecting()) {
                this.refresh();
                try {
                  sendLine("PTT 完全不理我...");
                  Thread.sleep(1500);
                } catch (final Exception e) {
                  Logger.error("Thread sleep error in reconnect but system overload.");
                }
                connectionLost = true;
                break;
              }
              overload = true;
              clearPendingRead();
              sendBroadcast(82);
              this.refresh();
              overload = true;
              emptyCycle = 0;
            }
          }
          synchronized (emptyBuffer) {
            try {
              emptyBuffer.wait(pageHeight);
            } catch (InterruptedException e) {
              Logger.error("Thread wait error in read buffer empty section.");
            }
            connectionLost = true;
            continue;
          }
        }
        // The whole buffer is decoded with the current charset, and fedLength marks what this
        // screen covers.
        final String pageContent;
        synchronized (bufferLock) {
          pageContent = new String(responseBuffer, 0, fedLength = responseBuffer.length, decodeCharset);
        }

        // A true result resets idleCycle and restarts the loop at once; a false one counts toward
        // overload and waits on emptyBuffer.
        final boolean alreadyRead = processScreen(pageContent);
        if (!alreadyRead) {
          idleCycle++;
        } else {
          idleCycle = 0;
        }
        // More than 200 passes in a row without a read, in state 0 with colIndex 0, is treated as
        // overload; in other states the count simply restarts.
        if (idleCycle > 200) {
          if (state == 0
              && this.colIndex == 0) {
            Logger.info("System overload");
            if (isReconnecting()) {
              this.refresh();
              try {
                sendLine("PTT 說系統過載了");
                Thread.sleep(1500);
              } catch (final Exception e) {
                Logger.error("Thread sleep error in reconnect but system overload.");
              }
              connectionLost = true;
              break;
            }
            overload = true;
            super.feedScreenData(pageContent, -1);
            sendBroadcast(66);
            this.refresh();
            overload = true;
            idleCycle = 0;
          } else {
            idleCycle = 0;
          }
        }
        isLocked = false;
        synchronized (commandLock) {
          commandLock.notifyAll();
        }
        if (alreadyRead) {
          connectionLost = true;
          interruptSent = 0;
          continue;
        }
        synchronized (emptyBuffer) {
          try {
            emptyBuffer.wait(pageHeight);
          } catch (InterruptedException e) {
            Logger.error("Thread wait error in read buffer section.");
          }
        }
        connectionLost = true;
        interruptSent = 0;
      }
    } catch (NotYetConnectedException | WebsocketNotConnectedException e) {
      Logger.error("WebSocket connection lost");
      handshakeDone = false;
      socketOpen = false;
    } finally {
      // Every exit closes the socket, clears dirty and releases waiters; if closed is set, nothing
      // after this runs.
      client.close(CloseFrame.NORMAL, "connection lost");
      dirty = false;
      isLocked = false;
      synchronized (commandLock) {
        commandLock.notifyAll();
      }
      if (closed) {
        // The SocketClient has been shutted down.
        Logger.info("connection destroyed");
        return;
      }
    }

    // After the loop, the exit path is chosen in order by isWaiting, busy, the token, colIndex
    // 99999, isPrompted, then connectionLost and overload.
    if (isWaiting) {
      Logger.info("Shutdown ssh client.");
      pageDown();
      return;
    } else {
      Logger.info("connection lost by unknown reason");
      if (!busy) {
        return;
      }
      if (!token.equals(connectionToken)) {
        return;
      } else if (this.colIndex == 99999) {
        // Polls every 100 ms until onClose clears the connection flags, then resets and broadcasts
        // 90002.
        while (isAtStart()) {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            Logger.error("Thread sleep error while waiting logout.");
          }
        }
        this.refresh();
        aborted = false;
        this.busy = false;
        sendBroadcast(90002);
        return;
      } else if (isPrompted) {
        isPrompted = false;
        this.busy = false;
        return;
      } else if (!overload && connectionLost) {
        Logger.info("Lost connection.");
        if (aborted) {
          connected = true;
        }
        state = 0;
        this.colIndex = 0;
        isLocked = false;
        synchronized (commandLock) {
          commandLock.notifyAll();
        }
        flushPendingInterrupt();
        this.refresh();
        sendLine("登登登等～");
        sendBroadcast(90007);
        waitAndReconnect();
        this.busy = false;
        if (aborted) {
          sendBroadcast(90011);
        } else {
          sendBroadcast(90013);
        }
        return;
      } else if (overload) {
        Logger.info("Lost connection due to system overload.");
        state = 0;
        this.colIndex = 0;
        isLocked = false;
        synchronized (commandLock) {
          commandLock.notifyAll();
        }
        this.busy = false;
        return;
      }
    }
  }

  /**
   * Drops the bytes up to fedLength and keeps the rest, e.g. 120 bytes with fedLength 100 leaves
   * 20 and bufferMode false; Math.min keeps the copy in range if the buffer is shorter.
   */
  @Override
  protected final synchronized void resetBuffer() {
    synchronized (bufferLock) {
      // A frame that came while the last screen was read stays for the next one
      responseBuffer = Arrays.copyOfRange(responseBuffer, Math.min(fedLength, responseBuffer.length), responseBuffer.length);
      fedLength = 0;
      bufferMode = responseBuffer.length == 0;
    }
  }

  /**
   * True once either flag is set; onClose and onError clear both, which is what ends the
   * readStream loop.
   */
  @Override
  public final boolean isAtStart() {
    return client != null && (handshakeDone || socketOpen);

  }

  /**
   * True unless the socket is connected and state is 5.
   */
  @Override
  public final boolean isNotReady() {
    return !isAtStart() || state != 5;
  }

  /**
   * Closing the socket leads to onClose, which clears the flags and ends the loop; the screen is
   * cleared as well.
   */
  @Override
  public final void refresh() {
    if (client != null) {
      client.close(CloseFrame.NORMAL, "connection lost");
    }
    screen.clear();
  }

  /**
   * Closes the socket like refresh but keeps the screen.
   */
  @Override
  public final void pageUp() {
    if (client != null) {
      client.close(CloseFrame.NORMAL, "connection lost");
    }
  }

  /**
   * Sets awaitingUtf8Switch before sending, so the reply is checked for the login-success text;
   * thirteen BACKSPACE keys come before the id, then a comma and CRLF.
   */
  @Override
  public final void sendUserId() {
    awaitingUtf8Switch = true;
    super.sendRawCommand(
        BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
            + BACKSPACE + userId + ",\r\n");
  }

  @Override
  public final String getOutput() {
    return "ws.ptt.cc";
  }

  /**
   * Its methods run on the socket library's thread and write the outer fields that the readStream
   * loop reads.
   */
  final class SocketCallbacks extends WebSocketClient {

    public SocketCallbacks(final URI serverURI, final Map<String, String> httpHeaders) {
      super(serverURI, httpHeaders);
    }

    /**
     * Called when the socket has been opened.
     */
    @Override
    public final void onOpen(ServerHandshake handshake) {
      socketOpen = true;
    }

    /**
     * The BBS speaks in binary frames only; a text frame carries nothing the client reads.
     */
    @Override
    public final void onMessage(final String message) {
    }

    @Override
    public final void onMessage(ByteBuffer bytes) {
      super.onMessage(bytes);
      synchronized (bufferLock) {
        // Set for every binary frame, including frames dropped below, so the send wait ends either
        // way.
        responseReceived = true;
        // The frame that carries the login-success text is still decoded with Big5, and is held
        // re-encoded in UTF-8, as the main loop decodes the buffer with the switched charset. Only
        // later frames and later commands use UTF-8.
        if (awaitingUtf8Switch) {
          final String incomingData = new String(bytes.array(), decodeCharset);
          if (incomingData.contains("密碼正確！ 開始登入系統...")) {
            // Switch both directions to UTF-8 once the login succeeds
            bytes = ByteBuffer.wrap(incomingData.getBytes(Charset.forName("UTF-8")));
            decodeCharset = Charset.forName("UTF-8");
            encodeCharset = Charset.forName("UTF-8");
            awaitingUtf8Switch = false;
          }
        }
        // Until a frame containing the clear-screen sequence arrives, all frames are dropped; that
        // frame itself is kept only if it also holds a register prompt.
        if (awaitingPrompt2) {
          final String incomingData = new String(bytes.array(), decodeCharset);
          if (incomingData.contains(AnsiCode.CLEAR_SCREEN)) {
            awaitingPrompt2 = false;
            if (incomingData.contains(BbsScreenProcessor.REGISTER_PROMPT_HIGHLIGHT) || incomingData
                .contains(BbsScreenProcessor.REGISTER_PROMPT_PLAIN)) {
              // An empty frame returns before any flag is touched.
              final int i = bytes.array().length;
              if (i <= 0) {
                return;
              }
              bufferUpdated.set(true);
              bufferMode = false;
              final byte[] tmp = new byte[responseBuffer.length];
              System.arraycopy(responseBuffer, 0, tmp, 0, responseBuffer.length);
              responseBuffer = new byte[tmp.length + i];
              System.arraycopy(tmp, 0, responseBuffer, 0, tmp.length);
              System.arraycopy(bytes.array(), 0, responseBuffer, tmp.length, i);
            }
          }
          return;
        }
        // Appends by building a new array of both lengths, e.g. 100 stored bytes plus a 40-byte
        // frame gives 140.
        final int i = bytes.array().length;
        if (i <= 0) {
          return;
        }
        bufferUpdated.set(true);
        bufferMode = false;
        final byte[] tmp = new byte[responseBuffer.length];
        System.arraycopy(responseBuffer, 0, tmp, 0, responseBuffer.length);
        responseBuffer = new byte[tmp.length + i];
        System.arraycopy(tmp, 0, responseBuffer, 0, tmp.length);
        System.arraycopy(bytes.array(), 0, responseBuffer, tmp.length, i);
      }
    }

    /**
     * Called when the socket has been closed.
     */
    @Override
    public final void onClose(int code, String reason, boolean remote) {
      // Clearing both flags makes isAtStart false, so the loop breaks on its next check.
      socketOpen = false;
      handshakeDone = false;
    }

    @Override
    public final void onError(final Exception e) {
      // Errors are ignored while isWaiting is set.
      if (isWaiting) {
        return;
      }
      // An unknown host clears busy, waits 1 s, closes the connection and, unless closed is set,
      // reconnects and broadcasts 90001.
      if (e instanceof UnknownHostException) {
        busy = false;
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e1) {
          // ignore
        }
        socketOpen = false;
        handshakeDone = false;
        flushPendingInterrupt();
        refresh();
        if (closed) {
          return;
        }
        waitAndReconnect();
        sendBroadcast(90001);
      } else {
        // EOF, SSL and socket errors mark the connection down; other errors are only logged.
        if (e instanceof EOFException) {
          socketOpen = false;
          handshakeDone = false;
        } else if (e instanceof SSLException) {
          socketOpen = false;
          handshakeDone = false;
        } else if (e instanceof SocketException) {
          socketOpen = false;
          handshakeDone = false;
        }
      }
      Logger.error(e, "onFailure no response");
    }
  }
}
