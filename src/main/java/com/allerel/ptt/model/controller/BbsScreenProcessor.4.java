package com.allerel.ptt.model.controller;

import android.os.Handler;
import android.os.Message;

import app.util.TextUtil;
import com.crashlytics.android.Crashlytics;
import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.enums.AnsiCode;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.logging.Logger;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one terminal session. Raw server text goes into an AnsiScreen, a numeric state picks the
 * next step, and controllers are chosen by the command's controller name. Results reach UI
 * handlers as messages, which stay cached until that screen acknowledges them.
 */
public class BbsScreenProcessor implements TerminalSession {

    /**
     * Matched against raw data, escape sequence included, so the colour codes must match the
     * server's bytes exactly or the prompt goes unseen.
     */
    private static final String continueKeyPromptBracket = ESCAPE + "[33;46m [按任意鍵繼續]";
    private static final String callerOpenLabel = "[呼叫器]" + ESCAPE + "[31m打開";
    private static final String callerUnplugLabel = "[呼叫器]" + ESCAPE + "[31m拔掉";

    protected String sessionId = TextUtil.randomId();
    /**
     * 25 rows by default. moveHome raises it to 7000 and moveEnd sets it back to 25.
     */
    protected int pageHeight = 25;
    /**
     * Used only as the monitor that moveEnd notifies, so any waiting thread must synchronize on
     * this same array.
     */
    protected final byte[] emptyBuffer = {};
    protected String userId = null;
    protected String password = null;
    protected Handler serviceHandler = null;
    protected Handler eventHandler = null;
    protected Handler articlesHandler = null;
    private Handler articleContentHandler = null;
    private Handler postArticleHandler = null;
    private Handler mailContentHandler = null;
    private Handler keepAliveHandler = null;
    private Handler archiveHandler = null;
    private Handler archiveContentHandler = null;
    private Handler editArticleHandler = null;
    private Handler editSignatureHandler = null;
    private Handler readHandler = null;
    private Handler broadcastHandler = null;
    private Handler errorHandler = null;
    private Handler hotFragmentHandler = null;
    private Handler cateFragmentHandler = null;
    private Handler inputHandler = null;
    private Handler echoHandler = null;
    private Handler connectHandler = null;
    private Handler closeHandler = null;
    private Handler cursorHandler = null;
    protected AnsiScreen screen = new AnsiScreen();
    /**
     * Values used in this class: 0, 1, 2, 3, 4, 5, 73 and 90009. handleOverloadOrReconnect acts
     * only in 2, 3 and 73, and handleAnnouncementScreen only in 4.
     */
    protected int state = 0;
    protected int colIndex = 0;
    protected boolean inPublicRoom = false;
    protected boolean inSpecialList = false;
    private Map<String, MessageBean> messageCache = new LinkedHashMap<>();
    protected long lastActivityTime = 0L;
    private int failCount = 0;
    private String pendingText = "";
    protected CommandBean currentCommand = CommandBean.Builder.aCommandBean().build();
    protected CommandBean command = currentCommand.clone();
    private String pendingCommandText = "";
    private String pendingArgText = "";
    protected boolean connected = false;
    private int errorCount = 0;
    protected boolean dirty = false;
    protected long lastTimestamp = 0L;
    /**
     * Guards messageCache. LinkedHashMap is not thread-safe, so every read, write and iteration of
     * the cache happens inside this lock.
     */
    private final byte[] byteLock = new byte[0];
    private boolean cleaningFlag = false;
    protected boolean busy = false;
    private boolean isAborted = false;
    protected boolean closed = false;
    protected boolean aborted = false;
    protected ForceInterruptController forceInterruptController;
    private FavoritePageController favoritePageController;
    private HotPageController hotPageController;
    private CategoryPageController categoryPageController;
    private MailPageController mailPageController;
    private QueryBoardController queryBoardController;
    private BoardOperationController boardOperationController;
    private ArticlesPageController articlesPageController;
    private PostArticlePageController postArticlePageController;
    private ContentPageController contentPageController;
    private UserQueryController userQueryController;
    private SendMailController sendMailController;
    private ArchivePageController archivePageController;
    private LotteryPageController lotteryPageController;
    private CaptchaPageController captchaPageController;
    private QuoteController quoteController;
    private EditArticleController editArticleController;
    private WaterPoloPageController waterPoloPageController;
    private EditSignatureController editSignatureController;

    /**
     * Returns true when something handled the current screen. Controller names are only consulted
     * in state 5. An unknown name falls through to the state-4 menu check. The controller fields
     * are used without a null check, so a controller must be assigned before a command naming it
     * reaches state 5.
     */
    protected final boolean dispatchToController() {
        String controller = command.getController();

        if (state == 5) {
            switch (controller) {
                case "ForceInterruptController":
                    return forceInterruptController.dispatchWithoutInput(colIndex);
                case "FavoritePageController":
                    return favoritePageController.handleAction(colIndex);
                case "HotPageController":
                    return hotPageController.dispatchWithoutInput(colIndex);
                case "CategoryPageController":
                    return categoryPageController.handleCommand(colIndex);
                case "MailPageController":
                    return mailPageController.dispatchWithoutInput(colIndex);
                case "QueryBoardController":
                    return queryBoardController.handleStatusCode(colIndex);
                case "BoardOperationController":
                    return boardOperationController.handleCommand(colIndex);
                case "ArticlesPageController":
                    return articlesPageController.handleAction(colIndex);
                case "PostArticlePageController":
                    return postArticlePageController.handleStatus(colIndex);
                case "ContentPageController":
                    return contentPageController.handleEmptyInput(colIndex);
                case "UserQueryController":
                    return userQueryController.selectLine(colIndex);
                case "SendMailController":
                    return sendMailController.dispatchAction(colIndex);
                case "ArchivePageController":
                    return archivePageController.handleAction(colIndex);
                case "LotteryPageController":
                    return lotteryPageController.dispatchWithoutInput(colIndex);
                case "CaptchaPageController":
                    return captchaPageController.handleCommand(colIndex);
                case "QuoteController":
                    return quoteController.dispatchAction(colIndex);
                case "EditArticleController":
                    return editArticleController.handleAction(colIndex);
                case "WaterPoloPageController":
                    return waterPoloPageController.handleDismiss(colIndex);
                case "EditSignatureController":
                    return editSignatureController.handleAction(colIndex);
                default:
                    break;
            }
        }

        if (state == 4) {
            // The pager status in the bottom-right corner shows the main menu is on screen
            String line23Text = AnsiScreen.joinRange(screen.chars[23], 65, 79).trim();
            if (line23Text.equals("[呼叫器]打開")
                    || line23Text.equals("[呼叫器]拔掉")
                    || line23Text.equals("[呼叫器]防水")
                    || line23Text.equals("[呼叫器]好友")
                    || line23Text.equals("[呼叫器]關閉")) {
                // This branch mirrors the one at the end of handleAnnouncementScreen; change both
                // together.
                if (connected) {
                    updateReadPosition(-1);
                    sendCommandWithPrefix(SEQ_L + SEQ_D, 96);
                } else {
                    state = 5;
                    aborted = true;
                    failCount = 0;
                    updateReadPosition(1);
                    sendToMainHandler(5);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public final void sendLine(String text) {
        // Example: errorCount 0 or 1 gives "連線中" alone, while errorCount 3 gives "連線中 x 3".
        String connectionLabel = "連線中" + ((errorCount <= 1) ? "" : (" x " + errorCount));
        setStatusMessage(connectionLabel, text);
    }

    /**
     * The texts are stored in fields before 90005 is posted. The message carries only the command
     * and activity type, and no screen matrix because 90005 is not above 100000.
     */
    private void setStatusMessage(String commandText, String argText) {
        pendingCommandText = commandText;
        pendingArgText = argText;
        sendToBroadcastHandler(90005);
    }

    @Override
    public final void openMenu() {
        flushPendingInterrupt();
        sendToMainHandler(90003);
        sendCommandWithPrefix(SEQ_W, 99999);
    }

    @Override
    public final long getLastUpdate() {
        return lastActivityTime;
    }

    /**
     * Returns errorCount, the attempt counter shown by sendLine. open() adds one and close() sets
     * it back to zero.
     */
    @Override
    public final int getPosition() {
        return errorCount;
    }

    @Override
    public final void close() {
        errorCount = 0;
    }

    @Override
    public final void open() {
        errorCount++;
    }

    @Override
    public final boolean isAtEnd() {
        return busy;
    }

    /**
     * Ignored unless state is 90009. Otherwise it stores both credentials, moves to state 1 and
     * sends the first value followed by CRLF.
     */
    @Override
    public final void sendPair(String title, String text) {
        if (state != 90009) {
            return;
        }
        this.userId = title;
        this.password = text;
        state = 1;
        sendCommandWithPrefix(title + "\r\n", -1);
    }

    @Override
    public final void disconnect() {
        state = 0;
        aborted = false;
        refresh();
    }

    /**
     * userId must already be non-null, since equals is called on it. When the id changes,
     * pendingText is cleared and 90008 is posted before the refresh.
     */
    @Override
    public final void sendCommandPair(String title, String author) {
        boolean userIdChanged = !this.userId.equals(title);
        this.userId = title;
        this.password = author;
        flushPendingInterrupt();

        if (userIdChanged) {
            pendingText = "";
            sendToMainHandler(90008);
        }
        refresh();
    }

    /**
     * Every handler is dropped so no later message reaches a closed screen. The sendTo methods
     * then log and skip, and sendPendingTo's calls fail inside its catch. moveEnd runs last to
     * restore pageHeight and wake any thread waiting on emptyBuffer.
     */
    @Override
    public final void pageDown() {
        closed = true;
        serviceHandler = null;
        eventHandler = null;
        articlesHandler = null;
        articleContentHandler = null;
        postArticleHandler = null;
        mailContentHandler = null;
        keepAliveHandler = null;
        archiveHandler = null;
        archiveContentHandler = null;
        editArticleHandler = null;
        editSignatureHandler = null;
        readHandler = null;
        broadcastHandler = null;
        errorHandler = null;
        hotFragmentHandler = null;
        cateFragmentHandler = null;
        inputHandler = null;
        echoHandler = null;
        connectHandler = null;
        closeHandler = null;
        cursorHandler = null;
        refresh();
        moveEnd();
    }

    @Override
    public final void moveHome() {
        pageHeight = 7000;
    }

    @Override
    public final void moveEnd() {
        pageHeight = 25;
        // notify must be called while holding emptyBuffer's monitor, or Java throws
        // IllegalMonitorStateException.
        synchronized (emptyBuffer) {
            emptyBuffer.notify();
        }
    }

    /**
     * Thirteen BACKSPACE codes go ahead of the id, so up to thirteen characters left in the field
     * are erased before the id is typed.
     */
    public void sendUserId() {
        sendRawCommand(
            BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + userId + "\r\n");
    }

    /**
     * Same thirteen-BACKSPACE prefix as sendUserId, followed by the password.
     */
    private void sendPassword() {
        sendRawCommand(
            BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + password + "\r\n");
    }

    /**
     * Answers a yes/no prompt with "n". moveDown answers "y". Both set state 73, which
     * handleOverloadOrReconnect still watches.
     */
    @Override
    public final void moveUp() {
        state = 73;
        sendRawCommand("n\r\n");
    }

    @Override
    public final void moveDown() {
        state = 73;
        sendRawCommand("y\r\n");
    }

    @Override
    public final String getTitle() {
        return userId;
    }

    @Override
    public final void sendText(String text) {
        this.password = text;
    }

    @Override
    public final String getAuthor() {
        return password;
    }

    @Override
    public final void getBoard() {
        sendCommandWithPrefix(CTRL_Y + "Q\r\n", -1);
    }

    @Override
    public final void reset() {
        flushPendingInterrupt();
        forceInterruptController.forceInterrupt();
    }

    /**
     * Returns true only when both commands name the same non-empty controller, have different ids,
     * and share the same non-zero view. A null bean, an equal id, or a view of 0 on either side
     * gives false. bean.getController() must not be null.
     */
    @Override
    public final boolean handleCommand(CommandBean bean) {
        if (bean == null) {
            return false;
        }

        String newController = bean.getController();

        if (newController.isEmpty() || !newController.equals(currentCommand.getController())) {
            return false;
        }

        if (!bean.getId().equals(currentCommand.getId())) {
            int newView = bean.getView();
            int currentView = currentCommand.getView();
            if (newView == 0 || currentView == 0) {
                return false;
            }
            return newView == currentView;
        }

        return false;
    }

    @Override
    public final boolean isOpen() {
        return inPublicRoom || inSpecialList;
    }

    /**
     * clearPendingMessage runs even when the handler is null. Codes above 100000 also carry a
     * snapshot of the screen's chars and fonts: 100001 carries both, 90005 carries neither. Unlike
     * activity messages, these are not stored in messageCache.
     */
    private void sendToServiceHandler(int what) {
        clearPendingMessage();
        if (serviceHandler == null) {
            Logger.error("ServiceHandler is null");
            return;
        }
        MessageBean bean = MessageBean.Builder.aMessageBean()
                .withCommandBean(command.clone())
                .build();
        if (what > 100000) {
            bean.setMatrix(screen.getChars());
            bean.setFontMatrix(screen.getFonts());
        }
        Message message = new Message();
        message.what = what;
        message.obj = bean;
        serviceHandler.sendMessage(message);
    }

    private void sendActivityMessage(int what, Screen activity, Handler handler) {
        sendActivityMessageWith(what, activity, handler, true);
    }

    private void sendActivityMessageQuiet(int what, Screen activity, Handler handler) {
        sendActivityMessageWith(what, activity, handler, false);
    }

    /**
     * The bean is cached before it is sent, so sendArticle can replay it while it is pending and
     * logout can drop it once it is no longer pending. The command is cloned, so later changes to
     * command do not alter a message already sent.
     */
    private void sendActivityMessageWith(int what, Screen activity, Handler handler, boolean includeCommand) {
        MessageBean bean = MessageBean.Builder.aMessageBean()
                .withMessage(what)
                .withActivityType(activity)
                .build();
        if (includeCommand) {
            bean.setCommandBean(command.clone());
        }
        if (what > 100000) {
            bean.setMatrix(screen.getChars());
            bean.setFontMatrix(screen.getFonts());
        }
        Message message = new Message();
        message.what = what;
        message.obj = bean;
        storePendingMessage(bean);
        handler.sendMessage(message);
    }

    /**
     * Each sendTo method follows the same rule: with no handler set, the message is logged and
     * dropped, and nothing is added to messageCache.
     */
    public final void sendToMainHandler(int what) {
        clearPendingMessage();
        if (eventHandler == null) {
            Logger.error("MainHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.mainActivity, eventHandler);
    }

    private void sendToArticlesHandler(int what) {
        clearPendingMessage();
        if (articlesHandler == null) {
            Logger.error("ArticlesHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.articlesActivity, articlesHandler);
    }

    private void sendToArticleContentHandler(int what) {
        clearPendingMessage();
        if (articleContentHandler == null) {
            Logger.error("ArticleContentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.articleContentActivity, articleContentHandler);
    }

    private void sendToPostHandler(int what) {
        clearPendingMessage();
        if (postArticleHandler == null) {
            Logger.error("PostArticleHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.postActivity, postArticleHandler);
    }

    private void sendToMailContentHandler(int what) {
        clearPendingMessage();
        if (mailContentHandler == null) {
            Logger.error("MailContentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.mailContentActivity, mailContentHandler);
    }

    private void sendToSendMailHandler(int what) {
        clearPendingMessage();
        if (keepAliveHandler == null) {
            Logger.error("SendMailHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.sendMailActivity, keepAliveHandler);
    }

    private void sendToArchiveHandler(int what) {
        clearPendingMessage();
        if (archiveHandler == null) {
            Logger.error("ArchiveHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.archiveActivity, archiveHandler);
    }

    private void sendToEditArticleHandler(int what) {
        clearPendingMessage();
        if (editArticleHandler == null) {
            Logger.error("EditArticleMessage is null");
            return;
        }
        sendActivityMessage(what, Screen.editArticleActivity, editArticleHandler);
    }

    private void sendToEditSignatureHandler(int what) {
        clearPendingMessage();
        if (editSignatureHandler == null) {
            Logger.error("EditSignatureMessage is null");
            return;
        }
        sendActivityMessage(what, Screen.editSignatureActivity, editSignatureHandler);
    }

    private void sendToUserDataHandler(int what) {
        clearPendingMessage();
        if (readHandler == null) {
            Logger.error("UserDataHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.userDataActivity, readHandler);
    }

    private void sendToBroadcastHandler(int what) {
        clearPendingMessage();
        if (broadcastHandler == null) {
            Logger.error("BroadcastHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.broadcast, broadcastHandler);
    }

    private void sendToFavFragmentHandler(int what) {
        clearPendingMessage();
        if (errorHandler == null) {
            Logger.error("FavFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.favoriteFragment, errorHandler);
    }

    private void sendToHotFragmentHandler(int what) {
        clearPendingMessage();
        if (hotFragmentHandler == null) {
            Logger.error("HotFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.hotFragment, hotFragmentHandler);
    }

    private void sendToCateFragmentHandler(int what) {
        clearPendingMessage();
        if (cateFragmentHandler == null) {
            Logger.error("CateFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.cateFragment, cateFragmentHandler);
    }

    private void sendToRecFragmentHandler(int what) {
        clearPendingMessage();
        if (inputHandler == null) {
            Logger.error("RecFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.recFragment, inputHandler);
    }

    private void sendToTopFragmentHandler(int what) {
        clearPendingMessage();
        if (echoHandler == null) {
            Logger.error("TopFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.topFragment, echoHandler);
    }

    private void sendToMailFragmentHandler(int what) {
        clearPendingMessage();
        if (connectHandler == null) {
            Logger.error("MailFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.mailFragment, connectHandler);
    }

    private void sendToPeopleFragmentHandler(int what) {
        clearPendingMessage();
        if (closeHandler == null) {
            Logger.error("PeopleFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.peopleFragment, closeHandler);
    }

    private void sendToWaterFragmentHandler(int what) {
        clearPendingMessage();
        if (cursorHandler == null) {
            Logger.error("WaterFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.waterFragment, cursorHandler);
    }

    public final void sendBroadcast(int what) {
        sendToBroadcastHandler(what);
    }

    /**
     * Acts only in states 2, 3 and 73 and returns false otherwise, letting the caller try other
     * checks. The first notice and the continue prompt are dismissed with CRLF. The second notice
     * shows a status line, waits 1.5 seconds on the calling thread, then refreshes.
     */
    private boolean handleOverloadOrReconnect(String data) {
        if (state != 2 && state != 3 && state != 73) {
            return false;
        }

        if (data.contains("請勿頻繁登入以免造成系統過度負荷") || data.contains(continueKeyPromptBracket)) {
            feedScreenData(data, -1);
            sendCommandWithPrefix("\r\n", -1);
            return true;
        }

        if (data.contains("登入太頻繁, 為避免系統負載過重, 請稍後再試")) {
            feedScreenData(data, -1);
            setStatusMessage("登入太頻繁", "將稍後再試");
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
                Logger.warn("Thread sleep error in reconnect but system overload.");
            }
            refresh();
            return true;
        }

        return false;
    }

    /**
     * Acts only in state 4. inPublicRoom is recomputed on every call, set when one of the three
     * section headings appears and cleared otherwise, so isOpen reflects the latest screen.
     */
    private void handleAnnouncementScreen(String data) {
        if (state != 4) {
            return;
        }

        String starLine = org.apache.commons.lang3.StringUtils.b(data, 800);
        if (starLine.contains("【 休閒聊天區 】") || starLine.contains("【 娛樂與休閒 】")
                || starLine.contains("【 編特別名單 】")) {
            inPublicRoom = true;
        } else {
            inPublicRoom = false;
        }

        if (connected) {
            feedScreenData(data, -1);
            sendCommandWithPrefix(SEQ_L + SEQ_D, 96);
        } else {
            state = 5;
            aborted = true;
            failCount = 0;
            feedScreenData(data, 1);
            sendToMainHandler(5);
        }
    }

    /**
     * Synchronized so concurrent writes cannot interleave in the AnsiScreen. A colIdx of -1 keeps
     * the current colIndex. Returns true whenever screen.write succeeds.
     */
    final synchronized boolean feedScreenData(String rawData, int colIdx) {
        prepareForInput();

        if (colIdx != -1) {
            colIndex = colIdx;
        }
        try {
            screen.write(rawData);
        } catch (Exception ex) {
            String escaped = org.apache.commons.lang3.StringUtils.a(org.apache.commons.lang3.StringUtils.a(rawData,
                    AnsiCode.ESCAPE, "{ESC}", -1), AnsiCode.BACKSPACE, "{BS}", -1);
            Crashlytics.logException(new NumberFormatException(escaped));
            throw ex;
        }
        lastActivityTime = lastTimestamp;
        dirty = false;

        return true;
    }

    protected final boolean clearPendingRead() {
        return updateReadPosition(-1);
    }

    /**
     * Does the same bookkeeping as feedScreenData without writing to the screen. A colIdx of -1
     * keeps the current column. Always returns true.
     */
    private boolean updateReadPosition(int colIdx) {
        if (colIdx != -1) {
            colIndex = colIdx;
        }
        lastActivityTime = lastTimestamp;
        dirty = false;

        return true;
    }

    @Override
    public final int getLineCount() {
        return state;
    }

    private void storePendingMessage(MessageBean bean) {
        synchronized(byteLock) {
            messageCache.put(bean.getUuid(), bean);
        }
    }

    /**
     * The isAborted flag skips the cleanup if it is already running. Only entries that are no
     * longer pending are removed, so unacknowledged messages stay available for replay. The
     * finally block clears the flag even if iteration throws.
     */
    @Override
    public final void logout() {
        if (isAborted) {
            return;
        }
        isAborted = true;

        synchronized (byteLock) {
            try {
                Iterator<String> iter = messageCache.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (messageCache.containsKey(key)
                            && !messageCache.get(key).isPending()) {
                        // Removing through the iterator is what avoids a
                        // ConcurrentModificationException while walking the key set.
                        iter.remove();
                    }
                }
            } finally {
                isAborted = false;
            }
        }
    }

    /**
     * Resends every still-pending cached message whose activity type matches, in insertion order.
     * Nothing is marked done here, so a message keeps being replayed until updateArticle clears
     * it. An activity value missing from the switch sends nothing.
     */
    @Override
    public final void sendArticle(Screen activity) {
        synchronized (byteLock) {
            Iterator<String> iter = messageCache.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next();
                switch (activity.getValue()) {
                    case "mainActivity":
                        sendPendingTo(key, activity.getValue(), eventHandler);
                        break;
                    case "articlesActivity":
                        sendPendingTo(key, activity.getValue(), articlesHandler);
                        break;
                    case "articleContentActivity":
                        sendPendingTo(key, activity.getValue(), articleContentHandler);
                        break;
                    case "postActivity":
                        sendPendingTo(key, activity.getValue(), postArticleHandler);
                        break;
                    case "mailContentActivity":
                        sendPendingTo(key, activity.getValue(), mailContentHandler);
                        break;
                    case "sendMailActivity":
                        sendPendingTo(key, activity.getValue(), keepAliveHandler);
                        break;
                    case "archiveActivity":
                        sendPendingTo(key, activity.getValue(), archiveHandler);
                        break;
                    case "archiveContentActivity":
                        sendPendingTo(key, activity.getValue(), archiveContentHandler);
                        break;
                    case "editArticleActivity":
                        sendPendingTo(key, activity.getValue(), editArticleHandler);
                        break;
                    case "editSignatureActivity":
                        sendPendingTo(key, activity.getValue(), editSignatureHandler);
                        break;
                    case "userDataActivity":
                        sendPendingTo(key, activity.getValue(), readHandler);
                        break;
                    case "broadcast":
                        sendPendingTo(key, activity.getValue(), broadcastHandler);
                        break;
                    case "favoriteFragment":
                        sendPendingTo(key, activity.getValue(), errorHandler);
                        break;
                    case "hotFragment":
                        sendPendingTo(key, activity.getValue(), hotFragmentHandler);
                        break;
                    case "cateFragment":
                        sendPendingTo(key, activity.getValue(), cateFragmentHandler);
                        break;
                    case "recFragment":
                        sendPendingTo(key, activity.getValue(), inputHandler);
                        break;
                    case "topFragment":
                        sendPendingTo(key, activity.getValue(), echoHandler);
                        break;
                    case "mailFragment":
                        sendPendingTo(key, activity.getValue(), connectHandler);
                        break;
                    case "peopleFragment":
                        sendPendingTo(key, activity.getValue(), closeHandler);
                        break;
                    case "waterFragment":
                        sendPendingTo(key, activity.getValue(), cursorHandler);
                        break;
                }
            }
        }
    }

    /**
     * Marks pending messages of the given activity as done, so logout can later remove them.
     * userDataActivity and broadcast have no case here, so their messages stay pending.
     */
    @Override
    public final void updateArticle(Screen activity) {
        synchronized (byteLock) {
            Iterator<String> iter = messageCache.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next();
                switch (activity.getValue()) {
                    case "mainActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "articlesActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "articleContentActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "postActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "mailContentActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "sendMailActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "archiveActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "archiveContentActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "editArticleActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "favoriteFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "hotFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "cateFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "recFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "topFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "mailFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "peopleFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "waterFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                }
            }
        }
    }

    /**
     * Clears the whole cache, pending messages included.
     */
    @Override
    public final void login() {
        synchronized (byteLock) {
            messageCache.clear();
        }
    }

    @Override
    public final String getBoardName() {
        return sessionId;
    }

    @Override
    public final void getDate() {
        cleaningFlag = false;
    }

    /**
     * Caller must hold byteLock. A handler set to null by pageDown makes sendMessage throw
     * NullPointerException. That exception is caught, so the loop in sendArticle moves on to the
     * next key.
     */
    private void sendPendingTo(String key, String target, Handler h) {
        try {
            if (messageCache.containsKey(key)
                    && messageCache.get(key).isPending()) {
                MessageBean bean = messageCache.get(key);
                if (bean.getActivityType() != null
                        && bean.getActivityType().getValue().equals(target)) {
                    Message message = new Message();
                    message.what = bean.getMessage();
                    message.obj = bean;
                    h.sendMessage(message);
                }
            }
        } catch (NullPointerException e) {
            // Ignore
        }
    }

    /**
     * Caller must hold byteLock. Only messages that are still pending and match the target
     * activity are changed.
     */
    private void markPendingDone(String key, String target) {
        try {
            if (messageCache.containsKey(key)
                    && messageCache.get(key).isPending()) {
                MessageBean bean = messageCache.get(key);
                if (bean.getActivityType() != null
                        && bean.getActivityType().getValue().equals(target)) {
                    bean.setPending(false);
                }
            }
        } catch (NullPointerException e) {
            // Ignore
        }
    }

    @Override
    public final void setHandler(Handler h) {
        serviceHandler = h;
    }

    @Override
    public final void setOutputHandler(Handler h) {
        eventHandler = h;
    }

    @Override
    public final void setErrorHandler(Handler h) {
        articlesHandler = h;
    }

    @Override
    public final void setCloseHandler(Handler h) {
        articleContentHandler = h;
    }

    @Override
    public final void setTimeoutHandler(Handler h) {
        postArticleHandler = h;
    }

}
