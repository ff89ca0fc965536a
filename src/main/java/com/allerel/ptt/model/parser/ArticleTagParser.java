package com.allerel.ptt.model.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parse article tag.
 */
public final class ArticleTagParser {

    private static final Pattern BOARD_PATTERN = Pattern.compile("《[a-zA-Z0-9\\-\\._]*?》");
    private static final Pattern FOOTER_PATTERN = Pattern.compile("【 *?[a-zA-Z0-9\\-\\._]*? *?】");

    /**
     * Check board name fro ANSI.
     *
     * @param ansi the ANSI characters.
     * @return board title.
     */
    public static String extractBoardName(String[][] ansi) {
        String line = AnsiScreen.joinRange(ansi[0], 0, 79);
        String boardName = "";
        Matcher m = BOARD_PATTERN.matcher(line);

        // Keeps the last non-empty match in row 0. An empty "《》" has length 2 and is ignored.
        while (m.find()) {
            int st = m.start();
            int ed = m.end();

            if (ed - st > 2) {
                boardName = line.substring(st + 1, ed - 1);
            }
        }
        return boardName.trim();
    }

    /**
     * Check footer tag fro ANSI.
     *
     * @param ansi the ANSI characters.
     * @return footer tag extracted.
     */
    public static String extractFooterTag(String[][] ansi) {
        // The footer tag is read from row 19, and the first non-empty match wins. Brackets are
        // dropped and padding trimmed, so "【 abc 】" gives "abc".
        String line = AnsiScreen.joinRange(ansi[19], 0, 79);
        String tag = "";
        Matcher m = FOOTER_PATTERN.matcher(line);

        while (m.find()) {
            int st = m.start();
            int ed = m.end();

            if (ed - st > 2) {
                tag = line.substring(st + 1, ed - 1);
                break;
            }
        }
        return tag.trim();
    }
}
