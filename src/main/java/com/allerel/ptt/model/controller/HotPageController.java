/*
 * Loads, refreshes and pages through the hot list on the hot fragment screen in two steps. Each
 * public entry point reports a hot-fragment status and queues LEFT_BURST with a trigger code
 * (10000017, 10000009 or 10000010). When that event returns, handleCommand sends the command and
 * queues follow-up text built from HOT_PAGE_PREFIX and the record's index under 10200001. A later
 * 10200001 event is then read as a retry step in dispatchCommand. showIndexedPage keeps its text
 * in message between the two steps, so it must run before its 10000010 event is handled.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.bundle.HotPageControllerAttrBean;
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

public final class HotPageController extends BasePageController implements ConfigKeys {
    /**
     * Text built by showIndexedPage and sent only when event 10000010 is handled; each call
     * overwrites it.
     */
    private String message;

    public HotPageController(TextFormatter textFormatter, ArticleActions articleActions,
            BoardQuery boardQuery, MessageSender messageSender, CursorControl cursorControl,
            ArticleRecord articleRecord) {
        message = "";
        pageView = textFormatter;
        statusReporter = articleActions;
        eventMatcher = boardQuery;
        actionSink = messageSender;
        feedbackSink = cursorControl;
        pageInfoProvider = articleRecord;
    }

    public final void populateAttrs(HotPageControllerAttrBean attrBean) {
        // Copies the record's content into the bean as its title; the bean must not be null.
        attrBean.pageTitle = pageInfoProvider.getContent();
    }

    public final void loadHotList() {
        statusReporter.applyToArticle(Screen.hotFragment, 10100001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000017, "HotPageController", 5);
    }

    public final void refreshHotList() {
        statusReporter.applyToArticle(Screen.hotFragment, 10100001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000009, "HotPageController", 5);
    }

    public final void showIndexedPage(int indexValue) {
        statusReporter.applyToArticle(Screen.hotFragment, 10100002);
        // For index 5 and indexValue 3 the text is HOT_PAGE_PREFIX + "5\r\n\r\n3\r\n": the index,
        // a blank line, then the value line.
        message = TerminalSession.HOT_PAGE_PREFIX + pageInfoProvider.getIndex() + "\r\n\r\n" + indexValue + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000010, "HotPageController", 5);
    }

    public final boolean dispatchCommand(String command, int eventCode) {
        if (eventMatcher.acceptsCode(eventCode) && eventMatcher.acceptsInput(command)) {
            return handleCommand(command, eventCode);
        }

        int retryType;
        // Events that fail the first check may still be retry steps. Only read code 0 on event
        // 10200001 is consumed: the command is forwarded and the hot fragment handler is notified
        // with 100033.
        if (eventMatcher.matchesRetry(eventCode)) {
            retryType = eventMatcher.readRetry(command).getCode();
            if (retryType != 0) {
                return false;
            } else if (eventCode == 10200001) {
                actionSink.sendMessageTo(command, 10200001);
                feedbackSink.sendToHotFragmentHandler(100033);
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean dispatchWithoutInput(int eventCode) {
        if (eventMatcher.acceptsCode(eventCode) && eventMatcher.acceptsEmpty()) {
            return handleCommand(null, eventCode);
        }
        return false;
    }

    private boolean handleCommand(String command, int eventCode) {
        // 10000017 (load) and 10000009 (refresh) both queue the prefix with only the index.
        // 10000010 instead queues the stored message, which carries the extra value line.
        if (eventCode != 10000017) {
            switch (eventCode) {
                case 10000009:
                    actionSink.sendMessageTo(command, 10200001);
                    pageView.formatPair(TerminalSession.HOT_PAGE_PREFIX + pageInfoProvider.getIndex() + "\r\n\r\n", 10200001);
                    return true;
                case 10000010:
                    actionSink.sendMessageTo(command, 10200001);
                    pageView.formatPair(message, 10200001);
                    return true;
                default:
                    return false;
            }
        }
        actionSink.sendMessageTo(command, 10200001);
        pageView.formatPair(TerminalSession.HOT_PAGE_PREFIX + pageInfoProvider.getIndex() + "\r\n\r\n", 10200001);
        return true;
    }
}
