/*
 * Drives posting, comment pushing, rating and article lookup on a terminal board by queuing key
 * strings through pageView and moving through numeric state codes. selectBoard, prepareScore and
 * prepareArticleQuery store a command string in a field and queue a burst under a pending code.
 * When handleResponse or handleStatus later sees that pending code on a ready screen, handleSubmit
 * sends the stored string and moves to the next state. In later states, eventMatcher classifies
 * screen text, and dispatchByType routes it to handlers that each act only in certain states.
 * Article bodies are typed in paced chunks by typeText, which the cancelled flag can stop between
 * chunks.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;
import java.util.HashSet;
import java.util.Random;
import org.apache.commons.lang3.StringUtils;

/**
 * Per-flow data lives in instance fields, so a second prepare call made before the first is
 * submitted replaces the stored command and boardName.
 */
public final class PostArticleController extends BasePageController implements ConfigKeys {
    /**
     * Checked before each chunk and before the final save keys; once true, typeText returns false
     * and the save step is skipped. postContent and postContentDraft reset it to false.
     */
    boolean cancelled = false;
    /**
     * Set by the post methods and typed by handleScoreSend when asked for, then cleared to 0 so a
     * second prompt sends 0.
     */
    private int pushScore = 0;
    /**
     * Chunk count after which typeText stops pausing and sends the rest of the text in one piece.
     */
    public int typingLimit = 0;
    /**
     * Chunks started in the current typeText run; it drives both the limit check and the
     * four-chunk pause groups.
     */
    public int typedCount = 0;
    /**
     * ASCII digits and letters only; typeText glues any other character up to U+0100 onto the
     * chunk before it.
     */
    private static String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Filled once by the static block at the end of the class, which runs after alphabet is
     * assigned because alphabet is declared above it.
     */
    private static HashSet<Character> alphabetSet;

    /**
     * Built by selectBoard and reused by postContent, handleSubmit and handleSendLine, so
     * selectBoard must run before them or they send only the suffix keys.
     */
    private String boardCommand = "";
    private String articleCommand = "";
    private String ratingCommand = "";
    private String boardName = "";
    /**
     * Set from promptEnabled; handleSignature reads it once and clears it, so only the first
     * signature prompt gets the extra "r" line.
     */
    private boolean appendSignature = false;

    public PostArticleController(TerminalSession.TextFormatter pageView, TerminalSession.ArticleActions statusReporter,
                                 TerminalSession.BoardQuery eventMatcher,
                                 TerminalSession.MessageSender actionSink, TerminalSession.CursorControl feedbackSink,
                                 TerminalSession.ArticleRecord pageInfoProvider) {
        this.pageView = pageView;
        this.statusReporter = statusReporter;
        this.eventMatcher = eventMatcher;
        this.actionSink = actionSink;
        this.feedbackSink = feedbackSink;
        this.pageInfoProvider = pageInfoProvider;
    }

    /**
     * Stores the board keys and queues a burst under pending code 10000021; handleSubmit sends
     * boardCommand plus quinaryKey once that code is seen with a ready screen.
     */
    public final void selectBoard(String paramString) {
        statusReporter.applyToArticle(
                Screen.postActivity, 10700001
        );
        boardName = paramString;
        boardCommand = TerminalSession.BOARD_PREFIX + paramString + TerminalSession.BOARD_SUFFIX;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000021, "PostArticlePageController", 12);
    }

    public final void pushComment(String comment) {
        statusReporter.applyToArticle(
                Screen.postActivity, 10700001
        );
        // Trimming drops outer spaces and line breaks, so the single CRLF appended below is the
        // only line end. For example, " nice " is sent as septenaryKey + "nice\r\n".
        comment = comment.trim();
        pageView.formatTextQuad(
                new StringBuilder(septenaryKey).append(comment).append("\r\n").toString(),
                11200001, "PostArticlePageController", 12
        );
    }

    /**
     * Builds the rating keys and queues pending code 10000059 for handleSubmit. For example, board
     * "X", score 5 and page 2 give BOARD_PREFIX + "X" + BOARD_SUFFIX + quinaryKey + "5\r\n\r\n" +
     * CTRL_V_ALIAS followed by two PAGE_DOWN keys. A page of 0 or less adds no page-downs.
     */
    public final void prepareScore(String board, int score, int page) {
        statusReporter.applyToArticle(
                Screen.postActivity, 11400004
        );
        StringBuilder pageDowns = new StringBuilder();
        for (int i = 0; i < page; i++) {
            pageDowns.append(TerminalSession.PAGE_DOWN);
        }
        boardName = board;
        ratingCommand = TerminalSession.BOARD_PREFIX + board + TerminalSession.BOARD_SUFFIX + quinaryKey + score
                + "\r\n\r\n" + TerminalSession.CTRL_V_ALIAS + pageDowns;
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000059, "PostArticlePageController", 12);
    }

    /**
     * Opens the editor with boardCommand, quinaryKey and the title, then types the body with
     * typeText. The save keys under 11600001 are sent only if typing finished without
     * cancellation. The delay argument is passed to typeText as its chunk limit, not as a time.
     */
    public final void postContent(String title, String content, int score, int delay, boolean promptEnabled) {
        statusReporter.applyToArticle(
                Screen.postActivity, 11400001
        );
        cancelled = false;
        pushScore = score;
        appendSignature = promptEnabled;
        if (!cancelled) {
            pageView.formatQuad(
                    boardCommand + quinaryKey + "\r\n" + title + "\r\n", 90, "PostArticlePageController", 23
            );
            pageView.formatDefault();
            if (typeText(content, delay)) {
                pageView.formatDefault();
                if (!cancelled) {
                    pageView.formatText(tertiaryKey + "s\r\n", 11600001);
                }
            }
        }
    }

    /**
     * Builds keys that jump to the article by its "#" id and then send "nr", and queues pending
     * code 10000053; handleSubmit sends articleCommand and moves to 12800001.
     */
    public final void prepareArticleQuery(String board, String aid) {
        statusReporter.applyToArticle(Screen.postActivity, 11400002);
        boardName = board;
        articleCommand = TerminalSession.BOARD_PREFIX + board + TerminalSession.BOARD_SUFFIX + "#" + aid + "\r\n\r\nnr";
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000053, "PostArticlePageController", 23);
    }

    /**
     * Same flow as postContent, but it opens the editor with fixed "f" and "n" answers and
     * septenaryKey before the title instead of boardCommand. It therefore does not depend on
     * selectBoard.
     */
    public final void postContentDraft(String title, String content, int score, int delay, boolean promptEnabled) {
        statusReporter.applyToArticle(
                Screen.postActivity, 11400001
        );
        cancelled = false;
        pushScore = score;
        appendSignature = promptEnabled;
        if (!cancelled) {
            pageView.formatTextQuad("f\r\nn\r\n" + septenaryKey + title + "\r\nn\r\n", 90, "PostArticlePageController", 23);
            pageView.formatDefault();
            if (typeText(content, delay)) {
                pageView.formatDefault();
                if (!cancelled) {
                    pageView.formatText(new StringBuilder(tertiaryKey).append("s\r\n").toString(), 11600001);
                }
            }
        }
    }

    /**
     * Splits content into chunks and sends each with a random pause. It returns false as soon as
     * cancelled is seen and true when everything was sent; empty content sends nothing and returns
     * true. Once limit chunks have been typed, the rest goes out in one final piece.
     */
    private boolean typeText(String content, int limit) {
        int length = content.length();
        typingLimit = limit;
        typedCount = 0;
        Random random = new Random();
        String remaining = content;
        int index = 0;
        int elapsed = 0;
        typing:
        while (index < length) {
            if (cancelled) {
                return false;
            }
            typedCount++;
            // Whitespace trims to "", so leading blanks are absorbed and the next character
            // becomes the one that starts the chunk.
            String current = StringUtils.mid(remaining, index, 1).toLowerCase().trim();
            int next = index + 1;
            int count = 1;
            while (true) {
                if (next < length) {
                    String following = StringUtils.mid(remaining, next, 1).toLowerCase().trim();
                    // A blank current character takes the following one as current and widens the
                    // chunk, so blanks never stand alone.
                    if (current.isEmpty()) {
                        current = following;
                        count++;
                        next++;
                        continue;
                    }
                    char ch;
                    if (following.isEmpty()) {
                        ch = '\0';
                    } else {
                        ch = following.charAt(0);
                    }
                    // Blanks, symbols up to U+0100 and repeats of the current character join the chunk
                    if (!alphabetSet.contains(ch) && ch <= '\u0100' || following.equals(current)) {
                        count++;
                        next++;
                        continue;
                    }
                }
                // For example, "Hi, ok" yields the chunks "H", "i, ", "o" and "k". The comma and
                // the space join "i", but "o" is a letter outside the rule and starts a new chunk.
                String chunk = StringUtils.mid(remaining, index, count);
                // Decrementing before adding leaves index on the chunk's last character. The
                // index++ at the end of the pass then moves to the first unsent one.
                count--;
                index += count;
                // Random pause per chunk; every fourth chunk pads its group's pauses to at least 2.7 s
                int pause = random.nextInt(901) + 300;
                // For example, with pauses 500, 500 and 500, elapsed is 1500. A fourth pause of
                // 400 gives 1900, which is below 2700, so the pause becomes 1200 and elapsed
                // restarts at 0.
                if (typedCount % 4 == 0) {
                    if (elapsed + pause < 2700) {
                        pause = 2700 - elapsed;
                    }
                    elapsed = 0;
                } else {
                    elapsed += pause;
                }
                try {
                    pageView.formatDefault();
                    if (cancelled) {
                        return false;
                    }
                    pageView.formatText(chunk, 90);
                    feedbackSink.onTypingProgress();
                    Thread.sleep(pause);
                } catch (InterruptedException ignored) {
                }
                // Stopping on the last character clears remaining, so the tail step after the loop
                // sends nothing twice.
                if (index != length - 1) {
                    // Past the typing limit the rest is sent in one piece
                    if (typedCount >= limit) {
                        // The substring starts right after the chunk just typed, because index
                        // still points at that chunk's last character.
                        remaining = remaining.substring(index + 1);
                        break;
                    }
                } else {
                    remaining = "";
                }
                index++;
                continue typing;
            }
            // Reached only through the limit break above, and it leaves the outer loop with the
            // tail still in remaining.
            break;
        }
        if (!remaining.isEmpty()) {
            pageView.formatDefault();
            if (cancelled) {
                return false;
            }
            pageView.formatText(remaining, 90);
        }
        return true;
    }

    /**
     * Text-based entry point. A pending submit on a ready screen takes priority; otherwise the
     * first matching state group picks which detector classifies the text. It returns false when
     * no group or handler claims the response.
     */
    public final boolean handleResponse(String paramString, int paramInt) {
        if (eventMatcher.isPendingCommand(paramInt) && eventMatcher.isScreenReady(paramString)) {
            return handleSubmit(paramString, paramInt);
        }
        if (eventMatcher.isPostState(paramInt)) {
            return dispatchByType(paramString, paramInt, eventMatcher.detectPostEvent(paramString));
        }
        if (eventMatcher.isPostPromptState(paramInt)) {
            return dispatchByType(paramString, paramInt, eventMatcher.detectPostPromptEvent(paramString));
        }
        if (eventMatcher.isEditorState(paramInt)) {
            return dispatchByType(paramString, paramInt, eventMatcher.detectEditorEvent(paramString));
        }
        if (eventMatcher.isNoticeState(paramInt)) {
            return dispatchByType(paramString, paramInt, eventMatcher.detectNoticeEvent(paramString));
        }
        if (eventMatcher.isSendState(paramInt)) {
            return dispatchByType(paramString, paramInt, eventMatcher.detectSendEvent(paramString));
        }
        return false;
    }

    /**
     * Path with no screen text: it only fires a pending submit when eventMatcher reports ready,
     * and it passes null as the text.
     */
    public final boolean handleStatus(int status) {
        if (eventMatcher.isPendingCommand(status)) {
            if (eventMatcher.isReady()) {
                return handleSubmit(null, status);
            }
        }
        return false;
    }

    /**
     * Each pending code comes from one prepare method: 10000021 from selectBoard, 10000053 from
     * prepareArticleQuery and 10000059 from prepareScore. Each case sends that method's stored
     * command with its next state code.
     */
    private boolean handleSubmit(String paramString, int paramInt) {
        switch (paramInt) {
            case 10000021:
                actionSink.sendMessage(paramString);
                pageView.formatPair(boardCommand + quinaryKey, 11200001);
                return true;
            case 10000053:
                actionSink.sendMessage(paramString);
                pageView.formatPair(articleCommand, 12800001);
                return true;
            case 10000059:
                actionSink.sendMessage(paramString);
                pageView.formatPair(ratingCommand, 13600001);
                return true;
        }
        return false;
    }

    /**
     * Maps the detected event's code to one handler. Each handler checks the current state itself,
     * so an event in a state it does not expect returns false.
     */
    private boolean dispatchByType(String paramString, int paramInt, Event paramEvent) {
        switch (paramEvent.getCode()) {
            case 0:
                return handleConfirmPrompt(paramString, paramInt);
            case 101:
                return handleSendLine(paramString, paramInt);
            case 102:
                return handleEditMode(paramString, paramInt);
            case 103:
                return handleScoreSend(paramString, paramInt);
            case 104:
                return handleWKey(paramString, paramInt);
            case 105:
                return handleSignature(paramString, paramInt);
            case 106:
                return handleSubmitAction(paramString, paramInt);
            case 107:
                return handleCancelAction(paramString, paramInt);
            case 108:
                return handleConfirmMessage(paramString, paramInt);
            case 3:
                return handleSpaceKey(paramString, paramInt);
            case 4:
                return handleNoKey(paramString, paramInt);
            case 16:
                return handleAcceptKey(paramString, paramInt);
            case 17:
                return handleRejectKey(paramString, paramInt);
        }
        return false;
    }

    private boolean handleSubmitAction(String paramString, int paramInt) {
        switch (paramInt) {
            case 11200001:
                actionSink.sendMessageTo(paramString, 152);
                feedbackSink.onPostResult(100048);
                return true;
        }
        return false;
    }

    private boolean handleCancelAction(String paramString, int paramInt) {
        switch (paramInt) {
            case 11200001:
                actionSink.sendMessageTo(paramString, 153);
                feedbackSink.onPostResult(100049);
                return true;
        }
        return false;
    }

    private boolean handleSendLine(String paramString, int paramInt) {
        switch (paramInt) {
            case 11200001:
            case 11200002:
                actionSink.sendMessage(paramString);
                // Resends the board keys with an extra CRLF and switches to 11200002, so a second
                // send-line event stays within this case.
                pageView.formatPair(boardCommand + quinaryKey + "\r\n", 11200002);
                return true;
        }
        return false;
    }

    private boolean handleEditMode(String paramString, int paramInt) {
        switch (paramInt) {
            case 11200001:
            case 11200002:
                actionSink.sendMessageTo(paramString, 11200003);
                feedbackSink.onPostResult(100024);
                return true;
            case 13600001:
                actionSink.sendMessageTo(paramString, 11200003);
                feedbackSink.onPostResult(122);
                return true;
        }
        return false;
    }

    private boolean handleSpaceKey(String paramString, int paramInt) {
        switch (paramInt) {
            case 11200001:
            case 11200002:
                actionSink.sendMessageTo(paramString, 11100001);
                feedbackSink.onPostResult(32);
                return true;
        }
        return false;
    }

    /**
     * Event code 0 means different steps depending on the state. In 15800001, which
     * handleConfirmMessage sets, it moves on to 11100001 and reports 157.
     */
    private boolean handleConfirmPrompt(String paramString, int paramInt) {
        switch (paramInt) {
            case 11600001:
            case 11600002:
                actionSink.sendMessageTo(paramString, 11600003);
                feedbackSink.onPostResult(15);
                return true;
            case 12800001:
                actionSink.sendMessage(paramString);
                feedbackSink.onPostResult(99);
                return true;
            case 13600001:
                actionSink.sendMessageTo(paramString, 13600002);
                feedbackSink.onPostResult(100025);
                return true;
            case 15800001:
                actionSink.sendMessageTo(paramString, 11100001);
                feedbackSink.onPostResult(157);
                return true;
        }
        return false;
    }

    /**
     * Types pushScore followed by CRLF and stays in the 116 state range so the following prompts
     * are still handled.
     */
    private boolean handleScoreSend(String paramString, int paramInt) {
        switch (paramInt) {
            case 11600001:
            case 11600002:
                actionSink.sendMessageTo(paramString, 11600002);
                pageView.formatText(pushScore + "\r\n", 11600002);
                pushScore = 0;
                return true;
        }
        return false;
    }

    private boolean handleAcceptKey(String paramString, int paramInt) {
        switch (paramInt) {
            case 12800001:
                actionSink.sendMessageTo(paramString, 12800002);
                feedbackSink.onPostResult(96);
                return true;
        }
        return false;
    }

    private boolean handleRejectKey(String paramString, int paramInt) {
        switch (paramInt) {
            case 12800001:
                actionSink.sendMessageTo(paramString, 12800003);
                feedbackSink.onPostResult(97);
                return true;
        }
        return false;
    }

    private boolean handleNoKey(String paramString, int paramInt) {
        switch (paramInt) {
            case 12800001:
                actionSink.sendMessageTo(paramString, 12800002);
                feedbackSink.onPostResult(98);
                return true;
        }
        return false;
    }

    private boolean handleWKey(String paramString, int paramInt) {
        switch (paramInt) {
            case 11600001:
            case 11600002:
                actionSink.sendMessage(paramString);
                pageView.formatText("w\r\n", 11600001);
                return true;
        }
        return false;
    }

    /**
     * Without appendSignature the reply is "\r\nY\r\n"; with it, "r\r\n" is sent first.
     */
    private boolean handleSignature(String paramString, int paramInt) {
        switch (paramInt) {
            case 11600001:
            case 11600002:
                String str = "\r\nY\r\n";
                if (appendSignature) {
                    str = "r\r\n" + str;
                }
                actionSink.sendMessage(paramString);
                pageView.formatText(str, 11600001);
                appendSignature = false;
                return true;
        }
        return false;
    }

    /**
     * Answers a notice by typing the key it names between the marker text and "繼續". Without the
     * marker it answers "n"; with the marker but no "繼續" after it, no key text is sent.
     */
    private boolean handleConfirmMessage(String paramString, int paramInt) {
        switch (paramInt) {
            case 11600001:
            case 11600002:
                String str = "";
                int j = paramString.indexOf("為確定你有看到上面訊息，請按");
                int i = paramString.indexOf("繼續");
                if (j == -1) {
                    str = "n";
                } else {
                    // 14 is the marker's length, so j moves to the first character after it. For
                    // example, "…請按 q 繼續" yields "q" after trimming.
                    j += 14;
                    if (j < i) {
                        str = paramString.substring(j, i).trim();
                    }
                }
                actionSink.sendMessage(paramString);
                pageView.formatText(str + tertiaryKey + "a\r\n\r\n", 15800001);
                return true;
        }
        return false;
    }

    /**
     * Zero in either argument yields 0, so 0/0 gives 0 instead of NaN and 3/0 gives 0 instead of
     * Infinity.
     */
    public static float safeDivide(float numerator, float denominator) {
        if (denominator == 0 || numerator == 0)
            return 0;
        return numerator / denominator;
    }

    static {
        // Copies the 62 characters of alphabet into the lookup set that typeText queries for each
        // following character.
        HashSet set = new HashSet();

        int length = alphabet.length();
        for (int i = 0; i < length; i++)
            ((HashSet) set).add(alphabet.charAt(i));
        alphabetSet = (HashSet) set;
    }
}
