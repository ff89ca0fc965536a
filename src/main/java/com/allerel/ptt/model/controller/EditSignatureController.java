package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.CTRL_V_ALIAS;
import static com.allerel.ptt.model.keys.TerminalSession.LEFT_BURST;
import static com.allerel.ptt.model.keys.TerminalSession.PAGE_DOWN;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_R;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_V;

import com.allerel.ptt.model.keys.ConfigKeys;
import com.allerel.ptt.model.keys.TerminalSession.ArticleActions;
import com.allerel.ptt.model.keys.TerminalSession.ArticleRecord;
import com.allerel.ptt.model.keys.TerminalSession.BoardQuery;
import com.allerel.ptt.model.keys.TerminalSession.CursorControl;
import com.allerel.ptt.model.keys.TerminalSession.MessageSender;
import com.allerel.ptt.model.keys.TerminalSession.TextFormatter;
import static com.allerel.ptt.model.keys.TerminalSession.*;
import com.allerel.ptt.model.enums.Event;
import com.allerel.ptt.model.enums.Screen;

/** Controls setting the signature. */
public final class EditSignatureController extends BasePageController
    implements ConfigKeys {
  private int lineLimit = 0;
  private String signature = "";

  public EditSignatureController(
      TextFormatter pageView,
      ArticleActions statusReporter,
      BoardQuery eventMatcher,
      MessageSender actionSink,
      CursorControl feedbackSink,
      ArticleRecord pageInfoProvider) {
    this.pageView = pageView;
    this.statusReporter = statusReporter;
    this.eventMatcher = eventMatcher;
    this.actionSink = actionSink;
    this.feedbackSink = feedbackSink;
    this.pageInfoProvider = pageInfoProvider;
  }

  // ==================== Public API methods ====================

  /**
   * Sets a signature at a specified line.
   *
   * @param lineNumber target line number
   * @param pgDownCount number of times PAGE_DOWN is appended
   */
  public final void setSignature(int lineNumber, int pgDownCount) {
    // With pgDownCount zero or negative, no PAGE_DOWN is appended.
    statusReporter.applyToArticle(Screen.editSignatureActivity, 13100001);
    var sb = new StringBuilder();
    for (int i = 0; i < pgDownCount; i++) {
      sb.append(PAGE_DOWN);
    }
    // Example: lineNumber 5 and pgDownCount 2 give SEQ_V + "5\r\n" + CTRL_V_ALIAS + PAGE_DOWN +
    // PAGE_DOWN. The sequence is sent only after 10000095 is matched.
    signature = SEQ_V + lineNumber + "\r\n" + CTRL_V_ALIAS + sb;
    pageView.formatQuad(LEFT_BURST, 10000095, "EditSignatureController", 40);
  }

  /**
   * Sets signature at a specified line.
   *
   * @param lineNumber target line number
   */
  public final void setSignatureLine(int lineNumber) {
    statusReporter.applyToArticle(Screen.editSignatureActivity, 13100002);
    // This overwrites the field that setSignature also uses. Whichever was called last is what
    // dispatchSuccess sends.
    signature = SEQ_V + lineNumber + "\r\n";
    pageView.formatQuad(LEFT_BURST, 10000096, "EditSignatureController", 40);
  }

  /**
   * Submits the signature.
   *
   * @param key value entered in the prompt
   */
  public final void submitSignature(String key) {
    statusReporter.applyToArticle(Screen.editSignatureActivity, 13100003);
    // Nothing is stored here. The sequence is sent at once, and its result returns as 15000001.
    // ESC . then Ctrl-Y clears the old file first, as the edit-article path does.
    pageView.formatTextQuad(
        ESCAPE + "." + SEQ_R + key + tertiaryKey + "s\r\n",
        15000001,
        "EditSignatureController",
        40);
  }

  // ==================== Multi-Event Handling ====================

  /** Handles screen text received for an event code. */
  public final boolean handleSignature(String key, int effect) {
    // Exact matches go to dispatchSuccess. Otherwise family E is checked before family F.
    if (eventMatcher.matchesCode(effect) && eventMatcher.matchesInput(key)) {
      return dispatchSuccess(key, effect);
    }
    if (eventMatcher.isTypeE(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeE(key));
    } else if (eventMatcher.isTypeF(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeF(key));
    }
    return false;
  }

  /** Handles an event code that arrives without screen text. */
  public final boolean handleAction(int effect) {
    if (eventMatcher.matchesCode(effect) && eventMatcher.matchesAny()) {
      return dispatchSuccess(null, effect);
    }
    return false;
  }

  // ==================== Success Dispatch ====================

  private boolean dispatchSuccess(String key, int effect) {
    // Both deferred codes resend the same signature field, each under its own follow-up code.
    switch (effect) {
      case 10000095:
        actionSink.sendMessage(key);
        pageView.formatPair(signature, 14900001);
        return true;
      case 10000096:
        actionSink.sendMessage(key);
        pageView.formatPair(signature, 14900002);
        return true;
      default:
        return false;
    }
  }

  // ==================== EventType Sub-dispatch ====================

  private boolean dispatchByType(String key, int effect, Event type) {
    // Only Event code 0 is handled. Every other code returns false.
    switch (type.getCode()) {
      case 0:
        return handleResult(key, effect);
      default:
        return false;
    }
  }

  private boolean handleResult(String key, int effect) {
    switch (effect) {
      case 14900002:
        actionSink.sendMessage(key);
        feedbackSink.notifyAlt(149);
        return true;
      case 14900001:
        actionSink.sendMessage(key);
        feedbackSink.notifyAlt(100046);
        return true;
      case 15000001:
        actionSink.sendMessage(key);
        feedbackSink.notifyAlt(150);
        return true;
      default:
        return false;
    }
  }
}
