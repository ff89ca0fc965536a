package com.allerel.ptt.model.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Matcher;

import org.junit.Test;

public class TextPatternsTest {

    /** The article list takes a title's category from its first bracket only. */
    @Test
    public void bracketMatchStopsAtTheFirstClosingBracket() {
        Matcher m = TextPatterns.bracketMatcher("[問題] [閒聊] 標題");
        assertTrue(m.find());
        assertEquals(0, m.start());
        assertEquals("[問題]", m.group());
    }

    /** Board titles in a list are told from user ids by the whole-string id rule. */
    @Test
    public void usernameMustMatchWhollyAndNotBeEmpty() {
        assertTrue(TextPatterns.isUsername("alice_01.b-c"));
        assertFalse(TextPatterns.isUsername("alice bob"));
        assertFalse(TextPatterns.isUsername(""));
    }

    /** A web link opens its article by the AID its file name (kind, time, number) stands for. */
    @Test
    public void articleUrlGivesBoardAndAid() {
        String[] m = TextPatterns.parseArticleUrl("看 https://www.ptt.cc/bbs/Test/M.1671234567.A.1C3.html 這篇");
        assertEquals("Test", m[0]);
        assertEquals("1ZdGG773", m[1]);
        assertEquals("5ZdGG773", TextPatterns.parseArticleUrl("https://share-host.example/p/Test.G.1671234567.A.1C3")[1]);
        assertEquals(null, TextPatterns.parseArticleUrl("https://www.ptt.cc/bbs/Test/index.html"));
    }

    /** A push that answers a floor written in words ("一百五樓") refers to floor 150, zero-based 149. */
    @Test
    public void chineseFloorDigitAfterHundredCountsTens() {
        assertEquals(Arrays.asList(149), TextPatterns.extractChineseFloors("回一百五樓"));
    }
}
