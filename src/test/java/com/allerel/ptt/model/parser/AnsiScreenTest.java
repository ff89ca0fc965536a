package com.allerel.ptt.model.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class AnsiScreenTest {
    private static final String ESC = "\u001b";

    @Test
    public void colourCodesAndDoubleWidthCharactersFillTheGrid() {
        AnsiScreen screen = new AnsiScreen();
        screen.write(ESC + "[2J" + ESC + "[1;33m中文" + ESC + "[mAB\r\n"
                + ESC + "[44m C" + ESC + "[3;5Hxy" + ESC + "[24;79H" + "末");

        // A wide character takes its cell and leaves "" in the next one.
        assertEquals(Arrays.asList("中", "", "文", "", "A", "B", " "),
                Arrays.asList(screen.chars[0]).subList(0, 7));
        assertEquals(13, screen.fonts[0][0].getForegroundColor());
        assertEquals(13, screen.fonts[0][1].getForegroundColor());
        assertEquals(7, screen.fonts[0][4].getForegroundColor());

        // CR LF goes to the start of the next row; the background colour applies to both cells.
        assertEquals("C", screen.chars[1][1]);
        assertEquals(4, screen.fonts[1][0].getBackgroundColor());
        assertEquals(4, screen.fonts[1][1].getBackgroundColor());

        // ESC[row;colH is 1-based.
        assertEquals("x", screen.chars[2][4]);
        assertEquals("y", screen.chars[2][5]);

        // A wide character in the last column gets no second cell.
        assertEquals("末", screen.chars[23][78]);
        assertEquals("", screen.chars[23][79]);
        assertEquals(24, screen.chars.length);
        assertEquals(80, screen.chars[23].length);
    }

    @Test
    public void ansiParserGivesOneColouredEntryPerCharacter() {
        AnsiParser parser = new AnsiParser();
        parser.parseAnsi(ESC + "[1;31mR" + ESC + "[m中" + ESC + "[32;44mg");
        assertEquals(Arrays.asList("R", "中", "g"), parser.lines);
        assertEquals("R中g", parser.plainText.toString());
        assertEquals(11, parser.fonts.get(0).getForegroundColor());
        assertEquals(7, parser.fonts.get(1).getForegroundColor());
        assertEquals(2, parser.fonts.get(2).getForegroundColor());
        assertEquals(4, parser.fonts.get(2).getBackgroundColor());
    }
}
