/*
 * Static helpers for a terminal screen that is held as row-by-column arrays. One joins a span of
 * cells into text, and the other two copy a block of rows of text cells or of font cells.
 * Subclasses call them without qualification.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.AnsiFont;

/**
 * Based parser for frequently-used methods.<br>
 */
public class BaseParser {

    /**
     * Both indices are inclusive, so columns 0 to 8 join nine cells. If endIndex is below
     * startIndex, the loop never runs and the result is empty.
     */
    public static String joinRange(final String[] line, final int startIndex, final int endIndex) {
        final StringBuilder builder = new StringBuilder();

        for (int i = startIndex; i <= endIndex; i++) {
            builder.append(line[i]);
        }
        return builder.toString();
    }

    /**
     * Copies rows startRow through endRow inclusive, always exactly 80 columns each. Every source
     * row must therefore hold at least 80 cells.
     */
    public static String[][] copyRows(final String[][] screen, final int startRow, final int endRow) {
        final int cols = 80;
        final String[][] rows = new String[endRow - startRow + 1][cols];
        int index = 0;

        for (int i = startRow; i <= endRow; i++) {
            for (int j = 0; j < cols; j++) {
                rows[index][j] = screen[i][j];
            }
            index++;
        }
        return rows;
    }

    public static AnsiFont[][] copyFonts(final AnsiFont[][] font, final int startRow, final int endRow) {
        final int cols = 80;
        final AnsiFont[][] fonts = new AnsiFont[endRow - startRow + 1][cols];
        int index = 0;

        for (int i = startRow; i <= endRow; i++) {
            for (int j = 0; j < cols; j++) {
                // Each font is cloned so that changing the copy leaves the source grid untouched.
                fonts[index][j] = font[i][j].clone();
            }
            index++;
        }
        return fonts;
    }
}
