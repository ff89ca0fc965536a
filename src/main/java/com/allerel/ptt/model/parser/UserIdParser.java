/*
 * Gathers words from a screen. The text at row 1, columns 18-30, is always added first, even if
 * empty. Then, for each of rows 3-22, the space-separated tokens are added only when every token
 * passes TextPatterns.isWord. isUniqueMatch narrows a word list to entries containing the target,
 * ignoring case, and decides from what remains; hasUniqueMatch runs both steps on a screen.
 */
package com.allerel.ptt.model.parser;

import com.google.common.base.Splitter;
import com.allerel.ptt.model.handler.TextPatterns;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for user ids.
 */
public final class UserIdParser extends BaseParser {

    public static List<String> parseUserIds(final String[][] screen) {
        final List<String> words = new ArrayList<>();
        final String fullName = AnsiScreen.joinRange(screen[1], 18, 30).trim();

        words.add(fullName);

        for (int i = 3; i < 23; i++) {
            final String[] line = screen[i];
            // Counts leading valid tokens and stops at the first invalid one, so count equals the
            // token total only when every token is valid.
            int count = 0;
            final String uncleanData = AnsiScreen.joinRange(line, 0, 79).trim();

            if (uncleanData.isEmpty()) {
                continue;
            }
            final List<String> rawWords = Splitter.on(" ").omitEmptyStrings().trimResults()
                    .splitToList(uncleanData);

            final int wordCount = rawWords.size();

            for (final String rawWord : rawWords) {
                if (TextPatterns.isWord(rawWord)) {
                    count++;
                } else {
                    break;
                }
            }
            if (count == wordCount) {
                // Every word on the line is valid
                for (final String rawWord : rawWords) {
                    words.add(rawWord);
                }
            }
        }
        return words;
    }

    public static boolean hasUniqueMatch(final String[][] screen,
                                         final String target) {
        // An empty target gives false before the screen is parsed.
        if (target.isEmpty()) {
            return false;
        }
        final List<String> words = parseUserIds(screen);
        return isUniqueMatch(words, target);
    }

    /**
     * Changes the list passed in by removing every word that does not contain the target, ignoring
     * case. It walks backward so removals do not skip entries.
     */
    public static boolean isUniqueMatch(final List<String> words,
                                        final String target) {
        final int size = words.size();

        final String search = target.toLowerCase();
        final boolean isPartialMatch;

        for (int i = size - 1; i >= 0; i--) {
            final String word = words.get(i);

            if (!word.toLowerCase().contains(search)) {
                words.remove(i);
            }
        }
        // No candidates gives false. A single candidate sets the partial flag when it contains the
        // target only if case is ignored. Two or more candidates leave the flag false.
        if (words.size() < 2) {
            if (words.size() == 1) {
                final String word = words.get(0);

                if (word.contains(target)) {
                    isPartialMatch = false;
                } else {
                    isPartialMatch = true;
                }
            } else {
                return false;
            }
        } else {
            isPartialMatch = false;
        }
        int countMatches = 0;

        // Traced cases: ["Abc"] with target "abc" sets the flag and matches once, giving true.
        // ["abc"] with "abc" matches once without the flag, giving false. ["Abc","abc"] with "abc"
        // matches twice, giving true.
        for (final String word : words) {
            if (word.toLowerCase().equals(search)) {
                countMatches++;

                if (isPartialMatch && countMatches == 1) {
                    return true;
                } else if (countMatches > 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
