package com.allerel.ptt.model.keys;

import android.os.Handler;

import com.allerel.ptt.model.bean.CommandBean;
import com.allerel.ptt.model.enums.BoardInfo;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.PageState;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.controller.ArchivePageController;
import com.allerel.ptt.model.controller.ArticlesPageController;
import com.allerel.ptt.model.controller.BoardOperationController;
import com.allerel.ptt.model.controller.CaptchaPageController;
import com.allerel.ptt.model.controller.CategoryPageController;
import com.allerel.ptt.model.controller.ContentPageController;
import com.allerel.ptt.model.controller.EditArticleController;
import com.allerel.ptt.model.controller.EditSignatureController;
import com.allerel.ptt.model.controller.FavoritePageController;
import com.allerel.ptt.model.controller.HotPageController;
import com.allerel.ptt.model.controller.LotteryPageController;
import com.allerel.ptt.model.controller.MailPageController;
import com.allerel.ptt.model.controller.PostArticleController;
import com.allerel.ptt.model.controller.QueryBoardController;
import com.allerel.ptt.model.controller.QuoteController;
import com.allerel.ptt.model.controller.SendMailController;
import com.allerel.ptt.model.controller.UserQueryHandler;
import com.allerel.ptt.model.controller.WaterPoloPageController;

import java.io.InputStream;
import java.util.HashSet;

public interface TerminalSession {
    // Terminal control characters and key sequences
    String NUL = Character.toString('\0');
    String BACKSPACE = Character.toString('\b');
    String ESC = Character.toString('\u001b');
    String BELL = Character.toString('\u0007');
    String PAGE_UP = ESC + "[5~";
    String PAGE_DOWN = ESC + "[6~";
    String HOME = ESC + "[1~";
    String END = ESC + "[4~";
    String F10 = ESC + "[21~";
    String UP = ESC + "[A";
    String DOWN = ESC + "[B";
    String RIGHT = ESC + "[C";
    String LEFT = ESC + "[D";
    // Left arrow with the bracket escaped
    String LEFT_ESCAPED = ESC + "\\[D";
    String CTRL_C = Character.toString('\u0003');
    String TAB = Character.toString('\t');
    String ENTER = Character.toString('\r');
    String CTRL_V = Character.toString('\u0016');
    String CTRL_P = Character.toString('\u0010');
    String CTRL_Q = Character.toString('\u0011');
    String CTRL_U = Character.toString('\u0015');
    String CTRL_V2 = Character.toString('\u0016');
    String CTRL_X = Character.toString('\u0018');
    String CTRL_Y = Character.toString('\u0019');
    String CTRL_Z = Character.toString('\u001a');
    // Ten left arrows followed by "c"
    String BACK_TO_CLASS = LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + LEFT + "c";
    String BACK_TO_CLASS_ESCAPED = LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + LEFT_ESCAPED + "c";
    String OPEN_FAVORITES = BACK_TO_CLASS + "f\r\n" + HOME;
    String OPEN_CLASS = BACK_TO_CLASS + "c\r\n";
    String OPEN_CLASS_LIST = BACK_TO_CLASS + "c\r\n";
    String OPEN_MAIL = BACK_TO_CLASS + CTRL_Z + "m" + END + END;
    String FAVORITES_SEARCH = BACK_TO_CLASS + "f\r\ny" + HOME + HOME + "/";
    String FAVORITES_SELECT = BACK_TO_CLASS + "f\r\ny" + HOME + HOME + "s";
    String FAVORITES_SELECT_BOARD = BACK_TO_CLASS + "f\r\ny" + HOME + HOME + "s";
    String ANNOUNCE_SELECT = BACK_TO_CLASS + "sAnnounce\r\n" + END + END + END + "s";
    String ENTER_AND_END = "\r\n" + END + END + END;
    String QUERY_USER = BACK_TO_CLASS + "t\r\nq\r\n";
    String OPEN_NEWHAND = ANNOUNCE_SELECT + "pttnewhand" + ENTER_AND_END + "\r\nom\r\n";
    String QUICK_JUMP = BACK_TO_CLASS + CTRL_Z;
    String TALK_QUERY = BACK_TO_CLASS + "t\r\nq\r\n";
    String NEW_MAIL = QUICK_JUMP + "m" + CTRL_P;
    String F10_SAVE = F10 + "s\r\n";
    String CTRL_Y_NO = CTRL_Y + "n\r\n";
    String ESC_COMMA_SPACE_DOT = ESC + "," + ESC + " " + ESC + "." + ESC + " \r\n";
    String ESC_COMMA_ZERO_SAVE = ESC + "," + ESC + "0" + F10 + "s\r\n";
    String SEND_EDIT = CTRL_X;
    String USER_LIST_SEARCH = BACK_TO_CLASS + CTRL_U + "s";
    String EDIT_SIGNATURE = BACK_TO_CLASS + "u\r\nm\r\ns\r\ne\r\n";
    String G_MENU_YES = BACK_TO_CLASS + "g\r\ny\r\n\r\n";

    // Keys the controllers send, named by what they do on the BBS
    // ESC, the first byte of every arrow, page and function key sequence
    String ESCAPE = ESC;
    // Enter as the app types it: CR LF, which the BBS reads as one Enter
    String CARRIAGE_RETURN = "\r\n";
    String lineEnding = CARRIAGE_RETURN;
    // Ctrl-V, the editor's colour-code display toggle
    String CTRL_V_ALIAS = CTRL_V2;
    // LEFT ten times leaves any screen back to the main menu; "c" then parks the cursor on (C)lass
    String LEFT_BURST = BACK_TO_CLASS;
    String leftRightMessage = LEFT_BURST;
    // Main menu "c" + Enter: the class (category) menu
    String CATEGORY_LOAD_PREFIX = LEFT_BURST;
    String CATEGORY_ROOT = "c\r\n";
    String HOT_PAGE_PREFIX = CATEGORY_ROOT;
    // Re-login: main menu "c" + Enter, the class menu
    String SEQ_L = "c";
    String SEQ_D = "\r\n";
    // Main menu "f" + Enter: my favourites, HOME puts the cursor on the first line
    String SEQ_B = "f\r\n" + HOME;
    // Main menu "s": enter a board by name; Enter, then END three times jumps to the last article
    String SEQ_I = "s";
    String SEQ_J = ENTER_AND_END;
    String BOARD_PREFIX = SEQ_I;
    String BOARD_SUFFIX = SEQ_J;
    String COMMAND_PREFIX = SEQ_I;
    String COMMAND_SUFFIX = SEQ_J;
    String SEQ_SELECT_BOARD = SEQ_I;
    String SEQ_BOARD_CONFIRM = SEQ_J;
    // Main menu "s" + board name + Enter, then "v"/"V" marks the board read/unread
    String SEQ_H = SEQ_I;
    // In a board, "z" opens its digest (archive) area
    String COMMAND_INFIX = "\r\nz";
    // Favourites, "y" lists all boards, HOME twice to the top, then "/" searches board titles
    String QUERY_PREFIX = "f\r\ny" + HOME + HOME + "/";
    String BOARD_SEARCH_PREFIX = QUERY_PREFIX;
    // The same list, then "s": a board name, a space lists the completions
    String SEARCH_PREFIX = "f\r\ny" + HOME + HOME + "s";
    // Ctrl-Z quick switch, "m": the mailbox; a number + Enter moves to that mail
    String MAIL_PREFIX = CTRL_Z + "m";
    String SEQ_MAILBOX = MAIL_PREFIX;
    String INDEX_PREFIX = MAIL_PREFIX;
    // Mailbox, Ctrl-P: a new mail, at the recipient prompt
    String SEQ_MAIL_BODY = MAIL_PREFIX + CTRL_P;
    // Editor F10 (file menu), "s" + Enter: save
    String SEQ_MAIL_END = F10_SAVE;
    // Editor F10 (file menu), "a" + Enter: abandon
    String SEQ_S = F10 + "a\r\n";
    // Ctrl-Y clears the input line of a prompt
    String CLEAR_INPUT = CTRL_Y;
    String SEQ_Q = CLEAR_INPUT;
    String FORWARD_PREFIX = CLEAR_INPUT;
    // Main menu "t" + Enter, "q" + Enter: Talk, query a user
    String SEQ_K = "t\r\nq\r\n";
    String SEQ_N = SEQ_K;
    // The mail screen checks its recipient there too: a space completes the id, Enter shows the user
    String SEQ_SUBJECT = SEQ_N;
    String SEQ_SENDER = SEQ_K;
    // Ctrl-U online users, "s": search a user
    String PAGE_COMMAND_PREFIX = CTRL_U + "s";
    // Board list Ctrl-X: cross-post the article
    String SEQ_T = CTRL_X;
    // User menu, signature edit ("u", "m", "s", "e", each with Enter)
    String SEQ_V = "u\r\nm\r\ns\r\ne\r\n";
    // Main menu "g" + Enter, "y" + Enter: log out
    String SEQ_W = "g\r\ny\r\n\r\n";
    // The editor's delete-line key Ctrl-Y, clearing the text before it is typed again
    String SEQ_R = CTRL_Y;
    // "y": yes to a [Y/n] question
    String KEY_SEQUENCE = "y";
    // ESC in a text the app types; the editor takes Ctrl-U as ESC
    String ESCAPE_PLACEHOLDER = ESC;
    String ESCAPE_SEQUENCE = CTRL_U;
    // An ANSI colour sequence, ESC [ params m
    String HOST_PATTERN_REGEX = ESC + "\\[[0-9;]*m";
    // Ctrl-L redraws the screen; sent to keep an idle connection open
    String keepAliveCommand = Character.toString('\u000c');
    // HOME: first line of a list
    String primaryKey = HOME;
    // END: last line of a list
    String secondaryKey = END;
    // F10: the editor's file menu
    String tertiaryKey = F10;
    // Ctrl-P: post an article in a board
    String quinaryKey = CTRL_P;
    // Ctrl-Y: clear the input line, or delete a line in the editor
    String senaryKey = CTRL_Y;
    String septenaryKey = CTRL_Y;
    // UP: one line up
    String octonaryKey = UP;
    // RIGHT: open the item under the cursor
    String nonaryKey = RIGHT;
    // A space between the fields of one input
    String separatorKey = " ";
    // Pager ":": go to a line number, ended by "." + Enter
    String lineJumpKey = ":";
    // DOWN: one line down
    String moveDownKey = DOWN;
    // END: the last page of a list
    String pageEndSuffix = END;
    // A pager jump, lineJumpKey + line + "." + Enter: the reader asks for more of the article
    String moreSuffix = ".\r\n";
    String moreMarker = lineJumpKey;

    // Id groups, named by the leading digits of their range
    HashSet<Integer> STATES_100 = new HashSet<Integer>() {
        {
            for (int i = 10000001; i <= 10000100; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_101 = new HashSet<Integer>() {
        {
            for (int i = 10100001; i <= 10100002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_102 = new HashSet<Integer>() {
        {
            for (int i = 10200001; i <= 10200001; i++) {
                add(10200001);
            }
        }
    };
    HashSet<Integer> STATES_103 = new HashSet<Integer>() {
        {
            for (int i = 10300001; i <= 10300002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_104 = new HashSet<Integer>() {
        {
            for (int i = 10400001; i <= 10400001; i++) {
                add(10400001);
            }
        }
    };
    HashSet<Integer> STATES_105 = new HashSet<Integer>() {
        {
            for (int i = 10500001; i <= 10500004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_106 = new HashSet<Integer>() {
        {
            for (int i = 10600001; i <= 10600010; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_107 = new HashSet<Integer>() {
        {
            for (int i = 10700001; i <= 10700005; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_108 = new HashSet<Integer>() {
        {
            for (int i = 10800001; i <= 10800003; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_109 = new HashSet<Integer>() {
        {
            for (int i = 10900001; i <= 10900001; i++) {
                add(10900001);
            }
        }
    };
    HashSet<Integer> STATES_110 = new HashSet<Integer>() {
        {
            for (int i = 11000001; i <= 11000010; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_111 = new HashSet<Integer>() {
        {
            for (int i = 11100001; i <= 11100003; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_112 = new HashSet<Integer>() {
        {
            for (int i = 11200001; i <= 11200003; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_113 = new HashSet<Integer>() {
        {
            for (int i = 11300001; i <= 11300006; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_114 = new HashSet<Integer>() {
        {
            for (int i = 11400001; i <= 11400002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_115 = new HashSet<Integer>() {
        {
            for (int i = 11500001; i <= 11500004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_116 = new HashSet<Integer>() {
        {
            for (int i = 11600001; i <= 11600003; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_117 = new HashSet<Integer>() {
        {
            for (int i = 11700001; i <= 11700001; i++) {
                add(11700001);
            }
        }
    };
    HashSet<Integer> STATES_118 = new HashSet<Integer>() {
        {
            for (int i = 11800001; i <= 11800002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_119 = new HashSet<Integer>() {
        {
            for (int i = 11900001; i <= 11900004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_120 = new HashSet<Integer>() {
        {
            for (int i = 12000001; i <= 12000001; i++) {
                add(12000001);
            }
        }
    };
    HashSet<Integer> STATES_121 = new HashSet<Integer>() {
        {
            for (int i = 12100001; i <= 12100001; i++) {
                add(12100001);
            }
        }
    };
    HashSet<Integer> STATES_122 = new HashSet<Integer>() {
        {
            for (int i = 12200001; i <= 12200006; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_123 = new HashSet<Integer>() {
        {
            for (int i = 12300001; i <= 12300004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_124 = new HashSet<Integer>() {
        {
            for (int i = 12400001; i <= 12400002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_125 = new HashSet<Integer>() {
        {
            for (int i = 12500001; i <= 12500001; i++) {
                add(12500001);
            }
        }
    };
    HashSet<Integer> STATES_126 = new HashSet<Integer>() {
        {
            for (int i = 12600001; i <= 12600001; i++) {
                add(12600001);
            }
        }
    };
    HashSet<Integer> STATES_127 = new HashSet<Integer>() {
        {
            for (int i = 12700001; i <= 12700002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_128 = new HashSet<Integer>() {
        {
            for (int i = 12800001; i <= 12800003; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_129 = new HashSet<Integer>() {
        {
            for (int i = 12900001; i <= 12900004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_130 = new HashSet<Integer>() {
        {
            for (int i = 13000001; i <= 13000001; i++) {
                add(13000001);
            }
        }
    };
    HashSet<Integer> STATES_131 = new HashSet<Integer>() {
        {
            for (int i = 13100001; i <= 13100002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_132 = new HashSet<Integer>() {
        {
            for (int i = 13200001; i <= 13200001; i++) {
                add(13200001);
            }
        }
    };
    HashSet<Integer> STATES_133 = new HashSet<Integer>() {
        {
            for (int i = 13300001; i <= 13300001; i++) {
                add(13300001);
            }
        }
    };
    HashSet<Integer> STATES_134 = new HashSet<Integer>() {
        {
            for (int i = 13400001; i <= 13400002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_135 = new HashSet<Integer>() {
        {
            for (int i = 13500001; i <= 13500001; i++) {
                add(13500001);
            }
        }
    };
    HashSet<Integer> STATES_136 = new HashSet<Integer>() {
        {
            for (int i = 13600001; i <= 13600002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_137 = new HashSet<Integer>() {
        {
            for (int i = 13700001; i <= 13700001; i++) {
                add(13700001);
            }
        }
    };
    HashSet<Integer> STATES_138 = new HashSet<Integer>() {
        {
            for (int i = 13800001; i <= 13800004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_139 = new HashSet<Integer>() {
        {
            for (int i = 13900001; i <= 13900004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_140 = new HashSet<Integer>() {
        {
            for (int i = 14000001; i <= 14000003; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_141 = new HashSet<Integer>() {
        {
            for (int i = 14100001; i <= 14100001; i++) {
                add(14100001);
            }
        }
    };
    HashSet<Integer> STATES_142 = new HashSet<Integer>() {
        {
            for (int i = 14200001; i <= 14200001; i++) {
                add(14200001);
            }
        }
    };
    HashSet<Integer> STATES_143 = new HashSet<Integer>() {
        {
            for (int i = 14300001; i <= 14300002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_144 = new HashSet<Integer>() {
        {
            for (int i = 14400001; i <= 14400001; i++) {
                add(14400001);
            }
        }
    };
    HashSet<Integer> STATES_145 = new HashSet<Integer>() {
        {
            for (int i = 14500001; i <= 14500001; i++) {
                add(14500001);
            }
        }
    };
    HashSet<Integer> STATES_146 = new HashSet<Integer>() {
        {
            for (int i = 14600001; i <= 14600001; i++) {
                add(14600001);
            }
        }
    };
    HashSet<Integer> STATES_147 = new HashSet<Integer>() {
        {
            for (int i = 14700001; i <= 14700004; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_148 = new HashSet<Integer>() {
        {
            for (int i = 14800001; i <= 14800002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_149 = new HashSet<Integer>() {
        {
            for (int i = 14900001; i <= 14900002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_150 = new HashSet<Integer>() {
        {
            for (int i = 15000001; i <= 15000001; i++) {
                add(15000001);
            }
        }
    };
    HashSet<Integer> STATES_151 = new HashSet<Integer>() {
        {
            for (int i = 15100001; i <= 15100002; i++) {
                add(i);
            }
        }
    };
    HashSet<Integer> STATES_152 = new HashSet<Integer>() {
        {
            for (int i = 15200001; i <= 15200001; i++) {
                add(15200001);
            }
        }
    };
    HashSet<Integer> STATES_153 = new HashSet<Integer>() {
        {
            for (int i = 15300001; i <= 15300001; i++) {
                add(15300001);
            }
        }
    };
    HashSet<Integer> STATES_154 = new HashSet<Integer>() {
        {
            for (int i = 15400001; i <= 15400001; i++) {
                add(15400001);
            }
        }
    };
    HashSet<Integer> STATES_155 = new HashSet<Integer>() {
        {
            for (int i = 15500001; i <= 15500001; i++) {
                add(15500001);
            }
        }
    };
    HashSet<Integer> STATES_156 = new HashSet<Integer>() {
        {
            for (int i = 15600001; i <= 15600001; i++) {
                add(15600001);
            }
        }
    };
    HashSet<Integer> STATES_157 = new HashSet<Integer>() {
        {
            for (int i = 15700001; i <= 15700001; i++) {
                add(15700001);
            }
        }
    };
    HashSet<Integer> STATES_158 = new HashSet<Integer>() {
        {
            for (int i = 15800001; i <= 15800001; i++) {
                add(15800001);
            }
        }
    };

    boolean isNotReady();

    void reset();

    boolean isOpen();

    FavoritePageController getScreenAction();

    HotPageController getLoginAction();

    CategoryPageController getScrollAction();

    MailPageController getBoardAction();

    QueryBoardController getReaderAction();

    BoardOperationController getEditorAction();

    ArticlesPageController getKeyboardAction();

    PostArticleController getSearchAction();

    ContentPageController getMailAction();

    UserQueryHandler getPagerAction();

    SendMailController getSettingAction();

    ArchivePageController getSessionAction();

    LotteryPageController getCacheAction();

    CaptchaPageController getWindowAction();

    QuoteController getQuoteAction();

    EditArticleController getNoticeAction();

    WaterPoloPageController getDialogAction();

    EditSignatureController getMenuAction();

    String getUserId();

    boolean isLoggedIn();

    void logout();

    void login();

    String getBoardName();

    int getStatus();

    void setStatus(int status);

    void setHandler(Handler handler);

    void sendArticle(Screen screen);

    void readStream(InputStream stream);

    void connectStream(InputStream stream, String host, String port, Handler handler, Handler handler2);

    void sendText(String text);

    void sendPair(String s, String s1);

    void connectHost(String host, String port, Handler handler, Handler handler2);

    void setEnabled(boolean enabled);

    boolean handleCommand(CommandBean command);

    void clearScreen();

    void disconnect();

    void setOutputHandler(Handler handler);

    void updateArticle(Screen screen);

    void sendLine(String line);

    void sendCommandPair(String s, String s1);

    void setVisible(boolean visible);

    void refresh();

    void setErrorHandler(Handler handler);

    void setUserId(String userId);

    void setKeepAlive(boolean loggedIn);

    void pageUp();

    void setCloseHandler(Handler handler);

    void pageDown();

    void setTimeoutHandler(Handler handler);

    void moveHome();

    void setDoneHandler(Handler handler);

    void moveEnd();

    void setReadyHandler(Handler handler);

    void moveUp();

    void setLoadHandler(Handler handler);

    void moveDown();

    void setUpdateHandler(Handler handler);

    String getTitle();

    void setTitleHandler(Handler handler);

    String getAuthor();

    void setAuthorHandler(Handler handler);

    void getDate();

    void setDateHandler(Handler handler);

    void getBoard();

    void setBoardHandler(Handler handler);

    int getLineCount();

    void setLineHandler(Handler handler);

    void openMenu();

    void setMenuHandler(Handler handler);

    long getLastUpdate();

    void setLastUpdateHandler(Handler handler);

    String getMessage();

    void setMessageHandler(Handler handler);

    String getPrompt();

    void setPromptHandler(Handler handler);

    String getInput();

    void setInputHandler(Handler handler);

    String getOutput();

    void setOutputTextHandler(Handler handler);

    boolean isReconnecting();

    int getPosition();

    void close();

    void open();

    boolean isAtEnd();

    boolean isAtStart();

    boolean isClosed();

    boolean isClosedByUser();

    boolean isConnectionLost();

    boolean isRegistered();

    String getNewBoardName();

    /**
     * Screen recognisers the page controllers ask for: the state-code families (STATES_1xx) they
     * wait in, and for each family the recogniser of the screen that the keys sent lead to.
     */
    interface BoardQuery {
        boolean matchesCode(int state);
        boolean isCommandCode(int state);
        boolean isAction(int state);
        boolean acceptsCode(int state);
        boolean isPendingCommand(int state);
        boolean isAwaitingMenu(int state);
        boolean acceptsId(int state);
        boolean isKnownCode(int state);
        boolean isSpecialStatus(int state);
        boolean matchesInput(String s);
        boolean isPromptReady(String s);
        boolean isValidInput(String s);
        boolean isScreenReady(String s);
        boolean isMenuScreen(String s);
        boolean acceptsInput(String s);
        boolean acceptsContent(String s);
        boolean isKnownText(String s);
        boolean isSpecialScreen(String s);
        boolean matchesAny();
        boolean isIdle();
        boolean isReady();
        boolean isMenuReady();
        boolean acceptsEmpty();
        boolean acceptsCurrent();
        boolean hasPendingEvent();
        boolean hasSpecialScreen();
        boolean matchesInterrupt(int state);
        boolean isArchiveListState(int state);
        boolean isArchiveRangeState(int state);
        boolean isArchiveJumpState(int state);
        boolean isArchiveForwardState(int state);
        boolean isArchiveForwardSentState(int state);
        boolean isBoardListState(int state);
        boolean isArticleDetailState(int state);
        boolean isQueueState(int state);
        boolean isBoardReturnState(int state);
        boolean isArticleLinkState(int state);
        boolean isForwardPromptState(int state);
        boolean isForwardResultState(int state);
        boolean isFullTextState(int state);
        boolean isTitleState(int state);
        boolean isPushState(int state);
        boolean isPushConfirmState(int state);
        boolean isPushSentState(int state);
        boolean isConfirmCode(int state);
        boolean isCaptchaCode(int state);
        boolean isPrimaryCode(int state);
        boolean isSecondaryCode(int state);
        boolean isOpenStatus(int state);
        boolean isReadStatus(int state);
        boolean isPushQueueStatus(int state);
        boolean isPushStatus(int state);
        boolean isMailStatus(int state);
        boolean isRereadStatus(int state);
        boolean isArchiveStatus(int state);
        boolean isTypeA(int state);
        boolean isTypeB(int state);
        boolean isTypeC(int state);
        boolean isTypeD(int state);
        boolean isTypeE(int state);
        boolean isTypeF(int state);
        boolean isTypeG(int state);
        boolean isTypeH(int state);
        boolean isTypeI(int state);
        boolean isTypeJ(int state);
        boolean isTypeK(int state);
        boolean matchesRetry(int state);
        boolean matchesCartStep(int state);
        boolean matchesCartAction(int state);
        boolean matchesRoute1(int state);
        boolean matchesRoute2(int state);
        boolean matchesRoute3(int state);
        boolean matchesRoute4(int state);
        boolean matchesRoute5(int state);
        boolean isPostState(int state);
        boolean isPostPromptState(int state);
        boolean isEditorState(int state);
        boolean isNoticeState(int state);
        boolean isSendState(int state);
        boolean isBoardQueryState(int state);
        boolean isBoardSelectState(int state);
        boolean isQuoteStage(int state);
        boolean isReplyStage(int state);
        boolean isForwardStage(int state);
        boolean isMailStage(int state);
        boolean isComposeStage(int state);
        boolean isSenderStage(int state);
        boolean isSubjectStage(int state);
        boolean isBodyStage(int state);
        boolean isReplyBodyStage(int state);
        boolean isForwardBodyStage(int state);
        boolean isTypedCode(int state);
        boolean isGenericCode(int state);
        boolean matchesTargetedId(int state);
        boolean matchesPlainId(int state);
        Event parseArchiveList(String s);
        Event parseArchiveRange(String s);
        Event parseArchiveJump(String s);
        Event parseArchiveForward(String s);
        Event parseArchiveForwardSent(String s);
        Event parseBoardList(String s);
        Event parseArticleDetail(String s);
        Event parseQueue(String s);
        Event parseBoardReturn(String s);
        Event parseArticleLink(String s);
        Event parseForwardPrompt(String s);
        Event parseForwardResult(String s);
        Event parseFullText(String s);
        Event parseTitle(String s);
        Event parsePush(String s);
        Event parsePushConfirm(String s);
        Event parsePushSent(String s);
        Event parseResult(String s);
        Event parseCaptcha(String s);
        Event parsePrimary(String s);
        Event parseSecondary(String s);
        Event parseOpenEvent(String s);
        Event parseReadEvent(String s);
        Event parseMailEvent(String s);
        Event parseArchiveEvent(String s);
        Event resolveTypeA(String s);
        Event resolveTypeB(String s);
        Event resolveTypeC(String s);
        Event resolveTypeD(String s);
        Event resolveTypeE(String s);
        Event resolveTypeF(String s);
        Event resolveTypeG(String s);
        Event resolveTypeH(String s);
        Event resolveTypeI(String s);
        Event resolveTypeK(String s);
        // The edit save's write-back (13900001-4), read as the save's result
        boolean isInIdSet13900001(int state);
        Event checkEditorSaved(String s);
        Event readRetry(String s);
        Event readCartStep(String s);
        Event readRoute1(String s);
        Event readRoute2(String s);
        Event readRoute3(String s);
        Event readRoute4(String s);
        Event readRoute5(String s);
        Event detectPostEvent(String s);
        Event detectPostPromptEvent(String s);
        Event detectEditorEvent(String s);
        Event detectNoticeEvent(String s);
        Event detectSendEvent(String s);
        Event detectBoardQueryEvent(String s);
        Event detectBoardSelectEvent(String s);
        Event parseQuotePrompt(String s);
        Event parseReplyPrompt(String s);
        Event parseComposePrompt(String s);
        Event parseSenderPrompt(String s);
        Event parseSubjectPrompt(String s);
        Event parseBodyPrompt(String s);
        Event parseReplyBodyPrompt(String s);
        Event parseForwardBodyPrompt(String s);
        Event eventFor(String s);
        Event genericEventFor(String s);
        Event parsePlain(String s);
        PageState parsePushState(String s);
        BoardInfo readCartAction(String s);
        Event parseTargeted(String board, String userId, String favChar);
    }

    interface ArticleRecord {
        int getCount();

        String getTitle();

        String getAuthor();

        String getDate();

        void select();

        int getIndex();

        void deselect();

        String[][] getRows();

        String getContent();
    }

    /**
     * What a page controller reports to the screens: each call sends the code to the handler of
     * the screen that shows that page.
     */
    interface CursorControl {
        void up();

        void down();

        void home();

        void sendToMainHandler(int what);

        void sendToArticlesHandler(int what);

        void sendToPostHandler(int what);

        void sendToArticleContentHandler(int what);

        void sendToServiceHandler(int what);

        void sendToMailContentHandler(int what);

        void sendToSendMailHandler(int what);

        void sendToArchiveHandler(int what);

        void sendToArchiveContentHandler(int what);

        void sendToBroadcastHandler(int what);

        void sendToEditArticleHandler(int what);

        void sendToEditSignatureHandler(int what);

        void sendToUserDataHandler(int what);

        void sendToFavFragmentHandler(int what);

        void sendToHotFragmentHandler(int what);

        void sendToCateFragmentHandler(int what);

        void sendToMailFragmentHandler(int what);

        void sendToPeopleFragmentHandler(int what);

        void sendToWaterFragmentHandler(int what);

        default void notifyMenu(int what) {
            sendToFavFragmentHandler(what);
        }

        default void notifyPrompt(int what) {
            sendToMailFragmentHandler(what);
        }

        default void notifyOption(int what) {
            sendToCateFragmentHandler(what);
        }

        default void sendPrimaryKey(int what) {
            sendToFavFragmentHandler(what);
        }

        default void sendSecondaryKey(int what) {
            sendToHotFragmentHandler(what);
        }

        default void sendTertiaryKey(int what) {
            sendToCateFragmentHandler(what);
        }

        default void showMessage(int what) {
            sendToMainHandler(what);
        }

        default void sendCode(int what) {
            sendToMainHandler(what);
        }

        default void onQueryResult(int what) {
            sendToMainHandler(what);
        }

        void onMarkSearchFinished();

        default void notifyArchive(int what) {
            sendToArchiveHandler(what);
        }

        default void notifyArticle(int what) {
            sendToArticleContentHandler(what);
        }

        default void notifyArticleContent(int what) {
            sendToArticleContentHandler(what);
        }

        default void notifyPush(int what) {
            sendToArticleContentHandler(what);
        }

        default void notifyArticles(int what) {
            sendToArticlesHandler(what);
        }

        default void notifyBoard(int what) {
            sendToArticlesHandler(what);
        }

        default void notifyCode(int what) {
            sendToEditArticleHandler(what);
        }

        default void notifyAlt(int what) {
            sendToEditSignatureHandler(what);
        }

        default void notifyMail(int what) {
            sendToMailContentHandler(what);
        }

        default void notifyMailList(int what) {
            sendToMailFragmentHandler(what);
        }

        default void notifyFeedback(int what) {
            sendToArticlesHandler(what);
        }

        default void notifyPost(int what) {
            sendToPostHandler(what);
        }

        default void onPostResult(int what) {
            sendToPostHandler(what);
        }

        void onTypingProgress();

        default void notifySendMail(int what) {
            sendToSendMailHandler(what);
        }

        default void showError(int what) {
            sendToUserDataHandler(what);
        }

        default void showInfo(int what) {
            sendToMailFragmentHandler(what);
        }

        // The user query's answers for the people tab's search and chat (100040/100041)
        default void showNotice(int what) {
            sendToPeopleFragmentHandler(what);
        }

        default void showStatus(int what) {
            sendToUserDataHandler(what);
        }

        default void showWarning(int what) {
            sendToArticlesHandler(what);
        }

        default void signal(int what) {
            sendToWaterFragmentHandler(what);
        }
    }

    interface MessageSender {
        void sendMessage(String text);

        void sendMessageTo(String text, int recipientId);

        default void accept(String text) {
            sendMessage(text);
        }

        default void accept(String text, int recipientId) {
            sendMessageTo(text, recipientId);
        }
    }

    interface EventParser {
        Event topicA(String title);

        boolean topicEnabledA(int index);

        Event topicB(String title);

        boolean topicEnabledB(int index);

        Event topicC(String title);

        boolean topicEnabledC(int index);

        Event topicD(String title);

        boolean topicEnabledD(int index);

        BoardInfo boardInfoE(String bid);

        boolean topicEnabledE(int index);

        Event topicF(String title);

        boolean topicEnabledF(int index);

        Event topicG(String title);

        boolean topicEnabledG(int index);

        Event topicH(String title);

        boolean topicEnabledH(int index);

        Event topicI(String title);

        boolean topicEnabledI(int index);

        Event topicJ(String title);

        boolean topicEnabledJ(int index);

        Event topicK(String title);

        boolean topicEnabledK(int index);

        Event topicL(String title);

        boolean topicEnabledL(int index);

        Event topicM(String title);

        boolean topicEnabledM(int index);

        Event topicN(String title);

        boolean topicEnabledN(int index);

        Event topicO(String title);

        boolean topicEnabledO(int index);

        Event topicP(String title);

        boolean topicEnabledP(int index);

        Event topicQ(String title);

        boolean topicEnabledQ(int index);

        Event topicR(String title);

        boolean topicEnabledR(int index);

        Event topicS(String title);

        boolean topicEnabledS(int index);

        Event topicT(String title);

        boolean topicEnabledT(int index);

        Event topicU(String title);

        boolean topicEnabledU(int index);

        Event topicV(String title);

        boolean topicEnabledV(int index);

        Event topicW(String title);

        boolean topicEnabledW(int index);

        Event topicX(String title);

        boolean topicEnabledX(int index);

        Event topicY(String title);

        boolean topicEnabledY(int index);

        Event topicZ(String title);

        boolean topicEnabledZ(int index);

        Event eventFromParts(String boardId, String category, String filter);

        boolean ready();

        boolean itemEnabledA(int index);

        boolean isItem(String title);

        boolean extraEnabledA(int index);

        boolean extraEnabledB(int index);

        boolean extraEnabledC(int index);

        boolean extraEnabledD(int index);

        boolean extraEnabledE(int index);

        boolean extraEnabledF(int index);

        Event itemB(String title);

        boolean itemEnabledB(int index);

        Event itemC(String title);

        boolean itemEnabledC(int index);

        Event itemD(String title);

        boolean itemEnabledD(int index);

        Event itemE(String title);

        boolean itemEnabledE(int index);

        Event itemF(String title);

        boolean itemEnabledF(int index);

        Event itemG(String title);

        boolean itemEnabledG(int index);

        Event itemH(String title);

        boolean itemEnabledH(int index);

        Event itemI(String title);

        boolean itemEnabledI(int index);

        Event itemJ(String title);

        boolean itemEnabledJ(int index);

        Event itemK(String title);

        boolean itemEnabledK(int index);

        Event itemL(String title);

        boolean itemEnabledL(int index);

        Event itemM(String title);

        boolean itemEnabledM(int index);

        Event itemN(String title);

        boolean itemEnabledN(int index);

        Event itemO(String title);

        boolean itemEnabledO(int index);

        Event itemP(String title);

        boolean itemEnabledP(int index);

        Event itemQ(String title);

        boolean itemEnabledQ(int index);

        Event itemR(String title);

        boolean itemEnabledR(int index);

        Event itemS(String title);

        boolean itemEnabledS(int index);

        Event itemT(String title);

        boolean itemEnabledT(int index);

        Event itemU(String title);

        boolean itemEnabledU(int index);

        Event itemV(String title);

        boolean itemEnabledV(int index);

        PageState pageStateW(String bid);

        boolean itemEnabledW(int index);

        Event itemX(String title);

        boolean itemEnabledX(int index);

        Event itemY(String title);

        boolean itemEnabledY(int index);

        Event itemZ(String title);

        boolean itemEnabledZ(int index);
    }

    interface ArticleActions {
        void run();

        void applyToArticle(Screen screen, int index);

        default void setKeyEvent(Screen screen, int index) {
            applyToArticle(screen, index);
        }

        default void reportScreen(Screen screen, int index) {
            applyToArticle(screen, index);
        }
    }

    interface TextFormatter {
        String formatIndex(int i);

        String formatPair(String s, int i);

        String formatQuad(String s, int i, String s2, int i2);

        void formatDefault();

        String formatText(String s, int i);

        String formatTextQuad(String s, int i, String s2, int i2);
    }
}
