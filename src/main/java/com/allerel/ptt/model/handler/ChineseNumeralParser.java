/*
 * Turns a string of Chinese digits and units into zero-based values and returns them in a list,
 * which is empty when nothing is recognized. A single character is looked up directly. Longer
 * input is scanned left to right, and a pending digit, a running total and the previous unit's
 * factor decide when a value is complete, added to the list, or discarded. Digits side by side, or
 * a unit that follows a smaller one, split the input into several values.
 */
package com.allerel.ptt.model.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a Chinese numeral into zero-based numbers; an ambiguous numeral may yield several.
 */
public final class ChineseNumeralParser {
    /**
     * Digit values 1 to 9, with 二 and 兩 both mapping to 2; 零 and the units are handled in code.
     */
    private static final Map<String, Integer> NUMERALS_MAP = new HashMap<String, Integer>() {{
        put("一", 1);
        put("二", 2);
        put("兩", 2);
        put("三", 3);
        put("四", 4);
        put("五", 5);
        put("六", 6);
        put("七", 7);
        put("八", 8);
        put("九", 9);
    }};

    /**
     * On a single character, 兩 alone gives an empty list, a digit gives its value minus one (三
     * gives [2]), 十 gives [9], and anything else gives an empty list.
     */
    public static List<Integer> parseChineseNumeral(final String numeral) {
        List<Integer> prefixList = new ArrayList<>();
        if (numeral.length() == 1) {
            if (numeral.equals("兩")) {
                return prefixList;
            }
            if (NUMERALS_MAP.containsKey(numeral)) {
                prefixList.add(NUMERALS_MAP.get(numeral) - 1);
            } else if (numeral.equals("十")) {
                prefixList.add(9);
            }
            return prefixList;
        }
        // An empty numeral splits to [""] and ends with an empty list.
        final var strArray = numeral.split("");
        final var maxIndex = strArray.length - 1;
        // tmpPrefix is the digit awaiting a unit and totalPrefix the value built so far; slice
        // marks a preceding 兩, and leadingLang marks a 零 seen since the last digit.
        var tmpPrefix = 0;
        var totalPrefix = 0;
        var slice = 0;
        var prevIsKeng = false;
        var prevFactor = 0;
        var leadingLang = false;
        for (var i = 0; i <= maxIndex; ++i) {
            final var arrayI = strArray[i];
            // 零 skips the bookkeeping at the loop end, so the 五 in "一百零五" is added as ones, giving
            // [104].
            if (arrayI.equals("零")) {
                leadingLang = true;
                continue;
            }
            var factor = 100;
            switch (arrayI) {
                case "萬" -> {
                    // Factor 0 disables the split test of the next 千 or 百, so "一萬一千" stays one
                    // value, [10999].
                    factor = 0;
                    totalPrefix = (totalPrefix + tmpPrefix) * 10_000;
                }
                case "千" -> {
                    factor = 1000;
                    // A 千 after a unit of at most 1000 closes the earlier value, so "一百一千" gives
                    // [99, 999].
                    if (totalPrefix != 0 && prevFactor != 0 && prevFactor <= 1000) {
                        --totalPrefix;
                        prefixList.add(totalPrefix);
                        totalPrefix = 0;
                    }
                    totalPrefix += tmpPrefix * 1000;
                }
                case "十" -> {
                    factor = 10;
                    if (slice != 0) {
                        prefixList.clear();
                        tmpPrefix = 0;
                        totalPrefix = 0;
                    }
                    if (!prevIsKeng && tmpPrefix == 0) {
                        totalPrefix += 10;
                    } else {
                        totalPrefix += tmpPrefix * 10;
                    }
                }
                case "百" -> {
                    if (totalPrefix != 0 && prevFactor != 0 && prevFactor <= 100) {
                        --totalPrefix;
                        prefixList.add(totalPrefix);
                        totalPrefix = 0;
                    }
                    totalPrefix += tmpPrefix * 100;
                }
                default -> factor = prevFactor;
            }
            if (NUMERALS_MAP.containsKey(arrayI)) {
                // For two digits in a row with no total, the first digit is emitted alone, so "一二"
                // gives [0, 1]; when a total exists, the list and the total are dropped instead.
                if (tmpPrefix != 0) {
                    if (totalPrefix == 0) {
                        --tmpPrefix;
                        prefixList.add(tmpPrefix);
                    } else {
                        prefixList.clear();
                        totalPrefix = 0;
                    }
                }
                tmpPrefix = NUMERALS_MAP.get(arrayI);
                leadingLang = false;
            } else {
                if (i != 0 && tmpPrefix == 0 && !leadingLang) {
                    totalPrefix = 0;
                }
                tmpPrefix = 0;
            }
            // The final char settles the last value: "二十" gives [19] and "十五" gives [14].
            if (i == maxIndex) {
                if (arrayI.equals("兩")) {
                    prefixList.clear();
                    return prefixList;
                } else if (totalPrefix == 0 && arrayI.equals("十")) {
                    prefixList.add(9);
                } else if (tmpPrefix != 0 && totalPrefix == 0 && strArray[i - 1].equals("十")) {
                    prefixList.add(tmpPrefix + 10 - 1);
                } else if (tmpPrefix != 0 && (strArray[i - 1].equals("百") || strArray[i - 1].equals("千") || strArray[i - 1].equals("萬"))) {
                    // The digit counts one place below the unit before it: "一百五" is 150.
                    prefixList.add(totalPrefix + tmpPrefix * (strArray[i - 1].equals("百") ? 10 : strArray[i - 1].equals("千") ? 100 : 1000) - 1);
                } else {
                    totalPrefix += tmpPrefix;
                    if (totalPrefix != 0) {
                        prefixList.add(totalPrefix - 1);
                    }
                }
            }
            prevIsKeng = arrayI.equals("十");
            if (arrayI.equals("兩")) {
                slice = 1;
            } else {
                slice = 0;
            }
            // Saved for the next unit's split test; digits inherit it through the default case.
            prevFactor = factor;
        }
        return prefixList;
    }


}
