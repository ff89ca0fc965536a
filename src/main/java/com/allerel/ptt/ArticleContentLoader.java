/*
 * Renders four texts onto one ANSI screen and turns the successive screen snapshots into one
 * article bean. The constructor captures the character and font grids after each write, creates
 * the bean from the first snapshot, then updates that same bean from the rest in order. Before
 * parsing, buildArticle checks whether the status row reports 100 percent.
 */
package com.allerel.ptt;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.exception.ContentParserException;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleParser;

import java.util.regex.Matcher;

public final class ArticleContentLoader {
    private final String emptyText1;
    private final String emptyText2;
    private final String emptyText3;
    private final String emptyText4;

    ArticleContentBean article;

    public ArticleContentLoader(AnsiColorSetBean colors) {
        emptyText1 = "";
        emptyText2 = "";
        emptyText3 = "";
        emptyText4 = "";
        article = null;
        // The screen is cleared only once, so each later write lands on what earlier writes left.
        AnsiScreen screen = new AnsiScreen();
        screen.clear();
        screen.write(emptyText1);
        String[][] screenText1 = screen.getChars();
        AnsiFont[][] screenFonts1 = screen.getFonts();
        screen.write(emptyText2);
        String[][] screenText2 = screen.getChars();
        AnsiFont[][] screenFonts2 = screen.getFonts();
        screen.write(emptyText3);
        String[][] screenText3 = screen.getChars();
        AnsiFont[][] screenFonts3 = screen.getFonts();
        screen.write(emptyText4);
        String[][] screenText4 = screen.getChars();
        AnsiFont[][] screenFonts4 = screen.getFonts();
        ArticleParser parser = ArticleParser.create("abcdefgh", "", "", "", colors, false, false);
        parser.skipNativeAd = true;
        // Only this call creates the bean; the next three pass it as target and fill it in place,
        // so their return values are unused.
        article = buildArticle(parser, null, screenText1, screenFonts1);
        buildArticle(parser, article, screenText2, screenFonts2);
        buildArticle(parser, article, screenText3, screenFonts3);
        buildArticle(parser, article, screenText4, screenFonts4);
    }

    private static ArticleContentBean buildArticle(ArticleParser parser, ArticleContentBean target, String[][] screenText, AnsiFont[][] screenFonts) {
        ArticleContentBean resultBean;
        // Row 23 is the bottom row; columns 0 to 79 are joined and trimmed as the status line.
        String statusLine = AnsiScreen.joinRange(screenText[23], 0, 79).trim();
        boolean progressAtBottom = false;
        Matcher percentMatcher = TextPatterns.percentMatcher(statusLine);
        // The digits are the match minus its last character, so a match "100%" gives "100", which
        // equals 100. isNumeric keeps parseInt from throwing on a non-digit slice.
        if (percentMatcher.find() && org.apache.commons.lang3.StringUtils.isNumeric((CharSequence) statusLine.substring(percentMatcher.start(), percentMatcher.end() - 1)) && Integer.parseInt(statusLine.substring(percentMatcher.start(), percentMatcher.end() - 1)) == 100) {
            progressAtBottom = true;
        }
        if (target == null) {
            resultBean = parser.parseArticle(screenText, screenFonts, true, false, ViewMode.DEFAULT);
        } else {
            try {
                parser.parseContent(screenText, screenFonts, target, true, progressAtBottom, false, ViewMode.DEFAULT, false);
            } catch (ContentParserException e) {
                // Ignore
            }
            resultBean = target;
        }
        return resultBean;
    }
}
