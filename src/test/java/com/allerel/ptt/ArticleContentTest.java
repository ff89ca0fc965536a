/*
 * Writes two 24-row terminal screens as ANSI escape sequences into AnsiScreen, reads them with
 * ArticleParser page after page, then checks the rows ArticleContentRecyclerAdapter lists for the
 * parsed article. The first page goes through parseArticle, which gives the author, nickname and
 * title; parseContent then adds the second page to the same bean. The second test sends a PushBean
 * through a Parcel, once inside an ArticleContentBean and once alone.
 */
package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.text.SpannableString;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.HeaderBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.enums.PushVoteType;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.exception.ContentParserException;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.ArticleParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The article screen's display path: pager screens as the BBS draws them are read by ArticleParser
 * page after page, and the content adapter lists the header, the text and the pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleContentTest {
    /**
     * The escape character that starts every ANSI control sequence written to the screens.
     */
    private static final String ESC = "\u001b";

    /**
     * Moves the cursor to row 24, column 1 and draws the pager's status bar there. In the first
     * test the range "01~23" is the one after which getStartLine(true) reports 23.
     */
    private static String status(String page, String percent, String lines) {
        return ESC + "[24;1H" + ESC + "[34;46m 瀏覽 第 " + page + " 頁 (" + percent + ") " + ESC + "[1;30;47m 目前顯示: 第 "
                + lines + " 行 " + ESC + "[0;30;47m " + ESC + "[31m(h)" + ESC + "[30m說明 " + ESC + "[31m(←)" + ESC + "[30m離開 " + ESC + "[m";
    }

    /**
     * Clears the screen with "[2J" before the text, so the page holds only what the text's cursor
     * moves place.
     */
    private static AnsiScreen screen(String text) {
        AnsiScreen screen = new AnsiScreen();
        screen.write(ESC + "[2J" + text);
        return screen;
    }

    @Test
    public void pagesParsedByArticleParserShowHeaderTextAndPushRows() throws ContentParserException {
        // Rows 1 to 3 hold the header fields: the author with the nickname in parentheses, the
        // board at column 53, the title and the time. Row 4 holds a rule of 39 box-drawing
        // characters and row 5 the first body line. The test later checks that the 作者 label never
        // reaches the body rows.
        StringBuilder first = new StringBuilder(ESC + "[1;1H 作者  alice (Alice)" + ESC + "[1;53H看板  Test"
                + ESC + "[2;1H 標題  [問題] hello"
                + ESC + "[3;1H 時間  Wed Dec 16 10:00:00 2026"
                + ESC + "[4;1H" + String.join("", Collections.nCopies(39, "─"))
                + ESC + "[5;1Hhello world");
        for (int row = 6; row <= 23; row++) {
            first.append(ESC).append("[").append(row).append(";1Hline ").append(row - 4);
        }
        AnsiScreen page1 = screen(first + status("1/2", "56%", "01~23"));
        AnsiScreen page2 = screen(ESC + "[1;1Hline 19" + ESC + "[2;1Hlast words"
                + ESC + "[3;1H" + ESC + "[1;37m推 " + ESC + "[33mbob" + ESC + "[m" + ESC + "[33m: nice" + ESC + "[m"
                + ESC + "[3;68H12/16 10:01"
                + status("2/2", "100%", "23~25"));

        ArticleParser parser = ArticleParser.create("alice", "AB1", "Test", "", new AnsiColorSetBean(), false, false);
        ArticleContentBean article = parser.parseArticle(page1.chars, page1.fonts, true, false, ViewMode.DEFAULT);
        assertEquals("alice", article.getAuthor());
        assertEquals("Alice", article.getNickname());
        assertEquals("[問題] hello", article.getTitle());
        // The reading screen asks for the next page from where this one ended.
        assertEquals(23, parser.getStartLine(true));
        // The result goes into the article bean passed in; the return value is not used.
        parser.parseContent(page2.chars, page2.fonts, article, true, false, false, ViewMode.DEFAULT, false);

        List<ArticleContentBase> rows = new ArrayList<>();
        // The loop below reads the rows list given here, so the checks rely on the adapter filling
        // that same list. Both click handlers do nothing.
        ArticleContentRecyclerAdapter adapter = new ArticleContentRecyclerAdapter(null, rows, new HeaderBean(), true, true,
                (view, position) -> { }, (view, position) -> { });
        adapter.setHeaderInfo(article.getTitle(), article.getAuthor(), article.getDatetime());
        adapter.appendContent(article, true, false, false, false);

        // Position 0 is the header row that setHeaderInfo fills.
        assertTrue(adapter.getItem(0) instanceof HeaderBean);
        StringBuilder text = new StringBuilder();
        PushBean push = null;
        // A push row is kept aside, and if there are several the last one wins. Every other row
        // with content joins the text, one row per line.
        for (ArticleContentBase row : rows) {
            if (row instanceof PushBean) {
                push = (PushBean) row;
            } else if (row.getContent() != null) {
                text.append(row.getContent()).append('\n');
            }
        }
        String shown = text.toString();
        assertTrue(shown, shown.contains("hello world"));
        assertTrue(shown, shown.contains("last words"));
        // The line both screens show (line 19) is listed once.
        assertEquals(shown, shown.indexOf("line 19"), shown.lastIndexOf("line 19"));
        assertFalse(shown, shown.contains("作者"));
        assertNotNull(push);
        assertEquals("bob", push.getUsername().toString().trim());
        assertTrue(push.getContent().toString().contains("nice"));
    }

    @Test
    public void pushRowComesBackFromAParcel() {
        PushBean push = PushBean.Builder.aPushBean().withUsername(new SpannableString("bob"))
                .withContent(new SpannableString(": nice")).withPushType(PushVoteType.UP_VOTE).build();
        ArticleContentBean article = new ArticleContentBean();
        article.addContent(push);
        // The article's rows come back through the one creator of all row kinds
        Parcel parcel = Parcel.obtain();
        article.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        // The row comes back typed only as ArticleContentBase, yet it still answers getUsername
        // and getPushType.
        ArticleContentBase row = ArticleContentBean.CREATOR.createFromParcel(parcel).getContents().get(0);
        assertEquals("bob", row.getUsername().toString());
        assertEquals(PushVoteType.UP_VOTE, row.getPushType());
        // A push alone comes back through its own creator
        parcel = Parcel.obtain();
        push.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("bob", PushBean.CREATOR.createFromParcel(parcel).getUsername().toString());
    }
}
