/*
 * Turns a raw terminal string into one entry per visible character: the character goes into lines,
 * its colours into the parallel fonts list, and the character itself into plainText. Escape
 * sequences are buffered character by character until TextPatterns.containsHost accepts the
 * buffer. Their numeric parameters then update the current foreground and background indexes.
 * Foregrounds use 0–7 for normal colours and 10–17 for bright ones, and backgrounds use 0–7. The
 * three public fields keep growing across calls, while the colour state starts again at white on
 * black on each call.
 */
package com.allerel.ptt.model.parser;

import com.google.common.base.Splitter;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.handler.TextPatterns;

import java.util.ArrayList;
import java.util.List;

/**
 * Parse ANSI colors into list of lines.
 */
public final class AnsiParser {

    /**
     * Holds each visible character as its own string; index n here matches index n in fonts and
     * character n of plainText.
     */
    public List<String> lines = new ArrayList<>();
    public List<AnsiFont> fonts = new ArrayList<>();
    public StringBuilder plainText = new StringBuilder();

    /**
     * Parse ANSI color code.
     *
     * @param rawData the raw data.
     */
    public final void parseAnsi(String rawData) {

        // Background and foreground start at indexes 0 and 7 on each call, whatever state the
        // previous call ended in.
        int bs = 0; // background, black[40]
        int fs = 7; // foreground, white[37]

        char c;
        int b = 0;
        int i = 0;
        // attrMode lets a later code from 30 to 37 choose between the normal and the bright table,
        // and colorMode lets a later 1 or 5 brighten the colour already chosen.
        int attrMode = 0; // last attribute code (below 10)
        int colorMode = 0; // last foreground color code (30 - 39)
        String strChar;
        StringBuilder numStr;

        char esc = (char) 27;

        // put into lists with graphic font information.
        int length = rawData.length();
        numStr = new StringBuilder();

        while (i < length) {

            // get character & event code.
            c = rawData.charAt(i);
            strChar = Character.toString(c);
            // An escape character switches into sequence mode; it and the characters after it are
            // buffered in numStr instead of being shown, until the buffer is accepted.
            if (c == esc) b = 1;

            if (b != 0) {
                numStr.append(strChar);

                // Nothing is checked until three characters are buffered, and a buffer that
                // TextPatterns.containsHost does not accept keeps growing with the next
                // characters.
                if (numStr.length() >= 3) {
                    String str = numStr.toString();
                    if (TextPatterns.containsHost(str)) {
                        // An accepted buffer of exactly three characters carries no parameters and
                        // is treated like code 0, resetting to white on black with no attribute or
                        // colour recorded.
                        if (str.length() == 3) {
                            fs = 7;
                            bs = 0;
                            attrMode = 0;
                            colorMode = 0;
                        } else {
                            String seqNum = TextPatterns.removeNonNumeric(str);

                            // Example: parameters "1;31" split into "1" and "31". The "1" sets
                            // attrMode to 1 and, with no colour chosen yet, foreground 17. The
                            // "31" then, with bold active, sets foreground 11 and colorMode 31.
                            List<String> ms = Splitter.on(";").splitToList(seqNum);
                            int count = ms.size();
                            int k = 0;
                            for (String s : ms) {
                                k++;

                                // An empty parameter anywhere but last, as in ";31", resets the
                                // state like 0, while an empty last parameter, as in "31;", is
                                // skipped.
                                if (s.isEmpty() && k != count) {
                                    fs = 7;
                                    bs = 0;
                                    attrMode = 0;
                                    colorMode = 0;
                                } else if (!s.isEmpty()) {
                                    // Values below 10 are handled first, and each branch ends with
                                    // continue, so every code is matched by one range only.
                                    int n = Integer.parseInt(s);

                                    if (n < 10) {
                                        // handle color inverse.
                                        if (n == 7) {
                                            // Inverse swaps the current foreground and background,
                                            // so white on black (7, 0) becomes (0, 7), and a
                                            // second 7 swaps them back.
                                            attrMode = n;
                                            int t = fs;
                                            fs = bs;
                                            bs = t;
                                            continue;
                                        }
                                        // handle font color settings -- normal.
                                        if (n == 0) {
                                            attrMode = n;
                                            colorMode = 0;
                                            fs = 7;
                                            bs = 0;
                                            continue;
                                        }
                                        // handle font color settings -- bold.
                                        if (n == 1 || n == 5) {
                                            // Bold or blink maps the last colour from 30 to 37 to
                                            // its bright index from 10 to 17, which is colorMode
                                            // minus 20. A colorMode of 38 or 39 leaves the
                                            // foreground as it is.
                                            attrMode = n;
                                            // no color set yet: bright white.
                                            if (colorMode == 0) {
                                                fs = 17;
                                                continue;
                                            }

                                            switch (colorMode) {
                                                case 37:
                                                    fs = 17;
                                                    break;
                                                case 36:
                                                    fs = 16;
                                                    break;
                                                case 35:
                                                    fs = 15;
                                                    break;
                                                case 34:
                                                    fs = 14;
                                                    break;
                                                case 33:
                                                    fs = 13;
                                                    break;
                                                case 32:
                                                    fs = 12;
                                                    break;
                                                case 31:
                                                    fs = 11;
                                                    break;
                                                case 30:
                                                    fs = 10;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            // Other attribute codes below 10 change no colour, but
                                            // they are still recorded, so they end a preceding
                                            // bold or blink for the colour codes that follow.
                                            attrMode = n;
                                        }
                                        continue;
                                    }
                                    // handle normal color settings.
                                    if (n >= 30 && n < 40) {
                                        // With bold or blink last recorded, codes 30 to 37 map to
                                        // bright indexes 10 to 17 (n minus 20); otherwise they map
                                        // to 0 to 7 (n minus 30), so 34 gives 14 or 4. Codes 38
                                        // and 39 only update colorMode.
                                        if (attrMode == 1 || attrMode == 5) {
                                            // bright colors while bold is active.
                                            switch (n) {
                                                case 30:
                                                    colorMode = n;
                                                    fs = 10;
                                                    break;
                                                case 31:
                                                    colorMode = n;
                                                    fs = 11;
                                                    break;
                                                case 32:
                                                    colorMode = n;
                                                    fs = 12;
                                                    break;
                                                case 33:
                                                    colorMode = n;
                                                    fs = 13;
                                                    break;
                                                case 34:
                                                    colorMode = n;
                                                    fs = 14;
                                                    break;
                                                case 35:
                                                    colorMode = n;
                                                    fs = 15;
                                                    break;
                                                case 36:
                                                    colorMode = n;
                                                    fs = 16;
                                                    break;
                                                case 37:
                                                    colorMode = n;
                                                    fs = 17;
                                                    break;
                                                default:
                                                    colorMode = n;
                                                    break;
                                            }
                                        } else {
                                            switch (n) {
                                                case 30:
                                                    colorMode = n;
                                                    fs = 0;
                                                    break;
                                                case 31:
                                                    colorMode = n;
                                                    fs = 1;
                                                    break;
                                                case 32:
                                                    colorMode = n;
                                                    fs = 2;
                                                    break;
                                                case 33:
                                                    colorMode = n;
                                                    fs = 3;
                                                    break;
                                                case 34:
                                                    colorMode = n;
                                                    fs = 4;
                                                    break;
                                                case 35:
                                                    colorMode = n;
                                                    fs = 5;
                                                    break;
                                                case 36:
                                                    colorMode = n;
                                                    fs = 6;
                                                    break;
                                                case 37:
                                                    colorMode = n;
                                                    fs = 7;
                                                    break;
                                                default:
                                                    colorMode = n;
                                                    break;
                                            }
                                        }
                                        continue;
                                    }
                                    // handle background color change.
                                    if (n >= 40 && n < 50) {
                                        // Codes 40 to 47 set the background to n minus 40. Codes
                                        // 48 and 49 fall to the default branch, and codes 10 to 29
                                        // or 50 and above change nothing.
                                        switch (n) {
                                            case 40:
                                                bs = 0;
                                                break;
                                            case 41:
                                                bs = 1;
                                                break;
                                            case 42:
                                                bs = 2;
                                                break;
                                            case 43:
                                                bs = 3;
                                                break;
                                            case 44:
                                                bs = 4;
                                                break;
                                            case 45:
                                                bs = 5;
                                                break;
                                            case 46:
                                                bs = 6;
                                                break;
                                            case 47:
                                                bs = 7;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // The buffer is cleared and sequence mode left only after an accepted
                        // sequence, so the character after it is treated as visible text again.
                        numStr.setLength(0);
                        b = 0;
                    }
                }
            } else {
                // Each visible character gets a fresh AnsiFont with the colours in force at that
                // moment, which keeps lines and fonts the same length.
                lines.add(strChar);

                fonts.add(AnsiFont.Builder.anAnsiFont()
                        .withForegroundColor(fs)
                        .withBackgroundColor(bs)
                        .build());

                plainText.append(strChar);
            }
            // Characters of an escape sequence that is still not accepted when rawData ends
            // produce no output.
            i++;
        }
    }
}
