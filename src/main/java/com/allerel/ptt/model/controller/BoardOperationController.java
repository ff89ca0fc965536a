/*
 * Builds a board search string from a caller's term and later forwards it in response to event
 * codes. Each of the four primary methods stores the term followed by "\r\nv" in firstMessage.
 * Each of the four secondary methods stores it followed by "\r\nV" in secondMessage. Each of the
 * eight methods then calls formatQuad with its own 1000xxxx code. When handleAction or
 * handleCommand later receives that code, dispatchCode forwards the sequence and calls formatPair
 * with the stored string and a 1100xxxx confirm code. A confirm result of 0 for that code makes
 * handleAction emit the final keys, so a send method must run before its dispatch and confirm
 * events.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.keys.TerminalSession.ArticleActions;
import com.allerel.ptt.model.keys.TerminalSession.ArticleRecord;
import com.allerel.ptt.model.keys.TerminalSession.BoardQuery;
import com.allerel.ptt.model.keys.TerminalSession.CursorControl;
import com.allerel.ptt.model.keys.TerminalSession.MessageSender;
import com.allerel.ptt.model.keys.TerminalSession.TextFormatter;
import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.enums.Screen;

/**
 * Searches for a board, then sends a follow-up key sequence and reports the resulting screen.
 */
public final class BoardOperationController extends BasePageController implements ConfigKeys {

    /**
     * Last string built by a primary method, read by dispatchCode; stays empty until a primary
     * method runs, and each call overwrites it.
     */
    private String firstMessage = "";
    /**
     * Last string built by a secondary method, read by dispatchCode; empty until a secondary
     * method runs and overwritten by each call.
     */
    private String secondMessage = "";

    /**
     * Stores the six collaborators in fields inherited from BasePageController with no null
     * checks, so a null one fails with a NullPointerException when first used.
     */
    public BoardOperationController(TextFormatter pageView,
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
     * The letter picks which key method handleAction uses at the end: A ends with sendPrimaryKey,
     * B with sendSecondaryKey, C with sendTertiaryKey and D with a plain sendCode. For example,
     * 10000065 dispatches firstMessage with 11000003, whose result 0 sends code 138 and then
     * sendPrimaryKey('L').
     */
    public final void sendPrimaryA(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000001);
        firstMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nv";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000065, "BoardOperationController", 16);
    }

    public final void sendPrimaryB(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000001);
        firstMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nv";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000078, "BoardOperationController", 16);
    }

    public final void sendPrimaryC(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000001);
        firstMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nv";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000082, "BoardOperationController", 16);
    }

    public final void sendPrimaryD(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000001);
        firstMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nv";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000070, "BoardOperationController", 16);
    }

    /**
     * Secondary variants mirror the primary ones but use secondMessage, code 11000002 and slot 17,
     * and end with the key 'M' instead of 'L'; for example, 10000066 leads to 11000004, which
     * sends 138 then sendPrimaryKey('M').
     */
    public final void sendSecondaryA(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000002);
        secondMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nV";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000066, "BoardOperationController", 17);
    }

    public final void sendSecondaryB(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000002);
        secondMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nV";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000079, "BoardOperationController", 17);
    }

    public final void sendSecondaryC(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000002);
        secondMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nV";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000083, "BoardOperationController", 17);
    }

    public final void sendSecondaryD(String term) {
        statusReporter.applyToArticle(Screen.mainActivity, 11000002);
        secondMessage = TerminalSession.BOARD_SEARCH_PREFIX + term + "\r\nV";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000071, "BoardOperationController", 17);
    }

    /**
     * Checks the action path first, so a code that is both an action and a confirm code with valid
     * input is dispatched and never parsed as a confirmation.
     */
    public final boolean handleAction(String seq, int eventCode) {
        if (eventMatcher.isAction(eventCode) && eventMatcher.isValidInput(seq)) {
            return dispatchCode(seq, eventCode);
        }
        if (eventMatcher.isConfirmCode(eventCode)) {
            int result = eventMatcher.parseResult(seq).getCode();
            // Any non-zero parse result returns false without sending anything, leaving the caller
            // to handle the event.
            if (result == 0) {
                // The D cases (11000005 and 11000006) skip the leading code 138 and send only the
                // letter through sendCode; all other cases send 138 first, then the letter through
                // the key method for their variant.
                switch (eventCode) {
                    case 11000004:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode(138);
                        feedbackSink.sendPrimaryKey('M');
                        return true;
                    case 11000003:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode(138);
                        feedbackSink.sendPrimaryKey('L');
                        return true;
                    case 11000006:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode('M');
                        return true;
                    case 11000005:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode('L');
                        return true;
                    case 11000010:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode(138);
                        feedbackSink.sendTertiaryKey('M');
                        return true;
                    case 11000009:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode(138);
                        feedbackSink.sendTertiaryKey('L');
                        return true;
                    case 11000008:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode(138);
                        feedbackSink.sendSecondaryKey('M');
                        return true;
                    case 11000007:
                        actionSink.sendMessage(seq);
                        feedbackSink.sendCode(138);
                        feedbackSink.sendSecondaryKey('L');
                        return true;
                    default:
                        return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Same dispatch as the action path in handleAction, but used when there is no input text, so
     * dispatchCode forwards a null sequence to actionSink.
     */
    public final boolean handleCommand(int eventCode) {
        if (eventMatcher.isAction(eventCode) && eventMatcher.isReady()) {
            return dispatchCode(null, eventCode);
        }
        return false;
    }

    /**
     * Maps each trigger code to the stored string and the confirm code that handleAction expects
     * next; codes 65, 78, 82 and 70 (the 100000xx suffixes) read firstMessage, and the others read
     * secondMessage.
     */
    private boolean dispatchCode(String seq, int eventCode) {
        switch (eventCode) {
            case 10000078:
                actionSink.sendMessage(seq);
                pageView.formatPair(firstMessage, 11000007);
                return true;
            case 10000065:
                actionSink.sendMessage(seq);
                pageView.formatPair(firstMessage, 11000003);
                return true;
            case 10000066:
                actionSink.sendMessage(seq);
                pageView.formatPair(secondMessage, 11000004);
                return true;
            case 10000079:
                actionSink.sendMessage(seq);
                pageView.formatPair(secondMessage, 11000008);
                return true;
            case 10000071:
                actionSink.sendMessage(seq);
                pageView.formatPair(secondMessage, 11000006);
                return true;
            case 10000070:
                actionSink.sendMessage(seq);
                pageView.formatPair(firstMessage, 11000005);
                return true;
            case 10000083:
                actionSink.sendMessage(seq);
                pageView.formatPair(secondMessage, 11000010);
                return true;
            case 10000082:
                actionSink.sendMessage(seq);
                pageView.formatPair(firstMessage, 11000009);
                return true;
            default:
                return false;
        }
    }
}
