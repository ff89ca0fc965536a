/*
 * Drives one terminal page flow. open stores a page id and a value, reports the screen and builds
 * a command string. handleEvent and handleDismiss then route incoming content by its id through
 * the injected TerminalSession collaborators. The confirm path sends the stored command back
 * through pageView, while a parsed event picks one of several replies in dispatchCondition. The
 * handlers read the fields that open sets, so until open runs they work with empty strings.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.bundle.WaterPoloPageControllerAttrBean;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;

public final class WaterPoloPageController extends BasePageController implements ConfigKeys {
    
    /**
     * Set by open and empty until then: handleConfirm writes command, case 26 sends value, and
     * parseTargeted receives both pageId and value.
     */
    private String command = "";
    private String value = "";
    private String pageId = "";
    
    public WaterPoloPageController(final TerminalSession.TextFormatter pageView, final TerminalSession.ArticleActions statusReporter, final TerminalSession.BoardQuery eventMatcher,
                                   final TerminalSession.MessageSender actionSink, final TerminalSession.CursorControl feedbackSink,
                                   final TerminalSession.ArticleRecord pageInfoProvider) {
        this.pageView = pageView;
        this.statusReporter = statusReporter;
        this.eventMatcher = eventMatcher;
        this.actionSink = actionSink;
        this.feedbackSink = feedbackSink;
        this.pageInfoProvider = pageInfoProvider;
    }

    /**
     * Fills the given bean in place with the page content from pageInfoProvider.
     */
    public final void populateBean(final WaterPoloPageControllerAttrBean bean) {
        bean.text = pageInfoProvider.getContent();
    }

    public final synchronized void open(String pageId, String value) {
        statusReporter.reportScreen(Screen.waterFragment, 13000001);
        // For pageId "12" the command is PAGE_COMMAND_PREFIX followed by "12", a CRLF and "w".
        this.command = TerminalSession.PAGE_COMMAND_PREFIX + pageId + "\r\nw";
        this.value = value;
        this.pageId = pageId;

        // The id passed here, 10000091, is the only id handleConfirm acts on.
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000091, "WaterPoloPageController", 39);
    }

    public final boolean handleEvent(final String content, final int id) {
        // The confirm check comes first, so an accepted id with accepted content never reaches the
        // targeted or plain parsers. An id that matches none of the three returns false.
        if(eventMatcher.acceptsId(id) && eventMatcher.acceptsContent(content)) {
            return this.handleConfirm(content, id);
        }
        else if(eventMatcher.matchesTargetedId(id)) {
            final Event event = this.eventMatcher.parseTargeted(content, pageId, value);
            return this.dispatchCondition(content, id, event);
        }
        else if(eventMatcher.matchesPlainId(id)){
            final Event event = this.eventMatcher.parsePlain(content);
            return this.dispatchCondition(content, id, event);
        }
        return false;
    }
    
    public final boolean handleDismiss(final int id) {
        // Confirms with null content, so actionSink.accept receives null on this path.
        if(eventMatcher.acceptsId(id) && eventMatcher.acceptsCurrent()) {
            return this.handleConfirm(null, id);
        }
        return false;
    }

    private boolean handleConfirm(final String content, final int id) {
        // Any other id is refused before anything is sent, so the caller gets false even though
        // the matcher accepted the id.
        if(id != 10000091) {
            return false;
        }

        // The content goes out before the stored command is formatted.
        actionSink.accept(content);
        pageView.formatPair(command, 14700001);
        return true;
    }

    private boolean dispatchCondition(final String content, final int id, final Event event) {
        // Each handled code first passes the content to actionSink, some with an extra int, then
        // formats one reply. Codes without a case return false.
        switch (event.getCode()) {
            case 25: {
                actionSink.accept(content, 14700002);
                pageView.formatText(KEY_SEQUENCE + "\r\n", 14700003);
                return true;
            }
            case 26: {
                actionSink.accept(content);
                // Uses the value stored by open, so before open this sends only CTRL_Y and a CRLF.
                pageView.formatText(TerminalSession.CTRL_Y + value + "\r\n", 14700004);
                return true;
            }
            case 27: {
                actionSink.accept(content);
                pageView.formatText(TerminalSession.CTRL_Y + "\r\n" + TerminalSession.LEFT_BURST, 14800001);
                return true;
            }
            case 28: {
                actionSink.accept(content, 75);
                pageView.formatText(TerminalSession.LEFT_BURST, 14800002);
                return true;
            }
            case 30: {
                actionSink.accept(content, 14700003);
                pageView.formatText(TerminalSession.CTRL_Y + "\r\n" + TerminalSession.LEFT_BURST, 14800002);
                return true;
            }
            // Tells apart the two ids that cases 27, 28 and 30 format with: 14800001 signals 148
            // and 14800002 signals 147. The content is accepted before the id check, so any other
            // id still sends it yet returns false.
            case 29: {
                actionSink.accept(content, 1);
                switch (id) {
                    case 14800001: {
                        feedbackSink.signal(148);
                        return true;
                    }
                    case 14800002: {
                        feedbackSink.signal(147);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
            default: {
                return false;
            }
        }
    }
    
}
