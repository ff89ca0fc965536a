/*
 * Drives the mail screens over the terminal session: listing, paging, opening a mail, the dy and m
 * commands, and forwarding. Each public request reports a status for the mail fragment or mail
 * content screen, may store text in pendingText, replyText or forwardText, and queues a keystroke
 * string tagged with an event code. When the event returns, dispatchCommand passes it to
 * handleCommand if eventMatcher accepts the code and input. Otherwise the first of five route
 * checks that matches hands it to routeByType, which picks a handler by the read type code. The
 * stored texts are therefore read only after the request that set them.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.bundle.MailPageControllerAttrBean;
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

public final class MailPageController extends BasePageController implements ConfigKeys {
    /**
     * Mail-number line set by requestWithText or requestMailDetail. It is queued when 10000062,
     * 10000084, 10000085 or 10000086 is handled.
     */
    private String pendingText;
    /**
     * Set together with forwardText by prepareForward from the same text, differing only in
     * prefix. Type 22 queues this text and type 21 queues forwardText.
     */
    private String replyText;
    private String forwardText;

    public MailPageController(TextFormatter textFormatter, ArticleActions articleActions,
            BoardQuery boardQuery, MessageSender messageSender, CursorControl cursorControl,
            ArticleRecord articleRecord) {
        pendingText = "";
        replyText = "";
        forwardText = "";
        pageView = textFormatter;
        statusReporter = articleActions;
        eventMatcher = boardQuery;
        actionSink = messageSender;
        feedbackSink = cursorControl;
        pageInfoProvider = articleRecord;
    }

    public final void populateAttrs(MailPageControllerAttrBean attrBean) {
        // Copies the record's content into the bean as its title; the bean must not be null.
        attrBean.pageTitle = pageInfoProvider.getContent();
    }

    public final void loadMailList() {
        statusReporter.applyToArticle(Screen.mailFragment, 10400001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000018, "MailPageController", 8);
    }

    public final void refreshMailList() {
        statusReporter.applyToArticle(Screen.mailFragment, 10400001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000019, "MailPageController", 8);
    }

    public final void requestPage(int totalPages, int currentPage) {
        statusReporter.applyToArticle(Screen.mailFragment, 10400002);
        // Steps back 20 per page from the total. With 100 and page 2 the number is 60; results
        // below 11, such as 100 and page 5 giving 0, are raised to 1.
        int page = totalPages - currentPage * 20;
        if (page < 11) {
            page = 1;
        }
        pageView.formatQuad(TerminalSession.MAIL_PREFIX + page + "\r\n", 10500001, "MailPageController", 8);
    }

    public final void requestWithText(int mailId, int requestCode, int eventCode) {
        // The caller chooses both the status and the trigger event. Only the events handled in
        // handleCommand (10000062 and 10000084 to 10000086) later send pendingText.
        statusReporter.applyToArticle(Screen.mailFragment, requestCode);
        pendingText = TerminalSession.MAIL_PREFIX + mailId + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, eventCode, "MailPageController", 9);
    }

    public final void sendDyCommand() {
        statusReporter.applyToArticle(Screen.mailFragment, 10400003);
        // Queues the literal "dy" plus CRLF rather than LEFT_BURST, so the result event 10500002
        // follows straight from this string.
        pageView.formatQuad("dy\r\n", 10500002, "MailPageController", 10);
    }

    public final void sendMCommand() {
        statusReporter.applyToArticle(Screen.mailFragment, 10400004);
        pageView.formatQuad("m", 10500003, "MailPageController", 11);
    }

    public final void prepareForward(String text) {
        statusReporter.applyToArticle(Screen.mailFragment, 12600002);
        replyText = separatorKey + text + "\r\n";
        forwardText = TerminalSession.FORWARD_PREFIX + text + "\r\n";
        // "F" is queued under 14400001, where a type 21 or 22 reply then queues forwardText or
        // replyText under 13300001.
        pageView.formatQuad("F", 14400001, "MailPageController", 32);
    }

    public final void requestMailDetail(int mailId) {
        statusReporter.applyToArticle(Screen.mailContentActivity, 10600001);
        pendingText = TerminalSession.MAIL_PREFIX + mailId + "\r\n";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000062, "MailPageController", 9);
    }

    public final boolean dispatchCommand(String command, int eventCode) {
        if (eventMatcher.acceptsCode(eventCode) && eventMatcher.acceptsInput(command)) {
            return handleCommand(command, eventCode);
        }
        // Routes are tried in order from one to five, and the first that matches decides; its read
        // type code selects the handler.
        if (eventMatcher.matchesRoute1(eventCode)) {
            return routeByType(command, eventCode, eventMatcher.readRoute1(command));
        }
        if (eventMatcher.matchesRoute2(eventCode)) {
            return routeByType(command, eventCode, eventMatcher.readRoute2(command));
        }
        if (eventMatcher.matchesRoute3(eventCode)) {
            return routeByType(command, eventCode, eventMatcher.readRoute3(command));
        }
        if (eventMatcher.matchesRoute4(eventCode)) {
            return routeByType(command, eventCode, eventMatcher.readRoute4(command));
        }
        if (eventMatcher.matchesRoute5(eventCode)) {
            return routeByType(command, eventCode, eventMatcher.readRoute5(command));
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
        switch (eventCode) {
            case 10000018:
                actionSink.sendMessageTo(command, 10500001);
                pageView.formatPair(TerminalSession.MAIL_PREFIX, 10500001);
                return true;
            case 10000019:
                actionSink.sendMessageTo(command, 10500001);
                pageView.formatPair(TerminalSession.MAIL_PREFIX, 10500001);
                return true;
            case 10000062:
                actionSink.sendMessageTo(command, 10700002);
                pageView.formatPair(pendingText, 10700002);
                return true;
            case 10000084:
                actionSink.sendMessageTo(command, 10700003);
                pageView.formatPair(pendingText, 10700003);
                return true;
            case 10000085:
                actionSink.sendMessageTo(command, 10700004);
                pageView.formatPair(pendingText, 10700004);
                return true;
            case 10000086:
                actionSink.sendMessageTo(command, 10700005);
                pageView.formatPair(pendingText, 10700005);
                return true;

            default:
                return false;
        }
    }

    private boolean routeByType(String command, int eventCode, Event route) {
        // Type 0 goes to handleMailAction, 19 to handleTypeNineteen, and 2, 3, 21 and 22 to their
        // own handlers; any other code is not consumed.
        int routeCode = route.getCode();
        if (routeCode != 0) {
            if (routeCode != 19) {
                switch (routeCode) {
                    case 2:
                        return handleTypeTwo(command, eventCode);
                    case 3:
                        return handleTypeThree(command, eventCode);
                    default:
                        switch (routeCode) {
                            case 21:
                                return handleTypeTwentyOne(command, eventCode);
                            case 22:
                                return handleTypeTwentyTwo(command, eventCode);
                            default:
                                return false;
                        }
                }
            }
            return handleTypeNineteen(command, eventCode);
        }
        return handleMailAction(command, eventCode);
    }

    private boolean handleMailAction(String command, int eventCode) {
        // Event 13300001, reached after forwardText or replyText is sent, consumes type 0 with
        // prompt 114. The list-side events send the command and each notifies its own prompt code.
        if (eventCode != 13300001) {
            switch (eventCode) {
                case 10500001:
                    actionSink.sendMessageTo(command, 10500001);
                    feedbackSink.notifyPrompt(100039);
                    return true;
                case 10500002:
                    actionSink.sendMessageTo(command, 10500001);
                    feedbackSink.notifyPrompt(47);
                    return true;
                case 10500003:
                    actionSink.sendMessageTo(command, 10500001);

                    feedbackSink.notifyPrompt(48);
                    return true;
                case 10500004:
                    // Only 10500004 keeps its own code as the send target; every other event in
                    // this switch sends to 10500001.
                    actionSink.sendMessageTo(command, 10500004);
                    feedbackSink.notifyPrompt(42);
                    return true;
                default:
                    switch (eventCode) {
                        case 10700002:
                            actionSink.sendMessageTo(command, 10500001);
                            // The only case here that uses notifyFeedback rather than
                            // notifyPrompt.
                            feedbackSink.notifyFeedback(100012);
                            return true;
                        case 10700003:
                            actionSink.sendMessageTo(command, 10500001);
                            feedbackSink.notifyPrompt(100036);
                            return true;
                        case 10700004:
                            actionSink.sendMessageTo(command, 10500001);
                            feedbackSink.notifyPrompt(100037);
                            return true;
                        case 10700005:
                            actionSink.sendMessageTo(command, 10500001);
                            feedbackSink.notifyPrompt(100038);
                            return true;

                        default:
                            return false;
                    }
            }
        } else {
            actionSink.sendMessage(command);
            feedbackSink.notifyPrompt(114);
            return true;
        }
    }

    private boolean handleTypeTwo(String command, int eventCode) {
        // Type 2 counts only on list event 10500001, moving to 10500004 with prompt 42, the same
        // result as type 0 on 10500004.
        if (eventCode != 10500001) {
            return false;
        }
        actionSink.sendMessageTo(command, 10500004);
        feedbackSink.notifyPrompt(42);
        return true;
    }

    private boolean handleTypeNineteen(String command, int eventCode) {
        // Types 19 and 3 both apply only to 13300001 and differ only in prompt code, 109 against
        // 115.
        if (eventCode != 13300001) {
            return false;
        }
        actionSink.sendMessage(command);
        feedbackSink.notifyPrompt(109);
        return true;
    }

    private boolean handleTypeThree(String command, int eventCode) {
        if (eventCode != 13300001) {
            return false;
        }
        actionSink.sendMessage(command);
        feedbackSink.notifyPrompt(115);
        return true;
    }

    private boolean handleTypeTwentyOne(String command, int eventCode) {
        // Types 21 and 22 on 14400001 queue forwardText or replyText under 13300001, so
        // prepareForward must run first to set the text.
        if (eventCode != 14400001) {
            return false;
        }
        actionSink.sendMessage(command);
        pageView.formatText(forwardText, 13300001);
        return true;
    }

    private boolean handleTypeTwentyTwo(String command, int eventCode) {
        if (eventCode != 14400001) {
            return false;
        }
        actionSink.sendMessage(command);
        pageView.formatText(replyText, 13300001);
        return true;
    }
}
