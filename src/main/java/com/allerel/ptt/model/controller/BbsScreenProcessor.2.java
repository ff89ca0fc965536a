package com.allerel.ptt.model.controller;

import com.allerel.ptt.model.enums.BoardInfo;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.PageState;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiScreen;
import java.util.regex.Matcher;
import org.apache.commons.lang3.StringUtils;

// Recognises BBS terminal screens from the raw output stream.
public class BbsScreenProcessor implements TerminalSession {

    /**
     * Each pager label has an escape sequence between "[呼叫器]" and the state word. These strings
     * match only the raw output stream. The rendered grid in isMainMenuScreen holds the same text
     * without the escape, so it uses plain literals instead.
     */
    private static final String callerOpenLabel = "[呼叫器]" + ESCAPE + "[31m打開";
    private static final String callerUnplugLabel = "[呼叫器]" + ESCAPE + "[31m拔掉";
    private static final String callerBlockLabel = "[呼叫器]" + ESCAPE + "[31m防水";
    private static final String callerFriendLabel = "[呼叫器]" + ESCAPE + "[31m好友";
    private static final String callerCloseLabel = "[呼叫器]" + ESCAPE + "[31m關閉";
    /**
     * The labels that start with ESCAPE + "[30m" or ESCAPE + "[31m(...)" include the colour
     * sequence, so they match only where that exact colour change comes right before the text. The
     * same words in another colour do not count.
     */
    private static final String sortFriendLabel = ESCAPE + "[30m排序/好友";
    private static final String tradeLabel = ESCAPE + "[30m交友";
    private static final String searchFavoriteLabel = ESCAPE + "[30m查詢/丟水球";
    private static final String chatMessageLabel = ESCAPE + "[30m聊天/寫信";
    private static final String helpLabelAlt = ESCAPE + "[30m說明";
    private static final String addBoardHint = ESCAPE + "[31m(a)" + ESCAPE + "[30m增加看板";
    private static final String enterBoardHint = ESCAPE + "[31m(s)" + ESCAPE + "[30m進入已知板名";
    private static final String listAllHint = ESCAPE + "[31m(y)" + ESCAPE + "[30m列出全部";
    private static final String readUnreadHint = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";
    private static final String addFavoriteLabel = ESCAPE + "[30m加入/移出最愛";
    private static final String enterBoardLabel = ESCAPE + "[30m進入已知板名";
    private static final String readUnreadLabel = ESCAPE + "[30m已讀/未讀";
    private static final String favoriteToggleLabel = ESCAPE + "[30m加入/移出最愛";
    private static final String listFavoriteHint = ESCAPE + "[31m(y)" + ESCAPE + "[30m只列最愛";
    private static final String readUnreadMarkHint = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";
    private static final String replyLabel = ESCAPE + "[30m回應";
    private static final String pushArticleLabel = ESCAPE + "[31m(X)" + ESCAPE + "[30m推文";
    private static final String recordLabel = ESCAPE + "[31m(^X)" + ESCAPE + "[30m轉錄";
    private static final String relatedTopicLabel = ESCAPE + "[31m(=[]<>)" + ESCAPE + "[30m相關主題";
    private static final String findTitleAuthorLabel = ESCAPE + "[31m(/?a)" + ESCAPE + "[30m找標題/作者";
    private static final String boardViewLabel = ESCAPE + "[31m(b)" + ESCAPE + "[30m進板畫面";
    private static final String pushArticleKey = ESCAPE + "[31m(X)";
    private static final String recordKey = ESCAPE + "[31m(^X)";
    private static final String relatedTopicKey = ESCAPE + "[31m(=[]<>)";
    private static final String findTitleKey = ESCAPE + "[31m(/?a)";
    private static final String boardViewKey = ESCAPE + "[31m(b)";
    private static final String cursorPos24_15 = ESCAPE + "[24;15H";
    private static final String moveCursorLabel = ESCAPE + "[30m移動游標";
    private static final String readDataLabel = ESCAPE + "[30m讀取資料";
    private static final String exitLabel = ESCAPE + "[30m離開";
    private static final String helpLabelSecond = ESCAPE + "[30m說明";
    private static final String highlightBlueStyle = ESCAPE + "[1;37;44m";
    private static final String highlightYellowStyle = ESCAPE + "[1;33;44m";
    private static final String cursorPos3_11 = ESCAPE + "[3;11H";
    private static final String highlightBlueReset = ESCAPE + "[0;1;37;44m";
    private static final String bottomLineCursorAlt = ESCAPE + "[24;80H";
    private static final String exitLabelSecond = ESCAPE + "[30m離開";
    private static final String helpLabelThird = ESCAPE + "[30m說明";
    private static final String pushLabel = ESCAPE + "[30m推文";
    private static final String replyLabelSecond = ESCAPE + "[30m回應";
    private static final String errorStyle = ESCAPE + "[0;1;37;41m";
    private static final String warnStyle = ESCAPE + "[0;31;47m";
    private static final String errorStyleRedAlt = ESCAPE + "[0;1;37;41m";
    private static final String warnStyleRedAlt = ESCAPE + "[0;31;47m";
    private static final String highlightYellowStyleAlt = ESCAPE + "[1;33;44m";
    private static final String highlightYellowBold = ESCAPE + "[0;1;33;44m";
    private static final String cursorPos23_7 = ESCAPE + "[23;7H";

    // True when at least four of the article list footer hints are present.
    private static boolean hasMarkerSetA(String line) {
        // At least four of the six footer hints must appear; up to two may be missing. For
        // example, reply, push, record and related-topic present gives a count of 4, so the result
        // is true. With only three present it is false. Each hint is counted once, however many
        // times it appears.
        int count = 0;
        if (line.contains(replyLabel)) count++;
        if (line.contains(pushArticleLabel)) count++;
        if (line.contains(recordLabel)) count++;
        if (line.contains(relatedTopicLabel)) count++;
        if (line.contains(findTitleAuthorLabel)) count++;
        if (line.contains(boardViewLabel)) count++;
        return count >= 4;
    }

    // True when at least four of the article list footer key markers are present.
    private static boolean hasMarkerSetB(String line) {
        // This is the same rule over the five key markers without their labels: four of five must
        // appear. The labels are not needed, so this still matches when the text after each key
        // differs.
        int count = 0;
        if (line.contains(pushArticleKey)) count++;
        if (line.contains(recordKey)) count++;
        if (line.contains(relatedTopicKey)) count++;
        if (line.contains(findTitleKey)) count++;
        if (line.contains(boardViewKey)) count++;
        return count >= 4;
    }

    /**
     * checkPushResult reads this field. It stays null until it is assigned.
     */
    protected String userId = null;

    /**
     * These are the screen rules. Every check takes the latest raw output chunk, looks at fixed
     * head or tail windows of it, and returns NONE when nothing fits. The first test that matches
     * decides the result, so the order of the ifs sets their priority. Null input is not accepted:
     * length() or contains on the window throws.
     */
    protected BoardQuery ruleSet = new BoardQuery() {

        // Each isInIdSet method is a plain contains lookup on the ID_SET_ constant of the same
        // suffix.
        @Override
        public final boolean isInIdSet10000001(int state) {
            return ID_SET_10000001.contains(state);
        }

        @Override
        public final boolean isInIdSet10100001(int state) {
            return ID_SET_10100001.contains(state);
        }

        @Override
        public final boolean isInIdSet15200001(int state) {
            return ID_SET_15200001.contains(state);
        }

        @Override
        public final boolean isInIdSet10600001(int state) {
            return ID_SET_10600001.contains(state);
        }

        @Override
        public final boolean isInIdSet10200001(int state) {
            return ID_SET_10200001.contains(state);
        }

        @Override
        public final boolean isInIdSet10300001(int state) {
            return ID_SET_10300001.contains(state);
        }

        @Override
        public final boolean isInIdSet10400001(int state) {
            return ID_SET_10400001.contains(state);
        }

        @Override
        public final boolean isInIdSet10500001(int state) {
            return ID_SET_10500001.contains(state);
        }

        @Override
        public final boolean isInIdSet10700001(int state) {
            return ID_SET_10700001.contains(state);
        }

        @Override
        public final boolean isInIdSet10800001(int state) {
            return ID_SET_10800001.contains(state);
        }

        @Override
        public final boolean isInIdSet10900001(int state) {
            return ID_SET_10900001.contains(state);
        }

        @Override
        public final boolean isInIdSet11000001(int state) {
            return ID_SET_11000001.contains(state);
        }

        @Override
        public final boolean isInIdSet11100001(int state) {
            return ID_SET_11100001.contains(state);
        }

        @Override
        public final boolean isInIdSet11300001(int state) {
            return ID_SET_11300001.contains(state);
        }

        @Override
        public final boolean isInIdSet11400001(int state) {
            return ID_SET_11400001.contains(state);
        }

        @Override
        public final boolean isInIdSet11500001(int state) {
            return ID_SET_11500001.contains(state);
        }

        @Override
        public final boolean isInIdSet11200001(int state) {
            return ID_SET_11200001.contains(state);
        }

        @Override
        public final boolean isInIdSet11600001(int state) {
            return ID_SET_11600001.contains(state);
        }

        @Override
        public final boolean isInIdSet15800001(int state) {
            return ID_SET_15800001.contains(state);
        }

        @Override
        public final boolean isInIdSet11700001(int state) {
            return ID_SET_11700001.contains(state);
        }

        @Override
        public final boolean isInIdSet11800001(int state) {
            return ID_SET_11800001.contains(state);
        }

        @Override
        public final boolean isInIdSet11900001(int state) {
            return ID_SET_11900001.contains(state);
        }

        @Override
        public final boolean isInIdSet12000001(int state) {
            return ID_SET_12000001.contains(state);
        }

        @Override
        public final boolean isInIdSet12100001(int state) {
            return ID_SET_12100001.contains(state);
        }

        @Override
        public final boolean isInIdSet12200001(int state) {
            return ID_SET_12200001.contains(state);
        }

        @Override
        public final boolean isInIdSet12300001(int state) {
            return ID_SET_12300001.contains(state);
        }

        @Override
        public final boolean isInIdSet12400001(int state) {
            return ID_SET_12400001.contains(state);
        }

        @Override
        public final boolean isInIdSet12500001(int state) {
            return ID_SET_12500001.contains(state);
        }

        @Override
        public final boolean isInIdSet12600001(int state) {
            return ID_SET_12600001.contains(state);
        }

        @Override
        public final boolean isInIdSet12700001(int state) {
            return ID_SET_12700001.contains(state);
        }

        @Override
        public final boolean isInIdSet12800001(int state) {
            return ID_SET_12800001.contains(state);
        }

        @Override
        public final boolean isInIdSet12900001(int state) {
            return ID_SET_12900001.contains(state);
        }

        @Override
        public final boolean isInIdSet13000001(int state) {
            return ID_SET_13000001.contains(state);
        }

        @Override
        public final boolean isInIdSet13100001(int state) {
            return ID_SET_13100001.contains(state);
        }

        @Override
        public final boolean isInIdSet13200001(int state) {
            return ID_SET_13200001.contains(state);
        }

        @Override
        public final boolean isInIdSet13300001(int state) {
            return ID_SET_13300001.contains(state);
        }

        @Override
        public final boolean isInIdSet13400001(int state) {
            return ID_SET_13400001.contains(state);
        }

        @Override
        public final boolean isInIdSet13500001(int state) {
            return ID_SET_13500001.contains(state);
        }

        @Override
        public final boolean isInIdSet13600001(int state) {
            return ID_SET_13600001.contains(state);
        }

        @Override
        public final boolean isInIdSet13700001(int state) {
            return ID_SET_13700001.contains(state);
        }

        @Override
        public final boolean isInIdSet13800001(int state) {
            return ID_SET_13800001.contains(state);
        }

        @Override
        public final boolean isInIdSet13900001(int state) {
            return ID_SET_13900001.contains(state);
        }

        @Override
        public final boolean isInIdSet14000001(int state) {
            return ID_SET_14000001.contains(state);
        }

        @Override
        public final boolean isInIdSet14100001(int state) {
            return ID_SET_14100001.contains(state);
        }

        @Override
        public final boolean isInIdSet14200001(int state) {
            return ID_SET_14200001.contains(state);
        }

        @Override
        public final boolean isInIdSet14300001(int state) {
            return ID_SET_14300001.contains(state);
        }

        @Override
        public final boolean isInIdSet14400001(int state) {
            return ID_SET_14400001.contains(state);
        }

        @Override
        public final boolean isInIdSet14500001(int state) {
            return ID_SET_14500001.contains(state);
        }

        @Override
        public final boolean isInIdSet14600001(int state) {
            return ID_SET_14600001.contains(state);
        }

        @Override
        public final boolean isInIdSet14700001(int state) {
            return ID_SET_14700001.contains(state);
        }

        @Override
        public final boolean isInIdSet14800001(int state) {
            return ID_SET_14800001.contains(state);
        }

        @Override
        public final boolean isInIdSet14900001(int state) {
            return ID_SET_14900001.contains(state);
        }

        @Override
        public final boolean isInIdSet15000001(int state) {
            return ID_SET_15000001.contains(state);
        }

        @Override
        public final boolean isInIdSet15100001(int state) {
            return ID_SET_15100001.contains(state);
        }

        @Override
        public final boolean isInIdSet15400001(int state) {
            return ID_SET_15400001.contains(state);
        }

        @Override
        public final boolean isInIdSet15500001(int state) {
            return ID_SET_15500001.contains(state);
        }

        @Override
        public final boolean isInIdSet15600001(int state) {
            return ID_SET_15600001.contains(state);
        }

        @Override
        public final boolean isInIdSet15700001(int state) {
            return ID_SET_15700001.contains(state);
        }

        @Override
        public final boolean isMainMenuOutput(String handle) {
            // These are ANSI cursor-position sequences: ESCAPE + "[16;22H" is 8 characters (ESC,
            // "[", "16", ";", "22", "H"), so the last 8 characters must equal it exactly. Row 15
            // or 16 and column 21 or 22 all count as the menu cursor.
            String line8 = StringUtils.right(handle, 8);
            if (line8.equals(ESCAPE + "[16;22H") || line8.equals(ESCAPE + "[16;21H")) {
                return true;
            }
            if (line8.equals(ESCAPE + "[15;22H") || line8.equals(ESCAPE + "[15;21H")) {
                return true;
            }
            // A pager label is 12 characters: "[呼叫器]" (5), ESCAPE + "[31m" (5) and the 2-character
            // state word. The 30-character tail leaves room for trailing sequences after it. This
            // method mirrors checkMainMenu, so changing one without the other makes the boolean
            // and Event forms disagree.
            String lines1to2 = StringUtils.right(handle, 30);
            return lines1to2.contains(callerOpenLabel) ||
                    lines1to2.contains(callerUnplugLabel) ||
                    lines1to2.contains(callerBlockLabel) ||
                    lines1to2.contains(callerFriendLabel) ||
                    lines1to2.contains(callerCloseLabel);
        }

        @Override
        public final boolean isMainMenuScreen() {
            // grid must have at least 24 rows, or the grid[23] access throws. All text is compared
            // after trim, so padding around the label does not matter.
            String[][] grid = screen.chars;
            String row23 = AnsiScreen.joinRange(grid[23], 65, 79).trim();
            if (row23.equals("[呼叫器]打開") ||
                    row23.equals("[呼叫器]拔掉") ||
                    row23.equals("[呼叫器]防水") ||
                    row23.equals("[呼叫器]好友") ||
                    row23.equals("[呼叫器]關閉")) {
                return true;
            }
            // The bulletin popup is accepted at two vertical placements one row apart: rows 12, 18
            // and 21, or rows 13, 19 and 22. It counts only when the end of row 23 is blank and
            // the row starts with "★".
            if (AnsiScreen.joinRange(grid[23], 74, 79).trim().isEmpty()
                    && AnsiScreen.joinRange(grid[23], 0, 1).trim().equals("★")) {
                String t12a = AnsiScreen.joinRange(grid[12], 37, 52).trim();
                String t18a = AnsiScreen.joinRange(grid[18], 40, 51).trim();
                String t21a = AnsiScreen.joinRange(grid[21], 40, 51).trim();
                boolean staticPopupA = t12a.equals("【 精華公佈欄 】")
                        && (t18a.equals("離開，再見…") || t21a.equals("離開，再見…"));
                String t13b = AnsiScreen.joinRange(grid[13], 37, 52).trim();
                String t19b = AnsiScreen.joinRange(grid[19], 40, 51).trim();
                String t22b = AnsiScreen.joinRange(grid[22], 40, 51).trim();
                boolean staticPopupB = t13b.equals("【 精華公佈欄 】")
                        && (t19b.equals("離開，再見…") || t22b.equals("離開，再見…"));
                return staticPopupA || staticPopupB;
            }
            return false;
        }

        @Override
        public final Event checkFavoriteList(String handle) {
            int length = handle.length();
            // Tails shorter than the sequence become "", which never equals a cursor sequence.
            // This avoids substring throwing on short chunks. ESCAPE + "[4;2H" is 6 characters and
            // ESCAPE + "[23;2H" is 7, hence the two tail lengths.
            String last6 = length >= 6 ? handle.substring(length - 6) : "";
            String last7 = length >= 7 ? handle.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            // All four footer hints must be present anywhere in the chunk. Any three of them are
            // not enough.
            if (handle.contains(addBoardHint) && handle.contains(enterBoardHint) &&
                    handle.contains(listAllHint) && handle.contains(readUnreadHint)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkBoardList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(addBoardHint) && s.contains(enterBoardHint) &&
                    s.contains(listAllHint) && s.contains(readUnreadHint)) {
                return Event.MATCHED;
            }
            // This is the second footer layout; its three labels must all be present.
            if (s.contains(addFavoriteLabel) && s.contains(enterBoardLabel) &&
                    s.contains(readUnreadLabel)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkFavoriteFolder(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            // && binds tighter than ||. The condition is: cursor at row 4, or all four alternate
            // hints together, or the empty-folder text.
            if (last6.equals(ESCAPE + "[4;2H") ||
                    last6.equals(ESCAPE + "[4;1H") ||
                    s.contains(addBoardLabel) &&
                            s.contains(enterBoardHintAlt) &&
                            s.contains(listAllHintAlt) &&
                            s.contains(readUnreadHintSecond) ||
                    s.contains("空目錄，請按 a 新增或用 y 列出全部看板後按 z 增刪")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkBoardListState(String s) {
            // The MATCHED layouts are tested before the empty-folder text. A chunk that holds both
            // a list footer and that text is reported as MATCHED, not EMPTY.
            if (s.contains(addBoardHint) && s.contains(enterBoardHint) &&
                    s.contains(listAllHint) && s.contains(readUnreadHint)) {
                return Event.MATCHED;
            }
            if (s.contains(addFavoriteLabel) && s.contains(enterBoardLabel) &&
                    s.contains(readUnreadLabel)) {
                return Event.MATCHED;
            }
            if (s.contains(addBoardLabel) && s.contains(enterBoardHintAlt) &&
                    s.contains(listAllHintAlt) && s.contains(readUnreadHintSecond)) {
                return Event.MATCHED;
            }
            if (s.contains("空目錄，請按 a 新增或用 y 列出全部看板後按 z 增刪")) {
                return Event.EMPTY;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkAllBoardList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(addBoardHint) && s.contains(enterBoardHint) &&
                    s.contains(listAllHint) && s.contains(readUnreadHint)) {
                return Event.MATCHED;
            }
            if (s.contains(favoriteToggleLabel) && s.contains(listFavoriteHint) &&
                    s.contains(readUnreadMarkHint)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkClassBoardMenu(String s) {
            // All thirteen category names must appear somewhere in the chunk. Missing any one
            // means NONE, so a partly drawn menu is not accepted.
            if (s.contains("分類看板") && s.contains("市民廣場") && s.contains("臺灣大學") &&
                    s.contains("政治大學") && s.contains("青蘋果樹") && s.contains("活動中心") &&
                    s.contains("視聽劇場") && s.contains("戰略高手") && s.contains("卡漫夢工廠") &&
                    s.contains("生活娛樂館") && s.contains("國家研究院") && s.contains("國家體育場") &&
                    s.contains("即時熱門看板")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkBoardListReturn(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(addBoardHint) && s.contains(enterBoardHint) &&
                    s.contains(listAllHint) && s.contains(readUnreadHint)) {
                return Event.MATCHED;
            }
            if (s.contains(addFavoriteLabel) && s.contains(enterBoardLabel) &&
                    s.contains(readUnreadLabel)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkMailList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            // The cursor rows here are 4 and 14, not 23 as in the board lists.
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[14;2H") || last7.equals(ESCAPE + "[14;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(replyLabelThird) && s.contains(forwardLabel) &&
                    s.contains(deleteLabel) && s.contains(sendNewMailLabel)) {
                return Event.MATCHED;
            }
            // After the footer checks, the cursor parked at column 21 or 22 on row 20, 22 or 23 is
            // reported as EMPTY. These tails are 8 characters, for example ESCAPE + "[23;22H".
            String last8 = StringUtils.right(s, 8);
            if (last8.equals(ESCAPE + "[23;22H") || last8.equals(ESCAPE + "[23;21H")) {
                return Event.EMPTY;
            }
            if (last8.equals(ESCAPE + "[22;22H") || last8.equals(ESCAPE + "[22;21H")) {
                return Event.EMPTY;
            }
            if (last8.equals(ESCAPE + "[20;22H") || last8.equals(ESCAPE + "[20;21H")) {
                return Event.EMPTY;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkMailListRefresh(String s) {
            if (s.contains(replyLabelThird) && s.contains(forwardLabel) &&
                    s.contains(deleteLabel) && s.contains(sendNewMailLabel)) {
                return Event.MATCHED;
            }
            int length = s.length();
            // Both a 9-character and a 10-character tail are given to isClearLine. Each is guarded
            // by length, so shorter chunks skip the test instead of throwing.
            if (length >= 9 && TextPatterns.isClearLine(s.substring(length - 9))) {
                return Event.MATCHED;
            }
            if (length >= 10 && TextPatterns.isClearLine(s.substring(length - 10))) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkBoardSearch(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") ||
                    last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") ||
                    last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            // The alternate three-label footer counts as a result list. The "no board title has
            // this keyword" box with a continue prompt yields ALTERNATE instead.
            if (s.contains(favoriteToggleLabelAlt) && s.contains(listFavoriteHintAlt) &&
                    s.contains(readUnreadHintAlt)) {
                return Event.MATCHED;
            }
            if (s.contains("沒有任何看板標題有此關鍵字") && s.contains("[按任意鍵繼續]")) {
                return Event.ALTERNATE;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkBoardNameCompletion(String s) {
            if (s.contains("按空白鍵可列出更多項目") && s.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            if (s.contains(favoriteToggleLabelAlt) && s.contains(listFavoriteHintAlt) &&
                    s.contains(readUnreadHintAlt)) {
                return Event.MATCHED;
            }
            int length = s.length();
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            // Only the last 7 characters are matched against cursorPattern2xH, and the whole tail
            // must match, not just part of it.
            if (cursorPattern2xH.matcher(last7).matches()) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkBoardSearchList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H")) {
                return Event.MATCHED;
            }
            if (last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(favoriteToggleLabelAlt) && s.contains(listFavoriteHintAlt) &&
                    s.contains(readUnreadHintAlt)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkArticleList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            // These cursor tests come before the footer tests, so a chunk ending at row 4, 14 or
            // 23 (column 1 or 2) matches even when no footer text is present.
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H")) {
                return Event.MATCHED;
            }
            if (last7.equals(ESCAPE + "[14;2H") || last7.equals(ESCAPE + "[14;1H")) {
                return Event.MATCHED;
            }
            if (last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            // The footer marker sets are looked for only in the last 140 characters, so a footer
            // from an older redraw earlier in the chunk is ignored here.
            String line140 = StringUtils.right(s, 140);
            if (hasMarkerSetA(line140)) {
                return Event.MATCHED;
            }
            if (hasMarkerSetB(line140)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkTalkMenu(String s) {
            String line250 = StringUtils.right(s, 250);
            // These two continue prompts are literal text that includes the style prefix without
            // the ESCAPE byte, so they match whatever comes before "[".
            if (line250.contains("[0;1;37;44m 請按任意鍵繼續") ||
                    line250.contains("[33;46m [按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            // The full talk menu needs all eight item names; it yields ALTERNATE, not MATCHED.
            if (s.contains("線上使用者列表") && s.contains("查詢網友") &&
                    s.contains("找人聊聊") && s.contains("多人聊天室") &&
                    s.contains("切換呼叫器") && s.contains("查詢寵物") &&
                    s.contains("更換小天使") && s.contains("顯示上幾次熱訊")) {
                return Event.ALTERNATE;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkArticleInfo(String s) {
            // Either the highlighted box with its continue prompt, or the AID, URL and price lines
            // with the cursor ending at bottomLineCursorAlt. That sequence is 8 characters, hence
            // last8.
            if (s.contains(highlightBlueReset) && s.contains("請按任意鍵繼續") &&
                    s.contains("文章代碼(AID)")) {
                return Event.MATCHED;
            }
            int length = s.length();
            String last8 = length >= 8 ? s.substring(length - 8) : "";
            if (s.contains("文章代碼(AID)") && s.contains("文章網址") &&
                    (s.contains("這一篇文章值") || s.contains("無價格記錄")) &&
                    last8.equals(bottomLineCursorAlt)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkArticleListRefresh(String s) {
            // Tail windows are tried first: footers in the last 140 characters, then the
            // clear-line tails. The whole-chunk marker checks at the end are the last resort for a
            // footer drawn earlier in the output.
            String line140 = StringUtils.right(s, 140);
            if (hasMarkerSetA(line140)) {
                return Event.MATCHED;
            }
            if (hasMarkerSetB(line140)) {
                return Event.MATCHED;
            }
            int length = s.length();
            if (length >= 9 && TextPatterns.isClearLine(s.substring(length - 9))) {
                return Event.MATCHED;
            }
            if (length >= 10 && TextPatterns.isClearLine(s.substring(length - 10))) {
                return Event.MATCHED;
            }
            if (hasMarkerSetA(s)) {
                return Event.MATCHED;
            }
            if (hasMarkerSetB(s)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkPostPrompt(String s) {
            StringUtils.right(s, 10);
            // The category prompt needs all four fragments. The title prompt needs "標題：" together
            // with the row 23, column 7 cursor sequence. Any other continue prompt is reported as
            // FAILED.
            if (s.contains("發表文章於") && s.contains("看板") &&
                    s.contains("種類：") && s.contains("或不選)")) {
                return Event.POST_CATEGORY_PROMPT;
            }
            if (s.contains("標題：") && s.contains(cursorPos23_7)) {
                return Event.TITLE_PROMPT;
            }
            if (s.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkPostSubmit(String s) {
            // The spam-detection title is read from the first 100 characters, and its continue
            // prompt from the tail. It is tested before continueKeyPromptSecond, so that box is
            // not taken as a successful post.
            String line100 = StringUtils.left(s, 100);
            String line100b = StringUtils.right(s, 100);
            String line250 = StringUtils.right(s, 250);
            if (line100.contains("廣告及違法發言偵測") &&
                    (line100b.contains("[按任意鍵繼續]") || line250.contains("請按任意鍵繼續"))) {
                return Event.SPAM_DETECTED;
            }
            if (s.contains(continueKeyPromptSecond)) {
                return Event.MATCHED;
            }
            // Both signature prompt forms are accepted, with and without the page-flip option.
            if (s.contains("請選擇簽名檔") &&
                    (s.contains("(1-9, 0=不加 x=隨機)") || s.contains("(1-9, 0=不加 n=翻頁 x=隨機)"))) {
                return Event.SIGNATURE_PROMPT;
            }
            if (s.contains("本篇文章的引言比例超過 80%，請您做些微的修正") &&
                    s.contains("(E)繼續編輯 (W)強制寫入？")) {
                return Event.QUOTE_RATIO_PROMPT;
            }
            if (s.contains("請輸入你想用的ID") && s.contains("或直接按[Enter]暱名") &&
                    s.contains("或按[r][R]用真名")) {
                return Event.ANONYMOUS_ID_PROMPT;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkArticleListReturn(String s) {
            // This returns exactly the checkArticleList result, so the two always agree.
            return checkArticleList(s);
        }

        @Override
        public final Event checkArticleInfoClose(String s) {
            int length = s.length();
            if (s.contains(highlightBlueReset) && s.contains("請按任意鍵繼續") &&
                    s.contains("文章代碼(AID)")) {
                return Event.MATCHED;
            }
            // While the info box is still shown the result is MATCHED. Once only the article list
            // footer or a clear-line tail is present, the box is taken as closed and ALTERNATE is
            // returned.
            if (s.contains("文章代碼(AID)") && s.contains("文章網址") &&
                    (s.contains("這一篇文章值") || s.contains("無價格記錄")) &&
                    length >= 8 &&
                    s.substring(length - 8).equals(bottomLineCursorAlt)) {
                return Event.MATCHED;
            }
            String line140 = StringUtils.right(s, 140);
            if (hasMarkerSetA(line140)) {
                return Event.ALTERNATE;
            }
            if (hasMarkerSetB(line140)) {
                return Event.ALTERNATE;
            }
            if (length >= 9 && TextPatterns.isClearLine(s.substring(length - 9))) {
                return Event.ALTERNATE;
            }
            if (length >= 10 && TextPatterns.isClearLine(s.substring(length - 10))) {
                return Event.ALTERNATE;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkArticleView(String s) {
            int length = s.length();
            // All text checks here use the last 200 characters. The pager footer needs the page
            // and line words, exit, browse and current-display text, plus either the help label or
            // both push and reply.
            String last20 = StringUtils.right(s, 200);
            if (last20.contains("頁") && last20.contains("行") &&
                    last20.contains(exitLabelSecond) && last20.contains("瀏覽") &&
                    last20.contains("目前顯示") &&
                    (last20.contains(helpLabelThird) ||
                            (last20.contains(pushLabel) && last20.contains(replyLabelSecond)))) {
                return Event.MATCHED;
            }
            // The two warning pages and the animation prompt are tested before the bottom-line
            // cursor checks. Those screens also end with the cursor on the last row, and they
            // would otherwise be reported as MATCHED.
            if (last20.contains("此頁內容會依閱讀者不同,原文未必有您的資料") &&
                    last20.contains("▲") &&
                    (last20.contains(errorStyle) || last20.contains(warnStyle))) {
                return Event.WARNING_PAGE;
            }
            if (last20.contains("此頁內容含移位碼,可能會顯示偽造的系統訊息") &&
                    last20.contains("▲") &&
                    (last20.contains(errorStyleRedAlt) || last20.contains(warnStyleRedAlt))) {
                return Event.WARNING_PAGE;
            }
            if (last20.contains("這份文件是可播放的文字動畫") &&
                    last20.contains("要開始播放嗎") && last20.contains("★") &&
                    (last20.contains(highlightYellowStyleAlt) || last20.contains(highlightYellowBold))) {
                return Event.ANIMATION_PROMPT;
            }
            if (last20.contains("此文章無內容") && last20.contains("[按任意鍵繼續]")) {
                return Event.EMPTY;
            }
            String last8 = length >= 8 ? s.substring(length - 8) : "";
            if (last8.equals(bottomLineCursorAlt)) {
                return Event.MATCHED;
            }
            // This tail is 11 characters: ESCAPE (1), "[30m" (4), "離開" (2), a space (1), ESCAPE
            // (1) and "[m" (2).
            if (length >= 11 && s.substring(length - 11).equals(ESCAPE + "[30m離開 " + ESCAPE + "[m")) {
                return Event.MATCHED;
            }
            // A list footer here means the viewer has already closed, so the result is
            // BACK_TO_LIST. It is checked after the viewer's own bottom-line tests.
            if (hasMarkerSetA(last20)) {
                return Event.BACK_TO_LIST;
            }
            if (hasMarkerSetB(last20)) {
                return Event.BACK_TO_LIST;
            }
            // The jump prompt counts only with the cursor at row 24, column 15 (the 8-character
            // cursorPos24_15).
            if (last20.contains("跳至第幾項:") && last8.equals(cursorPos24_15)) {
                return Event.JUMP_PROMPT;
            }
            return Event.NONE;
        }

        @Override
        public final PageState checkPushResult(String s) {
            String line8 = StringUtils.right(s, 8);
            Matcher cursorMatcher = cursorPatternRegex.matcher(line8);
            String line200 = StringUtils.right(s, 200);
            String line2 = StringUtils.right(s, 2);
            Matcher pushMatcher = whitespaceRunPattern.matcher(line200);
            String line30 = StringUtils.right(s, 30);

            // The tests run in priority order. The main-menu pager label comes first, then the
            // article-list footer, then the input cursor position, then this user's push line,
            // then the error boxes, and the generic "◆ 按任意鍵繼續" MESSAGE case last. Reordering them
            // lets the broader tests hide the specific ones.
            if (line30.contains(callerOpenLabel) ||
                    line30.contains(callerUnplugLabel) ||
                    line30.contains(callerBlockLabel) ||
                    line30.contains(callerFriendLabel) ||
                    line30.contains(callerCloseLabel)) {
                return PageState.MAIN_MENU;
            }
            if (hasMarkerSetA(line200)) {
                return PageState.ARTICLE_LIST;
            }
            if (line8.equals(cursorPos24_56) || line8.equals(cursorPos24_45)) {
                return PageState.PUSH_INPUT;
            }
            // The own-push line is found by the mark label followed directly by userId. The field
            // must be set before this check runs. While it is null, string concatenation searches
            // for the literal text "null". A match alone is not enough: the cursor pattern must
            // also be found in the last 8 characters.
            if (line200.contains(pushMarkLabel + userId) ||
                    line200.contains(booMarkLabel + userId) ||
                    line200.contains(arrowMarkLabel + userId) ||
                    line200.contains(pushMarkLabelAlt + userId) ||
                    line200.contains(booMarkLabelAlt + userId) ||
                    line200.contains(arrowMarkLabelAlt + userId)) {
                if (cursorMatcher.find()) {
                    return PageState.PUSHED;
                }
            }
            if (line200.contains("本板禁止快速連續推文") && line200.contains("[按任意鍵繼續]") && line200.contains("◆") ||
                    line200.contains("系統禁止短時間內大量推文") && line200.contains("[按任意鍵繼續]") ||
                    line200.contains("本文已過長, 禁止快速連續推文") && line200.contains("[按任意鍵繼續]") && line200.contains("◆")) {
                return PageState.TOO_FAST;
            }
            if (line200.contains("原檔案已被刪除") && line200.contains("無法寫入") && line200.contains("按任意鍵繼續") && line200.contains("◆")) {
                return PageState.DELETED;
            }
            if (line200.contains("本文已刪除") && line200.contains("按任意鍵繼續") && line200.contains("◆")) {
                return PageState.DELETED;
            }
            if (line200.contains("抱歉") && line200.contains("禁止推薦") && line200.contains("按任意鍵繼續")) {
                return PageState.FORBIDDEN;
            }
            // This catches any remaining "◆" box with a continue prompt. It must stay after
            // TOO_FAST, DELETED and FORBIDDEN, which contain the same two markers.
            if (line200.contains("按任意鍵繼續") && line200.contains("◆")) {
                return PageState.MESSAGE;
            }
            // The confirm prompt counts only when the output ends in two BACKSPACEs or parks the
            // cursor at cursorPos24_78. The question text alone can still be on screen from an
            // earlier redraw.
            if (line200.contains("確定[y/N]") && (line2.equals(BACKSPACE + BACKSPACE) || line8.equals(cursorPos24_78))) {
                return PageState.CONFIRM;
            }
            if (line200.contains(highlightNormalStyle) && line200.contains(resetStyle) && cursorMatcher.find() && pushMatcher.find()) {
                return PageState.PUSHED;
            }
            return PageState.NONE;
        }

        @Override
        public final Event checkMailView(String s) {
            String line20 = StringUtils.right(s, 200);
            // The reply and help labels plus the browse text are searched across the whole chunk.
            // The warning page is searched only in the last 200 characters.
            if (s.contains(replyYLabel) && s.contains(helpHLabel) && s.contains("瀏覽") && s.contains("目前顯示")) {
                return Event.MATCHED;
            }
            if (line20.contains("此頁內容會依閱讀者不同,原文未必有您的資料") && line20.contains("▲") && line20.contains(errorStyleRedSecond)) {
                return Event.WARNING_PAGE;
            }
            if (s.contains("此封信無內容") && s.contains("[按任意鍵繼續]")) {
                return Event.EMPTY;
            }
            int length = s.length();
            if (length >= 8 && s.substring(length - 8).equals(bottomLineCursorAlt)) {
                return Event.MATCHED;
            }
            if (length >= 11 && s.substring(length - 11).equals(ESCAPE + "[30m離開 " + ESCAPE + "[m")) {
                return Event.MATCHED;
            }
            // A cursor at row 24, column 72 counts only together with one of the red triangle
            // styles.
            if (length >= 8 && s.substring(length - 8).equals(ESCAPE + "[24;72H") && (line20.contains(triangleRedStyle) || line20.contains(triangleRedStyleAlt))) {
                return Event.MATCHED;
            }
            // If the mail-list footer is present, the viewer has closed without content, so this
            // is reported as EMPTY.
            if (s.contains(replyLabelThird) && s.contains(forwardLabel) && s.contains(deleteLabel) && s.contains(sendNewMailLabel)) {
                return Event.EMPTY;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkCompletionList(String s) {
            if (s.contains("按空白鍵可列出更多項目") && s.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            int len = s.length();
            String last7 = len >= 7 ? s.substring(len - 7) : "";
            if (TextPatterns.isCursorMove(last7)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkMailSend(String s) {
            if (s.contains(continueKeyPromptSecond)) {
                return Event.MATCHED;
            }
            if (s.contains("已順利寄出，是否自存底稿(Y/N)")) {
                return Event.SAVE_DRAFT_PROMPT;
            }
            if (s.contains("請選擇簽名檔") &&
                    (s.contains("(1-9, 0=不加 x=隨機)") || s.contains("(1-9, 0=不加 n=翻頁 x=隨機)"))) {
                return Event.SIGNATURE_PROMPT;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkDigestList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            String last250 = StringUtils.right(s, 250);
            String last180 = StringUtils.right(s, 180);
            // In the digest list, rows 3, 13 and 22 are used for the cursor. The other list checks
            // use rows 4, 14 and 23.
            if (last6.equals(ESCAPE + "[3;2H") ||
                    last6.equals(ESCAPE + "[3;1H") ||
                    last7.equals(ESCAPE + "[13;2H") ||
                    last7.equals(ESCAPE + "[13;1H") ||
                    last7.equals(ESCAPE + "[22;2H") ||
                    last7.equals(ESCAPE + "[22;1H")) {
                return Event.MATCHED;
            }
            // The four footer labels are first looked for in the last 180 characters. If they are
            // found only further back, within 250, the highlighted entry and the row 3, column 11
            // cursor must also be in the last 180.
            if (last180.contains(moveCursorLabel) &&
                    last180.contains(readDataLabel) &&
                    last180.contains(exitLabel) &&
                    last180.contains(helpLabelSecond)) {
                return Event.MATCHED;
            }
            if (last250.contains(moveCursorLabel) &&
                    last250.contains(readDataLabel) &&
                    last250.contains(exitLabel) &&
                    last250.contains(helpLabelSecond) &&
                    (last180.contains(highlightBlueStyle) ||
                            last180.contains(highlightYellowStyle)) &&
                    last180.contains(cursorPos3_11)) {
                return Event.MATCHED;
            }
            // When the whole chunk is under 180 characters, last180 is all of it. A short redraw
            // of just the highlighted entry at row 3, column 11 is then accepted without any
            // footer. A 120-character chunk qualifies; a 200-character one must pass the footer
            // tests above.
            if (length < 180 &&
                    (last180.contains(highlightBlueStyle) ||
                            last180.contains(highlightYellowStyle)) &&
                    last180.contains(cursorPos3_11)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkReplyPrompt(String s) {
            String line100 = StringUtils.right(s, 100);
            String line250 = StringUtils.right(s, 250);
            // The closed-article box is read from the last 100 characters only. The target prompts
            // are read from the last 250, because their option list spans more of the bottom
            // lines.
            if (line100.contains("◆") &&
                    line100.contains("很抱歉, 此文章已結案並標記, 不得回應.") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.REPLY_CLOSED;
            }
            if (line250.contains("回應至") &&
                    line250.contains("(F)看板") &&
                    line250.contains("(M)作者信箱") &&
                    line250.contains("(B)二者皆是") &&
                    line250.contains("(Q)取消？") &&
                    line250.contains("[F]")) {
                return Event.MATCHED;
            }
            if (line250.contains("▲") &&
                    line250.contains("無法回應至看板。") &&
                    line250.contains("改回應至") &&
                    line250.contains("(M)作者信箱") &&
                    line250.contains("(Q)取消？") &&
                    line250.contains("[Q]")) {
                return Event.MATCHED;
            }
            if (line250.contains("很抱歉") &&
                    line250.contains("本板不開放回覆文章") &&
                    line250.contains("要改回信給作者嗎") &&
                    line250.contains("[y/N]")) {
                return Event.REPLY_BY_MAIL_PROMPT;
            }
            // This is the fallback when no reply prompt is present. Any article-view result whose
            // code is not -1 is reported as BACK_TO_LIST. checkArticleView therefore runs in full
            // here, and it must not call back into this method.
            if (checkArticleView(s).code() != -1) {
                return Event.BACK_TO_LIST;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkReplyTarget(String s) {
            String line100 = StringUtils.right(s, 100);
            String line250 = StringUtils.right(s, 250);
            if (line100.contains("◆") &&
                    line100.contains("很抱歉, 此文章已結案並標記, 不得回應.") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.REPLY_CLOSED;
            }
            // Unlike checkReplyPrompt, this method maps the "無法回應至看板 / 改回應至 (M)作者信箱" box to
            // REPLY_BY_MAIL_PROMPT, and it tests that box before the normal "回應至 (F)看板" prompt.
            if (line250.contains("▲") &&
                    line250.contains("無法回應至看板。") &&
                    line250.contains("改回應至") &&
                    line250.contains("(M)作者信箱") &&
                    line250.contains("(Q)取消？") &&
                    line250.contains("[Q]")) {
                return Event.REPLY_BY_MAIL_PROMPT;
            }
            if (line250.contains("很抱歉") &&
                    line250.contains("本板不開放回覆文章") &&
                    line250.contains("要改回信給作者嗎") &&
                    line250.contains("[y/N]")) {
                return Event.REPLY_BY_MAIL_PROMPT;
            }
            if (line250.contains("回應至") &&
                    line250.contains("(F)看板") &&
                    line250.contains("(M)作者信箱") &&
                    line250.contains("(B)二者皆是") &&
                    line250.contains("(Q)取消？") &&
                    line250.contains("[F]")) {
                return Event.MATCHED;
            }
            if (checkArticleView(s).code() != -1) {
                return Event.BACK_TO_LIST;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkLottery(String s) {
            String line250 = StringUtils.right(s, 250);
            // The multiple-login failure text is looked for across the whole chunk, but only once
            // the lottery screen label is in the last 250 characters.
            if (line250.contains(lotteryScreenLabel)) {
                if (s.contains("抱歉! 因為您目前多重登入所以無法使用 玩彩券")) {
                    return Event.FAILED;
                }
                return Event.LOTTERY;
            }
            String line100 = StringUtils.right(s, 100);
            if (line100.contains("現有 Ptt幣") &&
                    line100.contains("請選擇要購買的種類") &&
                    line100.contains("[Q:離開]")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final BoardInfo checkLotteryPurchase(String s) {
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(lotteryScreenLabel)) {
                // A purchase counts only when the lottery screen label is also in the tail. The
                // "not enough cash" box is read from the last 100 characters independently.
                if (s.contains("買了彩券囉~~~~~~")) {
                    return BoardInfo.PURCHASED;
                }
            }
            String line100 = StringUtils.right(s, 100);
            if (line100.contains("現金不夠") &&
                    line100.contains("!!!") &&
                    line100.contains("[按任意鍵繼續]")) {
                return BoardInfo.NOT_ENOUGH_CASH;
            }
            return BoardInfo.NONE;
        }

        @Override
        public final Event checkForwardResult(String s) {
            String line150 = StringUtils.right(s, 150);
            // Each result box needs "◆" and a continue prompt as well as its message. The failure
            // boxes are tested before the success box, and a bare article-list footer also counts
            // as done.
            if (line150.contains("◆") &&
                    line150.contains("信箱已滿") &&
                    line150.contains("[按任意鍵繼續]")) {
                return Event.MAILBOX_FULL;
            }
            if (line150.contains("◆") &&
                    line150.contains("轉寄錯誤") &&
                    line150.contains("位址錯誤 address error") &&
                    line150.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line150.contains("◆") &&
                    line150.contains("找不到此使用者") &&
                    line150.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line150.contains("◆") &&
                    line150.contains("文章轉寄完成!") &&
                    line150.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            if (hasMarkerSetA(line150)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkForwardConfirm(String s) {
            String line100 = StringUtils.right(s, 100);
            String line200 = StringUtils.right(s, 200);
            // The input-error box is tested first, since it ends with a continue prompt. The
            // recipient confirmation and the editor footer both count as MATCHED.
            if (line100.contains("輸入錯誤，請重試。注意組成文字全是大寫英文字母。") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line100.contains("確定轉寄給")) {
                return Event.MATCHED;
            }
            if (line200.contains("編輯文章") &&
                    line200.contains("說明") &&
                    line200.contains("插入符號/範本") &&
                    line200.contains("離開")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkMailForwardResult(String s) {
            // These checks use the last 150 characters. The mail-list footer anywhere in the chunk
            // also counts as finished.
            String line100 = StringUtils.right(s, 150);
            if (line100.contains("◆") &&
                    line100.contains("信箱已滿") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.MAILBOX_FULL;
            }
            if (line100.contains("◆") &&
                    line100.contains("轉寄錯誤") &&
                    line100.contains("位址錯誤 address error") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line100.contains("◆") &&
                    line100.contains("找不到此使用者") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line100.contains("◆") &&
                    line100.contains("文章轉寄完成!") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            if (s.contains(replyLabelThird) && s.contains(forwardLabel) &&
                    s.contains(deleteLabel) && s.contains(sendNewMailLabel)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkAidSearch(String s) {
            // The footer is looked for in the last 150 characters. The not-found box needs all
            // four of its lines within the last 500 characters.
            String line200 = StringUtils.right(s, 150);
            if (hasMarkerSetA(line200)) {
                return Event.MATCHED;
            }
            String line500 = StringUtils.right(s, 500);
            if (line500.contains("找不到這個文章代碼") &&
                    line500.contains("可能是文章已消失") &&
                    line500.contains("或是你找錯看板了") &&
                    line500.contains("請按任意鍵繼續")) {
                return Event.ALTERNATE;
            }
            int length = s.length();
            if (length >= 9 && TextPatterns.isClearLine(s.substring(length - 9))) {
                return Event.MATCHED;
            }
            if (length >= 10 && TextPatterns.isClearLine(s.substring(length - 10))) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkPressAnyKey(String s) {
            // Either continue-prompt form in the last 250 characters counts.
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(continueKeyPromptThird) || line250.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkEditorTitle(String s) {
            String line100 = StringUtils.right(s, 100);
            if (line100.contains("標題：") && line100.contains(cursorPos23_7)) {
                return Event.TITLE_PROMPT;
            }
            String line170 = StringUtils.right(s, 170);
            if (line170.contains(helpLabelFourth) &&
                    line170.contains(insertSymbolLabel) &&
                    line170.contains(exitLabelThird)) {
                return Event.MATCHED;
            }
            // A tail that exactly equals homeCursor also counts as the editor. The length guard
            // keeps chunks under 3 characters out.
            if (s.length() >= 3 && StringUtils.right(s, 3).equals(homeCursor)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkTitleInput(String s) {
            int length = s.length();
            String line100 = StringUtils.right(s, 100);
            String block7 = length >= 7 ? s.substring(length - 7) : "";
            String block8 = length >= 8 ? s.substring(length - 8) : "";
            Matcher m7Full = pattern23Range.matcher(block7);
            Matcher m8Full = pattern23Range.matcher(block8);
            Matcher m7Part = pattern23Any.matcher(block7);
            Matcher m8Part = pattern23Any.matcher(block8);
            Matcher trailingMatcher = trailingBlankPattern.matcher(line100);
            // The title prompt and style must be present. Neither 7- or 8-character tail may fully
            // match pattern23Range. At least one of the tails must match pattern23Any, or the last
            // 100 characters must match trailingBlankPattern.
            if (line100.contains("標題：") && line100.contains(highlightNormalStyleSecond) &&
                    !m7Full.matches() && !m8Full.matches() &&
                    (m7Part.matches() || m8Part.matches() || trailingMatcher.matches())) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkEditor(String s) {
            String line200 = StringUtils.right(s, 200);
            if (line200.contains("編輯文章") &&
                    line200.contains(helpLabelFifth) &&
                    line200.contains(insertSymbolLabelAlt) &&
                    line200.contains(exitLabelFourth) && line200.contains("插入")) {
                return Event.MATCHED;
            }
            // A list footer or a continue prompt in place of the editor means entering the editor
            // failed. The petition screen is searched across the whole chunk, and only after those
            // checks.
            if (hasMarkerSetA(line200)) {
                return Event.FAILED;
            }
            if (line200.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (s.contains("批踢踢實業坊連署系統") && s.contains("請輸入連署類別")) {
                return Event.PETITION;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkEditorSaved(String s) {
            String line140 = StringUtils.right(s, 140);
            if (hasMarkerSetA(line140)) {
                return Event.MATCHED;
            }
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(continueKeyPromptFifth)) {
                return Event.FAILED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkCrossPost(String s) {
            String line120 = StringUtils.right(s, 120);
            // Permission errors give FAILED, while a missing file gives BACK_TO_LIST. Either of
            // the two notice texts shown before cross-posting counts as MATCHED.
            if (line120.contains("◆") &&
                    line120.contains("由本板轉錄文章需有發文權限") &&
                    line120.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line120.contains("◆") &&
                    line120.contains("檔案已不存在") &&
                    line120.contains("[按任意鍵繼續]")) {
                return Event.BACK_TO_LIST;
            }
            if (s.contains("轉錄本文章於看板") &&
                    s.contains("在不同看板多次重覆發表") &&
                    s.contains("若有緊急狀況或是特別需求") &&
                    s.contains("另外若是網宣的需求")) {
                return Event.MATCHED;
            }
            if (s.contains("轉錄本文章於看板") &&
                    s.contains("請注意") &&
                    s.contains("若過量重複轉錄將視為洗板") &&
                    s.contains("若有特別需求請洽各板主")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkCrossPostTitle(String s) {
            String line120 = StringUtils.right(s, 120);
            if (line120.contains("◆") &&
                    line120.contains("未達看板發文限制") &&
                    line120.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line120.contains("◆") &&
                    line120.contains("無法轉錄") &&
                    line120.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line120.contains("◆")
                    && line120.contains("未達該看板發文條件限制")
                    && line120.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            if (line120.contains("◆") &&
                    line120.contains("原檔案已被刪除") &&
                    line120.contains("[按任意鍵繼續]")) {
                return Event.BACK_TO_LIST;
            }
            if (line120.contains("原標題:") && line120.contains("採用原標題")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkCrossPostResult(String s) {
            String line120 = StringUtils.right(s, 120);
            // A completion message with either continue-prompt form counts as done. Only the
            // deleted-source box sends the caller back to the list.
            if (s.contains("文章轉錄完成") && s.contains(continueKeyPromptSixth)) {
                return Event.MATCHED;
            }
            if (s.contains("◆") && s.contains("文章轉錄完成") &&
                    s.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            if (line120.contains("◆") &&
                    line120.contains("原檔案已被刪除") &&
                    line120.contains("[按任意鍵繼續]")) {
                return Event.BACK_TO_LIST;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkForwardAddress(String s) {
            String line140 = StringUtils.right(s, 140);
            // The confirmation needs both the question and "(Y/N/Q)". The address prompt alone
            // gives FORWARD_ADDRESS_PROMPT.
            if (line140.contains("確定轉寄給") &&
                    line140.contains("(Y/N/Q)")) {
                return Event.FORWARD_CONFIRM;
            }
            if (line140.contains("請輸入轉寄地址")) {
                return Event.FORWARD_ADDRESS_PROMPT;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkMailForwardAddress(String s) {
            String line140 = StringUtils.right(s, 140);
            if (line140.contains("確定轉寄給") &&
                    line140.contains("(Y/N/Q)")) {
                return Event.FORWARD_CONFIRM;
            }
            if (line140.contains("請輸入轉寄地址")) {
                return Event.FORWARD_ADDRESS_PROMPT;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkReplyTitle(String s) {
            // These prompts are read from the first 200 characters of the chunk, not from its
            // tail.
            String line200 = StringUtils.left(s, 200);
            if (line200.contains("採用原標題[Y/n]")) {
                return Event.ORIGINAL_TITLE_PROMPT;
            }
            if (line200.contains("請問要回信給原發信者(r)還是全部的人(a)")) {
                return Event.REPLY_ALL_PROMPT;
            }
            return Event.NONE;
        }

        // The userId parameter shadows the userId field, so the expected "丟 <id> 水球:" text is
        // built from the argument. The comparison lowercases both sides, so an argument of "Alice"
        // also matches "alice" on screen. favChar must not be null, because String.contains(null)
        // throws.
        @Override
        public final Event checkWaterBall(String board, String userId, String favChar) {
            String line150 = StringUtils.left(board, 150);
            String line200 = StringUtils.right(board, 200);
            int length = board.length();
            String last6 = length >= 6 ? board.substring(length - 6) : "";
            String last7 = length >= 7 ? board.substring(length - 7) : "";
            String expected148 = "丟 " + userId + " 水球:";
            // This outer test decides the branch. When the send-box text and continue prompt are
            // in the first 150 characters but none of the three inner signals match, the method
            // returns NONE and never reaches the else-branch prompts.
            if (line150.contains("丟 ") && line150.contains(" 水球:") &&
                    line150.contains(continueKeyPromptSeventh)) {
                // Each of the three inner signals means the screen behind the box has been
                // redrawn. Each one then splits on whether the box names the expected user:
                // WATER_BALL_TARGET if it does, WATER_BALL_OTHER if not.
                if (last6.equals(ESCAPE + "[4;2H") ||
                        last6.equals(ESCAPE + "[4;1H")) {
                    if (line150.toLowerCase().contains(expected148.toLowerCase())) {
                        return Event.WATER_BALL_TARGET;
                    }
                    return Event.WATER_BALL_OTHER;
                }
                if (line200.contains(sortFriendLabel) ||
                        line200.contains(tradeLabel) ||
                        line200.contains(searchFavoriteLabel) ||
                        line200.contains(chatMessageLabel) ||
                        line200.contains(helpLabelAlt)) {
                    if (line150.toLowerCase().contains(expected148.toLowerCase())) {
                        return Event.WATER_BALL_TARGET;
                    }
                    return Event.WATER_BALL_OTHER;
                }
                if (pattern1Range.matcher(last7).matches()) {
                    if (line150.toLowerCase().contains(expected148.toLowerCase())) {
                        return Event.WATER_BALL_TARGET;
                    }
                    return Event.WATER_BALL_OTHER;
                }
            } else {
                // The pager-off prompt is tested before the favChar prompt, and both need "[Y/n]".
                // If both texts are present, PAGER_OFF_PROMPT wins.
                if (line200.contains("您的呼叫器目前設定為關閉。要打開它嗎") &&
                        line200.contains("[Y/n]")) {
                    return Event.PAGER_OFF_PROMPT;
                }
                if (line150.contains(favChar) && line150.contains("[Y/n]")) {
                    return Event.WATER_BALL_PROMPT;
                }
                if (line200.contains("糟糕! 對方已落跑了(不在站上)") &&
                        line200.contains("[按任意鍵繼續]")) {
                    return Event.TARGET_OFFLINE;
                }
                // If a user-list footer is back but the first 150 characters do not show the send
                // box for this user, the target is reported offline even without the explicit
                // "不在站上" message.
                if ((line200.contains(sortFriendLabel) ||
                        line200.contains(tradeLabel) ||
                        line200.contains(searchFavoriteLabel) ||
                        line200.contains(chatMessageLabel) ||
                        line200.contains(helpLabelAlt)) &&
                        !line150.toLowerCase().contains(expected148.toLowerCase())) {
                    return Event.TARGET_OFFLINE;
                }
            }
            return Event.NONE;
        }

        @Override
        public final Event checkMainMenu(String s) {
            String line8 = StringUtils.right(s, 8);
            if (line8.equals(ESCAPE + "[16;22H") || line8.equals(ESCAPE + "[16;21H")) {
                return Event.MAIN_MENU;
            }
            if (line8.equals(ESCAPE + "[15;22H") || line8.equals(ESCAPE + "[15;21H")) {
                return Event.MAIN_MENU;
            }
            String lines1to2 = StringUtils.right(s, 30);
            if (lines1to2.contains(callerOpenLabel) ||
                    lines1to2.contains(callerUnplugLabel) ||
                    lines1to2.contains(callerBlockLabel) ||
                    lines1to2.contains(callerFriendLabel) ||
                    lines1to2.contains(callerCloseLabel)) {
                return Event.MAIN_MENU;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkEditorScreen(String s) {
            String line170 = StringUtils.right(s, 170);
            if (line170.contains(helpLabelFourth) &&
                    line170.contains(insertSymbolLabel) &&
                    line170.contains(exitLabelThird)) {
                return Event.MATCHED;
            }
            if (s.length() >= 3 && StringUtils.right(s, 3).equals(homeCursor)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkSignatureUpdate(String s) {
            String line250 = StringUtils.right(s, 250);
            // The completion text may appear anywhere in the chunk, but the prompt must be in the
            // last 250 characters.
            if (s.contains("簽名檔更新完畢") &&
                    line250.contains(signatureUpdatePrompt)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkDigestListRefresh(String s) {
            int len = s.length();
            String last250 = StringUtils.right(s, 250);
            String last180 = StringUtils.right(s, 180);
            if (last180.contains(moveCursorLabel) &&
                    last180.contains(readDataLabel) &&
                    last180.contains(exitLabel) &&
                    last180.contains(helpLabelSecond)) {
                return Event.MATCHED;
            }
            if (last250.contains(moveCursorLabel) &&
                    last250.contains(readDataLabel) &&
                    last250.contains(exitLabel) &&
                    last250.contains(helpLabelSecond) &&
                    (last180.contains(highlightBlueStyle) ||
                            last180.contains(highlightYellowStyle)) &&
                    last180.contains(cursorPos3_11)) {
                return Event.MATCHED;
            }
            // With fewer than 180 characters the highlighted entry and cursor alone are enough, as
            // in checkDigestList.
            if (len < 180 &&
                    (last180.contains(highlightBlueStyle) ||
                            last180.contains(highlightYellowStyle)) &&
                    last180.contains(cursorPos3_11)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkDigestForward(String s) {
            String line140 = StringUtils.right(s, 140);
            if (line140.contains("確定轉寄給") &&
                    line140.contains("(Y/N/Q)")) {
                return Event.FORWARD_CONFIRM;
            }
            if (line140.contains("請輸入轉寄地址")) {
                return Event.FORWARD_ADDRESS_PROMPT;
            }
            // Confirmation and address prompts take priority; the "cannot forward" box is reported
            // as FAILED.
            if (line140.contains("無法轉寄此項目") &&
                    line140.contains("按任意鍵繼續")) {
                return Event.FAILED;
            }
            return Event.NONE;
        }

        @Override
        public final Event checkDigestListReturn(String s) {
            int len = s.length();
            String last250 = StringUtils.right(s, 250);
            String last180 = StringUtils.right(s, 180);
            if (last180.contains(moveCursorLabel) &&
                    last180.contains(readDataLabel) &&
                    last180.contains(exitLabel) &&
                    last180.contains(helpLabelSecond)) {
                return Event.MATCHED;
            }
            if (last250.contains(moveCursorLabel) &&
                    last250.contains(readDataLabel) &&
                    last250.contains(exitLabel) &&
                    last250.contains(helpLabelSecond) &&
                    (last180.contains(highlightBlueStyle) ||
                            last180.contains(highlightYellowStyle)) &&
                    last180.contains(cursorPos3_11)) {
                return Event.MATCHED;
            }
            // This has the same short-chunk rule as checkDigestList: under 180 characters, the
            // highlight and the row 3, column 11 cursor are enough.
            if (len < 180 &&
                    (last180.contains(highlightBlueStyle) ||
                            last180.contains(highlightYellowStyle)) &&
                    last180.contains(cursorPos3_11)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
    };
}
