/*
 * Holds precompiled regular expressions and static helpers that test, strip or extract parts of
 * terminal output and article text. These cover control sequences, reply and forward prefixes,
 * mentions, floor references and article web addresses. Each helper makes a fresh Matcher from a
 * shared Pattern, so no state carries between calls. Helpers returning a Matcher leave iteration
 * to the caller, while the extract helpers collect every match into a new list or set.
 * parseArticleUrl also turns a matched address into a board name and an eight-symbol article ID.
 */
package com.allerel.ptt.model.handler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Range;
import com.allerel.ptt.model.enums.AnsiCode;
import com.allerel.ptt.model.keys.TerminalSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiled regex patterns used across the app for text processing
 * and PTT protocol handling.
 */
public final class TextPatterns {

  /**
   * escStart and backspaceChar are concatenated into patterns unquoted, so any regex
   * metacharacters in their values act as regex syntax.
   */
  private static final String escStart = AnsiCode.ESCAPE;
  private static final String backspaceChar = AnsiCode.BACKSPACE;
  /**
   * U+001C and U+0015 are removed by removeControlSequences, along with escStart and
   * backspaceChar.
   */
  private static final String fileSeparator = Character.toString('\u001c');
  private static final String negativeAckChar = Character.toString('\u0015');

  private static final Pattern wordPattern =
      Pattern.compile("[a-zA-Z0-9]{2,12}");
  private static final Pattern usernamePattern =
      Pattern.compile("[A-Za-z0-9\\-\\._]+");
  private static final Pattern nonAlphanumeric =
      Pattern.compile("[^a-zA-Z0-9]");
  private static final Pattern percentPattern =
      Pattern.compile("\\d+%");
  private static final Pattern blankLines =
      Pattern.compile("\n{2,}");
  private static final Pattern lineBreak =
      Pattern.compile("[\r\n]");
  private static final Pattern metaContent =
      Pattern.compile("content=[\"'].*?[\"']", Pattern.CASE_INSENSITIVE);
  /**
   * Matches escStart and [K, then escStart with a cursor position. The row is 0 to 29 (an optional
   * leading 1 or 2 plus one digit) and the column is 1 or 2; isClearLine needs the whole string to
   * match.
   */
  private static final Pattern clearLinePattern =
      Pattern.compile(escStart + "\\[K" + escStart + "\\[[12]?\\d;[12]H");
  /**
   * Cursor position at row 2, column 10 to 39; isCursorMove needs the whole string to match.
   */
  private static final Pattern cursorPattern =
      Pattern.compile(escStart + "\\[2;[123]\\dH");
  private static final Pattern replyPrefix =
      Pattern.compile("^(re:)", Pattern.CASE_INSENSITIVE);
  private static final Pattern forwardPrefix =
      Pattern.compile("^(fw:)", Pattern.CASE_INSENSITIVE);
  /**
   * A digit, a dot, then the shortest run of characters up to the first whitespace: in "3.Foo bar"
   * it matches "3.Foo ".
   */
  private static final Pattern numberedPrefix =
      Pattern.compile("\\d\\..+?\\s");
  private static Pattern bracketTag =
      Pattern.compile("\\[.+?\\]");
  /**
   * A # followed by exactly eight letters, digits, hyphens or underscores. isColorCode checks a
   * whole string against it, and extractEnglishFloors uses it to skip floor-like text inside such
   * IDs.
   */
  private static final Pattern hashId =
      Pattern.compile("#[a-zA-Z0-9\\-_]{8}");
  private static final Pattern hostPattern =
      Pattern.compile(AnsiCode.SGR_PATTERN);

  /** Matches a whitespace character. */
  public static final Pattern whitespace = Pattern.compile("\\s");
  private static final Pattern nonNumeric =
      Pattern.compile("[^0-9;]", Pattern.DOTALL);
  private static final Pattern replyOrForwardPrefix =
      Pattern.compile("^(re:|fw:|lk:)", Pattern.CASE_INSENSITIVE);
  private static final Pattern bracketChars =
      Pattern.compile("(\\[|\\])");
  private static final Pattern boardPrefix =
      Pattern.compile("^(" + TerminalSession.BOARD_PREFIX + ")");
  private static final Pattern headTag =
      Pattern.compile("<(head\\s.*?|head)>.*?</head>", Pattern.CASE_INSENSITIVE);
  /**
   * With find plus the ^ anchor, the address must start the text; an optional m. or i. may come
   * before imgur.com.
   */
  private static final Pattern imgurUrl =
      Pattern.compile("^(http://|https://)([mi]\\.)?(imgur\\.com/).*?");
  /**
   * The < must be followed by at least one non-> character, so "<>" is kept. The lazy .*? ends
   * each tag at its first >, so "a<b>c</b>" becomes "ac".
   */
  private static final Pattern htmlTag =
      Pattern.compile("<[^>].*?>");
  private static final Pattern nonDigit =
      Pattern.compile("\\D");
  /**
   * Each alternative is a single marker, so only the marker strings are deleted and any parameters
   * after them stay.
   */
  private static final Pattern controlSequence =
      Pattern.compile("(" + escStart + "|" + backspaceChar + "|" + fileSeparator + "|" + negativeAckChar + ")");
  /**
   * One to six digits then f or F, as in 12F; six digits always fit in an int.
   */
  private static final Pattern floorPattern =
      Pattern.compile("\\d{1,6}[fF]");
  private static final Pattern floorNumber =
      Pattern.compile("\\d{1,6}\u6a13");
  /**
   * One to fifteen characters from the listed set, followed by U+6A13.
   */
  private static final Pattern chineseFloor =
      Pattern.compile("[\u96f6\u4e00\u4e8c\u5169\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u767e\u5343\u842c]{1,15}\u6a13");
  private static final Pattern mention =
      Pattern.compile("@[a-zA-Z0-9]{2,12}");
  private static final Pattern parenthesized =
      Pattern.compile("\\(.*");
  private static final Pattern nonLetter =
      Pattern.compile("[^a-zA-Z]");
  private static final Pattern mentionSpace =
      Pattern.compile("@[a-zA-Z0-9]{2,12}\\s");
  /**
   * parseArticleUrl uses four groups: 3 is the board with its trailing slash, 4 the M. or G. kind,
   * 5 the digits with their dot, and 7 the three-character suffix with its dot.
   */
  private static final Pattern pttArticleUrl =
      Pattern.compile("(http://|https://)(www\\.ptt\\.cc/bbs/)([a-zA-Z0-9_\\-]{1,15}/)([M|G]\\.)(\\d{1,15}\\.)(A\\.)([0-9a-zA-Z]{3}\\.)(htm|html)");
  /**
   * Same groups as pttArticleUrl, except that the board ends in a dot and group 7 has no trailing
   * dot.
   */
  private static final Pattern shortArticleUrl =
      Pattern.compile("(http://|https://)(share-host\\.example/p/)([a-zA-Z0-9_\\-]{1,15}\\.)([M|G]\\.)(\\d{1,15}\\.)(A\\.)([0-9a-zA-Z]{3})");

  /**
   * matches() requires the whole message to be 2 to 12 ASCII letters or digits, so "ab" passes and
   * "a b" fails.
   */
  public static boolean isWord(final String message) {
    return wordPattern.matcher(message).matches();
  }

  public static String replaceNonAlphanumeric(final String text, final String replacement) {
    return nonAlphanumeric.matcher(text).replaceAll(replacement);
  }

  public static boolean hasNonAlphanumeric(final String text) {
    return nonAlphanumeric.matcher(text).find();
  }

  public static boolean isUsername(final String name) {
    return usernamePattern.matcher(name).matches();
  }

  public static Matcher percentMatcher(final String text) {
    return percentPattern.matcher(text);
  }

  public static Matcher blankLineMatcher(final String text) {
    return blankLines.matcher(text);
  }

  public static Matcher lineBreakMatcher(final String text) {
    return lineBreak.matcher(text);
  }

  public static boolean isClearLine(final String text) {
    return clearLinePattern.matcher(text).matches();
  }

  public static boolean isCursorMove(final String text) {
    return cursorPattern.matcher(text).matches();
  }

  /**
   * Only a leading re:, in any case, is removed before trimming: "Re: hello" becomes "hello".
   */
  public static String stripReplyPrefix(final String text) {
    return replyPrefix.matcher(text).replaceFirst("").trim();
  }

  public static String stripForwardPrefix(final String text) {
    return forwardPrefix.matcher(text).replaceFirst("").trim();
  }

  public static Matcher numberedMatcher(final String text) {
    return numberedPrefix.matcher(text);
  }

  public static Matcher bracketMatcher(final String text) {
    return bracketTag.matcher(text);
  }

  public static boolean isColorCode(final String text) {
    return hashId.matcher(text).matches();
  }

  public static boolean containsHost(final String text) {
    return hostPattern.matcher(text).find();
  }

  /**
   * Keeps only digits and semicolons, so "[1;31m" becomes "1;31".
   */
  public static String removeNonNumeric(final String text) {
    return nonNumeric.matcher(text).replaceAll("");
  }

  /**
   * Removes one leading re:, fw: or lk:, in any case, so "Re: Fw: x" becomes "Fw: x".
   */
  public static String stripReplyOrForward(final String text) {
    return replyOrForwardPrefix.matcher(text).replaceFirst("").trim();
  }

  public static String removeBrackets(final String text) {
    return bracketChars.matcher(text).replaceAll("");
  }

  /**
   * Unlike the other strip helpers, this one does not trim.
   */
  public static String stripBoardPrefix(final String text) {
    return boardPrefix.matcher(text).replaceFirst("");
  }

  public static boolean hasReplyPrefix(final String text) {
    return replyPrefix.matcher(text).find();
  }

  public static boolean isImgurUrl(final String text) {
    return imgurUrl.matcher(text).find();
  }

  /**
   * Deletes every non-digit character and keeps the digits: "12abc3" becomes "123".
   */
  public static String removeDigits(final String text) {
    return nonDigit.matcher(text).replaceAll("");
  }

  public static String removeControlSequences(final String text) {
    return controlSequence.matcher(text).replaceAll("");
  }

  public static boolean hasNonLetter(final String text) {
    return nonLetter.matcher(text).find();
  }

  /**
   * Removes everything from the first ( to the end of that line, then trims: "Title (extra)"
   * becomes "Title".
   */
  public static String stripParenthesized(final String text) {
    return parenthesized.matcher(text).replaceFirst("").trim();
  }

  public static Set<String> extractMentionSet(final String text) {
    final Set<String> mentions = new HashSet<>();
    // Two spaces are appended for matching, so a mention at the very end still has the whitespace
    // mentionSpace needs. A match ends at most one character past the text, so its indices stay
    // valid for textSpace.
    final String textSpace = text + " ";
    final Matcher matcher = mentionSpace.matcher(textSpace + " ");
    while (matcher.find()) {
      final int start = matcher.start();
      final int end = matcher.end();
      // start + 1 skips the @ and trim drops the trailing whitespace. The set removes duplicates
      // and keeps case, so "hi @Amy and @Amy" gives {"Amy"}.
      mentions.add(textSpace.substring(start + 1, end).trim());
    }
    return mentions;
  }

  public static String extractPttArticleUrl(final String text) {
    // Returns the first match, or the input unchanged when nothing matches.
    String output = text;
    Matcher matcher = pttArticleUrl.matcher(text);
    if (matcher.find()) {
      output = text.substring(matcher.start(), matcher.end());
    }
    return output;
  }

  /**
   * The board and AID of an article's web address (…/bbs/Test/M.1671234567.A.1C3.html), or null
   * when the text holds none. The AID is the file name's kind, time and number in 64 symbols.
   */
  public static String[] parseArticleUrl(final String text) {
    Matcher matcher = pttArticleUrl.matcher(text);
    if (!matcher.find()) {
      matcher = shortArticleUrl.matcher(text);
      if (!matcher.find()) {
        return null;
      }
    }
    // Drops the trailing / or . captured with the board name.
    String board = matcher.group(3).substring(0, matcher.group(3).length() - 1);
    String time = matcher.group(5).substring(0, matcher.group(5).length() - 1);
    long aidu;
    try {
      // Packs the ID: bit 44 is set for a G. kind, the time is shifted left 12 bits, and the three
      // suffix characters, read as hexadecimal, fill the low 12 bits. M.1671234567.A.1C3 gives
      // (1671234567 << 12) | 0x1C3. A suffix with a non-hexadecimal character, or a time too large
      // for a long, throws NumberFormatException and yields null.
      aidu = (matcher.group(4).startsWith("G") ? 1L << 44 : 0L) | (Long.parseLong(time) << 12)
          | Long.parseLong(matcher.group(7).substring(0, 3), 16);
    } catch (NumberFormatException e) {
      return null;
    }
    final String symbols = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
    StringBuilder aid = new StringBuilder();
    // Emits eight base-64 symbols from the low six bits upward, inserting each at the front, so
    // only the low 48 bits are kept. A value of 451 (7 * 64 + 3) would give 00000073.
    for (int i = 0; i < 8; i++, aidu >>= 6) {
      aid.insert(0, symbols.charAt((int) (aidu & 63)));
    }
    return new String[] {board, aid.toString()};
  }

  public static String extractShortArticleUrl(final String text) {
    String output = text;
    Matcher matcher = shortArticleUrl.matcher(text);
    if (matcher.find()) {
      output = text.substring(matcher.start(), matcher.end());
    }
    return output;
  }

  public static List<Integer> extractEnglishFloors(final String text) {
    final List<Integer> floors = new ArrayList<>();
    final Matcher floorMatcher = floorPattern.matcher(text);
    // Hash-ID spans are collected before floors are scanned, and a floor match whose start lies
    // inside a span is skipped. For example, the 1f in #ab1f2cde is skipped.
    final Matcher hashIdMatcher = hashId.matcher(text);
    final List<Range<Integer>> hashIdBounds = new ArrayList<>();
    while (hashIdMatcher.find()) {
      final Range<Integer> bounds =
          Range.closedOpen(hashIdMatcher.start(), hashIdMatcher.end());
      hashIdBounds.add(bounds);
    }
    while (floorMatcher.find()) {
      try {
        final int start = floorMatcher.start();
        final int end = floorMatcher.end();
        boolean withinHash = false;
        // Skip floor references that lie inside a hash id.
        for (final Range<Integer> bounds : hashIdBounds) {
          final Integer boxedStart = start;
          Preconditions.checkNotNull(boxedStart);
          if (bounds.contains(boxedStart)) {
            withinHash = true;
            break;
          }
        }
        if (!withinHash) {
          // Drops the trailing f and subtracts one to get a zero-based floor: "12F" yields 11,
          // while "0f" yields -1 and is discarded.
          final int floor = Integer.parseInt(text.substring(start, end - 1)) - 1;
          if (floor >= 0) {
            floors.add(floor);
          }
        }
      } catch (final NumberFormatException e) {
        // do nothing.
      }
    }
    return floors;
  }

  public static List<Integer> extractFloorNumbers(final String text) {
    final List<Integer> floors = new ArrayList<>();
    final Matcher floorMatcher = floorNumber.matcher(text);
    while (floorMatcher.find()) {
      try {
        final int start = floorMatcher.start();
        final int end = floorMatcher.end();
        // The same conversion, with U+6A13 as the suffix.
        final int floor = Integer.parseInt(text.substring(start, end - 1)) - 1;
        if (floor >= 0) {
          floors.add(floor);
        }
      } catch (final NumberFormatException e) {
        // do nothing.
      }
    }
    return floors;
  }

  public static List<Integer> extractChineseFloors(final String text) {
    final List<String> floorWords = new ArrayList<>();
    final Matcher floorMatcher = chineseFloor.matcher(text);
    while (floorMatcher.find()) {
      try {
        final int start = floorMatcher.start();
        final int end = floorMatcher.end();
        // Keeps the match without its final U+6A13 character.
        final String floorWord = text.substring(start, end - 1);
        floorWords.add(floorWord);
      } catch (final NumberFormatException e) {
        // do nothing.
      }
    }
    final List<Integer> floorNumbers = new ArrayList<>();
    for (final String floorWord : floorWords) {
      // Every number ChineseNumeralParser returns for a word is appended, in match order.
      floorNumbers.addAll(ChineseNumeralParser.parseChineseNumeral(floorWord));
    }
    return floorNumbers;
  }

  public static List<String> extractMentions(final String text) {
    final List<String> mentions = new ArrayList<>();
    final Matcher mentionMatcher = mention.matcher(text);
    while (mentionMatcher.find()) {
      // Mentions are lowercased and kept in order with duplicates, unlike extractMentionSet. No
      // following whitespace is needed, so a longer run yields only its first 12 characters after
      // the @.
      mentions.add(text.substring(mentionMatcher.start() + 1, mentionMatcher.end()).toLowerCase());
    }
    return mentions;
  }

  public static String removeHtmlTags(final String text) {
    return htmlTag.matcher(text).replaceAll("");
  }

}
