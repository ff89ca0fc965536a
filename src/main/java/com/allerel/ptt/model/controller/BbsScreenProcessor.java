/*
 * Drives a login and navigation session against a text-mode bulletin board: each received chunk of
 * ANSI output is matched against known prompt, notice and footer strings, written into the
 * AnsiScreen grid, and answered by queueing keystrokes. processScreen walks a login state machine
 * (states 0 to 5, plus 73 and 90009) until the main menu is reached, and from then on passes each
 * chunk to the page controller named by the working CommandBean. The controllers share this object
 * through the anonymous listener fields and the ruleSet matcher, and they report back with numeric
 * codes. The sendTo* methods wrap those codes in MessageBean objects for Android Handlers and
 * cache them for replay. Interrupt codes wait in the single messageTargetBean slot, are filtered
 * by the is*InterruptIgnored tables against whichever code replaces them, and are flushed before
 * the next keystroke or screen change.
 */
package com.allerel.ptt.model.controller;

import android.os.Handler;
import android.os.Message;
import app.util.TextUtil;
import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.MessageTargetBean;
import com.allerel.ptt.model.enums.AnsiCode;
import com.allerel.ptt.model.enums.BoardInfo;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.PageState;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.handler.ToastThrottle;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.parser.CategoryParser;
import com.crashlytics.android.Crashlytics;
import com.jcraft.jsch.ConfigRepository;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringUtils;

public class BbsScreenProcessor implements TerminalSession {

    /**
     * State 0 accepts either highlight style of the account prompt. The two constants differ only
     * in the attribute sequence that opens the input field, so both spellings the site may send
     * are covered.
     */
    protected static final String REGISTER_PROMPT_HIGHLIGHT = "或以 new 註冊: " + ESCAPE + "[30;47m";

    protected static final String REGISTER_PROMPT_PLAIN = "或以 new 註冊: " + ESCAPE + "[7m";

    /**
     * State 1 takes either form of the password prompt. The second form adds an
     * erase-to-end-of-line before the cursor lands on row 22, column 17, and processScreen also
     * accepts the bare prompt text without any cursor move.
     */
    private static final String ENTER_PASSWORD_PROMPT = "[m請輸入您的密碼:" + ESCAPE + "[22;17H";

    private static final String ENTER_PASSWORD_PROMPT_CLEAR = "[m請輸入您的密碼:" + ESCAPE + "[K" + ESCAPE + "[22;17H";

    /**
     * REPLACE_ACCOUNT_NAME_HERE is replaced with userId when state 1 tests the chunk, so the echo
     * of the typed account name in the highlighted field also counts as reaching the password
     * step.
     */
    private static final String ACCOUNT_NAME_PROMPT =
            "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[22;17H";

    private static final String ACCOUNT_NAME_PROMPT_CLEAR = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[K" + ESCAPE + "[22;17H";

    /**
     * This variant parks the cursor at column 1 of row 22 instead of column 17; the _CLEAR
     * template above adds an erase-to-end-of-line before the move.
     */
    private static final String ACCOUNT_NAME_PROMPT_ALT = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[22;1H";

    /**
     * In state 2 this notice, or the plain text of the no-such-account notice, moves the login to
     * state 90009, where it waits for sendPair to supply new credentials.
     */
    private static final String WRONG_PASSWORD_MESSAGE = "[m密碼不對喔！請檢查帳號及密碼大小寫有無輸入錯誤。" + ESCAPE + "[21;45H";

    /**
     * The full-width continue prompt. In states 2, 3 and 73 it ends the login notices: the state
     * becomes 4 and a newline is queued.
     */
    private static final String CONTINUE_KEY_PROMPT =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    /**
     * handleOverloadOrReconnect answers this styled prompt with a newline in states 2, 3 and 73.
     * It runs ahead of the later notice checks that look for the plain bracket text.
     */
    private static final String CONTINUE_KEY_PROMPT_BRACKET = ESCAPE + "[33;46m [按任意鍵繼續]";

    /**
     * Together with 瀏覽 and 目前顯示 in the last 150 characters, these two footer labels mark a pager
     * screen met during login, which is left with eleven LEFT keys.
     */
    private static final String EXPLAIN_OPTION = ESCAPE + "[30m說明";
    private static final String LEAVE_LABEL = ESCAPE + "[30m離開";

    /**
     * Eight characters long, so processScreen compares it with exactly the last 8 characters of
     * the suspension notice.
     */
    private static final String BOTTOM_LINE_CURSOR = ESCAPE + "[24;80H";

    /**
     * The five pager states printed at the right end of the main menu's bottom line. The state 4
     * check, the interception path, isMainMenuOutput, checkMainMenu and checkPushResult all test
     * the last 30 characters for any one of them.
     */
    private static final String CALLER_OPEN_LABEL = "[呼叫器]" + ESCAPE + "[31m打開";
    private static final String CALLER_UNPLUG_LABEL = "[呼叫器]" + ESCAPE + "[31m拔掉";
    private static final String CALLER_BLOCK_LABEL = "[呼叫器]" + ESCAPE + "[31m防水";
    private static final String CALLER_FRIEND_LABEL = "[呼叫器]" + ESCAPE + "[31m好友";
    private static final String CALLER_CLOSE_LABEL = "[呼叫器]" + ESCAPE + "[31m關閉";

    /**
     * checkWaterBall treats any of these five footer labels within the last 200 characters as the
     * online user list.
     */
    private static final String SORT_FRIEND_LABEL = ESCAPE + "[30m排序/好友";

    private static final String TRADE_LABEL = ESCAPE + "[30m交友";

    private static final String SEARCH_FAVORITE_LABEL = ESCAPE + "[30m查詢/丟水球";

    private static final String CHAT_MESSAGE_LABEL = ESCAPE + "[30m聊天/寫信";

    private static final String HELP_LABEL_ALT = ESCAPE + "[30m說明";

    /**
     * A favorite or board list is recognised when all four of these hints appear anywhere in the
     * chunk; one missing hint makes the footer test fail.
     */
    private static final String ADD_BOARD_HINT = ESCAPE + "[31m(a)" + ESCAPE + "[30m增加看板";
    private static final String ENTER_BOARD_HINT = ESCAPE + "[31m(s)" + ESCAPE + "[30m進入已知板名";
    private static final String LIST_ALL_HINT = ESCAPE + "[31m(y)" + ESCAPE + "[30m列出全部";

    /**
     * READ_UNREAD_HINT completes the four-hint footer above. The next three labels form a second
     * footer that checkBoardList, checkBoardListState and checkBoardListReturn accept without key
     * markers.
     */
    private static final String READ_UNREAD_HINT = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";
    private static final String ADD_FAVORITE_LABEL = ESCAPE + "[30m加入/移出最愛";
    private static final String ENTER_BOARD_LABEL = ESCAPE + "[30m進入已知板名";
    private static final String READ_UNREAD_LABEL = ESCAPE + "[30m已讀/未讀";
    /**
     * These three form the all-boards footer that checkAllBoardList needs in full.
     */
    private static final String FAVORITE_TOGGLE_LABEL = ESCAPE + "[30m加入/移出最愛";
    private static final String LIST_FAVORITE_HINT = ESCAPE + "[31m(y)" + ESCAPE + "[30m只列最愛";
    private static final String READ_UNREAD_MARK_HINT = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";
    /**
     * hasArticleListFooterLabels counts these six labels and needs four of them, so a footer that
     * is cut off or restyled in one or two places still passes.
     */
    private static final String REPLY_LABEL = ESCAPE + "[30m回應";
    private static final String PUSH_ARTICLE_LABEL = ESCAPE + "[31m(X)" + ESCAPE + "[30m推文";
    private static final String RECORD_LABEL = ESCAPE + "[31m(^X)" + ESCAPE + "[30m轉錄";
    private static final String RELATED_TOPIC_LABEL = ESCAPE + "[31m(=[]<>)" + ESCAPE + "[30m相關主題";
    private static final String FIND_TITLE_AUTHOR_LABEL = ESCAPE + "[31m(/?a)" + ESCAPE + "[30m找標題/作者";
    private static final String BOARD_VIEW_LABEL = ESCAPE + "[31m(b)" + ESCAPE + "[30m進板畫面";
    /**
     * Each key marker is the prefix of the matching label above, so hasArticleListFooterKeys also
     * accepts footers whose words after the keys differ.
     */
    private static final String PUSH_ARTICLE_KEY = ESCAPE + "[31m(X)";
    private static final String RECORD_KEY = ESCAPE + "[31m(^X)";
    private static final String RELATED_TOPIC_KEY = ESCAPE + "[31m(=[]<>)";
    private static final String FIND_TITLE_KEY = ESCAPE + "[31m(/?a)";
    private static final String BOARD_VIEW_KEY = ESCAPE + "[31m(b)";

    /**
     * checkArticleView reports the jump prompt only when the chunk ends with this 8-character
     * cursor move.
     */
    private static final String CURSOR_POS_24_15 = ESCAPE + "[24;15H";
    /**
     * The digest list footer. checkDigestList and its two variants need all four labels in the
     * last 180 characters, or in the last 250 together with a highlight style and CURSOR_POS_3_11.
     */
    private static final String MOVE_CURSOR_LABEL = ESCAPE + "[30m移動游標";
    private static final String READ_DATA_LABEL = ESCAPE + "[30m讀取資料";
    private static final String EXIT_LABEL = ESCAPE + "[30m離開";
    private static final String HELP_LABEL_SECOND = ESCAPE + "[30m說明";

    /**
     * Either highlight, together with the cursor at row 3, column 11, marks a redrawn digest list
     * even when the footer is not in the chunk.
     */
    private static final String HIGHLIGHT_BLUE_STYLE = ESCAPE + "[1;37;44m";
    private static final String HIGHLIGHT_YELLOW_STYLE = ESCAPE + "[1;33;44m";
    private static final String CURSOR_POS_3_11 = ESCAPE + "[3;11H";

    /**
     * checkArticleInfo and checkArticleInfoClose accept the info box only when this style, the
     * continue text and the article-code label all appear.
     */
    private static final String HIGHLIGHT_BLUE_RESET = ESCAPE + "[0;1;37;44m";
    /**
     * checkArticleView, checkArticleInfo, checkArticleInfoClose and checkMailView compare the last
     * 8 characters with this cursor move to row 24, column 80.
     */
    private static final String BOTTOM_LINE_CURSOR_ALT = ESCAPE + "[24;80H";

    /**
     * checkArticleView needs EXIT_LABEL_SECOND plus either HELP_LABEL_THIRD or both PUSH_LABEL and
     * REPLY_LABEL_SECOND in its 200-character tail.
     */
    private static final String EXIT_LABEL_SECOND = ESCAPE + "[30m離開";
    private static final String HELP_LABEL_THIRD = ESCAPE + "[30m說明";

    private static final String PUSH_LABEL = ESCAPE + "[30m推文";
    private static final String REPLY_LABEL_SECOND = ESCAPE + "[30m回應";

    /**
     * Each warning page in checkArticleView accepts either style of its pair, while checkMailView
     * accepts only ERROR_STYLE_RED_SECOND.
     */
    private static final String ERROR_STYLE_RED = ESCAPE + "[0;1;37;41m";
    private static final String WARN_STYLE_RED = ESCAPE + "[0;31;47m";
    private static final String ERROR_STYLE_RED_ALT = ESCAPE + "[0;1;37;41m";
    private static final String WARN_STYLE_RED_ALT = ESCAPE + "[0;31;47m";

    /**
     * Either yellow style, together with the star and the playback question, makes
     * checkArticleView return ANIMATION_PROMPT.
     */
    private static final String HIGHLIGHT_YELLOW_STYLE_ALT = ESCAPE + "[1;33;44m";
    private static final String HIGHLIGHT_YELLOW_BOLD = ESCAPE + "[0;1;33;44m";
    /**
     * The title prompt counts only with the cursor placed at row 23, column 7, both in
     * checkPostPrompt and in checkEditorTitle.
     */
    private static final String CURSOR_POS_23_7 = ESCAPE + "[23;7H";
    /**
     * checkEditorTitle and checkEditorScreen need these three editor footer labels in the last 170
     * characters.
     */
    private static final String HELP_LABEL_FOURTH = ESCAPE + "[30m說明";
    private static final String INSERT_SYMBOL_LABEL = ESCAPE + "[30m插入符號/範本";
    private static final String EXIT_LABEL_THIRD = ESCAPE + "[30m離開";
    /**
     * Three characters long; a chunk ending exactly with this home move is taken as the editor.
     */
    private static final String HOME_CURSOR = ESCAPE + "[H";
    /**
     * checkPostSubmit and checkMailSend report success when this prompt appears anywhere in the
     * chunk.
     */
    private static final String CONTINUE_KEY_PROMPT_SECOND =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";

    /**
     * In checkPushResult, a chunk ending with the cursor at row 24, column 56 is waiting for the
     * push type.
     */
    private static final String CURSOR_POS_24_56 = ESCAPE + "[24;56H";

    /**
     * A chunk ending at row 24, column 45 is waiting for the push comment text.
     */
    private static final String CURSOR_POS_24_45 = ESCAPE + "[24;45H";

    /**
     * Matches a cursor move to row 24 with a one- or two-digit column. checkPushResult searches
     * for it inside the last 8 characters, so a leading extra character is allowed.
     */
    private static final String CURSOR_PATTERN_TEXT = ESCAPE + "\\[24;\\d{1,2}H";

    private static final Pattern CURSOR_PATTERN_REGEX = Pattern.compile(CURSOR_PATTERN_TEXT);

    /**
     * A run of thirty or more whitespace characters; checkPushResult's final fallback requires one
     * in the last 200 characters.
     */
    private static final Pattern WHITESPACE_RUN_PATTERN = Pattern.compile("\\s{30,}");

    /**
     * Either this cursor position or two trailing BACKSPACE constants confirms that the push
     * confirmation prompt is live and not left over from an earlier redraw.
     */
    private static final String CURSOR_POS_24_78 = ESCAPE + "[24;78H";

    /**
     * checkPushResult appends userId to each of these six markers to find the user's own push line
     * in the last 200 characters.
     */
    private static final String PUSH_MARK_LABEL = ESCAPE + "[1;33m推" + ESCAPE + "[m ";
    private static final String BOO_MARK_LABEL = ESCAPE + "[1;31m噓" + ESCAPE + "[m ";
    private static final String ARROW_MARK_LABEL = ESCAPE + "[1;37m→" + ESCAPE + "[m ";
    /**
     * The _ALT forms put a cursor move to row 24, column 3 between the marker and the reset, so
     * both redraw styles of the push line are recognised.
     */
    private static final String PUSH_MARK_LABEL_ALT = ESCAPE + "[1;33m推" + ESCAPE + "[24;3H" + ESCAPE + "[m ";

    private static final String BOO_MARK_LABEL_ALT = ESCAPE + "[1;31m噓" + ESCAPE + "[24;3H" + ESCAPE + "[m ";
    private static final String ARROW_MARK_LABEL_ALT = ESCAPE + "[1;37m→" + ESCAPE + "[24;3H" + ESCAPE + "[m ";
    /**
     * checkPushResult's last test needs this style and RESET_STYLE together in the last 200
     * characters.
     */
    private static final String HIGHLIGHT_NORMAL_STYLE = ESCAPE + "[30;47m";

    private static final String RESET_STYLE = ESCAPE + "[m";

    /**
     * All four mail list footer labels must be present. processScreen, checkMailList,
     * checkMailListRefresh, checkMailView and checkMailForwardResult all rely on this footer.
     */
    private static final String REPLY_LABEL_THIRD = ESCAPE + "[30m回信";
    private static final String FORWARD_LABEL = ESCAPE + "[30m站內轉寄";
    private static final String DELETE_LABEL = ESCAPE + "[30m刪信";
    private static final String SEND_NEW_MAIL_LABEL = ESCAPE + "[30m寄發新信";
    /**
     * checkMailView needs both of these key-and-label pairs together with 瀏覽 and 目前顯示 to call the
     * chunk a mail page.
     */
    private static final String REPLY_Y_LABEL = ESCAPE + "[31m(y)" + ESCAPE + "[30m回信";
    private static final String HELP_H_LABEL = ESCAPE + "[31m(h)" + ESCAPE + "[30m說明";

    private static final String ERROR_STYLE_RED_SECOND = ESCAPE + "[0;1;37;41m";
    /**
     * A red triangle in the last 200 characters, with the chunk ending at row 24, column 72, also
     * counts as a mail page in checkMailView.
     */
    private static final String TRIANGLE_RED_STYLE = ESCAPE + "[1;37;41m▲";
    private static final String TRIANGLE_RED_STYLE_ALT = ESCAPE + "[1;37;41m▲";
    /**
     * The all-boards footer again, used by checkBoardSearch, checkBoardNameCompletion and
     * checkBoardSearchList.
     */
    private static final String FAVORITE_TOGGLE_LABEL_ALT = ESCAPE + "[30m加入/移出最愛";
    private static final String LIST_FAVORITE_HINT_ALT = ESCAPE + "[31m(y)" + ESCAPE + "[30m只列最愛";
    private static final String READ_UNREAD_HINT_ALT = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";

    /**
     * Row 2 with a column from 30 to 59. checkBoardNameCompletion requires the whole 7-character
     * tail to match it.
     */
    private static final Pattern CURSOR_PATTERN_2XH = Pattern.compile(ESCAPE + "\\[2;[345]\\dH");

    /**
     * The favorite folder footer, tested by checkFavoriteFolder and checkBoardListState.
     */
    private static final String ADD_BOARD_LABEL = ESCAPE + "[30m增加看板";
    private static final String ENTER_BOARD_HINT_ALT = ESCAPE + "[31m(s)" + ESCAPE + "[30m進入已知板名";
    private static final String LIST_ALL_HINT_ALT = ESCAPE + "[31m(y)" + ESCAPE + "[30m列出全部";
    private static final String READ_UNREAD_HINT_SECOND = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";

    /**
     * processScreen treats the chunk as a call prompt only when this appears within the first 10
     * characters.
     */
    private static final String BLANK_LINE = BELL;
    /**
     * Both spellings of the call prompt, with and without a leading space, are searched for in the
     * last 120 characters.
     */
    private static final String CALL_PROMPT_MESSAGE = ESCAPE + "[0;1;37;45m呼叫、呼叫，聽到請回答";
    private static final String CALL_PROMPT_MESSAGE_ALT = ESCAPE + "[0;1;37;45m 呼叫、呼叫，聽到請回答";

    private static final String CURSOR_POS_24_80_ALT = ESCAPE + "[24;80H";

    /**
     * With 快速切換, these six labels in the last 150 characters identify the quick-switch screen that
     * ends a reconnect while colIndex is 91.
     */
    private static final String ARTICLE_LIST_LABEL = ESCAPE + "[30m文章列表";
    private static final String CATEGORY_OPTION = ESCAPE + "[30m分類";
    private static final String HOT_LABEL = ESCAPE + "[30m熱門";
    private static final String FAVORITE_OPTION = ESCAPE + "[30m我的最愛";
    private static final String INBOX_LABEL = ESCAPE + "[30m信箱";
    private static final String USER_LIST_LABEL = ESCAPE + "[30m使用者名單";

    /**
     * Together with CURSOR_POS_24_1, or with STAR_LABEL and HIGHLIGHT_BAR, in the last 150
     * characters, this marks a popup that moves colIndex to 92.
     */
    private static final String BLANK_LINE_ALT = BELL;

    private static final String CURSOR_POS_24_1 = ESCAPE + "[24;1H";
    private static final String STAR_LABEL = ESCAPE + "[1;33;46m★";
    private static final String HIGHLIGHT_BAR = ESCAPE + "[0;1;37;45m";
    private static final String HIGHLIGHT_NORMAL_STYLE_ALT = ESCAPE + "[30;47m";
    /**
     * Five BELL constants in a row within the first 50 characters send the chunk to screen code
     * 93.
     */
    private static final String FIVE_BLANK_LINES = BELL + BELL + BELL + BELL + BELL;
    private static final String CONTINUE_KEY_PROMPT_THIRD =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    /**
     * Six BACKSPACE constants in the last 100 characters, next to the six-letter image prompt,
     * identify the captcha screen.
     */
    private static final String CAPTCHA_MARKER = BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE;
    private static final String CONTINUE_KEY_PROMPT_FOURTH =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String HIGHLIGHT_NORMAL_STYLE_SECOND = ESCAPE + "[30;47m";

    /**
     * Row 23 with a single-digit column from 1 to 6. checkTitleInput rejects a tail that matches
     * this exactly.
     */
    private static final Pattern PATTERN_23_RANGE = Pattern.compile(ESCAPE + "\\[23;[123456]H");

    /**
     * Row 23 with any one- or two-digit column; a tail that matches this fully lets
     * checkTitleInput accept the title prompt.
     */
    private static final Pattern PATTERN_23_ANY = Pattern.compile(ESCAPE + "\\[23;\\d{1,2}H");

    /**
     * Used with matches(), so the whole string must fit: any text ending with a reset followed by
     * one or more BACKSPACE constants.
     */
    private static final Pattern TRAILING_BLANK_PATTERN = Pattern.compile("\\s*?.*?" + ESCAPE + "\\[m" + BACKSPACE + "{1,}");
    /**
     * checkEditor needs these three labels, together with 編輯文章 and 插入, in the last 200 characters.
     */
    private static final String HELP_LABEL_FIFTH = ESCAPE + "[30m說明";
    private static final String INSERT_SYMBOL_LABEL_ALT = ESCAPE + "[30m插入符號/範本";
    private static final String EXIT_LABEL_FOURTH = ESCAPE + "[30m離開";
    /**
     * CONTINUE_KEY_PROMPT_FIFTH makes checkEditorSaved return FAILED; CONTINUE_KEY_PROMPT_SIXTH
     * together with 文章轉錄完成 makes checkCrossPostResult return MATCHED.
     */
    private static final String CONTINUE_KEY_PROMPT_FIFTH = ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String CONTINUE_KEY_PROMPT_SIXTH = ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String HIGHLIGHT_NORMAL_STYLE_THIRD = ESCAPE + "[30;47m";

    /**
     * The lottery's own word, in its purchase box and in its refusal box alike.
     */
    private static final String LOTTERY_SCREEN_LABEL = "彩券";
    /**
     * The continue prompt under the signature-saved notice.
     */
    private static final String SIGNATURE_UPDATE_PROMPT = "按任意鍵繼續";

    /**
     * Row 1 with a column from 13 to 23. checkWaterBall requires the whole 7-character tail to
     * match it.
     */
    private static final Pattern PATTERN_1_RANGE = Pattern.compile(ESCAPE + "\\[1;(1[3456789]|2[0123])H");

    /**
     * checkWaterBall needs this prompt in the first 150 characters, next to 丟 and 水球:, before it
     * reports any water-ball result.
     */
    private static final String CONTINUE_KEY_PROMPT_SEVENTH =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String VERIFY_CODE_PROMPT = "請輸入驗證碼: " + ESCAPE + "[30;47m";
    private static final String CURSOR_POS_6_15 = ESCAPE + "[6;15H";
    private static final String CURSOR_POS_6_15_ALT = ESCAPE + "[6;15H";

    /**
     * A random id by default. The constructor replaces it when given a non-empty one, and
     * getBoardName and sessionInfo.getContent return it.
     */
    protected String sessionId = TextUtil.randomId();

    /**
     * 25 by default; moveHome raises it to 7000 and moveEnd restores 25.
     */
    protected int pageHeight = 25;

    /**
     * Serves as a monitor: moveEnd takes its lock and notifies one waiting thread.
     */
    protected final byte[] emptyBuffer = new byte[0];

    /**
     * sendUserId types it, state 1 substitutes it into the account prompt templates, and
     * sendCommandPair compares a new id with it.
     */
    protected String userId = null;

    protected String password = null;

    /**
     * Target of sendToServiceHandler, set by setHandler.
     */
    protected Handler serviceHandler = null;

    /**
     * Main activity target, set by connectStream, connectHost and setOutputHandler.
     */
    protected Handler eventHandler = null;

    /**
     * Set by setErrorHandler; sendToArticlesHandler and notifyArticles post to it.
     */
    protected Handler articlesHandler = null;

    /**
     * Set by setCloseHandler; article content messages and their replays go here.
     */
    private Handler articleContentHandler = null;

    /**
     * Set by setTimeoutHandler; post activity messages go here.
     */
    private Handler postArticleHandler = null;

    /**
     * Set by setDoneHandler.
     */
    private Handler mailContentHandler = null;

    /**
     * Set by setLoadHandler.
     */
    private Handler archiveHandler = null;

    /**
     * Set by setUpdateHandler. Archive content messages reach it only through
     * notifyArchiveContent.
     */
    private Handler archiveContentHandler = null;

    /**
     * Set by setTitleHandler.
     */
    private Handler editArticleHandler = null;

    /**
     * Set by setAuthorHandler.
     */
    private Handler editSignatureHandler = null;

    /**
     * Set by setDateHandler; it receives the userDataActivity messages.
     */
    private Handler readHandler = null;

    /**
     * Receives the status broadcasts. setBoardHandler, connectStream and connectHost set it.
     */
    private Handler broadcastHandler = null;

    /**
     * Receives favoriteFragment messages; set by setLineHandler.
     */
    private Handler errorHandler = null;

    /**
     * Receives hotFragment messages; set by setMenuHandler.
     */
    private Handler hotFragmentHandler = null;

    /**
     * Receives cateFragment messages; set by setLastUpdateHandler.
     */
    private Handler cateFragmentHandler = null;

    /**
     * Receives recFragment messages.
     */
    private Handler inputHandler = null;

    /**
     * Receives topFragment messages; set by setMessageHandler.
     */
    private Handler echoHandler = null;

    /**
     * Receives mailFragment messages; set by setPromptHandler.
     */
    private Handler connectHandler = null;

    /**
     * Receives peopleFragment messages; set by setInputHandler.
     */
    private Handler closeHandler = null;

    /**
     * Receives waterFragment messages; set by setOutputTextHandler.
     */
    private Handler cursorHandler = null;

    private Handler callbackHandler = null;

    protected ConfigRepository configRepo = null;

    /**
     * The character and font grid that every chunk is written into. The matchers and
     * dispatchToController read its chars row by row, with row index 23 as the bottom line.
     */
    protected AnsiScreen screen = new AnsiScreen();

    /**
     * Login step: 0 account prompt, 1 password, 2 after the password is sent, 3 duplicate-login
     * question, 73 after that question is answered, 4 notices before the menu, 5 logged in, 90009
     * after a wrong password.
     */
    protected int state = 0;

    /**
     * Code of the screen the client believes is shown. 100000000 is added while an interrupt is
     * queued, and 92 means a popup covers the screen whose code is saved in lastInterruptCode.
     */
    protected int colIndex = 0;

    protected boolean awaitingPrompt = false;

    /**
     * Set by handleAnnouncementScreen when the menu tail names one of its three sections; isOpen
     * reports it together with inSpecialList.
     */
    protected boolean inPublicRoom = false;

    protected boolean inSpecialList = false;

    /**
     * Starts at 13. It is replaced by CategoryParser.findHotBoardNumber on the class board menu or
     * through sessionInfo.deselect, and sessionInfo.getIndex reads it.
     */
    protected int encoding = 13;

    /**
     * Beans sent through sendActivityMessageWith, keyed by uuid in insertion order so replays keep
     * the order of sending. Every access in this class holds byteLock.
     */
    private Map<String, MessageBean> messageCache = new LinkedHashMap<>();

    /**
     * Copied from lastTimestamp by each feedScreenData or updateReadPosition; getLastUpdate
     * returns it.
     */
    protected long lastActivityTime = 0;

    /**
     * Wrong-password count on a first login. Two in a row restart the login, and reaching the menu
     * resets the count to 0.
     */
    private int failCount = 0;

    /**
     * Returned by getUserId and set by setUserId. sendCommandPair clears it when the account
     * changes.
     */
    private String pendingText = "";

    private boolean keepAlive = false;

    /**
     * Also the monitor for every command change in commandListener, sendCommand and
     * sendRawCommand, so keystroke commands are built one at a time.
     */
    protected CommandBean currentCommand = CommandBean.Builder.aCommandBean().build();
    /**
     * Cloned once when the object is built. processScreen and dispatchToController take the
     * controller name from it, and outgoing beans carry a fresh clone of it.
     */
    protected CommandBean command = currentCommand.clone();
    protected String lastCommandText = "";
    protected String lastResponseText = "";
    /**
     * Status pair shown by the UI after broadcast 90005; getPrompt and getInput read them.
     */
    private String pendingCommandText = "";
    private String pendingArgText = "";

    /**
     * Set by clearScreen and reported by isClosedByUser.
     */
    protected boolean isWaiting = false;

    /**
     * True while reconnecting: connectHost sets it, and reaching the quick-switch screen or the
     * class board menu clears it. Several login steps send extra status messages or take another
     * route while it is set.
     */
    protected boolean connected = false;

    protected boolean isPrompted = false;

    /**
     * Connection attempts, counted up by open and reset by close. sendLine adds the count to the
     * status once it exceeds 1.
     */
    private int errorCount = 0;

    /**
     * The single queued-interrupt slot and its monitor. isEmpty marks it free; the stored type and
     * code matter only while it is not empty.
     */
    private MessageTargetBean messageTargetBean =
            MessageTargetBean.Builder.aMessageTargetBean().build();

    /**
     * formatDefault waits on commandLock while this is true and on nextCommandLock while it is
     * false.
     */
    protected boolean isLocked = false;

    /**
     * Cleared by every feed and read update; processScreen runs its popup checks whenever it is
     * false.
     */
    protected boolean dirty = false;

    protected long lastTimestamp = 0;

    /**
     * Monitors for formatDefault's waits on isLocked. Whoever changes isLocked must notify the
     * matching monitor, or those waits do not wake.
     */
    protected final Object commandLock = new Object();

    protected final Object nextCommandLock = new Object();

    /**
     * Monitor for every read and change of messageCache.
     */
    private final byte[] byteLock = new byte[0];

    /**
     * Set after new-mail code 79 is sent, so the notice is reported once; getDate clears it.
     */
    private boolean cleaningFlag = false;

    /**
     * Reported by isAtEnd; connectHost clears it.
     */
    protected boolean busy = false;

    /**
     * Re-entry guard for logout, reset in its finally block.
     */
    private boolean isAborted = false;

    /**
     * Set by pageDown and reported by isClosed.
     */
    protected boolean closed = false;
    private boolean registered = true;
    /**
     * Set when the menu is reached or a reconnect starts, and cleared by disconnect.
     */
    protected boolean aborted = false;

    /**
     * Screen code saved before colIndex becomes 92, so interruptCommandFor can answer for the
     * covered screen. It starts at -1, which maps to no keys.
     */
    private int lastInterruptCode = -1;
    /**
     * Seconds that waitAndReconnect counts down, growing from 0 to at most 3.
     */
    protected int charCount = 0;

    /**
     * Holds the text between 找到 and 個新看板 on the new-boards prompt; getNewBoardName and getMessage
     * return it.
     */
    private String boardName = "";

    /**
     * Handed to every controller. It turns controller requests into commands on currentCommand,
     * prefixed where needed with the keys that leave an interrupted screen.
     */
    protected TextFormatter commandListener = new TextFormatter() {

        // Starts a new command at the given row, line text and column, with the interrupt keys for
        // the current screen in front. When isAtStart is false it only flushes the queued
        // interrupt. In both cases ch is returned unchanged.
        @Override
        public final String formatQuad(String ch, int row, String line, int col) {
            synchronized (currentCommand) {
                String interrupt = currentInterruptCommand();
                if (!isAtStart()) {
                    flushPendingInterrupt();
                    return ch;
                }
                currentCommand.newCommand(interrupt + ch
                        , row, line, col);
                return ch;
            }
        }

        // Same as formatQuad but without the interrupt prefix, for text that must be typed exactly
        // as given.
        @Override
        public final String formatTextQuad(String ch, int row, String line, int col) {
            synchronized (currentCommand) {
                if (!isAtStart()) {
                    flushPendingInterrupt();
                    return ch;
                }
                currentCommand.newCommand(ch, row, line, col);
                return ch;
            }
        }

        // Extends the running command only while the working clone still has currentCommand's id,
        // so text for a command that has been replaced is dropped. The interrupt prefix goes in
        // front of the appended text.
        @Override
        public final String formatPair(String ch, int col) {
            synchronized (currentCommand) {
                String interrupt = currentInterruptCommand();
                if (!isAtStart()) {
                    flushPendingInterrupt();
                    return ch;
                } else if (!command.getId().equals(currentCommand.getId())) {
                    return ch;
                } else {
                    currentCommand.extendCommand(interrupt + ch, col);
                    return ch;
                }
            }
        }

        // formatPair without the interrupt prefix.
        @Override
        public final String formatText(String ch, int col) {
            synchronized (currentCommand) {
                if (!isAtStart()) {
                    flushPendingInterrupt();
                    return ch;
                } else if (!command.getId().equals(currentCommand.getId())) {
                    return ch;
                } else {
                    currentCommand.extendCommand(ch, col);
                    return ch;
                }
            }
        }

        // Waits until the running command is done, then until the next one starts and is done too.
        @Override
        public final void formatDefault() {
            // An InterruptedException is logged and the loop waits again, so each phase ends only
            // after a notify that leaves isLocked in the state the phase waits for.
            synchronized (commandLock) {
                while (isLocked) {
                    try {
                        commandLock.wait();
                    } catch (InterruptedException e) {
                        Logger.warn("Thread sleep error in command locker section.");
                    }
                }
            }
            // Second phase: wait for the next command to set isLocked.
            synchronized (nextCommandLock) {
                while (!isLocked) {
                    try {
                        nextCommandLock.wait();
                    } catch (InterruptedException e) {
                        Logger.warn("Thread sleep error in next command locker section.");
                    }
                }
            }
            // Third phase: wait until that command clears isLocked again.
            synchronized (commandLock) {
                while (isLocked) {
                    try {
                        commandLock.wait();
                    } catch (InterruptedException e) {
                        Logger.warn("Thread sleep error in next command locker section.");
                    }
                }
            }
        }

        // Gives controllers the keys that leave the screen whose code is passed as row, taken from
        // the same table used for the command prefixes.
        @Override
        public final String formatIndex(int row) {
            return interruptCommandFor(row);
        }

    };

    /**
     * Controllers queue interrupts through applyToArticle, passing the interrupt code as
     * titleLength, and discard the queued one through run.
     */
    protected ArticleActions screenListener = new ArticleActions() {
        @Override
        public final void applyToArticle(Screen screen, int titleLength) {
            queueInterrupt(BbsScreenProcessor.this, screen, titleLength);
        }

        @Override
        public final void run() {
            clearPendingMessage();
        }
    };

    /* controllers */
    protected ForceInterruptController forceInterruptController;
    /**
     * forceInterruptController and the controllers below each get the same six collaborators in
     * the constructor. processScreen and dispatchToController pick one by the controller name of
     * the working command.
     */
    private FavoritePageController favoritePageController;
    private HotPageController hotPageController;
    private CategoryPageController categoryPageController;
    private MailPageController mailPageController;
    private QueryBoardController queryBoardController;
    private BoardOperationController boardOperationController;
    private ArticlesPageController articlesPageController;
    private PostArticleController postArticleController;
    private ContentPageController contentPageController;
    private UserQueryHandler userQueryController;
    private SendMailController sendMailController;
    private ArchivePageController archivePageController;
    private LotteryPageController lotteryPageController;
    private CaptchaPageController captchaPageController;
    private QuoteController quoteController;
    private EditArticleController editArticleController;
    private WaterPoloPageController waterPoloPageController;
    private EditSignatureController editSignatureController;

    /**
     * Lets controllers write text to the grid. A null title only refreshes the activity
     * bookkeeping; any other text is written with colIndex unchanged.
     */
    protected MessageSender inputListener = new MessageSender() {
        @Override
        public final void sendMessage(String title) {
            if (title == null) {
                clearPendingRead();
            } else {
                feedScreenData(title, -1);
            }
        }

        // Same, but the second argument becomes the new colIndex, or leaves it unchanged when it
        // is -1.
        @Override
        public final void sendMessageTo(String cmd, int unreadCount) {
            if (cmd == null) {
                updateReadPosition(unreadCount);
            } else {
                feedScreenData(cmd, unreadCount);
            }
        }
    };

    /**
     * Forwards controller notifications to this class's handler-specific senders.
     */
    protected CursorControl cursorListener = new CursorControl() {

        @Override
        public final void sendToMainHandler(int arg1) {
            BbsScreenProcessor.this.sendToMainHandler(arg1);
        }

        @Override
        public final void sendToArticlesHandler(int arg1) {
            BbsScreenProcessor.this.sendToArticlesHandler(arg1);
        }

        @Override
        public final void up() {
            BbsScreenProcessor.this.moveUp();
        }

        @Override
        public final void sendToPostHandler(int arg1) {
            BbsScreenProcessor.this.sendToPostHandler(arg1);
        }

        @Override
        public final void down() {
            BbsScreenProcessor.this.moveDown();
        }

        @Override
        public final void sendToArticleContentHandler(int arg1) {
            BbsScreenProcessor.this.sendToArticleContentHandler(arg1);
        }

        @Override
        public final void sendToServiceHandler(int arg1) {
            BbsScreenProcessor.this.sendToServiceHandler(arg1);
        }

        @Override
        public final void sendToMailContentHandler(int arg1) {
            BbsScreenProcessor.this.sendToMailContentHandler(arg1);
        }

        @Override
        public final void sendToSendMailHandler(int arg1) {
            BbsScreenProcessor.this.sendToSendMailHandler(arg1);
        }

        @Override
        public final void sendToArchiveHandler(int arg1) {
            BbsScreenProcessor.this.sendToArchiveHandler(arg1);
        }

        // Goes through notifyArchiveContent, which clears the queued interrupt before posting,
        // like the sendTo* methods.
        @Override
        public final void sendToArchiveContentHandler(int arg1) {
            notifyArchiveContent(BbsScreenProcessor.this, arg1);
        }

        @Override
        public final void sendToBroadcastHandler(int arg1) {
            BbsScreenProcessor.this.sendToBroadcastHandler(arg1);
        }

        @Override
        public final void sendToEditArticleHandler(int arg1) {
            BbsScreenProcessor.this.sendToEditArticleHandler(arg1);
        }

        @Override
        public final void sendToEditSignatureHandler(int arg1) {
            BbsScreenProcessor.this.sendToEditSignatureHandler(arg1);
        }

        @Override
        public final void sendToUserDataHandler(int arg1) {
            BbsScreenProcessor.this.sendToUserDataHandler(arg1);
        }

        @Override
        public final void sendToFavFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToFavFragmentHandler(arg1);
        }

        @Override
        public final void sendToHotFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToHotFragmentHandler(arg1);
        }

        @Override
        public final void sendToCateFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToCateFragmentHandler(arg1);
        }

        // Posts 100032 to the top fragment; onMarkSearchFinished does the same through home.
        @Override
        public final void home() {
            BbsScreenProcessor.this.sendToTopFragmentHandler(100032);
        }

        @Override
        public final void onMarkSearchFinished() {
            home();
        }

        // Posts code 100 to the post activity through notifyPostArticle, which leaves the queued
        // interrupt in place.
        @Override
        public final void onTypingProgress() {
            notifyPostArticle(BbsScreenProcessor.this);
        }

        @Override
        public final void sendToMailFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToMailFragmentHandler(arg1);
        }

        @Override
        public final void sendToPeopleFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToPeopleFragmentHandler(arg1);
        }

        @Override
        public final void sendToWaterFragmentHandler(int arg1) {
            BbsScreenProcessor.this.sendToWaterFragmentHandler(arg1);
        }
    };

    /**
     * Live view of session and controller fields for the controllers. The methods read the fields
     * when called, so later changes are seen.
     */
    protected ArticleRecord sessionInfo = new ArticleRecord() {

        // Reports colIndex as is, including any interrupt offset.
        @Override
        public final int getCount() {
            return BbsScreenProcessor.this.colIndex;
        }

        // getTitle, getAuthor and getDate expose articlesPageController's currentCommand,
        // pageCommands and boardName fields, in that order.
        @Override
        public final String getTitle() {
            return BbsScreenProcessor.this.articlesPageController.currentCommand;
        }

        @Override
        public final String getAuthor() {
            return BbsScreenProcessor.this.articlesPageController.pageCommands;
        }

        @Override
        public final String getDate() {
            return BbsScreenProcessor.this.articlesPageController.boardName;
        }

        // Marks the post controller cancelled. routeActivityInterrupt calls this for post codes
        // 11400001 and 11400003.
        @Override
        public final void select() {
            BbsScreenProcessor.this.postArticleController.cancelled = true;
        }

        @Override
        public final int getIndex() {
            return BbsScreenProcessor.this.encoding;
        }

        // Recomputes encoding from the grid, the same value the class board menu path stores.
        @Override
        public final void deselect() {
            BbsScreenProcessor.this.encoding = CategoryParser
                    .findHotBoardNumber(BbsScreenProcessor.this.screen.chars);
        }

        @Override
        public final String[][] getRows() {
            return BbsScreenProcessor.this.screen.chars;
        }

        @Override
        public final String getContent() {
            return BbsScreenProcessor.this.sessionId;
        }
    };

    /**
     * Field initializers, including ruleSet declared further down, run before this body, so every
     * controller receives non-null listeners and matcher. A null or empty id keeps the random
     * default.
     */
    public BbsScreenProcessor(String sessionId) {

        if ((sessionId != null) && !sessionId.isEmpty()) {
            this.sessionId = sessionId;
        }
        this.forceInterruptController = new ForceInterruptController(this.commandListener, this.screenListener,
                this.ruleSet, this.inputListener, this.cursorListener, this.sessionInfo);
        this.favoritePageController = new FavoritePageController(this.commandListener, this.screenListener,
                this.ruleSet, this.inputListener, this.cursorListener, this.sessionInfo);
        this.hotPageController = new HotPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.categoryPageController = new CategoryPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.mailPageController = new MailPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.queryBoardController = new QueryBoardController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.boardOperationController = new BoardOperationController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.articlesPageController = new ArticlesPageController(this.commandListener, this.screenListener,
                this.ruleSet, this.inputListener, this.cursorListener, this.sessionInfo);
        this.postArticleController = new PostArticleController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.contentPageController = new ContentPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.userQueryController = new UserQueryHandler(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.sendMailController = new SendMailController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.archivePageController = new ArchivePageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.lotteryPageController = new LotteryPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.captchaPageController = new CaptchaPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.quoteController = new QuoteController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.editArticleController = new EditArticleController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.waterPoloPageController = new WaterPoloPageController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);
        this.editSignatureController = new EditSignatureController(this.commandListener, this.screenListener, this.ruleSet,
                this.inputListener, this.cursorListener, this.sessionInfo);

    }

    /**
     * Stores credentials and handlers, then calls readStream, which does nothing in this class.
     */
    @Override
    public final void connectStream(InputStream is, String userId, String password, Handler broadcast,
            Handler handler) {
        this.userId = userId;
        this.password = password;
        this.broadcastHandler = broadcast;
        this.eventHandler = handler;
        readStream(is);
    }

    /**
     * Prepares a reconnect. Setting connected to true sends the later login steps down the
     * reconnect route, state and colIndex return to 0, and busy is cleared.
     */
    @Override
    public final void connectHost(String userId, String password, Handler broadcast, Handler handler) {
        Logger.info("Connection killed.");
        this.userId = userId;
        this.password = password;
        this.broadcastHandler = broadcast;
        this.eventHandler = handler;

        /* reset connection */
        this.connected = true;
        // aborted marks the session as past the login for the menu checks; disconnect clears it.
        this.aborted = true;
        this.state = 0;
        this.colIndex = 0;
        this.busy = false;
        // The UI hears 90011 on the newly stored broadcastHandler only after the flags above are
        // reset.
        this.sendToBroadcastHandler(90011);
    }

    /**
     * Called before each screen is written to the grid; a transport that keeps the received bytes
     * empties its buffer here.
     */
    protected void resetBuffer() {
    }

    /**
     * A lone BELL ends the interception of screens: the interrupt held meanwhile is routed now.
     */
    private void onInterceptFinished() {
        flushPendingInterrupt();
    }

    protected final void markReady() {
        this.contentPageController.lastFormat = 1;
    }

    // Counts down before reconnecting; the delay grows by one second per call, up to three,
    // and starts over once the throttle lets the key through again.
    protected final void waitAndReconnect() {
        // When tryAcquire grants the key, charCount restarts at 0: that call waits nothing and
        // leaves 1. Calls the throttle refuses then wait 1, 2 and 3 seconds, and 3 seconds each
        // after that.
        if (ToastThrottle.tryAcquire("PttClient.Reconnecting.wait", 60000)) {
            this.charCount = 0;
        }
        // The status counts down once per second; with charCount 3 it shows 3, 2 and then 1
        // 秒後重新連線. A failed sleep is logged and the count goes on.
        for (int i = 0; i < this.charCount; i++) {
            try {
                this.setStatusMessage((this.charCount - i) + " 秒後重新連線", "登登登等～");
                Thread.sleep(1000);
            } catch (Exception e) {
                Logger.error("Thread sleep error while ready to reconnect.");
            }
        }
        // charCount stops at 3, so no wait is longer than three seconds.
        if (this.charCount < 3) {
            this.charCount++;
        }
    }
    /**
     * Target of sendToSendMailHandler and of sendMailActivity replays; setReadyHandler sets it.
     */
    private Handler keepAliveHandler = null;

    /**
     * Handles a command that expects no screen text. In state 5 the command's controller is called
     * with colIndex alone; in state 4 the grid's bottom line decides whether the menu is already
     * showing. Returns whether anything acted.
     */
    protected final boolean dispatchToController() {
        String controller = command.getController();

        // The names are the strings carried by CommandBean. PostArticlePageController and
        // UserQueryController differ from the names of the fields they select.
        if (state == 5) {
            switch (controller) {
                case "ForceInterruptController":
                    return forceInterruptController.dispatchWithoutInput(colIndex);
                case "FavoritePageController":
                    return favoritePageController.handleAction(colIndex);
                case "HotPageController":
                    return hotPageController.dispatchWithoutInput(colIndex);
                case "CategoryPageController":
                    return categoryPageController.handleCommand(colIndex);
                case "MailPageController":
                    return mailPageController.dispatchWithoutInput(colIndex);
                case "QueryBoardController":
                    return queryBoardController.handleStatusCode(colIndex);
                case "BoardOperationController":
                    return boardOperationController.handleCommand(colIndex);
                case "ArticlesPageController":
                    return articlesPageController.handleAction(colIndex);
                case "PostArticlePageController":
                    return postArticleController.handleStatus(colIndex);
                case "ContentPageController":
                    return contentPageController.handleEmptyInput(colIndex);
                case "UserQueryController":
                    return userQueryController.selectLine(colIndex);
                case "SendMailController":
                    return sendMailController.dispatchAction(colIndex);
                case "ArchivePageController":
                    return archivePageController.handleAction(colIndex);
                case "LotteryPageController":
                    return lotteryPageController.dispatchEmptyInput(colIndex);
                case "CaptchaPageController":
                    return captchaPageController.handleCommand(colIndex);
                case "QuoteController":
                    return quoteController.dispatchAction(colIndex);
                case "EditArticleController":
                    return editArticleController.handleAction(colIndex);
                case "WaterPoloPageController":
                    return waterPoloPageController.handleDismiss(colIndex);
                case "EditSignatureController":
                    return editSignatureController.handleAction(colIndex);
                // An unknown name falls through to the state 4 test, which cannot apply in state
                // 5, so the method returns false.
                default:
                    break;
            }
        }

        if (state == 4) {
            // The pager status in the bottom-right corner shows the main menu is on screen
            String line23Text = AnsiScreen.joinRange(screen.chars[23], 65, 79).trim();
            // Compared after trimming columns 65 to 79 of the bottom row, so only the five exact
            // pager texts count.
            if (line23Text.equals("[呼叫器]打開")
                    || line23Text.equals("[呼叫器]拔掉")
                    || line23Text.equals("[呼叫器]防水")
                    || line23Text.equals("[呼叫器]好友")
                    || line23Text.equals("[呼叫器]關閉")) {
                // Reconnect route: record the read position and, unless screen 96 is already
                // expected, ask for the class board menu.
                if (connected) {
                    updateReadPosition(-1);
                    // handleAnnouncementScreen has already sent it for this screen
                    if (colIndex != 96) {
                        sendCommand(SEQ_L + SEQ_D, 96);
                    }
                } else {
                    // First login: mark the session logged in, reset failures and tell the main
                    // activity code 5 with colIndex set to 1.
                    state = 5;
                    aborted = true;
                    failCount = 0;
                    updateReadPosition(1);
                    sendToMainHandler(5);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public final void sendLine(String text) {
        // Example: with errorCount 0 or 1 the status reads 連線中; with errorCount 3 it reads 連線中 x
        // 3.
        String connectionLabel = "連線中" + ((errorCount <= 1) ? "" : (" x " + errorCount));
        setStatusMessage(connectionLabel, text);
    }

    /**
     * Stores the status pair and broadcasts 90005, so the UI reads it through getPrompt and
     * getInput.
     */
    private void setStatusMessage(String commandText, String argText) {
        pendingCommandText = commandText;
        pendingArgText = argText;
        sendToBroadcastHandler(90005);
    }

    /**
     * Flushes the queued interrupt first, so its message goes out before 90003; then SEQ_W is
     * queued expecting screen 99999.
     */
    @Override
    public final void openMenu() {
        flushPendingInterrupt();
        sendToMainHandler(90003);
        sendCommand(SEQ_W, 99999);
    }

    /**
     * Reports the timestamp copied at the last feed or read update.
     */
    @Override
    public final long getLastUpdate() {
        return lastActivityTime;
    }

    @Override
    public final int getPosition() {
        return errorCount;
    }

    /**
     * close and open keep the connection attempt count behind getPosition and sendLine.
     */
    @Override
    public final void close() {
        errorCount = 0;
    }

    @Override
    public final void open() {
        errorCount++;
    }

    @Override
    public final boolean isAtEnd() {
        return busy;
    }

    /**
     * Set by pageDown, which drops every handler of this client.
     */
    @Override
    public final boolean isClosed() {
        return closed;
    }

    /**
     * clearScreen marks a shutdown the user asked for.
     */
    @Override
    public final boolean isClosedByUser() {
        return isWaiting;
    }

    /**
     * isAtStart returns false in this class, so this reports true unless a subclass overrides
     * isAtStart.
     */
    @Override
    public final boolean isConnectionLost() {
        return !isAtStart();
    }

    /**
     * Cleared once the site asks this account to fill in the registration form.
     */
    @Override
    public final boolean isRegistered() {
        return registered;
    }

    /**
     * The count read from the new-board prompt before code 144 is posted.
     */
    @Override
    public final String getNewBoardName() {
        return boardName;
    }

    /**
     * Only a session stopped at a wrong password (state 90009) takes new credentials. It returns
     * to state 1 and types the account name, so the password prompt can follow.
     */
    @Override
    public final void sendPair(String title, String text) {
        // In any other state the call is ignored, so credentials are not swapped in the middle of
        // a login.
        if (state != 90009) {
            return;
        }
        this.userId = title;
        this.password = text;
        state = 1;
        sendCommand(title + "\r\n", -1);
    }

    /**
     * Restarts from state 0 and clears aborted; refresh does nothing in this class.
     */
    @Override
    public final void disconnect() {
        state = 0;
        aborted = false;
        refresh();
    }

    /**
     * this.userId must not be null here, because equals is called on it. A different account
     * clears pendingText and tells the main activity 90008 before the refresh.
     */
    @Override
    public final void sendCommandPair(String title, String author) {
        boolean userIdChanged = !this.userId.equals(title);
        this.userId = title;
        this.password = author;
        flushPendingInterrupt();

        if (userIdChanged) {
            pendingText = "";
            sendToMainHandler(90008);
        }
        refresh();
    }

    /**
     * Detaches the UI. After this each sendTo* and notify* call logs a null handler and returns,
     * and moveEnd wakes one thread waiting on emptyBuffer.
     */
    @Override
    public final void pageDown() {
        closed = true;
        serviceHandler = null;
        eventHandler = null;
        articlesHandler = null;
        articleContentHandler = null;
        postArticleHandler = null;
        mailContentHandler = null;
        keepAliveHandler = null;
        archiveHandler = null;
        archiveContentHandler = null;
        editArticleHandler = null;
        editSignatureHandler = null;
        readHandler = null;
        broadcastHandler = null;
        errorHandler = null;
        hotFragmentHandler = null;
        cateFragmentHandler = null;
        inputHandler = null;
        echoHandler = null;
        connectHandler = null;
        closeHandler = null;
        cursorHandler = null;
        refresh();
        moveEnd();
    }

    /**
     * moveHome and moveEnd switch pageHeight between 7000 and 25.
     */
    @Override
    public final void moveHome() {
        pageHeight = 7000;
    }

    /**
     * Besides restoring 25, wakes one thread waiting on emptyBuffer; pageDown calls this last.
     */
    @Override
    public final void moveEnd() {
        pageHeight = 25;
        synchronized (emptyBuffer) {
            emptyBuffer.notify();
        }
    }

    /**
     * Thirteen BACKSPACE constants wipe whatever the field holds before the account name and CRLF
     * are typed. sendRawCommand adds no interrupt prefix.
     */
    public void sendUserId() {
        sendRawCommand(
            BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + userId + "\r\n");
    }

    /**
     * Same clearing as sendUserId, then the password and CRLF.
     */
    private void sendPassword() {
        sendRawCommand(
            BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE
                    + password + "\r\n");
    }

    /**
     * moveUp answers n and moveDown answers y, both raw. State 73 keeps the login notice checks of
     * processScreen running after the answer.
     */
    @Override
    public final void moveUp() {
        state = 73;
        sendRawCommand("n\r\n");
    }

    @Override
    public final void moveDown() {
        state = 73;
        sendRawCommand("y\r\n");
    }

    /**
     * getTitle and getAuthor return the stored account name and password.
     */
    @Override
    public final String getTitle() {
        return userId;
    }

    /**
     * Replaces the stored password only; nothing is sent.
     */
    @Override
    public final void sendText(String text) {
        this.password = text;
    }

    @Override
    public final String getAuthor() {
        return password;
    }

    /**
     * Sends CTRL_Y and Q with the interrupt prefix and no expected screen code.
     */
    @Override
    public final void getBoard() {
        sendCommand(CTRL_Y + "Q\r\n", -1);
    }

    /**
     * Routes any queued interrupt first, then lets forceInterruptController drive the screen back.
     */
    @Override
    public final void reset() {
        flushPendingInterrupt();
        forceInterruptController.forceInterrupt();
    }

    /**
     * True only when bean and currentCommand name the same non-empty controller, carry different
     * ids, and share a non-zero view. Example: views 3 and 3 with different ids give true; the
     * same id gives false; either view 0 gives false.
     */
    @Override
    public final boolean handleCommand(CommandBean bean) {
        if (bean == null) {
            return false;
        }

        String newController = bean.getController();

        if (newController.isEmpty() || !newController.equals(currentCommand.getController())) {
            return false;
        }

        // Equal ids mean the same command, which is never reported as a match.
        if (!bean.getId().equals(currentCommand.getId())) {
            int newView = bean.getView();
            int currentView = currentCommand.getView();
            if (newView == 0 || currentView == 0) {
                return false;
            }
            return newView == currentView;
        }

        return false;
    }

    /**
     * True inside the sections handleAnnouncementScreen detects, or in the special list.
     */
    @Override
    public final boolean isOpen() {
        return inPublicRoom || inSpecialList;
    }

    /**
     * Unlike the activity senders, this bean is not cached, so sendArticle cannot replay it. Codes
     * above 100000 carry the grid's chars and fonts: 100042 does, 79 and 75 do not.
     */
    private void sendToServiceHandler(int what) {
        clearPendingMessage();
        if (serviceHandler == null) {
            Logger.error("ServiceHandler is null");
            return;
        }
        MessageBean bean = MessageBean.Builder.aMessageBean()
                .withCommandBean(command.clone())
                .build();
        if (what > 100000) {
            bean.setMatrix(screen.getChars());
            bean.setFontMatrix(screen.getFonts());
        }
        Message message = new Message();
        message.what = what;
        message.obj = bean;
        serviceHandler.sendMessage(message);
    }

    /**
     * sendActivityMessage attaches a clone of the command; sendActivityMessageQuiet leaves it out.
     */
    private void sendActivityMessage(int what, Screen activity, Handler handler) {
        sendActivityMessageWith(what, activity, handler, true);
    }

    private void sendActivityMessageQuiet(int what, Screen activity, Handler handler) {
        sendActivityMessageWith(what, activity, handler, false);
    }

    /**
     * Builds the bean, attaches the grid for codes above 100000 and caches the bean, so
     * sendArticle can resend it until updateArticle marks it done.
     */
    private void sendActivityMessageWith(int what, Screen activity, Handler handler, boolean includeCommand) {
        MessageBean bean = MessageBean.Builder.aMessageBean()
                .withMessage(what)
                .withActivityType(activity)
                .build();
        if (includeCommand) {
            bean.setCommandBean(command.clone());
        }
        // Example: code 100022 carries the grid, code 105 does not.
        if (what > 100000) {
            bean.setMatrix(screen.getChars());
            bean.setFontMatrix(screen.getFonts());
        }
        Message message = new Message();
        message.what = what;
        message.obj = bean;
        // Stored before sendMessage, so the bean is already in messageCache when the handler
        // receives it.
        storePendingMessage(bean);
        handler.sendMessage(message);
    }

    /**
     * Each sendTo* method clears the queued interrupt first, so posting any message discards an
     * interrupt that has not been flushed. A null handler is only logged.
     */
    public final void sendToMainHandler(int what) {
        clearPendingMessage();
        if (eventHandler == null) {
            Logger.error("MainHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.mainActivity, eventHandler);
    }

    /**
     * Posts to articlesHandler as articlesActivity, after the same clear and null check.
     */
    private void sendToArticlesHandler(int what) {
        clearPendingMessage();
        if (articlesHandler == null) {
            Logger.error("ArticlesHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.articlesActivity, articlesHandler);
    }

    private void sendToArticleContentHandler(int what) {
        clearPendingMessage();
        if (articleContentHandler == null) {
            Logger.error("ArticleContentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.articleContentActivity, articleContentHandler);
    }

    private void sendToPostHandler(int what) {
        clearPendingMessage();
        if (postArticleHandler == null) {
            Logger.error("PostArticleHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.postActivity, postArticleHandler);
    }

    private void sendToMailContentHandler(int what) {
        clearPendingMessage();
        if (mailContentHandler == null) {
            Logger.error("MailContentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.mailContentActivity, mailContentHandler);
    }

    /**
     * Posts to keepAliveHandler, the field setReadyHandler fills.
     */
    private void sendToSendMailHandler(int what) {
        clearPendingMessage();
        if (keepAliveHandler == null) {
            Logger.error("SendMailHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.sendMailActivity, keepAliveHandler);
    }

    private void sendToArchiveHandler(int what) {
        clearPendingMessage();
        if (archiveHandler == null) {
            Logger.error("ArchiveHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.archiveActivity, archiveHandler);
    }

    private void sendToEditArticleHandler(int what) {
        clearPendingMessage();
        if (editArticleHandler == null) {
            Logger.error("EditArticleMessage is null");
            return;
        }
        sendActivityMessage(what, Screen.editArticleActivity, editArticleHandler);
    }

    private void sendToEditSignatureHandler(int what) {
        clearPendingMessage();
        if (editSignatureHandler == null) {
            Logger.error("EditSignatureMessage is null");
            return;
        }
        sendActivityMessage(what, Screen.editSignatureActivity, editSignatureHandler);
    }

    private void sendToUserDataHandler(int what) {
        clearPendingMessage();
        if (readHandler == null) {
            Logger.error("UserDataHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.userDataActivity, readHandler);
    }

    private void sendToBroadcastHandler(int what) {
        clearPendingMessage();
        if (broadcastHandler == null) {
            Logger.error("BroadcastHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.broadcast, broadcastHandler);
    }

    /**
     * Posts to errorHandler, the field setLineHandler fills.
     */
    private void sendToFavFragmentHandler(int what) {
        clearPendingMessage();
        if (errorHandler == null) {
            Logger.error("FavFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.favoriteFragment, errorHandler);
    }

    private void sendToHotFragmentHandler(int what) {
        clearPendingMessage();
        if (hotFragmentHandler == null) {
            Logger.error("HotFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.hotFragment, hotFragmentHandler);
    }

    private void sendToCateFragmentHandler(int what) {
        clearPendingMessage();
        if (cateFragmentHandler == null) {
            Logger.error("CateFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.cateFragment, cateFragmentHandler);
    }

    /**
     * Posts recFragment messages to inputHandler.
     */
    private void sendToRecFragmentHandler(int what) {
        clearPendingMessage();
        if (inputHandler == null) {
            Logger.error("RecFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.recFragment, inputHandler);
    }

    /**
     * Posts to echoHandler, the field setMessageHandler fills.
     */
    private void sendToTopFragmentHandler(int what) {
        clearPendingMessage();
        if (echoHandler == null) {
            Logger.error("TopFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.topFragment, echoHandler);
    }

    /**
     * Posts to connectHandler, the field setPromptHandler fills.
     */
    private void sendToMailFragmentHandler(int what) {
        clearPendingMessage();
        if (connectHandler == null) {
            Logger.error("MailFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.mailFragment, connectHandler);
    }

    /**
     * Posts to closeHandler, the field setInputHandler fills.
     */
    private void sendToPeopleFragmentHandler(int what) {
        clearPendingMessage();
        if (closeHandler == null) {
            Logger.error("PeopleFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.peopleFragment, closeHandler);
    }

    /**
     * Posts to cursorHandler, the field setOutputTextHandler fills.
     */
    private void sendToWaterFragmentHandler(int what) {
        clearPendingMessage();
        if (cursorHandler == null) {
            Logger.error("WaterFragmentHandler is null");
            return;
        }
        sendActivityMessage(what, Screen.waterFragment, cursorHandler);
    }

    /**
     * Public entry to the broadcast sender for code outside this class.
     */
    public final void sendBroadcast(int what) {
        sendToBroadcastHandler(what);
    }

    /**
     * Overload notices that can appear in states 2, 3 and 73. The do-not-log-in-often notice and
     * the styled continue prompt are answered with a newline; the too-frequent notice shows a
     * status, waits and calls refresh. Returns true when the chunk is consumed.
     */
    private boolean handleOverloadOrReconnect(String data) {
        if (state != 2 && state != 3 && state != 73) {
            return false;
        }

        // Either notice is written to the grid before the newline is queued.
        if (data.contains("請勿頻繁登入以免造成系統過度負荷") || data.contains(CONTINUE_KEY_PROMPT_BRACKET)) {
            feedScreenData(data, -1);
            sendCommand("\r\n", -1);
            return true;
        }

        if (data.contains("登入太頻繁, 為避免系統負載過重, 請稍後再試")) {
            feedScreenData(data, -1);
            setStatusMessage("登入太頻繁", "將稍後再試");
            // The sleep blocks the calling thread for 1.5 seconds before refresh.
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
                Logger.warn("Thread sleep error in reconnect but system overload.");
            }
            refresh();
            return true;
        }

        return false;
    }

    /**
     * State 4 only. Sets inPublicRoom from the end of the chunk, then either takes the reconnect
     * route toward screen 96 or finishes the first login as state 5.
     */
    private void handleAnnouncementScreen(String data) {
        if (state != 4) {
            return;
        }

        // Only the last 800 characters are searched, so section names earlier in a long chunk do
        // not count.
        String starLine = org.apache.commons.lang3.StringUtils.right(data, 800);
        if (starLine.contains("【 休閒聊天區 】") || starLine.contains("【 娛樂與休閒 】")
                || starLine.contains("【 編特別名單 】")) {
            inPublicRoom = true;
        } else {
            inPublicRoom = false;
        }

        // Reconnect route: write the menu and ask for the class board menu as screen 96;
        // processScreen completes the reconnect when that screen arrives.
        if (connected) {
            feedScreenData(data, -1);
            sendCommand(SEQ_L + SEQ_D, 96);
        } else {
            // First login: logged in from here, with colIndex 1 and code 5 to the main activity.
            state = 5;
            aborted = true;
            failCount = 0;
            feedScreenData(data, 1);
            sendToMainHandler(5);
        }
    }

    /**
     * Writes one chunk into the grid while holding this object's lock. colIdx -1 keeps colIndex;
     * any other value replaces it before the write.
     */
    final synchronized boolean feedScreenData(String rawData, int colIdx) {
        resetBuffer();

        if (colIdx != -1) {
            colIndex = colIdx;
        }
        // On a parse failure the raw chunk, with ESCAPE and BACKSPACE made visible, is logged to
        // Crashlytics and the exception is rethrown. colIndex has already changed by then.
        try {
            screen.write(rawData);
        } catch (Exception ex) {
            String escaped = org.apache.commons.lang3.StringUtils.replace(org.apache.commons.lang3.StringUtils.replace(rawData,
                    AnsiCode.ESCAPE, "{ESC}", -1), AnsiCode.BACKSPACE, "{BS}", -1);
            Crashlytics.logException(new NumberFormatException(escaped));
            throw ex;
        }
        // Only a write that succeeds refreshes lastActivityTime and clears dirty.
        lastActivityTime = lastTimestamp;
        dirty = false;

        return true;
    }

    /**
     * Bookkeeping of feedScreenData without writing, for a controller that has nothing to draw.
     */
    protected final boolean clearPendingRead() {
        return updateReadPosition(-1);
    }

    /**
     * colIdx -1 keeps colIndex, as in feedScreenData; the result is always true.
     */
    private boolean updateReadPosition(int colIdx) {
        if (colIdx != -1) {
            colIndex = colIdx;
        }
        lastActivityTime = lastTimestamp;
        dirty = false;

        return true;
    }

    /**
     * Exposes the login state, as getStatus does.
     */
    @Override
    public final int getLineCount() {
        return state;
    }

    /**
     * Keyed by the bean's uuid, so putting the same bean again replaces it without changing its
     * position in the order.
     */
    private void storePendingMessage(MessageBean bean) {
        synchronized(byteLock) {
            messageCache.put(bean.getUuid(), bean);
        }
    }

    /**
     * Drops each cached bean that is no longer pending and keeps those still waiting for
     * acknowledgement. A nested call finds isAborted set and returns at once.
     */
    @Override
    public final void logout() {
        if (isAborted) {
            return;
        }
        isAborted = true;

        synchronized (byteLock) {
            try {
                Iterator<String> iter = messageCache.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Removal goes through the iterator, which is the only way to delete while
                    // walking the LinkedHashMap.
                    if (messageCache.containsKey(key)
                            && !messageCache.get(key).isPending()) {
                        iter.remove();
                    }
                }
            } finally {
                isAborted = false;
            }
        }
    }

    /**
     * Resends each cached bean that is still pending and addressed to this activity, to the
     * handler now registered for it. Example: a pending mainActivity bean is posted again to
     * eventHandler; beans for other activities are skipped in sendPendingTo.
     */
    @Override
    public final void sendArticle(Screen activity) {
        synchronized (byteLock) {
            Iterator<String> iter = messageCache.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next();
                // Switched for each key; an activity value with no case sends nothing.
                switch (activity.getValue()) {
                    case "mainActivity":
                        sendPendingTo(key, activity.getValue(), eventHandler);
                        break;
                    case "articlesActivity":
                        sendPendingTo(key, activity.getValue(), articlesHandler);
                        break;
                    case "articleContentActivity":
                        sendPendingTo(key, activity.getValue(), articleContentHandler);
                        break;
                    case "postActivity":
                        sendPendingTo(key, activity.getValue(), postArticleHandler);
                        break;
                    case "mailContentActivity":
                        sendPendingTo(key, activity.getValue(), mailContentHandler);
                        break;
                    case "sendMailActivity":
                        sendPendingTo(key, activity.getValue(), keepAliveHandler);
                        break;
                    case "archiveActivity":
                        sendPendingTo(key, activity.getValue(), archiveHandler);
                        break;
                    case "archiveContentActivity":
                        sendPendingTo(key, activity.getValue(), archiveContentHandler);
                        break;
                    case "editArticleActivity":
                        sendPendingTo(key, activity.getValue(), editArticleHandler);
                        break;
                    case "editSignatureActivity":
                        sendPendingTo(key, activity.getValue(), editSignatureHandler);
                        break;
                    case "userDataActivity":
                        sendPendingTo(key, activity.getValue(), readHandler);
                        break;
                    case "broadcast":
                        sendPendingTo(key, activity.getValue(), broadcastHandler);
                        break;
                    case "favoriteFragment":
                        sendPendingTo(key, activity.getValue(), errorHandler);
                        break;
                    case "hotFragment":
                        sendPendingTo(key, activity.getValue(), hotFragmentHandler);
                        break;
                    case "cateFragment":
                        sendPendingTo(key, activity.getValue(), cateFragmentHandler);
                        break;
                    case "recFragment":
                        sendPendingTo(key, activity.getValue(), inputHandler);
                        break;
                    case "topFragment":
                        sendPendingTo(key, activity.getValue(), echoHandler);
                        break;
                    case "mailFragment":
                        sendPendingTo(key, activity.getValue(), connectHandler);
                        break;
                    case "peopleFragment":
                        sendPendingTo(key, activity.getValue(), closeHandler);
                        break;
                    case "waterFragment":
                        sendPendingTo(key, activity.getValue(), cursorHandler);
                        break;
                }
            }
        }
    }

    /**
     * Marks the pending beans of this activity done, so sendArticle stops resending them and
     * logout can drop them. userDataActivity and broadcast have no case here, so their beans stay
     * pending.
     */
    @Override
    public final void updateArticle(Screen activity) {
        synchronized (byteLock) {
            Iterator<String> iter = messageCache.keySet().iterator();

            while (iter.hasNext()) {
                String key = iter.next();
                switch (activity.getValue()) {
                    case "mainActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "articlesActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "articleContentActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "postActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "mailContentActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "sendMailActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "archiveActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "archiveContentActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "editArticleActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "editSignatureActivity":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "favoriteFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "hotFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "cateFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "recFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "topFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "mailFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "peopleFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                    case "waterFragment":
                        markPendingDone(key, activity.getValue());
                        break;
                }
            }
        }
    }

    /**
     * Forgets every cached bean, pending or not.
     */
    @Override
    public final void login() {
        synchronized (byteLock) {
            messageCache.clear();
        }
    }

    /**
     * Returns sessionId.
     */
    @Override
    public final String getBoardName() {
        return sessionId;
    }

    /**
     * Re-arms the new-mail notice by clearing cleaningFlag.
     */
    @Override
    public final void getDate() {
        cleaningFlag = false;
    }

    /**
     * A null handler makes sendMessage throw NullPointerException, which is swallowed, so the bean
     * stays pending for a later replay.
     */
    private void sendPendingTo(String key, String target, Handler h) {
        try {
            if (messageCache.containsKey(key)
                    && messageCache.get(key).isPending()) {
                MessageBean bean = messageCache.get(key);
                if (bean.getActivityType() != null
                        && bean.getActivityType().getValue().equals(target)) {
                    Message message = new Message();
                    message.what = bean.getMessage();
                    message.obj = bean;
                    h.sendMessage(message);
                }
            }
        } catch (NullPointerException e) {
            // Ignore
        }
    }

    /**
     * Clears the pending mark only when the bean's activity value equals target.
     */
    private void markPendingDone(String key, String target) {
        try {
            if (messageCache.containsKey(key)
                    && messageCache.get(key).isPending()) {
                MessageBean bean = messageCache.get(key);
                if (bean.getActivityType() != null
                        && bean.getActivityType().getValue().equals(target)) {
                    bean.setPending(false);
                }
            }
        } catch (NullPointerException e) {
            // Ignore
        }
    }

    /**
     * The setter names do not match the fields they fill: each setter below stores one handler, as
     * its body shows.
     */
    @Override
    public final void setHandler(Handler h) {
        serviceHandler = h;
    }

    @Override
    public final void setOutputHandler(Handler h) {
        eventHandler = h;
    }

    @Override
    public final void setErrorHandler(Handler h) {
        articlesHandler = h;
    }

    @Override
    public final void setCloseHandler(Handler h) {
        articleContentHandler = h;
    }

    @Override
    public final void setTimeoutHandler(Handler h) {
        postArticleHandler = h;
    }

    @Override
    public final void setDoneHandler(Handler mailContentHandler) {
        this.mailContentHandler = mailContentHandler;
    }

    @Override
    public final void setReadyHandler(Handler keepAliveHandler) {
        this.keepAliveHandler = keepAliveHandler;
    }

    @Override
    public final void setLoadHandler(Handler archiveHandler) {
        this.archiveHandler = archiveHandler;
    }

    @Override
    public final void setUpdateHandler(Handler archiveContentHandler) {
        this.archiveContentHandler = archiveContentHandler;
    }

    @Override
    public final void setTitleHandler(Handler editArticleHandler) {
        this.editArticleHandler = editArticleHandler;
    }

    @Override
    public final void setAuthorHandler(Handler editSignatureHandler) {
        this.editSignatureHandler = editSignatureHandler;
    }

    @Override
    public final void setDateHandler(Handler readHandler) {
        this.readHandler = readHandler;
    }

    @Override
    public final void setBoardHandler(Handler broadcastHandler) {
        this.broadcastHandler = broadcastHandler;
    }

    @Override
    public final void setLineHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public final void setMenuHandler(Handler hotFragmentHandler) {
        this.hotFragmentHandler = hotFragmentHandler;
    }

    @Override
    public final void setLastUpdateHandler(Handler cateFragmentHandler) {
        this.cateFragmentHandler = cateFragmentHandler;
    }

    @Override
    public final void setMessageHandler(Handler echoHandler) {
        this.echoHandler = echoHandler;
    }

    @Override
    public final void setPromptHandler(Handler connectHandler) {
        this.connectHandler = connectHandler;
    }

    @Override
    public final void setInputHandler(Handler closeHandler) {
        this.closeHandler = closeHandler;
    }

    @Override
    public final void setOutputTextHandler(Handler cursorHandler) {
        this.cursorHandler = cursorHandler;
    }

    @Override
    public final String getMessage() {
        return boardName;
    }

    @Override
    public final String getPrompt() {
        return pendingCommandText;
    }

    @Override
    public final String getInput() {
        return pendingArgText;
    }

    @Override
    public final boolean isReconnecting() {
        return connected;
    }

    /**
     * Prefixes the keys that leave the current screen and starts a command expecting the screen
     * code expectedScreen. When isAtStart is false, only the queued interrupt is flushed. Returns
     * cmd without the prefix.
     */
    private String sendCommand(String cmd, int expectedScreen) {
        synchronized (currentCommand) {
            // The prefix comes from colIndex, or from lastInterruptCode while a popup is up.
            // Example: colIndex 100000089 adds n and CRLF before cmd.
            String command = currentInterruptCommand() + cmd;
            if (isAtStart()) {
                currentCommand.newCommand(command, expectedScreen);
            } else {
                flushPendingInterrupt();
            }

            return cmd;
        }
    }

    /**
     * Like sendCommand, but with no prefix and expected code -1; sendUserId, sendPassword, moveUp,
     * moveDown and setVisible use it.
     */
    final String sendRawCommand(String command) {
        synchronized (currentCommand) {
            if (isAtStart()) {
                currentCommand.newCommand(command, -1);
            } else {
                flushPendingInterrupt();
            }

            return command;
        }
    }

    /**
     * Fills the interrupt slot. queueInterrupt calls this while holding the messageTargetBean
     * monitor.
     */
    private void storePendingActivity(Screen activityType, int msg) {
        messageTargetBean.setActivityType(activityType);
        messageTargetBean.setMessage(msg);
        messageTargetBean.setEmpty(false);
    }

    /**
     * Only marks the slot empty; the stored type and code stay behind. Every sendTo* method calls
     * this first.
     */
    private void clearPendingMessage() {
        messageTargetBean.setEmpty(true);
    }

    /**
     * Sends the queued interrupt with no competitor (-1), then empties the slot. Example: a queued
     * mailContentActivity 11600003 is filtered against -1, reaches the default branch of
     * isMailInterruptIgnored, sets contentPageController.cancelled and is sent.
     */
    protected final void flushPendingInterrupt() {
        synchronized (messageTargetBean) {
            if (messageTargetBean.isEmpty()) {
                // Nothing changed.
                return;
            }

            try {
                Screen activityType = messageTargetBean.getActivityType();
                int msg = messageTargetBean.getMessage();
                // -1 tells the filter tables that no newer code replaces this one.
                routeActivityInterrupt(activityType, msg, -1);
            } catch (NullPointerException ex) {
                Logger.warn("Skip interrupt. ActivityType = "
                        + messageTargetBean.getActivityType().getValue()
                        + ", Message"
                        + messageTargetBean.getMessage());
            }

            // Needed even after a send, because routing may drop the message without reaching a
            // sendTo* method.
            clearPendingMessage();
        }
    }

    /**
     * Sends msg to the handler of activityClass if that screen's filter table lets it through
     * against selectedTabMsg, the code replacing it; -1 means none. editSignatureActivity and
     * userDataActivity are never filtered, and broadcast has no case, so nothing is sent for it.
     */
    private void routeActivityInterrupt(Screen activityClass, int msg, int selectedTabMsg) {
        switch (activityClass.getValue()) {
            case "mainActivity":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToMainHandler(msg);
                }
                break;

            case "mailContentActivity":
                if (isMailInterruptIgnored(msg, selectedTabMsg)) {
                    sendToMailContentHandler(msg);
                }
                break;

            case "articlesActivity":
                if (isArticleInterruptIgnored(msg, selectedTabMsg)) {
                    sendToArticlesHandler(msg);
                }
                break;

            case "postActivity":
                switch (msg) {
                    // Post codes 11400001 and 11400003 cancel the post controller before
                    // filtering, whether or not the message is then sent.
                    case 11400001:
                    case 11400003:
                        sessionInfo.select();
                        break;
                }
                if (isPostInterruptIgnored(msg, selectedTabMsg)) {
                    sendToPostHandler(msg);
                }
                break;

            case "articleContentActivity":
                // These postArticleController are set before filtering, so they stay set even when the handler is
                // skipped. This screen shares its filter table with mailContentActivity.
                switch (msg) {
                    case 11800001:
                        contentPageController.interrupted = true;
                        break;
                    case 11900001:
                        contentPageController.interruptedByUser = true;
                        break;
                }
                // Uses the mail table, so 11600003, 12000002 and 12400002 can also set
                // contentPageController.cancelled here.
                if (isMailInterruptIgnored(msg, selectedTabMsg)) {
                    sendToArticleContentHandler(msg);
                }
                break;

            case "sendMailActivity":
                if (isSendMailInterruptIgnored(msg, selectedTabMsg)) {
                    sendToSendMailHandler(msg);
                }
                break;

            case "archiveActivity":
                if (isArchiveInterruptIgnored(msg, selectedTabMsg)) {
                    sendToArchiveHandler(msg);
                }
                break;

            case "archiveContentActivity":
                // Archive content goes straight through notifyArchiveContent, without filtering.
                notifyArchiveContent(this, msg);
                break;

            case "editArticleActivity":
                if (isEditInterruptIgnored(msg, selectedTabMsg)) {
                    sendToEditArticleHandler(msg);
                }
                break;

            case "editSignatureActivity":
                sendToEditSignatureHandler(msg);
                break;

            case "userDataActivity":
                sendToUserDataHandler(msg);
                break;

            case "favoriteFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToFavFragmentHandler(msg);
                }
                break;

            case "hotFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToHotFragmentHandler(msg);
                }
                break;

            case "cateFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToCateFragmentHandler(msg);
                }
                break;

            case "recFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToRecFragmentHandler(msg);
                }
                break;

            case "topFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToTopFragmentHandler(msg);
                }
                break;

            case "mailFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToMailFragmentHandler(msg);
                }
                break;

            case "peopleFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToPeopleFragmentHandler(msg);
                }
                break;

            case "waterFragment":
                if (isInterruptIgnored(msg, selectedTabMsg)) {
                    sendToWaterFragmentHandler(msg);
                }
                break;
        }
    }

    /**
     * The result is true when msg should be handled against the competing selectedTabMsg. It also
     * has a side effect: for 11600003, 12000002 and 12400002, any competitor outside the listed
     * set sets contentPageController.cancelled before returning true. This runs for both mail
     * content and article content screens.
     */
    private boolean isMailInterruptIgnored(int msg, int selectedTabMsg) {
        // Example: msg 12000001 against competitor 12400001 returns false and is dropped; against
        // 11600003 it falls through to true and is sent. A msg with no case here is always sent.
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                    case 11600004:
                        return false;
                }
                break;
            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600004:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    // Any other competitor, including -1 from flushPendingInterrupt, cancels
                    // content loading; the break then reaches return true.
                    default:
                        contentPageController.cancelled = true;
                        break;
                }
                break;
            case 12000001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000003:
                    case 12400001:
                        return false;
                }
                break;
            case 12000002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        contentPageController.cancelled = true;
                        break;
                }
                break;
            case 12000003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 12400001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12400001:
                    case 12400003:
                        return false;
                }
                break;
            case 12400002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        contentPageController.cancelled = true;
                        break;
                }
                break;
            case 12400003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
        }

        return true;
    }

    /**
     * This follows the same table shape as isMailInterruptIgnored, but cancellation goes to
     * quoteController. It adds the 12200001/12200002 pair: each one is dropped when the other is the
     * competitor.
     */
    private boolean isSendMailInterruptIgnored(int msg, int selectedTabMsg) {
        // Example: 12200001 with competitor 12200002 is dropped, and with any other competitor it
        // is sent. 11600004 is absent from the 11600001 and 11600002 lists, so here it does not
        // suppress them.
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                        return false;
                }
                break;
            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    // Unlike the mail table, these default branches return true directly.
                    default:
                        quoteController.cancelled = true;
                        return true;
                }
            case 12000001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000003:
                    case 12400001:
                        return false;
                }
                break;
            case 12000002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        quoteController.cancelled = true;
                        return true;
                }
            case 12000003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 12200001:
                return selectedTabMsg != 12200002;
            case 12200002:
                return selectedTabMsg != 12200001;
            case 12400001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12400001:
                    case 12400003:
                        return false;
                }
                break;
            case 12400002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        quoteController.cancelled = true;
                        return true;
                }
            case 12400003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
        }
        return true;
    }

    /**
     * This is the same table as isSendMailInterruptIgnored without the 12200001/12200002 pair. Its
     * default branches also set quoteController.cancelled.
     */
    private boolean isPostInterruptIgnored(int msg, int selectedTabMsg) {
        // Example: 11600001 is dropped only when the competitor is 11500001 or 11600002; with -1
        // it is sent.
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                        return false;
                }
                break;
            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        quoteController.cancelled = true;
                        break;
                }
                break;
            case 12000001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000003:
                    case 12400001:
                        return false;
                }
                break;
            case 12000002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        quoteController.cancelled = true;
                        break;
                }
                break;
            case 12000003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
            case 12400001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12400001:
                    case 12400003:
                        return false;
                }
                break;
            case 12400002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                    case 12000001:
                    case 12000003:
                    case 12400001:
                    case 12400003:
                        return false;

                    default:
                        quoteController.cancelled = true;
                        break;
                }
                break;
            case 12400003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 12000001:
                    case 12400001:
                        return false;
                }
                break;
        }
        return true;
    }

    /**
     * Only 11600001 to 11600003 are filtered. 11600003 against any competitor other than the three
     * listed, including -1, marks editArticleController dirty and is sent.
     */
    private boolean isEditInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11600001:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600002:
                        return false;
                }
                break;

            case 11600002:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                        return false;
                }
                break;

            case 11600003:
                switch (selectedTabMsg) {
                    case 11500001:
                    case 11600001:
                    case 11600002:
                        return false;

                    default:
                        editArticleController.dirty = true;
                        return true;
                }
        }

        return true;
    }

    /**
     * Keys that leave the screen now shown. While a popup is up (92), the covered screen saved in
     * lastInterruptCode decides instead.
     */
    private String currentInterruptCommand() {
        int current = colIndex;
        if (current != 92) {
            return interruptCommandFor(current);
        }
        return interruptCommandFor(lastInterruptCode);
    }

    /**
     * Maps a screen code to the keys that leave it. Example: 100000089 loses the offset, becomes
     * 89 and gives n with CRLF. 92 answers for lastInterruptCode, or gives empty text if that is
     * 92 too. An unlisted code gives empty text, so nothing is prefixed.
     */
    private String interruptCommandFor(int code) {
        while (true) {
            // Codes above 100000000 are interrupted states; strip the offset first.
            if (code > 100000000) {
                code -= 100000000;
                continue;
            }

            switch (code) {
                case 89:
                    return "n\r\n";
                case 90:
                case 13600002:
                    return F10 + "a\r\n";
                // A popup answers with the keys of the screen it covers; the loop resolves the
                // saved code, offset and all.
                case 92:
                    code = lastInterruptCode;
                    if (92 == code) {
                        return "";
                    }
                    continue;
                case 93:
                    return CTRL_Y + "\r\n";
                case 152:
                    return "q\r\nq\r\nq\r\n";
                case 153:
                    return "q\r\nq\r\nq";
                case 10900001:
                case 11100003:
                    return "\r\n";
                case 11200001:
                    return "\r\n\r\n";
                case 11200002:
                    return "\r\n";
                case 11200003:
                    return CTRL_Y + "\r\n";
                case 11600001:
                    return "\r\n";
                case 11900001:
                    return "\r\n\r\n";
                case 11900002:
                    return "\r\n";
                case 11900003:
                case 11900004:
                case 12000001:
                    return "\r\n\r\n";
                case 12200001:
                case 12200002:
                case 12200003:
                case 12200004:
                case 12200005:
                case 12200006:
                    return "\r\n";
                case 12300001:
                case 12300002:
                case 12300003:
                    return "\r\n\r\n";
                case 12400001:
                    return "zzzzz\r\n";
                case 12400002:
                    return CTRL_C + CTRL_C + "zzzzz\r\n";
                case 12500001:
                case 12600001:
                    return "zzzzz\r\n";
                case 12700001:
                case 12800001:
                case 12800003:
                    return "q\r\n";
                case 12900001:
                case 12900004:
                    return "q";
                case 13000001:
                    return "q|piped_command|q";
                case 13600001:
                    return "test\r\n" + F10 + "a\r\n";
                case 13700001:
                    return "\r\n\r\n";
                case 13800001:
                case 13800004:
                    return F10 + "a\r\n";
                case 13800003:
                case 14000001:
                    return CTRL_Y + "\r\n";
                case 14100001:
                    return "\r\n\r\n";
                case 14300001:
                case 14400001:
                case 15600001:
                    return CTRL_Y + "q\r\n";
                case 14500001:
                    return "r\r\n\r\n\r\n" + F10 + "a\r\n";
                case 14700001:
                case 14700002:
                case 14700003:
                    return CTRL_Y + "\r\n" + LEFT_BURST + CTRL_Y + "\r\n" + LEFT_BURST;
                case 14700004:
                    return CTRL_Y + "N\r\n";
                case 14900001:
                case 14900002:
                    return F10 + "a\r\n";
                // Unlisted codes, and exactly 100000000, which is not stripped, produce no keys.
                default:
                    return "";
            }
        }
    }

    /**
     * The interface getter names do not describe what they return: each returns the controller of
     * the declared type, built in the constructor.
     */
    @Override
    public final FavoritePageController getScreenAction() {
        return favoritePageController;
    }

    @Override
    public final HotPageController getLoginAction() {
        return hotPageController;
    }

    @Override
    public final CategoryPageController getScrollAction() {
        return categoryPageController;
    }

    @Override
    public final MailPageController getBoardAction() {
        return mailPageController;
    }

    @Override
    public final QueryBoardController getReaderAction() {
        return queryBoardController;
    }

    @Override
    public final BoardOperationController getEditorAction() {
        return boardOperationController;
    }

    @Override
    public final ArticlesPageController getKeyboardAction() {
        return articlesPageController;
    }

    @Override
    public final PostArticleController getSearchAction() {
        return postArticleController;
    }

    @Override
    public final ContentPageController getMailAction() {
        return contentPageController;
    }

    @Override
    public final UserQueryHandler getPagerAction() {
        return userQueryController;
    }

    @Override
    public final SendMailController getSettingAction() {
        return sendMailController;
    }

    @Override
    public final ArchivePageController getSessionAction() {
        return archivePageController;
    }

    @Override
    public final LotteryPageController getCacheAction() {
        return lotteryPageController;
    }

    @Override
    public final CaptchaPageController getWindowAction() {
        return captchaPageController;
    }

    @Override
    public final QuoteController getQuoteAction() {
        return quoteController;
    }

    @Override
    public final EditArticleController getNoticeAction() {
        return editArticleController;
    }

    @Override
    public final WaterPoloPageController getDialogAction() {
        return waterPoloPageController;
    }

    @Override
    public final EditSignatureController getMenuAction() {
        return editSignatureController;
    }

    /**
     * getUserId and setUserId read and write pendingText, not userId.
     */
    @Override
    public final String getUserId() {
        return pendingText;
    }

    @Override
    public final void setUserId(String userId) {
        this.pendingText = userId;
    }

    /**
     * Reports keepAlive as last set by setKeepAlive.
     */
    @Override
    public final boolean isLoggedIn() {
        return keepAlive;
    }

    @Override
    public final void setKeepAlive(boolean loggedIn) {
        this.keepAlive = loggedIn;
    }

    /**
     * Marks a shutdown the user asked for, which isClosedByUser reports, and tells the main
     * activity 90014.
     */
    @Override
    public final void clearScreen() {
        isWaiting = true;
        Logger.info("Ready to shutdown ssh client.");
        sendToMainHandler(90014);
    }

    /**
     * Always false in this class.
     */
    @Override
    public boolean isNotReady() {
        return false;
    }

    /**
     * Answers a yes/no prompt raw: y when true, n when false.
     */
    @Override
    public final void setVisible(boolean isSwitchVisible) {
        if (isSwitchVisible) {
            sendRawCommand("y\r\n");
        } else {
            sendRawCommand("n\r\n");
        }
    }

    /**
     * Queues (activityType, message) as the pending interrupt. A different pair already queued is
     * routed first, with the new message as its competitor, so the filter tables decide whether
     * the older one still reaches its handler. An identical pair stays queued without a resend.
     */
    static void queueInterrupt(BbsScreenProcessor processor, Screen activityType, int message) {
        synchronized (processor.messageTargetBean) {
            // Mark the current state as interrupted.
            if (processor.colIndex < 100000000) {
                processor.colIndex += 100000000;
            }
            if (processor.messageTargetBean.isEmpty()) {
                // An empty slot simply takes the new pair; nothing is sent.
                processor.storePendingActivity(activityType, message);
                return;
            }
            try {
                Screen pendingType = processor.messageTargetBean.getActivityType();
                int pendingMessage = processor.messageTargetBean.getMessage();
                // Example: with (mailContentActivity, 12000001) queued, a new 12400001 calls
                // isMailInterruptIgnored(12000001, 12400001), which returns false, so the old one
                // is dropped.
                if (!pendingType.equals(activityType) || pendingMessage != message) {
                    processor.routeActivityInterrupt(pendingType, pendingMessage, message);
                }
            } catch (NullPointerException ex) {
                Logger.warn("Skip interrupt. ActivityType = "
                        + processor.messageTargetBean.getActivityType().getValue()
                        + ", Message"
                        + processor.messageTargetBean.getMessage());
            }
            // Stored last, after any send has emptied the slot through clearPendingMessage.
            processor.storePendingActivity(activityType, message);
        }
    }

    /**
     * notifyArticles, notifyPostArticle and notifyArticleContent post directly and leave the
     * queued interrupt in place; codes 105 and 100 carry no grid.
     */
    static void notifyArticles(BbsScreenProcessor processor) {
        if (processor.articlesHandler == null) {
            Logger.info("ArticlesHandler is null");
            return;
        }
        processor.sendActivityMessage(105, Screen.articlesActivity, processor.articlesHandler);
    }

    static void notifyPostArticle(BbsScreenProcessor processor) {
        if (processor.postArticleHandler == null) {
            Logger.info("PostArticleHandler is null");
            return;
        }
        processor.sendActivityMessage(100, Screen.postActivity, processor.postArticleHandler);
    }

    static void notifyArticleContent(BbsScreenProcessor processor, int what) {
        if (processor.articleContentHandler == null) {
            Logger.info("ArticleContentHandler is null");
            return;
        }
        processor.sendActivityMessage(what, Screen.articleContentActivity, processor.articleContentHandler);
    }

    /**
     * Clears the queued interrupt before posting, like the sendTo* methods.
     */
    static void notifyArchiveContent(BbsScreenProcessor processor, int what) {
        processor.clearPendingMessage();
        if (processor.archiveContentHandler == null) {
            Logger.info("ArchiveContentHandler is null");
            return;
        }
        processor.sendActivityMessage(what, Screen.archiveContentActivity, processor.archiveContentHandler);
    }

    /**
     * Empty hook.
     */
    protected void resetPendingState() {
    }

    /**
     * Same value as getLineCount.
     */
    @Override
    public int getStatus() {
        return state;
    }

    /**
     * setStatus, setEnabled and pageUp do nothing in this class.
     */
    @Override
    public void setStatus(int status) {

    }

    /**
     * Does nothing here, so connectStream only stores its arguments in this class.
     */
    @Override
    public void readStream(InputStream stream) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * Called by disconnect, sendCommandPair, pageDown and the too-frequent login path; it does
     * nothing in this class.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void pageUp() {

    }

    /**
     * Always empty text in this class.
     */
    @Override
    public String getOutput() {
        return "";
    }

    /**
     * Because this returns false, sendCommand, sendRawCommand and the commandListener formatters
     * only flush the queued interrupt and start no command, unless a subclass overrides it.
     */
    @Override
    public boolean isAtStart() {
        return false;
    }

    /**
     * Filter for the main activity and the fragments: within a family, a code is dropped when a
     * listed sibling replaces it. Example: 10000004 is dropped by 10000003 or 10000005, and
     * 10000002 only by 10000001; unlisted codes always pass.
     */
    private static boolean isInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 10000002:
                return selectedTabMsg != 10000001;

            case 10000003:
                return selectedTabMsg != 10000005;

            // 10000004, 10300002 and 10800002 each yield to two siblings; every other listed code
            // yields to one.
            case 10000004:
                return selectedTabMsg != 10000003
                        && selectedTabMsg != 10000005;

            case 10000005:
                return selectedTabMsg != 10000003;

            case 10100002:
                return selectedTabMsg != 10100001;

            case 10300001:
                return selectedTabMsg != 10300003;

            case 10300002:
                return selectedTabMsg != 10300001
                        && selectedTabMsg != 10300003;

            case 10300003:
                return selectedTabMsg != 10300001;

            case 10400002:
                return selectedTabMsg != 10400001;

            case 10800001:
                return selectedTabMsg != 10800003;

            case 10800002:
                return selectedTabMsg != 10800001
                        && selectedTabMsg != 10800003;

            case 10800003:
                return selectedTabMsg != 10800001;

            case 10900001:
                return selectedTabMsg != 10900002;

            case 10900002:
                return selectedTabMsg != 10900001;
        }

        return true;
    }

    /**
     * 11100002 is dropped by 11100001, and 11200002 by 11200001 or 11200003; every other code
     * passes.
     */
    private static boolean isArticleInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 11100002:
                return selectedTabMsg != 11100001;
            case 11200002:
                return selectedTabMsg != 11200001 && selectedTabMsg != 11200003;
        }
        return true;
    }

    /**
     * 12300001 and 12300002 drop each other; every other code passes.
     */
    private static boolean isArchiveInterruptIgnored(int msg, int selectedTabMsg) {
        switch (msg) {
            case 12300001:
                return selectedTabMsg != 12300002;
            case 12300002:
                return selectedTabMsg != 12300001;
            default:
                return true;
        }
    }
    /**
     * While set, chunks that end in a known list or menu layout are written without changing
     * colIndex, and a chunk equal to BELL ends the interception.
     */
    protected boolean interceptingScreens = false;
    /**
     * Set when the suspension notice is seen during login.
     */
    protected boolean accountSuspended = false;

    /**
     * Matches the received screen against the known login prompts, notices and page layouts,
     * and hands it to the matching controller. Returns whether the screen was handled.
     */
    protected final boolean processScreen(String screenData) {

        // The controller comes from the working clone command, not from currentCommand.
        String controller = command.getController();
        boolean handled = false;

        // Before state 5 only login screens are matched; each check below runs only if no earlier
        // one handled the chunk.
        if (state != 5) {
            // Login sequence and the notices shown before the main menu
            switch (state) {
                case 0:
                    // State 0, the account prompt: both routes move to state 1 and type the
                    // account name. On a reconnect the status reads 重新輸入帳號 and the main activity
                    // also gets 90005.
                    if (state == 0) {
                        if (screenData.contains(REGISTER_PROMPT_HIGHLIGHT)
                                || screenData.contains(REGISTER_PROMPT_PLAIN)) {
                            if (connected) {
                                state = 1;
                                feedScreenData(screenData, -1);
                                sendLine("重新輸入帳號");
                                sendToMainHandler(90005);
                                sendUserId();
                            } else {
                                state = 1;
                                feedScreenData(screenData, -1);
                                sendUserId();
                            }
                            handled = true;
                        }
                    }
                    break;
                case 1:
                    // State 1: any form of the password prompt, including the echoed account name,
                    // moves to state 2 and types the password. Only the reconnect route also tells
                    // the main activity 90005.
                    if (screenData.contains(ENTER_PASSWORD_PROMPT)
                            || screenData.contains(ENTER_PASSWORD_PROMPT_CLEAR)
                            || screenData.contains("[m請輸入您的密碼:")
                            || screenData.contains(org.apache.commons.lang3.StringUtils.replace(ACCOUNT_NAME_PROMPT, "REPLACE_ACCOUNT_NAME_HERE", userId, -1))
                            || screenData.contains(org.apache.commons.lang3.StringUtils.replace(ACCOUNT_NAME_PROMPT_CLEAR, "REPLACE_ACCOUNT_NAME_HERE", userId, -1))
                            || screenData.contains(org.apache.commons.lang3.StringUtils.replace(ACCOUNT_NAME_PROMPT_ALT, "REPLACE_ACCOUNT_NAME_HERE", userId, -1))) {
                        if (connected) {
                            state = 2;
                            feedScreenData(screenData, -1);
                            sendLine("重新輸入密碼");
                            sendToMainHandler(90005);
                            sendPassword();
                        } else {
                            state = 2;
                            feedScreenData(screenData, -1);
                            sendPassword();
                            sendLine("等待風起");
                        }
                        handled = true;
                    }
                    break;
                default:
                    // Wrong password: state 90009 with colIndex 0 until sendPair brings new
                    // credentials. On a reconnect only broadcast 90010 goes out. On a first login
                    // failCount goes from 0 to 1 and waits; the next failure reaches 2, resets it,
                    // sets isPrompted and restarts at state 0.
                    if (state == 2) {
                        if (screenData.contains(WRONG_PASSWORD_MESSAGE)
                                || screenData.contains("[m密碼不對或無此帳號。請檢查大小寫及有無輸入錯誤。")) {
                            state = 90009;
                            feedScreenData(screenData, 0);
                            if (connected) {
                                sendToBroadcastHandler(90010);
                            } else {
                                sendToMainHandler(90009);
                                failCount += 1;
                                if (failCount >= 2) {
                                    failCount = 0;
                                    state = 0;
                                    isPrompted = true;
                                    disconnect();
                                }
                            }
                            handled = true;
                        }
                    }
                    if (!handled) {
                        // Terms-of-use update notice: newline, LEFT, then y to accept.
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("使用者條款已經更新, 請重新檢視")
                                        && screenData.contains("[按任意鍵繼續]")) {
                                    feedScreenData(screenData, -1);
                                    sendCommand("\r\n" + LEFT + "y\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        // Failed-login record question, which can also appear in state 4: answered
                        // n.
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains("您要刪除以上錯誤嘗試的記錄嗎? [Y/n]")) {
                                    feedScreenData(screenData, -1);
                                    sendCommand("n\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        // Duplicate-login question: state 3 and broadcast 3 with no key sent, so
                        // the choice is left to moveUp or moveDown, which then set state 73.
                        if (state == 2) {
                            if (screenData.contains("[m您想刪除其他重複登入的連線嗎？[Y/n]")) {
                                if (connected) {
                                    state = 3;
                                    feedScreenData(screenData, -1);
                                    sendLine("重複登入處理");
                                    sendToBroadcastHandler(3);
                                } else {
                                    state = 3;
                                    feedScreenData(screenData, -1);
                                    sendToBroadcastHandler(3);
                                    sendLine("重複登入處理");
                                }
                                handled = true;
                            }
                        }
                    }
                    if (!handled) {
                        // Full continue prompt: a newline leaves the notices and the login moves
                        // to state 4. A first login also shows a welcome status with userId.
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 73:
                                if (screenData.contains(CONTINUE_KEY_PROMPT)) {
                                    state = 4;
                                    feedScreenData(screenData, -1);
                                    if (!connected) {
                                        setStatusMessage("已連線", "歡迎回來 " + userId);
                                    }
                                    sendCommand("\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        // In states 2, 3 and 73 this consumes chunks that carry the styled bracket
                        // prompt. The later checks that need plain [按任意鍵繼續] therefore see such
                        // chunks only in state 4, or when the prompt has another style.
                        handled = handleOverloadOrReconnect(screenData);
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Editor recovery screen, with all five texts required: code 14
                                // goes to the main activity and no key is sent, so the user
                                // chooses.
                                if (screenData.contains("編輯器自動復原")) {
                                    if (screenData.contains("您有一篇文章尚未完成")) {
                                        if (screenData.contains("(S)寫入暫存檔")) {
                                            if (screenData.contains("(Q)算了")) {
                                                if (screenData.contains("以下為未完成的文章部份內容")) {
                                                    feedScreenData(screenData, -1);
                                                    sendToMainHandler(14);
                                                    handled = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Rejected registration form: y continues past it.
                                if (screenData.contains("前次註冊單審查失敗")) {
                                    if (screenData.contains("請重新申請並照上面指示正確填寫註冊單")) {
                                        if (screenData.contains("如有任何問題或需要與站務人員聯絡請按 r 回信")) {
                                            if (screenData.contains("請輸入 y 繼續或輸入 r 回信給站務")) {
                                                feedScreenData(screenData, -1);
                                                sendCommand("y\r\n", -1);
                                                handled = true;
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Registration still pending, judged from the last 100 characters:
                                // a newline dismisses it.
                                String last100 = org.apache.commons.lang3.StringUtils.right(screenData, 100);
                                if (last100.contains("◆")
                                        && last100.contains("您的註冊申請單尚在處理中")
                                        && last100.contains("[按任意鍵繼續]")) {
                                    feedScreenData(screenData, -1);
                                    sendCommand("\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Offer to fill in the registration form, found in the last 70
                                // characters: registered becomes false and a newline takes the
                                // default [N].
                                if (org.apache.commons.lang3.StringUtils.right(screenData, 70).contains("您確定要填寫註冊單嗎(Y/N)？[N]")) {
                                    registered = false;
                                    feedScreenData(screenData, -1);
                                    sendCommand("\r\n", -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Notice that code verification is not allowed: a newline
                                // dismisses it.
                                if (screenData.contains("◆")) {
                                    if (screenData.contains("您不被允許使用認證碼認證。請填寫註冊申請單")) {
                                        if (screenData.contains("[按任意鍵繼續]")) {
                                            feedScreenData(screenData, -1);
                                            sendCommand("\r\n", -1);
                                            handled = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Email verification code prompt: a newline skips it.
                                if (screenData.contains("EMail認證")) {
                                    if (screenData.contains("請輸入您的認證碼")) {
                                        if (screenData.contains("您的認證碼")) {
                                            feedScreenData(screenData, -1);
                                            sendCommand("\r\n", -1);
                                            handled = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // A pager screen met during login, judged on the last 150
                                // characters: eleven LEFT keys back out of it.
                                String last150 = org.apache.commons.lang3.StringUtils.right(screenData, 150);
                                if (last150.contains("瀏覽") && last150.contains("目前顯示")
                                        && last150.contains(EXPLAIN_OPTION) && last150.contains(LEAVE_LABEL)) {
                                    feedScreenData(screenData, -1);
                                    sendCommand(LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT, -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Suspension notice: its title and text are read from the first
                                // 200 characters and the cursor from the last 8.
                                String first200 = org.apache.commons.lang3.StringUtils.left(screenData, 200);
                                String last8 = org.apache.commons.lang3.StringUtils.right(screenData, 8);
                                if (first200.contains("停權通知")) {
                                    if (first200.contains("抱歉，你的帳號已被停權")) {
                                        // BOTTOM_LINE_CURSOR is ESCAPE plus "[24;80H", exactly 8
                                        // characters, so the right 8 characters must be that
                                        // sequence. In other words, the screen must end with the
                                        // cursor parked at row 24, column 80. Any trailing byte
                                        // after it defeats the match.
                                        if (last8.equals(BOTTOM_LINE_CURSOR)) {
                                            accountSuspended = true;
                                            feedScreenData(screenData, -1);
                                            sendCommand(LEFT, -1);
                                            handled = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // Mailbox over quota, in the last 170 characters: code 78 to the
                                // main activity and three LEFT keys. A plain mail list footer
                                // instead gets one LEFT.
                                String last170 = org.apache.commons.lang3.StringUtils.right(screenData, 170);
                                if (last170.contains("◆")
                                        && last170.contains("您保存信件數目")
                                        && last170.contains("超出上限")
                                        && last170.contains("請整理")
                                        && (last170.contains("[按任意鍵繼續]") || last170.contains(CURSOR_POS_24_80_ALT))) {
                                    feedScreenData(screenData, -1);
                                    sendToMainHandler(78);
                                    sendCommand(LEFT + LEFT + LEFT, -1);
                                    handled = true;
                                } else if (last170.contains(REPLY_LABEL_THIRD)
                                        && last170.contains(FORWARD_LABEL)
                                        && last170.contains(DELETE_LABEL)
                                        && last170.contains(SEND_NEW_MAIL_LABEL)) {
                                    feedScreenData(screenData, -1);
                                    sendCommand(LEFT, -1);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        switch (state) {
                            case 2:
                                /* fallthrough */
                            case 3:
                                /* fallthrough */
                            case 4:
                                /* fallthrough */
                            case 73:
                                // New boards found. Example: 找到 3 個新看板 puts ibegin at 找; the
                                // substring from ibegin + 2, past the two characters of 找到, up to
                                // iend is " 3 ", trimmed to "3". Broadcast 144 then lets the UI
                                // read it.
                                String last100 = org.apache.commons.lang3.StringUtils.right(screenData, 100);
                                if (last100.contains("找到")
                                        && last100.contains("新看板")
                                        && last100.contains("確定要加入我的最愛嗎")) {
                                    int ibegin = last100.indexOf("找到");
                                    int iend = last100.indexOf("個新看板");
                                    if (ibegin != -1 && iend != -1 && iend > ibegin) {
                                        this.boardName = last100.substring(ibegin + 2, iend).trim();
                                    }
                                    feedScreenData(screenData, -1);
                                    sendToBroadcastHandler(144);
                                    handled = true;
                                }
                                break;
                        }
                    }
                    if (!handled) {
                        // State 4 main menu: the cursor parked at row 15 or 16, column 21 or 22,
                        // or a pager label in the last 30 characters. Each break leaves the state
                        // switch.
                        if (state == 4) {
                            String last8 = org.apache.commons.lang3.StringUtils.right(screenData, 8);
                            String last30 = org.apache.commons.lang3.StringUtils.right(screenData, 30);
                            if (last8.equals(ESCAPE + "[16;22H")
                                    || last8.equals(ESCAPE + "[16;21H")) {
                                handleAnnouncementScreen(screenData);
                                handled = true;
                                break;
                            }
                            if (last8.equals(ESCAPE + "[15;22H")
                                    || last8.equals(ESCAPE + "[15;21H")) {
                                handleAnnouncementScreen(screenData);
                                handled = true;
                                break;
                            }
                            if (last30.contains(CALLER_OPEN_LABEL)
                                    || last30.contains(CALLER_UNPLUG_LABEL)
                                    || last30.contains(CALLER_BLOCK_LABEL)
                                    || last30.contains(CALLER_FRIEND_LABEL)
                                    || last30.contains(CALLER_CLOSE_LABEL)) {
                                handleAnnouncementScreen(screenData);
                                handled = true;
                                break;
                            }
                        }
                    }
                    break;
            }
        } else {
            // Logged in: the controller of the current command handles the screen
            switch (controller) {
                case "ForceInterruptController":
                    handled = forceInterruptController.dispatchCommand(screenData, colIndex);
                    break;
                case "FavoritePageController":
                    handled = favoritePageController.handleResult(screenData, colIndex);
                    break;
                case "HotPageController":
                    handled = hotPageController.dispatchCommand(screenData, colIndex);
                    break;
                case "CategoryPageController":
                    handled = categoryPageController.handleAction(screenData, colIndex);
                    break;
                case "MailPageController":
                    handled = mailPageController.dispatchCommand(screenData, colIndex);
                    break;
                case "QueryBoardController":
                    handled = queryBoardController.handleResponse(screenData, colIndex);
                    break;
                case "BoardOperationController":
                    handled = boardOperationController.handleAction(screenData, colIndex);
                    break;
                case "ArticlesPageController":
                    handled = articlesPageController.handleEvent(screenData, colIndex);
                    break;
                case "PostArticlePageController":
                    handled = postArticleController.handleResponse(screenData, colIndex);
                    break;
                case "ContentPageController":
                    handled = contentPageController.handleInput(screenData, colIndex);
                    break;
                case "UserQueryController":
                    handled = userQueryController.handleEvent(screenData, colIndex);
                    break;
                case "SendMailController":
                    handled = sendMailController.dispatchSend(screenData, colIndex);
                    break;
                case "ArchivePageController":
                    handled = archivePageController.handleEvent(screenData, colIndex);
                    break;
                case "LotteryPageController":
                    handled = lotteryPageController.dispatchCommand(screenData, colIndex);
                    break;
                case "CaptchaPageController":
                    handled = captchaPageController.handleAction(screenData, colIndex);
                    break;
                case "QuoteController":
                    handled = quoteController.dispatchSend(screenData, colIndex);
                    break;
                case "EditArticleController":
                    handled = editArticleController.handleResult(screenData, colIndex);
                    break;
                case "WaterPoloPageController":
                    handled = waterPoloPageController.handleEvent(screenData, colIndex);
                    break;
                case "EditSignatureController":
                    handled = editSignatureController.handleSignature(screenData, colIndex);
                    break;
            }
            // Look for the new-mail notice in the top line
            checkNewMail:
            if (handled && !cleaningFlag) {
                // Skipped on screens 11800001, 12100001 and 12600001; a code carrying the
                // interrupt offset matches none of them and is checked.
                switch (colIndex) {
                    case 11800001:
                    case 12100001:
                    case 12600001:
                        break checkNewMail;
                }
                // Start columns 34 to 37 of the top row are tried. A cell whose background colour
                // code is 1 starts a window up to column i + 8, which must read 你有新信件 after
                // trimming. Service code 79 follows, and cleaningFlag blocks repeats until
                // getDate.
                for (int i = 34; i < 38; i++) {
                    if (screen.fonts[0][i].getBackgroundColor() == 1) {
                        String newStr = AnsiScreen.joinRange(screen.chars[0], i, i + 8).trim();
                        if (newStr.equals("你有新信件")) {
                            cleaningFlag = true;
                            sendToServiceHandler(79);
                        }
                    }
                }
            }
        }
        if (!handled) {
            // Reconnect only: the quick-switch screen at colIndex 91 ends the reconnect as state
            // 5, clears connected and broadcasts 90006. Without a reconnect the chunk goes on to
            // the later checks.
            if (colIndex == 91) {
                String last150 = org.apache.commons.lang3.StringUtils.right(screenData, 150);
                if (last150.contains("快速切換")
                        && last150.contains(ARTICLE_LIST_LABEL)
                        && last150.contains(CATEGORY_OPTION)
                        && last150.contains(HOT_LABEL)
                        && last150.contains(FAVORITE_OPTION)
                        && last150.contains(INBOX_LABEL)
                        && last150.contains(USER_LIST_LABEL)) {
                    if (connected) {
                        state = 5;
                        aborted = true;
                        connected = false;
                        failCount = 0;
                        feedScreenData(screenData, -1);
                        sendToBroadcastHandler(90006);
                        handled = true;
                    }
                }
            }
        }
        if (!handled) {
            // Reconnect only: the class board menu at colIndex 96, recognised by the same thirteen
            // names as checkClassBoardMenu, ends the reconnect and refreshes encoding from the
            // grid.
            if (colIndex == 96) {
                if (screenData.contains("分類看板")
                        && screenData.contains("市民廣場")
                        && screenData.contains("臺灣大學")
                        && screenData.contains("政治大學")
                        && screenData.contains("青蘋果樹")
                        && screenData.contains("活動中心")
                        && screenData.contains("視聽劇場")
                        && screenData.contains("戰略高手")
                        && screenData.contains("卡漫夢工廠")
                        && screenData.contains("生活娛樂館")
                        && screenData.contains("國家研究院")
                        && screenData.contains("國家體育場")
                        && screenData.contains("即時熱門看板")) {
                    if (connected) {
                        state = 5;
                        aborted = true;
                        connected = false;
                        failCount = 0;
                        feedScreenData(screenData, -1);
                        encoding = CategoryParser.findHotBoardNumber(screen.chars);
                        sendToBroadcastHandler(90006);
                        handled = true;
                    }
                }
            }
        }
        if (!handled) {
            // Call prompt in states 4 and 5: the queued interrupt is flushed, the chunk becomes
            // screen 89, forceInterruptController gets the previous code, and the service gets 75.
            switch (state) {
                case 5:
                    /* fallthrough */
                case 4:
                    String first10 = org.apache.commons.lang3.StringUtils.left(screenData, 10);
                    String last120 = org.apache.commons.lang3.StringUtils.right(screenData, 120);
                    if (first10.contains(BLANK_LINE)) {
                        if (last120.contains(CALL_PROMPT_MESSAGE) || last120.contains(CALL_PROMPT_MESSAGE_ALT)) {
                            flushPendingInterrupt();
                            // Saved before feedScreenData overwrites colIndex with 89, since
                            // sendPipedCommand needs the screen that was interrupted.
                            int col = colIndex;
                            feedScreenData(screenData, 89);
                            forceInterruptController.sendPipedCommand(col);
                            sendToServiceHandler(75);
                            handled = true;
                        }
                    }
                    break;
            }
        }
        if (!handled) {
            if (state == 5) {
                String last100 = org.apache.commons.lang3.StringUtils.right(screenData, 100);
                // Captcha in state 5. isWaterPolo must be read before feedScreenData replaces
                // colIndex with 94; the water-ball flow gets 100052, any other flow 100022.
                if (last100.contains("輸入圖樣顯示的 6 個英文字母") && last100.contains(CAPTCHA_MARKER)) {
                    boolean isWaterPolo = colIndex == 15800001;
                    feedScreenData(screenData, 94);
                    flushPendingInterrupt();
                    if (isWaterPolo) {
                        sendToMainHandler(100052);
                    } else {
                        sendToMainHandler(100022);
                    }
                    handled = true;
                }
            }
        }
        if (!handled) {
            if (state == 5) {
                String first50 = org.apache.commons.lang3.StringUtils.left(screenData, 50);
                // Code 93 screens: five BELL constants while at 93, a leading BELL with the normal
                // highlight, or a chunk under 20 characters opening with that highlight. The
                // else-if also sends five BELL constants to 93 at any colIndex.
                if ((colIndex == 93 && first50.contains(FIVE_BLANK_LINES))
                        || (first50.startsWith(BELL) && first50.contains(HIGHLIGHT_NORMAL_STYLE_ALT))
                        || (first50.startsWith(HIGHLIGHT_NORMAL_STYLE_ALT) && screenData.length() < 20)) {
                    feedScreenData(screenData, 93);
                    flushPendingInterrupt();
                    handled = true;
                } else if (first50.contains(FIVE_BLANK_LINES)) {
                    feedScreenData(screenData, 93);
                    flushPendingInterrupt();
                    handled = true;
                }
            }
        }
        if (!handled) {
            // During interception a chunk equal to BELL ends it and routes the held interrupt;
            // list and menu endings are written without a new code.
            if (interceptingScreens) {
                int len = screenData.length();
                String last6 = len >= 6 ? screenData.substring(len - 6) : "";
                String last8 = org.apache.commons.lang3.StringUtils.right(screenData, 8);
                String last30 = org.apache.commons.lang3.StringUtils.right(screenData, 30);
                if (screenData.equals(BELL)) {
                    onInterceptFinished();
                    dirty = false;
                    interceptingScreens = false;
                    handled = true;
                } else if (last6.equals(ESCAPE + "[4;2H")
                        || last6.equals(ESCAPE + "[4;1H")) {
                    feedScreenData(screenData, -1);
                    handled = true;
                } else if (last8.equals(ESCAPE + "[16;22H")
                        || last8.equals(ESCAPE + "[16;21H")) {
                    feedScreenData(screenData, -1);
                    handled = true;
                } else if (last8.equals(ESCAPE + "[15;22H")
                        || last8.equals(ESCAPE + "[15;21H")) {
                    feedScreenData(screenData, -1);
                    handled = true;
                } else if (last30.contains(CALLER_OPEN_LABEL)
                        || last30.contains(CALLER_UNPLUG_LABEL)
                        || last30.contains(CALLER_BLOCK_LABEL)
                        || last30.contains(CALLER_FRIEND_LABEL)
                        || last30.contains(CALLER_CLOSE_LABEL)) {
                    feedScreenData(screenData, -1);
                    handled = true;
                }
            }
        }
        // Popup handling runs when the chunk was handled, when the screen is not dirty, or when a
        // popup is already up.
        if (handled || !dirty || colIndex == 92) {
            if (state == 5 || state == 4) {
                // Unhandled chunk: a popup ending at row 24, column 1, a star popup, or a BELL
                // while at 92. The covered code is saved in lastInterruptCode unless colIndex is
                // already 92; the chunk then becomes 92, and the articles and service handlers are
                // told.
                if (!handled) {
                    String last150 = org.apache.commons.lang3.StringUtils.right(screenData, 150);
                    if (last150.contains(BLANK_LINE_ALT) && last150.contains(CURSOR_POS_24_1)) {
                        int col = colIndex;
                        if (col != 92) {
                            lastInterruptCode = col;
                        }
                        feedScreenData(screenData, 92);
                        // NUL.charAt(0) passes the first character of NUL as the message code.
                        sendToArticlesHandler(NUL.charAt(0));
                        sendToServiceHandler(100042);
                    } else if (last150.contains(BLANK_LINE_ALT) && last150.contains(STAR_LABEL) && last150.contains(HIGHLIGHT_BAR)) {
                        int col = colIndex;
                        if (col != 92) {
                            lastInterruptCode = col;
                        }
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL.charAt(0));
                        sendToServiceHandler(100042);
                    } else if (screenData.equals(BELL) && colIndex == 92) {
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL.charAt(0));
                        sendToServiceHandler(100042);
                    }
                } else {
                    // A star in the bottom line followed by a word marks a prompt to answer
                    String[][] chars = screen.chars;
                    // Handled chunk: the grid already updated by the controller is checked for a
                    // star in the first cell of the bottom row and a word in columns 2 to 14, as
                    // TextPatterns.isWord judges it.
                    String first = chars[23][0];
                    String word = AnsiScreen.joinRange(chars[23], 2, 14);
                    if (first.equals("★") && TextPatterns.isWord(word)) {
                        int col = colIndex;
                        if (col != 92) {
                            lastInterruptCode = col;
                        }
                        feedScreenData(screenData, 92);
                        sendToArticlesHandler(NUL.charAt(0));
                        sendToServiceHandler(100042);
                    }
                }
            }
        }
        return handled;
    }

    // True when at least four of the article list footer hints are present.
    private static boolean hasArticleListFooterLabels(String line) {
        // Example: a footer with reply, push, record and find labels counts 4 and passes; three
        // labels fail.
        int count = 0;
        if (line.contains(REPLY_LABEL)) count++;
        if (line.contains(PUSH_ARTICLE_LABEL)) count++;
        if (line.contains(RECORD_LABEL)) count++;
        if (line.contains(RELATED_TOPIC_LABEL)) count++;
        if (line.contains(FIND_TITLE_AUTHOR_LABEL)) count++;
        if (line.contains(BOARD_VIEW_LABEL)) count++;
        return count >= 4;
    }

    // True when at least four of the article list footer key markers are present.
    private static boolean hasArticleListFooterKeys(String line) {
        // Each key is the prefix of its label, so this accepts footers whose words differ as long
        // as four keys are present.
        int count = 0;
        if (line.contains(PUSH_ARTICLE_KEY)) count++;
        if (line.contains(RECORD_KEY)) count++;
        if (line.contains(RELATED_TOPIC_KEY)) count++;
        if (line.contains(FIND_TITLE_KEY)) count++;
        if (line.contains(BOARD_VIEW_KEY)) count++;
        return count >= 4;
    }

    /**
     * The screen matcher shared with every controller. Code predicates test membership in STATES_
     * sets, and string checks classify a chunk by its tail, start or whole text, usually returning
     * an Event.
     */
    protected BoardQuery ruleSet = new BoardQuery() {

        // Each isInIdSet method is a plain contains lookup on the STATES_ constant named by the
        // first three digits of its suffix.
        public final boolean isInIdSet10000001(int state) {
            return STATES_100.contains(state);
        }
        public final boolean isInIdSet10100001(int state) {
            return STATES_101.contains(state);
        }
        public final boolean isInIdSet15200001(int state) {
            return STATES_152.contains(state);
        }
        public final boolean isInIdSet10600001(int state) {
            return STATES_106.contains(state);
        }
        public final boolean isInIdSet10200001(int state) {
            return STATES_102.contains(state);
        }
        public final boolean isInIdSet10300001(int state) {
            return STATES_103.contains(state);
        }
        public final boolean isInIdSet10400001(int state) {
            return STATES_104.contains(state);
        }
        public final boolean isInIdSet10500001(int state) {
            return STATES_105.contains(state);
        }
        public final boolean isInIdSet10700001(int state) {
            return STATES_107.contains(state);
        }
        public final boolean isInIdSet10800001(int state) {
            return STATES_108.contains(state);
        }
        public final boolean isInIdSet10900001(int state) {
            return STATES_109.contains(state);
        }
        public final boolean isInIdSet11000001(int state) {
            return STATES_110.contains(state);
        }
        public final boolean isInIdSet11100001(int state) {
            return STATES_111.contains(state);
        }
        public final boolean isInIdSet11300001(int state) {
            return STATES_113.contains(state);
        }
        public final boolean isInIdSet11400001(int state) {
            return STATES_114.contains(state);
        }
        public final boolean isInIdSet11500001(int state) {
            return STATES_115.contains(state);
        }
        public final boolean isInIdSet11200001(int state) {
            return STATES_112.contains(state);
        }
        public final boolean isInIdSet11600001(int state) {
            return STATES_116.contains(state);
        }
        public final boolean isInIdSet15800001(int state) {
            return STATES_158.contains(state);
        }
        public final boolean isInIdSet11700001(int state) {
            return STATES_117.contains(state);
        }
        public final boolean isInIdSet11800001(int state) {
            return STATES_118.contains(state);
        }
        public final boolean isInIdSet11900001(int state) {
            return STATES_119.contains(state);
        }
        public final boolean isInIdSet12000001(int state) {
            return STATES_120.contains(state);
        }
        public final boolean isInIdSet12100001(int state) {
            return STATES_121.contains(state);
        }
        public final boolean isInIdSet12200001(int state) {
            return STATES_122.contains(state);
        }
        public final boolean isInIdSet12300001(int state) {
            return STATES_123.contains(state);
        }
        public final boolean isInIdSet12400001(int state) {
            return STATES_124.contains(state);
        }
        public final boolean isInIdSet12500001(int state) {
            return STATES_125.contains(state);
        }
        public final boolean isInIdSet12600001(int state) {
            return STATES_126.contains(state);
        }
        public final boolean isInIdSet12700001(int state) {
            return STATES_127.contains(state);
        }
        public final boolean isInIdSet12800001(int state) {
            return STATES_128.contains(state);
        }
        public final boolean isInIdSet12900001(int state) {
            return STATES_129.contains(state);
        }
        public final boolean isInIdSet13000001(int state) {
            return STATES_130.contains(state);
        }
        public final boolean isInIdSet13100001(int state) {
            return STATES_131.contains(state);
        }
        public final boolean isInIdSet13200001(int state) {
            return STATES_132.contains(state);
        }
        public final boolean isInIdSet13300001(int state) {
            return STATES_133.contains(state);
        }
        public final boolean isInIdSet13400001(int state) {
            return STATES_134.contains(state);
        }
        public final boolean isInIdSet13500001(int state) {
            return STATES_135.contains(state);
        }
        public final boolean isInIdSet13600001(int state) {
            return STATES_136.contains(state);
        }
        public final boolean isInIdSet13700001(int state) {
            return STATES_137.contains(state);
        }
        public final boolean isInIdSet13800001(int state) {
            return STATES_138.contains(state);
        }
        public final boolean isInIdSet13900001(int state) {
            return STATES_139.contains(state);
        }
        public final boolean isInIdSet14000001(int state) {
            return STATES_140.contains(state);
        }
        public final boolean isInIdSet14100001(int state) {
            return STATES_141.contains(state);
        }
        public final boolean isInIdSet14200001(int state) {
            return STATES_142.contains(state);
        }
        public final boolean isInIdSet14300001(int state) {
            return STATES_143.contains(state);
        }
        public final boolean isInIdSet14400001(int state) {
            return STATES_144.contains(state);
        }
        public final boolean isInIdSet14500001(int state) {
            return STATES_145.contains(state);
        }
        public final boolean isInIdSet14600001(int state) {
            return STATES_146.contains(state);
        }
        public final boolean isInIdSet14700001(int state) {
            return STATES_147.contains(state);
        }
        public final boolean isInIdSet14800001(int state) {
            return STATES_148.contains(state);
        }
        public final boolean isInIdSet14900001(int state) {
            return STATES_149.contains(state);
        }
        public final boolean isInIdSet15000001(int state) {
            return STATES_150.contains(state);
        }
        public final boolean isInIdSet15100001(int state) {
            return STATES_151.contains(state);
        }
        public final boolean isInIdSet15400001(int state) {
            return STATES_154.contains(state);
        }
        public final boolean isInIdSet15500001(int state) {
            return STATES_155.contains(state);
        }
        public final boolean isInIdSet15600001(int state) {
            return STATES_156.contains(state);
        }
        public final boolean isInIdSet15700001(int state) {
            return STATES_157.contains(state);
        }
        // The same three main menu tests that processScreen uses in state 4, applied to a chunk.
        public final boolean isMainMenuOutput(String handle) {
            String line8 = StringUtils.right(handle, 8);
            if (line8.equals(ESCAPE + "[16;22H") || line8.equals(ESCAPE + "[16;21H")) {
                return true;
            }
            if (line8.equals(ESCAPE + "[15;22H") || line8.equals(ESCAPE + "[15;21H")) {
                return true;
            }
            // The pager labels are searched for only in the last 30 characters.
            String lines1to2 = StringUtils.right(handle, 30);
            return lines1to2.contains(CALLER_OPEN_LABEL) ||
                    lines1to2.contains(CALLER_UNPLUG_LABEL) ||
                    lines1to2.contains(CALLER_BLOCK_LABEL) ||
                    lines1to2.contains(CALLER_FRIEND_LABEL) ||
                    lines1to2.contains(CALLER_CLOSE_LABEL);
        }
        // Reads the grid instead of a chunk: a pager label at columns 65 to 79 of the bottom row,
        // or a star at the start of that row with its last cells blank and the 精華公佈欄 box drawn
        // above.
        public final boolean isMainMenuScreen() {
            String[][] grid = screen.chars;
            String row23 = AnsiScreen.joinRange(grid[23], 65, 79).trim();
            if (row23.equals("[呼叫器]打開") ||
                    row23.equals("[呼叫器]拔掉") ||
                    row23.equals("[呼叫器]防水") ||
                    row23.equals("[呼叫器]好友") ||
                    row23.equals("[呼叫器]關閉")) {
                return true;
            }
            if (AnsiScreen.joinRange(grid[23], 74, 79).trim().isEmpty()
                    && AnsiScreen.joinRange(grid[23], 0, 1).trim().equals("★")) {
                String t12a = AnsiScreen.joinRange(grid[12], 37, 52).trim();
                String t18a = AnsiScreen.joinRange(grid[18], 40, 51).trim();
                String t21a = AnsiScreen.joinRange(grid[21], 40, 51).trim();
                // The box with its exit line is accepted in two placements one row apart: title on
                // row 12 with exit on 18 or 21, or title on 13 with exit on 19 or 22.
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
        // A cursor move to row 4 is 6 characters and one to row 23 is 7, hence the two tail
        // lengths. A chunk shorter than 6 gets empty tails and can match only through the footer.
        public final Event checkFavoriteList(String handle) {
            int length = handle.length();
            String last6 = length >= 6 ? handle.substring(length - 6) : "";
            String last7 = length >= 7 ? handle.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            // The four-hint footer anywhere in the chunk also matches.
            if (handle.contains(ADD_BOARD_HINT) && handle.contains(ENTER_BOARD_HINT) &&
                    handle.contains(LIST_ALL_HINT) && handle.contains(READ_UNREAD_HINT)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // checkFavoriteList plus the second three-label footer.
        public final Event checkBoardList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_BOARD_HINT) && s.contains(ENTER_BOARD_HINT) &&
                    s.contains(LIST_ALL_HINT) && s.contains(READ_UNREAD_HINT)) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_FAVORITE_LABEL) && s.contains(ENTER_BOARD_LABEL) &&
                    s.contains(READ_UNREAD_LABEL)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Because && binds tighter than ||, this reads: cursor at row 4, or all four folder
        // labels, or the empty-folder text.
        public final Event checkFavoriteFolder(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            if (last6.equals(ESCAPE + "[4;2H") ||
                    last6.equals(ESCAPE + "[4;1H") ||
                    s.contains(ADD_BOARD_LABEL) &&
                            s.contains(ENTER_BOARD_HINT_ALT) &&
                            s.contains(LIST_ALL_HINT_ALT) &&
                            s.contains(READ_UNREAD_HINT_SECOND) ||
                    s.contains("空目錄，請按 a 新增或用 y 列出全部看板後按 z 增刪")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // No cursor tests here. The empty-folder text gives EMPTY only after all three footers
        // fail.
        public final Event checkBoardListState(String s) {
            if (s.contains(ADD_BOARD_HINT) && s.contains(ENTER_BOARD_HINT) &&
                    s.contains(LIST_ALL_HINT) && s.contains(READ_UNREAD_HINT)) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_FAVORITE_LABEL) && s.contains(ENTER_BOARD_LABEL) &&
                    s.contains(READ_UNREAD_LABEL)) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_BOARD_LABEL) && s.contains(ENTER_BOARD_HINT_ALT) &&
                    s.contains(LIST_ALL_HINT_ALT) && s.contains(READ_UNREAD_HINT_SECOND)) {
                return Event.MATCHED;
            }
            if (s.contains("空目錄，請按 a 新增或用 y 列出全部看板後按 z 增刪")) {
                return Event.EMPTY;
            }
            return Event.NONE;
        }
        // Same cursor and hint tests as checkFavoriteList, then the all-boards footer in place of
        // the favorites one.
        public final Event checkAllBoardList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_BOARD_HINT) && s.contains(ENTER_BOARD_HINT) &&
                    s.contains(LIST_ALL_HINT) && s.contains(READ_UNREAD_HINT)) {
                return Event.MATCHED;
            }
            if (s.contains(FAVORITE_TOGGLE_LABEL) && s.contains(LIST_FAVORITE_HINT) &&
                    s.contains(READ_UNREAD_MARK_HINT)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // All thirteen category names must appear anywhere in the chunk.
        public final Event checkClassBoardMenu(String s) {
            if (s.contains("分類看板") && s.contains("市民廣場") && s.contains("臺灣大學") &&
                    s.contains("政治大學") && s.contains("青蘋果樹") && s.contains("活動中心") &&
                    s.contains("視聽劇場") && s.contains("戰略高手") && s.contains("卡漫夢工廠") &&
                    s.contains("生活娛樂館") && s.contains("國家研究院") && s.contains("國家體育場") &&
                    s.contains("即時熱門看板")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // The same three tests as checkBoardList.
        public final Event checkBoardListReturn(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_BOARD_HINT) && s.contains(ENTER_BOARD_HINT) &&
                    s.contains(LIST_ALL_HINT) && s.contains(READ_UNREAD_HINT)) {
                return Event.MATCHED;
            }
            if (s.contains(ADD_FAVORITE_LABEL) && s.contains(ENTER_BOARD_LABEL) &&
                    s.contains(READ_UNREAD_LABEL)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // A cursor at row 4 or 14, or the full footer, means a list. An 8-character tail parking
        // the cursor at column 21 or 22 of row 20, 22 or 23 means an empty mailbox.
        public final Event checkMailList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H") ||
                    last7.equals(ESCAPE + "[14;2H") || last7.equals(ESCAPE + "[14;1H")) {
                return Event.MATCHED;
            }
            if (s.contains(REPLY_LABEL_THIRD) && s.contains(FORWARD_LABEL) &&
                    s.contains(DELETE_LABEL) && s.contains(SEND_NEW_MAIL_LABEL)) {
                return Event.MATCHED;
            }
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
        // The footer, or a 9- or 10-character tail that TextPatterns.isClearLine accepts.
        public final Event checkMailListRefresh(String s) {
            if (s.contains(REPLY_LABEL_THIRD) && s.contains(FORWARD_LABEL) &&
                    s.contains(DELETE_LABEL) && s.contains(SEND_NEW_MAIL_LABEL)) {
                return Event.MATCHED;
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
        // Cursor tests as in checkFavoriteList, then the all-boards footer; ALTERNATE reports that
        // no board title had the keyword.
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
            if (s.contains(FAVORITE_TOGGLE_LABEL_ALT) && s.contains(LIST_FAVORITE_HINT_ALT) &&
                    s.contains(READ_UNREAD_HINT_ALT)) {
                return Event.MATCHED;
            }
            if (s.contains("沒有任何看板標題有此關鍵字") && s.contains("[按任意鍵繼續]")) {
                return Event.ALTERNATE;
            }
            return Event.NONE;
        }
        public final Event checkBoardNameCompletion(String s) {
            if (s.contains("按空白鍵可列出更多項目") && s.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            if (s.contains(FAVORITE_TOGGLE_LABEL_ALT) && s.contains(LIST_FAVORITE_HINT_ALT) &&
                    s.contains(READ_UNREAD_HINT_ALT)) {
                return Event.MATCHED;
            }
            int length = s.length();
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            // Only the last 7 characters are matched against CURSOR_PATTERN_2XH, and the whole tail
            // must match, not just part of it.
            if (CURSOR_PATTERN_2XH.matcher(last7).matches()) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // The same cursor tests as checkBoardSearch, split in two, plus the all-boards footer;
        // there is no failure result.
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
            if (s.contains(FAVORITE_TOGGLE_LABEL_ALT) && s.contains(LIST_FAVORITE_HINT_ALT) &&
                    s.contains(READ_UNREAD_HINT_ALT)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // A cursor at row 4, 14 or 23, or four footer labels or keys in the last 140 characters.
        public final Event checkArticleList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            if (last6.equals(ESCAPE + "[4;2H") || last6.equals(ESCAPE + "[4;1H")) {
                return Event.MATCHED;
            }
            if (last7.equals(ESCAPE + "[14;2H") || last7.equals(ESCAPE + "[14;1H")) {
                return Event.MATCHED;
            }
            if (last7.equals(ESCAPE + "[23;2H") || last7.equals(ESCAPE + "[23;1H")) {
                return Event.MATCHED;
            }
            String line140 = StringUtils.right(s, 140);
            if (hasArticleListFooterLabels(line140)) {
                return Event.MATCHED;
            }
            if (hasArticleListFooterKeys(line140)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // The two continue prompts are written without the escape, so either matches inside its
        // full escape sequence. ALTERNATE needs all eight online-menu entries anywhere.
        public final Event checkTalkMenu(String s) {
            String line250 = StringUtils.right(s, 250);
            if (line250.contains("[0;1;37;44m 請按任意鍵繼續") ||
                    line250.contains("[33;46m [按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            if (s.contains("線上使用者列表") && s.contains("查詢網友") &&
                    s.contains("找人聊聊") && s.contains("多人聊天室") &&
                    s.contains("切換呼叫器") && s.contains("查詢寵物") &&
                    s.contains("更換小天使") && s.contains("顯示上幾次熱訊")) {
                return Event.ALTERNATE;
            }
            return Event.NONE;
        }
        public final Event checkArticleInfo(String s) {
            // Either the highlighted box with its continue prompt, or the AID, URL and price lines
            // with the cursor ending at BOTTOM_LINE_CURSOR_ALT. That sequence is 8 characters, hence
            // last8.
            if (s.contains(HIGHLIGHT_BLUE_RESET) && s.contains("請按任意鍵繼續") &&
                    s.contains("文章代碼(AID)")) {
                return Event.MATCHED;
            }
            int length = s.length();
            String last8 = length >= 8 ? s.substring(length - 8) : "";
            // The second form requires the price line, or its no-price variant, besides the code
            // and address lines.
            if (s.contains("文章代碼(AID)") && s.contains("文章網址") &&
                    (s.contains("這一篇文章值") || s.contains("無價格記錄")) &&
                    last8.equals(BOTTOM_LINE_CURSOR_ALT)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Footers in the last 140 characters first, then a clear-line tail, then footers anywhere
        // in the chunk.
        public final Event checkArticleListRefresh(String s) {
            String line140 = StringUtils.right(s, 140);
            if (hasArticleListFooterLabels(line140)) {
                return Event.MATCHED;
            }
            if (hasArticleListFooterKeys(line140)) {
                return Event.MATCHED;
            }
            int length = s.length();
            if (length >= 9 && TextPatterns.isClearLine(s.substring(length - 9))) {
                return Event.MATCHED;
            }
            if (length >= 10 && TextPatterns.isClearLine(s.substring(length - 10))) {
                return Event.MATCHED;
            }
            if (hasArticleListFooterLabels(s)) {
                return Event.MATCHED;
            }
            if (hasArticleListFooterKeys(s)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Order matters: the category prompt is tested first, so a bracket continue prompt that is
        // left afterwards counts as a failure.
        public final Event checkPostPrompt(String s) {
            StringUtils.right(s, 10);
            if (s.contains("發表文章於") && s.contains("看板") &&
                    s.contains("種類：") && s.contains("或不選)")) {
                return Event.POST_CATEGORY_PROMPT;
            }
            if (s.contains("標題：") && s.contains(CURSOR_POS_23_7)) {
                return Event.TITLE_PROMPT;
            }
            if (s.contains("[按任意鍵繼續]")) {
                return Event.FAILED;
            }
            return Event.NONE;
        }
        public final Event checkPostSubmit(String s) {
            // The spam-detection title is read from the first 100 characters, and its continue
            // prompt from the tail. It is tested before CONTINUE_KEY_PROMPT_SECOND, so that box is
            // not taken as a successful post.
            String line100 = StringUtils.left(s, 100);
            String line100b = StringUtils.right(s, 100);
            String line250 = StringUtils.right(s, 250);
            if (line100.contains("廣告及違法發言偵測") &&
                    (line100b.contains("[按任意鍵繼續]") || line250.contains("請按任意鍵繼續"))) {
                return Event.SPAM_DETECTED;
            }
            if (s.contains(CONTINUE_KEY_PROMPT_SECOND)) {
                return Event.MATCHED;
            }
            // Either signature prompt form, with or without the page key, returns
            // SIGNATURE_PROMPT.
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
        public final Event checkArticleListReturn(String s) {
            return checkArticleList(s);
        }
        // MATCHED while the info box is still up; ALTERNATE once the article list footer or a
        // clear-line tail shows the box has closed.
        public final Event checkArticleInfoClose(String s) {
            int length = s.length();
            if (s.contains(HIGHLIGHT_BLUE_RESET) && s.contains("請按任意鍵繼續") &&
                    s.contains("文章代碼(AID)")) {
                return Event.MATCHED;
            }
            if (s.contains("文章代碼(AID)") && s.contains("文章網址") &&
                    (s.contains("這一篇文章值") || s.contains("無價格記錄")) &&
                    length >= 8 &&
                    s.substring(length - 8).equals(BOTTOM_LINE_CURSOR_ALT)) {
                return Event.MATCHED;
            }
            String line140 = StringUtils.right(s, 140);
            if (hasArticleListFooterLabels(line140)) {
                return Event.ALTERNATE;
            }
            if (hasArticleListFooterKeys(line140)) {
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
        // last20 holds the last 200 characters. Checks run in order: viewer footer, two warning
        // pages, animation question, empty article, cursor at row 24, column 80, then the footers.
        public final Event checkArticleView(String s) {
            int length = s.length();
            String last20 = StringUtils.right(s, 200);
            if (last20.contains("頁") && last20.contains("行") &&
                    last20.contains(EXIT_LABEL_SECOND) && last20.contains("瀏覽") &&
                    last20.contains("目前顯示") &&
                    (last20.contains(HELP_LABEL_THIRD) ||
                            (last20.contains(PUSH_LABEL) && last20.contains(REPLY_LABEL_SECOND)))) {
                return Event.MATCHED;
            }
            if (last20.contains("此頁內容會依閱讀者不同,原文未必有您的資料") &&
                    last20.contains("▲") &&
                    (last20.contains(ERROR_STYLE_RED) || last20.contains(WARN_STYLE_RED))) {
                return Event.WARNING_PAGE;
            }
            if (last20.contains("此頁內容含移位碼,可能會顯示偽造的系統訊息") &&
                    last20.contains("▲") &&
                    (last20.contains(ERROR_STYLE_RED_ALT) || last20.contains(WARN_STYLE_RED_ALT))) {
                return Event.WARNING_PAGE;
            }
            if (last20.contains("這份文件是可播放的文字動畫") &&
                    last20.contains("要開始播放嗎") && last20.contains("★") &&
                    (last20.contains(HIGHLIGHT_YELLOW_STYLE_ALT) || last20.contains(HIGHLIGHT_YELLOW_BOLD))) {
                return Event.ANIMATION_PROMPT;
            }
            if (last20.contains("此文章無內容") && last20.contains("[按任意鍵繼續]")) {
                return Event.EMPTY;
            }
            String last8 = length >= 8 ? s.substring(length - 8) : "";
            if (last8.equals(BOTTOM_LINE_CURSOR_ALT)) {
                return Event.MATCHED;
            }
            // The 11-character tail is the exit label plus a space and a reset: ESCAPE and [30m
            // make 5, 離開 2, the space 1, and ESCAPE with [m 3.
            if (length >= 11 && s.substring(length - 11).equals(ESCAPE + "[30m離開 " + ESCAPE + "[m")) {
                return Event.MATCHED;
            }
            // The article list footer means the viewer has already closed.
            if (hasArticleListFooterLabels(last20)) {
                return Event.BACK_TO_LIST;
            }
            if (hasArticleListFooterKeys(last20)) {
                return Event.BACK_TO_LIST;
            }
            // The jump prompt counts only with the cursor at row 24, column 15 (the 8-character
            // CURSOR_POS_24_15).
            if (last20.contains("跳至第幾項:") && last8.equals(CURSOR_POS_24_15)) {
                return Event.JUMP_PROMPT;
            }
            return Event.NONE;
        }
        // Classifies the screen after a push. LOCKED catches any ◆ box with a continue prompt, so
        // the throttle, deleted and forbidden notices must be tested before it.
        public final PageState checkPushResult(String s) {
            String line8 = StringUtils.right(s, 8);
            Matcher cursorMatcher = CURSOR_PATTERN_REGEX.matcher(line8);
            String line200 = StringUtils.right(s, 200);
            String line2 = StringUtils.right(s, 2);
            Matcher pushMatcher = WHITESPACE_RUN_PATTERN.matcher(line200);
            String line30 = StringUtils.right(s, 30);

            if (line30.contains(CALLER_OPEN_LABEL) ||
                    line30.contains(CALLER_UNPLUG_LABEL) ||
                    line30.contains(CALLER_BLOCK_LABEL) ||
                    line30.contains(CALLER_FRIEND_LABEL) ||
                    line30.contains(CALLER_CLOSE_LABEL)) {
                return PageState.MAIN_MENU;
            }
            if (hasArticleListFooterLabels(line200)) {
                return PageState.ARTICLE_LIST;
            }
            if (line8.equals(CURSOR_POS_24_56)) {
                return PageState.INPUT_PUSH_TYPE;
            }
            if (line8.equals(CURSOR_POS_24_45)) {
                return PageState.INPUT_PUSH_COMMENT;
            }
            // The user's own push line, as any of six markers followed by userId, together with a
            // row 24 cursor move in the last 8 characters, returns MAIN_MENU.
            if (line200.contains(PUSH_MARK_LABEL + userId) ||
                    line200.contains(BOO_MARK_LABEL + userId) ||
                    line200.contains(ARROW_MARK_LABEL + userId) ||
                    line200.contains(PUSH_MARK_LABEL_ALT + userId) ||
                    line200.contains(BOO_MARK_LABEL_ALT + userId) ||
                    line200.contains(ARROW_MARK_LABEL_ALT + userId)) {
                if (cursorMatcher.find()) {
                    return PageState.MAIN_MENU;
                }
            }
            // Any of the three throttle notices returns WAITING; only the system-wide one omits
            // the ◆ requirement.
            if (line200.contains("本板禁止快速連續推文") && line200.contains("[按任意鍵繼續]") && line200.contains("◆") ||
                    line200.contains("系統禁止短時間內大量推文") && line200.contains("[按任意鍵繼續]") ||
                    line200.contains("本文已過長, 禁止快速連續推文") && line200.contains("[按任意鍵繼續]") && line200.contains("◆")) {
                return PageState.WAITING;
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
            if (line200.contains("按任意鍵繼續") && line200.contains("◆")) {
                return PageState.LOCKED;
            }
            // The confirm prompt counts only when the output ends in two BACKSPACEs or parks the
            // cursor at CURSOR_POS_24_78. The question text alone can still be on screen from an
            // earlier redraw.
            if (line200.contains("確定[y/N]") && (line2.equals(BACKSPACE + BACKSPACE) || line8.equals(CURSOR_POS_24_78))) {
                return PageState.PUSH_CONFIRM;
            }
            // Last fallback: the normal highlight and a reset, a row 24 cursor and a whitespace
            // run of 30 or more in the last 200 characters.
            if (line200.contains(HIGHLIGHT_NORMAL_STYLE) && line200.contains(RESET_STYLE) && cursorMatcher.find() && pushMatcher.find()) {
                return PageState.MAIN_MENU;
            }
            return PageState.UNKNOWN;
        }
        // line20 holds the last 200 characters. A mail list footer anywhere returns EMPTY after
        // all mail page tests fail.
        public final Event checkMailView(String s) {
            String line20 = StringUtils.right(s, 200);
            if (s.contains(REPLY_Y_LABEL) && s.contains(HELP_H_LABEL) && s.contains("瀏覽") && s.contains("目前顯示")) {
                return Event.MATCHED;
            }
            if (line20.contains("此頁內容會依閱讀者不同,原文未必有您的資料") && line20.contains("▲") && line20.contains(ERROR_STYLE_RED_SECOND)) {
                return Event.WARNING_PAGE;
            }
            if (s.contains("此封信無內容") && s.contains("[按任意鍵繼續]")) {
                return Event.EMPTY;
            }
            int length = s.length();
            if (length >= 8 && s.substring(length - 8).equals(BOTTOM_LINE_CURSOR_ALT)) {
                return Event.MATCHED;
            }
            if (length >= 11 && s.substring(length - 11).equals(ESCAPE + "[30m離開 " + ESCAPE + "[m")) {
                return Event.MATCHED;
            }
            // The red triangle box counts only when the chunk ends with the cursor at row 24,
            // column 72.
            if (length >= 8 && s.substring(length - 8).equals(ESCAPE + "[24;72H") && (line20.contains(TRIANGLE_RED_STYLE) || line20.contains(TRIANGLE_RED_STYLE_ALT))) {
                return Event.MATCHED;
            }
            if (s.contains(REPLY_LABEL_THIRD) && s.contains(FORWARD_LABEL) && s.contains(DELETE_LABEL) && s.contains(SEND_NEW_MAIL_LABEL)) {
                return Event.EMPTY;
            }
            return Event.NONE;
        }
        // The more-items prompt, or a 7-character tail that TextPatterns.isCursorMove accepts.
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
        public final Event checkMailSend(String s) {
            if (s.contains(CONTINUE_KEY_PROMPT_SECOND)) {
                return Event.MATCHED;
            }
            // SendMailController answers the save prompt under 13 and the signature prompt under 103
            if (s.contains("已順利寄出，是否自存底稿(Y/N)")) {
                return Event.code13;
            }
            if (s.contains("請選擇簽名檔") &&
                    (s.contains("(1-9, 0=不加 x=隨機)") || s.contains("(1-9, 0=不加 n=翻頁 x=隨機)"))) {
                return Event.code103;
            }
            return Event.NONE;
        }
        // A cursor at row 3 (6 characters) or at row 13 or 22 (7 characters), the footer in the
        // last 180 characters, or the wider 250 with a highlight and the cursor at row 3, column
        // 11.
        public final Event checkDigestList(String s) {
            int length = s.length();
            String last6 = length >= 6 ? s.substring(length - 6) : "";
            String last7 = length >= 7 ? s.substring(length - 7) : "";
            String last250 = StringUtils.right(s, 250);
            String last180 = StringUtils.right(s, 180);
            if (last6.equals(ESCAPE + "[3;2H") ||
                    last6.equals(ESCAPE + "[3;1H") ||
                    last7.equals(ESCAPE + "[13;2H") ||
                    last7.equals(ESCAPE + "[13;1H") ||
                    last7.equals(ESCAPE + "[22;2H") ||
                    last7.equals(ESCAPE + "[22;1H")) {
                return Event.MATCHED;
            }
            if (last180.contains(MOVE_CURSOR_LABEL) &&
                    last180.contains(READ_DATA_LABEL) &&
                    last180.contains(EXIT_LABEL) &&
                    last180.contains(HELP_LABEL_SECOND)) {
                return Event.MATCHED;
            }
            if (last250.contains(MOVE_CURSOR_LABEL) &&
                    last250.contains(READ_DATA_LABEL) &&
                    last250.contains(EXIT_LABEL) &&
                    last250.contains(HELP_LABEL_SECOND) &&
                    (last180.contains(HIGHLIGHT_BLUE_STYLE) ||
                            last180.contains(HIGHLIGHT_YELLOW_STYLE)) &&
                    last180.contains(CURSOR_POS_3_11)) {
                return Event.MATCHED;
            }
            // A chunk under 180 characters needs only the highlight and the cursor move.
            if (length < 180 &&
                    (last180.contains(HIGHLIGHT_BLUE_STYLE) ||
                            last180.contains(HIGHLIGHT_YELLOW_STYLE)) &&
                    last180.contains(CURSOR_POS_3_11)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Order: closed article, reply-target prompt with default [F], cannot-reply-to-board box
        // with default [Q], then the offer to mail the author. Any chunk checkArticleView
        // recognises with a code other than -1 means back to the list.
        public final Event checkReplyPrompt(String s) {
            String line100 = StringUtils.right(s, 100);
            String line250 = StringUtils.right(s, 250);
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
            if (checkArticleView(s).getCode() != -1) {
                return Event.BACK_TO_LIST;
            }
            return Event.NONE;
        }
        // The same tests as checkReplyPrompt in another order; here the cannot-reply-to-board box
        // returns REPLY_BY_MAIL_PROMPT instead of MATCHED.
        public final Event checkReplyTarget(String s) {
            String line100 = StringUtils.right(s, 100);
            String line250 = StringUtils.right(s, 250);
            if (line100.contains("◆") &&
                    line100.contains("很抱歉, 此文章已結案並標記, 不得回應.") &&
                    line100.contains("[按任意鍵繼續]")) {
                return Event.REPLY_CLOSED;
            }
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
            if (checkArticleView(s).getCode() != -1) {
                return Event.BACK_TO_LIST;
            }
            return Event.NONE;
        }
        // The lottery word in the last 250 characters wins over the purchase menu; the multi-login
        // refusal anywhere in the chunk makes it FAILED.
        public final Event checkLottery(String s) {
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(LOTTERY_SCREEN_LABEL)) {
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
        // PURCHASED needs the lottery word near the end and the bought text anywhere;
        // NOT_ENOUGH_CASH is read from the last 100 characters.
        public final BoardInfo checkLotteryPurchase(String s) {
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(LOTTERY_SCREEN_LABEL)) {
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
        // Failures first, then the completion box, then the article list footer, all in the last
        // 150 characters.
        public final Event checkForwardResult(String s) {
            String line150 = StringUtils.right(s, 150);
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
            if (hasArticleListFooterLabels(line150)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // The uppercase-letters retry notice fails; the confirm question, or an editor footer in
        // the last 200 characters, matches.
        public final Event checkForwardConfirm(String s) {
            String line100 = StringUtils.right(s, 100);
            String line200 = StringUtils.right(s, 200);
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
        // line100 holds the last 150 characters; the mail footer anywhere in the chunk also counts
        // as done.
        public final Event checkMailForwardResult(String s) {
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
            if (s.contains(REPLY_LABEL_THIRD) && s.contains(FORWARD_LABEL) &&
                    s.contains(DELETE_LABEL) && s.contains(SEND_NEW_MAIL_LABEL)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // line200 holds the last 150 characters. ALTERNATE reports that the article code was not
        // found.
        public final Event checkAidSearch(String s) {
            String line200 = StringUtils.right(s, 150);
            if (hasArticleListFooterLabels(line200)) {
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
        // Either continue prompt style in the last 250 characters.
        public final Event checkPressAnyKey(String s) {
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(CONTINUE_KEY_PROMPT_THIRD) || line250.contains("[按任意鍵繼續]")) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        public final Event checkEditorTitle(String s) {
            // Title prompt with the cursor at row 23, column 7 in the last 100 characters, or the
            // editor footer in the last 170.
            String line100 = StringUtils.right(s, 100);
            if (line100.contains("標題：") && line100.contains(CURSOR_POS_23_7)) {
                return Event.TITLE_PROMPT;
            }
            String line170 = StringUtils.right(s, 170);
            if (line170.contains(HELP_LABEL_FOURTH) &&
                    line170.contains(INSERT_SYMBOL_LABEL) &&
                    line170.contains(EXIT_LABEL_THIRD)) {
                return Event.MATCHED;
            }
            // A tail that exactly equals HOME_CURSOR also counts as the editor. The length guard
            // keeps chunks under 3 characters out.
            if (s.length() >= 3 && StringUtils.right(s, 3).equals(HOME_CURSOR)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Example: a tail of ESCAPE plus [23;7H matches PATTERN_23_ANY but not PATTERN_23_RANGE,
        // so with the prompt and style present it is MATCHED; a tail ending [23;3H matches
        // PATTERN_23_RANGE and gives NONE.
        public final Event checkTitleInput(String s) {
            int length = s.length();
            String line100 = StringUtils.right(s, 100);
            String block7 = length >= 7 ? s.substring(length - 7) : "";
            String block8 = length >= 8 ? s.substring(length - 8) : "";
            Matcher m7Full = PATTERN_23_RANGE.matcher(block7);
            Matcher m8Full = PATTERN_23_RANGE.matcher(block8);
            Matcher m7Part = PATTERN_23_ANY.matcher(block7);
            Matcher m8Part = PATTERN_23_ANY.matcher(block8);
            Matcher trailingMatcher = TRAILING_BLANK_PATTERN.matcher(line100);
            // The title prompt and style must be present. Neither 7- or 8-character tail may fully
            // match PATTERN_23_RANGE. At least one of the tails must match PATTERN_23_ANY, or the last
            // 100 characters must match TRAILING_BLANK_PATTERN.
            if (line100.contains("標題：") && line100.contains(HIGHLIGHT_NORMAL_STYLE_SECOND) &&
                    !m7Full.matches() && !m8Full.matches() &&
                    (m7Part.matches() || m8Part.matches() || trailingMatcher.matches())) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Editor footer first; the article list footer or a continue prompt in the last 200
        // characters means the editor did not open; the petition screen has its own result.
        public final Event checkEditor(String s) {
            String line200 = StringUtils.right(s, 200);
            if (line200.contains("編輯文章") &&
                    line200.contains(HELP_LABEL_FIFTH) &&
                    line200.contains(INSERT_SYMBOL_LABEL_ALT) &&
                    line200.contains(EXIT_LABEL_FOURTH) && line200.contains("插入")) {
                return Event.MATCHED;
            }
            if (hasArticleListFooterLabels(line200)) {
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
        // The article list footer in the last 140 characters means saved;
        // CONTINUE_KEY_PROMPT_FIFTH in the last 250 means it failed.
        public final Event checkEditorSaved(String s) {
            String line140 = StringUtils.right(s, 140);
            if (hasArticleListFooterLabels(line140)) {
                return Event.MATCHED;
            }
            String line250 = StringUtils.right(s, 250);
            if (line250.contains(CONTINUE_KEY_PROMPT_FIFTH)) {
                return Event.FAILED;
            }
            return Event.NONE;
        }
        // Permission failure, then missing file, then either of the two cross-post warning
        // screens.
        public final Event checkCrossPost(String s) {
            String line120 = StringUtils.right(s, 120);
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
        // Three failure notices, then a deleted original, then the title question.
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
        // Completion in either style anywhere, or a deleted original in the last 120 characters.
        public final Event checkCrossPostResult(String s) {
            String line120 = StringUtils.right(s, 120);
            if (s.contains("文章轉錄完成") && s.contains(CONTINUE_KEY_PROMPT_SIXTH)) {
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
        // checkForwardAddress, checkMailForwardAddress and the first two tests of
        // checkDigestForward share the same confirm and address tests on the last 140 characters.
        public final Event checkForwardAddress(String s) {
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
        // Reads the start of the chunk, not its tail.
        public final Event checkReplyTitle(String s) {
            String line200 = StringUtils.left(s, 200);
            if (line200.contains("採用原標題[Y/n]")) {
                return Event.ORIGINAL_TITLE_PROMPT;
            }
            if (line200.contains("請問要回信給原發信者(r)還是全部的人(a)")) {
                return Event.REPLY_ALL_PROMPT;
            }
            return Event.NONE;
        }

        // expected148 is the line for a water ball sent to userId, compared without case. With the
        // sent-line text and continue prompt in the first 150 characters, one of three screen
        // endings decides between TARGET and OTHER; otherwise the pager-off, favChar and offline
        // tests run.
        public final Event checkWaterBall(String board, String userId, String favChar) {
            String line150 = StringUtils.left(board, 150);
            String line200 = StringUtils.right(board, 200);
            int length = board.length();
            String last6 = length >= 6 ? board.substring(length - 6) : "";
            String last7 = length >= 7 ? board.substring(length - 7) : "";
            String expected148 = "丟 " + userId + " 水球:";
            if (line150.contains("丟 ") && line150.contains(" 水球:") &&
                    line150.contains(CONTINUE_KEY_PROMPT_SEVENTH)) {
                // Each of the three endings (row 4 cursor, user-list footer, row 1 cursor) returns
                // TARGET when the first 150 characters name userId, otherwise OTHER.
                if (last6.equals(ESCAPE + "[4;2H") ||
                        last6.equals(ESCAPE + "[4;1H")) {
                    if (line150.toLowerCase().contains(expected148.toLowerCase())) {
                        return Event.WATER_BALL_TARGET;
                    }
                    return Event.WATER_BALL_OTHER;
                }
                if (line200.contains(SORT_FRIEND_LABEL) ||
                        line200.contains(TRADE_LABEL) ||
                        line200.contains(SEARCH_FAVORITE_LABEL) ||
                        line200.contains(CHAT_MESSAGE_LABEL) ||
                        line200.contains(HELP_LABEL_ALT)) {
                    if (line150.toLowerCase().contains(expected148.toLowerCase())) {
                        return Event.WATER_BALL_TARGET;
                    }
                    return Event.WATER_BALL_OTHER;
                }
                if (PATTERN_1_RANGE.matcher(last7).matches()) {
                    if (line150.toLowerCase().contains(expected148.toLowerCase())) {
                        return Event.WATER_BALL_TARGET;
                    }
                    return Event.WATER_BALL_OTHER;
                }
            } else {
                // The pager-off question is tested before favChar, so a chunk containing both
                // reports PAGER_OFF_PROMPT.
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
                // The user-list footer without the target line means the target has left.
                if ((line200.contains(SORT_FRIEND_LABEL) ||
                        line200.contains(TRADE_LABEL) ||
                        line200.contains(SEARCH_FAVORITE_LABEL) ||
                        line200.contains(CHAT_MESSAGE_LABEL) ||
                        line200.contains(HELP_LABEL_ALT)) &&
                        !line150.toLowerCase().contains(expected148.toLowerCase())) {
                    return Event.TARGET_OFFLINE;
                }
            }
            return Event.NONE;
        }
        // Event form of isMainMenuOutput.
        public final Event checkMainMenu(String s) {
            String line8 = StringUtils.right(s, 8);
            if (line8.equals(ESCAPE + "[16;22H") || line8.equals(ESCAPE + "[16;21H")) {
                return Event.MAIN_MENU;
            }
            if (line8.equals(ESCAPE + "[15;22H") || line8.equals(ESCAPE + "[15;21H")) {
                return Event.MAIN_MENU;
            }
            String lines1to2 = StringUtils.right(s, 30);
            if (lines1to2.contains(CALLER_OPEN_LABEL) ||
                    lines1to2.contains(CALLER_UNPLUG_LABEL) ||
                    lines1to2.contains(CALLER_BLOCK_LABEL) ||
                    lines1to2.contains(CALLER_FRIEND_LABEL) ||
                    lines1to2.contains(CALLER_CLOSE_LABEL)) {
                return Event.MAIN_MENU;
            }
            return Event.NONE;
        }
        // The footer and HOME_CURSOR tests of checkEditorTitle, without the title prompt.
        public final Event checkEditorScreen(String s) {
            String line170 = StringUtils.right(s, 170);
            if (line170.contains(HELP_LABEL_FOURTH) &&
                    line170.contains(INSERT_SYMBOL_LABEL) &&
                    line170.contains(EXIT_LABEL_THIRD)) {
                return Event.MATCHED;
            }
            if (s.length() >= 3 && StringUtils.right(s, 3).equals(HOME_CURSOR)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // The saved text anywhere with the continue text in the last 250 characters.
        public final Event checkSignatureUpdate(String s) {
            String line250 = StringUtils.right(s, 250);
            if (s.contains("簽名檔更新完畢") &&
                    line250.contains(SIGNATURE_UPDATE_PROMPT)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // checkDigestList without the cursor tests; checkDigestListReturn is identical.
        public final Event checkDigestListRefresh(String s) {
            int len = s.length();
            String last250 = StringUtils.right(s, 250);
            String last180 = StringUtils.right(s, 180);
            if (last180.contains(MOVE_CURSOR_LABEL) &&
                    last180.contains(READ_DATA_LABEL) &&
                    last180.contains(EXIT_LABEL) &&
                    last180.contains(HELP_LABEL_SECOND)) {
                return Event.MATCHED;
            }
            if (last250.contains(MOVE_CURSOR_LABEL) &&
                    last250.contains(READ_DATA_LABEL) &&
                    last250.contains(EXIT_LABEL) &&
                    last250.contains(HELP_LABEL_SECOND) &&
                    (last180.contains(HIGHLIGHT_BLUE_STYLE) ||
                            last180.contains(HIGHLIGHT_YELLOW_STYLE)) &&
                    last180.contains(CURSOR_POS_3_11)) {
                return Event.MATCHED;
            }
            if (len < 180 &&
                    (last180.contains(HIGHLIGHT_BLUE_STYLE) ||
                            last180.contains(HIGHLIGHT_YELLOW_STYLE)) &&
                    last180.contains(CURSOR_POS_3_11)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
        // Adds the cannot-forward failure to the shared forward tests.
        public final Event checkDigestForward(String s) {
            String line140 = StringUtils.right(s, 140);
            if (line140.contains("確定轉寄給") &&
                    line140.contains("(Y/N/Q)")) {
                return Event.FORWARD_CONFIRM;
            }
            if (line140.contains("請輸入轉寄地址")) {
                return Event.FORWARD_ADDRESS_PROMPT;
            }
            if (line140.contains("無法轉寄此項目") &&
                    line140.contains("按任意鍵繼續")) {
                return Event.FAILED;
            }
            return Event.NONE;
        }
        public final Event checkDigestListReturn(String s) {
            int len = s.length();
            String last250 = StringUtils.right(s, 250);
            String last180 = StringUtils.right(s, 180);
            if (last180.contains(MOVE_CURSOR_LABEL) &&
                    last180.contains(READ_DATA_LABEL) &&
                    last180.contains(EXIT_LABEL) &&
                    last180.contains(HELP_LABEL_SECOND)) {
                return Event.MATCHED;
            }
            if (last250.contains(MOVE_CURSOR_LABEL) &&
                    last250.contains(READ_DATA_LABEL) &&
                    last250.contains(EXIT_LABEL) &&
                    last250.contains(HELP_LABEL_SECOND) &&
                    (last180.contains(HIGHLIGHT_BLUE_STYLE) ||
                            last180.contains(HIGHLIGHT_YELLOW_STYLE)) &&
                    last180.contains(CURSOR_POS_3_11)) {
                return Event.MATCHED;
            }
            if (len < 180 &&
                    (last180.contains(HIGHLIGHT_BLUE_STYLE) ||
                            last180.contains(HIGHLIGHT_YELLOW_STYLE)) &&
                    last180.contains(CURSOR_POS_3_11)) {
                return Event.MATCHED;
            }
            return Event.NONE;
        }
    
        // All nine code predicates in this group test STATES_100.
        @Override
        public final boolean matchesCode(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean isCommandCode(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean isAction(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean acceptsCode(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean isPendingCommand(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean isAwaitingMenu(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean acceptsId(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean isKnownCode(int state) {
            return isInIdSet10000001(state);
        }

        @Override
        public final boolean isSpecialStatus(int state) {
            return isInIdSet10000001(state);
        }

        // All nine string predicates in this group delegate to isMainMenuOutput.
        @Override
        public final boolean matchesInput(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean isPromptReady(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean isValidInput(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean isScreenReady(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean isMenuScreen(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean acceptsInput(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean acceptsContent(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean isKnownText(String s) {
            return isMainMenuOutput(s);
        }

        @Override
        public final boolean isSpecialScreen(String s) {
            return isMainMenuOutput(s);
        }

        // All eight no-argument predicates in this group delegate to isMainMenuScreen.
        @Override
        public final boolean matchesAny() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean isIdle() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean isReady() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean isMenuReady() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean acceptsEmpty() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean acceptsCurrent() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean hasPendingEvent() {
            return isMainMenuScreen();
        }

        @Override
        public final boolean hasSpecialScreen() {
            return isMainMenuScreen();
        }

        // Interface predicates for controller steps, each a membership test on one STATES_ set.
        // Several names share a set: isBoardListState, isTypeA and isQuoteStage all use
        // STATES_111.
        @Override
        public final boolean matchesInterrupt(int state) {
            return STATES_151.contains(state);
        }

        @Override
        public final boolean isArchiveListState(int state) {
            return STATES_124.contains(state);
        }

        @Override
        public final boolean isArchiveRangeState(int state) {
            return STATES_125.contains(state);
        }

        @Override
        public final boolean isArchiveJumpState(int state) {
            return STATES_155.contains(state);
        }

        @Override
        public final boolean isArchiveForwardState(int state) {
            return STATES_156.contains(state);
        }

        @Override
        public final boolean isArchiveForwardSentState(int state) {
            return STATES_157.contains(state);
        }

        @Override
        public final boolean isBoardListState(int state) {
            return STATES_111.contains(state);
        }

        @Override
        public final boolean isArticleDetailState(int state) {
            return STATES_113.contains(state);
        }

        @Override
        public final boolean isQueueState(int state) {
            return STATES_114.contains(state);
        }

        @Override
        public final boolean isBoardReturnState(int state) {
            return STATES_115.contains(state);
        }

        @Override
        public final boolean isArticleLinkState(int state) {
            return STATES_134.contains(state);
        }

        @Override
        public final boolean isForwardPromptState(int state) {
            return STATES_131.contains(state);
        }

        @Override
        public final boolean isForwardResultState(int state) {
            return STATES_135.contains(state);
        }

        @Override
        public final boolean isFullTextState(int state) {
            return STATES_137.contains(state);
        }

        @Override
        public final boolean isTitleState(int state) {
            return STATES_140.contains(state);
        }

        @Override
        public final boolean isPushState(int state) {
            return STATES_141.contains(state);
        }

        @Override
        public final boolean isPushConfirmState(int state) {
            return STATES_142.contains(state);
        }

        @Override
        public final boolean isPushSentState(int state) {
            return STATES_143.contains(state);
        }

        @Override
        public final boolean isConfirmCode(int state) {
            return STATES_110.contains(state);
        }

        @Override
        public final boolean isCaptchaCode(int state) {
            return STATES_132.contains(state);
        }

        @Override
        public final boolean isPrimaryCode(int state) {
            return STATES_103.contains(state);
        }

        @Override
        public final boolean isSecondaryCode(int state) {
            return STATES_104.contains(state);
        }

        @Override
        public final boolean isOpenStatus(int state) {
            return STATES_117.contains(state);
        }

        @Override
        public final boolean isReadStatus(int state) {
            return STATES_118.contains(state);
        }

        @Override
        public final boolean isPushQueueStatus(int state) {
            return STATES_120.contains(state);
        }

        @Override
        public final boolean isPushStatus(int state) {
            return STATES_119.contains(state);
        }

        // isMailStatus and isRereadStatus share STATES_121.
        @Override
        public final boolean isMailStatus(int state) {
            return STATES_121.contains(state);
        }

        @Override
        public final boolean isRereadStatus(int state) {
            return STATES_121.contains(state);
        }

        @Override
        public final boolean isArchiveStatus(int state) {
            return STATES_126.contains(state);
        }

        @Override
        public final boolean isTypeA(int state) {
            return STATES_111.contains(state);
        }

        @Override
        public final boolean isTypeB(int state) {
            return STATES_117.contains(state);
        }

        @Override
        public final boolean isTypeC(int state) {
            return STATES_118.contains(state);
        }

        @Override
        public final boolean isTypeD(int state) {
            return STATES_138.contains(state);
        }

        @Override
        public final boolean isTypeE(int state) {
            return STATES_149.contains(state);
        }

        @Override
        public final boolean isTypeF(int state) {
            return STATES_150.contains(state);
        }

        @Override
        public final boolean isTypeG(int state) {
            return STATES_101.contains(state);
        }

        @Override
        public final boolean isTypeH(int state) {
            return STATES_106.contains(state);
        }

        @Override
        public final boolean isTypeI(int state) {
            return STATES_146.contains(state);
        }

        @Override
        public final boolean isTypeJ(int state) {
            return STATES_152.contains(state);
        }

        @Override
        public final boolean isTypeK(int state) {
            return STATES_154.contains(state);
        }

        @Override
        public final boolean matchesRetry(int state) {
            return STATES_102.contains(state);
        }

        @Override
        public final boolean matchesCartStep(int state) {
            return STATES_129.contains(state);
        }

        @Override
        public final boolean matchesCartAction(int state) {
            return STATES_130.contains(state);
        }

        @Override
        public final boolean matchesRoute1(int state) {
            return STATES_105.contains(state);
        }

        @Override
        public final boolean matchesRoute2(int state) {
            return STATES_107.contains(state);
        }

        @Override
        public final boolean matchesRoute3(int state) {
            return STATES_133.contains(state);
        }

        @Override
        public final boolean matchesRoute4(int state) {
            return STATES_144.contains(state);
        }

        @Override
        public final boolean matchesRoute5(int state) {
            return STATES_153.contains(state);
        }

        @Override
        public final boolean isPostState(int state) {
            return STATES_112.contains(state);
        }

        @Override
        public final boolean isPostPromptState(int state) {
            return STATES_116.contains(state);
        }

        @Override
        public final boolean isEditorState(int state) {
            return STATES_128.contains(state);
        }

        @Override
        public final boolean isNoticeState(int state) {
            return STATES_136.contains(state);
        }

        @Override
        public final boolean isSendState(int state) {
            return STATES_158.contains(state);
        }

        @Override
        public final boolean isBoardQueryState(int state) {
            return STATES_108.contains(state);
        }

        @Override
        public final boolean isBoardSelectState(int state) {
            return STATES_109.contains(state);
        }

        @Override
        public final boolean isQuoteStage(int state) {
            return STATES_111.contains(state);
        }

        @Override
        public final boolean isReplyStage(int state) {
            return STATES_117.contains(state);
        }

        @Override
        public final boolean isForwardStage(int state) {
            return STATES_118.contains(state);
        }

        @Override
        public final boolean isMailStage(int state) {
            return STATES_126.contains(state);
        }

        @Override
        public final boolean isComposeStage(int state) {
            return STATES_105.contains(state);
        }

        @Override
        public final boolean isSenderStage(int state) {
            return STATES_113.contains(state);
        }

        @Override
        public final boolean isSubjectStage(int state) {
            return STATES_122.contains(state);
        }

        @Override
        public final boolean isBodyStage(int state) {
            return STATES_123.contains(state);
        }

        @Override
        public final boolean isReplyBodyStage(int state) {
            return STATES_127.contains(state);
        }

        @Override
        public final boolean isForwardBodyStage(int state) {
            return STATES_145.contains(state);
        }

        @Override
        public final boolean isTypedCode(int state) {
            return STATES_113.contains(state);
        }

        @Override
        public final boolean isGenericCode(int state) {
            return STATES_122.contains(state);
        }

        @Override
        public final boolean matchesTargetedId(int state) {
            return STATES_147.contains(state);
        }

        @Override
        public final boolean matchesPlainId(int state) {
            return STATES_148.contains(state);
        }

        // Interface parsers delegate to the check methods above, several to the same one:
        // parseArchiveRange, parseOpenEvent, parseReadEvent, parseArchiveEvent and resolveTypeC
        // all use checkArticleView.
        @Override
        public final Event parseArchiveList(String s) {
            return checkDigestList(s);
        }

        @Override
        public final Event parseArchiveRange(String s) {
            return checkArticleView(s);
        }

        @Override
        public final Event parseArchiveJump(String s) {
            return checkDigestListReturn(s);
        }

        @Override
        public final Event parseArchiveForward(String s) {
            return checkDigestForward(s);
        }

        @Override
        public final Event parseArchiveForwardSent(String s) {
            return checkForwardResult(s);
        }

        @Override
        public final Event parseBoardList(String s) {
            return checkArticleList(s);
        }

        @Override
        public final Event parseArticleDetail(String s) {
            return checkArticleInfo(s);
        }

        @Override
        public final Event parseQueue(String s) {
            return checkArticleInfoClose(s);
        }

        @Override
        public final Event parseBoardReturn(String s) {
            return checkArticleListReturn(s);
        }

        @Override
        public final Event parseArticleLink(String s) {
            return checkAidSearch(s);
        }

        // parseForwardPrompt uses the forward result check, and parseForwardResult uses the
        // press-any-key check.
        @Override
        public final Event parseForwardPrompt(String s) {
            return checkForwardResult(s);
        }

        @Override
        public final Event parseForwardResult(String s) {
            return checkPressAnyKey(s);
        }

        // parseFullText and detectSendEvent both use checkTitleInput.
        @Override
        public final Event parseFullText(String s) {
            return checkTitleInput(s);
        }

        // parseTitle, parsePush, parsePushConfirm and parsePushSent map to the cross-post and
        // forward-address checks.
        @Override
        public final Event parseTitle(String s) {
            return checkCrossPost(s);
        }

        @Override
        public final Event parsePush(String s) {
            return checkCrossPostTitle(s);
        }

        @Override
        public final Event parsePushConfirm(String s) {
            return checkCrossPostResult(s);
        }

        @Override
        public final Event parsePushSent(String s) {
            return checkForwardAddress(s);
        }

        @Override
        public final Event parseResult(String s) {
            return checkBoardSearchList(s);
        }

        @Override
        public final Event parseCaptcha(String s) {
            return checkPressAnyKey(s);
        }

        @Override
        public final Event parsePrimary(String s) {
            return checkClassBoardMenu(s);
        }

        @Override
        public final Event parseSecondary(String s) {
            return checkBoardListState(s);
        }

        @Override
        public final Event parseOpenEvent(String s) {
            return checkArticleView(s);
        }

        @Override
        public final Event parseReadEvent(String s) {
            return checkArticleView(s);
        }

        @Override
        public final Event parseMailEvent(String s) {
            return checkMailView(s);
        }

        @Override
        public final Event parseArchiveEvent(String s) {
            return checkArticleView(s);
        }

        // resolveTypeA and parseQuotePrompt both read the article list.
        @Override
        public final Event resolveTypeA(String s) {
            return checkArticleList(s);
        }

        @Override
        public final Event resolveTypeB(String s) {
            return checkArticleInfo(s);
        }

        @Override
        public final Event resolveTypeC(String s) {
            return checkArticleView(s);
        }

        @Override
        public final Event resolveTypeD(String s) {
            return checkEditor(s);
        }

        @Override
        public final Event resolveTypeE(String s) {
            return checkEditorScreen(s);
        }

        @Override
        public final Event resolveTypeF(String s) {
            return checkSignatureUpdate(s);
        }

        @Override
        public final Event resolveTypeG(String s) {
            return checkFavoriteList(s);
        }

        @Override
        public final Event resolveTypeH(String s) {
            return checkFavoriteFolder(s);
        }

        @Override
        public final Event resolveTypeI(String s) {
            return checkBoardList(s);
        }

        @Override
        public final Event resolveTypeK(String s) {
            return checkBoardListReturn(s);
        }

        // readRetry and resolveTypeI both use checkBoardList.
        @Override
        public final Event readRetry(String s) {
            return checkBoardList(s);
        }

        @Override
        public final Event readCartStep(String s) {
            return checkLottery(s);
        }

        @Override
        public final Event readRoute1(String s) {
            return checkMailList(s);
        }

        @Override
        public final Event readRoute2(String s) {
            return checkMailListRefresh(s);
        }

        // readRoute3 and readRoute5 both use checkMailForwardResult.
        @Override
        public final Event readRoute3(String s) {
            return checkMailForwardResult(s);
        }

        @Override
        public final Event readRoute4(String s) {
            return checkMailForwardAddress(s);
        }

        @Override
        public final Event readRoute5(String s) {
            return checkMailForwardResult(s);
        }

        @Override
        public final Event detectPostEvent(String s) {
            return checkPostPrompt(s);
        }

        @Override
        public final Event detectPostPromptEvent(String s) {
            return checkPostSubmit(s);
        }

        // detectEditorEvent, parseReplyPrompt and parseReplyBodyPrompt all use checkReplyPrompt.
        @Override
        public final Event detectEditorEvent(String s) {
            return checkReplyPrompt(s);
        }

        @Override
        public final Event detectNoticeEvent(String s) {
            return checkEditorTitle(s);
        }

        @Override
        public final Event detectSendEvent(String s) {
            return checkTitleInput(s);
        }

        @Override
        public final Event detectBoardQueryEvent(String s) {
            return checkBoardSearch(s);
        }

        @Override
        public final Event detectBoardSelectEvent(String s) {
            return checkBoardNameCompletion(s);
        }

        @Override
        public final Event parseQuotePrompt(String s) {
            return checkArticleList(s);
        }

        @Override
        public final Event parseReplyPrompt(String s) {
            return checkReplyPrompt(s);
        }

        @Override
        public final Event parseComposePrompt(String s) {
            return checkMailList(s);
        }

        // parseSenderPrompt and eventFor both use checkTalkMenu; parseSubjectPrompt and
        // genericEventFor both use checkCompletionList.
        @Override
        public final Event parseSenderPrompt(String s) {
            return checkTalkMenu(s);
        }

        @Override
        public final Event parseSubjectPrompt(String s) {
            return checkCompletionList(s);
        }

        @Override
        public final Event parseBodyPrompt(String s) {
            return checkMailSend(s);
        }

        @Override
        public final Event parseReplyBodyPrompt(String s) {
            return checkReplyPrompt(s);
        }

        @Override
        public final Event parseForwardBodyPrompt(String s) {
            return checkReplyTitle(s);
        }

        @Override
        public final Event eventFor(String s) {
            return checkTalkMenu(s);
        }

        @Override
        public final Event genericEventFor(String s) {
            return checkCompletionList(s);
        }

        @Override
        public final Event parsePlain(String s) {
            return checkMainMenu(s);
        }

        // The only parser in this group that returns a PageState.
        @Override
        public final PageState parsePushState(String s) {
            return checkPushResult(s);
        }

        // The only parser in this group that returns a BoardInfo.
        @Override
        public final BoardInfo readCartAction(String s) {
            return checkLotteryPurchase(s);
        }

        // Passes favChar through to checkWaterBall's prompt test.
        @Override
        public final Event parseTargeted(String board, String userId, String favChar) {
            return checkWaterBall(board, userId, favChar);
        }
    };
}
