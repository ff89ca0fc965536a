/*
 * Drives a request-and-response exchange with a terminal session. Each public entry method reports
 * a screen change, records a text prefix built from a session sequence constant and the caller's
 * index, and issues a numbered command through the formatter. When an event arrives, handleEvent
 * or selectLine routes its code to handleCommand, which sends the text and formats the stored
 * prefix with a follow-up code. Those follow-up codes are the indexes that handleGeneric and
 * handleSimpleResult act on once the matcher classifies the next event. The prefix fields are the
 * only state shared between the entry methods and the handlers, so an entry method must run before
 * its command code is handled.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.bundle.UserQueryControllerAttrBean;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;

/**
 * Controller for the user query screens: sends the query commands and
 * handles the screens that follow them.
 */
public final class UserQueryHandler extends BasePageController implements ConfigKeys {

    /**
     * Holds the prefix built by enterBoard and stays empty until that method runs, so handling
     * code 10000041 earlier formats an empty string.
     */
    private String header = "";
    /**
     * Shared by selectPageRanges and quoteReply, so whichever of them ran last decides what codes
     * 10000089 and 10000090 format.
     */
    private String userId = "";
    private String nickname = "";
    private String email = "";
    private String phone = "";

    /**
     * Constructor initializes the user query handler
     */
    public UserQueryHandler(final TerminalSession.TextFormatter pageView,
            final TerminalSession.ArticleActions statusReporter, final TerminalSession.BoardQuery eventMatcher,
            final TerminalSession.MessageSender actionSink,
            final TerminalSession.CursorControl feedbackSink,
            final TerminalSession.ArticleRecord pageInfoProvider) {
        this.pageView = pageView;
        this.statusReporter = statusReporter;
        this.eventMatcher = eventMatcher;
        this.actionSink = actionSink;
        this.feedbackSink = feedbackSink;
        this.pageInfoProvider = pageInfoProvider;
    }

    /**
     * Copies the provider's current content into the bean's queryText; nothing else in the bean is
     * set here.
     */
    public void populateBean(final UserQueryControllerAttrBean bean) {
        // Set user query controller attributes
        bean.queryText = pageInfoProvider.getContent();
    }

    public void enterBoard(final String selectedIndex) {
        statusReporter.applyToArticle(Screen.userDataActivity,
                12100001);
        // Ends with a carriage return and line feed, while the other prefixes end with a space;
        // for example, index "3" gives SEQ_K followed by "3\r\n".
        header = TerminalSession.SEQ_K + selectedIndex + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST,
                10000041, "UserQueryController",
                21);
    }

    public void selectPageRanges(final String selectedIndex) {
        statusReporter.applyToArticle(Screen.peopleFragment,
                12100003);
        userId = TerminalSession.SEQ_N + selectedIndex + " ";
        pageView.formatQuad(TerminalSession.LEFT_BURST,
                10000089, "UserQueryController",
                38);
    }

    /**
     * Builds the same userId as selectPageRanges but issues 10000090, so handleCommand later
     * formats it with 12200003 instead of 12200002.
     */
    public void quoteReply(final String selectedIndex) {
        statusReporter.applyToArticle(Screen.peopleFragment,
                12100003);
        userId = TerminalSession.SEQ_N + selectedIndex + " ";
        pageView.formatQuad(TerminalSession.LEFT_BURST,
                10000090, "UserQueryController",
                38);
    }

    public void setNickname(final String selectedIndex) {
        statusReporter.applyToArticle(Screen.articlesActivity,
                12100004);
        nickname = TerminalSession.SEQ_N + selectedIndex + " ";
        pageView.formatQuad(TerminalSession.LEFT_BURST,
                10000092, "UserQueryController",
                38);
    }

    public void setEmail(final String selectedIndex) {
        statusReporter.applyToArticle(Screen.articleContentActivity,
                12100005);
        email = TerminalSession.SEQ_N + selectedIndex + " ";
        pageView.formatQuad(TerminalSession.LEFT_BURST,
                10000093, "UserQueryController",
                38);
    }

    public void setPhone(final String selectedIndex) {
        statusReporter.applyToArticle(Screen.mailFragment,
                12100006);
        phone = TerminalSession.SEQ_N + selectedIndex + " ";
        pageView.formatQuad(TerminalSession.LEFT_BURST,
                10000094, "UserQueryController",
                38);
    }

    /**
     * Takes the command path only when the matcher knows both the code and the text. Otherwise a
     * typed code is classified by eventFor and a generic code by genericEventFor, with typed
     * checked first when both apply. Returns false when neither applies.
     */
    public boolean handleEvent(final String fullText, final int index) {
        if (!eventMatcher.isKnownCode(index)
                || !eventMatcher.isKnownText(fullText)) {
            if (eventMatcher.isTypedCode(index)) {
                return dispatchByType(fullText, index,
                        eventMatcher.eventFor(fullText));
            }
            if (eventMatcher.isGenericCode(index)) {
                return dispatchByType(fullText, index,
                        eventMatcher.genericEventFor(fullText));
            }
            return false;
        }
        return handleCommand(fullText, index);
    }

    /**
     * Acts only on a known code while the matcher reports a pending event, and then runs the
     * command path with no text.
     */
    public boolean selectLine(final int index) {
        if (!eventMatcher.isKnownCode(index)
                || !eventMatcher.hasPendingEvent()) {
            return false;
        }
        return handleCommand(null, index);
    }

    /**
     * Each command code issued by an entry method sends the text and formats the matching stored
     * prefix with a follow-up code. For example, 10000092 formats nickname with 12200004, which
     * handleGeneric later answers with a warning. Unknown codes return false.
     */
    private boolean handleCommand(final String fullText, final int index) {
        switch (index) {
            case 10000041:
                actionSink.sendMessage(fullText);
                pageView.formatPair(header, 11300005);
                return true;
            case 10000089:
                actionSink.sendMessage(fullText);
                pageView.formatPair(userId, 12200002);
                return true;
            case 10000090:
                actionSink.sendMessage(fullText);
                pageView.formatPair(userId, 12200003);
                return true;
            case 10000092:
                actionSink.sendMessage(fullText);
                pageView.formatPair(nickname, 12200004);
                return true;
            case 10000093:
                actionSink.sendMessage(fullText);
                pageView.formatPair(email, 12200005);
                return true;
            case 10000094:
                actionSink.sendMessage(fullText);
                pageView.formatPair(phone, 12200006);
                return true;
            default:
                return false;
        }
    }

    private boolean dispatchByType(final String fullText, final int index,
            final Event event) {
        // Event code 0 selects the generic handler and 1 the simple-result handler. Any other
        // code, or an index the chosen handler lacks, yields false.
        switch (event.getCode()) {
            case 0:
                return handleGeneric(fullText, index);
            case 1:
                return handleSimpleResult(fullText, index);
            default:
                return false;
        }
    }

    private boolean handleGeneric(final String fullText, final int index) {
        switch (index) {
            case 11300005:
                // Only this case sends to an explicit target code; the other cases use the plain
                // sendMessage.
                actionSink.sendMessageTo(fullText, 11300002);
                feedbackSink.showStatus(100023);
                return true;
            case 12200002:
                actionSink.sendMessage(fullText);
                feedbackSink.showNotice(100040);
                return true;
            case 12200003:
                actionSink.sendMessage(fullText);
                feedbackSink.showNotice(100041);
                return true;
            case 12200004:
                actionSink.sendMessage(fullText);
                feedbackSink.showWarning(100043);
                return true;
            case 12200005:
                actionSink.sendMessage(fullText);
                feedbackSink.showError(100044);
                return true;
            case 12200006:
                actionSink.sendMessage(fullText);
                feedbackSink.showInfo(100045);
                return true;
            default:
                return false;
        }
    }

    private boolean handleSimpleResult(final String fullText, final int index) {
        switch (index) {
            // 11300005 is the only index both handlers accept, so which reaction runs for it
            // depends on the event code chosen in dispatchByType.
            case 11300005:
                actionSink.sendMessage(fullText);
                feedbackSink.showStatus(151);
                return true;
            default:
                return false;
        }
    }
}
