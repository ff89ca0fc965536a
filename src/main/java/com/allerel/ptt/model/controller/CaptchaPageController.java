/*
 * Submits a CAPTCHA answer and follows the reply, remembering whether the caller flagged it as
 * required. submitCaptcha stores that flag and sends the term under code 13200001. handleAction
 * parses the reply to that code. Result 0 sends a follow-up whose text depends on the flag, under
 * code 10000056. Result 3 resends a bare "\r\n" under the same code. Dispatching 10000056 finally
 * sends the key 'p'.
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
 * Handles CAPTCHA page interactions.
 */
public final class CaptchaPageController extends BasePageController implements ConfigKeys {

    /**
     * Set by submitCaptcha and read only when result 0 arrives for 13200001; it stays false if no
     * submit ran.
     */
    private boolean captchaRequired = false;

    public CaptchaPageController(TextFormatter pageView,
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
     * Must run before the reply arrives, because the follow-up text chosen in handleAction depends
     * on the flag stored here.
     */
    public final void submitCaptcha(String term, boolean isRequired) {
        statusReporter.applyToArticle(Screen.mainActivity, 12700001);
        captchaRequired = isRequired;
        pageView.formatQuad(septenaryKey + term + "\r\n", 13200001, "CaptchaPageController", 33);
    }

    public final boolean handleAction(String seq, int eventCode) {
        if (eventMatcher.isAction(eventCode) && eventMatcher.isValidInput(seq)) {
            return dispatchCode(seq, eventCode);
        }
        if (eventMatcher.isCaptchaCode(eventCode)) {
            final int result = eventMatcher.parseCaptcha(seq).getCode();
            if (result == 0) {
                // Only 13200001 is acted on; any other CAPTCHA code, even with result 0, returns
                // false.
                if (eventCode == 13200001) {
                    actionSink.sendMessage(seq);
                    final String message;
                    // A required CAPTCHA continues with tertiaryKey and "a\r\n"; otherwise "Q\r\n"
                    // is sent. Both are followed by leftRightMessage and lead to code 10000056.
                    if (captchaRequired) {
                        message = tertiaryKey + "a\r\n" + TerminalSession.leftRightMessage;
                    } else {
                        message = "Q\r\n" + TerminalSession.leftRightMessage;
                    }
                    pageView.formatQuad(message, 10000056, "CaptchaPageController", 33);
                    return true;
                } else {
                    return false;
                }
            } else if (result == 3) {
                // Retry: confirm again and wait for the same screen
                if (eventCode == 13200001) {
                    // Sending 'q' and re-entering with code 13200001 makes the next reply parse
                    // again, so repeated result 3 replies repeat this step each time.
                    actionSink.sendMessage(seq);
                    feedbackSink.sendCode('q');
                    pageView.formatQuad("\r\n", 13200001, "CaptchaPageController", 33);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    public final boolean handleCommand(int eventCode) {
        if (eventMatcher.isAction(eventCode) && eventMatcher.isReady()) {
            return dispatchCode(null, eventCode);
        }
        return false;
    }

    /**
     * Only 10000056 is handled; it forwards the sequence (null when called from handleCommand) and
     * sends 'p'.
     */
    private boolean dispatchCode(String seq, int eventCode) {
        switch (eventCode) {
            case 10000056:
                actionSink.sendMessage(seq);
                feedbackSink.sendCode('p');
                return true;
            default:
                return false;
        }
    }
}
