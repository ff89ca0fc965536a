package com.allerel.ptt.model.controller;

import android.os.Handler;
import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.bean.MessageTargetBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.logging.Logger;

import java.io.InputStream;

/**
 * Implements TerminalSession by holding the UI handlers and page controllers, the current command,
 * and one pending interrupt. Each pending interrupt is either routed when a newer one arrives or
 * flushed when the next command is sent.
 */
public class BbsScreenProcessor implements TerminalSession {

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
    private Handler echoHandler = null;
    private Handler connectHandler = null;
    private Handler closeHandler = null;
    private Handler cursorHandler = null;
    /**
     * queueInterrupt adds 100000000 to this value to mark it as interrupted. interruptCommandFor
     * strips that offset again. Keep states below 100000000 so the two stay reversible.
     */
    protected int colIndex = 0;

    private static final String callerUnplugLabel = "[呼叫器]" + ESCAPE + "[31m拔掉";
    private static final String callerBlockLabel = "[呼叫器]" + ESCAPE + "[31m防水";

    private String pendingText = "";

    private boolean keepAlive = false;

    protected CommandBean currentCommand = CommandBean.Builder.aCommandBean().build();

    private String pendingCommandText = "";
    private String pendingArgText = "";

    protected boolean isWaiting = false;
    protected boolean connected = false;

    /**
     * The single pending interrupt slot. isEmpty() is true when nothing is pending. Its monitor
     * guards every read-and-replace of the slot.
     */
    private MessageTargetBean messageTargetBean = MessageTargetBean.Builder.aMessageTargetBean().build();
    /**
     * This is read when the state code is 92. The initial value, -1, maps to no prefix.
     */
    private int lastInterruptCode = -1;

    private String boardName = "";
    private FavoritePageController favoritePageController;
    private HotPageController hotPageController;
    private CategoryPageController categoryPageController;
    private MailPageController mailPageController;
    private QueryBoardController queryBoardController;
    private BoardOperationController boardHandler;
    private ArticlesPageController articlesPageController;
    private PostArticleController flags;
    private ContentPageController articleContentState;
    private UserQueryHandler articleHandler;
    private SendMailController mailHandler;
    private ArchivePageController archivePageController;
    private LotteryPageController inputHandler2;
    private CaptchaPageController captchaPageController;
    private QuoteController archiveState;
    private EditArticleController editArticleController;
    private WaterPoloPageController statusHandler;
    private EditSignatureController colorHandler;

    @Override
    public final void setMailContentHandler(Handler mailContentHandler) {
        this.mailContentHandler = mailContentHandler;
    }

    @Override
    public final void setKeepAliveHandler(Handler keepAliveHandler) {
        this.keepAliveHandler = keepAliveHandler;
    }

    @Override
    public final void setArchiveHandler(Handler archiveHandler) {
        this.archiveHandler = archiveHandler;
    }

    @Override
    public final void setArchiveContentHandler(Handler archiveContentHandler) {
        this.archiveContentHandler = archiveContentHandler;
    }

    @Override
    public final void setEditArticleHandler(Handler editArticleHandler) {
        this.editArticleHandler = editArticleHandler;
    }

    @Override
    public final void setEditSignatureHandler(Handler editSignatureHandler) {
        this.editSignatureHandler = editSignatureHandler;
    }

    @Override
    public final void setReadHandler(Handler readHandler) {
        this.readHandler = readHandler;
    }

    @Override
    public final void setBroadcastHandler(Handler broadcastHandler) {
        this.broadcastHandler = broadcastHandler;
    }

    @Override
    public final void setErrorHandlerAlt(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public final void setHotFragmentHandler(Handler hotFragmentHandler) {
        this.hotFragmentHandler = hotFragmentHandler;
    }

    @Override
    public final void setCateFragmentHandler(Handler cateFragmentHandler) {
        this.cateFragmentHandler = cateFragmentHandler;
    }

    @Override
    public final void setEchoHandler(Handler echoHandler) {
        this.echoHandler = echoHandler;
    }

    @Override
    public final void setConnectHandler(Handler connectHandler) {
        this.connectHandler = connectHandler;
    }

    @Override
    public final void setCloseHandlerAlt(Handler closeHandler) {
        this.closeHandler = closeHandler;
    }

    @Override
    public final void setCursorHandler(Handler cursorHandler) {
        this.cursorHandler = cursorHandler;
    }

    /**
     * Returns boardName. getPrompt and getInput below likewise return pendingCommandText and
     * pendingArgText.
     */
    @Override
    public final String getMessage() {
        return boardName;
    }

    @Override
    public final String getPrompt() {
        return pendingCommandText;
    }

    @Override
    public final String getInput() {
        return pendingArgText;
    }

    @Override
    public final boolean isConnected() {
        return connected;
    }

    /**
     * Sends cmd prefixed with the keystrokes for the current state. For example, if colIndex is
     * 100000093, the queued text is CTRL_Y + "\r\n" + cmd. The returned value never includes that
     * prefix.
     */
    private String sendCommand(String cmd, int expectedScreen) {
        // The lock is whatever object currentCommand holds when the call starts. Assigning a new
        // CommandBean to the field changes which monitor later calls use.
        synchronized (currentCommand) {
            String command = currentInterruptCommand() + cmd;
            // When isAtStart() is false, nothing is queued. Only the pending interrupt is flushed,
            // and cmd is still returned.
            if (isAtStart()) {
                currentCommand.newCommand(command, expectedScreen);
            } else {
                flushPendingInterrupt();
            }

            return cmd;
        }
    }

    /**
     * Unlike sendCommand, this adds no state prefix, and it queues with an expected screen of -1.
     */
    final String sendRawCommand(String command) {
        synchronized (currentCommand) {
            if (isAtStart()) {
                currentCommand.newCommand(command, -1);
            } else {
                flushPendingInterrupt();
            }

            return command;
        }
    }

    /**
     * Overwrites the slot in place. Both callers in this class hold the messageTargetBean monitor
     * while calling it.
     */
    private void storePendingActivity(Screen activityType, int msg) {
        messageTargetBean.setActivityType(activityType);
        messageTargetBean.setMessage(msg);
        messageTargetBean.setEmpty(false);
    }

    /**
     * Only the empty flag changes. The screen and message stay in the bean until the next store.
     */
    private void clearPendingMessage() {
        messageTargetBean.setEmpty(true);
    }

    /**
     * Routes the single pending interrupt, if any, and then empties the slot. The caller holds the
     * currentCommand monitor when entering from sendCommand or sendRawCommand, so the lock order
     * there is currentCommand, then messageTargetBean.
     */
    protected final void flushPendingInterrupt() {
        synchronized (messageTargetBean) {
            if (messageTargetBean.isEmpty()) {
                // Nothing changed.
                return;
            }

            try {
                Screen activityType = messageTargetBean.getActivityType();
                int msg = messageTargetBean.getMessage();
                // A selectedTabMsg of -1 matches no case in any filter table, so every filter
                // returns true and the handler runs. The default branches that set cancelled or
                // dirty still run on the way.
                routeActivityInterrupt(activityType, msg, -1);
            } catch (NullPointerException ex) {
                Logger.warn("Skip interrupt. ActivityType = "
                        + messageTargetBean.getActivityType().getName()
                        + ", Message"
                        + messageTargetBean.getMessage());
            }

            // This is reached after a logged NullPointerException as well as after normal routing,
            // so a failing entry is dropped rather than retried on the next flush.
            clearPendingMessage();
        }
    }

    /**
     * Dispatches one message to the handler for its screen. For the filtered screens, the handler
     * runs only when the filter returns true. A false result means the pair (msg, selectedTabMsg)
     * is listed in that filter's table, and the message is dropped. A screen name with no case
     * does nothing. A null name makes the String switch throw NullPointerException, which both
     * callers catch.
     */
    private void routeActivityInterrupt(Screen activityClass, int msg, int selectedTabMsg) {
        switch (activityClass.getName()) {
            case "mainActivity":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleMainMessage(msg);
                }
                break;

            case "mailContentActivity":
                if (isMailInterruptIgnored(msg, selectedTabMsg)) {
                    handleMailContentMessage(msg);
                }
                break;

            case "articlesActivity":
                if (isArticleInterruptIgnored(msg, selectedTabMsg)) {
                    handleArticlesMessage(msg);
                }
                break;

            case "postActivity":
                // select() runs for these two messages before filtering, so it happens even when
                // the post handler is then skipped.
                switch (msg) {
                    case 11400001:
                    case 11400003:
                        sessionInfo.select();
                        break;
                }
                if (isPostInterruptIgnored(msg, selectedTabMsg)) {
                    handlePostMessage(msg);
                }
                break;

            case "articleContentActivity":
                // These flags are set before filtering, so they stay set even when the handler is
                // skipped. This screen shares its filter table with mailContentActivity.
                switch (msg) {
                    case 11800001:
                        articleContentState.interrupted = true;
                        break;
                    case 11900001:
                        articleContentState.interruptedByUser = true;
                        break;
                }
                if (isMailInterruptIgnored(msg, selectedTabMsg)) {
                    handleArticleContentMessage(msg);
                }
                break;

            case "sendMailActivity":
                if (isSendMailInterruptIgnored(msg, selectedTabMsg)) {
                    handleSendMailMessage(msg);
                }
                break;

            case "archiveActivity":
                if (isArchiveInterruptIgnored(msg, selectedTabMsg)) {
                    handleArchiveMessage(msg);
                }
                break;

            // The archive content, edit signature and user data screens are not filtered. Every
            // message reaches their handler.
            case "archiveContentActivity":
                handleArchiveMessage(msg);
                break;

            case "editArticleActivity":
                if (isEditInterruptIgnored(msg, selectedTabMsg)) {
                    handleEditArticleMessage(msg);
                }
                break;

            case "editSignatureActivity":
                handleEditSignatureMessage(msg);
                break;

            case "userDataActivity":
                handleUserDataMessage(msg);
                break;

            case "favoriteFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleFavoriteMessage(msg);
                }
                break;

            case "hotFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleHotMessage(msg);
                }
                break;

            case "cateFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleCateMessage(msg);
                }
                break;

            case "recFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleRecMessage(msg);
                }
                break;

            case "topFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleTopMessage(msg);
                }
                break;

            case "mailFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleMailMessage(msg);
                }
                break;

            case "peopleFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handlePeopleMessage(msg);
                }
                break;

            case "waterFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    handleWaterMessage(msg);
                }
                break;
        }
    }

    /**
     * The result is true when msg should be handled against the competing selectedTabMsg. It also
     * has a side effect: for 11600003, 12000002 and 12400002, any competitor outside the listed
     * set sets articleContentState.cancelled before returning true. This runs for both mail
     * content and article content screens.
     */
    private boolean isMailInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                    case 11600004:
                        return false;
                }
                break;
            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600004:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        articleContentState.cancelled = true;
                        break;
                }
                break;
            case 12000001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000003:
                    case 12400001:
                        return false;
                }
                break;
            case 12000002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        articleContentState.cancelled = true;
                        break;
                }
                break;
            case 12000003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 12400001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12400001:
                    case 12400003:
                        return false;
                }
                break;
            case 12400002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        articleContentState.cancelled = true;
                        break;
                }
                break;
            case 12400003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
        }

        return true;
    }

    /**
     * This follows the same table shape as isMailInterruptIgnored, but cancellation goes to
     * archiveState. It adds the 12200001/12200002 pair: each one is dropped when the other is the
     * competitor.
     */
    private boolean isSendMailInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                        return false;
                }
                break;
            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        archiveState.cancelled = true;
                        return true;
                }
            case 12000001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000003:
                    case 12400001:
                        return false;
                }
                break;
            case 12000002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        archiveState.cancelled = true;
                        return true;
                }
            case 12000003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 12200001:
                // For example, a pending 12200001 met by 12200002 returns false, and the send mail
                // handler is skipped.
                return selectedTabMsg != 12200002;
            case 12200002:
                return selectedTabMsg != 12200001;
            case 12400001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12400001:
                    case 12400003:
                        return false;
                }
                break;
            case 12400002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        archiveState.cancelled = true;
                        return true;
                }
            case 12400003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
        }
        return true;
    }

    /**
     * This is the same table as isSendMailInterruptIgnored without the 12200001/12200002 pair. Its
     * default branches also set archiveState.cancelled.
     */
    private boolean isPostInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                        return false;
                }
                break;
            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        archiveState.cancelled = true;
                        break;
                }
                break;
            case 12000001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000003:
                    case 12400001:
                        return false;
                }
                break;
            case 12000002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        archiveState.cancelled = true;
                        break;
                }
                break;
            case 12000003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 12400001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12400001:
                    case 12400003:
                        return false;
                }
                break;
            case 12400002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        archiveState.cancelled = true;
                        break;
                }
                break;
            case 12400003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
        }
        return true;
    }

    /**
     * Only 11600001 to 11600003 are filtered. Any other message is handled.
     */
    private boolean isEditInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                        return false;
                }
                break;

            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                        return false;
                }
                break;

            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                        return false;

                    default:
                        // Any competitor other than the three listed marks the edit controller
                        // dirty, and the message is still handled.
                        editArticleController.dirty = true;
                        return true;
                }
        }

        return true;
    }

    /**
     * A colIndex of 92 takes its keystrokes from lastInterruptCode instead of from colIndex. Any
     * other value, including one carrying the 100000000 offset, is resolved directly.
     */
    private String currentInterruptCommand() {
        int current = colIndex;
        if (current != 92) {
            return interruptCommandFor(current);
        }
        return interruptCommandFor(lastInterruptCode);
    }

    /**
     * Resolves a state code to the keystrokes sent ahead of the next command. The loop repeats
     * until a case returns, so an offset code is reduced step by step before the switch sees it.
     * For example, 100000089 becomes 89 and yields "n\r\n", and 100000090 becomes 90 and yields
     * F10 + "a\r\n".
     */
    private String interruptCommandFor(int code) {
        while (true) {
            // Codes above 100000000 are interrupted states; strip the offset first.
            if (code > 100000000) {
                code -= 100000000;
                continue;
            }

            switch (code) {
                case 89:
                    return "n\r\n";
                case 90:
                case 13600002:
                    return F10 + "a\r\n";
                // Code 92 reads its keystrokes from lastInterruptCode. The equality check ends the
                // loop when lastInterruptCode is itself 92, and the result is then an empty
                // string.
                case 92:
                    code = lastInterruptCode;
                    if (92 == code) {
                        return "";
                    }
                    continue;
                case 93:
                    return CTRL_Y + "\r\n";
                case 152:
                    return "q\r\nq\r\nq\r\n";
                case 153:
                    return "q\r\nq\r\nq";
                case 10900001:
                case 11100003:
                    return "\r\n";
                case 11200001:
                    return "\r\n\r\n";
                case 11200002:
                    return "\r\n";
                case 11200003:
                    return CTRL_Y + "\r\n";
                case 11600001:
                    return "\r\n";
                case 11900001:
                    return "\r\n\r\n";
                case 11900002:
                    return "\r\n";
                case 11900003:
                case 11900004:
                case 12000001:
                    return "\r\n\r\n";
                case 12200001:
                case 12200002:
                case 12200003:
                case 12200004:
                case 12200005:
                case 12200006:
                    return "\r\n";
                case 12300001:
                case 12300002:
                case 12300003:
                    return "\r\n\r\n";
                case 12400001:
                    return "zzzzz\r\n";
                case 12400002:
                    return CTRL_C + CTRL_C + "zzzzz\r\n";
                case 12500001:
                case 12600001:
                    return "zzzzz\r\n";
                case 12700001:
                case 12800001:
                case 12800003:
                    return "q\r\n";
                case 12900001:
                case 12900004:
                    return "q";
                case 13000001:
                    return "q|piped_command|q";
                case 13600001:
                    return "test\r\n" + F10 + "a\r\n";
                case 13700001:
                    return "\r\n\r\n";
                case 13800001:
                case 13800004:
                    return F10 + "a\r\n";
                case 13800003:
                case 14000001:
                    return CTRL_Y + "\r\n";
                case 14100001:
                    return "\r\n\r\n";
                case 14300001:
                case 14400001:
                case 15600001:
                    return CTRL_Y + "q\r\n";
                case 14500001:
                    return "r\r\n\r\n\r\n" + F10 + "a\r\n";
                case 14700001:
                case 14700002:
                case 14700003:
                    return CTRL_Y + "\r\n" + LEFT_BURST + CTRL_Y + "\r\n" + LEFT_BURST;
                case 14700004:
                    return CTRL_Y + "N\r\n";
                case 14900001:
                case 14900002:
                    return F10 + "a\r\n";
                // Any unlisted code, including the initial lastInterruptCode of -1, sends no
                // prefix.
                default:
                    return "";
            }
        }
    }

    @Override
    public final FavoritePageController getFavoritePageController() {
        return favoritePageController;
    }

    @Override
    public final HotPageController getHotPageController() {
        return hotPageController;
    }

    @Override
    public final CategoryPageController getCategoryPageController() {
        return categoryPageController;
    }

    @Override
    public final MailPageController getMailPageController() {
        return mailPageController;
    }

    @Override
    public final QueryBoardController getQueryBoardController() {
        return queryBoardController;
    }

    @Override
    public final BoardOperationController getBoardOperationController() {
        return boardHandler;
    }

    @Override
    public final ArticlesPageController getArticlesPageController() {
        return articlesPageController;
    }

    @Override
    public final PostArticleController getPostArticleController() {
        return flags;
    }

    @Override
    public final ContentPageController getContentPageController() {
        return articleContentState;
    }

    @Override
    public final UserQueryHandler getUserQueryHandler() {
        return articleHandler;
    }

    @Override
    public final SendMailController getSendMailController() {
        return mailHandler;
    }

    @Override
    public final ArchivePageController getArchivePageController() {
        return archivePageController;
    }

    @Override
    public final LotteryPageController getLotteryPageController() {
        return inputHandler2;
    }

    @Override
    public final CaptchaPageController getCaptchaPageController() {
        return captchaPageController;
    }

    @Override
    public final QuoteController getQuoteController() {
        return archiveState;
    }

    @Override
    public final EditArticleController getEditArticleController() {
        return editArticleController;
    }

    @Override
    public final WaterPoloPageController getWaterPoloPageController() {
        return statusHandler;
    }

    @Override
    public final EditSignatureController getEditSignatureController() {
        return colorHandler;
    }

    @Override
    public final String getUserId() {
        return pendingText;
    }

    /**
     * This writes the same field that getUserId reads.
     */
    @Override
    public final void setUserId(String userId) {
        this.pendingText = userId;
    }

    @Override
    public final boolean isLoggedIn() {
        return keepAlive;
    }

    /**
     * This writes the same field that isLoggedIn reads.
     */
    @Override
    public final void setKeepAlive(boolean loggedIn) {
        this.keepAlive = loggedIn;
    }

    /**
     * isWaiting is set before the message is handled, so it is already true while
     * handleMainMessage runs.
     */
    @Override
    public final void clearScreen() {
        isWaiting = true;
        Logger.info("Ready to shutdown ssh client.");
        handleMainMessage(90014);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Raw commands carry no state prefix, so only "y\r\n" or "n\r\n" is queued.
     */
    @Override
    public final void setVisible(boolean isSwitchVisible) {
        if (isSwitchVisible) {
            sendRawCommand("y\r\n");
        } else {
            sendRawCommand("n\r\n");
        }
    }

    /**
     * Keeps at most one pending interrupt. When a new one arrives, an older, different entry is
     * routed at once, with the new message as its competitor. The new entry then takes the slot.
     * Everything runs under the messageTargetBean monitor, the same one flushPendingInterrupt
     * uses.
     */
    static void queueInterrupt(BbsScreenProcessor processor, Screen activityType, int message) {
        synchronized (processor.messageTargetBean) {
            // Mark the current state as interrupted.
            if (processor.colIndex < 100000000) {
                processor.colIndex += 100000000;
            }
            // An empty slot has nothing to compete with, so the new entry is stored and nothing is
            // routed.
            if (processor.messageTargetBean.isEmpty()) {
                processor.storePendingActivity(activityType, message);
                return;
            }
            try {
                Screen pendingType = processor.messageTargetBean.getActivityType();
                int pendingMessage = processor.messageTargetBean.getMessage();
                // An exact duplicate (same screen and same message) is not routed. It is only
                // overwritten by itself below, so it is handled once.
                if (!pendingType.equals(activityType) || pendingMessage != message) {
                    processor.routeActivityInterrupt(pendingType, pendingMessage, message);
                }
            } catch (NullPointerException ex) {
                Logger.warn("Skip interrupt. ActivityType = "
                        + processor.messageTargetBean.getActivityType().getName()
                        + ", Message"
                        + processor.messageTargetBean.getMessage());
            }
            processor.storePendingActivity(activityType, message);
        }
    }

    /**
     * If no handler is set, the notification is logged and dropped. It is not queued for later.
     */
    static void notifyArticles(BbsScreenProcessor processor) {
        if (processor.articlesHandler == null) {
            Logger.info("ArticlesHandler is null");
            return;
        }
        processor.dispatchResult(105, Screen.ARTICLES_ACTIVITY, processor.articlesHandler);
    }

    static void notifyPostArticle(BbsScreenProcessor processor) {
        if (processor.postArticleHandler == null) {
            Logger.info("PostArticleHandler is null");
            return;
        }
        processor.dispatchResult(100, Screen.POST_ACTIVITY, processor.postArticleHandler);
    }

    static void notifyArticleContent(BbsScreenProcessor processor, int what) {
        if (processor.articleContentHandler == null) {
            Logger.info("ArticleContentHandler is null");
            return;
        }
        processor.dispatchResult(what, Screen.ARTICLE_CONTENT_ACTIVITY, processor.articleContentHandler);
    }

    /**
     * The pending slot is cleared before the null check, so it is emptied even when no archive
     * content handler is set.
     */
    static void notifyArchiveContent(BbsScreenProcessor processor, int what) {
        processor.clearPendingMessage();
        if (processor.archiveContentHandler == null) {
            Logger.info("ArchiveContentHandler is null");
            return;
        }
        processor.dispatchMessage(what, Screen.ARCHIVE_CONTENT_ACTIVITY, processor.archiveContentHandler);
    }

    protected void resetPendingState() {
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public void readStream(InputStream stream) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void pageUp() {

    }

    @Override
    public String getOutput() {
        return "";
    }

    /**
     * Returning false sends both send methods down the flush-only branch, unless a subclass
     * overrides this.
     */
    @Override
    public boolean isAtStart() {
        return false;
    }

    /**
     * Pairs within one message family. A pending msg is dropped only when the competitor is one of
     * the codes compared here. For example, 10000004 is dropped against 10000003 or 10000005 and
     * is kept against anything else.
     */
    private static boolean isInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 10000002:
                return selectedTabMsg != 10000001;

            case 10000003:
                return selectedTabMsg != 10000005;

            case 10000004:
                return selectedTabMsg != 10000003
                        && selectedTabMsg != 10000005;

            case 10000005:
                return selectedTabMsg != 10000003;

            case 10100002:
                return selectedTabMsg != 10100001;

            case 10300001:
                return selectedTabMsg != 10300003;

            case 10300002:
                return selectedTabMsg != 10300001
                        && selectedTabMsg != 10300003;

            case 10300003:
                return selectedTabMsg != 10300001;

            case 10400002:
                return selectedTabMsg != 10400001;

            case 10800001:
                return selectedTabMsg != 10800003;

            case 10800002:
                return selectedTabMsg != 10800001
                        && selectedTabMsg != 10800003;

            case 10800003:
                return selectedTabMsg != 10800001;

            case 10900001:
                return selectedTabMsg != 10900002;

            case 10900002:
                return selectedTabMsg != 10900001;
        }

        return true;
    }

    /**
     * Only 11100002 and 11200002 can be dropped. Every other article message is handled.
     */
    private static boolean isArticleInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11100002:
                return selectedTabMsg != 11100001;
            case 11200002:
                return selectedTabMsg != 11200001 && selectedTabMsg != 11200003;
        }
        return true;
    }

    /**
     * 12300001 and 12300002 drop each other. Every other archive message is handled.
     */
    private static boolean isArchiveInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 12300001:
                return selectedTabMsg != 12300002;
            case 12300002:
                return selectedTabMsg != 12300001;
            default:
                return true;
        }
    }

}
