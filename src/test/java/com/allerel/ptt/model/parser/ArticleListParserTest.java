/*
 * Paints three article-list rows onto an AnsiScreen with absolute cursor moves, then hands its
 * character and font grids to ArticleListParser. It checks the beans that come back: a pinned
 * entry, a deleted article and an online reply with a category.
 */
package com.allerel.ptt.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ViewMode2;

import org.junit.Test;

import java.util.List;

public class ArticleListParserTest {
    private static final String ESC = "\u001b";

    /**
     * Builds a 1-based cursor-position escape followed by text, so each field lands at a fixed
     * column; at(4, 1, ...) writes into chars[3] from index 0.
     */
    private static String at(int row, int col, String text) {
        return ESC + "[" + row + ";" + col + "H" + text;
    }

    @Test
    public void readsArticleRowsFromTheScreen() {
        AnsiScreen screen = new AnsiScreen();
        screen.write(ESC + "[2J"
                // Row 3: number, unread mark, push count, date, online author, reply with category.
                + at(4, 1, "   123") + at(4, 8, "+") + at(4, 10, "爆") + at(4, 12, " 1/02")
                + at(4, 18, ESC + "[1;33malice" + ESC + "[m") + at(4, 31, "R:") + at(4, 33, "[問題] hello")
                // Row 4: a deleted article.
                + at(5, 1, "   124") + at(5, 10, "10") + at(5, 12, " 1/03") + at(5, 18, "-")
                + at(5, 31, "□") + at(5, 33, "(本文已被刪除)")
                // Row 5: a pinned entry, no number and a star in column 4.
                + at(6, 5, "★") + at(6, 12, " 1/01") + at(6, 18, "SYSOP") + at(6, 31, "□")
                + at(6, 33, "[公告] rules"));

        // The board name passed here is what each bean reports from getBoardTitle.
        List<ArticleBean> articles =
                ArticleListParser.parseArticleList(screen.chars, screen.fonts, "Test", false);

        // The rest of the cleared screen is blank and yields no beans, only the three painted
        // rows.
        assertEquals(3, articles.size());
        // Reversed row order; serials run on from the highest number, so the pinned row is next.
        ArticleBean pinned = articles.get(0);
        assertEquals(ArticleType.ALWAYS_TOP, pinned.getArticleType());
        assertEquals(125, pinned.getSerialNumber());
        assertEquals(0, pinned.getAlwaysTopSerial());
        // The category is the text inside the title's first bracket, without the brackets.
        assertEquals("公告", pinned.getCategory());

        ArticleBean deleted = articles.get(1);
        assertEquals(124, deleted.getSerialNumber());
        assertEquals(ArticleType.DELETED, deleted.getArticleType());
        // The push column holds "10" on this row and "爆" on the reply's row, which give MODE_3 and
        // MODE_4.
        assertEquals(ViewMode2.MODE_3, deleted.getPushLevel());

        ArticleBean reply = articles.get(2);
        assertEquals(123, reply.getSerialNumber());
        assertEquals("alice", reply.getAuthor());
        // The author text is plain "alice"; only the bold yellow escape around it differs, so this
        // flag comes from the font grid.
        assertTrue(reply.isOnline());
        // The "+" in column 8 marks the reply as unread.
        assertFalse(reply.isRead());
        // The "R:" in column 31 gives REPLY.
        assertEquals(ReplyMode.REPLY, reply.getArticleHeader());
        assertEquals("問題", reply.getCategory());
        // The title is what follows the category bracket and its space.
        assertEquals("hello", reply.getTitle());
        assertEquals("1/02", reply.getDate());
        assertEquals(ViewMode2.MODE_4, reply.getPushLevel());
        assertEquals("Test", reply.getBoardTitle());
    }
}
