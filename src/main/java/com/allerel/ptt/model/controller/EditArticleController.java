package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.ESCAPE;
import static com.allerel.ptt.model.keys.TerminalSession.LEFT_BURST;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_I;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_J;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_R;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_S;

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

/** Controls editing (including reply and edit) of articles. */
public final class EditArticleController extends BasePageController implements ConfigKeys {
  /** Key sequence sent for the article being edited; empty when none is open. */
  private String content = "";
  /** Pending content for edit mode: SEQ_I + id + SEQ_J + "#" + key + \r\n + Q. */
  private String pendingContent = "";
  /** Article ID currently being edited or replied to. */
  private String articleId = "";

  /** When set, buffer updates are skipped. */
  public boolean dirty = false;

  public EditArticleController(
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
   * Begins editing an existing article.
   *
   * @param id article ID on the board
   * @param key article code sent after "#"
   */
  public final void beginEdit(String id, String key) {
    // beginEdit clears content, and only beginReply sets it, so after this call save, submitEdit,
    // submitForm and confirmEdit stop at notifyCode(49) and send nothing.
    statusReporter.applyToArticle(Screen.editArticleActivity, 11500001);
    articleId = id;
    content = "";
    // Built now but sent only when dispatchSuccess matches 10000035. Example: id "123", key "ABC"
    // gives SEQ_I + "123" + SEQ_J + "#ABC\r\nQ".
    pendingContent = SEQ_I + articleId + SEQ_J + "#" + key + "\r\n" + "Q";
    pageView.formatQuad(LEFT_BURST, 10000035, "EditArticleController", 36);
  }

  /**
   * Begins replying to an article.
   *
   * @param id article ID on the board
   * @param key article code sent after "#"
   */
  public final void beginReply(String id, String key) {
    // Reply clears dirty, so later appendText calls go through without forceInsert.
    dirty = false;
    statusReporter.applyToArticle(Screen.editArticleActivity, 11600001);
    articleId = id;
    // Unlike the edit sequence, this ends in two line breaks and "n". It becomes the content that
    // save, confirmEdit and appendText resend.
    content = SEQ_I + articleId + SEQ_J + "#" + key + "\r\n\r\n" + "n";
    // The reply sequence is sent at once, under the same code 11800001 that appendText and the
    // save follow-up use. The AID box of beginEdit still waits for a key: LEFT closes it first.
    pageView.formatQuad(LEFT + content, 11800001, "EditArticleController", 36);
  }

  /**
   * Resends the current content followed by the given number twice.
   *
   * @param forceInsert clears the dirty flag before sending
   * @param key number sent twice, each followed by "." and a line break
   */
  public final void appendText(boolean forceInsert, int key) {
    // forceInsert takes precedence over dirty. Without it, a set dirty flag makes the call return
    // silently, with nothing reported.
    if (forceInsert) {
      dirty = false;
    }
    if (dirty) {
      return;
    }
    statusReporter.applyToArticle(Screen.editArticleActivity, 11600003);
    // Example: key 3 gives content + "3.\r\n3.\r\n", and key -3 gives "-3.". If content is empty,
    // only the two numbered lines are sent.
    String updatedSource = content + key + "." + "\r\n";
    updatedSource = updatedSource + key + "." + "\r\n";
    pageView.formatQuad(
        updatedSource,
        11800001,
        "EditArticleController",
        36);
  }

  /** Saves the currently edited content. */
  public final void save() {
    // dirty is cleared even when the method then stops on empty content.
    dirty = false;
    statusReporter.applyToArticle(Screen.editArticleActivity, 11600002);
    if (content.isEmpty()) {
      feedbackSink.notifyCode(49);
      return;
    }
    // content is not sent here. It is sent by dispatchSuccess once the screen for 10000036 is
    // matched.
    pageView.formatQuad(LEFT_BURST, 10000036, "EditArticleController", 36);
  }

  /** Submits the current edit. */
  public final void submitEdit() {
    statusReporter.applyToArticle(Screen.editArticleActivity, 12800001);
    if (content.isEmpty()) {
      feedbackSink.notifyCode(49);
      return;
    }
    pageView.formatQuad(
        "E" + ESCAPE + "." + senaryKey,
        13800001,
        "EditArticleController",
        36);
  }

  /**
   * Submits the edit with the given input.
   *
   * @param key value entered in the save prompt
   */
  public final void submitForm(String key) {
    statusReporter.applyToArticle(Screen.editArticleActivity, 12800002);
    if (content.isEmpty()) {
      feedbackSink.notifyCode(49);
      return;
    }
    // This uses formatTextQuad, not formatQuad. Its result comes back as 13900001, which is
    // handled by handleSaved or handleMark.
    pageView.formatTextQuad(
        senaryKey + SEQ_R + key + tertiaryKey + "s\r\n",
        13900001,
        "EditArticleController",
        36);
  }

  /** Confirms the edit. */
  public final void confirmEdit() {
    statusReporter.applyToArticle(Screen.editArticleActivity, 12800003);
    if (content.isEmpty()) {
      feedbackSink.notifyCode(49);
      return;
    }
    pageView.formatQuad(
        content + "E",
        13800004,
        "EditArticleController",
        36);
  }

  /** Cancels the edit operation. */
  public final void cancelEdit() {
    // There is no empty-content check, so SEQ_S is sent even when no article is open.
    statusReporter.applyToArticle(Screen.editArticleActivity, 12800004);
    pageView.formatTextQuad(
        SEQ_S,
        13900003,
        "EditArticleController",
        36);
  }

  // ==================== Multi-Event Handling ====================

  /** Handles screen text received for an event code. */
  public final boolean handleResult(String key, int effect) {
    // An exact code and input match wins first. Otherwise the first type family that claims the
    // effect classifies the text, so the order of these checks matters.
    if (eventMatcher.matchesCode(effect) && eventMatcher.matchesInput(key)) {
      return dispatchSuccess(key, effect);
    }
    if (eventMatcher.isTypeA(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeA(key));
    } else if (eventMatcher.isTypeB(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeB(key));
    } else if (eventMatcher.isTypeC(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeC(key));
    } else if (eventMatcher.isTypeD(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeD(key));
    } else if (eventMatcher.isInIdSet13900001(effect)) {
      return dispatchByType(key, effect, eventMatcher.checkEditorSaved(key));
    }
    return false;
  }

  /** Handles an event code that arrives without screen text. */
  public final boolean handleAction(int effect) {
    if (eventMatcher.matchesCode(effect) && eventMatcher.matchesAny()) {
      // There is no screen text, so dispatchSuccess and the sinks receive a null key.
      return dispatchSuccess(null, effect);
    }
    return false;
  }

  // ==================== Success Dispatch ====================

  /** Sends the next key sequence once the expected screen is shown. */
  private boolean dispatchSuccess(String key, int effect) {
    // Only the two deferred codes from beginEdit and save are handled. Others return false so the
    // caller can try elsewhere.
    switch (effect) {
      case 10000035:
        actionSink.sendMessageTo(key, 11700001);
        pageView.formatPair(pendingContent, 11700001);
        return true;
      case 10000036:
        actionSink.sendMessage(key);
        pageView.formatPair(content, 11800001);
        return true;
      default:
        return false;
    }
  }

  // ==================== EventType Sub-dispatch ====================

  private boolean dispatchByType(String key, int effect, Event type) {
    // Event codes not listed here return false.
    switch (type.getCode()) {
      case 0:
        return handleSaved(key, effect);
      case 1:
        return handleDeleted(key, effect);
      case 2:
        return handleNotice(key, effect);
      case 3:
        return handleMark(key, effect);
      case 4:
        return handleSaveDone(key, effect);
      case 5:
        return handleRetry(key, effect);
      case 12:
        return handleReplyDone(key, effect);
      case 20:
        return handleLocked(key, effect);
      default:
        return false;
    }
  }

  private boolean handleSaved(String key, int effect) {
    switch (effect) {
      case 11700001:
        // Results are forwarded under their own code, except that handleSaveDone, handleDeleted,
        // handleRetry, handleMark and handleLocked map to a follow-up code.
        actionSink.sendMessageTo(key, effect);
        feedbackSink.notifyCode(100003);
        return true;
      case 11800001:
        actionSink.sendMessageTo(key, 11800001);
        feedbackSink.notifyCode(100005);
        return true;
      case 13800001:
        actionSink.sendMessage(key);
        feedbackSink.notifyCode(100018);
        return true;
      case 13800004:
        actionSink.sendMessage(key);
        feedbackSink.notifyCode(130);
        return true;
      case 13900001:
        actionSink.sendMessage(key);
        feedbackSink.notifyCode(126);
        return true;
      case 13900003:
        actionSink.sendMessage(key);
        feedbackSink.notifyCode(126);
        return true;
      default:
        return false;
    }
  }

  private boolean handleSaveDone(String key, int effect) {
    switch (effect) {
      case 11800001:
        // Code 49 here is the same code the public methods report for empty content.
        actionSink.sendMessageTo(key, 11100001);
        feedbackSink.notifyCode(49);
        return true;
      default:
        return false;
    }
  }

  private boolean handleDeleted(String key, int effect) {
    switch (effect) {
      case 11700001:
        actionSink.sendMessageTo(key, 11100001);
        feedbackSink.notifyCode(49);
        return true;
      default:
        return false;
    }
  }

  private boolean handleReplyDone(String key, int effect) {
    switch (effect) {
      case 11800001:
        actionSink.sendMessageTo(key, effect);
        feedbackSink.notifyCode(100005);
        return true;
      default:
        return false;
    }
  }

  private boolean handleRetry(String key, int effect) {
    switch (effect) {
      case 11800001:
        actionSink.sendMessageTo(key, 11100003);
        feedbackSink.notifyCode(49);
        return true;
      default:
        return false;
    }
  }

  private boolean handleNotice(String key, int effect) {
    switch (effect) {
      case 11800001:
        actionSink.sendMessageTo(key, effect);
        feedbackSink.notifyCode(49);
        return true;
      default:
        return false;
    }
  }

  private boolean handleMark(String key, int effect) {
    switch (effect) {
      case 13800001:
        // 13800001 and 13800004 both lead to 13800002, while each 139 code leads to its own
        // successor.
        actionSink.sendMessageTo(key, 13800002);
        feedbackSink.notifyCode(124);
        return true;
      case 13800004:
        actionSink.sendMessageTo(key, 13800002);
        feedbackSink.notifyCode(124);
        return true;
      case 13900001:
        actionSink.sendMessageTo(key, 13900002);
        feedbackSink.notifyCode(127);
        return true;
      case 13900003:
        actionSink.sendMessageTo(key, 13900004);
        feedbackSink.notifyCode(127);
        return true;
      default:
        return false;
    }
  }

  private boolean handleLocked(String key, int effect) {
    switch (effect) {
      case 13800001:
        actionSink.sendMessageTo(key, 13800003);
        feedbackSink.notifyCode(124);
        return true;
      default:
        return false;
    }
  }
}
