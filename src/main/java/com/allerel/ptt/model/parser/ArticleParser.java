/*
 * Turns captured screens of a forum article into an ArticleContentBean. Each screen is a 24-row,
 * 80-column grid of cell strings plus a matching grid of AnsiFont, and the bean receives content
 * blocks, push (vote or comment) rows, image and link beans, and article-id links. parseArticle
 * reads a screen that may carry the author, title, time and separator header. parseContent reads
 * each later screen after a forward or backward scroll, comparing the line range on status row 23
 * with the startLine, endLine and lineCount left by the previous call to decide which rows are
 * new. Both pass the kept rows to appendPushes, which splits them into push beans and text runs,
 * finds links with parseLinks and parseAidLinks, flags consecutive pushes by one user as merged,
 * and may insert a sponsor slot. toBean and fromBean save and restore the cross-screen state so a
 * parser can be rebuilt between calls.
 */
package com.allerel.ptt.model.parser;

import android.text.SpannableString;

import com.google.common.base.Splitter;
import com.allerel.ptt.model.enums.PushVoteType;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.bean.AidLinkBean;
import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.ArticleContentBean;
import com.allerel.ptt.model.bean.ContentBean;
import com.allerel.ptt.model.bean.ImageBean;
import com.allerel.ptt.model.bean.ImageurBean;
import com.allerel.ptt.model.bean.LinkBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.bean.PushRawBean;
import com.allerel.ptt.model.bundle.ArticleContentParserBean;
import com.allerel.ptt.model.exception.ContentParserException;
import com.allerel.ptt.model.handler.CharWidthUtil;
import com.allerel.ptt.model.handler.MoPubNativeAds;
import com.allerel.ptt.model.handler.TextPatterns;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance carries the article identity (author, aid, board title, url) and the scroll state
 * (startLine, endLine, lineCount, isLastPage, lastUsername) from one screen to the next. Every
 * screen of one article must therefore pass through the same instance, or through one restored
 * with fromBean.
 */
public final class ArticleParser extends BaseParser {
    /**
     * Used with find(), so any http, https or ftp address containing a png, gif, jpg or jpeg
     * extension counts as a direct image. Because the match is unanchored, a .gifv address also
     * matches on its .gif prefix, and parseLinks then shortens it.
     */
    public static final Pattern imgurPattern =
            Pattern.compile("(http|https|ftp)://(.*(/|\\\\)){0,}.*\\.(png|gif|jpg|jpeg)");
    /**
     * Used with matches(), so the whole link must be a scheme, an optional m. or i. subdomain, the
     * imgur host and a single alphanumeric path segment with nothing after it; such links become
     * ImageurBean entries with a .jpg thumbnail.
     */
    public static final Pattern imgurAlbumPattern =
            Pattern.compile("^(http://|https://)([mi]\\.)?(imgur\\.com/)[a-zA-Z0-9]+");
    /**
     * Anchored at the start: a link beginning with http or https and the site's www host is
     * treated as an in-site link and checked against url and altUrl before being kept.
     */
    public static final Pattern pttUrlPattern =
            Pattern.compile("^(http://|https://)(www\\.ptt\\.cc)");

    /**
     * When the date columns of a push row open with a day/month and hour:minute pair, the whole
     * trimmed text is taken as the date and no separate date or time search is done.
     */
    public static final Pattern dateStartPattern =
            Pattern.compile("^\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}");
    /**
     * Both this pattern and the next need whitespace on each side of the digits; parsePushRaw
     * appends a space to its source text so that a pair ending the row can still match.
     */
    public static final Pattern dateSlashPattern =
            Pattern.compile("\\s\\d{1,2}/\\d{1,2}\\s");
    public static final Pattern timeSlashPattern =
            Pattern.compile("\\s\\d{1,2}:\\d{1,2}\\s");
    /**
     * ipPattern is only consulted after this combined pattern has matched, so a dotted quad
     * without a following day/month pair is left in the push content.
     */
    public static final Pattern ipDatePattern =
            Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\s\\d{1,2}/\\d{1,2}");
    public static final Pattern ipPattern =
            Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");

    /**
     * Finds the first~last range printed on the status row; for example, 23~44 gives startLine 23
     * and endLine 44.
     */
    public static final Pattern lineRangePattern = Pattern.compile("\\d+~\\d+");
    /**
     * Takes the first digit run on the status row, which parseArticle reads as a page number when
     * no header is expected.
     */
    public static final Pattern digitsPattern = Pattern.compile("\\d+");

    /**
     * author is the fallback when no header row yields a username; url and altUrl hold the article
     * address in both schemes and are used to drop links that point back at the article itself.
     */
    private String author;
    private String aid;
    private String boardTitle;
    private String url;
    private String altUrl;
    private AnsiColorSetBean colorSet;

    /**
     * startLine and endLine hold the article line range of the last parsed screen; parseContent
     * compares the new range with these to work out how many rows scrolled in.
     */
    public int startLine = 0;
    public int endLine = 0;
    /**
     * Count of hidden-marked rows at the bottom of the last forward screen, as returned by
     * stripHiddenMarks. The next forward parseContent without showIp skips that many top rows, and
     * at least one. The showIp=false branches overwrite this value, while the showIp branches
     * leave it unchanged.
     */
    private int lineCount = 0;
    /**
     * Set when the header separator row is found and endLine - startLine is exactly 22; once set,
     * findLineIndex stops treating rows near the top as separator candidates.
     */
    private boolean isLastPage = false;
    /**
     * When true, appendPushes flags a push whose lower-cased username matches the previous push;
     * lastUsername carries that comparison across screens.
     */
    private boolean mergePushes = false;
    private String lastUsername = "";
    /**
     * When true, link and article-id parsing are skipped for every row, and each push bean gets
     * its whole rendered row through setLine instead.
     */
    private boolean showLine = false;

    /**
     * Public switch read at the end of appendPushes; when true, no sponsor slot is inserted and
     * the native ad counters and index on the bean are not touched.
     */
    public boolean skipNativeAd = false;

    /**
     * Leaves author, aid, url and the other strings null. parseLinks calls url.isEmpty() when it
     * sees a site link, so url has to be set first, as fromBean does.
     */
    public ArticleParser() {
        super();
    }

    /**
     * url must not be null, since indexOf is called on it.
     */
    private ArticleParser(String author, String aid, String boardTitle, String url, AnsiColorSetBean colorSet,
                          boolean showLine,
                          boolean mergePushes) {
        this.author = author;
        this.aid = aid;
        this.boardTitle = boardTitle;
        this.url = url;

        if (url.indexOf("http://") == 0) {
            this.altUrl = "https://" + url.substring(7);
        } else if (url.indexOf("https://") == 0) {
            this.altUrl = "http://" + url.substring(8);
        } else {
            this.altUrl = "";
        }

        this.colorSet = colorSet;
        this.showLine = showLine;
        this.mergePushes = mergePushes;
    }

    /**
     * The only public way to reach the full constructor; all arguments pass through unchanged.
     */
    public static ArticleParser create(String author, String aid,
                                       String boardTitle, String url, AnsiColorSetBean colorSet, boolean showLine,
                                       boolean mergePushes) {
        return new ArticleParser(author, aid, boardTitle, url, colorSet, showLine, mergePushes);
    }

    /**
     * Restores the state written by toBean through the bean's generic field names: lineCount holds
     * startLine, charCount holds endLine, line1 to line5 hold author, aid, board title, url and
     * altUrl, and depth holds lineCount. inQuote acts as the "state present" flag, because toBean
     * always sets it and a bean without it yields null. isLastPage and skipNativeAd are not
     * stored, so a restored parser starts with both false.
     */
    public static ArticleParser fromBean(ArticleContentParserBean articleContentParserBean,
                                         AnsiColorSetBean colorSet) {
        if (!articleContentParserBean.inQuote) {
            return null;
        }
        ArticleParser articleParser = new ArticleParser();
        articleParser.startLine = articleContentParserBean.lineCount;
        articleParser.endLine = articleContentParserBean.charCount;
        articleParser.author = articleContentParserBean.line1;
        articleParser.aid = articleContentParserBean.line2;
        articleParser.boardTitle = articleContentParserBean.line3;
        articleParser.url = articleContentParserBean.line4;
        articleParser.altUrl = articleContentParserBean.line5;
        articleParser.colorSet = colorSet;
        articleParser.showLine = articleContentParserBean.inSignature;
        articleParser.lineCount = articleContentParserBean.depth;
        articleParser.mergePushes = articleContentParserBean.hasLinks;
        articleParser.lastUsername = articleContentParserBean.pending;
        return articleParser;
    }

    /**
     * Mirror of fromBean. When state is added, both mappings have to change together, or a
     * restored parser resumes from the wrong offsets or loses its merge state.
     */
    public final void toBean(ArticleContentParserBean bean) {
        bean.inQuote = true;
        bean.lineCount = startLine;
        bean.charCount = endLine;
        bean.line1 = author;
        bean.line2 = aid;
        bean.line3 = boardTitle;
        bean.line4 = url;
        bean.line5 = altUrl;
        bean.inSignature = showLine;
        bean.depth = lineCount;
        bean.hasLinks = mergePushes;
        bean.pending = lastUsername;
    }

    /**
     * Parses a screen that may carry the article header. The status row sets startLine and
     * endLine, and the header rows are read into a new bean with their indices excluded. The
     * article rows are then taken, their hidden marks are stripped and counted into lineCount, and
     * appendPushes fills in the body. needParseHeader is passed on as the forward flag and showIp
     * as alignRight.
     */
    public ArticleContentBean parseArticle(String[][] matrix, AnsiFont[][] fontMatrix,
                                           boolean needParseHeader, boolean showIp, ViewMode viewMode) {
        // Used only when the status row has no a~b range and no header is expected.
        int startLineCandidate = 0;
        // Row 23 is the status row; its columns 0 to 79 are joined and trimmed before the range
        // and page-number searches.
        String statusLine = AnsiScreen.joinRange(matrix[23], 0, 79).trim();
        Matcher lineRangeMatcher = lineRangePattern.matcher(statusLine);
        Matcher digitMatcher = digitsPattern.matcher(statusLine);

        // Example: a status row whose first number is 3 gives 3 * (24 - 2) = 66. A digit run too
        // long for an int makes parseInt throw NumberFormatException.
        if (!needParseHeader && digitMatcher.find()) {
            int pageNumber =
                    Integer.parseInt(statusLine.substring(digitMatcher.start(), digitMatcher.end()));
            startLineCandidate = (pageNumber) * (24 - 2);
        }

        // A printed range takes priority. With a header and no range, the range becomes 1 through
        // endLine + 22, which is 1~22 for a fresh parser. Otherwise the page value from above
        // gives a five-line lookback: 66 yields 61~66, and a candidate of 5 or less starts at 1.
        if (lineRangeMatcher.find()) {
            String lineNumPair = statusLine.substring(lineRangeMatcher.start(), lineRangeMatcher.end());
            List<String> parts = Splitter.on("~").omitEmptyStrings().trimResults().splitToList(lineNumPair);

            // A pair that does not split into exactly two parts leaves the previous range in
            // place.
            if (parts.size() == 2) {
                this.startLine = Integer.parseInt(parts.get(0));
                this.endLine = Integer.parseInt(parts.get(1));
            }
        } else if (needParseHeader) {
            this.startLine = 1;
            this.endLine = this.endLine + 22;
        } else {
            this.startLine = (startLineCandidate > 5 ? startLineCandidate - 5 : 1);
            this.endLine = startLineCandidate;
        }

        // With a header, the four labelled rows are fixed at 0 to 3. Otherwise they start at 1 -
        // startLine: startLine 2 puts the author at -1 (off screen), the title at 0, the time at 1
        // and the separator at 2. For a large startLine every index is negative and the loop
        // matches nothing.
        int authorIndex = needParseHeader ? 0 : (1 - this.startLine);
        int titleIndex = needParseHeader ? 1 : authorIndex + 1;
        int timeIndex = needParseHeader ? 2 : titleIndex + 1;
        int lineIndex = needParseHeader ? 3 : timeIndex + 1;

        String username = "", nickname = "", title = "", time = "";
        boolean isUsernameFound = false;
        boolean isTitleFound = false;
        boolean isTimeFound = false;
        String contentTitle = "";
        // View mode code 3 reads the label from cells 0-3 instead of 1-4 and the value from column
        // 6 instead of 7.
        boolean showMy = viewMode.getCode() == 3;

        List<Integer> excludeLineIndex = new ArrayList<>();

        // The separator test always breaks out, so no row below the header is examined here.
        for (int index = 0; index < 24; index++) {
            String[] row = matrix[index];

            if (index == authorIndex &&
                    (showMy ? joinRange(row, 0, 3) : joinRange(row, 1, 4)).equals("作者")) {
                // The author value is cut at column 60; in view mode 3 it is also cut before 看板,
                // which can share the row.
                contentTitle = !showMy ? joinRange(row, 7, 60).trim() : joinRange(row, 6, 60);

                if (showMy) {
                    int anotherIndex = contentTitle.indexOf("看板");

                    if (anotherIndex > 0) {
                        contentTitle = contentTitle.substring(0, anotherIndex).trim();
                    }
                }

                int tmpStartIndex, startIndex, endIndex;
                // Example: "abc (Nick)" has "(" at 4 and ")" at 9, giving username abc and
                // nickname Nick. A "(" at position 0, a missing bracket, or a ")" before the "("
                // falls to the else branch, which keeps the text before any 看 as the username.
                startIndex = tmpStartIndex = contentTitle.indexOf("(");
                startIndex++;
                endIndex = contentTitle.indexOf(")");

                if (tmpStartIndex > 0 && endIndex > 0 && tmpStartIndex < endIndex) {
                    nickname = contentTitle.substring(startIndex, endIndex).trim();
                    username = contentTitle.substring(0, tmpStartIndex).trim();
                } else {
                    int anotherIndex = contentTitle.indexOf("看");

                    if (anotherIndex > 0) {
                        contentTitle = contentTitle.substring(0, anotherIndex).trim();
                    }

                    username = contentTitle;
                }

                // Header rows are recorded so appendPushes drops them. The indices count rows of
                // the full screen, which line up with the taken rows because those start at row 0.
                excludeLineIndex.add(index);
                isUsernameFound = true;
            } else if (index == titleIndex &&
                    (isUsernameFound || this.startLine <= 3) &&
                    (showMy ? joinRange(row, 0, 3) : joinRange(row, 1, 4)).equals("標題")) {
                // A title or time row is accepted only after the row above it matched, unless
                // startLine is 3 or less, in which case the row above may already be off screen.
                contentTitle = joinRange(row, !showMy ? 7 : 6, 79);
                title = StringUtils.strip(contentTitle, " ");
                excludeLineIndex.add(index);
                isTitleFound = true;
            } else if (index == timeIndex &&
                    (isTitleFound || this.startLine <= 3) &&
                    (showMy ? joinRange(row, 0, 3) : joinRange(row, 1, 4)).equals("時間")) {
                contentTitle = joinRange(row, !showMy ? 7 : 6, 79);
                time = StringUtils.strip(contentTitle, " ");
                excludeLineIndex.add(index);
                isTimeFound = true;
            } else if (index == lineIndex) {
                // The trimmed row must equal the rule of box-drawing characters exactly. Any other
                // text, or a missing time row when startLine is above 4, ends the scan without
                // excluding the row.
                String lineString = joinRange(row, 0, 79).trim();

                if ((!isTimeFound && this.startLine > 4) ||
                        !lineString.equals(
                                "───────────────────────────────────────"
                        )) {
                    break;
                }

                excludeLineIndex.add(index);
                // A range spanning exactly 22 lines, such as 1~23, sets isLastPage, which turns
                // off the separator-row skip in findLineIndex.
                if (this.endLine - this.startLine == 22) {
                    this.isLastPage = true;
                }
                break;
            }
        }

        // If no author row matched, because it scrolled off or its label differed, the author
        // passed in at construction is used.
        if (username.isEmpty()) {
            username = this.author;
        }

        // stripHiddenMarks and appendPushes work on what copyRows and copyFonts return; the status
        // row at index 23 lies outside the requested range.
        String[][] clippedMatrix = copyRows(
                matrix, 0, 22);
        AnsiFont[][] clippedFontMatrix =
                copyFonts(fontMatrix, 0, 22);

        ArticleContentBean articleContentBean = ArticleContentBean.Builder.anArticleContentBean()
                .withAid(this.aid)
                .withBoardTitle(this.boardTitle)
                .withAuthor(username)
                .withNickname(nickname)
                .withTitle(title)
                .withDatetime(time).build();

        // The forward flag here is needParseHeader, and only a forward strip returns a nonzero
        // count, which parseContent later uses as the number of top rows to skip.
        this.lineCount = stripHiddenMarks(clippedMatrix, clippedFontMatrix, needParseHeader);

        // The bean keeps each parsed grid alongside the items built from it, one entry per screen.
        articleContentBean.getMatrixList().add(clippedMatrix);
        articleContentBean.getFontMatrixList().add(clippedFontMatrix);

        appendPushes(clippedMatrix, clippedFontMatrix, articleContentBean, excludeLineIndex,
                needParseHeader, showIp);

        return articleContentBean;
    }

    /**
     * A hidden mark is a backslash in column 77 or 78, with column 79 blank, drawn in foreground
     * code 17 on background code 0; both modes blank every such mark. In forward mode the rows are
     * walked bottom-up, counting marked rows until the first unmarked row with a blank column 79.
     * Rows whose column 79 is not blank are ignored entirely. Backward mode only blanks marks and
     * returns 0.
     */
    private static int stripHiddenMarks(String[][] matrix, AnsiFont[][] fontMatrix, boolean forward) {
        int lines = matrix.length;
        int removeLines = 0;
        boolean fill = false;
        boolean iplock = false;

        if (forward) {
            for (int i = lines - 1; i >= 0; i--) {
                String char1 = matrix[i][77];
                String char2 = matrix[i][78];
                String char3 = matrix[i][79];

                if (char3.equals(" ")) { // Only when the right-most column is blank
                    if (char1.equals("\\")) { // The 77'th
                        AnsiFont font = fontMatrix[i][77];
                        // Only this colour pair counts. A backslash in column 77 with any other
                        // colour is treated as an unmarked row, and column 78 is then not checked.
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            if (fill == false) {
                                removeLines++;
                            }
                            matrix[i][77] = " ";
                            continue;
                        }
                    } else if (char2.equals("\\")) { // The 78'th
                        AnsiFont font = fontMatrix[i][78];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            if (fill == false) {
                                removeLines++;
                            }
                            matrix[i][78] = " ";
                            continue;
                        }
                    }

                    // Example: the bottom row is unmarked, so iplock is set; the two rows above it
                    // are marked, giving 2; the next unmarked row adds 1 for iplock, giving 3, and
                    // sets fill. If the bottom row is itself marked, iplock stays false. After
                    // fill is set, further marks are blanked but not counted.
                    if (i == lines - 1) {
                        iplock = true;
                    } else if (fill == false) {
                        if (removeLines > 0) {
                            removeLines += (iplock ? 1 : 0);
                        }
                        fill = true;
                    }
                }
            }
        } else {
            // Backward screens are only cleaned. removeLines stays 0, so a backward parseContent
            // leaves lineCount at 0.
            for (int i = 0; i < lines; i++) {
                String char1 = matrix[i][77];
                String char2 = matrix[i][78];
                String char3 = matrix[i][79];

                if (char3.equals(" ")) {
                    if (char1.equals("\\")) {
                        AnsiFont font = fontMatrix[i][77];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            matrix[i][77] = " ";
                        }
                    } else if (char2.equals("\\")) {
                        AnsiFont font = fontMatrix[i][78];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            matrix[i][78] = " ";
                        }
                    }
                }
            }
        }

        return removeLines;
    }

    /**
     * Counts visible article rows from the top to find where the rows of a scroll step end.
     * Hidden-marked rows are not counted (same test as stripHiddenMarks), and neither is a
     * rule-line separator in the rows where the header separator can appear for startLine 1 to 5,
     * unless isLastPage is set. The last row of matrix is never scanned. Without skipped rows,
     * both modes return searchTarget - 1.
     */
    private int findLineIndex(String[][] matrix, AnsiFont[][] fontMatrix,
                              boolean forward, int searchTarget) {
        int lineKeyIndex = -1;
        int minLength = matrix.length - 1;

        if (forward) {
            // A target of 1 returns 0 at once. A target that is never reached, including 0 or a
            // negative target, falls through to 21 forward or 20 backward.
            if (searchTarget == 1) {
                return 0;
            }
            int lineNum = 0;
            for (int i = 0; i < minLength; i++) {
                boolean checkLine = false;
                boolean pushLockCase = false;
                String char1 = matrix[i][77];
                String char2 = matrix[i][78];
                String char3 = matrix[i][79];

                if (isLastPage == false) {
                    // Candidate separator rows by startLine: 1 gives rows 3 and 4, 2 gives 2 and
                    // 3, 3 gives 1 and 2, 4 gives 0 and 1, and 5 gives 0; any other startLine has
                    // none.
                    switch (startLine) {
                        case 1:
                            checkLine = (i == 3 || i == 4);
                            break;
                        case 2:
                            checkLine = (i == 2 || i == 3);
                            break;
                        case 3:
                            checkLine = (i == 1 || i == 2);
                            break;
                        case 4:
                            checkLine = (i == 0 || i == 1);
                            break;
                        case 5:
                            checkLine = (i == 0);
                            break;
                    }
                }

                pushLockCase = checkLine;

                if (pushLockCase) {
                    String lineString = joinRange(matrix[i], 0, 79).trim();
                    if (lineString.equals(
                            "───────────────────────────────────────")) {
                        continue;
                    }
                }

                if (char3.equals(" ")) {
                    if (char1.equals("\\")) {
                        AnsiFont font = fontMatrix[i][77];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            continue;
                        }
                    } else if (char2.equals("\\")) {
                        AnsiFont font = fontMatrix[i][78];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            continue;
                        }
                    }
                }

                lineNum++;

                // Forward stops one counted row early and returns the row after it: target 5 with
                // no skipped rows stops at row 3 and returns 4.
                if (lineNum == searchTarget - 1) {
                    lineKeyIndex = i + 1;
                    break;
                }
            }

            if (lineKeyIndex == -1) {
                lineKeyIndex = 21;
            }
        } else {
            if (searchTarget == 1) {
                return 0;
            }
            // Same skip rules as the forward loop, so a change to those rules has to be made in
            // both; only the stop test and the fallback differ.
            int lineNum = 0;
            for (int i = 0; i < minLength; i++) {

                boolean checkLine = false;
                boolean pushLockCase = false;
                String char1 = matrix[i][77];
                String char2 = matrix[i][78];
                String char3 = matrix[i][79];

                if (isLastPage == false) {
                    switch (startLine) {
                        case 1:
                            checkLine = (i == 3 || i == 4);
                            break;
                        case 2:
                            checkLine = (i == 2 || i == 3);
                            break;
                        case 3:
                            checkLine = (i == 1 || i == 2);
                            break;
                        case 4:
                            checkLine = (i == 0 || i == 1);
                            break;
                        case 5:
                            checkLine = (i == 0);
                            break;
                    }
                }

                pushLockCase = checkLine;

                if (pushLockCase) {
                    String lineString = joinRange(matrix[i], 0, 79).trim();

                    if (lineString.equals(
                            "───────────────────────────────────────")) {
                        continue;
                    }
                }

                if (char3.equals(" ")) {
                    if (char1.equals("\\")) {
                        AnsiFont font = fontMatrix[i][77];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            continue;
                        }
                    } else if (char2.equals("\\")) {
                        AnsiFont font = fontMatrix[i][78];
                        if (font.getForegroundColor() == 17 && font.getBackgroundColor() == 0) {
                            continue;
                        }
                    }
                }

                lineNum++;

                // Backward returns the row where the count reaches the target: with target 5 and
                // row 1 hidden-marked, rows 0, 2, 3, 4 and 5 are counted and 5 is returned.
                if (lineNum == searchTarget) {
                    lineKeyIndex = i;
                    break;
                }
            }

            if (lineKeyIndex == -1) {
                lineKeyIndex = 20;
            }
        }

        return lineKeyIndex;
    }

    /**
     * Parses a follow-up screen after a scroll in either direction. The previous range is saved,
     * and the new range comes from the status row or is stepped by 22 forward or 5 back. The
     * header is re-read when scrolling back near the top, and the rows new relative to the
     * previous screen are cut out and passed to appendPushes. In inUpdatingMode the grids are not
     * added to the bean, but appendPushes still adds items and bumps counters.
     */
    public void parseContent(String[][] matrix, AnsiFont[][] fontMatrix,
                             ArticleContentBean articleContentBean,
                             boolean forward, boolean showIp, boolean alignRight,
                             ViewMode viewMode, boolean inUpdatingMode) throws ContentParserException {

        // Filled only by the header block below, so forward screens never drop header rows.
        List<Integer> excludeLineIndex = new ArrayList<>();
        String[] statusLineVector = matrix[23];
        String statusLine = AnsiScreen.joinRange(statusLineVector, 0, 79).trim();

        // The range before this scroll; its distance from the new range gives the number of new
        // rows.
        int lastLineNumTo = this.endLine;
        int lastLineNumFrom = this.startLine;

        Matcher lineRangeMatcher = lineRangePattern.matcher(statusLine);

        if (lineRangeMatcher.find()) {
            String lineNumPair = statusLine.substring(lineRangeMatcher.start(), lineRangeMatcher.end());
            List<String> parts = Splitter.on("~").omitEmptyStrings().trimResults().splitToList(lineNumPair);

            if (parts.size() == 2) {
                int lineNumFrom = Integer.parseInt(parts.get(0));
                int lineNumTo = Integer.parseInt(parts.get(1));
                this.startLine = lineNumFrom;
                this.endLine = lineNumTo;
            }
        } else {
            // Without a printed range the step is assumed: forward moves both ends by 22, and
            // backward moves them by 5 with floors of 1 for startLine and 5 for endLine, so 30~52
            // becomes 25~47.
            if (forward) {
                this.startLine += 22;
                this.endLine += 22;
            } else {
                this.startLine = this.startLine > 5 ? this.startLine - 5 : 1;
                this.endLine = this.endLine > 5 ? this.endLine - 5 : 5;
            }
        }

        // Only a backward scroll reaching startLine 4 or less can show the header again. The
        // recorded indices count screen rows, which match the backward cut because it starts at
        // row 0.
        if (this.startLine <= 4 && !forward) {
            // Example: startLine 1 puts the author at row 0, while startLine 4 puts it at -3,
            // leaving only the separator on screen at row 0.
            int authorIndex = 1 - this.startLine;
            int titleIndex = authorIndex + 1;
            int timeIndex = titleIndex + 1;
            int lineIndex = timeIndex + 1;
            String username = "", nickname = "", title = "", time = "";
            boolean isUsernameFound = false;
            boolean isTitleFound = false;
            boolean isTimeFound = false;
            String contentTitle = "";
            boolean showMy = viewMode.getCode() == 3;

            for (int i = 0; i < 24; i++) {
                String[] row = matrix[i];
                if (i == authorIndex &&
                        (showMy ? joinRange(row, 0, 3) : joinRange(row, 1, 4)).equals("作者")) {
                    contentTitle = !showMy ? joinRange(row, 7, 60).trim() : joinRange(row, 6, 60);

                    if (showMy) {
                        int anotherIndex = contentTitle.indexOf("看板");

                        if (anotherIndex > 0) {
                            contentTitle = contentTitle.substring(0, anotherIndex).trim();
                        }
                    }

                    int tmpStartIndex, startIndex, endIndex;
                    startIndex = tmpStartIndex = contentTitle.indexOf("(");
                    startIndex++;
                    endIndex = contentTitle.indexOf(")");

                    if (tmpStartIndex > 0 && endIndex > 0 && tmpStartIndex < endIndex) {
                        nickname = contentTitle.substring(startIndex, endIndex).trim();
                        username = contentTitle.substring(0, tmpStartIndex).trim();
                    } else {
                        int anotherIndex = contentTitle.indexOf("看");

                        if (anotherIndex > 0) {
                            contentTitle = contentTitle.substring(0, anotherIndex).trim();
                        }

                        username = contentTitle;
                    }

                    excludeLineIndex.add(i);
                    isUsernameFound = true;
                } else if (i == titleIndex &&
                        (isUsernameFound || this.startLine <= 2) &&
                        (showMy ? joinRange(row, 0, 3) : joinRange(row, 1, 4)).equals("標題")) {
                    // Unlike parseArticle, a title row without an author row above it is accepted
                    // only when startLine is 2 or less; the time row still accepts startLine up to
                    // 3.
                    contentTitle = joinRange(row, !showMy ? 7 : 6, 79);
                    title = StringUtils.strip(contentTitle, " ");
                    excludeLineIndex.add(i);
                    isTitleFound = true;
                } else if (i == timeIndex &&
                        (isTitleFound || this.startLine <= 3) &&
                        (showMy ? joinRange(row, 0, 3) : joinRange(row, 1, 4)).equals("時間")) {
                    contentTitle = joinRange(row, !showMy ? 7 : 6, 79);
                    time = StringUtils.strip(contentTitle, " ");
                    excludeLineIndex.add(i);
                    isTimeFound = true;
                } else if (i == lineIndex) {
                    String lineString = joinRange(row, 0, 79).trim();

                    if ((!isTimeFound && this.startLine > 4) ||
                            !lineString.equals(
                                    "───────────────────────────────────────")) {
                        break;
                    }

                    excludeLineIndex.add(i);
                    if (this.endLine - this.startLine == 22) {
                        this.isLastPage = true;
                    }
                    break;
                }
            }

            if (username.isEmpty()) {
                username = this.author;
            }

            // The header fields are written onto the caller's existing bean rather than a new one.
            articleContentBean.setAid(this.aid);
            articleContentBean.setBoardTitle(this.boardTitle);
            articleContentBean.setAuthor(username);
            articleContentBean.setNickname(nickname);
            articleContentBean.setTitle(title);
            articleContentBean.setDatetime(time);
        }

        String[][] clippedMatrix = null;
        AnsiFont[][] clippedFontMatrix = null;

        // Forward without showIp skips lineCount top rows (at least 1), takes the rest up to row
        // 22, and stores the new trailing mark count for the next forward step.
        if (showIp == false) {
            if (forward) {
                int offset = this.lineCount == 0 ? 1 : this.lineCount;
                clippedMatrix = copyRows(matrix, offset, 22);
                clippedFontMatrix = copyFonts(fontMatrix, offset, 22);

                this.lineCount = stripHiddenMarks(clippedMatrix, clippedFontMatrix, forward);
            } else {
                // Backward takes rows from 0 to the row where the scrolled-in line count ends.
                // Moving from startLine 30 to 25 asks findLineIndex for 5 lines, which is row 4
                // when no rows are skipped.
                int endLine = findLineIndex(matrix, fontMatrix, forward, lastLineNumFrom -
                        this.startLine);
                clippedMatrix = copyRows(matrix, 0, endLine);
                clippedFontMatrix = copyFonts(fontMatrix, 0, endLine);

                // A backward strip always returns 0, so the next forward step starts at row 1.
                this.lineCount = stripHiddenMarks(clippedMatrix, clippedFontMatrix, forward);
            }
        } else {
            try {
                if (forward) {
                    // With showIp the forward start comes from line numbers. Previous endLine 22
                    // and new startLine 18 give 5; findLineIndex returns 4 with no skipped rows,
                    // and adding topLine 1 starts the cut at row 5. lineCount is not updated in
                    // this branch.
                    int offset = (lastLineNumTo - this.startLine) + 1;
                    int topLine = this.lineCount == 0 ? 1 : this.lineCount;
                    offset = topLine + findLineIndex(
                            matrix, fontMatrix, forward, offset);

                    clippedMatrix = copyRows(matrix, offset, 22);
                    clippedFontMatrix = copyFonts(fontMatrix, offset, 22);

                    stripHiddenMarks(clippedMatrix, clippedFontMatrix, forward);
                } else {
                    int endLine = findLineIndex(matrix, fontMatrix, forward, lastLineNumFrom -
                            this.startLine);
                    clippedMatrix = copyRows(matrix, 0, endLine);
                    clippedFontMatrix = copyFonts(fontMatrix, 0, endLine);

                    stripHiddenMarks(clippedMatrix, clippedFontMatrix, forward);
                }

            } catch (Exception e) {
                // Any exception thrown in the showIp branch, such as a bad row index, is replaced
                // by this one carrying both end lines and the status row; the original exception
                // is not passed along.
                throw new ContentParserException("Parse failed, lastLineNumTo/lineNumTo: " + lastLineNumTo +
                        "/" + this.endLine + ", with status line: + " + statusLine);
            }

        }

        // In updating mode the grids stay out of the bean, yet appendPushes below still appends
        // items and updates counters.
        if (!inUpdatingMode) {
            articleContentBean.getMatrixList().add(clippedMatrix);
            articleContentBean.getFontMatrixList().add(clippedFontMatrix);
        }

        appendPushes(clippedMatrix, clippedFontMatrix, articleContentBean, excludeLineIndex,
                forward, alignRight);
    }

    /**
     * Splits the rows into bean items in row order. A row starting with a push marker becomes a
     * PushBean followed by any links on it. Runs of other rows are held from
     * pushMatrixCachingOffset and emitted as one ContentBean when a push row, a link, an
     * article-id link, a following "--" row or the last row ends the run. Forward mode appends to
     * a local list, and backward mode inserts at its front, so that list holds the screen in
     * reverse. Pushes may then be flagged as merged, a sponsor slot may be inserted, and
     * everything goes to addAllContents.
     */
    private void appendPushes(String[][] lines, AnsiFont[][] fontLines,
                              ArticleContentBean articleContentBean,
                              List<Integer> excludeLineIndex,
                              boolean forward, boolean alignRight) {
        // Rows are taken as 80 cells wide when they are rebuilt without the excluded rows.
        final int charPerLine = 80;

        // Rebuilds both grids without the excluded indices; contains(i) compares boxed row
        // numbers. With four rows excluded from n rows, n - 4 remain, and the first kept row
        // becomes row 0.
        if (!excludeLineIndex.isEmpty()) {
            int lastLine = lines.length - 1;
            int excludedCount = 0;

            for (int i = 0; i <= lastLine; i++) {
                if (excludeLineIndex.contains(i)) {
                    excludedCount++;
                }
            }

            String[][] rtn = new String[(lastLine + 1) - excludedCount][charPerLine];

            for (int i = 0, j = 0; i <= lastLine; i++) {
                if (!excludeLineIndex.contains(i)) {
                    for (int k = 0; k < charPerLine; k++) {
                        rtn[j][k] = lines[i][k];
                    }
                    j++;
                }
            }

            lines = rtn;

            AnsiFont[][] fontRtn = new AnsiFont[(lastLine + 1) - excludedCount][charPerLine];

            for (int i = 0, j = 0; i <= lastLine; i++) {
                if (!excludeLineIndex.contains(i)) {
                    for (int k = 0; k < charPerLine; k++) {
                        fontRtn[j][k] = fontLines[i][k].clone();
                    }
                    j++;
                }
            }

            fontLines = fontRtn;
        }

        // Taken after the removal, so the last-row and next-row tests below refer to the reduced
        // grid.
        int lineLimit = lines.length;

        List<ArticleContentBase> pushes = new ArrayList<>();

        List<ArticleContentBase> mergeablePushes = new ArrayList<>();

        // pushMatrixCaching is true while a run of non-push rows is open, and
        // pushMatrixCachingOffset is its first row.
        boolean pushMatrixCaching = false;
        int pushMatrixCachingOffset = 0;
        // Set when the fixed footer text is seen; it forces the sponsor insertion below even when
        // the push count is zero.
        boolean isFakeTopLine = false;

        int index;
        // i and j always hold the same row number.
        for (int i = 0, j = 0; i < lines.length; j = ++i) {
            String[] row = lines[i];
            AnsiFont[] fontRow = fontLines[j];

            boolean isPushRow = false;

            // Cells 0 to 2 joined must read a marker followed by a space; any other start goes to
            // default.
            switch (joinRange(row, 0, 2)) {
                case "推 ": //推
                case "噓 ": //噓
                case "→ ": //箭頭
                    // parsePushRaw bumps the bean's up, down or comment counter as soon as it sees
                    // the marker. This happens even when the row is then rejected, for example
                    // when the username fails the width check and the content stays empty.
                    PushRawBean pushRawBean = parsePushRaw(row, fontRow, articleContentBean);

                    List<String> contentVector = pushRawBean.getContentUnits();
                    isPushRow = !contentVector.isEmpty();

                    if (isPushRow) {
                        StringBuilder usernameStringBuilder = pushRawBean.getUsernameBuffer();
                        List<String> usernameVector = pushRawBean.getUsernameUnits();
                        List<AnsiFont> usernameFontVector = pushRawBean.getUsernameFontUnits();
                        List<AnsiFont> contentFontVector = pushRawBean.getContentFontUnits();
                        StringBuilder contentStringBuilder = pushRawBean.getContentBuffer();

                        String username = usernameStringBuilder.toString();
                        String pushDate = pushRawBean.getDate();
                        PushVoteType pushType = pushRawBean.getPushType();

                        boolean ipInclude = pushRawBean.isIpInclude();
                        String ip = pushRawBean.getIp();

                        // Links on a push row are owned by the lower-cased pusher name. Article-id
                        // links are looked for only when no ordinary link was found, and neither
                        // is parsed when showLine is set.
                        List<ArticleContentBase> links = this.showLine ? (new ArrayList<ArticleContentBase>()) :
                                parseLinks(row, fontRow, username.toLowerCase());

                        List<ArticleContentBase> aidLinks =
                                this.showLine ? (new ArrayList<ArticleContentBase>()) :
                                        (!links.isEmpty()) ? (new ArrayList<ArticleContentBase>()) : parseAidLinks(row);

                        String content;

                        // The content usually begins with the blank after the colon. Dropping it
                        // from the cell list, the font list and the joined text keeps all three
                        // aligned for toSpannableLine.
                        if (contentVector.get(0).equals(" ")) {
                            contentVector.remove(0);
                            contentFontVector.remove(0);
                            content =
                                    StringUtils.right(contentStringBuilder.toString(), contentStringBuilder.length() - 1);
                        } else {
                            content = contentStringBuilder.toString();
                        }

                        SpannableString usernameSpannableString = AnsiScreen.toSpannableLine(colorSet,
                                username, usernameVector, usernameFontVector, 13);
                        SpannableString contentSpannableString =
                                AnsiScreen.toSpannableLine(colorSet, content, contentVector, contentFontVector, -1);

                        // Compares the trimmed rendered username with the bean's author, ignoring
                        // case.
                        boolean isAuthor =
                                usernameSpannableString.toString().trim().equalsIgnoreCase(articleContentBean.getAuthor());
                        PushBean pushBean = PushBean.Builder.aPushBean()
                                .withUsername(usernameSpannableString)
                                .withContent(contentSpannableString)
                                .withDate(pushDate.trim())
                                .withPushType(pushType)
                                .withAuthor(isAuthor)
                                .withHyperlink(!links.isEmpty()).build();

                        if (this.showLine) {
                            pushBean.setLine(AnsiScreen.toSpannableRange(colorSet, lines, fontLines, j, j, false));
                        }

                        // Forward labels use counters that parsePushRaw has just bumped, so they
                        // include this push: 5 up-votes and a push count of 12 give 5推/12樓.
                        // Backward screens get only the bare vote word.
                        switch (pushType.getValue()) {
                            case "up_vote":
                                if (forward) {
                                    pushBean.setPushCount(
                                            articleContentBean.getUpVoteCount() + "推/" +
                                                    articleContentBean.getPushCount() + "樓");
                                } else {
                                    pushBean.setPushCount("推");
                                }
                                break;
                            case "down_vote":
                                if (forward) {
                                    pushBean.setPushCount(
                                            articleContentBean.getDownvoteCount() + "噓/" +
                                                    articleContentBean.getPushCount() + "樓");
                                } else {
                                    pushBean.setPushCount("噓");
                                }
                                break;
                            case "comment":
                                if (forward) {
                                    pushBean.setPushCount(
                                            articleContentBean.getCommentCount() + "箭/" +
                                                    articleContentBean.getPushCount() + "樓");
                                } else {
                                    pushBean.setPushCount("箭頭");
                                }
                                break;
                            default:
                                break;
                        }

                        if (ipInclude) {
                            pushBean.setIpInclude(true);
                            pushBean.setIp(ip.trim());
                        }

                        // A push closes the open run of text rows above it. That run is emitted as
                        // one ContentBean covering the cache offset through the row before this
                        // one, ahead of the push.
                        if (pushMatrixCaching) {
                            SpannableString spannableString =
                                    AnsiScreen.toSpannableRange(colorSet, lines, fontLines, pushMatrixCachingOffset,
                                            j - 1, false);
                            ContentBean contentBean = ContentBean.Builder.aContentBean().withContent(spannableString).build();

                            if (forward) {
                                pushes.add(contentBean);
                            } else {
                                pushes.add(0, contentBean);
                            }

                            pushMatrixCaching = false;
                        }

                        // Forward order is push, article-id links, then links. Backward insertion
                        // at index 0 puts links, then article-id links, then the push at the
                        // front. Only forward pushes go into the bean's push cache.
                        if (forward) {
                            pushes.add(pushBean);
                            pushes.addAll(aidLinks);
                            pushes.addAll(links);

                            if (mergePushes) {
                                mergeablePushes.add(pushBean);
                            }

                            articleContentBean.addPushCaches(pushBean);
                        } else {
                            pushes.add(0, pushBean);
                            pushes.addAll(0, aidLinks);
                            pushes.addAll(0, links);

                            if (mergePushes) {
                                mergeablePushes.add(0, pushBean);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // A non-push row opens a text run unless one is already open.
            if (!isPushRow && !pushMatrixCaching) {
                pushMatrixCaching = true;
                pushMatrixCachingOffset = j;
            }

            // Columns 0 to 30 are compared with a fixed footer string; on a match the bean's
            // counters are reset and isFakeTopLine is set.
            if ((!isPushRow && AnsiScreen.joinRange(row, 0, 30).equals("※ 發信站: 批踢踢實業坊(ptt.cc)"))) {
                articleContentBean.resetAllCount();
                isFakeTopLine = true;
            }

            // Text rows own their links with an empty owner, and the same rule applies: article-id
            // links only when no ordinary link was found.
            List<ArticleContentBase> links = this.showLine ? (new ArrayList<ArticleContentBase>()) :
                    isPushRow ? (new ArrayList<ArticleContentBase>()) : parseLinks(row, fontRow, "");

            List<ArticleContentBase> aidLinks = this.showLine ? (new ArrayList<ArticleContentBase>()) :
                    (!isPushRow && links.isEmpty()) ? parseAidLinks(row) : (new ArrayList<ArticleContentBase>());

            // When the next row trims to "--", the run ends at this row, so the signature starts a
            // new run.
            boolean detectedSignature =
                    (links.isEmpty() && aidLinks.isEmpty()) && ((j + 1) < lineLimit) && AnsiScreen.joinRange(
                            lines[j + 1], 0, 79).trim().equals("--");

            // A link or article-id link on a text row closes the run, including the current row.
            // The ContentBean is flagged as holding hyperlinks, and the link beans follow it.
            if (pushMatrixCaching &&
                    (!links.isEmpty() || !aidLinks.isEmpty() || detectedSignature)) {
                SpannableString spannableString = AnsiScreen.toSpannableRange(colorSet, lines, fontLines,
                        pushMatrixCachingOffset, j, false);
                ContentBean contentBean = ContentBean.Builder.aContentBean()
                        .withContent(spannableString)
                        .withHyperlink(true).build();

                if (forward) {
                    pushes.add(contentBean);
                    pushes.addAll(aidLinks);
                    pushes.addAll(links);
                } else {
                    pushes.add(0, contentBean);
                    pushes.addAll(0, aidLinks);
                    pushes.addAll(0, links);
                }
                pushMatrixCaching = false;
            }

            // The last row closes any run still open; index is set to j + 1 only within this test
            // and is overwritten below. alignRight is used only for this final run. A null
            // rendering adds no ContentBean, but the row's links are still added.
            if (!isPushRow && pushMatrixCaching && ((index = j + 1) == lineLimit)) {
                SpannableString spannableString = AnsiScreen.toSpannableRange(colorSet, lines, fontLines,
                        pushMatrixCachingOffset, j, alignRight);
                ContentBean contentBean = null;

                if (spannableString != null) {
                    contentBean = ContentBean.Builder.aContentBean()
                            .withContent(spannableString)
                            .withHyperlink(!links.isEmpty()).build();
                }

                if (forward) {
                    if (contentBean != null) {
                        pushes.add(contentBean);
                    }
                    pushes.addAll(aidLinks);
                    pushes.addAll(links);
                } else {
                    if (contentBean != null) {
                        pushes.add(0, contentBean);
                    }
                    pushes.addAll(0, aidLinks);
                    pushes.addAll(0, links);
                }
            }
        }

        // Merging flags the lower of two consecutive pushes with the same lower-cased username.
        // Forward walks top-down, comparing each push with lastUsername, which still holds the
        // last name from the previous screen, so the first push here can merge with that screen's
        // last push.
        if (mergePushes && !mergeablePushes.isEmpty()) {
            if (forward) {
                for (ArticleContentBase articleContentBase : mergeablePushes) {
                    if (lastUsername.equals(articleContentBase.getLowercaseUsername())) {
                        articleContentBase.setMerged(true);
                    }
                    lastUsername = articleContentBase.getLowercaseUsername();
                }
            } else {
                // The backward list runs bottom-up. When an item's name equals that of the item
                // before it (the row below), that lower push is flagged. The first item is never
                // compared, and lastUsername ends as the topmost push's name.
                ArticleContentBase lastItem = null;

                for (ArticleContentBase item : mergeablePushes) {
                    if (lastItem != null &&
                            lastUsername.equals(item.getLowercaseUsername())) {
                        lastItem.setMerged(true);
                    }
                    lastUsername = item.getLowercaseUsername();
                    lastItem = item;
                }
            }
        }

        if (!skipNativeAd) {
            // cursor is the content size once these items are appended. It goes, with the push
            // count and the last ad position, to the insert methods, which may insert into pushes;
            // a result of -1 is treated as no insertion.
            final int pushCount = articleContentBean.getPushCount();
            final int lastNativeAdIndex = articleContentBean.getLastNativeAdIndex();
            final int cursor = articleContentBean.getContents().size() + pushes.size();

            // Forward uses insertSponsorContent and backward uses insertSponsorContentAfterFirst.
            // The push-count branch calls addNativeAdCount whatever index comes back. With no
            // footer and a push count of zero, nothing is inserted.
            if (isFakeTopLine) {
                if (forward) {
                    index = MoPubNativeAds.getInstance().insertSponsorContent(pushes, cursor, pushCount, lastNativeAdIndex);
                } else {
                    index = MoPubNativeAds.getInstance().insertSponsorContentAfterFirst(pushes, cursor, pushCount, lastNativeAdIndex);
                }
            } else if (articleContentBean.getPushCount() != 0) {
                if (forward) {
                    index = MoPubNativeAds.getInstance().insertSponsorContent(pushes, cursor, pushCount, lastNativeAdIndex);
                } else {
                    index = MoPubNativeAds.getInstance().insertSponsorContentAfterFirst(pushes, cursor, pushCount, lastNativeAdIndex);
                }

                articleContentBean.addNativeAdCount();
            } else {
                index = -1;
            }

            // A returned index is shifted by the existing content size before being stored as the
            // last ad position, which the next call passes back in.
            if (index != -1) {
                articleContentBean.addNativeAdCount();
                articleContentBean.setLastNativeAdIndex(index + articleContentBean.getContents().size());
            }
        }

        // The items arrive in the order built above, which is reversed for backward screens.
        articleContentBean.addAllContents(pushes);
    }

    /**
     * Parses a bare row with no fonts and no bean, so no counters change and the font lists stay
     * empty. This lock and the one inside parsePushRaw are the same class monitor.
     */
    public static synchronized PushRawBean parsePushLine(String[] vector) {
        return parsePushRaw(vector, null, null);
    }

    /**
     * Breaks one push row into vote type, username, content, IP and date. The IP is searched in
     * columns 50 to 79 and the date in columns 67 to 79 of the joined text, and their start
     * columns bound the content. Cells are then walked from column 0: the marker cell sets the
     * type, non-blank cells up to ":" form the username, and every later cell, blanks included,
     * forms the content until the IP or date column. A row whose first cell is not a marker
     * returns a null type and empty lists.
     */
    private static PushRawBean parsePushRaw(String[] row, AnsiFont[] fontRow, ArticleContentBean articleContentBean) {
        synchronized (ArticleParser.class) {
            int dateStartIndex = 67;
            int ipStartIndex = 50;
            int usernameStartIndex, contentStartIndex;
            StringBuilder usernameStringBuilder, contentStringBuilder;

            int index = 0;
            String dateSrc = AnsiScreen.joinRange(row, 67, 79), ipSrc = AnsiScreen.joinRange(row, 50, 79),
                    ipOut,
                    dateOut;

            boolean ipFound, dateInclude;
            Matcher ipDateMatcher = ipDatePattern.matcher(ipSrc);
            Matcher ipMatcher = ipPattern.matcher(ipSrc);

            // ipStartIndex starts at column 50 and is advanced by what CharWidthUtil.findWrapIndex
            // returns for the match start; ipOut is just the dotted address.
            if (ipDateMatcher.find() && ipMatcher.find()) {
                ipFound = true;

                int ipStartRealIndex = ipMatcher.start();
                int ipEndRealIndex = ipMatcher.end();

                ipStartIndex += CharWidthUtil.findWrapIndex(row, ipSrc, ipStartIndex, ipStartRealIndex);
                ipOut = ipSrc.substring(ipStartRealIndex, ipEndRealIndex);
            } else {
                ipFound = false;
                ipOut = ipSrc;
            }

            // A date at the very start of the date columns is taken whole. Otherwise a day/month
            // pair and an hour:minute pair are searched separately in the text plus a trailing
            // space. dateOut is the trimmed date followed by the time with its surrounding spaces,
            // which appendPushes later trims.
            if (!dateStartPattern.matcher(dateSrc).find()) {
                Matcher dateSlashMatcher =
                        dateSlashPattern.matcher(dateSrc + " ");
                Matcher timeSlashMatcher =
                        timeSlashPattern.matcher(dateSrc + " ");

                dateInclude = false;

                dateOut = "";

                if (dateSlashMatcher.find()) {
                    dateInclude = true;

                    int dateStartRealIndex = dateSlashMatcher.start();
                    int dateEndRealIndex = dateSlashMatcher.end();

                    dateOut = (dateSrc + " ").substring(dateStartRealIndex,
                            dateEndRealIndex).trim();

                    dateStartIndex += CharWidthUtil.findWrapIndex(row, dateSrc + " ", dateStartIndex, dateStartRealIndex);
                } else {
                    dateInclude = false;
                }

                if (timeSlashMatcher.find()) {
                    int dateStartRealIndex = timeSlashMatcher.start();
                    int dateEndRealIndex = timeSlashMatcher.end();

                    // The time's offset is added only when no date was found, which keeps
                    // dateStartIndex at the earlier of the two fields.
                    dateStartIndex += (!dateInclude ? CharWidthUtil.findWrapIndex(row, dateSrc + " ",
                            dateStartIndex, dateStartRealIndex) : 0);

                    dateOut += (dateSrc + " ").substring(dateStartRealIndex, dateEndRealIndex);

                    dateInclude = true;
                }
            } else {
                dateInclude = true;
                dateOut = dateSrc.trim();
            }

            usernameStringBuilder = new StringBuilder();
            List<String> usernameVector = new ArrayList<>();
            List<AnsiFont> usernameFontVector = new ArrayList<>();
            contentStringBuilder = new StringBuilder();
            List<String> contentVector = new ArrayList<>();
            List<AnsiFont> contentFontVector = new ArrayList<>();

            PushVoteType pushType = null;

            usernameStartIndex = contentStartIndex = 0;

            boolean inUsername = false;
            boolean inContent = false;

            // index tracks the current cell's column and is advanced once per cell, including the
            // marker cell, before any continue.
            for (String string : row) {
                AnsiFont font = fontRow == null ? null : fontRow[index];

                // Only the first cell can set the type: if it is not one of the three markers,
                // pushType stays null and the next test breaks out at once.
                if (pushType == null) {
                    switch (string) {
                        case "推":
                            pushType = PushVoteType.UP_VOTE;
                            index++;
                            if (articleContentBean != null) {
                                articleContentBean.addUpVoteCount();
                            }
                            // Recorded two columns past the marker: a marker in column 0 makes
                            // index 1 and the start 3.
                            usernameStartIndex = index + 2;
                            inUsername = true;
                            continue;
                        case "噓":
                            pushType = PushVoteType.DOWN_VOTE;
                            index++;
                            if (articleContentBean != null) {
                                articleContentBean.addDownVoteCount();
                            }
                            usernameStartIndex = index + 2;
                            inUsername = true;
                            continue;
                        case "→":
                            pushType = PushVoteType.COMMENT;
                            index++;
                            if (articleContentBean != null) {
                                articleContentBean.addCommentCount();
                            }
                            usernameStartIndex = index + 2;
                            inUsername = true;
                            continue;
                        default:
                            break;
                    }
                }

                if (pushType == null) {
                    break;
                }

                // The first ":" ends the username. If CharWidthUtil.isWithinLimit rejects the
                // collected name, the walk stops with empty content, and appendPushes treats the
                // row as text.
                if (inUsername && string.equals(":")) {
                    String tmpUsername = usernameStringBuilder.toString().trim();

                    if (!CharWidthUtil.isWithinLimit(tmpUsername)) {
                        break;
                    }

                    index++;
                    contentStartIndex = index;
                    inUsername = false;
                    inContent = true;
                    continue;
                }

                // Username collection skips empty and blank cells, while content keeps them, so
                // the content keeps its spacing.
                if (inUsername && (!string.isEmpty() && !string.equals(" "))) {
                    usernameStringBuilder.append(string);
                    usernameVector.add(string);
                    if (font != null) {
                        usernameFontVector.add(font);
                    }
                }

                // Fonts are collected only when a font row was given, so with parsePushLine the
                // text lists fill while the font lists stay empty.
                if (inContent) {
                    contentStringBuilder.append(string);
                    contentVector.add(string);
                    if (font != null) {
                        contentFontVector.add(font);
                    }
                }

                index++;

                // The cell just added is the one before the IP or date column, so neither field
                // ends up in the content.
                if ((ipFound && index == ipStartIndex) ||
                        (dateInclude && index == dateStartIndex)) {
                    break;
                }
            }

            return PushRawBean.Builder.aPushRawBean()
                    .withIpInclude(ipFound)
                    .withDateInclude(dateInclude)
                    .withIp(ipOut)
                    .withDate(dateOut)
                    .withDateStartIndex(dateStartIndex)
                    .withIpStartIndex(ipStartIndex)
                    .withUsernameStartIndex(usernameStartIndex)
                    .withContentStartIndex(contentStartIndex)
                    .withPushType(pushType)
                    .withUsernameBuffer(usernameStringBuilder)
                    .withUsernameUnits(usernameVector)
                    .withUsernameFontUnits(usernameFontVector)
                    .withContentBuffer(contentStringBuilder)
                    .withContentUnits(contentVector)
                    .withContentFontUnits(contentFontVector).build();
        }
    }

    private List<ArticleContentBase> parseLinks(String[] vector, AnsiFont[] fontVector, String owner) {
        List<ArticleContentBase> links = new ArrayList<>();

        boolean inLinkTrack = false;
        boolean linkEnd = false;
        boolean hasParentheses = false;
        boolean hasFullWidthParentheses = false;

        // Stage of matching the "http://", "https://" or "ftp://" prefix
        int httpsStage = 0;
        int startTrackIndex;
        int char1Counter, char2Counter, char3Counter;
        int char1Index;
        int isDelimiter;

        startTrackIndex = char1Counter = char2Counter = char3Counter = char1Index = 0;

        for (String string : vector) {
            if (inLinkTrack && !linkEnd) {
                // Trace for https: the two t cells raise counters 1 and 2 to 3, and p raises them
                // to 4. Then s moves only counter 2 to 5, ":" to 6, "/" to 7, and the second "/"
                // to 8, completing the prefix. For ftp, counter 3 reaches 6 at the second "/".
                switch (httpsStage) {
                    case 1: if (string.equals("t")) {
                        char1Counter++;
                        char2Counter++;
                        char3Counter++;
                        httpsStage++;
                    } else {
                        inLinkTrack = false;
                    } break;
                    case 2: switch (string) {
                        case "t":
                            char1Counter++;
                            char2Counter++;
                            httpsStage++;
                            break;
                        case "p":
                            char3Counter++;
                            httpsStage++;
                            break;
                        default:
                            inLinkTrack = false;
                            break;
                    } break;
                    case 3: switch (string) {
                        case "p":
                            char1Counter++;
                            char2Counter++;
                            httpsStage++;
                            break;
                        case ":":
                            char3Counter++;
                            httpsStage++;
                            break;
                        default:
                            inLinkTrack = false;
                            break;
                    } break;
                    case 4: switch (string) {
                        case ":":
                            char1Counter++;
                            httpsStage++;
                            break;
                        case "s":
                            char2Counter++;
                            httpsStage++;
                            break;
                        case "/":
                            char3Counter++;
                            httpsStage++;
                            break;
                        default:
                            inLinkTrack = false;
                            break;
                    } break;
                    case 5: switch (string) {
                        case "/":
                            char1Counter++;
                            char3Counter++;
                            httpsStage++;
                            break;
                        case ":":
                            char2Counter++;
                            httpsStage++;
                            break;
                        default:
                            inLinkTrack = false;
                            break;
                    } break;
                    case 6: if (string.equals("/")) {
                        char1Counter++;
                        char2Counter++;
                        httpsStage++;
                    } else {
                        inLinkTrack = false;
                    } break;
                    case 7: if (string.equals("/")) {
                        char2Counter++;
                        httpsStage++;
                    } else {
                        inLinkTrack = false;
                    } break;
                    default:
                        break;
                }
            }

            // Tracking starts on a lower-case "h" or "f" only while no link is open, including on
            // the cell that just broke a partial prefix; startTrackIndex is the link's first
            // column.
            if (!inLinkTrack && (string.equals("h") || string.equals("f"))) {
                startTrackIndex = char1Index;
                httpsStage = 1;
                char1Counter = 1;
                char2Counter = 1;
                char3Counter = 1;
                inLinkTrack = true;
            }

            // A full prefix length switches to the link body and clears the counters so this test
            // does not fire again.
            if (char1Counter == 7 || char2Counter == 8 || char3Counter == 6) {
                linkEnd = true;
                char1Counter = char2Counter = char3Counter = 0;
            }

            // An opening bracket inside the body, half- or full-width, keeps the matching closing
            // bracket in the link; without one, a closing bracket of that width ends the link.
            if (linkEnd) {
                switch (string) {
                    case "(":
                        hasParentheses = true;
                        break;
                    case "（":
                        hasFullWidthParentheses = true;
                        break;
                }
            }

            isDelimiter = string.equals(" ") || string.equals("\n") ? 1 : 0;

            boolean reachEnd = linkEnd && (!hasParentheses && string.equals(")") ||
                    !hasFullWidthParentheses && string.equals("）"));

            // The link spans its first letter to the cell before the terminator, or through column
            // 79 at the row's end. A link starting at column 10 and ended by a blank at 30 covers
            // columns 10 to 29.
            if (linkEnd &&
                    (isDelimiter != 0 ||
                            reachEnd ||
                            char1Index == 79)) {
                int startIndex = startTrackIndex;
                int endIndex = char1Index == 79 ? char1Index : char1Index - 1;

                // fontVector must hold a font for every link cell; each one is flagged in place.
                for (int i = startIndex; i <= endIndex; i++) {
                    fontVector[i].setHyperLink(true);
                }

                String link = AnsiScreen.joinRange(vector, startIndex, endIndex);
                Matcher imgurMatcher = imgurPattern.matcher(link);
                Matcher imgurAlbumMatcher = imgurAlbumPattern.matcher(link);
                Matcher pttMatcher = pttUrlPattern.matcher(link);

                // Album form is tested first. m.imgur. is rewritten to i.imgur., http is upgraded
                // to https, and appending .jpg gives the thumbnail.
                if (imgurAlbumMatcher.matches()) {
                    String tmpLink =
                            StringUtils.replace(link, "//m.imgur.", "//i.imgur.");

                    if (tmpLink.indexOf("http://") == 0) {
                        tmpLink = StringUtils.replaceOnce(tmpLink, "http://", "https://");
                    }

                    ImageurBean indirectImageBean = ImageurBean.Builder.anImageurBean()
                            .withLink(tmpLink)
                            .withThumbnail(tmpLink + ".jpg")
                            .withOwner(owner)
                            .build();

                    links.add(indirectImageBean);
                } else if (imgurMatcher.find()) {
                    String tmpLink =
                            StringUtils.replace(link, "//m.imgur.", "//i.imgur.");

                    if (tmpLink.indexOf("http://") == 0 && TextPatterns.isImgurUrl(tmpLink)) {
                        tmpLink = StringUtils.replaceOnce(tmpLink, "http://",
                                "https://");
                    }

                    if (tmpLink.endsWith(".gifv")) {
                        tmpLink = StringUtils.replaceOnce(tmpLink, ".gifv", ".gif");
                    }

                    ImageBean directImageBean = ImageBean.Builder.anImageBean()
                            .withLink(tmpLink)
                            .withOwner(owner)
                            .build();

                    links.add(directImageBean);
                } else if (pttMatcher.find()) {
                    if (this.url.isEmpty()) {
                        if (!AnsiScreen.joinRange(vector, 0, 2).equals("※ ")) {
                            LinkBean linkBean = LinkBean.Builder.aLinkBean()
                                    .withLink(link)
                                    .withOwner(owner).build();

                            links.add(linkBean);
                        }
                    } else {
                        if (!link.equals(this.url) && !link.equals(this.altUrl)) {
                            LinkBean linkBean = LinkBean.Builder.aLinkBean()
                                    .withLink(link)
                                    .withOwner(owner).build();

                            links.add(linkBean);
                        }
                    }
                } else {
                    // Any other link is kept, and only an http link that TextPatterns.isImgurUrl
                    // accepts is upgraded to https.
                    if (link.indexOf("http://") == 0 && TextPatterns.isImgurUrl(link)) {
                        link = StringUtils.replaceOnce(link, "http://", "https://");
                    }

                    LinkBean linkBean = LinkBean.Builder.aLinkBean()
                            .withLink(link)
                            .withOwner(owner)
                            .build();
                    links.add(linkBean);
                }

                // Reset so a later link on the same row is found from scratch.
                inLinkTrack = false;
                linkEnd = false;
                startTrackIndex = 0;
                httpsStage = 0;
                char1Counter = char2Counter = char3Counter = 0;
            }

            char1Index++;
        }

        return links;
    }

    /**
     * Finds article-id references: a "#" and the eight cells after it, accepted when
     * TextPatterns.isColorCode returns true for the nine joined cells. The reference stays open
     * over blank cells. The next other cell closes it, or a "(" ... ")" pair does so with the text
     * between taken as the board title if TextPatterns.isUsername accepts it. Otherwise
     * findBoardTitle looks left of the "#". Column 79, a second "(" and a new "#" also close a
     * reference.
     */
    private static List<ArticleContentBase> parseAidLinks(String[] vector) {
        List<ArticleContentBase> aidLinks = new ArrayList<>();

        boolean inAidTrack = false;
        boolean hashFound = false;
        boolean hasAidTrackLeadParentheses = false;
        boolean hasAidTrackTailParentheses = false;
        String aid = "";
        int startTrackIndex = 0;
        int leadParenthesesIndex = 0;
        int lineIndex = 0;

        for (String string : vector) {

            if (inAidTrack) {
                switch (string) {
                    case "(":
                        // A second "(" before any ")" closes the reference with a title from the
                        // left of the "#".
                        if (hasAidTrackLeadParentheses) {
                            String boardTitle =
                                    findBoardTitle(vector, startTrackIndex);

                            AidLinkBean aidLinkBean =
                                    AidLinkBean.Builder.anAidLinkBean().withAid(aid)
                                            .withBoardTitle(boardTitle)
                                            .build();

                            aidLinks.add(aidLinkBean);

                            inAidTrack = false;
                            hasAidTrackLeadParentheses = false;
                            hashFound = false;
                        } else {
                            leadParenthesesIndex = lineIndex;
                            hasAidTrackLeadParentheses = true;
                        }
                        break;
                    case ")":
                        if (hasAidTrackLeadParentheses) {
                            hasAidTrackTailParentheses = true;
                        }
                        break;
                    case " ":
                        break;
                    default:
                        // Any other cell before a "(" closes the reference at once; after a "(",
                        // such cells form the bracketed title and are skipped.
                        if (!hasAidTrackLeadParentheses) {
                            String boardTitle =
                                    findBoardTitle(vector, startTrackIndex);

                            AidLinkBean aidLinkBean =
                                    AidLinkBean.Builder.anAidLinkBean().withAid(aid)
                                            .withBoardTitle(boardTitle)
                                            .build();

                            aidLinks.add(aidLinkBean);

                            inAidTrack = false;
                            hashFound = false;
                        }
                        break;
                }
            }

            // Example: "(" at column 20 and ")" at 26 take columns 21 to 25 as the title. Adjacent
            // brackets give an empty title, and a title rejected by TextPatterns.isUsername is
            // replaced by findBoardTitle's result.
            if (hasAidTrackTailParentheses) {
                String boardTitle = lineIndex - leadParenthesesIndex > 1 ?
                        joinRange(vector, leadParenthesesIndex + 1, lineIndex - 1).trim() : "";

                if (!boardTitle.isEmpty() && !TextPatterns.isUsername(boardTitle)) {
                    boardTitle = "";
                }

                if (boardTitle.isEmpty()) {
                    boardTitle = findBoardTitle(vector, startTrackIndex);
                }

                AidLinkBean aidLinkBean =
                        AidLinkBean.Builder.anAidLinkBean().withAid(aid)
                                .withBoardTitle(boardTitle)
                                .build();

                aidLinks.add(aidLinkBean);

                hashFound = inAidTrack = hasAidTrackLeadParentheses =
                        hasAidTrackTailParentheses = false;
                leadParenthesesIndex = 0;
            }

            // The candidate spans the "#" and the eight cells after it, so "#" at 10 gives columns
            // 10 to 18. A candidate ending at column 79 is emitted at once and the method returns.
            if (hashFound && lineIndex == startTrackIndex + 8) {
                String aidCandidate = joinRange(vector, startTrackIndex, lineIndex);

                if (TextPatterns.isColorCode(aidCandidate)) {
                    if (lineIndex == 79) {
                        String boardTitle =
                                findBoardTitle(vector, startTrackIndex);

                        AidLinkBean aidLinkBean =
                                AidLinkBean.Builder.anAidLinkBean().withAid(aidCandidate)
                                        .withBoardTitle(boardTitle)
                                        .build();

                        aidLinks.add(aidLinkBean);

                        return aidLinks;
                    } else {
                        aid = aidCandidate;
                        inAidTrack = true;
                    }
                }
            } else {
                // A reference still open at column 79 is emitted; this test is skipped on the cell
                // where a candidate is checked.
                if (inAidTrack && lineIndex == 79) {
                    String boardTitle =
                            findBoardTitle(vector, startTrackIndex);

                    AidLinkBean aidLinkBean =
                            AidLinkBean.Builder.anAidLinkBean().withAid(aid)
                                    .withBoardTitle(boardTitle).build();

                    aidLinks.add(aidLinkBean);

                    inAidTrack = false;
                    hashFound = hasAidTrackLeadParentheses =
                            hasAidTrackTailParentheses = false;
                    leadParenthesesIndex = 0;
                }
            }

            // A new "#" closes any open reference and starts a new candidate at this column.
            // hashFound stays set after a rejected candidate, but the +8 test cannot match again
            // until another "#" moves startTrackIndex.
            switch (string) {
                case "#" :
                    if (inAidTrack) {
                        String boardTitle =
                                findBoardTitle(vector, startTrackIndex);

                        AidLinkBean aidLinkBean =
                                AidLinkBean.Builder.anAidLinkBean().withAid(aid)
                                        .withBoardTitle(boardTitle).build();

                        aidLinks.add(aidLinkBean);

                        inAidTrack = false;
                        hasAidTrackLeadParentheses = hasAidTrackTailParentheses = false;
                    }
                    startTrackIndex = lineIndex;
                    leadParenthesesIndex = 0;
                    hashFound = true;
                    break;
                default: break;
            }

            lineIndex++;
        }

        return aidLinks;
    }

    /**
     * Reads leftward from the cell before endRootIndex, looking for a board name written before 看
     * and 板 (or 版). Empty cells are skipped, and so are blank cells before the name. Each word may
     * appear once, in either order, and any other character before both are seen gives an empty
     * result. The first other character after both marks the name's right end. The name runs left
     * to a blank, index 0 or 12 cells, and is returned only if TextPatterns.isUsername accepts it.
     */
    private static String findBoardTitle(String[] vector, int endRootIndex) {
        int i = endRootIndex - 1;
        boolean inBoardTitle = false;
        boolean isHitRightBoundary = false;
        boolean hasBoardWord = false;
        boolean hasLookWord = false;

        String stringUnit;
        int titleEndRealIndex = 0;

        // Example: for "Foo 看板 " read leftward, the blank is skipped, 板 and 看 set the flags, the
        // next blank is skipped, "o" marks the end, and the blank left of "F" returns Foo after
        // trimming.
        for (; i >= 0; i--) {
            stringUnit = vector[i];

            if (stringUnit.isEmpty()) {
                continue;
            }

            switch (stringUnit) {
                case " ":
                    if (inBoardTitle) {
                        String candidateBoardTitle =
                                joinRange(vector, i, titleEndRealIndex).trim();

                        if (TextPatterns.isUsername(candidateBoardTitle)) {
                            return candidateBoardTitle;
                        }

                        return "";
                    }
                    break;
                case "板":
                case "版":
                    if (hasBoardWord) {
                        return "";
                    }
                    hasBoardWord = true;
                    break;
                case "看":
                    if (hasLookWord) {
                        return "";
                    }
                    hasLookWord = true;
                    break;
                default:
                    if (!hasBoardWord || !hasLookWord) {
                        return "";
                    }
                    if (!inBoardTitle) {
                        titleEndRealIndex = i;
                        inBoardTitle = true;
                    }
                    break;
            }

            // The name stops at 12 cells once titleEndRealIndex - i reaches 11, for example an end
            // of 20 with i at 9; reaching index 0 also stops it.
            if (inBoardTitle && (titleEndRealIndex - i == 11)) {
                isHitRightBoundary = true;
            }

            if (inBoardTitle && (i == 0)) {
                isHitRightBoundary = true;
            }

            if (isHitRightBoundary) {
                String candidateBoardTitle =
                        joinRange(vector, i, titleEndRealIndex).trim();

                if (TextPatterns.isUsername(candidateBoardTitle)) {
                    return candidateBoardTitle;
                }

                return "";
            }
        }

        return "";
    }

    /**
     * Forward gives endLine. Backward gives the same five-line step parseContent uses: startLine
     * 30 gives 25, and any startLine up to 5 gives 1.
     */
    public int getStartLine(boolean forward) {
        if (forward) {
            return this.endLine;
        }
        return this.startLine > 5 ? this.startLine - 5 : 1;
    }

    /**
     * Clears the range, lineCount and isLastPage. Author, url, the flags and the merge state in
     * lastUsername keep their values.
     */
    public void reset() {
        this.startLine = this.endLine = this.lineCount = 0;
        this.isLastPage = false;
    }
}
