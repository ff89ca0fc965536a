/*
 * Drives board lookup and board selection on the terminal main screen by the same pending-code
 * scheme as the posting controller. Each prepare or submit method stores a key string in a field
 * and queues a burst under its own pending code. When handleResponse or handleStatusCode sees that
 * code on a ready screen, handleResultCode sends the stored string and moves to a query or select
 * state. Screen text in those states is then classified and reported through feedbackSink.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.bundle.QueryBoardControllerAttrBean;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;

public final class QueryBoardController extends BasePageController implements ConfigKeys {
    private String readCommand = "";
    private String pushCommand = "";
    private String markCommand = "";
    private String selectCommand = "";

    public QueryBoardController(TerminalSession.TextFormatter pageView, TerminalSession.ArticleActions statusReporter,
                                TerminalSession.BoardQuery eventMatcher,
                                TerminalSession.MessageSender actionSink, TerminalSession.CursorControl feedbackSink,
                                TerminalSession.ArticleRecord pageInfoProvider) {
        this.pageView = pageView;
        this.statusReporter = statusReporter;
        this.eventMatcher = eventMatcher;
        this.actionSink = actionSink;
        this.feedbackSink = feedbackSink;
        this.pageInfoProvider = pageInfoProvider;
    }

    /**
     * Copies the page content reported by pageInfoProvider into the bean's boardName field.
     */
    public final void fillAttrBean(QueryBoardControllerAttrBean attrBean) {
        attrBean.boardName = pageInfoProvider.getContent();
    }

    /**
     * Stores the query keys that submitQuery and prepareQueryPage reuse, so it must run before
     * either of them.
     */
    public final void prepareBoardQuery(String boardName) {
        statusReporter.applyToArticle(Screen.mainActivity, 10800001);
        readCommand = TerminalSession.QUERY_PREFIX + boardName + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000022, "QueryBoardController", 13);
    }

    /**
     * Appends the page number to readCommand; for board "Foo" and page 3 this gives QUERY_PREFIX +
     * "Foo\r\n3\r\n". It is sent under 10000023.
     */
    public final void prepareQueryPage(int pageIndex) {
        statusReporter.applyToArticle(Screen.mainActivity, 10800002);
        pushCommand = readCommand + pageIndex + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000023, "QueryBoardController", 13);
    }

    /**
     * Resends the stored query and returns false without queuing anything when prepareBoardQuery
     * has not run.
     */
    public final boolean submitQuery() {
        if (readCommand.isEmpty())
            return false;
        statusReporter.applyToArticle(Screen.mainActivity, 10800003);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000024, "QueryBoardController", 13);
        return true;
    }

    /**
     * prepareMark and prepareMarkSearch share markCommand, so the later call's text is the one
     * sent. Both end with a space before CRLF.
     */
    public final void prepareMark(String logMessage) {
        statusReporter.applyToArticle(Screen.mainActivity, 10800004);
        markCommand = TerminalSession.SEARCH_PREFIX + logMessage + " \r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000025, "QueryBoardController", 14);
    }

    public final void prepareMarkSearch(String boardName) {
        statusReporter.applyToArticle(Screen.topFragment, 10800005);
        markCommand = TerminalSession.SEARCH_PREFIX + boardName + " \r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000043, "QueryBoardController", 14);
    }

    /**
     * Unlike the search keys, the selection keys end with a space and no CRLF.
     */
    public final void prepareSelect(String boardName) {
        statusReporter.applyToArticle(Screen.mainActivity, 10900001);
        selectCommand = TerminalSession.SEARCH_PREFIX + boardName + " ";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000026, "QueryBoardController", 15);
    }

    public final boolean submitSelect() {
        if (selectCommand.isEmpty())
            return false;
        statusReporter.applyToArticle(Screen.mainActivity, 10900002);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000027, "QueryBoardController", 15);
        return true;
    }

    /**
     * Pending submits take priority; otherwise the state group chooses the query or select
     * detector. It returns false when nothing claims the text.
     */
    public final boolean handleResponse(String text, int responseCode) {
        if (eventMatcher.isPendingCommand(responseCode) && eventMatcher.isScreenReady(text)) {
            return handleResultCode(text, responseCode);
        }
        if (eventMatcher.isBoardQueryState(responseCode)) {
            return dispatchByType(text, responseCode, eventMatcher.detectBoardQueryEvent(text));
        }
        if (eventMatcher.isBoardSelectState(responseCode)) {
            return dispatchByType(text, responseCode, eventMatcher.detectBoardSelectEvent(text));
        }
        return false;
    }

    /**
     * Text-free variant: it fires a pending submit only when eventMatcher reports ready, and it
     * passes null as the text.
     */
    public final boolean handleStatusCode(int responseCode) {
        if (eventMatcher.isPendingCommand(responseCode)) {
            if (eventMatcher.isReady()) {
                return handleResultCode(null, responseCode);
            }
        }
        return false;
    }

    /**
     * Pending codes 10000022 and 10000024 both send readCommand, 10000026 and 10000027 both send
     * selectCommand, and each case sets the state that handleQueryResult later checks.
     */
    private boolean handleResultCode(String paramString, int paramInt) {
        switch (paramInt) {
            case 10000022:
                actionSink.sendMessageTo(paramString, 10800001);
                pageView.formatPair(readCommand, 10800001);
                return true;
            case 10000023:
                actionSink.sendMessageTo(paramString, 10800001);
                pageView.formatPair(pushCommand, 10800001);
                return true;
            case 10000024:
                actionSink.sendMessageTo(paramString, 10800001);
                pageView.formatPair(readCommand, 10800001);
                return true;
            case 10000025:
                actionSink.sendMessageTo(paramString, 10800002);
                pageView.formatPair(markCommand, 10800002);
                return true;
            case 10000026:
                actionSink.sendMessage(paramString);
                pageView.formatPair(selectCommand, 10900001);
                return true;
            case 10000027:
                actionSink.sendMessage(paramString);
                pageView.formatPair(selectCommand, 10900001);
                return true;
            case 10000043:
                actionSink.sendMessageTo(paramString, 10800003);
                pageView.formatPair(markCommand, 10800003);
                return true;
        }
        return false;
    }

    private boolean dispatchByType(String paramString, int paramInt, Event paramEvent) {
        switch (paramEvent.getCode()) {
            case 0:
                return handleQueryResult(paramString, paramInt);
            case 1:
                return handleSelectResult(paramString, paramInt);
        }
        return false;
    }

    /**
     * Each state reports a different result. The 10800003 state, set only by the mark search path,
     * signals completion instead of a result code.
     */
    private boolean handleQueryResult(String paramString, int paramInt) {
        switch (paramInt) {
            case 10800001:
                actionSink.sendMessage(paramString);
                feedbackSink.onQueryResult(100028);
                return true;
            case 10800002:
                actionSink.sendMessage(paramString);
                feedbackSink.onQueryResult(100021);
                return true;
            case 10800003:
                actionSink.sendMessage(paramString);
                feedbackSink.onMarkSearchFinished();
                return true;
            case 10900001:
                actionSink.sendMessage(paramString);
                feedbackSink.onQueryResult(100029);
                return true;
        }
        return false;
    }

    /**
     * Only the 10800001 state reacts to event code 1; in any other state the event is left
     * unhandled and returns false.
     */
    private boolean handleSelectResult(String paramString, int paramInt) {
        switch (paramInt) {
            case 10800001:
                actionSink.sendMessage(paramString);
                feedbackSink.onQueryResult(51);
                return true;
        }
        return false;
    }
}
