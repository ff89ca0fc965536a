package com.allerel.ptt.model.handler;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.allerel.ptt.model.enums.FontStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Text helpers for the editors and panels. Widths are terminal columns as CharWidthUtil counts
 * them: a code above 126 takes two columns. A character is invalid when the BBS cannot store it:
 * a surrogate (emoji and everything else outside the BMP) or a control character other than a
 * line break and Ctrl-U, which the texts sent carry in place of ESC (the editor takes it as ESC).
 */
public final class ContentUtils {
  /** Columns of the BBS's instant-message input line. */
  public static final int MESSAGE_WIDTH = 50;

  private ContentUtils() {
  }

  private static int widthOf(char c) {
    return CharWidthUtil.widthOf(c) == FontStyle.doubleSize ? 2 : 1;
  }

  public static int displayWidth(String text) {
    int width = 0;
    for (int i = 0; i < text.length(); i++) width += widthOf(text.charAt(i));
    return width;
  }

  private static boolean isInvalid(char c) {
    return Character.isSurrogate(c) || (Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\u0015');
  }

  public static boolean containsInvalidCharacters(String text) {
    for (int i = 0; i < text.length(); i++) {
      if (isInvalid(text.charAt(i))) return true;
    }
    return false;
  }

  /** Drops the invalid characters; the last pass before text is sent to the BBS. */
  public static String sanitize(String text) {
    StringBuilder builder = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (!isInvalid(c)) builder.append(c);
    }
    return builder.toString();
  }

  public static String encode(String text) {
    return sanitize(text);
  }

  public static String escapeForTerminal(String text) {
    return sanitize(text);
  }

  /** Every line end, CR, LF or CRLF, becomes CRLF. */
  public static String normalizeLineBreaks(String text) {
    return text.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\r\n");
  }

  /**
   * Removes the invalid characters among the count characters just typed before selectionEnd,
   * with the watcher detached so the removal does not call it again. Returns how many went.
   */
  public static int removeInvalidCharacters(EditText editor, Editable editable, TextWatcher watcher,
                                            int selectionStart, int selectionEnd, int count) {
    int start = Math.max(0, selectionEnd - count);
    int end = Math.min(selectionEnd, editable.length());
    int removed = 0;
    editor.removeTextChangedListener(watcher);
    try {
      for (int i = end - 1; i >= start; i--) {
        if (isInvalid(editable.charAt(i))) {
          editable.delete(i, i + 1);
          removed++;
        }
      }
    } finally {
      editor.addTextChangedListener(watcher);
    }
    return removed;
  }

  public static int removeInvalidChars(EditText editor, Editable editable, TextWatcher watcher,
                                       int selectionStart, int selectionEnd, int count) {
    return removeInvalidCharacters(editor, editable, watcher, selectionStart, selectionEnd, count);
  }

  /** True, with a toast, when the content holds a character the BBS cannot store. */
  public static boolean hasInvalidContent(Context context, String content) {
    if (!containsInvalidCharacters(content)) return false;
    ToastThrottle.showThrottledToast(context, "ContentUtils.invalidContent", "內容含有無法送出的字元");
    return true;
  }

  public static boolean hasBlockedContent(Context context, String content) {
    return hasInvalidContent(context, content);
  }

  /** Cuts the text to at most maxWidth columns, without splitting a two-column character. */
  public static String truncateToWidth(Context context, String text, int maxWidth) {
    int width = 0;
    for (int i = 0; i < text.length(); i++) {
      width += widthOf(text.charAt(i));
      if (width > maxWidth) {
        ToastThrottle.showThrottledToast(context, "ContentUtils.titleTruncated", "標題過長 已截斷");
        return text.substring(0, i);
      }
    }
    return text;
  }

  /** A title as the BBS takes it: valid characters only, cut to maxWidth, trimmed. */
  public static String fitTitle(Context context, String title, int maxWidth) {
    return truncateToWidth(context, sanitize(title), maxWidth).trim();
  }

  public static String truncateTitle(Context context, String title, int maxWidth) {
    return fitTitle(context, title, maxWidth);
  }

  /**
   * Indexes after which a line break keeps every line within width columns: a break goes after
   * the last character that fits when the next one would not. Existing line breaks start a new
   * line. Ascending.
   */
  public static List<Integer> findWrapPositions(String text, int width) {
    List<Integer> positions = new ArrayList<>();
    int lineWidth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        lineWidth = 0;
        continue;
      }
      int w = widthOf(c);
      if (lineWidth + w > width && i > 0) {
        positions.add(i - 1);
        lineWidth = 0;
      }
      lineWidth += w;
    }
    return positions;
  }

  public static List<Integer> findBreakPositions(String text, int width) {
    return findWrapPositions(text, width);
  }

  /** Columns over the message limit; zero or less when the message fits. */
  public static int getExceedingCount(String message) {
    return displayWidth(message) - MESSAGE_WIDTH;
  }

  public static boolean isWithinLimit(String message) {
    return getExceedingCount(message) <= 0;
  }
}
