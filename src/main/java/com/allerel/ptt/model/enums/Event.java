/*
 * Numeric outcomes that screen recognisers hand to page controllers, each registered under its
 * code. The descriptive names are aliases of the codeN instances, so NONE == codeMinus1 and either
 * name works in a comparison or in a switch on getCode. The class has no lookup from a number, so
 * callers reach events only through these fields.
 */
package com.allerel.ptt.model.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Event extends IntOption {
    private Event(int code) {
        super(code);
    }

    /**
     * This must come before the constants. Each constructor registers through getRegistry, and a
     * map initialised later would still be null when the first Event is built.
     */
    private static Map<Integer, Event> registry = new LinkedHashMap<>();

    /**
     * These are thirty-five instances with distinct codes, so no put replaces another. The
     * registry iterates in declaration order, not numeric order, e.g. 12 comes after 103.
     */
    public final static Event codeMinus1 = new Event(-1);
    public final static Event code0 = new Event(0);
    public final static Event code1 = new Event(1);
    public final static Event code2 = new Event(2);
    public final static Event code3 = new Event(3);
    public final static Event code101 = new Event(101);
    public final static Event code102 = new Event(102);
    public final static Event code103 = new Event(103);
    public final static Event code12 = new Event(12);
    public final static Event code4 = new Event(4);
    public final static Event code5 = new Event(5);
    public final static Event code13 = new Event(13);
    public final static Event code14 = new Event(14);
    public final static Event code15 = new Event(15);
    public final static Event code16 = new Event(16);
    public final static Event code17 = new Event(17);
    public final static Event code18 = new Event(18);
    public final static Event code19 = new Event(19);
    public final static Event code104 = new Event(104);
    public final static Event code105 = new Event(105);
    public final static Event code106 = new Event(106);
    public final static Event code107 = new Event(107);
    public final static Event code108 = new Event(108);
    public final static Event code20 = new Event(20);
    public final static Event code21 = new Event(21);
    public final static Event code22 = new Event(22);
    public final static Event code23 = new Event(23);
    public final static Event code24 = new Event(24);
    public final static Event code25 = new Event(25);
    public final static Event code26 = new Event(26);
    public final static Event code27 = new Event(27);
    public final static Event code28 = new Event(28);
    public final static Event code29 = new Event(29);
    public final static Event code30 = new Event(30);
    public final static Event code31 = new Event(31);

    // The names the screen recognisers return, for the codes the page controllers switch on
    public final static Event NONE = codeMinus1;
    public final static Event MATCHED = code0;
    public final static Event ALTERNATE = code1;
    public final static Event EMPTY = code2;
    public final static Event FAILED = code3;
    public final static Event BACK_TO_LIST = code4;
    public final static Event MAIN_MENU = code29;
    public final static Event WARNING_PAGE = code12;
    public final static Event ANIMATION_PROMPT = code13;
    public final static Event JUMP_PROMPT = code14;
    // The reply's target prompt (PostArticleController, 12800001): closed is 16, mail only 17
    public final static Event REPLY_CLOSED = code16;
    public final static Event REPLY_BY_MAIL_PROMPT = code17;
    // A mail's reply (SendMailController, 14500001): keep the title 24, to the sender or all 23
    public final static Event ORIGINAL_TITLE_PROMPT = code24;
    public final static Event REPLY_ALL_PROMPT = code23;
    // The post screens answer the title prompt under 102 (PostArticleController.handleEditMode)
    public final static Event TITLE_PROMPT = code102;
    // The forward handlers answer a full mailbox under 19 (ArticlesPageController, MailPageController)
    public final static Event MAILBOX_FULL = code19;
    /**
     * The forward flow goes on at 21 and 22, beside the 19 that reports a full mailbox; 20 has no
     * name here.
     */
    public final static Event FORWARD_ADDRESS_PROMPT = code21;
    public final static Event FORWARD_CONFIRM = code22;
    /**
     * Any new Event needs a code not used above. Map.put would replace the earlier instance in the
     * registry, although both objects would still exist.
     */
    public final static Event LOTTERY = code18;
    public final static Event PETITION = code15;
    // WaterPoloPageController: the ball's box for the user is 26, its [Y/n] 27, another user's box 28,
    // the user gone 30, and the main menu it returns to (its plain recogniser) 29
    public final static Event PAGER_OFF_PROMPT = code25;
    public final static Event WATER_BALL_PROMPT = code27;
    public final static Event WATER_BALL_TARGET = code26;
    public final static Event WATER_BALL_OTHER = code28;
    public final static Event TARGET_OFFLINE = code30;
    /**
     * Post prompts 101, 104, 105, 106 and 108 have names here. Codes 103 and 107 stay reachable
     * only as code103 and code107, as do 5, 20 and 31.
     */
    public final static Event POST_CATEGORY_PROMPT = code101;
    public final static Event QUOTE_RATIO_PROMPT = code104;
    public final static Event SIGNATURE_PROMPT = code105;
    public final static Event ANONYMOUS_ID_PROMPT = code106;
    public final static Event SPAM_DETECTED = code108;

    @Override
    protected final <T> Map<Integer, T> getRegistry() {
        return (Map<Integer, T>) registry;
    }
}
