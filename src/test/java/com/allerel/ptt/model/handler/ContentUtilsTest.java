package com.allerel.ptt.model.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void titleIsCutByColumnsWithoutSplittingAWideCharacter() {
        // "ab" takes 2 columns, each CJK character 2 more: width 5 keeps "ab中", not half of "文".
        assertEquals("ab中", ContentUtils.truncateToWidth(context, "ab中文", 5));
        assertEquals("ab中文", ContentUtils.truncateToWidth(context, "ab中文", 6));
        // fitTitle also drops characters the BBS cannot store and trims what is left.
        assertEquals("Hi", ContentUtils.fitTitle(context, "Hi \uD83D\uDE00 there", 4));
    }

    @Test
    public void wrapPositionsKeepEachLineWithinTheWidth() {
        // Lines "abcd", "ef中", "文": breaks after index 3 and 6. An existing newline starts a new
        // line.
        assertEquals(Arrays.asList(3, 6), ContentUtils.findWrapPositions("abcdef中文", 4));
        assertEquals(Arrays.asList(), ContentUtils.findWrapPositions("abcd\nefgh", 4));
        // A wide character that would straddle the edge moves to the next line.
        assertEquals(Arrays.asList(2), ContentUtils.findWrapPositions("abc中", 4));
    }

    @Test
    public void invalidContentIsReportedAndRemoved() {
        assertFalse(ContentUtils.hasInvalidContent(context, "中文\r\nok"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ContentUtils.hasInvalidContent(context, "emoji \uD83D\uDE00"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("a\r\nb", ContentUtils.sanitize("a\u0007\r\nb\uD83D\uDE00"));
        assertEquals("a\r\nb\r\nc\r\n", ContentUtils.normalizeLineBreaks("a\r\nb\nc\r"));
    }

    @Test
    public void messageLimitCountsColumns() {
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < ContentUtils.MESSAGE_WIDTH / 2; i++) message.append('中');
        assertTrue(ContentUtils.isWithinLimit(message.toString()));
        message.append('a');
        assertEquals(1, ContentUtils.getExceedingCount(message.toString()));
        assertFalse(ContentUtils.isWithinLimit(message.toString()));
    }
}
