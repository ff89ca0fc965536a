/*
 * Builds keystroke strings for a board's archive view and passes them to pageView in two steps. A
 * public method such as enterBoard, selectPage or quoteReply sets the key event, stores the string
 * it needs and calls formatQuad with a command code. When handleEvent or handleAction later gets
 * that code, handleCommand sends the stored string through formatPair under a follow-up code.
 * Events with that follow-up code are matched by screen state, and dispatchByType routes them to a
 * handler that notifies the page. pageStack holds the path from which the navigation prefixes are
 * built.
 */
package com.allerel.ptt.model.controller;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.allerel.ptt.model.bundle.ArchivePageControllerAttrBean;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.exception.InvalidArchivePathException;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 處理 ArchivePage 事件的物件
 */
public final class ArchivePageController extends BasePageController implements ConfigKeys {

    /**
     * Every command builder reads this between SEQ_I and SEQ_J; it is set only by enterBoard and
     * restoreState.
     */
    public String boardName = "";
    /**
     * Set only in handleEvent's range branch, as rangeCommand followed by "nn" and two primaryKey
     * presses.
     */
    public String pushCommand = "";
    /**
     * Command that re-opens the current listing. The 10000047 case and previousPage set it, the
     * 10000048 case resends it, and selectLine uses it as its prefix.
     */
    public String lastCommand = "";
    private String lineCommand = "";
    private String rangeCommand = "";
    /**
     * Range part of the last selectPage or selectPageRanges call, kept so it is saved and restored
     * with the state.
     */
    public String PageRange = "";
    private String jumpCommand = "";
    private String forwardCommand = "";
    private String replyCommand = "";
    /**
     * Folder path as a list of entries, deepest last; previousPage pops from the end.
     */
    public List<String> pageStack = new ArrayList<>();


    public ArchivePageController(TextFormatter pageView,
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
     * Copies the screen text and the four navigation fields into the bean. pageStack is handed
     * over as the same list object, so later changes such as enterBoard's clear also show in the
     * bean.
     */
    public final void saveState(ArchivePageControllerAttrBean savedState) {
        // 儲存 Activity 的螢幕畫面
        savedState.screenContent = pageInfoProvider.getContent();
        //全域變數
        savedState.boardName = boardName;
        savedState.lastCommand = lastCommand;
        savedState.pageRange = PageRange;
        savedState.pageStack = pageStack;
    }

    /**
     * Takes the navigation fields back but not the screen text, which it blanks in the bean
     * instead. The private command strings are not in the bean and keep their current values.
     */
    public final void restoreState(ArchivePageControllerAttrBean savedState) {
        //全域變數
        boardName = savedState.boardName;
        lastCommand = savedState.lastCommand;
        PageRange = savedState.pageRange;
        pageStack = savedState.pageStack;
        //要把有預覽的 Activity 用的全域物件，清空。
        savedState.screenContent = "";

        Logger.log("onRestoreInstanceState");
    }


    /**
     * Clears the path before storing the board, so the 10000047 case builds the bare "zz" form and
     * keeps formatPair's result as lastCommand.
     */
    public final void enterBoard(String BoardName) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12300001);
        pageStack.clear();
        this.boardName = BoardName;
        // Get in to the board(Array of articles' name).
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000047, "ArchivePageController", 30);
    }

    /**
     * Code 10000048 resends lastCommand, and rebuilds it from boardName and pageStack only when it
     * is empty.
     */
    public final void refreshPage() {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12300001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000048, "ArchivePageController", 30);
    }

    public final void selectLine(int line) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12300002);
        lineCommand = lastCommand + (line * 20 + 11) + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000049, "ArchivePageController", 30);
    }

    public final void selectPage(int page) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12300003);
        // Stored in PageRange so it is saved with the state. rangeCommand adds the board prefix
        // and a closing "-1\r\n", and the 10000050 case sends it under 12500001.
        PageRange = buildPageRangeCommand(page);
        rangeCommand = TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J + PageRange + "-1\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000050, "ArchivePageController", 30);
    }

    public final void selectPageRanges(String pageRanges) throws InvalidArchivePathException {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12300003);
        // Keeps only digits and hyphens, so "a1-2b" becomes "1-2"; input with none of them fails
        // here.
        pageRanges = pageRanges.replaceAll("[^0-9\\-]", "");
        if (pageRanges.isEmpty()) {
            throw new InvalidArchivePathException(pageRanges);
        }

        // Empty pieces are dropped, so input like "--" passes the first check but fails this one.
        List<String> pa = Splitter.on("-").omitEmptyStrings().trimResults().splitToList(pageRanges);
        if (pa.isEmpty()) {
            throw new InvalidArchivePathException(pageRanges);
        }

        // Unlike selectPage, this ignores pageStack: "1-2" yields "zz\r\n1-1\r\n2".
        PageRange = "zz\r\n" + Joiner.on("-1\r\n").skipNulls().join(pa);
        rangeCommand = TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J + PageRange + "-1\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000050, "ArchivePageController", 30);
    }

    public final void setJumpPage(int page) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 13300001);
        // Same path as selectPage, but closed with a plain newline instead of "-1", and not stored
        // in PageRange.
        jumpCommand = TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J
                + buildPageRangeCommand(page) + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000100, "ArchivePageController", 43);
    } //決定 page 跳轉至 ArchivePage。

    public final void quoteReply(String message) {
        //設定此 Activity 用的按鍵事件。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12600004);
        // Once an event arrives with code 15600001, handleForwardResult sends forwardCommand on
        // event 22 and handleSendResult sends replyCommand on event 21. Both continue under
        // 15700001, whose generic handler notifies 156.
        forwardCommand = quinaryKey + message + "\r\n";
        replyCommand = TerminalSession.SEQ_Q + message + "\r\n";
        pageView.formatQuad("F", 15600001, "ArchivePageController", 32);
    }

    /**
     * Returns false and changes nothing when the path is already empty, so the caller can tell
     * nothing was popped.
     */
    public final boolean previousPage() {
        // 如果正在 pseudo stack 裡跳躍，就只是返回上一頁，並回傳 true。
        if (isStackEmpty()) {
            return false;
        }

        // 重新設定新的 RegEx。
        statusReporter.setKeyEvent(Screen.archiveActivity, 12300001);
        pageStack.remove(pageStack.size() - 1);

        // After popping, an empty path gives "zz" closed by a newline, while a remaining path such
        // as ["3"] gives "zz\r\n3" closed by "-1\r\n".
        if (isStackEmpty()) {
            lastCommand = TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J
                    + buildPageCommand(false) + "\r\n";
        } else {
            lastCommand = TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J
                    + buildPageCommand(false) + "-1\r\n";
        }

        // Reuses the refresh code, so handleCommand resends the lastCommand just built.
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000048, "ArchivePageController", 30);
        return true;
    }



    /**
     * Branches are checked in order and the first match decides. A command code also needs the
     * prompt to be ready in message; otherwise ans picks a screen state whose parser reads
     * message. Returns true only when a handler acted.
     */
    public final boolean handleEvent(String message, int ans) {
        if (eventMatcher.isCommandCode(ans) && eventMatcher.isPromptReady(message)) {
            return handleCommand(message, ans);
        } else if (eventMatcher.isArchiveListState(ans)) {
            Event event = eventMatcher.parseArchiveList(message);
            return dispatchByType(message, ans, event);
        } else if (eventMatcher.isArchiveRangeState(ans)) {
            // 特殊狀況處理，也需要允許 empty line 通過。
            Event temp = eventMatcher.parseArchiveRange(message);

            boolean specialJudgement = false;
            // A recognised range result under 12500001 forwards the message under 12400002 for
            // event 31 or 12400001 otherwise, notifies 91 and skips the list parsing below.
            if (temp.getCode() != -1) {
                if (ans == 12500001) {
                    specialJudgement = true;
                    pushCommand = rangeCommand + "nn" + primaryKey + primaryKey;
                    if (temp.getCode() == 31) {
                        actionSink.sendMessageTo(message, 12400002);
                    } else {
                        actionSink.sendMessageTo(message, 12400001);
                    }
                    feedbackSink.notifyArchive(91);
                }
            }

            if (specialJudgement) {
                return true;
            }

            // Otherwise the message is parsed as a list screen; only events 2 and 0 under 12500001
            // are handled.
            Event event = eventMatcher.parseArchiveList(message);
            switch (event.getCode()) {
                case 2:
                    if (ans == 12500001) {
                        actionSink.sendMessage(message);
                        feedbackSink.notifyArchive(89);
                        return true;
                    }
                    return false;
                case 0:
                    if (ans == 12500001) {
                        actionSink.sendMessageTo(message, 12400001);
                        feedbackSink.notifyArchive(100002);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        } else if (eventMatcher.isArchiveJumpState(ans)) {
            Event event = eventMatcher.parseArchiveJump(message);
            return dispatchByType(message, ans, event);
        } else if (eventMatcher.isArchiveForwardState(ans)) {
            Event event = eventMatcher.parseArchiveForward(message);
            return dispatchByType(message, ans, event);
        } else if (eventMatcher.isArchiveForwardSentState(ans)) {
            Event event = eventMatcher.parseArchiveForwardSent(message);
            return dispatchByType(message, ans, event);
        } else {
            return false;
        }
    }

    /**
     * Runs a pending command code without screen text, only when the matcher reports idle;
     * handleCommand then receives null as the message.
     */
    public final boolean handleAction(int ans) {
        if (eventMatcher.isCommandCode(ans) && eventMatcher.isIdle()) {
            return handleCommand(null, ans);
        }

        return false;
    }


    // -----------------------    以下開始卑微的 DispatchByType。-----------------------

    private boolean handleCommand(String message, int ans) {
        // Each case first forwards the triggering message, then sends the string its public setter
        // stored; only case 10000047 keeps formatPair's result.
        switch (ans) {
            case 10000047: { // Get in the board.
                actionSink.sendMessage(message);
                lastCommand = pageView.formatPair(TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J + buildPageCommand(false) + "\r\n", 12400001);
                return true;
            }
            case 10000048: { // Refresh the page.
                actionSink.sendMessage(message);
                if (lastCommand.isEmpty()) {
                    lastCommand = TerminalSession.SEQ_I + boardName + TerminalSession.SEQ_J + buildPageCommand(false) + "\r\n";
                }

                pageView.formatPair(lastCommand, 12400001);
                return true;
            }
            case 10000049: { // View the line.
                actionSink.sendMessage(message);
                pageView.formatPair(lineCommand, 12400001);
                return true;
            }
            case 10000050: { // View the page range.
                actionSink.sendMessage(message);
                pageView.formatPair(rangeCommand, 12500001);
                return true;
            }
            case 10000100: { // Jump to a specific page.
                actionSink.sendMessage(message);
                pageView.formatPair(jumpCommand, 15500001);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Event codes 0, 2, 3, 21 and 22 pick a handler, which then switches on ans; any other pair
     * returns false.
     */
    private boolean dispatchByType(String message, int ans, Event event) {
        switch (event.getCode()) {
            case 0:
                return handleGeneric(message, ans);
            case 2:
                return handleSimpleResult(message, ans);
            case 3:
                return handleNoticeResult(message, ans);
            case 21:
                return handleSendResult(message, ans);
            case 22:
                return handleForwardResult(message, ans);
            default:
                return false;
        }
    }

    private boolean handleGeneric(String message, int ans) {
        switch (ans) {
            case 12400001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArchive(100001);
                return true;
            }
            case 15500001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArchive(100051);
                return true;
            }
            case 15700001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArchive(156);
                return true;
            }
            default:
                return false;
        }
    }

    private boolean handleSimpleResult(String message, int ans) {
        switch (ans) {
            case 12400001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArchive(89);
                return true;
            }
            default:
                return false;
        }
    }

    private boolean handleSendResult(String message, int ans) {
        switch (ans) {
            case 15600001: {
                actionSink.sendMessage(message);
                pageView.formatText(replyCommand, 15700001);
                return true;
            }
            default:
                return false;
        }
    }

    private boolean handleForwardResult(String message, int ans) {
        switch (ans) {
            case 15600001: {
                actionSink.sendMessage(message);
                pageView.formatText(forwardCommand, 15700001);
                return true;
            }
            default:
                return false;
        }
    }

    private boolean handleNoticeResult(String message, int ans) {
        switch (ans) {
            case 15600001: {
                actionSink.sendMessage(message);
                feedbackSink.notifyArchive(155);
                return true;
            }
            default:
                return false;
        }
    }

    //利用 stack 的內容，建構 Command 。
    public final String buildPageCommand(boolean range) {
        // With pageStack ["3","5"], range true gives "z-3-5" and false gives "zz\r\n3-1\r\n5"; an
        // empty stack gives "z" or "zz". The joiner skips null entries.
        String theCommand;
        Iterable<String> pa = pageStack;

        if (range) {
            theCommand = isStackEmpty() ? "z" : "z-".concat(String.valueOf(Joiner.on("-").skipNulls().join(pa)));
            return theCommand;
        } else {
            theCommand = isStackEmpty() ? "zz" : "zz\r\n".concat(String.valueOf(Joiner.on("-1\r\n").skipNulls().join(pa)));
            return theCommand;
        }
    }


    /**
     * Appends page to the path: an empty stack with page 7 gives "zz\r\n7", and stack ["3"] gives
     * "zz\r\n3-1\r\n7".
     */
    private String buildPageRangeCommand(int page) {
        if (isStackEmpty()) {
            return "zz\r\n".concat(String.valueOf(page));
        } else {
            return "zz\r\n" + Joiner.on("-1\r\n").skipNulls().join(pageStack) + "-1\r\n" + page;
        }
    }


    public final boolean isStackEmpty() {
        return pageStack.isEmpty();
    }

}
