/*
 * Builds a LotteryBean from a fixed screen layout. The title comes from row 0, five rule lines
 * from rows 2-6 and seven sub-rule lines from rows 8-14. The price is on row 2, up to eight
 * numbered items sit four per row on rows 16 and 17, the total is on row 17 or 18, and the coins
 * are on row 20. Numbers that are missing or not numeric become 0. The method is synchronized on
 * the class, so calls run one at a time.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.LotteryBean;

import org.apache.commons.lang3.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.allerel.ptt.model.bean.LotteryBean.Builder.aLotteryBean;

/**
 * Parser for lotteries.<br>
 */
public final class LotteryParser extends BaseParser {

    public static synchronized LotteryBean parseLottery(final String[][] screen) {
        // Keeps only ASCII letters, digits, hyphen and underscore from columns 2 to 13.
        final String title = joinRange(screen[0], 2, 13).replaceAll("[^0-9a-zA-Z\\-_]", "").trim();
        // Each line is trimmed separately before joining with CRLF, so blank lines remain as empty
        // segments between separators.
        final String rules = joinRange(screen[2], 6, 79).trim() + "\r\n" +
                joinRange(screen[3], 6, 79).trim() + "\r\n" +
                joinRange(screen[4], 6, 79).trim() + "\r\n" +
                joinRange(screen[5], 6, 79).trim() + "\r\n" +
                joinRange(screen[6], 6, 79).trim();
        final String subRules = joinRange(screen[8], 0, 79).trim() + "\r\n" +
                joinRange(screen[9], 0, 79).trim() + "\r\n" +
                joinRange(screen[10], 0, 79).trim() + "\r\n" +
                joinRange(screen[11], 0, 79).trim() + "\r\n" +
                joinRange(screen[12], 0, 79).trim() + "\r\n" +
                joinRange(screen[13], 0, 79).trim() + "\r\n" +
                joinRange(screen[14], 0, 79).trim();
        // Deletes every non-digit, so all digits in columns 42-79 run together. For example,
        // "costs 10 coins" gives "10". With no digits at all, the text is empty, isNumeric is
        // false, and the price becomes 0.
        final String stringPrice = joinRange(screen[2], 42, 79).replaceAll("[\\D]", "");
        final int ticketPrice = StringUtils.isNumeric(stringPrice) ? Integer.parseInt(stringPrice) : 0;
        // Item slots are 19 columns wide: 0-18, 19-37, 38-56 and 57-75. Columns 76-79 are never
        // read as items.
        final String stringNumber1 = joinRange(screen[16], 0, 18).trim();
        final String stringNumber2 = joinRange(screen[16], 19, 37).trim();
        final String stringNumber3 = joinRange(screen[16], 38, 56).trim();
        final String stringNumber4 = joinRange(screen[16], 57, 75).trim();
        final String stringNumber5 = joinRange(screen[17], 0, 18).trim();
        final String stringNumber6 = joinRange(screen[17], 19, 37).trim();
        final String stringNumber7 = joinRange(screen[17], 38, 56).trim();
        final String stringNumber8 = joinRange(screen[17], 57, 75).trim();
        final String stringTotal;

        // If the fifth slot does not start with "5" and row 17's first ten columns contain
        // "已下注總額", the total is read from row 17. Otherwise it is read from row 18.
        if (stringNumber5.indexOf("5") != 0 && joinRange(screen[17], 0, 9).trim().contains("已下注總額")) {
            stringTotal = joinRange(screen[17], 12, 79).trim();
        } else {
            stringTotal = joinRange(screen[18], 12, 79).trim();
        }
        // isNumeric rejects commas, signs and empty text, so any such total becomes 0.
        final int totalAmount = StringUtils.isNumeric(stringTotal) ? Integer.parseInt(stringTotal) : 0;
        final String stringCoins = joinRange(screen[20], 12, 79).trim();
        final int ownCoins = StringUtils.isNumeric(stringCoins) ? Integer.parseInt(stringCoins) : 0;
        final Map<Integer, String> items = new LinkedHashMap<>();

        // indexOf(...) == 0 means the slot starts with its item digit. substring(2) drops that
        // digit and the next character, so "1 abc" yields "abc". Keys are zero-based, the
        // LinkedHashMap keeps ascending order, and slots that fail the check leave gaps.
        if (stringNumber1.indexOf("1") == 0) {
            // Make sure this entry is valid
            items.put(0, stringNumber1.substring(2));
        }
        if (stringNumber2.indexOf("2") == 0) {
            // Make sure this entry is valid
            items.put(1, stringNumber2.substring(2));
        }
        if (stringNumber3.indexOf("3") == 0) {
            // Make sure this entry is valid
            items.put(2, stringNumber3.substring(2));
        }
        if (stringNumber4.indexOf("4") == 0) {
            // Make sure this entry is valid
            items.put(3, stringNumber4.substring(2));
        }
        if (stringNumber5.indexOf("5") == 0) {
            // Make sure this entry is valid
            items.put(4, stringNumber5.substring(2));
        }
        if (stringNumber6.indexOf("6") == 0) {
            // Make sure this entry is valid
            items.put(5, stringNumber6.substring(2));
        }
        if (stringNumber7.indexOf("7") == 0) {
            // Make sure this entry is valid
            items.put(6, stringNumber7.substring(2));
        }
        if (stringNumber8.indexOf("8") == 0) {
            // Make sure this entry is valid
            items.put(7, stringNumber8.substring(2));
        }
        final LotteryBean lotteryBean = aLotteryBean()
                .withBoardTitle(title)
                .withRules(rules)
                .withSubRules(subRules)
                .withPrice(ticketPrice)
                .withTotal(totalAmount)
                .withOwnCoins(ownCoins)
                .withItems(items)
                .build();
        return lotteryBean;
    }
}
