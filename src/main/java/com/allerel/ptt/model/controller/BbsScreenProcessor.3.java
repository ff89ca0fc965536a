package com.allerel.ptt.model.controller;

import android.os.Handler;

import app.util.TextUtil;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.CategoryParser;
import com.allerel.ptt.model.logging.Logger;

import java.io.InputStream;

public class BbsScreenProcessor implements TerminalSession {

    /* handlers & events */
    protected Handler eventHandler = null;
    private Handler broadcastHandler = null;

    /* others */
    protected String sessionId = TextUtil.randomId();
    protected String userId = null;
    protected String password = null;
    protected AnsiScreen screen = new AnsiScreen();
    /**
     * encoding is read by controllers through sessionInfo.getIndex. colIndex is read through
     * getCount and is reset to 0 on connectHost.
     */
    protected int state = 0, colIndex = 0, encoding = 13;
    protected boolean connected = false, busy = false, aborted = false;
    /**
     * Holds the reconnect delay in seconds used by waitAndReconnect, from 0 to 3.
     */
    protected int charCount = 0;

    /* controllers */
    protected ForceInterruptController forceInterruptController;
    private FavoritePageController favoritePageController;
    private HotPageController hotPageController;
    private CategoryPageController categoryPageController;
    private MailPageController mailPageController;
    private QueryBoardController queryBoardController;
    private BoardOperationController boardHandler;
    private ArticlesPageController articlesPageController;
    private PostArticleController postArticleController;
    private ContentPageController articleContentState;
    private UserQueryHandler articleHandler;
    private SendMailController mailHandler;
    private ArchivePageController archivePageController;
    private LotteryPageController lotteryPageController;
    private CaptchaPageController captchaPageController;
    private QuoteController archiveState;
    private EditArticleController editArticleController;
    private WaterPoloPageController statusHandler;
    private EditSignatureController colorHandler;

    /* controller listeners */
    protected ArticleActions screenListener = new ArticleActions() {
        @Override
        public final void applyToArticle(MessageBean message, int unreadCount) {
            BbsScreenProcessor.deliverMessage(BbsScreenProcessor.this, message, unreadCount);
        }

        @Override
        public final void run() {
            clearPendingMessage();
        }
    };

    /**
     * A null argument picks the alternate action instead of feeding data. sendMessage always feeds
     * with -1 as its count, while sendMessageTo passes its own count either way.
     */
    protected MessageSender inputListener = new MessageSender() {
        @Override
        public final void sendMessage(String title) {
            if (title == null) {
                clearPendingRead();
            } else {
                feedScreenData(title, -1);
            }
        }

        @Override
        public final void sendMessageTo(String cmd, int unreadCount) {
            if (cmd == null) {
                updateReadPosition(unreadCount);
            } else {
                feedScreenData(cmd, unreadCount);
            }
        }
    };

    protected CursorControl cursorListener = new CursorControl() {

        @Override
        public final void sendToMainHandler(int arg1) {
            BbsScreenProcessor.this.sendToMainHandler(arg1);
        }

        @Override
        public final void sendToArticlesHandler(int arg1) {
            BbsScreenProcessor.this.sendToArticlesHandler(arg1);
        }

        @Override
        public final void up() {
            BbsScreenProcessor.handleUp(BbsScreenProcessor.this);
        }

        @Override
        public final void sendToPostHandler(int arg1) {
            BbsScreenProcessor.this.sendToPostHandler(arg1);
        }

        @Override
        public final void down() {
            BbsScreenProcessor.handleDown(BbsScreenProcessor.this);
        }

        @Override
        public final void sendToArticleContentHandler(int arg1) {
            BbsScreenProcessor.this.sendToArticleContentHandler(arg1);
        }

        @Override
        public final void sendToServiceHandler(int arg1) {
            BbsScreenProcessor.dispatchToService(BbsScreenProcessor.this, arg1);
        }

        @Override
        public final void sendToMailContentHandler(int arg1) {
            BbsScreenProcessor.this.sendToMailContentHandler(arg1);
        }

        @Override
        public final void sendToSendMailHandler(int arg1) {
            BbsScreenProcessor.this.sendToSendMailHandler(arg1);
        }

        @Override
        public final void sendToArchiveHandler(int arg1) {
            BbsScreenProcessor.this.sendToArchiveHandler(arg1);
        }

        @Override
        public final void sendToBroadcastHandler(int arg1) {
            BbsScreenProcessor.dispatchToBroadcast(BbsScreenProcessor.this, arg1);
        }

        @Override
        public final void sendToEditArticleHandler(int arg1) {
            BbsScreenProcessor.this.sendToEditArticleHandler(arg1);
        }

        @Override
        public final void sendToEditSignatureHandler(int arg1) {
            BbsScreenProcessor.this.sendToEditSignatureHandler(arg1);
        }

        @Override
        public final void sendToUserDataHandler(int arg1) {
            BbsScreenProcessor.this.sendToUserDataHandler(arg1);
        }

        @Override
        public final void sendToFavFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToFavFragmentHandler(arg1);
        }

        @Override
        public final void sendToHotFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToHotFragmentHandler(arg1);
        }

        @Override
        public final void sendToCateFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToCateFragmentHandler(arg1);
        }

        @Override
        public final void home() {
            // Unlike the other callbacks, home takes no argument and always sends the fixed code
            // 100032.
            BbsScreenProcessor.this.sendToTopFragmentHandler(100032);
        }

        @Override
        public final void sendToMailFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToMailFragmentHandler(arg1);
        }

        @Override
        public final void sendToPeopleFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToPeopleFragmentHandler(arg1);
        }

        @Override
        public final void sendToWaterFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToWaterFragmentHandler(arg1);
        }
    };

    /**
     * These getters read articlesPageController and postArticleController, which are only assigned
     * partway through the constructor. A controller created before them that calls getTitle,
     * getAuthor, getDate or select while being built would throw NullPointerException.
     */
    protected ArticleRecord sessionInfo = new ArticleRecord() {

        // getCount, getIndex and getContent expose colIndex, encoding and sessionId rather than
        // article data. getTitle, getAuthor and getDate return the articles controller's
        // currentCommand, pageCommands and boardName.
        @Override
        public final int getCount() {
            return BbsScreenProcessor.this.colIndex;
        }

        @Override
        public final String getTitle() {
            return BbsScreenProcessor.this.articlesPageController.currentCommand;
        }

        @Override
        public final String getAuthor() {
            return BbsScreenProcessor.this.articlesPageController.pageCommands;
        }

        @Override
        public final String getDate() {
            return BbsScreenProcessor.this.articlesPageController.boardName;
        }

        @Override
        public final void select() {
            BbsScreenProcessor.this.postArticleController.cancelled = true;
        }

        @Override
        public final int getIndex() {
            return BbsScreenProcessor.this.encoding;
        }

        @Override
        public final void deselect() {
            // Replaces encoding with a value derived from the current screen. The default of 13
            // only holds until the first call.
            BbsScreenProcessor.this.encoding = CategoryParser
                    .findHotBoardNumber(BbsScreenProcessor.this.screen.chars);
        }

        @Override
        public final String[][] getRows() {
            return BbsScreenProcessor.this.screen.chars;
        }

        @Override
        public final String getContent() {
            return BbsScreenProcessor.this.sessionId;
        }
    };

    public BbsScreenProcessor(String sessionId) {

        // A null or empty id keeps the random id from the field initializer.
        if ((sessionId != null) && !sessionId.isEmpty()) {
            this.sessionId = sessionId;
        }
        // Field initializers, including the listener objects, run before this body, so every
        // controller receives non-null listeners. Creating controllers in field initializers above
        // the listeners would pass null instead. All controllers share the same listeners and so
        // reach this processor's state through them.
        this.forceInterruptController = new ForceInterruptController(this.commandListener, this.screenListener,
                this.ruleSet, this.inputListener, this.cursorListener, this.sessionInfo);
        this.favoritePageController = new FavoritePageController(this.commandListener, this.screenListener,
                this.ruleSet, this.inputListener, this.cursorListener, this.sessionInfo);
        this.hotPageController = new HotPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.categoryPageController = new CategoryPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.mailPageController = new MailPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.queryBoardController = new QueryBoardController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.boardHandler = new BoardOperationController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.articlesPageController = new ArticlesPageController(this.commandListener, this.screenListener,
                this.ruleSet, this.inputListener, this.cursorListener, this.sessionInfo);
        this.postArticleController = new PostArticleController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.articleContentState = new ContentPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.articleHandler = new UserQueryHandler(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.mailHandler = new SendMailController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.archivePageController = new ArchivePageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.lotteryPageController = new LotteryPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.captchaPageController = new CaptchaPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.archiveState = new QuoteController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.editArticleController = new EditArticleController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.statusHandler = new WaterPoloPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.colorHandler = new EditSignatureController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);

    }

    @Override
    public final void connectStream(InputStream is, String userId, String password, Handler broadcast,
            Handler handler) {
        this.userId = userId;
        this.password = password;
        this.broadcastHandler = broadcast;
        this.eventHandler = handler;
        readStream(is);
    }

    @Override
    public final void connectHost(String userId, String password, Handler broadcast, Handler handler) {
        Logger.info("Connection killed.");
        this.userId = userId;
        this.password = password;
        this.broadcastHandler = broadcast;
        this.eventHandler = handler;

        /* reset connection */
        this.connected = true;
        this.aborted = true;
        this.state = 0;
        // This resets the count that controllers read through sessionInfo.getCount.
        this.colIndex = 0;
        this.busy = false;
        // The broadcast is sent only after all fields are reset.
        this.sendToBroadcastHandler(90011);
    }

    protected final void markReady() {
        this.articleContentState.lastFormat = 1;
    }

    // Counts down before reconnecting; the delay grows by one second per call, up to three,
    // and starts over once the throttle lets the key through again.
    protected final void waitAndReconnect() {
        // When tryAcquire returns true the delay drops back to zero, so that call returns at once
        // without a countdown.
        if (ToastThrottle.tryAcquire("PttClient.Reconnecting.wait", 60000)) {
            this.charCount = 0;
        }
        // Blocks the calling thread for charCount seconds. With the count at 2 it shows "2
        // 秒後重新連線", then "1 秒後重新連線", sleeping one second after each, and the count then rises to 3.
        for (int i = 0; i < this.charCount; i++) {
            try {
                this.setStatusMessage((this.charCount - i) + " 秒後重新連線", "登登登等～");
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.error("Thread sleep error while ready to reconnect.");
            }
        }
        // The cap keeps every later wait at three seconds until the throttle resets it.
        if (this.charCount < 3) {
            this.charCount++;
        }
    }

}
