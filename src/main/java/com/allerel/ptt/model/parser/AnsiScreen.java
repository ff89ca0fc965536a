/*
 * Keeps a 24-row by 80-column character grid and a parallel grid of per-cell colours, both fed by
 * write. write interprets backspace, CR, LF, cursor-positioning, erase and SGR colour escape
 * sequences, and lays a double-width character out as a character cell followed by an empty
 * padding cell. Static helpers turn such grids into HTML, plain text or Android SpannableStrings.
 * markLinks flags the cells of http, https and ftp URLs in one row, and the spannable builders
 * turn flagged runs into CustomTabUrlSpan link spans. Padding cells and trimmed trailing blanks
 * take no position in the produced text, so the span builders count offsets only for non-empty
 * cells. The constructor leaves every cell null until clear, run by the first write, fills them.
 */
package com.allerel.ptt.model.parser;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.google.common.base.Splitter;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.enums.AnsiCode;
import com.allerel.ptt.model.enums.FontStyle;
import com.allerel.ptt.model.handler.CharWidthUtil;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.view.CustomTabUrlSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnsiScreen extends BaseParser {

    /**
     * Exact escape sequences recognised by write; each is accepted only when the collected buffer
     * has exactly this length, so a parameterised form such as ESC[1K or ESC[0J is not treated as
     * one of these.
     */
    private static final String CURSOR_HOME = AnsiCode.ESCAPE + "[H";
    private static final String CURSOR_POSITION = AnsiCode.ESCAPE + "[f";
    private static final String ERASE_LINE = AnsiCode.ESCAPE + "[K";
    private static final String ERASE_SCREEN = AnsiCode.ESCAPE + "[2J";

    /**
     * Matches parameterised cursor moves such as ESC[5;10H before their numbers are extracted; the
     * pattern itself comes from AnsiCode.
     */
    private static final Pattern PARAM_PATTERN = Pattern.compile(AnsiCode.CURSOR_POS_PATTERN);

    /**
     * Screen text, one String per cell indexed [row][column]: a single character, a space for a
     * blank cell, or an empty string for the padding cell after a double-width or withSpace
     * character.
     */
    public String[][] chars;
    /**
     * Colours of each cell, parallel to chars; foreground 7 and background 0 are the defaults used
     * by clear, erase and reset.
     */
    public AnsiFont[][] fonts;

    /**
     * Zero-based cursor; the column can reach 80 after the last cell is written, and printable
     * characters are then dropped until CR, backspace or a positioning sequence moves it back.
     */
    private int cursorRow = 0;
    private int cursorCol = 0;

    /**
     * Set until the first write, which calls clear to fill both grids.
     */
    private boolean needsInit = true; // when started

    /**
     * Allocates the 24 by 80 grids without filling them.
     */
    public AnsiScreen() {
        chars = new String[24][80];
        fonts = new AnsiFont[24][80];
    }

    /**
     * Interprets str one char at a time under the instance lock. Colour state (fg, bg, attr,
     * cAttr) and the escape buffer are local, so a colour set at the end of one call does not
     * carry into the next, and a sequence split across two calls is not resumed. The cursor and
     * grid do persist between calls.
     */
    public final void write(String str) {
        synchronized (this) {
            if (needsInit) {
                clear();
                needsInit = false;
            }

            int len = str.length();
            StringBuilder ansi = new StringBuilder();
            boolean inAnsi = false;
            // fg and bg are palette indexes: 0 to 7 for normal colours, 10 to 17 for bright
            // foregrounds. attr holds the last SGR number below 10 and cAttr the last one from 30
            // to 39, so a bold or blink code can brighten a colour chosen earlier in the same
            // call.
            int fg = 7;
            int bg = 0;
            int attr = 0;
            int cAttr = 0;

            for (int i = 0; i < len; i++) {
                char ch = str.charAt(i);
                // Set to the first character of the cell about to be overwritten, so the width
                // step below can tell whether a double-width character is being replaced.
                Character preCh = null;

                switch (ch) {
                    // Backspace moves left and wraps from column 0 to column 79 of the previous
                    // row; at the top-left corner it stays put. It does not erase.
                    case '\b':
                        if (cursorCol <= 0) {
                            if (cursorRow <= 0) {
                                cursorCol = 0;
                                cursorRow = 0;
                            } else {
                                cursorCol = 79;
                                cursorRow--;
                            }
                        } else {
                            cursorCol--;
                        }
                        continue;
                    case '\r':
                        cursorCol = 0;
                        continue;
                    // Line feed moves down one row but keeps the column; at the last row it
                    // scrolls the grid up instead, so the cursor stays on row 23.
                    case '\n':
                        if (cursorRow >= 23) {
                            scrollUp();
                        } else {
                            cursorRow++;
                        }
                        continue;
                    // No break here: ESC leaves the switch and is appended below as the first
                    // character of the escape buffer. Backspace, CR and LF above are still acted
                    // on while a sequence is being collected, and they are not added to it.
                    case '\u001b': // ESC
                        inAnsi = true;
                }

                String chString = str.substring(i, i + 1);

                // Escape characters never occupy a cell and always skip the width step through the
                // continue below. A sequence that no case accepts keeps collecting characters
                // until a later final letter completes an accepted form.
                if (inAnsi) {
                    ansi.append(chString);
                    // Nothing is tested until ESC, the bracket and a final letter have been
                    // collected; each case keys on the character just appended.
                    if (ansi.length() >= 3) {
                        switch (chString) {
                            case "H":
                            case "f":
                                // Length 3 means bare ESC[H or ESC[f, which homes the cursor.
                                if (ansi.length() == 3 && (ansi.indexOf(CURSOR_HOME) >= 0 || ansi.indexOf(CURSOR_POSITION) >= 0)) {
                                    cursorRow = 0;
                                    cursorCol = 0;
                                    ansi.setLength(0);
                                    inAnsi = false;
                                } else if (ansi.length() > 5) {
                                    String ansiStr = ansi.toString();
                                    Matcher m = PARAM_PATTERN.matcher(ansiStr);
                                    if (m.find()) {
                                        String v = TextPatterns.removeNonNumeric(ansiStr);
                                        List<String> args = Splitter.on(";").splitToList(v);
                                        if (args.size() == 2) {
                                            cursorRow = Math.max(0, Math.min(23, Integer.parseInt(args.get(0)) - 1));
                                            cursorCol = Math.max(0, Math.min(79, Integer.parseInt(args.get(1)) - 1));
                                            ansi.setLength(0);
                                            inAnsi = false;
                                        }
                                    }
                                }
                                break;
                            case "K":
                                // Only bare ESC[K is handled. It blanks from the cursor to the end
                                // of the row and resets those colours, leaving the cursor and the
                                // hyperlink flags unchanged.
                                if (ansi.length() == 3 && ansi.indexOf(ERASE_LINE) >= 0) {
                                    for (int j = cursorCol; j < 80; j++) {
                                        chars[cursorRow][j] = " ";
                                        AnsiFont font = fonts[cursorRow][j];
                                        font.setForegroundColor(7);
                                        font.setBackgroundColor(0);
                                    }
                                    ansi.setLength(0);
                                    inAnsi = false;
                                }
                                break;
                            case "J":
                                // Only ESC[2J, four characters long, is handled; clear also homes
                                // the cursor.
                                if (ansi.length() == 4 && ansi.indexOf(ERASE_SCREEN) >= 0) {
                                    clear();
                                    ansi.setLength(0);
                                    inAnsi = false;
                                }
                                break;
                            case "m":
                                String ansiStr = ansi.toString();
                                // TextPatterns.containsHost decides whether this buffer is applied
                                // as a colour sequence; when it is not, nothing changes and the
                                // buffer is kept.
                                if (TextPatterns.containsHost(ansiStr)) {
                                    int ansiStrLen = ansiStr.length();
                                    // ESC[m with no numbers is a full reset to the default
                                    // colours.
                                    if (ansiStrLen == 3) {
                                        fg = 7;
                                        bg = 0;
                                        attr = 0;
                                        cAttr = 0;
                                    } else {
                                        // Strips the leading ESC[ and the trailing m, then applies
                                        // each semicolon field in order. E.g. ESC[1;31m first sets
                                        // attr 1; then, seeing the bright attr, it maps 31 to fg
                                        // 11.
                                        String val = ansiStr.substring(2, ansiStrLen - 1);
                                        List<String> colors = Splitter.on(";").splitToList(val);
                                        int size = colors.size();
                                        int idx = 0;
                                        for (String color : colors) {
                                            idx++;
                                            // An empty field before the last, as in ESC[;31m,
                                            // resets the colours; an empty last field is ignored.
                                            if (color.isEmpty() && idx != size) {
                                                fg = 7;
                                                bg = 0;
                                                attr = 0;
                                                cAttr = 0;
                                                continue;
                                            }
                                            if (!color.isEmpty()) {
                                                // Each non-empty field is read with
                                                // Integer.parseInt, so it has to be a decimal
                                                // number.
                                                int colorNumber = Integer.parseInt(color);
                                                // Numbers below 10 are attributes. Bold (1) or blink
                                                // (5) brightens the foreground chosen by the last
                                                // 30-37 code, so ESC[31;1m also ends at fg 11. With
                                                // no such code yet, cAttr is 0 and fg becomes bright
                                                // 17. 0 resets fg and bg, 7 swaps them, and other
                                                // values only change attr.
                                                if (colorNumber < 10) { // check attr
                                                    switch (colorNumber) {
                                                        case 1:
                                                        case 5:
                                                            switch (cAttr) {
                                                                case 30:
                                                                    fg = 10;
                                                                    break;
                                                                case 31:
                                                                    fg = 11;
                                                                    break;
                                                                case 32:
                                                                    fg = 12;
                                                                    break;
                                                                case 33:
                                                                    fg = 13;
                                                                    break;
                                                                case 34:
                                                                    fg = 14;
                                                                    break;
                                                                case 35:
                                                                    fg = 15;
                                                                    break;
                                                                case 36:
                                                                    fg = 16;
                                                                    break;
                                                                case 37:
                                                                    fg = 17;
                                                                    break;
                                                                case 0:
                                                                    fg = 17;
                                                                    break;
                                                            }
                                                            break;
                                                        case 0:
                                                            fg = 7;
                                                            bg = 0;
                                                            break;
                                                        case 7:
                                                            int tempFg = fg;
                                                            fg = bg;
                                                            bg = tempFg;
                                                            break;
                                                    }
                                                    attr = colorNumber; // always set the correct attr
                                                } else if ((colorNumber >= 30) && (colorNumber < 40)) { // custom fg
                                                    if (attr != 1 && attr != 5) { // non-bright
                                                        switch (colorNumber) {
                                                            case 30:
                                                                fg = 0;
                                                                break;
                                                            case 31:
                                                                fg = 1;
                                                                break;
                                                            case 32:
                                                                fg = 2;
                                                                break;
                                                            case 33:
                                                                fg = 3;
                                                                break;
                                                            case 34:
                                                                fg = 4;
                                                                break;
                                                            case 35:
                                                                fg = 5;
                                                                break;
                                                            case 36:
                                                                fg = 6;
                                                                break;
                                                            case 37:
                                                                fg = 7;
                                                                break;
                                                            case 0:
                                                                fg = 7;
                                                                break;
                                                        }
                                                        cAttr = colorNumber;
                                                    } else { // bright
                                                        switch (colorNumber) {
                                                            case 30:
                                                                fg = 10;
                                                                break;
                                                            case 31:
                                                                fg = 11;
                                                                break;
                                                            case 32:
                                                                fg = 12;
                                                                break;
                                                            case 33:
                                                                fg = 13;
                                                                break;
                                                            case 34:
                                                                fg = 14;
                                                                break;
                                                            case 35:
                                                                fg = 15;
                                                                break;
                                                            case 36:
                                                                fg = 16;
                                                                break;
                                                            case 37:
                                                                fg = 17;
                                                                break;
                                                            case 0:
                                                                fg = 17;
                                                                break;
                                                        }
                                                        cAttr = colorNumber;
                                                    }
                                                } else if ((colorNumber >= 40) && (colorNumber < 50)) { // custom bg
                                                    switch (colorNumber) {
                                                        case 47:
                                                            bg = 7;
                                                            break;
                                                        case 46:
                                                            bg = 6;
                                                            break;
                                                        case 45:
                                                            bg = 5;
                                                            break;
                                                        case 44:
                                                            bg = 4;
                                                            break;
                                                        case 43:
                                                            bg = 3;
                                                            break;
                                                        case 42:
                                                            bg = 2;
                                                            break;
                                                        case 41:
                                                            bg = 1;
                                                            break;
                                                        case 40:
                                                            bg = 0;
                                                            break;
                                                        case 0:
                                                            bg = 0;
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The buffer is only reset for sequences that
                                    // TextPatterns.containsHost accepts; anything else ending
                                    // in m keeps being collected.
                                    ansi.setLength(0);
                                    inAnsi = false;
                                }
                                break;
                        }
                    }
                    continue;
                } else {
                    // There is no auto-wrap: a printable character with the cursor past column 79
                    // or row 23 is dropped.
                    if (cursorCol > 79 || cursorRow > 23) continue;
                    // Reading the cell relies on the grid having been filled by clear; an empty
                    // cell is padding and gives no preCh.
                    if (!chars[cursorRow][cursorCol].isEmpty()) {
                        preCh = chars[cursorRow][cursorCol].charAt(0);
                    }
                    chars[cursorRow][cursorCol] = chString;

                    AnsiFont font = fonts[cursorRow][cursorCol];
                    // The cell takes the colours active at this point in the sequence.
                    font.setForegroundColor(fg);
                    font.setBackgroundColor(bg);

                    cursorCol++;
                }

                // Width step: a character that CharWidthUtil reports as doubleSize or withSpace
                // also claims the next cell as an empty padding cell in the same colours. E.g.
                // such a character written at column 10 fills cells 10 and 11 and leaves the
                // cursor at 12. Padding is skipped at the right edge.
                FontStyle style = CharWidthUtil.widthOf(ch);
                FontStyle preStyle = null;

                if (preCh != null) {
                    preStyle = CharWidthUtil.widthOf(preCh);
                }

                if (style.equals(FontStyle.doubleSize)) {
                    if (cursorCol <= 79 && cursorRow <= 23) {
                        chars[cursorRow][cursorCol] = "";
                        AnsiFont font = fonts[cursorRow][cursorCol];
                        font.setForegroundColor(fg);
                        font.setBackgroundColor(bg);

                        cursorCol++;
                    }
                } else if (style.equals(FontStyle.withSpace)) {
                    if (cursorCol <= 79 && cursorRow <= 23) {
                        chars[cursorRow][cursorCol] = "";
                        AnsiFont font = fonts[cursorRow][cursorCol];
                        font.setForegroundColor(fg);
                        font.setBackgroundColor(bg);

                        cursorCol++;
                    }
                } else if (cursorCol <= 79 && cursorRow <= 23 && preStyle != null && preStyle.equals(FontStyle.doubleSize)) {
                    chars[cursorRow][cursorCol] = " ";
                }
            }
        }
    }

    /**
     * Joins each row's cells into one string; padding cells add nothing, so a row holding
     * double-width characters comes out shorter than 80 chars.
     */
    public final List<String> getLines() {
        List<String> allLines = new ArrayList<>();
        StringBuilder lineStr = new StringBuilder();
        for (String[] row : chars) {
            for (String col : row) {
                lineStr.append(col);
            }
            allLines.add(lineStr.toString());
            lineStr = new StringBuilder();
        }

        return allLines;
    }

    /**
     * Renders a grid of any row count, with 80 cells per row, as HTML. Each row becomes one line
     * ending in a br tag. A font element carrying foreground and background colours is opened at
     * the row start and reopened whenever a cell's colours differ from the previous cell.
     */
    public static String toHtml(String[][] chars, AnsiFont[][] fonts, AnsiColorSetBean bean) {
        int verticalResize   = chars.length - 1;

        StringBuffer sb = new StringBuffer();
        int prevFg;
        int prevBg;
        int fgIdx, bgIdx;
        AnsiFont font;
        String[] line;
        AnsiFont[] fontLine;

        // The opening colours of each row come from font: fonts[0][0] for the first row, and
        // afterwards the last cell of the previous row, as the inner loop leaves it.
        font = fonts[0][0];

        for (int i = 0; i <= verticalResize; i++) {
            StringBuffer lineStr = new StringBuffer();
            line = chars[i];
            fontLine = fonts[i];

            fgIdx = font.getForegroundColor();
            bgIdx = font.getBackgroundColor();
            prevFg = font.getForegroundColor();
            prevBg = font.getBackgroundColor();

            lineStr.append("<font color='");
            lineStr.append(toHexColor(fgIdx, bean));
            lineStr.append("' style='background:");
            lineStr.append(toHexColor(bgIdx, bean));
            lineStr.append("'>");

            for (int j = 0; j <= 79; j++) {
                String ch = line[j];
                font = fontLine[j];

                fgIdx = font.getForegroundColor();
                bgIdx = font.getBackgroundColor();
                // A colour change closes the open font element and opens a new one, so each
                // element covers a run of cells with equal colours; e.g. three red cells followed
                // by a blue one give two elements.
                if (fgIdx != prevFg || bgIdx != prevBg) {
                    prevFg = fgIdx;
                    prevBg = bgIdx;
                    lineStr.append("</font><font color='");
                    lineStr.append(toHexColor(prevFg, bean));
                    lineStr.append("' style='background:");
                    lineStr.append(toHexColor(prevBg, bean));
                    lineStr.append("'>");
                }

                prevFg = font.getForegroundColor();
                prevBg = font.getBackgroundColor();

                // Plain spaces become &nbsp; so that runs of spaces survive HTML whitespace
                // collapsing.
                if (ch.equals(" ")) {
                    lineStr.append("&nbsp;");
                } else {
                    // Escapes markup characters; an empty padding cell adds nothing.
                    lineStr.append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(ch));
                }
            }

            sb.append(lineStr).append("</font><br />");
        }

        return sb.toString();
    }

    /**
     * Looks the index up in the bean's palette, drops the alpha byte and formats six upper-case
     * hex digits; e.g. a palette value of 0xFFAABBCC gives #AABBCC.
     */
    public static String toHexColor(int idx, AnsiColorSetBean bean) {
        int color = bean.getColor(idx);
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Treats idx as an RGB value itself rather than a palette index; e.g. 0x123 gives #000123.
     */
    public static String toHexColor(int idx) {
        return String.format("#%06X", 0xFFFFFF & idx);
    }

    /**
     * Builds fresh grids of default blank cells, moves rows 1 to 23 up by one and leaves row 23
     * blank. Only foreground and background are copied into the new font objects. The fields are
     * replaced by the new arrays instead of updated in place.
     */
    private void scrollUp() {
        String[][] c = new String[24][80];
        AnsiFont[][] f = new AnsiFont[24][80];

        for (int row = 0; row < 24; row++) {
            for (int col = 0; col < 80; col++) {
                c[row][col] = " ";
                f[row][col] = AnsiFont.Builder.anAnsiFont()
                        .withForegroundColor(7)
                        .withBackgroundColor(0)
                        .build();
            }
        }

        for (int row = 1; row < 24; row++) {
            for (int col = 0; col < 80; col++) {
                c[row - 1][col] = chars[row][col];
                AnsiFont oFont = fonts[row][col];
                AnsiFont nFont = f[row - 1][col];
                nFont.setForegroundColor(oFont.getForegroundColor());
                nFont.setBackgroundColor(oFont.getBackgroundColor());
            }
        }

        chars = c;
        fonts = f;
    }

    /**
     * Homes the cursor and blanks every cell to a space with default colours. On the first call
     * the font cells are null and are created; later calls reset the existing objects, including
     * their hyperlink flag.
     */
    public final void clear() {
        cursorRow = 0;
        cursorCol = 0;

        for (int row = 0; row < 24; row++) {
            for (int col = 0; col < 80; col++) {
                chars[row][col] = " ";
                AnsiFont font = fonts[row][col];

                if (font == null) {
                    fonts[row][col] = AnsiFont.Builder.anAnsiFont()
                            .withForegroundColor(7)
                            .withBackgroundColor(0)
                            .build();
                } else {
                    font.setForegroundColor(7);
                    font.setBackgroundColor(0);
                    font.setHyperLink(false);
                }
            }
        }
    }

    /**
     * Rows 0 to 23 taken through BaseParser.copyRows; getFonts does the same for the colour grid
     * through copyFonts.
     */
    public final String[][] getChars() {
        return copyRows(chars, 0, 23);
    }

    public final AnsiFont[][] getFonts() {
        return copyFonts(fonts, 0, 23);
    }

    static void markLinks(String[] chars, AnsiFont[] fonts) {
        boolean started = false;
        boolean ended = false;
        int handle = 0;
        int at = 0;
        int pos = 0;
        int lastSlash = 0;
        int linkStart = 0;
        // Set once an opening parenthesis, half-width or full-width, follows a scheme. They are
        // not cleared when a link ends, so they carry over to later links in the row.
        boolean leftPara = false;
        boolean leftFullPara = false;

        int idx = 0;
        for (String ch : chars) {
            if (started && !ended) {
                switch (handle) {
                    case 1:
                        if (ch.equals("t")) {
                            at++;
                            pos++;
                            lastSlash++;
                            handle++;
                        } else started = false;
                        break;
                    case 2:
                        if (ch.equals("t")) {
                            at++;
                            pos++;
                            handle++;
                        } else if (ch.equals("p")) {
                            lastSlash++;
                            handle++;
                        } else started = false;
                        break;
                    case 3:
                        if (ch.equals("p")) {
                            at++;
                            pos++;
                            handle++;
                        } else if (ch.equals(":")) {
                            lastSlash++;
                            handle++;
                        } else started = false;
                        break;
                    case 4:
                        if (ch.equals(":")) {
                            at++;
                            handle++;
                        } else if (ch.equals("s")) {
                            pos++;
                            handle++;
                        } else if (ch.equals("/")) {
                            lastSlash++;
                            handle++;
                        } else started = false;
                        break;
                    case 5:
                        if (ch.equals("/")) {
                            at++;
                            lastSlash++;
                            handle++;
                        } else if (ch.equals(":")) {
                            pos++;
                            handle++;
                        } else started = false;
                        break;
                    case 6:
                        if (ch.equals("/")) {
                            at++;
                            pos++;
                            handle++;
                        } else started = false;
                        break;
                    case 7:
                        if (ch.equals("/")) {
                            pos++;
                            handle++;
                        } else started = false;
                        break;
                }
            }

            if (!started && (ch.equals("h") || ch.equals("f"))) {
                handle = 1;
                started = true;
                linkStart = idx;
                at = 1;
                pos = 1;
                lastSlash = 1;
            }

            // "http://", "https://" or "ftp://" fully matched
            if (at == 7 || pos == 8 || lastSlash == 6) {
                at = 0;
                pos = 0;
                lastSlash = 0;
                ended = true;
            }

            // After the scheme, the first ( or （ of each kind is remembered, so a matching closing
            // bracket stays inside the URL.
            if (ended) {
                if (!leftPara && ch.equals("(")) {
                    leftPara = true;
                } else if (!leftFullPara && ch.equals("（")) {
                    leftFullPara = true;
                }
            }

            boolean rightPara = ended &&
                    ((!leftPara && ch.equals(")")) || (!leftFullPara && ch.equals("）")));

            // A space, CR, LF, closing bracket or the last column ends the link. The ending cell
            // is excluded, except at column 79, where it is part of the link because the row ends
            // there.
            if (ended && (ch.equals(" ") || ch.equals("\r") || ch.equals("\n") || idx == 79 || rightPara)) {
                int end = idx == 79 ? idx : idx - 1;
                for (int i = linkStart; i <= end; i++) {
                    AnsiFont font = fonts[i];
                    font.setHyperLink(true);
                }
                started = false;
                ended = false;
                at = 0;
                pos = 0;
                lastSlash = 0;
                handle = 0;
                linkStart = 0;
            }

            idx++;
        }
    }

    /**
     * Builds a SpannableString for one line. ch is the line's text, while chars and fonts describe
     * it cell by cell, with padding cells as empty strings. String offsets advance only for
     * non-empty cells, so ch must hold the non-empty cells in order. Runs of equal colours get
     * colour spans, and runs of hyperlink cells get a CustomTabUrlSpan.
     */
    public static SpannableString toSpannableLine(final AnsiColorSetBean bean,
                                                  final String ch,
                                                  final List<String> chars,
                                                  final List<AnsiFont> fonts,
                                                  final int defaultFg) {
        SpannableString spannable = new SpannableString(ch);

        int lineLen = chars.size();
        int index = 0;
        int ranEnd = 0;
        int chStartIdx = -1;
        int urlStartPos = -1;
        boolean isChRange = false;
        boolean isUrlRange = false;

        // A working copy, so trailing blanks can be emptied without touching the caller's list.
        List<String> tahrs = new ArrayList<>(chars);

        int tailPos = 0;
        int end = lineLen - 1;
        // Walks back from the last cell over spaces, CR and LF, emptying them and counting them in
        // tailPos. A space with a non-zero background stops the walk because it is visible.
        for (int i = end; i >= 0; i--) {
            String chTar = tahrs.get(i);
            AnsiFont font = fonts.get(i);
            if (chTar.equals(" ") || chTar.equals("\n") || chTar.equals("\r")) {
                if (!(chTar.equals(" ") && font.getBackgroundColor() != 0)) { // has background
                    tahrs.set(i, "");
                    tailPos++;
                    continue;
                }
            }

            break;
        }

        // Drops as many characters from the end of ch as cells were trimmed; span ends are clamped
        // to this length.
        String subCh = org.apache.commons.lang3.StringUtils.left(ch, ch.length() - tailPos);
        int packedStringSize = subCh.length();

        for (String tahr : tahrs) {
            AnsiFont font = fonts.get(index);
            int fg = font.getForegroundColor();
            int bg = font.getBackgroundColor();
            boolean isHyperLink = font.isHyperLink();
            // The last cell has no next font; its -1 colours differ from any real colour, which
            // forces the open run to close there.
            AnsiFont nextFont = (index == end) ? null : fonts.get(index + 1);
            int nextFontFg = (nextFont == null) ? -1 : nextFont.getForegroundColor();
            int nextFontBg = (nextFont == null) ? -1 : nextFont.getBackgroundColor();
            boolean nextFontIsHyperLink = nextFont != null && nextFont.isHyperLink();

            // Colour spans cover only non-link cells. A run closes at a cell whose next cell has
            // other colours or is a link, and it starts at this cell when no run was open. E.g.
            // cells a, b, c with foregrounds 1, 1, 2 give one span over 0 to 2 and one over 2 to
            // 3.
            if (!isHyperLink) {
                if (fg != nextFontFg ||
                        bg != nextFontBg ||
                        nextFontIsHyperLink) {
                    if (!isChRange) {
                        chStartIdx = ranEnd;
                    }
                    // An empty padding cell closes the run at the current offset, since it takes
                    // no position in the text.
                    int rangeEnd = tahr.isEmpty() ? ranEnd : ranEnd + 1;

                    if (rangeEnd >= packedStringSize) {
                        rangeEnd = packedStringSize;
                    }

                    // A run over the whole trimmed line in background 0 and the caller's default
                    // foreground gets no span.
                    if (!(chStartIdx == 0 && rangeEnd == packedStringSize &&
                            bg == 0 && fg == defaultFg)) {
                        spannable.setSpan(new ForegroundColorSpan(bean.getColor(fg)), chStartIdx, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (bg != 0) {
                            spannable.setSpan(new BackgroundColorSpan(bean.getColor(bg)), chStartIdx, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    isChRange = false;
                } else if (!isChRange) {
                    chStartIdx = ranEnd;
                    isChRange = true;
                }
            }

            // Consecutive link cells extend the URL run; the run's last cell cuts the URL from the
            // trimmed text and attaches the link span.
            if (isHyperLink && nextFontIsHyperLink) {
                if (!isUrlRange) {
                    urlStartPos = ranEnd;
                }
                isUrlRange = true;
            } else {
                if (isHyperLink) {
                    int rangeEnd = tahr.isEmpty() ? ranEnd : ranEnd + 1;

                    if (rangeEnd >= packedStringSize) {
                        rangeEnd = packedStringSize;
                    }
                    // Any exception while cutting the URL or creating the span is dropped, leaving
                    // those cells without a link span.
                    try {
                        String url = subCh.substring(urlStartPos, rangeEnd);

                        // Fix if the url is started with //
                        if (url.indexOf("//") == 0) {
                            url = "http:" + url;
                        }

                        spannable.setSpan(new CustomTabUrlSpan(url), urlStartPos, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) { }
                }
                isUrlRange = false;
            }

            // ranEnd is the text offset of the next cell; padding and trimmed cells do not advance
            // it.
            if (!tahr.isEmpty()) ranEnd += 1;
            index++;
        }

        return spannable;
    }

    /**
     * Converts the whole grid without tail detection, so every row is kept and only trailing
     * blanks within rows are dropped.
     */
    public static SpannableString toSpannable(final AnsiColorSetBean bean,
                                              final String[][] chars,
                                              final AnsiFont[][] fonts) {
        return toSpannableRange(bean, chars, fonts, 0, chars.length - 1, false);
    }

    /**
     * Builds one SpannableString for rows line to end, joined by newlines. It uses the same colour
     * and link run logic as toSpannableLine, but runs can continue across row boundaries. With
     * tailEmptyDetection, blank rows at the end are dropped, and null is returned when every row
     * in the range is blank.
     */
    public static SpannableString toSpannableRange(final AnsiColorSetBean bean,
                                                   final String[][] chars,
                                                   final AnsiFont[][] fonts,
                                                   int line,
                                                   int end,
                                                   boolean tailEmptyDetection) {
        StringBuilder sb = new StringBuilder();
        // true while still skipping empty lines at the tail
        boolean pass = tailEmptyDetection;
        // Last row to output; tail detection lowers it to the last row with visible content.
        int realEnd = end;

        // clone first
        String[][] cloned = copyRows(chars, 0, chars.length - 1);

        // truncate unused characters
        if (tailEmptyDetection) {
            // Walks rows from end upwards. While pass is set, blank cells are emptied until a
            // non-blank character or a coloured space is found; that row becomes realEnd and its
            // scan stops there. Rows above are then trimmed of trailing blanks only, stopping at a
            // coloured space or any other character.
            for (int i = end; i >= line; i--) {
                String[] l = cloned[i];
                AnsiFont[] f = fonts[i];
                for (int j = 79; j >= 0; j--) {
                    String ch = l[j];
                    AnsiFont font = f[j];
                    if (pass) {
                        if (!ch.equals(" ") && !ch.equals("\n") && !ch.equals("\r")) {
                            pass = false;
                            realEnd = i;
                            break;
                        }
                        if (font.getBackgroundColor() != 0) {
                            pass = false;
                            realEnd = i;
                            break;
                        }
                    } else if (ch.equals(" ") || ch.equals("\n") || ch.equals("\r")) {
                        if (ch.equals(" ") && font.getBackgroundColor() != 0) {
                            break;
                        }
                    } else {
                        break;
                    }
                    l[j] = "";
                }
            }
        } else {
            // Without detection, each row loses its trailing spaces, CR and LF, keeping spaces
            // that have a background colour.
            for (int i = line; i <= end; i++) {
                String[] l = cloned[i];
                AnsiFont[] f = fonts[i];
                for (int j = 79; j >= 0; j--) {
                    String ch = l[j];
                    AnsiFont font = f[j];
                    if (ch.equals(" ") || ch.equals("\n") || ch.equals("\r")) {
                        if (!(ch.equals(" ") && font.getBackgroundColor() != 0)) { // has background
                            l[j] = "";
                            continue;
                        }
                    }
                    break;
                }
            }
        }

        // Every row in the range was blank.
        if (pass) return null;

        // Padding and trimmed cells are empty strings and add nothing; a newline separates rows
        // but does not follow realEnd.
        for (int i = line; i <= realEnd; i++) {
            String[] l = cloned[i];
            for (int j = 0; j < 80; j++) {
                sb.append(l[j]);
            }

            if (i != realEnd) {
                sb.append("\n");
            }
        }

        String ch = sb.toString();
        int ranEnd = 0;
        int chStartIdx = -1;
        int urlStartPos = -1;
        boolean isChRange = false;
        boolean isUrlRange = false;
        int packedStringSize = ch.length();
        SpannableString spannable = new SpannableString(ch);

        for (int i = line; i <= realEnd; i++) {
            String[] l = cloned[i];
            AnsiFont[] f = fonts[i];
            for (int j = 0; j < 80; j++) {
                String tar = l[j];
                AnsiFont font = f[j];
                int fg = font.getForegroundColor();
                int bg = font.getBackgroundColor();
                boolean isHyperLink = font.isHyperLink();
                // At column 79 the next cell is the first cell of the following row, so a run with
                // equal colours continues across the line break and its span also covers the
                // newline. The last row's last cell has no next cell.
                AnsiFont nextFont = (j == 79) ? ((i == realEnd) ? null : fonts[i + 1][0]) : f[j + 1];
                int nextFontFg = (nextFont == null) ? -1 : nextFont.getForegroundColor();
                int nextFontBg = (nextFont == null) ? -1 : nextFont.getBackgroundColor();
                boolean nextFontIsHyperLink = nextFont != null && nextFont.isHyperLink();

                if (!isHyperLink) {
                    if (fg != nextFontFg ||
                            bg != nextFontBg ||
                            nextFontIsHyperLink) {
                        if (!isChRange) {
                            chStartIdx = ranEnd;
                        }

                        int rangeEnd = tar.isEmpty() ? ranEnd : ranEnd + 1;

                        if (rangeEnd >= packedStringSize) {
                            rangeEnd = packedStringSize;
                        }

                        // Unlike toSpannableLine, every non-link run gets a foreground span,
                        // including default-coloured ones.
                        spannable.setSpan(new ForegroundColorSpan(bean.getColor(fg)), chStartIdx, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (bg != 0) {
                            spannable.setSpan(new BackgroundColorSpan(bean.getColor(bg)), chStartIdx, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        isChRange = false;
                    } else if (!isChRange) {
                        chStartIdx = ranEnd;
                        isChRange = true;
                    }
                }

                if (isHyperLink && nextFontIsHyperLink) {
                    if (!isUrlRange) {
                        urlStartPos = ranEnd;
                    }
                    isUrlRange = true;
                } else {
                    if (isHyperLink) {
                        int rangeEnd = tar.isEmpty() ? ranEnd : ranEnd + 1;

                        if (rangeEnd >= packedStringSize) {
                            rangeEnd = packedStringSize;
                        }
                        try {
                            String url = ch.substring(urlStartPos, rangeEnd);

                            // Fix if the url is started with //
                            if (url.indexOf("//") == 0) {
                                url = "http:" + url;
                            }

                            spannable.setSpan(new CustomTabUrlSpan(url), urlStartPos, rangeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception ignored) { }
                    }

                    isUrlRange = false;
                }

                if (!tar.isEmpty()) ranEnd += 1;
            }

            // Skips past the newline written between rows.
            ranEnd += 1;
        }

        return spannable;
    }

    public static String toPlainTextUpTo(String[][] chars, AnsiFont[][] fonts, int line) {
        StringBuilder sb = new StringBuilder();
        int maxSize = chars.length;
        line = Math.min(line, maxSize - 1);
        String[][] cloned = copyRows(chars, 0, line);
        for (int i = 0; i <= line; i++) {
            String[] l = cloned[i];
            AnsiFont[] f = fonts[i];
            for (int j = 79; j >= 0; j--) {
                String ch = l[j];
                AnsiFont font = f[j];
                if (ch.equals(" ") || ch.equals("\n") || ch.equals("\r")) {
                    if (!(ch.equals(" ") && font.getBackgroundColor() != 0)) { // has background
                        l[j] = "";
                        continue;
                    }
                }
                break;
            }
        }

        for (int i = 0; i <= line; i++) {
            String[] l = cloned[i];
            for (int j = 0; j < 80; j++) {
                sb.append(l[j]);
            }

            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Same as toPlainTextUpTo over every row: trailing blanks are trimmed per row, padding cells
     * add nothing, and a newline follows each row, including the last.
     */
    public static String toPlainText(String[][] chars, AnsiFont[][] fonts) {
        StringBuilder sb = new StringBuilder();
        int line = chars.length;
        String[][] cloned = copyRows(chars, 0, line - 1);
        for (int i = 0; i < line; i++) {
            String[] l = cloned[i];
            AnsiFont[] f = fonts[i];
            for (int j = 79; j >= 0; j--) {
                String ch = l[j];
                AnsiFont font = f[j];
                if (ch.equals(" ") || ch.equals("\n") || ch.equals("\r")) {
                    if (!(ch.equals(" ") && font.getBackgroundColor() != 0)) { // has background
                        l[j] = "";
                        continue;
                    }
                }
                break;
            }
        }

        for (int i = 0; i < line; i++) {
            String[] l = cloned[i];
            for (int j = 0; j < 80; j++) {
                sb.append(l[j]);
            }

            sb.append("\n");
        }

        return sb.toString();
    }
}
