/*
 * Parses mailbox rows 3 to 22 into ArticleBeans flagged as mail. Each numbered row yields status
 * flags from its mark, a date, an author, an online flag from a font color, a reply header, and an
 * optional leading bracketed category split off the title. Serial numbers are then rewritten into
 * a consecutive run anchored at the largest one. Finally the list is reversed so the bottom screen
 * row comes first, and findPointedArticle picks the cursor row from it.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.enums.ArticleType;
import com.allerel.ptt.model.enums.ReplyMode;
import com.allerel.ptt.model.enums.ViewMode2;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleBean;
import com.allerel.ptt.model.handler.TextPatterns;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

import static com.allerel.ptt.model.bean.ArticleBean.Builder.anArticleBean;

/**
 * Parser for the mailbox list.<br>
 */
public final class MailListParser {

    public static List<ArticleBean> parseArticles(final String[][] screen, final AnsiFont[][] font) {
        final List<ArticleBean> articleBeans = new ArrayList<>(25);

        // Check every article entry
        for (int i = 3; i < 23; i++) {
            final String[] line = screen[i];
            final AnsiFont[] fontLine = font[i];
            final boolean isPointed = line[0].equals(">") || line[0].equals("●");
            // Keeps only digits from columns 0-5, so cursor marks and spaces do not block the
            // numeric test. A row with no digits gives empty text and is skipped.
            final String stringNumber = AnsiScreen.joinRange(line, 0, 5).replaceAll("\\D", "").trim();
            // Every mail bean gets this type, along with push count "0" and MODE_2 below.
            final ArticleType articleType = ArticleType.ANNOUNCEMENT;

            if (StringUtils.isNumeric(stringNumber)) {
                // This line refers to article entry
                final int serialNumber = Integer.parseInt(stringNumber);
                String readMark = AnsiScreen.joinRange(line, 7, 8).trim();
                final boolean isRead;
                final boolean isChanged;
                final boolean isReplied;

                // Marks not listed, including a blank one, are treated as read and stored as an
                // empty status. As a result, the bean never carries an unrecognized mark.
                switch (readMark) {
                    case "+":
                    case "M":
                    case "S":
                        isRead = false;
                        isChanged = false;
                        isReplied = false;
                        break;
                    case "~":
                    case "=":
                        isRead = false;
                        isChanged = true;
                        isReplied = false;
                        break;
                    case "m":
                    case "s":
                    case "!":
                    case "D":
                    case "*":
                        isRead = true;
                        isChanged = false;
                        isReplied = false;
                        break;
                    case "r":
                        isRead = true;
                        isChanged = false;
                        isReplied = true;
                        break;
                    default:
                        isRead = true;
                        isChanged = false;
                        isReplied = false;
                        readMark = "";
                        break;
                }
                final String date = AnsiScreen.joinRange(line, 9, 13).trim();
                final String articleAuthor = AnsiScreen.joinRange(line, 14, 29).trim();
                // The online flag depends only on the foreground color 17 of the column-17 font
                // cell.
                final boolean isOnline = fontLine[17].getForegroundColor() == 17;
                final String replyMode = AnsiScreen.joinRange(line, 30, 31).trim();
                final ReplyMode articleReplyMode;
                String articleTitle = AnsiScreen.joinRange(line, 32, 79).trim();

                switch (replyMode) {
                    case "R:":
                        articleReplyMode = ReplyMode.REPLY;
                        break;
                    case "轉":
                        articleReplyMode = ReplyMode.FORWARD;
                        break;
                    case "□":
                        articleReplyMode = ReplyMode.ORIGINAL;
                        break;
                    default:
                        articleReplyMode = ReplyMode.NONE;
                        break;
                }
                String articleCategory = "";
                // A category is split off only when the first match starts at index 0; a bracket
                // later in the title stays in the title. For example, a first match "[Info]" at
                // position 0 in "[Info] hi" gives category "Info" and title "hi".
                final Matcher matcher = TextPatterns.bracketMatcher(articleTitle);
                int bracketIndex = -1;

                if (matcher.find()) {
                    bracketIndex = matcher.start();
                }
                if (bracketIndex == 0) {
                    final int readCategory = matcher.end();
                    articleCategory = articleTitle.substring(bracketIndex, readCategory)
                            .replace("[", "").replace("]", "");
                    articleTitle = articleTitle.substring(readCategory).trim();
                }
                final ArticleBean articleBean = anArticleBean()
                        .withSerialNumber(serialNumber)
                        .withStatus(readMark)
                        .withPushes("0")
                        .withDate(date)
                        .withOnline(isOnline)
                        .withAuthor(articleAuthor)
                        .withArticleType(articleType)
                        .withArticleHeader(articleReplyMode)
                        .withPushLevel(ViewMode2.MODE_2)
                        .withTitle(articleTitle)
                        .withCategory(articleCategory)
                        .withRead(isRead)
                        .withChanged(isChanged)
                        .withReplied(isReplied)
                        .withMail(true)
                        .withPointer(isPointed)
                        .build();
                articleBeans.add(articleBean);
            }
        }
        // Find greatest serial number and ensure sequential
        final int beanCount = articleBeans.size();

        // Using >= makes the last of several equal maxima the anchor. An empty list leaves both
        // values at 0, and the loops below do nothing.
        int greatestSerial = 0;
        int greatestIndex = 0;

        for (int i = 0; i < beanCount; i++) {
            final int serialNumber = articleBeans.get(i).getSerialNumber();

            if (serialNumber >= greatestSerial) {
                greatestSerial = serialNumber;
                greatestIndex = i;
            }
        }
        // Example: read serials 5, 9, 7 give greatest 9 at index 1. The rewritten serials are
        // 9-(1-0)=8, then 9, then 9-(1-2)=10.
        for (int i = 0; i < beanCount; i++) {
            // Reset serial numbers to make them sequential
            final int serialNumber = greatestSerial - (greatestIndex - i);

            articleBeans.get(i).setSerialNumber(serialNumber);
        }
        // Reversing happens after renumbering, so serials descend through the returned list.
        Collections.reverse(articleBeans);
        return articleBeans;
    }

    /**
     * Returns the first bean flagged as pointer, or null when none is flagged.
     */
    public static synchronized ArticleBean findPointedArticle(final List<ArticleBean> articleBeans) {
        for (final ArticleBean articleBean : articleBeans) {
            if (articleBean.isPointer()) {
                return articleBean;
            }
        }
        return null;
    }
}
