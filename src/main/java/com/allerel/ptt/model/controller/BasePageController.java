/*
 * Holds the six collaborators shared by the page controllers: formatter, key-event setter, state
 * matcher, message sender, page notifier and screen reader.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.keys.TerminalSession.ArticleActions;
import com.allerel.ptt.model.keys.TerminalSession.ArticleRecord;
import com.allerel.ptt.model.keys.TerminalSession.BoardQuery;
import com.allerel.ptt.model.keys.TerminalSession.CursorControl;
import com.allerel.ptt.model.keys.TerminalSession.MessageSender;
import com.allerel.ptt.model.keys.TerminalSession.TextFormatter;
import static com.allerel.ptt.model.keys.TerminalSession.*;

/**
 * 回應頁面事件的基類別
 */
public class BasePageController {

    /**
     * Nothing here assigns them; each shown subclass constructor sets all six.
     */
    protected TextFormatter pageView;
    protected ArticleActions statusReporter;
    protected BoardQuery eventMatcher;

    protected MessageSender actionSink;
    protected CursorControl feedbackSink;
    protected ArticleRecord pageInfoProvider;

}
