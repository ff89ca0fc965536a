/*
 * Builds keystroke strings for a board's article list and an article's content, passes them to
 * pageView, and reacts to the screens that follow. Each public method sets the key event, stores
 * what it needs in currentCommand, pageCommands, pendingCommand or a reply, title or push field,
 * and calls formatQuad with a code. handleEvent or handleAction route that code to handleCommand,
 * which sends the stored string under a follow-up code. Follow-up events are dispatched by event
 * code and ans. Several handlers send the next string themselves, so titles, pushes and replies
 * run as chains of codes.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.bundle.ArticlesPageControllerAttrBean;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.keys.TerminalSession.ArticleActions;
import com.allerel.ptt.model.keys.TerminalSession.ArticleRecord;
import com.allerel.ptt.model.keys.TerminalSession.BoardQuery;
import com.allerel.ptt.model.keys.TerminalSession.CursorControl;
import com.allerel.ptt.model.keys.TerminalSession.MessageSender;
import com.allerel.ptt.model.keys.TerminalSession.TextFormatter;
import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.logging.Logger;

/**
 * 處理 ArticlesPage 事件的物件
 */
public final class ArticlesPageController extends BasePageController implements ConfigKeys {

    /**
     * Set from formatPair's result when the 10000030 case sends SEQ_I, boardName and SEQ_J; most
     * other commands start with it.
     */
    public String currentCommand = "";
    public String boardName = "";
    /**
     * Set to the board name by setBoard and to the link by setArticleLink and setLinkTarget.
     */
    public String articleId = "";
    /**
     * Search entries built by the append methods, each ended with secondaryKey.
     */
    public String pageCommands = "";

    /**
     * Read only by handleCommand's 10000057, 10000061 and 10000072 to 10000075 cases.
     */
    private String pendingCommand = "";
    private String titleText = "";
    private String pushText = "";
    /**
     * replyBase starts with quinaryKey and is sent on event 22; replyCommand starts with SEQ_Q and
     * is sent on event 21.
     */
    private String replyBase = "";
    private String replyCommand = "";



    public ArticlesPageController(TextFormatter pageView,
                                  ArticleActions statusReporter,
                                  BoardQuery eventMatcher,
                                  MessageSender actionSink,
                                  CursorControl feedbackSink,
                                  ArticleRecord pageInfoProvider) {
        this.pageView = pageView;
        this.statusReporter = statusReporter;
        this.eventMatcher = eventMatcher;
        this.actionSink = actionSink;
        this.feedbackSink = feedbackSink;
        this.pageInfoProvider = pageInfoProvider;
    }

    /**
     * Stores the screen text and the four public fields; the private strings are not saved.
     */
    public final void saveState(ArticlesPageControllerAttrBean savedState) {
        // 儲存 Activity 的螢幕畫面
        savedState.screenContent = pageInfoProvider.getContent();
        savedState.currentCommand = currentCommand;
        savedState.boardName = boardName;
        savedState.articleId = articleId;
        savedState.pageCommands = pageCommands;
    }

    /**
     * Restores the four public fields and blanks the bean's screen text instead of putting it
     * back.
     */
    public final void restoreState(ArticlesPageControllerAttrBean savedState) {
        currentCommand = savedState.currentCommand;
        boardName = savedState.boardName;
        articleId = savedState.articleId;
        pageCommands = savedState.pageCommands;

        //要把有預覽的 Activity 用的全域物件，清空。
        savedState.screenContent = "";

        Logger.log("onRestoreInstanceState");
    }


    /**
     * Clears the search entries and points articleId at the board. Code 10000030 then sends the
     * board prefix and stores it as currentCommand.
     */
    public final void setBoard(String boardName) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11100001);
        this.boardName = boardName;
        this.articleId = boardName;
        pageCommands = "";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000030, "ArticlesPageController", 18);
    }

    public final void showPage(int line, int pageNumber) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11100002);
        line -= pageNumber * 20;
        if (line < 11) {
            line = 1;
        }

        // Unlike most calls, this passes the command string itself rather than LEFT_BURST, under
        // code 11100001.
        pageView.formatQuad(currentCommand + line + "\r\n", 11100001, "ArticlesPageController", 18);
    }

    public final void refreshArticles() {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11100001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000030, "ArticlesPageController", 18);
    }

    public final void sendPageKey(boolean isPreviousPage) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11100001);
        // Lowercase v selects the previous page and uppercase V the next; the board name here
        // follows SEQ_H rather than SEQ_I.
        String subCommand = isPreviousPage ? "v" : "V";
        pageView.formatQuad(TerminalSession.SEQ_H + boardName + "\r\n" + subCommand + TerminalSession.LEFT_BURST, 10000030, "ArticlesPageController", 18);
    }

    public final void appendFolder(String folder, boolean start) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11200001);
        String command = "/" + folder + "\r\n";
        if (start) {
            pageCommands = "";
        }

        // appendFolder("x", true) then appendNumber(3, false) leaves "/x\r\n", secondaryKey,
        // "Z3\r\n", secondaryKey; the 10000031 case sends currentCommand plus all of it.
        pageCommands = pageCommands + command + secondaryKey;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000031, "ArticlesPageController", 19);
    }

    public final void appendArticle(String article, boolean start) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11200001);
        String command = "a" + article + "\r\n";
        if (start) {
            pageCommands = "";
        }

        pageCommands = pageCommands + command + secondaryKey;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000031, "ArticlesPageController", 19);
    }

    public final void appendNumber(int number, boolean start) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11200001);
        String command = "Z" + number + "\r\n";
        if (start) {
            pageCommands = "";
        }

        pageCommands = pageCommands + command + secondaryKey;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000031, "ArticlesPageController", 19);
    }

    public final void showArticlePage(int line, int pageNumber) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11200002);
        // Same line arithmetic as showPage, but with pageCommands between the board prefix and the
        // line number.
        line -= pageNumber * 20;
        if (line < 11) {
            line = 1;
        }

        pageView.formatQuad(currentCommand + pageCommands + line + "\r\n", 11100002, "ArticlesPageController", 19);
    }

    public final void confirmArticles() {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11200003);
        // Code 10000032 resends currentCommand plus pageCommands exactly as 10000031 does.
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000032, "ArticlesPageController", 19);
    }

    public final void padLines(int number) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300010);
        // Presses octonaryKey number times after the board prefix; zero or a negative number adds
        // nothing. Code 10000073 sends it, and the 11500002 handler then notifies 100011.
        String temp = "";
        for (int i = 0; i < number; ++i) {
            temp = temp + octonaryKey;
        }
        pendingCommand = currentCommand + temp;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000073, "ArticlesPageController", 20);
    }

    public final void sendCommand(int number, boolean isArticlePage, int commandID, int responseID) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, commandID);
        // The caller chooses both codes. pendingCommand is sent only if responseID is one of
        // handleCommand's pendingCommand cases. The article-page form inserts pageCommands and
        // ends with nonaryKey.
        if (!isArticlePage) {
            pendingCommand = currentCommand + number + "\r\n";
        } else {
            pendingCommand = currentCommand + pageCommands + number + "\r\n" + nonaryKey;
        }

        pageView.formatQuad(TerminalSession.LEFT_BURST, responseID, "ArticlesPageController", 20);
    }

    public final void setArticleLink(String link, String postNumber) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articleContentActivity, 11300013);
        articleId = link;
        // Builds the same "#" command as setLinkTarget but uses a different screen and code. On
        // event 0, 13400001 here leads to notifyArticleContent(116); 13400002 there leads to
        // notifyArticles(131).
        pendingCommand = TerminalSession.SEQ_I + link + TerminalSession.SEQ_J + "#" + postNumber + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000057, "ArticlesPageController", 20);
    }

    public final void requestDetail() {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300002);
        // Code 10000042 sends no stored command; it forwards the message under 11100001 and
        // notifies 34.
        pageView.formatQuad("dy\r\n\r\n" + TerminalSession.LEFT_BURST, 10000042, "ArticlesPageController", 20);
    }

    public final void showQueue() {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300004);
        // The 11400001 handler forwards the screen under 11400002 and notifies 100013.
        pageView.formatQuad("Q", 11400001, "ArticlesPageController", 22);
    }

    public final void replyToArticle(String message) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 12600001);
        // Differs from replyToPost only in screen, key event and code. 14300001 here later leads
        // to 13100001 and notifyArticles, where 14300002 leads to 13100002 and
        // notifyArticleContent.
        replyBase = quinaryKey + message + "\r\n";
        replyCommand = TerminalSession.SEQ_Q + message + "\r\n";
        pageView.formatQuad("F", 14300001, "ArticlesPageController", 32);
    }

    public final void replyToPost(String message) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articleContentActivity, 12600003);
        replyBase = quinaryKey + message + "\r\n";
        replyCommand = TerminalSession.SEQ_Q + message + "\r\n";
        pageView.formatQuad("F", 14300002, "ArticlesPageController", 32);
    }

    public final void showFullText() {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300005);
        // Code 10000058 sends currentCommand plus "i" under 13500001, whose handler notifies
        // 100016.
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000058, "ArticlesPageController", 35);
    }

    public final void setTitle(String title) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300006);
        titleText = title;
        // Starts a chain. The 13700001 handler sends quinaryKey, the title, "\r\nY\r\n" and
        // LEFT_BURST under 10000060, and that command case notifies 123.
        pageView.formatQuad("T", 13700001, "ArticlesPageController", 20);
    }

    public final void setLinkTarget(String link, String postNumber) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300007);
        articleId = link;
        pendingCommand = TerminalSession.SEQ_I + link + TerminalSession.SEQ_J + "#" + postNumber + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000061, "ArticlesPageController", 20);
    }

    public final void setPushText(String message) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.articlesActivity, 11300008);
        pushText = message;
        // Starts a chain: 14000001 sends the text, 14100001 sends "\r\ns\r\n", and 14200001
        // notifies 134.
        pageView.formatQuad(TerminalSession.SEQ_T, 14000001, "ArticlesPageController", 20);
    }




    /**
     * The first matching state wins, so the prompt check for command codes comes before every
     * screen state.
     */
    public final boolean handleEvent(String message, int ans) {

        if (eventMatcher.isCommandCode(ans) && eventMatcher.isPromptReady(message)) {
            return handleCommand(message, ans);
        } else if (eventMatcher.isBoardListState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseBoardList(message));
        } else if (eventMatcher.isArticleDetailState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseArticleDetail(message));
        } else if (eventMatcher.isQueueState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseQueue(message));
        } else if (eventMatcher.isBoardReturnState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseBoardReturn(message));
        } else if (eventMatcher.isArticleLinkState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseArticleLink(message));
        } else if (eventMatcher.isForwardPromptState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseForwardPrompt(message));
        } else if (eventMatcher.isForwardResultState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseForwardResult(message));
        } else if (eventMatcher.isFullTextState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseFullText(message));
        } else if (eventMatcher.isTitleState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parseTitle(message));
        } else if (eventMatcher.isPushState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parsePush(message));
        } else if (eventMatcher.isPushConfirmState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parsePushConfirm(message));
        } else if (eventMatcher.isPushSentState(ans)) {
            return dispatchByType(message, ans, eventMatcher.parsePushSent(message));
        } else {
            return false;
        }
    }

    /**
     * Runs a command code without screen text when the matcher reports idle; the message passed on
     * is null.
     */
    public final boolean handleAction(int ans) {
        if (eventMatcher.isCommandCode(ans) && eventMatcher.isIdle()) {
            return handleCommand(null, ans);
        }

        return false;
    }

    // -----------------------    以下開始卑微的 DispatchByType。-----------------------

    private boolean handleCommand(String message, int ans) {
        // Cases 10000042 and 10000060 only forward and notify. Every other case sends a stored
        // string under a follow-up code, and only 10000030 keeps formatPair's result.
        switch (ans) {
            case 10000030: { // Get in to the board.
                actionSink.sendMessage(message);
                currentCommand = pageView.formatPair(TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J, 11100001);
                return true;
            }
            case 10000031: { // Append something in the article search box.
                actionSink.sendMessageTo(message, 11100002);
                pageView.formatPair(this.currentCommand + pageCommands, 11100002);
                return true;
            }
            case 10000032: { // Confirm the article search entry.
                actionSink.sendMessageTo(message, 11100002);
                pageView.formatPair(this.currentCommand + pageCommands, 11100002);
                return true;
            }
            case 10000042: { // Get Article Detail.
                actionSink.sendMessageTo(message, 11100001);
                feedbackSink.notifyArticles(34);
                return true;
            }
            case 10000057: {
                actionSink.sendMessage(message);
                pageView.formatPair(pendingCommand, 13400001);
                return true;
            }
            case 10000058: { // Show full article paragraph.
                actionSink.sendMessage(message);
                pageView.formatPair(this.currentCommand + "i", 13500001);
                return true;
            }
            case 10000060: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(123);
                return true;
            }
            case 10000061: {
                actionSink.sendMessage(message);
                pageView.formatPair(pendingCommand, 13400002);
                return true;
            }
            case 10000072: {
                actionSink.sendMessageTo(message, 11500001);
                pageView.formatPair(pendingCommand, 11500001);
                return true;
            }
            case 10000073: {
                actionSink.sendMessageTo(message, 11500002);
                pageView.formatPair(pendingCommand, 11500002);
                return true;
            }
            case 10000074: {
                actionSink.sendMessageTo(message, 11500003);
                pageView.formatPair(pendingCommand, 11500003);
                return true;
            }
            case 10000075: {
                actionSink.sendMessageTo(message, 11500004);
                pageView.formatPair(pendingCommand, 11500004);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Event codes 0, 1, 3, 4, 19, 21 and 22 pick a handler, and each handler switches on ans. The
     * same ans therefore notifies differently per event: 13100001 gives 110, 109 or 115.
     */
    private boolean dispatchByType(String message, int ans, Event event) {
        switch (event.getCode()) {
            case 0:
                return handleGeneric(message, ans);
            case 1:
                return handleRateResult(message, ans);
            case 3:
                return handleFavoriteResult(message, ans);
            case 4:
                return handleLinkResult(message, ans);
            case 19:
                return handleMarkResult(message, ans);
            case 21:
                return handleQuoteResult(message, ans);
            case 22:
                return handleReplyResult(message, ans);
            default:
                return false;
        }
    }

    /**
     * Handles event 0. Cases 13700001, 14000001 and 14100001 send the next step of a title or push
     * chain instead of notifying.
     */
    private boolean handleGeneric(String message, int ans) {
        switch (ans) {
            case 11100001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(100014);
                return true;
            }
            case 11100002: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(100015);
                return true;
            }
            case 11300001: {
                actionSink.sendMessageTo(message, 11300002);
                feedbackSink.notifyArticles(35);
                return true;
            }
            case 11400001: {
                actionSink.sendMessageTo(message, 11400002);
                feedbackSink.notifyArticles(100013);
                return true;
            }
            case 11500001: {
                actionSink.sendMessageTo(message, 11100001);
                feedbackSink.notifyArticles(100008);
                return true;
            }
            case 11500002: {
                actionSink.sendMessageTo(message, 11100001);
                feedbackSink.notifyArticles(100011);
                return true;
            }
            case 11500003: {
                actionSink.sendMessageTo(message, 11100001);
                feedbackSink.notifyArticles(100009);
                return true;
            }
            case 11500004: {
                actionSink.sendMessageTo(message, 11100001);
                feedbackSink.notifyArticles(100010);
                return true;
            }
            case 13100001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(110);
                return true;
            }
            case 13100002: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticleContent(143);
                return true;
            }
            case 13400001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticleContent(116);
                return true;
            }
            case 13400002: { // See the push(討論) message of the article's floor.
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(131);
                return true;
            }
            case 13500001: { // Show full article paragraph.
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(100016);
                return true;
            }
            case 13700001: {
                actionSink.sendMessage(message);
                pageView.formatText(quinaryKey + titleText + "\r\nY\r\n" + TerminalSession.LEFT_BURST, 10000060);
                return true;
            }
            case 14000001: {
                actionSink.sendMessage(message);
                pageView.formatText(pushText + "\r\n", 14100001);
                return true;
            }
            case 14100001: {
                actionSink.sendMessage(message);
                pageView.formatText("\r\ns\r\n", 14200001);
                return true;
            }
            case 14200001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(134);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Event 19 after a reply notifies 109 on the list or on the content page, matching the code
     * the reply started with.
     */
    private boolean handleMarkResult(String message, int ans) {
        switch (ans) {
            case 13100001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(109);
                return true;
            }
            case 13100002: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticleContent(109);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Event 3 on the push chain's first two steps forwards under 14000002 and notifies 133, ending
     * the chain there.
     */
    private boolean handleFavoriteResult(String message, int ans) {
        switch (ans) {
            case 13100001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(115);
                return true;
            }
            case 13100002: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticleContent(115);
                return true;
            }
            case 14000001: {
                actionSink.sendMessageTo(message, 14000002);
                feedbackSink.notifyArticles(133);
                return true;
            }
            case 14100001: {
                actionSink.sendMessageTo(message, 14000002);
                feedbackSink.notifyArticles(133);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Event 1 on the link codes gives 117 for content and 132 for the list, in place of the 116
     * and 131 that handleGeneric gives.
     */
    private boolean handleRateResult(String message, int ans) {
        switch (ans) {
            case 13400001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArticleContent(117);
                return true;
            }
            case 13400002: { // See the push(討論) message of the article's floor.
                actionSink.sendMessage(message);
                feedbackSink.notifyArticles(132);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Event 4 ends the push chain at any of its three steps, forwarding under 14000003 and
     * notifying 135.
     */
    private boolean handleLinkResult(String message, int ans) {
        switch (ans) {
            case 14000001: {
                actionSink.sendMessageTo(message, 14000003);
                feedbackSink.notifyArticles(135);
                return true;
            }
            case 14100001: {
                actionSink.sendMessageTo(message, 14000003);
                feedbackSink.notifyArticles(135);
                return true;
            }
            case 14200001: {
                actionSink.sendMessageTo(message, 14000003);
                feedbackSink.notifyArticles(135);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Sends the SEQ_Q form; handleReplyResult sends the quinaryKey form. Both continue under
     * 13100001 or 13100002.
     */
    private boolean handleQuoteResult(String message, int ans) {
        switch (ans) {
            case 14300001: {
                actionSink.sendMessage(message);
                pageView.formatText(replyCommand, 13100001);
                return true;
            }
            case 14300002: {
                actionSink.sendMessage(message);
                pageView.formatText(replyCommand, 13100002);
                return true;
            }
            default:
                return false;
        }
    }

    private boolean handleReplyResult(String message, int ans) {
        switch (ans) {
            case 14300001: {
                actionSink.sendMessage(message);
                pageView.formatText(replyBase, 13100001);
                return true;
            }
            case 14300002: {
                actionSink.sendMessage(message);
                pageView.formatText(replyBase, 13100002);
                return true;
            }
            default:
                return false;
        }
    }

}
