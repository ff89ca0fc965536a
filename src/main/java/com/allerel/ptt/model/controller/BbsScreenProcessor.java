package com.allerel.ptt.model.controller;

import android.os.Handler;
import app.util.TextUtil;
import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.bean.MessageBean;
import com.allerel.ptt.model.bean.MessageTargetBean;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.parser.AnsiScreen;
import com.allerel.ptt.model.keys.TerminalSession;
import com.jcraft.jsch.ConfigRepository;
import com.allerel.ptt.model.logging.Logger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BbsScreenProcessor implements TerminalSession {

    /**
     * Same prompt in two attribute forms: ESC[30;47m (black on white) here and ESC[7m (reverse
     * video) below. A match on one never implies a match on the other.
     */
    protected static final String REGISTER_PROMPT_HIGHLIGHT = "或以 new 註冊: " + ESCAPE + "[30;47m";

    protected static final String REGISTER_PROMPT_PLAIN = "或以 new 註冊: " + ESCAPE + "[7m";

    /**
     * Begins with "[m", not with ESCAPE, so a substring search finds it whatever byte comes before
     * the bracket.
     */
    private static final String ENTER_PASSWORD_PROMPT = "[m請輸入您的密碼:" + ESCAPE + "[22;17H";

    /**
     * Differs from ENTER_PASSWORD_PROMPT only by the ESC[K erase-to-end-of-line sequence. Screen
     * text containing one form does not contain the other.
     */
    private static final String ENTER_PASSWORD_PROMPT_CLEAR = "[m請輸入您的密碼:" + ESCAPE + "[K" + ESCAPE + "[22;17H";

    /**
     * Holds the literal token REPLACE_ACCOUNT_NAME_HERE. As written it only matches text that
     * contains that token, unless the token is substituted before comparing.
     */
    private static final String ACCOUNT_NAME_PROMPT =
            "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[22;17H";

    private static final String ACCOUNT_NAME_PROMPT_CLEAR = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[K" + ESCAPE + "[22;17H";

    /**
     * Same as ACCOUNT_NAME_PROMPT except the cursor ends at column 1 of row 22 instead of column
     * 17.
     */
    private static final String ACCOUNT_NAME_PROMPT_ALT = "[30;47mREPLACE_ACCOUNT_NAME_HERE" + ESCAPE + "[m" + ESCAPE + "[22;1H";

    private static final String WRONG_PASSWORD_MESSAGE = "[m密碼不對喔！請檢查帳號及密碼大小寫有無輸入錯誤。" + ESCAPE + "[21;45H";

    private static final String CONTINUE_KEY_PROMPT =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String CONTINUE_KEY_PROMPT_BRACKET = ESCAPE + "[33;46m [按任意鍵繼續]";

    private static final String EXPLAIN_OPTION = ESCAPE + "[30m說明";
    private static final String LEAVE_LABEL = ESCAPE + "[30m離開";

    /**
     * ESC[24;80H puts the cursor on row 24, column 80, the last cell of a 24x80 screen.
     */
    private static final String BOTTOM_LINE_CURSOR = ESCAPE + "[24;80H";

    private static final String CALLER_OPEN_LABEL = "[呼叫器]" + ESCAPE + "[31m打開";
    private static final String CALLER_UNPLUG_LABEL = "[呼叫器]" + ESCAPE + "[31m拔掉";
    private static final String CALLER_BLOCK_LABEL = "[呼叫器]" + ESCAPE + "[31m防水";
    private static final String CALLER_FRIEND_LABEL = "[呼叫器]" + ESCAPE + "[31m好友";
    private static final String CALLER_CLOSE_LABEL = "[呼叫器]" + ESCAPE + "[31m關閉";

    private static final String SORT_FRIEND_LABEL = ESCAPE + "[30m排序/好友";

    private static final String TRADE_LABEL = ESCAPE + "[30m交友";

    private static final String SEARCH_FAVORITE_LABEL = ESCAPE + "[30m查詢/丟水球";

    private static final String CHAT_MESSAGE_LABEL = ESCAPE + "[30m聊天/寫信";

    /**
     * Several constants below share a value with an earlier one, such as the 說明 labels and the
     * 請按任意鍵繼續 prompts. They are separate fields, so editing one leaves the others unchanged.
     */
    private static final String HELP_LABEL_ALT = ESCAPE + "[30m說明";

    private static final String ADD_BOARD_HINT = ESCAPE + "[31m(a)" + ESCAPE + "[30m增加看板";
    private static final String ENTER_BOARD_HINT = ESCAPE + "[31m(s)" + ESCAPE + "[30m進入已知板名";
    private static final String LIST_ALL_HINT = ESCAPE + "[31m(y)" + ESCAPE + "[30m列出全部";

    private static final String READ_UNREAD_HINT = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";
    private static final String ADD_FAVORITE_LABEL = ESCAPE + "[30m加入/移出最愛";
    private static final String ENTER_BOARD_LABEL = ESCAPE + "[30m進入已知板名";
    private static final String READ_UNREAD_LABEL = ESCAPE + "[30m已讀/未讀";
    private static final String FAVORITE_TOGGLE_LABEL = ESCAPE + "[30m加入/移出最愛";
    private static final String LIST_FAVORITE_HINT = ESCAPE + "[31m(y)" + ESCAPE + "[30m只列最愛";
    private static final String READ_UNREAD_MARK_HINT = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";
    private static final String REPLY_LABEL = ESCAPE + "[30m回應";
    private static final String PUSH_ARTICLE_LABEL = ESCAPE + "[31m(X)" + ESCAPE + "[30m推文";
    private static final String RECORD_LABEL = ESCAPE + "[31m(^X)" + ESCAPE + "[30m轉錄";
    private static final String RELATED_TOPIC_LABEL = ESCAPE + "[31m(=[]<>)" + ESCAPE + "[30m相關主題";
    private static final String FIND_TITLE_AUTHOR_LABEL = ESCAPE + "[31m(/?a)" + ESCAPE + "[30m找標題/作者";
    private static final String BOARD_VIEW_LABEL = ESCAPE + "[31m(b)" + ESCAPE + "[30m進板畫面";
    private static final String PUSH_ARTICLE_KEY = ESCAPE + "[31m(X)";
    private static final String RECORD_KEY = ESCAPE + "[31m(^X)";
    private static final String RELATED_TOPIC_KEY = ESCAPE + "[31m(=[]<>)";
    private static final String FIND_TITLE_KEY = ESCAPE + "[31m(/?a)";
    private static final String BOARD_VIEW_KEY = ESCAPE + "[31m(b)";

    private static final String CURSOR_POS_24_15 = ESCAPE + "[24;15H";
    private static final String MOVE_CURSOR_LABEL = ESCAPE + "[30m移動游標";
    private static final String READ_DATA_LABEL = ESCAPE + "[30m讀取資料";
    private static final String EXIT_LABEL = ESCAPE + "[30m離開";
    private static final String HELP_LABEL_SECOND = ESCAPE + "[30m說明";

    private static final String HIGHLIGHT_BLUE_STYLE = ESCAPE + "[1;37;44m";
    private static final String HIGHLIGHT_YELLOW_STYLE = ESCAPE + "[1;33;44m";
    private static final String CURSOR_POS_3_11 = ESCAPE + "[3;11H";

    private static final String HIGHLIGHT_BLUE_RESET = ESCAPE + "[0;1;37;44m";
    private static final String BOTTOM_LINE_CURSOR_ALT = ESCAPE + "[24;80H";

    private static final String EXIT_LABEL_SECOND = ESCAPE + "[30m離開";
    private static final String HELP_LABEL_THIRD = ESCAPE + "[30m說明";

    private static final String PUSH_LABEL = ESCAPE + "[30m推文";
    private static final String REPLY_LABEL_SECOND = ESCAPE + "[30m回應";

    private static final String ERROR_STYLE_RED = ESCAPE + "[0;1;37;41m";
    private static final String WARN_STYLE_RED = ESCAPE + "[0;31;47m";
    private static final String ERROR_STYLE_RED_ALT = ESCAPE + "[0;1;37;41m";
    private static final String WARN_STYLE_RED_ALT = ESCAPE + "[0;31;47m";

    private static final String HIGHLIGHT_YELLOW_STYLE_ALT = ESCAPE + "[1;33;44m";
    private static final String HIGHLIGHT_YELLOW_BOLD = ESCAPE + "[0;1;33;44m";
    private static final String CURSOR_POS_23_7 = ESCAPE + "[23;7H";
    private static final String HELP_LABEL_FOURTH = ESCAPE + "[30m說明";
    private static final String INSERT_SYMBOL_LABEL = ESCAPE + "[30m插入符號/範本";
    private static final String EXIT_LABEL_THIRD = ESCAPE + "[30m離開";
    private static final String HOME_CURSOR = ESCAPE + "[H";
    private static final String CONTINUE_KEY_PROMPT_SECOND =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";

    private static final String CURSOR_POS_24_56 = ESCAPE + "[24;56H";

    private static final String CURSOR_POS_24_45 = ESCAPE + "[24;45H";

    /**
     * ESCAPE is placed into the regex without quoting. The bracket is escaped so it matches a
     * literal "[". The pattern accepts a cursor move to row 24 at any one- or two-digit column,
     * for example ESC[24;7H or ESC[24;80H.
     */
    private static final String CURSOR_PATTERN_TEXT = ESCAPE + "\\[24;\\d{1,2}H";

    private static final Pattern CURSOR_PATTERN_REGEX = Pattern.compile(CURSOR_PATTERN_TEXT);

    /**
     * Matches a run of 30 or more whitespace characters. Shorter gaps never match.
     */
    private static final Pattern WHITESPACE_RUN_PATTERN = Pattern.compile("\\s{30,}");

    private static final String CURSOR_POS_24_78 = ESCAPE + "[24;78H";

    private static final String PUSH_MARK_LABEL = ESCAPE + "[1;33m推" + ESCAPE + "[m ";
    private static final String BOO_MARK_LABEL = ESCAPE + "[1;31m噓" + ESCAPE + "[m ";
    private static final String ARROW_MARK_LABEL = ESCAPE + "[1;37m→" + ESCAPE + "[m ";
    /**
     * Like PUSH_MARK_LABEL, but with a cursor move to row 24, column 3 between the mark and the
     * reset. The two forms never match each other.
     */
    private static final String PUSH_MARK_LABEL_ALT = ESCAPE + "[1;33m推" + ESCAPE + "[24;3H" + ESCAPE + "[m ";

    private static final String BOO_MARK_LABEL_ALT = ESCAPE + "[1;31m噓" + ESCAPE + "[24;3H" + ESCAPE + "[m ";
    private static final String ARROW_MARK_LABEL_ALT = ESCAPE + "[1;37m→" + ESCAPE + "[24;3H" + ESCAPE + "[m ";
    private static final String HIGHLIGHT_NORMAL_STYLE = ESCAPE + "[30;47m";

    private static final String RESET_STYLE = ESCAPE + "[m";

    private static final String REPLY_LABEL_THIRD = ESCAPE + "[30m回信";
    private static final String FORWARD_LABEL = ESCAPE + "[30m站內轉寄";
    private static final String DELETE_LABEL = ESCAPE + "[30m刪信";
    private static final String SEND_NEW_MAIL_LABEL = ESCAPE + "[30m寄發新信";
    private static final String REPLY_Y_LABEL = ESCAPE + "[31m(y)" + ESCAPE + "[30m回信";
    private static final String HELP_H_LABEL = ESCAPE + "[31m(h)" + ESCAPE + "[30m說明";

    private static final String ERROR_STYLE_RED_SECOND = ESCAPE + "[0;1;37;41m";
    private static final String TRIANGLE_RED_STYLE = ESCAPE + "[1;37;41m▲";
    private static final String TRIANGLE_RED_STYLE_ALT = ESCAPE + "[1;37;41m▲";
    private static final String FAVORITE_TOGGLE_LABEL_ALT = ESCAPE + "[30m加入/移出最愛";
    private static final String LIST_FAVORITE_HINT_ALT = ESCAPE + "[31m(y)" + ESCAPE + "[30m只列最愛";
    private static final String READ_UNREAD_HINT_ALT = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";

    /**
     * Row 2 only, with column 30 to 59: the tens digit is 3, 4 or 5 and any units digit follows.
     */
    private static final Pattern CURSOR_PATTERN_2XH = Pattern.compile(ESCAPE + "\\[2;[345]\\dH");

    private static final String ADD_BOARD_LABEL = ESCAPE + "[30m增加看板";
    private static final String ENTER_BOARD_HINT_ALT = ESCAPE + "[31m(s)" + ESCAPE + "[30m進入已知板名";
    private static final String LIST_ALL_HINT_ALT = ESCAPE + "[31m(y)" + ESCAPE + "[30m列出全部";
    private static final String READ_UNREAD_HINT_SECOND = ESCAPE + "[31m(v/V)" + ESCAPE + "[30m已讀/未讀";

    private static final String BLANK_LINE = BELL;
    private static final String CALL_PROMPT_MESSAGE = ESCAPE + "[0;1;37;45m呼叫、呼叫，聽到請回答";
    private static final String CALL_PROMPT_MESSAGE_ALT = ESCAPE + "[0;1;37;45m 呼叫、呼叫，聽到請回答";

    private static final String CURSOR_POS_24_80_ALT = ESCAPE + "[24;80H";

    private static final String ARTICLE_LIST_LABEL = ESCAPE + "[30m文章列表";
    private static final String CATEGORY_OPTION = ESCAPE + "[30m分類";
    private static final String HOT_LABEL = ESCAPE + "[30m熱門";
    private static final String FAVORITE_OPTION = ESCAPE + "[30m我的最愛";
    private static final String INBOX_LABEL = ESCAPE + "[30m信箱";
    private static final String USER_LIST_LABEL = ESCAPE + "[30m使用者名單";

    private static final String BLANK_LINE_ALT = BELL;

    private static final String CURSOR_POS_24_1 = ESCAPE + "[24;1H";
    private static final String STAR_LABEL = ESCAPE + "[1;33;46m★";
    private static final String HIGHLIGHT_BAR = ESCAPE + "[0;1;37;45m";
    private static final String HIGHLIGHT_NORMAL_STYLE_ALT = ESCAPE + "[30;47m";
    private static final String FIVE_BLANK_LINES = BELL + BELL + BELL + BELL + BELL;
    private static final String CONTINUE_KEY_PROMPT_THIRD =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    /**
     * Six BACKSPACE values in a row. Text with fewer consecutive ones does not contain this
     * marker.
     */
    private static final String CAPTCHA_MARKER = BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE + BACKSPACE;
    private static final String CONTINUE_KEY_PROMPT_FOURTH =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String HIGHLIGHT_NORMAL_STYLE_SECOND = ESCAPE + "[30;47m";

    /**
     * Row 23 with a single-digit column from 1 to 6. PATTERN_23_ANY below accepts any one- or
     * two-digit column on that row.
     */
    private static final Pattern PATTERN_23_RANGE = Pattern.compile(ESCAPE + "\\[23;[123456]H");

    private static final Pattern PATTERN_23_ANY = Pattern.compile(ESCAPE + "\\[23;\\d{1,2}H");

    /**
     * The lazy prefix stops at the first ESC[m that is followed by BACKSPACE. The {1,} quantifier
     * applies only to the last character of BACKSPACE.
     */
    private static final Pattern TRAILING_BLANK_PATTERN = Pattern.compile("\\s*?.*?" + ESCAPE + "\\[m" + BACKSPACE + "{1,}");
    private static final String HELP_LABEL_FIFTH = ESCAPE + "[30m說明";
    private static final String INSERT_SYMBOL_LABEL_ALT = ESCAPE + "[30m插入符號/範本";
    private static final String EXIT_LABEL_FOURTH = ESCAPE + "[30m離開";
    private static final String CONTINUE_KEY_PROMPT_FIFTH = ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String CONTINUE_KEY_PROMPT_SIXTH = ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String HIGHLIGHT_NORMAL_STYLE_THIRD = ESCAPE + "[30;47m";

    /**
     * Row 1 with column 13 to 23: 13–19 from the first alternative, 20–23 from the second.
     */
    private static final Pattern PATTERN_1_RANGE = Pattern.compile(ESCAPE + "\\[1;(1[3456789]|2[0123])H");

    private static final String CONTINUE_KEY_PROMPT_SEVENTH =
            ESCAPE + "[0;1;37;44m 請按任意鍵繼續";
    private static final String VERIFY_CODE_PROMPT = "請輸入驗證碼: " + ESCAPE + "[30;47m";
    private static final String CURSOR_POS_6_15 = ESCAPE + "[6;15H";
    private static final String CURSOR_POS_6_15_ALT = ESCAPE + "[6;15H";

    /**
     * A new random id is drawn for every instance, so two processors never share one by
     * construction.
     */
    protected String sessionId = TextUtil.randomId();

    protected int pageHeight = 25;

    protected final byte[] emptyBuffer = new byte[0];

    protected String userId = null;

    protected String password = null;

    protected Handler serviceHandler = null;

    protected Handler eventHandler = null;

    protected Handler articlesHandler = null;

    private Handler articleContentHandler = null;

    private Handler postArticleHandler = null;

    private Handler mailContentHandler = null;

    private Handler archiveHandler = null;

    private Handler archiveContentHandler = null;

    private Handler editArticleHandler = null;

    private Handler editSignatureHandler = null;

    private Handler readHandler = null;

    private Handler broadcastHandler = null;

    private Handler errorHandler = null;

    private Handler hotFragmentHandler = null;

    private Handler cateFragmentHandler = null;

    private Handler inputHandler = null;

    private Handler echoHandler = null;

    private Handler connectHandler = null;

    private Handler closeHandler = null;

    private Handler cursorHandler = null;

    private Handler callbackHandler = null;

    protected ConfigRepository configRepo = null;

    protected AnsiScreen screen = new AnsiScreen();

    protected int state = 0;

    protected int colIndex = 0;

    protected boolean awaitingPrompt = false;

    protected boolean inPublicRoom = false;

    protected boolean inSpecialList = false;

    protected int encoding = 13;

    /**
     * LinkedHashMap keeps insertion order, so iteration returns messages in the order they were
     * first put. Re-putting an existing key does not move it.
     */
    private Map<String, MessageBean> messageCache = new LinkedHashMap<>();

    protected long lastActivityTime = 0;

    private int failCount = 0;

    private String pendingText = "";

    private boolean keepAlive = false;

    protected CommandBean currentCommand = CommandBean.Builder.aCommandBean().build();
    /**
     * command is compared by id with currentCommand in formatPair and formatText. Text is appended
     * only while the two ids are equal.
     */
    protected CommandBean command = currentCommand.clone();
    protected String lastCommandText = "";
    protected String lastResponseText = "";
    private String pendingCommandText = "";
    private String pendingArgText = "";

    protected boolean isWaiting = false;

    protected boolean connected = false;

    protected boolean isPrompted = false;

    private int errorCount = 0;

    private MessageTargetBean messageTargetBean =
            MessageTargetBean.Builder.aMessageTargetBean().build();

    protected boolean isLocked = false;

    protected boolean dirty = false;

    protected long lastTimestamp = 0;

    protected final Object commandLock = new Object();

    protected final Object nextCommandLock = new Object();

    private final byte[] byteLock = new byte[0];

    private boolean cleaningFlag = false;

    protected boolean busy = false;

    private boolean isAborted = false;

    protected boolean closed = false;
    protected boolean aborted = false;

    private int lastInterruptCode = -1;
    protected int charCount = 0;

    private String boardName = "";

    protected TextFormatter commandListener = new TextFormatter() {

        @Override
        public final String formatQuad(String ch, int row, String line, int col) {
            // Locks the object currentCommand refers to on entry. Code that holds this monitor and
            // reassigns the field is not excluded by it.
            synchronized (currentCommand) {
                // The interrupt prefix is read before the start check. When not at the start it
                // goes unused, and the pending interrupt is flushed instead.
                String interrupt = currentInterruptCommand();
                // Every format method returns ch unchanged. They record commands as a side effect
                // and never alter the text passed through.
                if (!isAtStart()) {
                    flushPendingInterrupt();
                    return ch;
                }
                // Starts a new command carrying the interrupt prefix followed by the character,
                // plus its row, line and column.
                currentCommand.newCommand(interrupt + ch
                        , row, line, col);
                return ch;
            }
        }

        @Override
        public final String formatTextQuad(String ch, int row, String line, int col) {
            synchronized (currentCommand) {
                if (!isAtStart()) {
                    flushPendingInterrupt();
                    return ch;
                }
                // Unlike formatQuad, this adds no interrupt prefix.
                currentCommand.newCommand(ch, row, line, col);
                return ch;
            }
        }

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
                    // The interrupt prefix is prepended on every extension, not only the first.
                    currentCommand.extendCommand(interrupt + ch, col);
                    return ch;
                }
            }
        }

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
            // Phase one: wait while a command is running. If none is running, this falls straight
            // through.
            synchronized (commandLock) {
                while (isLocked) {
                    try {
                        // An interrupt is only logged. The while loop rechecks isLocked, so
                        // neither an interrupt nor a spurious wakeup ends the wait early.
                        commandLock.wait();
                    } catch (InterruptedException e) {
                        Logger.warn("Thread sleep error in command locker section.");
                    }
                }
            }
            // Phase two: wait until some command takes the lock. If isLocked never becomes true
            // again, this call never returns.
            synchronized (nextCommandLock) {
                while (!isLocked) {
                    try {
                        nextCommandLock.wait();
                    } catch (InterruptedException e) {
                        Logger.warn("Thread sleep error in next command locker section.");
                    }
                }
            }
            // Phase three: wait for that next command to release the lock. The call returns only
            // after a full lock-and-release cycle that began after entry.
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

        @Override
        public final String formatIndex(int row) {
            // Maps a row to its interrupt command. The text is built by interruptCommandFor, not
            // by this listener.
            return interruptCommandFor(row);
        }

    };

    protected ArticleActions screenListener = new ArticleActions() {
        @Override
        public final void applyToArticle(Screen screen, int titleLength) {
            handleArticleAction(screen, titleLength);
        }

        @Override
        public final void run() {
            clearPendingMessage();
        }
    };

}
