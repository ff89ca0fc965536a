/*
 * Checks the recognisers in a BbsScreenProcessor's ruleSet against hand-built terminal text. It
 * covers how many article-list footer labels are needed, how the main menu is known by text, by
 * cursor position or by a numeric code, and which push prompt is showing, judged from the cursor
 * address at the end of the text.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.controller.ScriptedBbs.ESC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.PageState;
import com.allerel.ptt.model.keys.TerminalSession.BoardQuery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recognisers the page controllers ask BbsScreenProcessor for, on raw screen text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenRecogniserTest {
    private final BoardQuery rules = new BbsScreenProcessor("test").ruleSet;

    @Test
    public void articleListNeedsFourOfItsSixFooterLabels() {
        // three holds three footer labels (回應, 推文, 進板畫面), with red key hints between them; four
        // adds 轉錄 as a fourth label, and only that one is reported as MATCHED.
        String three = ESC + "[30m回應" + ESC + "[31m(X)" + ESC + "[30m推文" + ESC + "[31m(b)" + ESC + "[30m進板畫面";
        String four = three + ESC + "[31m(^X)" + ESC + "[30m轉錄";
        assertEquals(Event.NONE, rules.parseBoardList("list" + three + ESC + "[m"));
        assertEquals(Event.MATCHED, rules.parseBoardList("list" + four + ESC + "[m"));
    }

    @Test
    public void mainMenuIsKnownByThePagerLabelOrTheCursorTail() {
        assertTrue(rules.matchesInput("menu[呼叫器]" + ESC + "[31m好友" + ESC + "[m"));
        // ESC[16;21H leaves the cursor at row 16, column 21, which counts as the menu; the same
        // column one row lower does not.
        assertTrue(rules.matchesInput("menu" + ESC + "[16;21H"));
        assertFalse(rules.matchesInput("menu" + ESC + "[17;21H"));
        assertTrue(rules.matchesCode(10000001));
        assertFalse(rules.matchesCode(10100001));
    }

    @Test
    public void pushPromptsAreToldApartByWhereTheCursorWaits() {
        // All three prompts end by moving the cursor to row 24, and only the column differs: 56,
        // 45 and 78.
        assertEquals(PageState.INPUT_PUSH_TYPE, rules.parsePushState("您覺得這篇文章 " + ESC + "[24;56H"));
        assertEquals(PageState.INPUT_PUSH_COMMENT, rules.parsePushState("→ guest:" + ESC + "[24;45H"));
        assertEquals(PageState.PUSH_CONFIRM, rules.parsePushState("確定[y/N]:" + ESC + "[24;78H"));
    }
}
