package com.allerel.ptt.model.controller;

import static com.allerel.ptt.model.keys.TerminalSession.LEFT_BURST;
import timber.log.Timber;
import static com.allerel.ptt.model.keys.TerminalSession.SEQ_B;

import com.allerel.ptt.model.bundle.FavoritePageControllerAttrBean;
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

import java.util.ArrayList;
import java.util.List;

/** Controls the favorite page. */
public final class FavoritePageController extends BasePageController
    implements ConfigKeys {
  /** Pending content for setHeader. */
  private String header = "";
  /** Key sequences of the visited pages; the last one is the current page. */
  public List<String> history = new ArrayList<>();

  // ============ Pending content by operation ============
  /** Pending content for footer operation. */
  private String footer = "";
  /** Pending content for going back in the history. */
  private String selected = "";
  /** Pending content for quote mode. */
  private String quote = "";
  /** Pending content for closing operations. */
  private String closing = "";
  /** Pending content for summary marking. */
  private String summary = "";
  /** Pending tail content. */
  private String tail = "";

  /** When set, commands start from the current history entry instead of SEQ_B. */
  public boolean quoteMode = false;

  public FavoritePageController(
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

  /**
   * The bean receives the history list itself, not a copy, so later changes to history show
   * through the bean.
   */
  public final void saveState(FavoritePageControllerAttrBean bean) {
    bean.boardName = pageInfoProvider.getContent();
    bean.boardNames = history;
    bean.isEditMode = quoteMode;
  }

  public final void restoreState(FavoritePageControllerAttrBean bean) {
    // The bean's list is adopted as is. A null list would make every later history access throw.
    history = bean.boardNames;
    quoteMode = bean.isEditMode;
    bean.boardName = "";
    Timber.d("onRestoreInstanceState");
  }

  // ==================== Public API methods ====================

  /** Resets the favorite page. */
  public final void reset() {
    // Same reset as clearPage, but under 10000063. Both paths resend SEQ_B in dispatchCode.
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000001);
    resetHistory();
    pageView.formatQuad(LEFT_BURST, 10000063, "FavoritePageController", 1);
  }

  /**
   * Moves view to the given favorite entry.
   *
   * @param key selection number
   */
  public final void setHeader(int key) {
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000002);
    // Example: key 7 gives SEQ_B + "7\r\n". It is sent after 10000002 is matched.
    header = SEQ_B + key + "\r\n";
    pageView.formatQuad(LEFT_BURST, 10000002, "FavoritePageController", 1);
  }

  /** Clears the page history. */
  public final void clearPage() {
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000001);
    resetHistory();
    pageView.formatQuad(LEFT_BURST, 10000001, "FavoritePageController", 1);
  }

  /**
   * Appends a new page to history and enter the list.
   *
   * @param key line selection number
   */
  public final void appendPage(int key) {
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000003);
    int historySize = history.size();
    // This needs a non-empty history, so call reset or clearPage first. Example: history [SEQ_B]
    // and key 4 give SEQ_B + "4\r\n\r\n" + primaryKey + primaryKey. Each entry extends the
    // previous one, so it replays the whole path.
    String page = history.get(historySize - 1) + key + "\r\n\r\n" + primaryKey + primaryKey;
    history.add(page);
    // Entering a new page always leaves quote mode.
    quoteMode = false;
    pageView.formatQuad(LEFT_BURST, 10000003, "FavoritePageController", 2);
  }

  /** Refreshes the current page. */
  public final void refresh() {
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000003);
    pageView.formatQuad(LEFT_BURST, 10000004, "FavoritePageController", 2);
  }

  /**
   * Selects a line on the current page.
   *
   * @param key line selection number
   */
  public final void setFooter(int key) {
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000004);
    // The line selection builds on the current entry but is not added to history.
    footer = currentLine() + key + "\r\n";
    pageView.formatQuad(
        LEFT_BURST, 10000005, "FavoritePageController", 2);
  }

  /**
   * Goes back one page in the history, or resets the history when it is too short.
   *
   * @return false when the history was reset
   */
  public final boolean popPage() {
    statusReporter.applyToArticle(Screen.favoriteFragment, 10000005);
    var historySize = history.size();
    String page = null;
    // With 3 entries, the third is removed and the second is resent. With 2 or fewer, the history
    // is reset to [SEQ_B], statusReporter.run() is called and nothing is sent.
    if (historySize > 2) {
      history.remove(historySize - 1);
      page = history.get(historySize - 2);
    } else {
      resetHistory();
    }
    if (page == null) {
      statusReporter.run();
      return false;
    }
    selected = page;
    pageView.formatQuad(LEFT_BURST, 10000006, "FavoritePageController", 2);
    return true;
  }

  /**
   * Sends the given text after "a".
   *
   * @param text text to send
   */
  public final void quoteText(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500001);
    // In quote mode the sequence starts and ends on the current entry, otherwise on SEQ_B.
    // Example: text "x" gives SEQ_B + "ax\r\n" + SEQ_B.
    if (quoteMode) {
      quote = currentLine() + "a" + text + "\r\n" + currentLine();
    } else {
      quote = SEQ_B + "a" + text + "\r\n" + SEQ_B;
    }
    // All four quote methods share the quote field, so the last call wins. Only the code each one
    // sends decides which follow-up runs.
    pageView.formatQuad(LEFT_BURST, 10000067, "FavoritePageController", 3);
  }

  /**
   * Sends the given text after "a".
   *
   * @param text text to send
   */
  public final void quoteSelection(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500001);
    if (quoteMode) {
      quote = currentLine() + "a" + text + "\r\n" + currentLine();
    } else {
      quote = SEQ_B + "a" + text + "\r\n" + SEQ_B;
    }
    pageView.formatQuad(LEFT_BURST, 10000076, "FavoritePageController", 3);
  }

  /**
   * Sends the given text after "a".
   *
   * @param text text to send
   */
  public final void quoteAll(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500001);
    if (quoteMode) {
      quote = currentLine() + "a" + text + "\r\n" + currentLine();
    } else {
      quote = SEQ_B + "a" + text + "\r\n" + SEQ_B;
    }
    pageView.formatQuad(LEFT_BURST, 10000080, "FavoritePageController", 3);
  }

  /**
   * Sends the given text after "a".
   *
   * @param text text to send
   */
  public final void quoteReply(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500001);
    if (quoteMode) {
      quote = currentLine() + "a" + text + "\r\n" + currentLine();
    } else {
      quote = SEQ_B + "a" + text + "\r\n" + SEQ_B;
    }
    pageView.formatQuad(LEFT_BURST, 10000068, "FavoritePageController", 3);
  }

  /**
   * Sends the given text after "a", followed by "zy", for the favourite list itself.
   *
   * @param text text to send
   */
  public final void setFavoriteClosing(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500002);
    closing = SEQ_B + "a" + text + "\r\n" + "zy" + "\r\n" + SEQ_B;
    pageView.formatQuad(LEFT_BURST, 10000064, "FavoritePageController", 4);
  }

  /**
   * Sends the given text after "a", followed by "zy".
   *
   * @param text text to send
   */
  public final void setClosing(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500002);
    // Unlike quotes, closing sequences always use SEQ_B and ignore quoteMode.
    closing = SEQ_B + "a" + text + "\r\n" + "zy" + "\r\n" + SEQ_B;
    pageView.formatQuad(
        LEFT_BURST, 10000077, "FavoritePageController", 4);
  }

  /**
   * Sends the given text after "a", followed by "zy".
   *
   * @param text text to send
   */
  public final void setSignoff(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500002);
    closing = SEQ_B + "a" + text + "\r\n" + "zy" + "\r\n" + SEQ_B;
    pageView.formatQuad(
        LEFT_BURST,
        10000081,
        "FavoritePageController",
        4);
  }

  /**
   * Sends the given text after "a", followed by "zy".
   *
   * @param text text to send
   */
  public final void setPostscript(String text) {
    statusReporter.applyToArticle(Screen.mainActivity, 10500002);
    closing = SEQ_B + "a" + text + "\r\n" + "zy" + "\r\n" + SEQ_B;
    pageView.formatQuad(LEFT_BURST, 10000069, "FavoritePageController", 4);
  }

  /** Sets source as first-level summary. */
  public final void setSummaryFirst() {
    statusReporter.applyToArticle(Screen.mainActivity, 12900001);
    // Summaries always use the current entry. All three summary methods share code 10000088.
    summary = currentLine() + "S1" + "\r\n" + currentLine();
    pageView.formatQuad(LEFT_BURST, 10000088, "FavoritePageController", 37);
  }

  /** Sets source as second-level summary. */
  public final void setSummarySecond() {
    statusReporter.applyToArticle(Screen.mainActivity, 12900002);
    summary = currentLine() + "S2" + "\r\n" + currentLine();
    pageView.formatQuad(LEFT_BURST, 10000088, "FavoritePageController", 37);
  }

  /**
   * Sends the given text after "a", then "M" with the given number.
   *
   * @param text text to send
   * @param key number sent after "M"
   */
  public final void setMark(String text, int key) {
    statusReporter.applyToArticle(Screen.mainActivity, 12900003);
    // Example: text "x" and key 2 give line + "ax\r\nM2\r\n" + line.
    summary = currentLine() + "a" + text + "\r\n" + "M" + key + "\r\n" + currentLine();
    pageView.formatQuad(LEFT_BURST, 10000088, "FavoritePageController", 37);
  }

  /**
   * Sends the given number.
   *
   * @param source screen reported to the status reporter
   * @param push number to send
   */
  public final void setTail(Screen source, int push) {
    statusReporter.applyToArticle(source, 10500002);
    if (quoteMode) {
      // In quote mode the tail starts from the current entry instead of SEQ_B, and it does not
      // return to either.
      tail = currentLine() + push + "\r\n";
    } else {
      tail = SEQ_B + push + "\r\n";
    }
    pageView.formatQuad(LEFT_BURST, 10000098, "FavoritePageController", 42);
  }

  /** Sends "dy" followed by a line break. */
  public final void sendBlank() {
    statusReporter.applyToArticle(Screen.mainActivity, 10500002);
    // This is sent at once. Its result 10000099 ends in notifyMenu(65) with no further send.
    pageView.formatQuad(
        "dy\r\n" + LEFT_BURST, 10000099, "FavoritePageController", 42);
  }

  // ==================== Multi-Event Handling ====================
  public final boolean handleResult(String key, int effect) {
    if (eventMatcher.matchesCode(effect) && eventMatcher.matchesInput(key)) {
      return dispatchCode(key, effect);
    }
    // Exact matches win. Otherwise the families are tried in the order G to K, and the first one
    // that claims the effect decides.
    if (eventMatcher.isTypeG(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeG(key));
    } else if (eventMatcher.isTypeH(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeH(key));
    } else if (eventMatcher.isTypeI(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeI(key));
    } else if (eventMatcher.isTypeJ(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeI(key));
    } else if (eventMatcher.isTypeK(effect)) {
      return dispatchByType(key, effect, eventMatcher.resolveTypeK(key));
    }
    return false;
  }

  /** Handles an event code that arrives without screen text. */
  public final boolean handleAction(int effect) {
    if (eventMatcher.matchesCode(effect) && eventMatcher.matchesAny()) {
      return dispatchCode(null, effect);
    }
    return false;
  }

  // ==================== Success Dispatch ====================

  private boolean dispatchCode(String key, int effect) {
    switch (effect) {
      case 10000001:
        actionSink.sendMessageTo(key, 10100001);
        pageView.formatPair(SEQ_B, 10100001);
        return true;
      case 10000002:
        actionSink.sendMessageTo(key, 10100001);
        pageView.formatPair(header, 10100001);
        return true;
      // appendPage and refresh both resend the current entry. For appendPage that is the page just
      // added.
      case 10000003:
        actionSink.sendMessageTo(key, 15200001);
        pageView.formatPair(currentLine(), 15200001);
        return true;
      case 10000004:
        actionSink.sendMessageTo(key, 15200001);
        pageView.formatPair(currentLine(), 15200001);
        return true;
      case 10000005:
        actionSink.sendMessageTo(key, 15200001);
        pageView.formatPair(footer, 15200001);
        return true;
      case 10000006:
        actionSink.sendMessageTo(key, 15200001);
        pageView.formatPair(selected, 15200001);
        return true;
      case 10000063:
        actionSink.sendMessageTo(key, 10100001);
        pageView.formatPair(SEQ_B, 10100001);
        return true;
      case 10000064:
        actionSink.sendMessageTo(key, 10600003);
        pageView.formatPair(closing, 10600003);
        return true;
      case 10000067:
        actionSink.sendMessageTo(key, 10600004);
        pageView.formatPair(quote, 10600004);
        return true;
      case 10000068:
        actionSink.sendMessageTo(key, 10600005);
        pageView.formatPair(quote, 10600005);
        return true;
      case 10000069:
        actionSink.sendMessageTo(key, 10600006);
        pageView.formatPair(closing, 10600006);
        return true;
      case 10000076:
        actionSink.sendMessageTo(key, 10600007);
        pageView.formatPair(quote, 10600007);
        return true;
      case 10000077:
        actionSink.sendMessageTo(key, 10600008);
        pageView.formatPair(closing, 10600008);
        return true;
      case 10000080:
        actionSink.sendMessageTo(key, 10600009);
        pageView.formatPair(quote, 10600009);
        return true;
      case 10000081:
        actionSink.sendMessageTo(key, 10600010);
        pageView.formatPair(closing, 10600010);
        return true;
      case 10000088:
        actionSink.sendMessageTo(key, 14600001);
        pageView.formatPair(summary, 14600001);
        return true;
      case 10000098:
        actionSink.sendMessage(key);
        pageView.formatPair(tail, 15400001);
        return true;
      case 10000099:
        actionSink.sendMessage(key);
        feedbackSink.notifyMenu(65);
        return true;
      default:
        return false;
    }
  }

  // ==================== EventType Sub-dispatch ====================

  private boolean dispatchByType(String key, int effect, Event type) {
    // Only Event codes 0 and 2 are handled. Others return false.
    switch (type.getCode()) {
      case 0:
        return dispatchPrimary(key, effect);
      case 2:
        return dispatchFallback(key, effect);
      default:
        return false;
    }
  }

  /** Handles results whose type code is 0. */
  private boolean dispatchPrimary(String key, int effect) {
    switch (effect) {
      case 14600001:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(145);
        feedbackSink.notifyMenu(146);
        return true;
      case 15200001:
        actionSink.sendMessageTo(key, 15200001);
        feedbackSink.notifyMenu(100020);
        return true;
      case 15400001:
        actionSink.sendMessageTo(key, 10100001);
        feedbackSink.notifyMenu(100050);
        return true;
      case 10100001:
        actionSink.sendMessageTo(key, 10100001);
        feedbackSink.notifyMenu(100019);
        return true;
      case 10100002:
        actionSink.sendMessageTo(key, 10100001);
        feedbackSink.showMessage(137);
        return true;
      case 10600003:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(138);
        feedbackSink.notifyMenu(65);
        return true;
      case 10600004:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(138);
        feedbackSink.notifyMenu(64);
        return true;
      case 10600005:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(64);
        return true;
      case 10600006:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(65);
        return true;
      case 10600007:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(138);
        feedbackSink.sendSecondaryKey(64);
        return true;
      case 10600008:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(138);
        feedbackSink.sendSecondaryKey(65);
        return true;
      case 10600009:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(138);
        feedbackSink.notifyOption(64);
        return true;
      case 10600010:
        actionSink.sendMessage(key);
        feedbackSink.showMessage(138);
        feedbackSink.notifyOption(65);
        return true;
      default:
        return false;
    }
  }

  /** Handles results whose type code is 2. */
  private boolean dispatchFallback(String key, int effect) {
    switch (effect) {
      // 15400001 is also handled under code 0, but with different feedback.
      case 15400001:
        actionSink.sendMessageTo(key, 10100001);
        feedbackSink.showMessage(138);
        feedbackSink.notifyMenu(154);
        return true;
      default:
        return false;
    }
  }

  private String resetHistory() {
    // This leaves exactly one entry, SEQ_B, which currentLine and appendPage rely on.
    history.clear();
    history.add(SEQ_B);
    quoteMode = false;
    return SEQ_B;
  }

  private String currentLine() {
    int historySize = history.size();
    // This throws IndexOutOfBoundsException when history is empty, for example before any reset or
    // clearPage.
    return history.get(historySize - 1);
  }
}
