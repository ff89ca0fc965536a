/*
 * Runs quote, reply, forward and mail operations for an article screen in two halves. The public
 * begin, append and submit methods store a key sequence in a text field and report the screen and
 * a status code to statusReporter. They then hand pageView either that sequence or a menu code.
 * dispatchSend and dispatchAction later receive a code with the incoming screen text: a ready menu
 * makes completeAction send the stored sequence with the next code, and otherwise the parsed Event
 * picks a handler that sends the input and notifies feedbackSink by screen kind. Handlers read
 * activity, so a public method must run before one of them matches.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;

public final class QuoteController extends BasePageController implements ConfigKeys {
  /**
   * Holds the last screen passed to any public method; the result handlers read its value to
   * choose between notifyPost and notifySendMail, and it stays null until a public method runs.
   */
  private Screen activity;
  private String board = "";
  private String replyText = "";
  private String quoteText = "";
  private String forwardText = "";
  private String mailText = "";
  /**
   * While true, the append methods return early unless called with reset; every begin and submit
   * method except beginQuote sets it back to false.
   */
  public boolean cancelled = false;

  public QuoteController(
      TerminalSession.TextFormatter pageView,
      TerminalSession.ArticleActions statusReporter,
      TerminalSession.BoardQuery eventMatcher,
      TerminalSession.MessageSender actionSink,
      TerminalSession.CursorControl feedbackSink,
      TerminalSession.ArticleRecord pageInfoProvider) {
    this.pageView = pageView;
    this.statusReporter = statusReporter;
    this.eventMatcher = eventMatcher;
    this.actionSink = actionSink;
    this.feedbackSink = feedbackSink;
    this.pageInfoProvider = pageInfoProvider;
  }

  /**
   * Leaves cancelled unchanged; quoteText is sent only later, by the completeAction case for
   * 10000035, which pairs it with 11700001.
   */
  public final void beginQuote(String board, String articleId, Screen screen) {
    activity = screen;
    statusReporter.applyToArticle(screen, 11500001);
    this.board = board;
    // Clearing replyText makes a later submitPost skip the menu step and notify directly, until
    // beginReply fills it again.
    replyText = "";
    // Example: board "B" and articleId "42" give SEQ_SELECT_BOARD + "B" + SEQ_BOARD_CONFIRM +
    // "#42\r\nQ".
    quoteText =
        TerminalSession.SEQ_SELECT_BOARD
            + board
            + TerminalSession.SEQ_BOARD_CONFIRM
            + "#"
            + articleId
            + "\r\n"
            + "Q";
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000035, "QuoteController", 34);
  }

  /**
   * Unlike beginQuote, this passes replyText to pageView at once with 11800001 instead of a menu
   * code, and keeps it for submitPost and appendQuoteLines.
   */
  public final void beginReply(String board, String articleId, Screen screen) {
    cancelled = false;
    activity = screen;
    statusReporter.applyToArticle(screen, 11600001);
    this.board = board;
    replyText =
        TerminalSession.SEQ_SELECT_BOARD
            + board
            + TerminalSession.SEQ_BOARD_CONFIRM
            + "#"
            + articleId
            + "\r\n"
            + "\r"
            + "\n"
            + "n";
    // The AID box of beginQuote still waits for a key: LEFT closes it before the board is chosen.
    pageView.formatQuad(TerminalSession.LEFT + replyText, 11800001, "QuoteController", 34);
  }

  public final void appendQuoteLines(boolean reset, int line, Screen screen) {
    if (reset) {
      cancelled = false;
    }
    activity = screen;
    if (cancelled) return;
    statusReporter.applyToArticle(screen, 11600003);
    pageView.formatQuad(
        replyText + line + "." + "\r\n" + line + "." + "\r\n",
        11800001,
        "QuoteController",
        34);
  }

  /**
   * With a stored reply it requests menu code 10000036, whose completeAction case sends replyText
   * with 11800001. With none it reports 49 to the sink matching the screen; any other screen value
   * notifies nothing.
   */
  public final void submitPost(Screen screen) {
    cancelled = false;
    activity = screen;
    statusReporter.applyToArticle(screen, 11600002);
    if (!replyText.isEmpty()) {
      pageView.formatQuad(TerminalSession.LEFT_BURST, 10000036, "QuoteController", 34);
      return;
    }
    switch (screen.getValue()) {
      case "postActivity":
        feedbackSink.notifyPost(49);
        break;
      case "sendMailActivity":
        feedbackSink.notifySendMail(49);
        break;
    }
  }

  /**
   * For index 3, forwardText is SEQ_MAILBOX + "3\r\n\r\nn". The code 10000039 is also what
   * submitForward requests, so either call leads completeAction to send forwardText with 12100001.
   */
  public final void beginForward(int index, Screen screen) {
    cancelled = false;
    activity = screen;
    statusReporter.applyToArticle(screen, 12000001);
    forwardText = TerminalSession.SEQ_MAILBOX + index + "\r\n" + "\r" + "\n" + "n";
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000039, "QuoteController", 34);
  }

  /**
   * Builds the same doubled line pattern as appendQuoteLines on forwardText with 12100001. Here
   * too activity is set before the cancelled check, so a skipped call still changes which sink
   * later handlers notify.
   */
  public final void appendForwardLines(boolean reset, int line, Screen screen) {
    activity = screen;
    if (reset) {
      cancelled = false;
    }
    if (cancelled) return;
    statusReporter.applyToArticle(screen, 12000002);
    pageView.formatQuad(
        forwardText + line + "." + "\r\n" + line + "." + "\r\n",
        12100001,
        "QuoteController",
        34);
  }

  public final void submitForward(Screen screen) {
    activity = screen;
    cancelled = false;
    statusReporter.applyToArticle(screen, 12000003);
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000039, "QuoteController", 34);
  }

  /**
   * The mailText parameter shadows the field, and the field receives the board selection prefix
   * followed by the parameter.
   */
  public final void beginMail(String board, String mailText, Screen screen) {
    activity = screen;
    cancelled = false;
    statusReporter.applyToArticle(screen, 12400001);
    this.board = board;
    // The digest's path leads from the board's list, as the article screen reads the same entry.
    this.mailText = TerminalSession.SEQ_SELECT_BOARD + board + TerminalSession.SEQ_BOARD_CONFIRM + mailText;
    // 10000051 matches the completeAction case that sends mailText with 12600001, the same code
    // submitMail requests.
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000051, "QuoteController", 34);
  }

  public final void submitMail(Screen screen) {
    activity = screen;
    cancelled = false;
    statusReporter.applyToArticle(screen, 12400003);
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000051, "QuoteController", 34);
  }

  /**
   * Appends lines to mailText in the doubled pattern and passes 12600001 to pageView directly.
   */
  public final void appendMailLines(boolean reset, int line, Screen screen) {
    activity = screen;
    if (reset) {
      cancelled = false;
    }
    if (cancelled) return;
    statusReporter.applyToArticle(screen, 12400002);
    pageView.formatQuad(
        mailText + line + "." + "\r\n" + line + "." + "\r\n", 12600001, "QuoteController", 34);
  }

  /**
   * The checks run in a fixed order: a ready menu wins over every stage test, then quote, reply,
   * forward or mail status, and mail stages follow, each with its parser. False means no branch
   * matched, or the parsed event type or the code had no case.
   */
  public final boolean dispatchSend(String input, int code) {
    if (eventMatcher.isAwaitingMenu(code) && eventMatcher.isMenuScreen(input)) {
      return completeAction(input, code);
    }
    if (eventMatcher.isQuoteStage(code)) {
      return routeByType(input, code, eventMatcher.parseQuotePrompt(input));
    }
    if (eventMatcher.isReplyStage(code)) {
      return routeByType(input, code, eventMatcher.parseArticleDetail(input));
    }
    // Both this branch and the mail-stage branch below parse with parseReadEvent.
    if (eventMatcher.isForwardStage(code) || eventMatcher.isMailStatus(code)) {
      return routeByType(input, code, eventMatcher.parseReadEvent(input));
    }
    if (eventMatcher.isMailStage(code)) {
      return routeByType(input, code, eventMatcher.parseReadEvent(input));
    }
    return false;
  }

  /**
   * Menu-only counterpart with no screen text, so completeAction receives a null input and passes
   * it on to actionSink unchanged.
   */
  public final boolean dispatchAction(int code) {
    if (eventMatcher.isAwaitingMenu(code) && eventMatcher.isMenuReady()) {
      return completeAction(null, code);
    }
    return false;
  }

  /**
   * Each case pairs a menu code from a public method with its stored text: 10000035 with quoteText
   * and 11700001, 10000036 with replyText and 11800001, 10000039 with forwardText and 12100001,
   * 10000051 with mailText and 12600001. Only 10000036 uses sendMessage without a code. Any other
   * code returns false, so dispatch reports it unhandled.
   */
  private boolean completeAction(String input, int code) {
    switch (code) {
      case 10000035:
        actionSink.sendMessageTo(input, 11700001);
        pageView.formatPair(quoteText, 11700001);
        return true;
      case 10000036:
        actionSink.sendMessage(input);
        pageView.formatPair(replyText, 11800001);
        return true;
      case 10000039:
        actionSink.sendMessageTo(input, 12100001);
        pageView.formatPair(forwardText, 12100001);
        return true;
      case 10000051:
        actionSink.sendMessageTo(input, 12600001);
        pageView.formatPair(mailText, 12600001);
        return true;
      default:
        return false;
    }
  }

  // Picks the handler by the type of the parsed prompt.
  private boolean routeByType(String input, int code, Event event) {
    // Event codes without a case, such as 3, return false; the chosen handler still checks the
    // code and can also return false.
    switch (event.getCode()) {
      case 0:
        return handleMailResult(input, code);
      case 1:
        return handleForwardResult(input, code);
      case 2:
        return handleStatusResult(input, code);
      case 4:
        return handleReplyResult(input, code);
      case 5:
        return handleSavedResult(input, code);
      case 12:
        return handleQuoteResult(input, code);
      default:
        return false;
    }
  }

  /**
   * The notification depends on the code: 11700001 gives 100003, 11800001 gives 100005, 12100001
   * gives 100006 and 12600001 gives 100007. The first two pass the code to sendMessageTo, while
   * the last two use sendMessage. A known code returns true even when activity is neither screen,
   * though then nothing is notified.
   */
  private boolean handleMailResult(String input, int code) {
    switch (code) {
      case 11700001:
        actionSink.sendMessageTo(input, code);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100003);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100003);
            break;
        }
        return true;
      case 11800001:
        actionSink.sendMessageTo(input, 11800001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100005);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100005);
            break;
        }
        return true;
      case 12100001:
        actionSink.sendMessage(input);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100006);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100006);
            break;
        }
        return true;
      case 12600001:
        actionSink.sendMessage(input);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100007);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100007);
            break;
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Handles only 11800001, sending the input with 11100001 and notifying 49.
   */
  private boolean handleReplyResult(String input, int code) {
    switch (code) {
      case 11800001:
        actionSink.sendMessageTo(input, 11100001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(49);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(49);
            break;
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Event type 1 is handled only with 11700001, sending with 11100001 and notifying 49.
   */
  private boolean handleForwardResult(String input, int code) {
    switch (code) {
      case 11700001:
        actionSink.sendMessageTo(input, 11100001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(49);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(49);
            break;
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Covers the same codes and notifications as handleMailResult except 11700001.
   */
  private boolean handleQuoteResult(String input, int code) {
    switch (code) {
      case 11800001:
        actionSink.sendMessageTo(input, 11800001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100005);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100005);
            break;
        }
        return true;
      case 12100001:
        actionSink.sendMessage(input);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100006);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100006);
            break;
        }
        return true;
      case 12600001:
        actionSink.sendMessage(input);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(100007);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(100007);
            break;
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Matches handleReplyResult except that the input goes with 11100003.
   */
  private boolean handleSavedResult(String input, int code) {
    switch (code) {
      case 11800001:
        actionSink.sendMessageTo(input, 11100003);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(49);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(49);
            break;
        }
        return true;
      default:
        return false;
    }
  }

  /**
   * Each case passes its own code to sendMessageTo unchanged and notifies 49, 118 or 119 for
   * 11800001, 12100001 and 12600001 respectively.
   */
  private boolean handleStatusResult(String input, int code) {
    switch (code) {
      case 11800001:
        actionSink.sendMessageTo(input, 11800001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(49);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(49);
            break;
        }
        return true;
      case 12100001:
        actionSink.sendMessageTo(input, 12100001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(118);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(118);
            break;
        }
        return true;
      case 12600001:
        actionSink.sendMessageTo(input, 12600001);
        switch (activity.getValue()) {
          case "postActivity":
            feedbackSink.notifyPost(119);
            break;
          case "sendMailActivity":
            feedbackSink.notifySendMail(119);
            break;
        }
        return true;
      default:
        return false;
    }
  }
}
