/*
 * Drives a forced interrupt on the terminal session through collaborators stored in the base
 * controller fields. forceInterrupt reports a main-activity status and queues LEFT_BURST under
 * event 15100001, while sendPipedCommand queues a piped-command string under 15100002. When the
 * session raises one of those events, dispatchCommand or dispatchWithoutInput checks it with
 * eventMatcher and passes it to handleCommand, which forwards the command to actionSink. Calls
 * therefore go queue first and dispatch second, and the event code links the two steps.
 */
package com.allerel.ptt.model.controller;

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

public final class ForceInterruptController extends BasePageController
        implements ConfigKeys {

    public ForceInterruptController(TextFormatter textFormatter,
            ArticleActions articleActions, BoardQuery boardQuery,
            MessageSender messageSender, CursorControl cursorControl,
            ArticleRecord articleRecord) {
        pageView = textFormatter;
        statusReporter = articleActions;
        eventMatcher = boardQuery;
        actionSink = messageSender;
        feedbackSink = cursorControl;
        pageInfoProvider = articleRecord;
    }

    public final void forceInterrupt() {
        statusReporter.applyToArticle(Screen.mainActivity, 13200001);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 15100001,
                "ForceInterruptController", 41);
    }

    public final void sendPipedCommand(int requestId) {
        // A requestId of 89 gives an empty argument instead of the formatted index, so the queued
        // string is just "|piped_command|" followed by LEFT_BURST.
        String pipe = requestId == 89 ? "" : pageView.formatIndex(requestId);
        pageView.formatQuad(
                "|piped_command|" + pipe + TerminalSession.LEFT_BURST, 15100002,
                "ForceInterruptController", 41);
    }

    public final boolean dispatchCommand(String command,
            int eventCode) {
        // Both the event code and the command text must pass eventMatcher; otherwise false tells
        // the caller the event was not consumed.
        if (eventMatcher.matchesInterrupt(eventCode)
                && eventMatcher.acceptsInput(command)) {
            return handleCommand(command, eventCode);
        }
        return false;
    }

    public final boolean dispatchWithoutInput(int eventCode) {
        if (eventMatcher.matchesInterrupt(eventCode)
                && eventMatcher.acceptsEmpty()) {
            // Passes null as the command because eventMatcher has accepted an input with no text.
            return handleCommand(null, eventCode);
        }
        return false;
    }

    private boolean handleCommand(String command, int eventCode) {
        switch (eventCode) {
            // The two queued codes, 15100001 from forceInterrupt and 15100002 from
            // sendPipedCommand, are handled the same way: the command is sent unchanged and the
            // event counts as consumed. Any other code returns false.
            case 15100001:
                actionSink.sendMessage(command);
                return true;

            case 15100002:
                actionSink.sendMessage(command);
                return true;

            default:
                return false;
        }
    }
}
