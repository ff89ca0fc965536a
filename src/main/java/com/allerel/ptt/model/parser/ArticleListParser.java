/*
 * Converts the article-list rows of a screen grid into ArticleBeans. parseArticleList takes rows 3
 * to 22 that carry a serial number or a "★" marker and parses each with parseArticleEntry. It then
 * renumbers them around the highest serial and returns them bottom row first. parseArticleEntry
 * reads fixed column ranges of one row for status, push count, date, author and title, and
 * ArticleDataParser uses it too. findPointer and applyTitle work on beans that are already built.
 */
package com.allerel.ptt.model.parser;

import androidx.annotation.NonNull;

import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.handler.TextPatterns;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Parse article list.
 */
public final class ArticleListParser extends BaseParser {

    private static final String P_WRITABLE = ">";
    private static final String P_NORMAL = "●";

    @NonNull
    public static List<ArticleBean> parseArticleList(String[][] ansi,
                                                     AnsiFont[][] ansiFonts,
                                                     String boardTitle,
                                                     boolean checkInBoard) {
        List<ArticleBean> lst = new ArrayList<>();

        // When checkInBoard is set and columns 60 to 79 of the first row contain "看板《", the screen
        // is not read as a list and an empty list is returned.
        if (checkInBoard) {
            String ul = AnsiScreen.joinRange(ansi[0], 60, 79).trim();
            if (ul.contains("看板《")) {
                return lst;
            }
        }

        int alwaysTopIndex = 0;

        for (int i = 3; i < 23; i++) {
            boolean isMark = false;
            if (ansi[i][0].equals(P_WRITABLE) || ansi[i][0].equals(P_NORMAL)) {
                isMark = true;
            }

            String number = TextPatterns.removeDigits(joinRange(ansi[i], 0, 6));
            int serialNumber = -1;
            ArticleType headerType = ArticleType.NORMAL;

            if (StringUtils.isNumeric(number)) {
                serialNumber = Integer.parseInt(number);
            } else {
                // A row with no number but with "★" in column 4 is pinned: it gets serial 1 until
                // renumbering and is counted in alwaysTopIndex. Any other row with no number is
                // skipped.
                if (number.isEmpty() && ansi[i][4].equals("★")) {
                    serialNumber = 1;
                    alwaysTopIndex++;
                    headerType = ArticleType.ALWAYS_TOP;
                } else {
                    continue;
                }
            }

            ArticleBean ab = parseArticleEntry(ansi[i], ansiFonts[i], isMark, serialNumber, boardTitle, headerType);
            lst.add(ab);
        }
        // renumber relative to the entry with the highest serial number.
        int mx = lst.size();
        int max = 0;
        int index = 0;
        int v;
        for (int i = 0; i < mx; i++) {
            v = lst.get(i).getSerialNumber();
            if (v >= max) {
                max = v;
                index = i;
            }
        }
        for (int i = 0; i < mx; i++) {
            ArticleBean ab = lst.get(i);
            ab.setSerialNumber(max - (index - i));

            if (ab.getArticleType().equals(ArticleType.ALWAYS_TOP)) {
                alwaysTopIndex--;
                ab.setAlwaysTopSerial(alwaysTopIndex);
            }
        }
        // Reversing puts the bottom row of the screen first in the returned list.
        Collections.reverse(lst);
        return lst;
    }

    @SuppressWarnings({"SpellCheckingInspection"})
    public static ArticleBean parseArticleEntry(String[] ansi,
                                                AnsiFont[] ansiFonts,
                                                boolean isMark,
                                                int serialNumber,
                                                String boardTitle,
                                                ArticleType headerType) {
        String status = joinRange(ansi, 7, 8).trim();

        // parse status.
        boolean isRead = false;
        boolean isChanged = false;

        // Status "~" or "=" marks the article changed and leaves it unread. "+", "M" and "S" mean
        // unread, and every other status, blank included, means read.
        if (status.equals("~") || status.equals("=")) {
            isChanged = true;
        } else {
            if (status.equals("+") || status.equals("M") || status.equals("S")) {
                isRead = false;
            } else if (status.equals("m") || status.equals("s") || status.equals("!") || status.equals("D") || status.equals("*")) {
                isRead = true;
            } else {
                isRead = true;
            }
        }

        // parse column.
        String pushes = joinRange(ansi, 9, 10).trim();
        String date = joinRange(ansi, 11, 15).trim();
        String author = joinRange(ansi, 17, 29).trim();

        boolean isOnline = false;
        ArticleType atrType = headerType;
        int authorColor = ansiFonts[17].getForegroundColor();

        // status
        if (pushes.equals("")) {
            pushes = "0";
        }

        ViewMode2 pushLevel;
        // Any "X" gives MODE_1. Other values longer than one character give MODE_0 when they
        // contain "-" and MODE_3 otherwise. "爆" gives MODE_4. The rest, including the "0" set for
        // a blank column, give MODE_2.
        if (pushes.contains("X")) {
            pushLevel = ViewMode2.MODE_1;
        } else if (pushes.length() > 1) {
            if (pushes.contains("-")) {
                pushLevel = ViewMode2.MODE_0;
            } else {
                pushLevel = ViewMode2.MODE_3;
            }
        } else if (pushes.equals("爆")) {
            pushLevel = ViewMode2.MODE_4;
        } else {
            pushLevel = ViewMode2.MODE_2;
        }

        // author
        if (author.equals("-")) {
            // deleted.
            atrType = ArticleType.DELETED;
        } else {
            // Online is decided by the foreground of column 17, the first author column, where any
            // index but 7 counts as online. A "-" author marks the entry DELETED and leaves it
            // offline.
            if (authorColor == 7) {
                isOnline = false;
            } else {
                // a non-white author name means the author is online.
                isOnline = true;
            }
        }

        // article bean.
        String headerFlag = joinRange(ansi, 30, 31).trim();
        String title = joinRange(ansi, 32, 79).trim();

        ReplyMode articleHeader;
        switch (headerFlag) {
            case "R:":
                articleHeader = ReplyMode.REPLY;
                break;
            case "轉":
                articleHeader = ReplyMode.FORWARD;
                break;
            case "□":
                articleHeader = ReplyMode.NONE;
                break;
            case "鎖":
                articleHeader = ReplyMode.LOCKED;
                // "鎖" sets LOCKED after the author check, so it replaces DELETED when both apply.
                atrType = ArticleType.LOCKED;
                break;
            default:
                articleHeader = ReplyMode.NONE;
                break;
        }

        String category = "";

        Matcher m = TextPatterns.bracketMatcher(title);
        int st = m.find() ? (m.start()) : -1;

        // Only a bracket match at the very start of the title is split off: the text between its
        // first and last characters becomes the category, and the trimmed rest becomes the title.
        if (st == 0) {
            int ed = m.end();

            category = title.substring(st + 1, ed - 1);
            title = title.substring(ed).trim();
        }

        return ArticleBean.Builder.anArticleBean()
                .withBoardTitle(boardTitle)
                .withSerialNumber(serialNumber)
                .withStatus(status)
                .withPushes(pushes)
                .withDate(date)
                .withOnline(isOnline)
                .withAuthor(author)
                .withArticleType(atrType)
                .withArticleHeader(articleHeader)
                .withPushLevel(pushLevel)
                .withTitle(title)
                .withCategory(category)
                .withRead(isRead)
                .withChanged(isChanged)
                .withPointer(isMark)
                .build();
    }

    /**
     * Returns the first bean whose pointer flag was set from a ">" or "●" cell, or null when the
     * list has none.
     */
    public static ArticleBean findPointer(List<ArticleBean> lst) {
        for (ArticleBean ab : lst) {
            if (ab.isPointer()) {
                return ab;
            }
        }
        return null;
    }

    /**
     * Update some ArticleBean attributes (category, title, articleHeader, generateDisplay)
     */
    public static void applyTitle(String t, ArticleBean ab) {
        String title = t;
        ReplyMode articleHeader;

        // The prefix check ignores case. substring(3) drops the three prefix characters and trim
        // drops the space after them, so "Re: [News] abc" gives REPLY and "[News] abc".
        if (title.toLowerCase().indexOf("re: ") == 0) {
            articleHeader = ReplyMode.REPLY;
            title = title.substring(3).trim();
        } else if (title.toLowerCase().indexOf("fw: ") == 0) {
            articleHeader = ReplyMode.FORWARD;
            title = title.substring(3).trim();
        } else {
            articleHeader = ReplyMode.NONE;
        }

        String category = "";

        Matcher m = TextPatterns.bracketMatcher(title);
        int st = m.find() ? (m.start()) : -1;

        if (st == 0) {
            int ed = m.end();

            // Unlike parseArticleEntry, this removes every "[" and "]" from the match, so a match
            // of "[News]" yields category "News" and leaves the rest as title.
            category = title.substring(st, ed).replace("[", "").replace("]", "");
            title = title.substring(ed).trim();
        }

        ab.setArticleHeader(articleHeader);
        ab.setCategory(category);
        ab.setTitle(title);
        // Runs after the three setters, so the display values are built from the new header,
        // category and title.
        ab.generateDisplayValues();
    }
}
