/*
 * Composes mail on the sendMailActivity screen as a chain of prompt codes. Each public method
 * reports a status, stores the text to type (subject, sender, body variants, markFlag,
 * pendingCount) and passes pageView a menu code. completeAction later types the matching text with
 * the next code, and routeByType sends each parsed prompt to a handler that answers with more
 * stored text or notifies feedbackSink. The three body setters all write mailBody, so the one
 * called last decides what the body prompts receive.
 */
package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;
import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession;

public final class SendMailController extends BasePageController implements ConfigKeys {
  private String subject = "";
  private String sender = "";
  /**
   * Written by all three body setters; typed with 12300001 directly after setMailBody, or after a
   * prompt with 12700001 or 14500001.
   */
  private String mailBody = "";
  /**
   * Equals the forward mailBody with a leading "r\r\n"; typed when 14500001 meets event type 23.
   */
  private String replyDraft = "";
  private String forwardBody = "";
  /**
   * The reply variant starting "y\r\n" where mailBody starts "m\r\n"; typed when 12700001 meets
   * event type 17.
   */
  private String replyBody = "";
  private String quoteBody = "";
  /**
   * Typed once at the first count prompt and then reset to 0, so a repeated count prompt receives
   * "0\r\n".
   */
  private int pendingCount = 0;
  /**
   * "y" or "n" from the last body setter; unlike pendingCount it is not reset, so every flag
   * prompt gets the same answer.
   */
  private String markFlag = "";

  public SendMailController(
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
   * Menu code 10000018 leads completeAction to type SEQ_MAILBOX with 10500001, where event type 0
   * notifies 128 and type 2 passes 10500004 and notifies 129.
   */
  public final void startComposing() {
    statusReporter.applyToArticle(Screen.sendMailActivity, 10400001);
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000018, "SendMailController", 29);
  }

  public final void setSubject(String subject) {
    statusReporter.applyToArticle(Screen.sendMailActivity, 12200001);
    // The trailing space belongs to the stored text, typed with 12200001, where event type 0
    // notifies 100026.
    this.subject = TerminalSession.SEQ_SUBJECT + subject + " ";
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000044, "SendMailController", 28);
  }

  public final void setSender(String sender) {
    statusReporter.applyToArticle(Screen.sendMailActivity, 12200002);
    // Typed with 11300006; event type 0 then notifies 100027 and type 1 notifies 86.
    this.sender = TerminalSession.SEQ_SENDER + sender + "\r\n";
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000045, "SendMailController", 28);
  }

  public final void setMailBody(
      String subject, String replyRef, String thread, boolean markFlag, int reverseSeq) {
    statusReporter.applyToArticle(Screen.sendMailActivity, 12200003);
    this.markFlag = markFlag ? "y" : "n";
    pendingCount = reverseSeq;
    // Example: subject S, replyRef R and thread T give SEQ_MAIL_BODY + "S\r\nR\r\nT" +
    // SEQ_MAIL_END, typed with 12300001; markFlag true and reverseSeq 2 later answer the flag and
    // count prompts with "y\r\n" and "2\r\n".
    this.mailBody =
        TerminalSession.SEQ_MAIL_BODY
            + subject
            + "\r\n"
            + replyRef
            + "\r\n"
            + thread
            + TerminalSession.SEQ_MAIL_END;
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000046, "SendMailController", 29);
  }

  public final void setForwardBody(
      int pageStart, String pageEnd, String endSeq, boolean markFlag, int reverseSeq) {
    statusReporter.applyToArticle(Screen.sendMailActivity, 12200003);
    this.markFlag = markFlag ? "y" : "n";
    pendingCount = reverseSeq;
    // forwardBody is typed first, with 14500001; for pageStart 5 it is SEQ_MAILBOX +
    // "5\r\n\r\nnr". The prompt that follows picks mailBody (event 24) or replyDraft (event 23),
    // both typed with 12300001.
    this.forwardBody = TerminalSession.SEQ_MAILBOX + pageStart + "\r\n" + "\r" + "\n" + "nr";
    this.mailBody =
        "n\r\n" + CLEAR_INPUT + pageEnd + "\r\n" + "n" + "\r\n" + endSeq
            + TerminalSession.SEQ_MAIL_END;
    this.replyDraft =
        "r\r\n" + "n\r\n" + CLEAR_INPUT + pageEnd + "\r\n" + "n" + "\r\n" + endSeq
            + TerminalSession.SEQ_MAIL_END;
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000087, "SendMailController", 29);
  }

  public final void setReplyBody(
      String board, String refId, String postDte, String itemId, boolean markFlag, int reverseSeq) {
    statusReporter.applyToArticle(Screen.sendMailActivity, 12200004);
    this.markFlag = markFlag ? "y" : "n";
    pendingCount = reverseSeq;
    // Typed with 12700001; there event type 0 types mailBody, type 17 types replyBody, and types
    // 16 and 4 pass 12700002 and notify 94 or 95.
    this.quoteBody =
        TerminalSession.SEQ_SELECT_BOARD
            + board
            + TerminalSession.SEQ_BOARD_CONFIRM
            + "#"
            + refId
            + "\r\n"
            + "\r"
            + "\n"
            + "nr";
    this.mailBody =
        "m\r\n" + "n\r\n" + CLEAR_INPUT + postDte + "\r\n" + "n" + "\r\n" + itemId
            + TerminalSession.SEQ_MAIL_END;
    this.replyBody =
        "y\r\n" + "n\r\n" + CLEAR_INPUT + postDte + "\r\n" + "n" + "\r\n" + itemId
            + TerminalSession.SEQ_MAIL_END;
    pageView.formatQuad(TerminalSession.LEFT_BURST, 10000052, "SendMailController", 29);
  }

  /**
   * A ready menu wins over every prompt test, then one stage test and parser per prompt kind run
   * in order; false when nothing matched.
   */
  public final boolean dispatchSend(String input, int code) {
    if (eventMatcher.isAwaitingMenu(code) && eventMatcher.isMenuScreen(input)) {
      return completeAction(input, code);
    }
    if (eventMatcher.isComposeStage(code)) {
      return routeByType(input, code, eventMatcher.parseComposePrompt(input));
    }
    if (eventMatcher.isSenderStage(code)) {
      return routeByType(input, code, eventMatcher.parseSenderPrompt(input));
    }
    if (eventMatcher.isSubjectStage(code)) {
      return routeByType(input, code, eventMatcher.parseSubjectPrompt(input));
    }
    if (eventMatcher.isBodyStage(code)) {
      return routeByType(input, code, eventMatcher.parseBodyPrompt(input));
    }
    if (eventMatcher.isReplyBodyStage(code)) {
      return routeByType(input, code, eventMatcher.parseReplyBodyPrompt(input));
    }
    if (eventMatcher.isForwardBodyStage(code)) {
      return routeByType(input, code, eventMatcher.parseForwardBodyPrompt(input));
    }
    return false;
  }

  public final boolean dispatchAction(int code) {
    if (eventMatcher.isAwaitingMenu(code) && eventMatcher.isMenuReady()) {
      return completeAction(null, code);
    }
    return false;
  }

  /**
   * Only 10000018 passes a code to sendMessageTo; the other cases use sendMessage. Each case types
   * the text stored by the method that requested its code, and unknown codes return false.
   */
  private boolean completeAction(String input, int code) {
    switch (code) {
      case 10000018:
        actionSink.sendMessageTo(input, 10500001);
        pageView.formatPair(TerminalSession.SEQ_MAILBOX, 10500001);
        return true;
      case 10000044:
        actionSink.sendMessage(input);
        pageView.formatPair(subject, 12200001);
        return true;
      case 10000045:
        actionSink.sendMessage(input);
        pageView.formatPair(sender, 11300006);
        return true;
      case 10000046:
        actionSink.sendMessage(input);
        pageView.formatPair(mailBody, 12300001);
        return true;
      case 10000052:
        actionSink.sendMessage(input);
        pageView.formatPair(quoteBody, 12700001);
        return true;
      case 10000087:
        actionSink.sendMessage(input);
        pageView.formatPair(forwardBody, 14500001);
        return true;
      default:
        return false;
    }
  }

  // Picks the handler by the type of the parsed prompt.
  private boolean routeByType(String input, int code, Event event) {
    // Event types mean different things per code: type 0 with 12700001 types mailBody, while with
    // 12300001 it finishes the mail.
    switch (event.getCode()) {
      case 0:
        return handleSendResult(input, code);
      case 1:
        return handleMailAck(input, code);
      case 2:
        return handleSaveAck(input, code);
      case 4:
        return handleReplyAck(input, code);
      case 13:
        return handleFlagResult(input, code);
      case 16:
        return handleForwardAck(input, code);
      case 17:
        return handleReplyRetry(input, code);
      case 23:
        return handleMailRetry(input, code);
      case 24:
        return handleForwardRetry(input, code);
      case 103:
        return handleCountResult(input, code);
      default:
        return false;
    }
  }

  private boolean handleSendResult(String input, int code) {
    switch (code) {
      case 10500001:
        actionSink.sendMessageTo(input, 10500001);
        feedbackSink.notifySendMail(128);
        return true;
      case 11300006:
        actionSink.sendMessage(input);
        feedbackSink.notifySendMail(100027);
        return true;
      case 12200001:
        actionSink.sendMessage(input);
        feedbackSink.notifySendMail(100026);
        return true;
      case 12300001:
      // The three body codes share a case, so the final send prompt is answered whichever of the
      // count and flag prompts came first.
      case 12300002:
      case 12300003:
        actionSink.sendMessageTo(input, 12300004);
        feedbackSink.notifySendMail(87);
        return true;
      case 12700001:
        actionSink.sendMessage(input);
        pageView.formatText(mailBody, 12300001);
        return true;
      default:
        return false;
    }
  }

  private boolean handleMailAck(String input, int code) {
    switch (code) {
      case 11300006:
        actionSink.sendMessage(input);
        feedbackSink.notifySendMail(86);
        return true;
      default:
        return false;
    }
  }

  /**
   * A count prompt under any body code passes 12300002 and types the count followed by CRLF.
   */
  private boolean handleCountResult(String input, int code) {
    switch (code) {
      case 12300001:
      case 12300002:
      case 12300003:
        actionSink.sendMessageTo(input, 12300002);
        pageView.formatText(pendingCount + "\r\n", 12300002);
        pendingCount = 0;
        return true;
      default:
        return false;
    }
  }

  /**
   * A flag prompt under any body code passes 12300003 and types markFlag followed by CRLF.
   */
  private boolean handleFlagResult(String input, int code) {
    switch (code) {
      case 12300001:
      case 12300002:
      case 12300003:
        actionSink.sendMessageTo(input, 12300003);
        pageView.formatText(markFlag + "\r\n", 12300003);
        return true;
      default:
        return false;
    }
  }

  private boolean handleForwardAck(String input, int code) {
    switch (code) {
      case 12700001:
        actionSink.sendMessageTo(input, 12700002);
        feedbackSink.notifySendMail(94);
        return true;
      default:
        return false;
    }
  }

  private boolean handleReplyAck(String input, int code) {
    switch (code) {
      case 12700001:
        actionSink.sendMessageTo(input, 12700002);
        feedbackSink.notifySendMail(95);
        return true;
      default:
        return false;
    }
  }

  private boolean handleSaveAck(String input, int code) {
    switch (code) {
      case 10500001:
        actionSink.sendMessageTo(input, 10500004);
        feedbackSink.notifySendMail(129);
        return true;
      default:
        return false;
    }
  }

  /**
   * Answers the retry prompt with replyBody and returns to the body prompts via 12300001.
   */
  private boolean handleReplyRetry(String input, int code) {
    switch (code) {
      case 12700001:
        actionSink.sendMessage(input);
        pageView.formatText(replyBody, 12300001);
        return true;
      default:
        return false;
    }
  }

  /**
   * Event type 24 with 14500001 types the forward mailBody, whereas type 23 below types
   * replyDraft.
   */
  private boolean handleForwardRetry(String input, int code) {
    switch (code) {
      case 14500001:
        actionSink.sendMessage(input);
        pageView.formatText(mailBody, 12300001);
        return true;
      default:
        return false;
    }
  }

  private boolean handleMailRetry(String input, int code) {
    switch (code) {
      case 14500001:
        actionSink.sendMessage(input);
        pageView.formatText(replyDraft, 12300001);
        return true;
      default:
        return false;
    }
  }
}
