/*
 * Finds a bordered box on the screen grid, reads three text fields from the rows just after its
 * top border, and then parses the article row next to the box. parseArticle walks the rows once,
 * using step to track how many box rows have been read. It hands the chosen row to
 * ArticleListParser.parseArticleEntry. isValid only delegates to TextPatterns.isColorCode.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.bean.ArticleDataBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.handler.TextPatterns;

/**
 * Parse the article data box of the screen.
 */
public final class ArticleDataParser extends BaseParser {

    private static final String TOP_LINE = "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510";
    private static final String BOTTOM_LINE = "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518";

    public synchronized static boolean isValid(String colorCode) {
        return TextPatterns.isColorCode(colorCode);
    }

    /**
     * The three lines after the top border hold aid, link and value;
     * the highlighted article row is either just above the box or just below it.
     */
    public synchronized static ArticleDataBean parseArticle(String[][] ansi,
                                                            AnsiFont[][] ansiFonts,
                                                            String boardTitle) {
        String aid = "";
        String link = "";
        String value = "";

        int pivot = -1;
        int topIndex = 0;
        int bottomIndex = 0;
        // step is 0 until the top border is seen, 1 to 3 while the three field rows are read, and
        // 4 afterwards, when rows are only checked for the bottom border.
        int step = 0;

        for (String[] ele : ansi) {
            pivot++;
            switch (step) {
                case 1:
                    aid = AnsiScreen.joinRange(ele, 18, 26);
                    step++;
                    // continue here continues the for loop, so a field row is never also tested
                    // for a border.
                    continue;
                case 2:
                    link = AnsiScreen.joinRange(ele, 13, 75).trim();
                    step++;
                    continue;
                case 3:
                    value = AnsiScreen.joinRange(ele, 3, 75).trim();
                    step++;
                    continue;
            }

            String line = AnsiScreen.joinRange(ele, 0, 79);

            if (line.contains(TOP_LINE)) {
                step++;
                // Remembers the row above the top border, and later the row below the bottom
                // border, as candidates for the highlighted article; either one stays 0 if its
                // border is not found.
                topIndex = pivot - 1;
            }
            if (line.contains(BOTTOM_LINE)) {
                bottomIndex = pivot + 1;
                break;
            }
        }

        ArticleBean ab = null;

        // pivot ends at the last row examined, so it is -1 only when ansi has no rows.
        if (pivot != -1) {
            AnsiFont topAnsiFont = ansiFonts[topIndex][0];
            AnsiFont bottomAnsiFont = ansiFonts[bottomIndex][0];

            // A candidate row counts as highlighted when its first cell has foreground 17 and
            // background 0. The row above the box is tried first, and if neither row matches, the
            // article stays null.
            if (topAnsiFont.getForegroundColor() == 17 &&
                    topAnsiFont.getBackgroundColor() == 0) {
                ab = ArticleListParser.parseArticleEntry(
                        ansi[topIndex],
                        ansiFonts[topIndex],
                        true,
                        0,
                        boardTitle,
                        ArticleType.NORMAL);
            } else if (bottomAnsiFont.getForegroundColor() == 17 &&
                    bottomAnsiFont.getBackgroundColor() == 0) {
                ab = ArticleListParser.parseArticleEntry(
                        ansi[bottomIndex],
                        ansiFonts[bottomIndex],
                        true,
                        0,
                        boardTitle,
                        ArticleType.NORMAL);
            }
        }
        return ArticleDataBean.Builder.anArticleDataBean()
                .withAid(aid)
                .withLink(link)
                .withValue(value)
                .withArticleBean(ab)
                .build();
    }
}
