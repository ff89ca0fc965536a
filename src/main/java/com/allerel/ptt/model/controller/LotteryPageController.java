/*
 * Walks a list of lottery carts through the terminal session one at a time, keeping a cursor into
 * the list. load caches text from the record and queues event 10000054. replaceCarts loads the
 * carts, indexes them by serial, resets the cursor and queues 10000055. As events come back,
 * dispatchCommand and handleCommand send commands, queue the next text, advance the cursor and
 * notify feedback codes, so a cart is offered only after replaceCarts and its trigger event. carts
 * and cartsBySerial hold the same carts and are kept in step only by replaceCarts.
 */
package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.bean.LotteryCart;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LotteryPageController extends BasePageController implements ConfigKeys {
    /**
     * Set from the record's date in load and not read anywhere else in this class.
     */
    private String cachedTitle;
    /**
     * The record title followed by "f", set in load and queued as text for both the 12900001 and
     * 12900004 steps.
     */
    private String cachedUrl;
    private List<LotteryCart> carts;
    /**
     * Public lookup by serial, rebuilt in list order on each replaceCarts. A repeated serial maps
     * to the later cart but keeps the position of the first insertion.
     */
    public Map<Integer, LotteryCart> cartsBySerial;
    /**
     * Index of the cart being handled. -1 means none has been taken yet, so the first advance
     * reaches index 0.
     */
    private int cursor;

    public LotteryPageController(TextFormatter textFormatter, ArticleActions articleActions,
            BoardQuery boardQuery, MessageSender messageSender, CursorControl cursorControl,
            ArticleRecord articleRecord) {
        cachedTitle = "";
        cachedUrl = "";
        carts = new ArrayList<LotteryCart>();
        cartsBySerial = new LinkedHashMap<Integer, LotteryCart>();
        cursor = -1;
        pageView = textFormatter;
        statusReporter = articleActions;
        eventMatcher = boardQuery;
        actionSink = messageSender;
        feedbackSink = cursorControl;
        pageInfoProvider = articleRecord;
    }

    public final void load() {
        statusReporter.applyToArticle(Screen.mainActivity, 12500001);
        cachedTitle = pageInfoProvider.getDate();
        // With title "abc" the cached text is "abcf".
        cachedUrl = pageInfoProvider.getTitle() + "f";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000054, "LotteryPageController", 31);
    }

    public final void replaceCarts(List<LotteryCart> carts) {
        statusReporter.applyToArticle(Screen.mainActivity, 12500002);
        cartsBySerial.clear();
        // Both collections are cleared before refilling so no cart from an earlier list remains.
        // The carts are copied into this class's own list, so later changes to the caller's list
        // do not reach it.
        this.carts.clear();
        this.carts.addAll(carts);
        for (LotteryCart cart : this.carts) {
            cartsBySerial.put(cart.getSerial(), cart);
        }

        // Resetting the cursor makes hasNextCart consider the whole new list from the start.
        cursor = -1;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000055, "LotteryPageController", 31);
    }

    public final boolean dispatchCommand(String command, int eventCode) {
        int eventType;
        if (eventMatcher.acceptsCode(eventCode) && eventMatcher.acceptsInput(command)) {
            return handleCommand(command, eventCode);
        }
        if (eventMatcher.matchesCartStep(eventCode)) {
            // Cart-step read codes 18 and 3 send the command to 12900002 or 12900003, with a
            // feedback code that depends on whether the event is 12900001 or 12900004. Code 0
            // sends it unchanged. Any other code or event is not consumed.
            eventType = eventMatcher.readCartStep(command).getCode();
            if (eventType != 0) {
                if (eventType != 3) {
                    if (eventType != 18) {
                        return false;
                    } else if (eventCode != 12900001) {
                        if (eventCode != 12900004) {
                            return false;
                        }
                        actionSink.sendMessageTo(command, 12900002);
                        feedbackSink.notifyFeedback(106);
                        return true;
                    } else {
                        actionSink.sendMessageTo(command, 12900002);
                        feedbackSink.notifyFeedback(101);
                        return true;
                    }
                } else if (eventCode != 12900001) {
                    if (eventCode != 12900004) {
                        return false;
                    }
                    actionSink.sendMessageTo(command, 12900003);
                    feedbackSink.notifyFeedback(107);
                    return true;
                } else {
                    actionSink.sendMessageTo(command, 12900003);
                    feedbackSink.notifyFeedback(103);
                    return true;
                }
            } else if (eventCode != 12900001) {
                if (eventCode != 12900004) {
                    return false;
                }
                actionSink.sendMessage(command);
                LotteryCart currentCart = null;
                // On 12900004 with code 0 the cursor advances only if another cart remains. With 2
                // carts and the cursor at 1, none remains, so feedback 104 is sent instead of cart
                // text.
                if (!hasNextCart()) {
                    currentCart = null;
                } else {
                    cursor++;
                    currentCart = carts.get(cursor);
                }
                if (currentCart == null) {
                    feedbackSink.notifyFeedback(104);
                    return true;
                }
                // The text is serial, separatorKey, order and CRLF; serial 7 with order 2 gives
                // "7" + separatorKey + "2\r\n".
                pageView.formatText(currentCart.getSerial() + separatorKey + currentCart.getOrder() + "\r\n", 13000001);
                return true;
            } else {
                actionSink.sendMessage(command);
                feedbackSink.notifyFeedback(100017);
                return true;
            }
        } else if (eventMatcher.matchesCartAction(eventCode)) {
            switch (eventMatcher.readCartAction(command).getCode()) {
                case 3:
                    actionSink.sendMessage(command);
                    // Marks the cart at the cursor done (105 shows it sold on the panel), then
                    // re-registers 10000055 so the next cart is offered.
                    if (currentCart() != null) {
                        currentCart().setDone(true);
                        feedbackSink.notifyFeedback(105);
                    }
                    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000055, "LotteryPageController", 31);
                    return true;
                // Read code 4 sends the command and notifies 108 without touching the cursor;
                // other codes are left unconsumed.
                case 4:
                    actionSink.sendMessage(command);
                    feedbackSink.notifyFeedback(108);
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public final boolean dispatchEmptyInput(int eventCode) {
        if (eventMatcher.acceptsCode(eventCode) && eventMatcher.acceptsEmpty()) {
            return handleCommand(null, eventCode);
        }
        return false;
    }

    private boolean handleCommand(String command, int eventCode) {
        switch (eventCode) {
            case 10000054:
                actionSink.sendMessage(command);
                pageView.formatPair(cachedUrl, 12900001);
                return true;
            case 10000055:
                actionSink.sendMessage(command);
                // With 3 carts and the cursor at -1, the check -1 < 2 holds, so cachedUrl is
                // queued for the 12900004 step. Once the cursor reaches 2, 104 is notified
                // instead.
                if (!hasNextCart()) {
                    feedbackSink.notifyFeedback(104);
                } else {
                    pageView.formatText(cachedUrl, 12900004);
                }
                return true;

            default:
                return false;
        }
    }

    private LotteryCart currentCart() {
        // The cursor must lie between 0 and size-1, so it has to have been advanced since
        // replaceCarts.
        return carts.get(cursor);
    }

    private boolean hasNextCart() {
        // True while at least one cart lies past the cursor; an empty list gives -1 < -1, which is
        // false.
        return cursor < carts.size() - 1;
    }
}
