/*
 * Walks a board category tree by keeping a stack of key sequences, one per visited level, with
 * CATEGORY_ROOT at the bottom. The navigation methods build a sequence from the stack and call
 * formatQuad with a 1000001x code. When dispatchCode later receives that code, it sends the
 * matching sequence with formatPair and a 103/104 code. checkResult then reacts to a result of 0
 * for that code. saveState and restoreState move the stack through a CatePageControllerAttrBean so
 * navigation survives a restore.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.bundle.CatePageControllerAttrBean;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.keys.TerminalSession.ArticleActions;
import com.allerel.ptt.model.keys.TerminalSession.ArticleRecord;
import com.allerel.ptt.model.keys.TerminalSession.BoardQuery;
import com.allerel.ptt.model.keys.TerminalSession.CursorControl;
import com.allerel.ptt.model.keys.TerminalSession.MessageSender;
import com.allerel.ptt.model.keys.TerminalSession.TextFormatter;
import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles board category listing pages.
 */
public final class CategoryPageController extends BasePageController implements ConfigKeys {

    // Key sequences leading to each visited level of the category tree
    private List<String> pageStack = new ArrayList<>();
    /**
     * Sequence pushed by the most recent appendItem, which dispatch code 10000012 sends.
     */
    private String lastPage = "";
    /**
     * Sequence built by prepareItem without being pushed, sent by dispatch code 10000013.
     */
    private String pendingText = "";
    /**
     * New top of the stack after a successful popPage, sent by dispatch code 10000015.
     */
    private String previousPage = "";

    public CategoryPageController(TextFormatter pageView,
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
     * Hands over the live list itself rather than a copy, so later changes on either side are
     * visible to both.
     */
    public final void saveState(CatePageControllerAttrBean attrBean) {
        attrBean.label = pageInfoProvider.getContent();
        attrBean.entries = pageStack;
    }

    /**
     * Adopts the saved list as the stack; if it is empty, appendItem and currentPage throw until
     * the stack is reset.
     */
    public final void restoreState(CatePageControllerAttrBean attrBean) {
        pageStack = attrBean.entries;
        attrBean.label = "";
        com.allerel.ptt.model.logging.Logger.log("onRestoreInstanceState");
    }

    public final void loadCategories() {
        statusReporter.applyToArticle(Screen.mainActivity, 10200002);
        final String term = TerminalSession.CATEGORY_LOAD_PREFIX + TerminalSession.CATEGORY_ROOT;
        pageView.formatQuad(term, 10300002, "CategoryPageController", 0);
    }

    /**
     * Both reset methods leave the stack holding only CATEGORY_ROOT and differ only in the trigger
     * code; 10000016 and 10000011 both dispatch CATEGORY_ROOT with 10300001.
     */
    public final void resetCategories() {
        statusReporter.applyToArticle(Screen.postActivity, 10200001);
        resetStack();
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000016, "CategoryPageController", 6);
    }

    public final void resetCategoriesAlt() {
        statusReporter.applyToArticle(Screen.postActivity, 10200001);
        resetStack();
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000011, "CategoryPageController", 6);
    }

    /**
     * Requires a non-empty stack; on an empty one get(-1) throws IndexOutOfBoundsException. For
     * example, with stack [ROOT], appendItem(3) pushes ROOT + "3\r\n\r\n" + primaryKey +
     * primaryKey.
     */
    public final void appendItem(int number) {
        statusReporter.applyToArticle(Screen.postActivity, 10300001);
        final int index = pageStack.size();
        final String prevPage = pageStack.get(index - 1);
        final String newPage = prevPage + number + "\r\n" + "\r\n" + primaryKey + primaryKey;
        pageStack.add(newPage);
        lastPage = newPage;
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000012, "CategoryPageController", 7);
    }

    /**
     * Unlike appendItem, this uses a single "\r\n" and does not push, so the stack depth is
     * unchanged.
     */
    public final void prepareItem(int number) {
        statusReporter.applyToArticle(Screen.postActivity, 10300002);
        pendingText = currentPage() + number + "\r\n";
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000013, "CategoryPageController", 7);
    }

    public final void showCurrentPage() {
        statusReporter.applyToArticle(Screen.postActivity, 10300001);
        pageView.formatQuad(TerminalSession.leftRightMessage, 10000014, "CategoryPageController", 7);
    }

    public final boolean popPage() {
        statusReporter.applyToArticle(Screen.postActivity, 10300003);
        final int size = pageStack.size();
        final String prev;
        // Only levels above the first two are popped. With [ROOT, a, b], b is removed and a
        // becomes previousPage. With two or fewer entries the stack resets to [ROOT] and the
        // method returns false after statusReporter.run().
        if (size > 2) {
            pageStack.remove(size - 1);
            prev = pageStack.get(size - 2);
        } else {
            resetStack();
            prev = null;
        }
        if (prev == null) {
            statusReporter.run();
            return false;
        } else {
            previousPage = prev;
            pageView.formatQuad(TerminalSession.leftRightMessage, 10000015, "CategoryPageController", 7);
            return true;
        }
    }

    public final boolean handleAction(String seq, int eventCode) {
        if (eventMatcher.isAction(eventCode) && eventMatcher.isValidInput(seq)) {
            return dispatchCode(seq, eventCode);
        }
        // The primary and secondary codes share checkResult and differ only in which parser reads
        // the reply.
        if (eventMatcher.isPrimaryCode(eventCode)) {
            return checkResult(seq, eventCode, eventMatcher.parsePrimary(seq));
        }
        if (eventMatcher.isSecondaryCode(eventCode)) {
            return checkResult(seq, eventCode, eventMatcher.parseSecondary(seq));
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
     * Codes 10000011 and 10000016 send the root sequence and expect 10300001; every other case
     * sends a stored or current level sequence and expects 10400001.
     */
    private boolean dispatchCode(String seq, int eventCode) {
        switch (eventCode) {
            case 10000011:
                actionSink.sendMessageTo(seq, 10300001);
                pageView.formatPair(TerminalSession.CATEGORY_ROOT, 10300001);
                return true;
            case 10000012:
                actionSink.sendMessageTo(seq, 10400001);
                pageView.formatPair(lastPage, 10400001);
                return true;
            case 10000013:
                actionSink.sendMessageTo(seq, 10400001);
                pageView.formatPair(pendingText, 10400001);
                return true;
            case 10000014:
                actionSink.sendMessageTo(seq, 10400001);
                pageView.formatPair(currentPage(), 10400001);
                return true;
            case 10000015:
                actionSink.sendMessageTo(seq, 10400001);
                pageView.formatPair(previousPage, 10400001);
                return true;
            case 10000016:
                actionSink.sendMessageTo(seq, 10300001);
                pageView.formatPair(TerminalSession.CATEGORY_ROOT, 10300001);
                return true;
            default:
                return false;
        }
    }

    /**
     * A non-zero result returns false for every code. Code 10300002, the code loadCategories uses,
     * also clears the selection and sends code 137 instead of a tertiary key.
     */
    private boolean checkResult(String seq, int eventCode, Event result) {
        if (result.getCode() == 0) {
            switch (eventCode) {
                case 10400001:
                    actionSink.sendMessageTo(seq, 10400001);
                    feedbackSink.sendTertiaryKey(100035);
                    return true;
                case 10300001:
                    actionSink.sendMessageTo(seq, 10300001);
                    feedbackSink.sendTertiaryKey(100034);
                    return true;
                case 10300002:
                    actionSink.sendMessageTo(seq, 10300001);
                    pageInfoProvider.deselect();
                    feedbackSink.sendCode(137);
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Keeps the invariant that the stack is never empty after a reset, since appendItem and
     * currentPage read its top.
     */
    private String resetStack() {
        pageStack.clear();
        pageStack.add(TerminalSession.CATEGORY_ROOT);
        return TerminalSession.CATEGORY_ROOT;
    }

    private String currentPage() {
        final int sz = pageStack.size();
        return pageStack.get(sz - 1);
    }
}
