package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.logging.Logger;
import com.allerel.ptt.model.bundle.ContentPageControllerAttrBean;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.PageState;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.enums.ViewMode;
import com.allerel.ptt.model.handler.TextPatterns;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;
import com.allerel.ptt.model.parser.AnsiScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An individual controller class that supporting multiple types of
 * article-reading related pages which handling specific controlling logics.
 */

public final class ContentPageController extends BasePageController implements ConfigKeys {

    /**
     * Generates a ContentPageController object with the terminal helpers it drives.
     *
     * @param helper Formats and sends the commands to the terminal.
     * @param raftHelper Receives the handled input together with the next status.
     */
    public ContentPageController(TerminalSession.TextFormatter helper,
                                TerminalSession.ArticleActions pmHelper,
                                TerminalSession.BoardQuery cHelper,
                                TerminalSession.MessageSender raftHelper,
                                TerminalSession.CursorControl tty,
                                TerminalSession.ArticleRecord screenData) {
        pageView = helper;
        statusReporter = pmHelper;
        eventMatcher = cHelper;
        actionSink = raftHelper;
        feedbackSink = tty;
        pageInfoProvider = screenData;
    }

    /**
     * Saves the current state of the controller into the provided bean.
     *
     * @param attr ContentPageControllerAttrBean that stores all the states of the controller.
     */
    public final void saveState(ContentPageControllerAttrBean attr) {
        // Each controller field goes into a bean field with a different name, and restoreState
        // reads them back from the same bean fields. Both methods must change together.
        attr.titleText = pageInfoProvider.getContent();
        attr.subtitleText = header;
        attr.authorText = body;
        attr.dateText = bodyPadded;
        attr.bodyText = replyBody;
        attr.urlText = replyBodyPadded;
        attr.imageUrl = searchText;
        attr.pushText = searchTextPadded;
        attr.replyText = articleId;
        attr.showAuthor = useShortBody;
        attr.showDate = useShortReply;
        attr.showImages = useShortSearch;

        attr.pageMode = format;
    }

    /**
     * Loads the previous state of this controller from the provided bean.
     *
     * @param attr ContentPageControllerAttrBean that stores all the states of the controller.
     */
    public final void restoreState(ContentPageControllerAttrBean attr) {
        // pendingCommand, waitingText, pushType, pendingTag, cancelled and lastFormat are not part
        // of the bean and keep their current values.
        header = attr.subtitleText;
        body = attr.authorText;
        bodyPadded = attr.dateText;
        replyBody = attr.bodyText;
        replyBodyPadded = attr.urlText;
        searchText = attr.imageUrl;
        searchTextPadded = attr.pushText;
        articleId = attr.replyText;

        useShortBody = attr.showAuthor;
        useShortReply = attr.showDate;
        useShortSearch = attr.showImages;

        format = attr.pageMode;

        // titleText is written by saveState but never read back; it is cleared here once the other
        // fields are restored.
        attr.titleText = "";
        Logger.debug("onRestoreInstanceState");
    }

    /**
     * Requests to view a specific article.
     *
     * @param articleIndex Index of the specific article to be retrieved.
     * @param showMoreLines whether to request short article or not.
     */
    public final void requestArticle(int articleIndex, boolean showMoreLines) {
        // This is the first of two steps. The LEFT_BURST below moves to status 10000035, and
        // dispatchAction sends pendingCommand once the special screen arrives.
        statusReporter.applyToArticle(Screen.articleContentActivity, 11500001);
        useShortBody = showMoreLines;
        articleId = pageInfoProvider.getDate();

        // Clearing header and body makes requestReply report 49 until showArticleHeader sets them
        // again.
        header = "";
        body = "";
        // For index 5 the command is the board's command + its search keys + "5" followed by CR LF
        // and "Q": the info box of the row.
        pendingCommand = pageInfoProvider.getTitle() + pageInfoProvider.getAuthor() + String.valueOf(articleIndex) + "\r\nQ";

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000035, "ContentPageController", 24);
    }

    /**
     * Requests to view a specific article with file path in board.
     *
     * @param articleLocation Path of the specific file to be retrieved.
     * @param articleName Name of article w.r.t the board.
     * @param showMoreLines whether to request short article or not.
     */
    public final void requestArticleByPath(String articleLocation, String articleName, boolean showMoreLines) {
        statusReporter.applyToArticle(Screen.articleContentActivity, 11500001);
        useShortBody = showMoreLines;
        articleId = articleLocation;

        header = "";
        body = "";
        pendingCommand = TerminalSession.BOARD_PREFIX + articleLocation + TerminalSession.BOARD_SUFFIX + "#" + articleName + "\r\nQ";

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000035, "ContentPageController", 24);
    }

    /**
     * Requests the article reached by moving down the list a number of times.
     *
     * @param repeatCount times that the move needs to be performed.
     * @param shortenPage whether to request short article or not.
     */
    public final void requestBlankArticle(int repeatCount, boolean shortenPage) {
        statusReporter.applyToArticle(Screen.articleContentActivity, 11500001);
        String contentBuilder = "";
        // A repeatCount of zero or less adds no move keys, so only the title and "Q" are sent.
        for (int i = 0; i < repeatCount; i++) contentBuilder += moveDownKey;
        useShortBody = shortenPage;
        articleId = pageInfoProvider.getDate();

        header = "";
        body = "";
        pendingCommand = pageInfoProvider.getTitle() + contentBuilder + "Q";

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000035, "ContentPageController", 24);
    }

    /**
     * Shows an article with specific article's location in board info and its file name.
     *
     * @param articleLocation Path of the specific file to be retrieved.
     * @param articleName Name of article w.r.t the board.
     */
    public final void showArticleHeader(String articleLocation, String articleName) {
        format = ViewMode.DEFAULT;
        cancelled = false;
        statusReporter.applyToArticle(Screen.articleContentActivity, 11600001);
        articleId = articleLocation;

        // header opens the article, and body adds an empty line and "n". bodyPadded adds two line
        // jumps for the long form.
        header = TerminalSession.BACK_TO_CLASS + TerminalSession.BOARD_PREFIX + articleLocation + TerminalSession.BOARD_SUFFIX + "#" + articleName + "\r\n";
        body = TerminalSession.BACK_TO_CLASS + TerminalSession.BOARD_PREFIX + articleLocation + TerminalSession.BOARD_SUFFIX + "#" + articleName + "\r\n\r\nn";
        bodyPadded = body + lineJumpKey + lineJumpKey;

        // useShortBody, set by the request methods, chooses between the short and the padded
        // command.
        if (useShortBody) {
            pageView.formatQuad(body + formatColorCode(format), 11800001, "ContentPageController", 24);
        } else {
            pageView.formatQuad(bodyPadded + formatColorCode(format), 11800001, "ContentPageController", 24);
        }
    }

    /**
     * Requests the article content starting from the given line.
     *
     * @param shouldReset Whether the currently processed content should be reset.
     * @param numberOfLines Line to jump to.
     */
    public final void showPageLines(boolean shouldReset, int numberOfLines) {
        // A reset clears cancelled first, so a reset request is always sent. Without a reset, a
        // cancelled request sends nothing.
        if (shouldReset) cancelled = false;
        if (cancelled) {
            return;
        }

        statusReporter.applyToArticle(Screen.articleContentActivity, 11600003);

        // For 40 lines the command is body + lineJumpKey + "40." + CR LF, followed by any view
        // mode switch.
        pageView.formatQuad(body + lineJumpKey + numberOfLines + ".\r\n" + formatColorCode(format),
                11800001,
                "ContentPageController",
                24);
    }

    /**
     * Prepares the request for the article content starting from the given line, sent once the screen is ready.
     *
     * @param numberOfLines Line to jump to.
     */
    public final void showPageSummary(int numberOfLines) {
        statusReporter.applyToArticle(Screen.articleContentActivity, 11600004);

        // The command is only stored here, and dispatchAction sends it under status 11800002. The
        // view mode switch is worked out now, so lastFormat changes even before it is sent.
        waitingText = body + lineJumpKey + numberOfLines + ".\r\n" + formatColorCode(format);

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000097, "ContentPageController", 24);
    }

    /**
     * Requests the current article again.
     *
     * @param useShortForm Whether to request the short form of the article.
     */
    public final void requestReply(boolean useShortForm) {
        cancelled = false;
        useShortBody = useShortForm;
        statusReporter.applyToArticle(Screen.articleContentActivity, 11600002);
        // An empty body means no article header has been prepared, so nothing is requested and 49
        // is reported. The status has already been applied at this point.
        if (body.isEmpty()) {
            feedbackSink.notifyArticle(49);
            return;
        }

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000036, "ContentPageController", 24);
    }

    /**
     * Start the process of pushing message to current article.
     */
    public final void startPush() {
        statusReporter.applyToArticle(Screen.articleContentActivity, 11800001);
        // Clears the single push interruption flag so handlePushAction carries out the steps of
        // this push.
        interrupted = false;

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000038, "ContentPageController", 25);
    }

    /**
     * Sends an enter key while pushing message to current article.
     */
    public final void stopPush() {
        statusReporter.applyToArticle(Screen.articleContentActivity, 11800001);
        interrupted = false;

        pageView.formatTextQuad("\r\n", 11900004, "ContentPageController", 25);
    }

    /**
     * Puts a list of push content into current controller and pushes them one by one.
     *
     * @param pushContent String content which will be read one by one.
     * @param pushTypeIndex Index for type of push to perform.
     */
    public final void setPushQueue(List<String> pushContent, String pushTypeIndex) {
        // An empty list clears only pushQueueCopy, notifies 23 and leaves pushQueue as it was.
        if (pushContent.isEmpty()) {
            clearPushQueue();
            feedbackSink.notifyArticle(23);
        } else {
            // Only pushQueueCopy is a separate copy. It mirrors the queue as it was when each push
            // started.
            pushQueueCopy = new ArrayList<>(pushContent);
            pendingTag = "";
            pushType = pushTypeIndex;

            interruptedByUser = false;
            // The first step depends on the current count. With 11900001 the push type is sent
            // directly, with 11900002 a new line and LEFT_BURST are sent, and otherwise the prompt
            // is reopened with header + "X". All three continue under status 11900001.
            if (pageInfoProvider.getCount() == 11900001) {
                statusReporter.applyToArticle(Screen.articleContentActivity, 11900001);
                // pushQueue takes the caller's list itself, not a copy. handlePushResume removes
                // items from it, so the list must be mutable and is used up in place.
                pushQueue = pushContent;
                pageView.formatTextQuad(pushTypeIndex, 12000001, "ContentPageController", 26);
            } else if (pageInfoProvider.getCount() == 11900002) {
                statusReporter.applyToArticle(Screen.articleContentActivity, 11900001);
                pushQueue = pushContent;
                pageView.formatTextQuad("\r\n" + TerminalSession.LEFT_BURST, 12000001, "ContentPageController", 26);
            } else {
                statusReporter.applyToArticle(Screen.articleContentActivity, 11900001);
                pushQueue = pushContent;
                pageView.formatTextQuad(header + "X", 12000001, "ContentPageController", 26);
            }

        }
    }

    /**
     * Requests the entry at the given index.
     *
     * @param beginIndex Index of the entry to be requested.
     * @param useShortForm Whether the content compose of only one screen.
     */
    public final void requestSearch(int beginIndex, boolean useShortForm) {
        format = ViewMode.DEFAULT;
        cancelled = false;
        useShortReply = useShortForm;

        statusReporter.applyToArticle(Screen.mailContentActivity, 12000001);

        // replyBody selects the entry by index, and replyBodyPadded adds two line jumps for the
        // long form.
        replyBody = TerminalSession.INDEX_PREFIX + beginIndex + "\r\n\r\nn";
        replyBodyPadded = replyBody + lineJumpKey + lineJumpKey;

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000039, "ContentPageController", 24);
    }

    /**
     * Requests the content of the entry starting from the given line.
     *
     * @param shouldReset Whether the currently processed content should be reset.
     * @param numberOfLines Line to jump to.
     */
    public final void showSearchResult(boolean shouldReset, int numberOfLines) {
        if (shouldReset) cancelled = false;
        if (cancelled) {
            return;
        }

        statusReporter.applyToArticle(Screen.mailContentActivity, 12000002);

        pageView.formatQuad(replyBody + lineJumpKey + numberOfLines + ".\r\n" + formatColorCode(format),
                12100001,
                "ContentPageController",
                24);
    }

    /**
     * Requests the entry of the last request again.
     *
     * @param useShortForm Whether the content compose of only one screen.
     */
    public final void requestSearchAgain(boolean useShortForm) {
        cancelled = false;
        useShortReply = useShortForm;

        statusReporter.applyToArticle(Screen.mailContentActivity, 12000003);
        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000039, "ContentPageController", 24);
    }

    /**
     * Requests the content selected by the given command.
     *
     * @param wantedKeyword Command that selects the content.
     * @param useShortForm Whether the content compose of only one screen.
     */
    public final void requestFilter(String wantedKeyword, boolean useShortForm) {
        format = ViewMode.DEFAULT;
        cancelled = false;
        useShortSearch = useShortForm;

        statusReporter.applyToArticle(Screen.archiveContentActivity, 12400001);

        searchText = wantedKeyword;
        // The long form is the same command followed by two line jumps.
        searchTextPadded = searchText + lineJumpKey + lineJumpKey;

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000051, "ContentPageController", 24);
    }

    /**
     * Requests the content selected by the command provided earlier again.
     *
     * @param useShortForm Whether the content compose of only one screen.
     */
    public final void requestFilterAgain(boolean useShortForm) {
        cancelled = false;
        useShortSearch = useShortForm;

        statusReporter.applyToArticle(Screen.archiveContentActivity, 12400003);

        pageView.formatQuad(TerminalSession.LEFT_BURST, 10000051, "ContentPageController", 24);
    }

    /**
     * Requests the selected content starting from the given line.
     *
     * @param shouldReset Whether the currently processed content should be reset.
     * @param numberOfLines Line to jump to.
     */
    public final void showFilterResult(boolean shouldReset, int numberOfLines) {
        if (shouldReset) cancelled = false;
        if (cancelled) {
            return;
        }

        statusReporter.applyToArticle(Screen.archiveContentActivity, 12400002);
        pageView.formatQuad(searchText + lineJumpKey + numberOfLines + ".\r\n" + formatColorCode(format),
                12600001,
                "ContentPageController",
                24);
    }

    /**
     * Dispatches the received screen data to the handler of the current status.
     *
     * @param data The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    public final boolean handleInput(String data, int event) {
        // The first matching branch wins, so this order decides which parser sees the data. The
        // special status is taken only when the special screen is shown too.
        if (eventMatcher.isSpecialStatus(event) && eventMatcher.isSpecialScreen(data)) {
            return dispatchAction(data, event);
        } else if (eventMatcher.isOpenStatus(event)) {
            return dispatchByType(data, event, eventMatcher.parseOpenEvent(data));
        } else if (eventMatcher.isReadStatus(event)) {
            return dispatchByType(data, event, eventMatcher.parseReadEvent(data));
        } else if (eventMatcher.isPushQueueStatus(event)) {
            return handlePushResume(data, eventMatcher.parsePushState(data));
        } else if (eventMatcher.isPushStatus(event)) {
            PageState state = eventMatcher.parsePushState(data);
            switch (event) {
                case 11900003:
                    return handlePushAction(data, state);
                case 11900004:
                    switch (state.getValue()) {
                        // Only the comment prompt is handled under 11900004. Any other state is
                        // reported as unhandled.
                        case "inputPushComment":
                            actionSink.sendMessageTo(data, 11900002);
                            feedbackSink.notifyArticle(100031);
                            break;
                        default:
                            return false;
                    }
                    return true;
                default:
                    return false;
            }
        } else if (eventMatcher.isMailStatus(event)) {
            return dispatchByType(data, event, eventMatcher.parseMailEvent(data));
        } else if (eventMatcher.isRereadStatus(event)) {
            return dispatchByType(data, event, eventMatcher.parseReadEvent(data));
        } else if (eventMatcher.isArchiveStatus(event)) {
            return dispatchByType(data, event, eventMatcher.parseArchiveEvent(data));
        }


        return false;
    }

    /**
     * If there occurs an empty user input, is this controller capable of handling it?
     *
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    public final boolean handleEmptyInput(int event) {
        // dispatchAction runs only when the status is special and the special screen is present.
        // It then receives null as the screen data.
        return eventMatcher.isSpecialStatus(event) && eventMatcher.hasSpecialScreen() && dispatchAction(null, event);
    }

    /**
     * Sends the prepared command for a special status.
     *
     * @param pendingSend The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean dispatchAction(String pendingSend, int event) {
        // Each case is the second step of a request: 10000035 comes from the three article
        // requests, 10000036 from requestReply, 10000038 from startPush, 10000097 from
        // showPageSummary, 10000039 from the search requests and 10000051 from the filter
        // requests.
        switch (event) {
            case 10000035:
                actionSink.sendMessageTo(pendingSend, 11700001);
                pageView.formatPair(pendingCommand, 11700001);
                break;
            case 10000036:
                actionSink.sendMessage(pendingSend);

                if (useShortBody) {
                    pageView.formatPair(body + formatColorCode(format), 11800001);
                } else {
                    pageView.formatPair(bodyPadded + formatColorCode(format), 11800001);
                }
                break;
            case 10000038:
                actionSink.sendMessage(pendingSend);
                pageView.formatPair(header + "X", 11900003);
                break;
            case 10000097:
                actionSink.sendMessage(pendingSend);

                pageView.formatPair(waitingText, 11800002);
                break;
            case 10000039:
                actionSink.sendMessageTo(pendingSend, 12100001);
                if (useShortReply) {
                    pageView.formatPair(replyBody + formatColorCode(format), 12100001);
                } else {
                    pageView.formatPair(replyBodyPadded + formatColorCode(format), 12100001);
                }
                break;
            case 10000051:
                actionSink.sendMessageTo(pendingSend, 12600001);

                if (useShortSearch) {
                    pageView.formatPair(searchText + formatColorCode(format), 12600001);
                } else {
                    pageView.formatPair(searchTextPadded + formatColorCode(format), 12600001);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Secondary dispatcher choosing the handler by the code of the parsed event.
     *
     * @param pendingSend The received screen data.
     * @param event The current status code.
     * @param pageState The event parsed from the screen data.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean dispatchByType(String pendingSend, int event, Event pageState) {
        // Only event codes 0, 1, 2, 4, 5 and 12 are handled; any other code returns false.
        int eventIndex = pageState.getCode();

        switch (eventIndex) {
            case 0:
                return handleFormatPlain(pendingSend, event);
            case 1:
                return handleFormatNoAccess(pendingSend, event);
            case 2:
                return handleFormatColor(pendingSend, event);
            case 4:
                return handleFormatRed(pendingSend, event);
            case 5:
                return handleFormatBlue(pendingSend, event);
            case 12:
                return handleFormatWide(pendingSend, event);
            default:
                return false;
        }
    }

    /**
     * Handles an event of code 0.
     *
     * @param content The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handleFormatPlain(String content, int event) {
        switch (event) {
            case 11700001:
                actionSink.sendMessageTo(content, event);
                feedbackSink.notifyArticle(100003);
                return true;
            case 11800001:
                actionSink.sendMessageTo(content, 11800001);
                feedbackSink.notifyArticle(100005);
                return true;
            // 11800002 continues as 11800001, but it notifies 100047 instead of 100005 so the
            // summary request can be told apart.
            case 11800002:
                actionSink.sendMessageTo(content, 11800001);
                feedbackSink.notifyArticle(100047);
                return true;
            case 12100001:
                actionSink.sendMessage(content);
                feedbackSink.notifyMail(100006);
                return true;
            case 12600001:
                actionSink.sendMessage(content);
                feedbackSink.sendToArchiveContentHandler(100007);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles an event of code 12.
     *
     * @param content The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handleFormatWide(String content, int event) {
        // Same routing as handleFormatPlain, with one more notification per status. 11700001 is
        // not handled here.
        switch (event) {
            case 11800001:
                actionSink.sendMessageTo(content, 11800001);
                feedbackSink.notifyArticle(100005);
                feedbackSink.notifyArticle(33);
                break;
            case 11800002:
                actionSink.sendMessageTo(content, 11800001);
                feedbackSink.notifyArticle(100047);
                feedbackSink.notifyArticle(33);
                break;
            case 12100001:
                actionSink.sendMessage(content);
                feedbackSink.notifyMail(100006);
                feedbackSink.notifyMail(45);
                break;
            case 12600001:
                actionSink.sendMessage(content);
                feedbackSink.sendToArchiveContentHandler(100007);
                feedbackSink.sendToArchiveContentHandler(93);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Handles an event of code 4.
     *
     * @param content The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handleFormatRed(String content, int event) {
        // Both article statuses leave through 11100001 with notification 49.
        switch (event) {
            case 11800001:
            case 11800002:
                actionSink.sendMessageTo(content, 11100001);
                feedbackSink.notifyArticle(49);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Handles an event of code 5.
     *
     * @param content The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handleFormatBlue(String content, int event) {
        // Same as handleFormatRed except for the target status 11100003.
        switch (event) {
            case 11800001:
            case 11800002:
                actionSink.sendMessageTo(content, 11100003);
                feedbackSink.notifyArticle(49);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Handles an event of code 2.
     *
     * @param content The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handleFormatColor(String content, int event) {
        switch (event) {
            case 11800001:
            case 11800002:
                actionSink.sendMessageTo(content, 11800001);
                feedbackSink.notifyBoard(17);
                feedbackSink.notifyArticle(18);
                break;
            case 12100001:
                actionSink.sendMessageTo(content, 12100001);
                feedbackSink.notifyMailList(67);
                feedbackSink.notifyMail(18);
                break;
            case 12600001:
                actionSink.sendMessageTo(content, 12600001);
                feedbackSink.sendToArchiveContentHandler(18);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Handles an event of code 1.
     *
     * @param content The received screen data.
     * @param event The current status code.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handleFormatNoAccess(String content, int event) {
        switch (event) {
            case 11700001:
                actionSink.sendMessageTo(content, 11100001);
                feedbackSink.notifyArticle(49);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Action taken while on a state that handling pushing to the current article.
     *
     * @param content The received screen data.
     * @param pageState PageState parsed from the screen data.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handlePushAction(String content, PageState pageState) {
        switch (pageState.getValue()) {
            // The case labels must match the names reported by PageState, spelled exactly as
            // written.
            case "locked":
                actionSink.sendMessageTo(content, 85);
                feedbackSink.notifyArticle(29);
                break;
            case "forbidden":
                actionSink.sendMessageTo(content, 85);
                feedbackSink.notifyArticle(31);
                break;
            case "deleted":
                actionSink.sendMessageTo(content, 11100001);
                feedbackSink.notifyBoard(30);
                feedbackSink.notifyArticle(28);
                break;
            case "articleList":
                actionSink.sendMessageTo(content, 11100001);
                feedbackSink.notifyBoard(30);
                feedbackSink.notifyArticle(28);
                break;
            case "mainMenu":
                // An interrupted push still forwards the screen data but does not reopen the push
                // prompt.
                if (interrupted) {
                    actionSink.sendMessage(content);
                } else {
                    actionSink.sendMessage(content);
                    pageView.formatText(header + "X", 11900003);
                }
                break;
            case "waiting":
                actionSink.sendMessage(content);
                if (interrupted) break;
                int time = 5;

                // Read the wait time from the last row of the screen
                String r = AnsiScreen.joinRange(pageInfoProvider.getRows()[23], 32, 34);
                r = r.trim();

                if (org.apache.commons.lang3.StringUtils.isNumeric(r)) {
                    time = Integer.parseInt(r);
                } else {
                    r = AnsiScreen.joinRange(pageInfoProvider.getRows()[23], 40, 42);
                    r = r.trim();

                    if (org.apache.commons.lang3.StringUtils.isNumeric(r)) {
                        time = Integer.parseInt(r);
                    }
                }

                // Counting down from time to 0 sets waitCountdown to each value and sleeps one
                // second per step above zero. For time 3 that is 3, 2, 1, then 0 with notification
                // 27, about 3.5 seconds of blocking in all with the 500 ms below.
                for (int i = time; i >= 0; i--) {
                    waitCountdown = i;

                    if (i == 0) {
                        feedbackSink.notifyPush(27);
                        break;
                    }
                    feedbackSink.notifyPush(25);

                    // The flag is checked before and after each sleep, so an interruption takes
                    // effect within about a second and returns without sending the continuation.
                    if (interrupted) return true;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger.error("Thread sleep error in push waiting section while check max length.");
                    }

                    if (interrupted) return true;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.error("Thread sleep error in push waiting finish section while check max length..");
                }

                if (interrupted) break;

                // This is sent only when the wait ran to the end without interruption.
                pageView.formatText("\r\n" + TerminalSession.LEFT_BURST, 11900003);
                break;
            // The label is matched exactly as PageState reports it.
            case "intputPushType":
                if (interrupted) {
                    actionSink.sendMessageTo(content, 11900001);
                } else {
                    actionSink.sendMessageTo(content, 11900001);
                    feedbackSink.notifyArticle(100004);
                }
                break;
            case "inputPushComment":
                if (interrupted) {
                    actionSink.sendMessageTo(content, 11900002);
                } else {
                    actionSink.sendMessageTo(content, 11900002);
                    feedbackSink.notifyArticle(100030);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Action taken while pushing the queued comments.
     *
     * @param content The received screen data.
     * @param pageState PageState parsed from the screen data.
     *
     * @return Whether this event has been handled by this controller.
     */
    private boolean handlePushResume(String content, PageState pageState) {
        switch (pageState.getValue()) {
            // In each case below, an interruption by the user returns right away. Otherwise the
            // case ends in break or return, so no case falls through to the next.
            case "locked":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                    return true;
                } else {
                    actionSink.sendMessageTo(content, 11100001);
                    feedbackSink.notifyArticle(29);
                    break;
                }
            case "forbidden":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                    return true;
                } else {
                    actionSink.sendMessageTo(content, 11100001);
                    feedbackSink.notifyArticle(31);
                    break;
                }
            case "deleted":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                    return true;
                } else {
                    actionSink.sendMessageTo(content, 11100001);
                    feedbackSink.notifyBoard(30);
                    feedbackSink.notifyArticle(28);
                    break;
                }
            case "articleList":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                    return true;
                } else {
                    actionSink.sendMessageTo(content, 11100001);
                    feedbackSink.notifyBoard(30);
                    feedbackSink.notifyArticle(28);
                    break;
                }
            case "mainMenu":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                    return true;
                } else {
                    // Mentions from the comment just pushed are added to selectedTags. pendingTag
                    // is then cleared so the same comment is never counted twice.
                    final String currentPushSet = pendingTag;
                    selectedTags.addAll(TextPatterns.extractMentionSet(currentPushSet));
                    pendingTag = "";
                    // A non-empty queue reopens the push prompt with header + "X" for the next
                    // comment. An empty queue ends the run and returns to status 11100001.
                    if (!pushQueue.isEmpty()) {
                        pushQueueCopy = new ArrayList<>(pushQueue);
                        actionSink.sendMessage(content);

                        pageView.formatText(header + "X", 12000001);
                        feedbackSink.notifyPush(74);
                    } else {
                        clearPushQueue();
                        actionSink.sendMessageTo(content, 11100001);
                        feedbackSink.notifyArticle(23);
                    }

                    return true;
                }
            case "waiting":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                    break;
                }

                actionSink.sendMessage(content);
                int time = 5;

                // Read the wait time from the last row of the screen
                String r = AnsiScreen.joinRange(pageInfoProvider.getRows()[23], 32, 34);
                r = r.trim();

                if (org.apache.commons.lang3.StringUtils.isNumeric(r)) {
                    time = Integer.parseInt(r);
                } else {
                    r = AnsiScreen.joinRange(pageInfoProvider.getRows()[23], 40, 42);
                    r = r.trim();

                    if (org.apache.commons.lang3.StringUtils.isNumeric(r)) {
                        time = Integer.parseInt(r);
                    }
                }

                // The countdown ends with notification 74 here instead of 27, and it is stopped by
                // interruptedByUser instead of interrupted.
                for (int i = time; i >= 0; i--) {
                    waitCountdown = i;

                    if (i == 0) {
                        feedbackSink.notifyPush(74);
                        break;
                    }
                    feedbackSink.notifyPush(25);

                    if (interruptedByUser) return true;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger.error("Thread sleep error in push waiting section while pushing comment.");
                    }

                    if (interruptedByUser) return true;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.error("Thread sleep error in push waiting finish section while pushing comment.");
                }
                if (interruptedByUser) break;

                pageView.formatText("\r\n" + TerminalSession.LEFT_BURST, 12000001);
                break;
            case "intputPushType":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                } else {
                    actionSink.sendMessage(content);
                    // The chosen push type is sent only once. pushType then falls back to "3", so
                    // every later comment in the queue uses "3".
                    pageView.formatText(pushType, 12000001);
                    pushType = "3";
                }
                break;
            case "inputPushComment":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                } else {
                    if (!pushQueue.isEmpty()) {
                        // The snapshot is taken before the removal, so pushQueueCopy still holds
                        // the comment in progress. For a queue of [a, b] the copy is [a, b],
                        // "a\r\n" is sent, and [b] is left.
                        pushQueueCopy = new ArrayList<>(pushQueue);
                        // The comment being sent is kept in pendingTag so the mainMenu case can
                        // collect its mentions once the push completes.
                        pendingTag = pushQueue.remove(0);
                        actionSink.sendMessage(content);
                        pageView.formatText(pendingTag + "\r\n", 12000001);
                    } else {
                        clearPushQueue();
                        actionSink.sendMessageTo(content, 11900002);
                        feedbackSink.notifyArticle(23);
                    }
                }
                break;
            case "pushConfirm":
                if (interruptedByUser) {
                    actionSink.sendMessage(content);
                } else {
                    actionSink.sendMessage(content);
                    // The confirmation is answered with "y", and the queue run goes on.
                    pageView.formatText("y\r\n" + TerminalSession.LEFT_BURST, 12000001);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Current view mode of the requested content.
     */
    public ViewMode format = ViewMode.DEFAULT;
    /**
     * Starts at 1, so a view mode with code 1 emits no switching sequence on its first use.
     */
    int lastFormat = 1;
    /**
     * When true, showPageLines, showSearchResult and showFilterResult send nothing unless they are
     * called with a reset.
     */
    public boolean cancelled = false;
    public List<String> pushQueue = new ArrayList<>();
    public List<String> pushQueueCopy = new ArrayList<>();
    public Set<String> selectedTags = new HashSet<>();

    private String pendingCommand = "";
    private String header = "";
    private String body = "";
    private String bodyPadded = "";
    private String waitingText = "";

    private String pushType = "3";


    private String replyBody = "";
    private String replyBodyPadded = "";

    private String searchText = "";
    private String searchTextPadded = "";

    private String articleId = "";

    private String pendingTag = "";

    private boolean useShortBody = true;
    private boolean useShortReply = true;
    private boolean useShortSearch = true;

    /**
     * Holds the seconds left in the current push wait, counting down to 0.
     */
    public int waitCountdown = 0;

    /**
     * Returns the sequence switching to the given view mode, or an empty string if the mode did not change.
     */
    private String formatColorCode(ViewMode f) {
        // This has a side effect: lastFormat is updated whenever the code is built, so a second
        // call with the same mode returns "". Call it once for each command that is actually sent.
        if (lastFormat == f.getCode()) {
            return "";
        } else {
            lastFormat = f.getCode();
            String code;
            // Codes other than 3 and 4 all produce "1", but lastFormat keeps the real code.
            // Switching from code 1 to code 2 therefore emits "1" again.
            switch (f.getCode()) {
                case 3:
                    code = "3";
                    break;
                case 4:
                    code = "4";
                    break;
                default:
                    code = "1";
                    break;
            }

            // With lastFormat 1 and a mode of code 3, this returns a backslash, 3, a backslash and
            // CR LF, and lastFormat becomes 3.
            return "\\" + code + "\\\r\n";
        }
    }

    /**
     * interrupted stops the single push steps, and interruptedByUser stops the queued push run.
     */
    boolean interrupted = false;
    boolean interruptedByUser = false;

    public final void clearSeenTags() {
        selectedTags.clear();
    }

    public final void clearPushQueue() {
        // Clears only pushQueueCopy; pushQueue and selectedTags are left unchanged.
        pushQueueCopy.clear();
    }
}
