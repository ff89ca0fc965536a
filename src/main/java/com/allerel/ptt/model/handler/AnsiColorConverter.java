/*
 * Converts Android styled text into a string of ANSI SGR escape codes, turning each foreground and
 * background color span into a color code at its start and a reset at its end. toAnsiString drives
 * the work. It can wrap the text, and it turns the span objects into sorted, merged ranges with
 * collectSpanRanges. It can also cut the positions found by the line-break matcher out of those
 * ranges with subtractPositions. Then it walks the foreground and background lists together,
 * splitting overlaps so inserted codes never nest. Every insertion helper takes and returns a
 * running offset, the count of characters already inserted, so insertions must go in ascending
 * position order.
 */
package com.allerel.ptt.model.handler;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiPrintBean;
import com.allerel.ptt.model.enums.AnsiCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class AnsiColorConverter {

    /**
     * Turns a color int into its ANSI parameter text; the boolean passed to toAnsi picks the
     * foreground or background form.
     */
    private AnsiColorSetBean colorSet;

    public AnsiColorConverter(AnsiColorSetBean colorSet) {
        this.colorSet = colorSet;
    }

    /**
     * Builds the ANSI string from the styled text. When isUrl is false, the text is first wrapped
     * and matched line-break positions are kept out of every color range; when true, the text and
     * spans are used as given.
     */
    public final String toAnsiString(Spanned ansiSpans, boolean isUrl) {
        if (!isUrl) {
            // Wrapping must come before span positions are read, because the inserted newlines
            // shift every later span.
            ansiSpans = insertLineBreaks(ansiSpans);
        }
        String plainTextString = ansiSpans.toString();


        // Codes go into this copy at a span index plus the running offset ax, so indices read from
        // ansiSpans stay valid while the builder grows.
        StringBuilder ansiStringBuilder = new StringBuilder(plainTextString);

        ForegroundColorSpan[] ansiFColorSpans = ansiSpans.getSpans(0,
                ansiSpans.length(), ForegroundColorSpan.class);
        BackgroundColorSpan[] ansiBColorSpans = ansiSpans.getSpans(0,
                ansiSpans.length(), BackgroundColorSpan.class);

        // Keyed by span start, so when two spans of one kind begin at the same index, only the
        // last one returned by getSpans is kept.
        Map<Integer, ForegroundColorSpan> xyFColorMap = new LinkedHashMap<>();
        List<Integer> xsFColors = new ArrayList<>();
        Map<Integer, BackgroundColorSpan> xyBColorMap = new LinkedHashMap<>();
        List<Integer> xsBColors = new ArrayList<>();
        if (ansiFColorSpans != null) {
            for (ForegroundColorSpan fcs : ansiFColorSpans) {
                xyFColorMap.put(ansiSpans.getSpanStart(fcs), fcs);
            }
            xsFColors.addAll(xyFColorMap.keySet());
            // Starts are non-negative indices, so the subtracting comparator cannot overflow.
            Collections.sort(xsFColors, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs - rhs;
                }
            });
        }
        if (ansiBColorSpans != null) {
            for (BackgroundColorSpan bcs : ansiBColorSpans) {
                xyBColorMap.put(ansiSpans.getSpanStart(bcs), bcs);
            }
            xsBColors.addAll(xyBColorMap.keySet());
            Collections.sort(xsBColors, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs - rhs;
                }
            });
        }
        // Both calls get both maps; the flag picks which map is read, so the first call yields
        // foreground ranges and the second background ranges.
        List<AnsiPrintBean> colorSpans = collectSpanRanges(
                ansiSpans, xsFColors, xyFColorMap, xyBColorMap,
                true);
        List<AnsiPrintBean> backSpans = collectSpanRanges(
                ansiSpans, xsBColors, xyFColorMap, xyBColorMap,
                false);

        if (!isUrl) {
            // Each matched position is cut out of both range lists so that no color code encloses
            // that character.
            List<Integer> xsAnsiPositions = findAnsiPositions(plainTextString);
            subtractPositions(xsAnsiPositions, colorSpans);
            subtractPositions(xsAnsiPositions, backSpans);
        }
        // EMPTY is only a starting placeholder: a span is fetched only when the current one is
        // consumed, and the loop ends once both current spans are consumed with nothing left to
        // fetch.
        AnsiPrintBean colorSpan = AnsiPrintBean.EMPTY;
        AnsiPrintBean backSpan = AnsiPrintBean.EMPTY;
        int cp = 0;
        int op = 0;
        int ax = 0;
        while (true) {
            if (colorSpan.isConsumed() && cp < colorSpans.size()) {
                colorSpan = colorSpans.get(cp++);
            }
            if (backSpan.isConsumed() && op < backSpans.size()) {
                backSpan = backSpans.get(op++);
            }
            // Once one list is used up, the other's remaining spans are emitted alone, in order.
            if (colorSpan.isConsumed() && backSpan.isConsumed()) {
                break;
            } else if (!colorSpan.isConsumed() && backSpan.isConsumed()) {
                ax = insertSpanCode(ansiStringBuilder, true, colorSpan, ax);
                colorSpan.setConsumed(true);
                continue;
            } else if (colorSpan.isConsumed() && !backSpan.isConsumed()) {
                ax = insertSpanCode(ansiStringBuilder, false, backSpan, ax);
                backSpan.setConsumed(true);
                continue;
            }
            // When spans overlap, the earlier one is emitted only up to where the other starts,
            // and its remainder is queued so it meets the other at an equal start. Example:
            // foreground [0,10) and background [5,8) emit foreground [0,5) here, then the pair
            // [5,8), then foreground [8,10).
            if (colorSpan.getStart() <
                    backSpan.getStart()) {
                if (colorSpan.getEnd() <=
                        backSpan.getStart()) {
                    ax = insertSpanCode(ansiStringBuilder, true, colorSpan, ax);
                    colorSpan.setConsumed(true);
                } else if (colorSpan.getEnd() >
                        backSpan.getStart()) {
                    AnsiPrintBean newColorSpan = AnsiPrintBean.Builder
                            .anAnsiPrintBean()
                            .withColor(colorSpan.getColor())
                            .withStart(backSpan.getStart())
                            .withEnd(colorSpan.getEnd()).build();
                    // cp already points past the current span, so inserting at cp makes the
                    // remainder the next span fetched.
                    colorSpans.add(cp, newColorSpan);
                    colorSpan.setEnd(backSpan.getStart());

                    ax = insertSpanCode(ansiStringBuilder, true, colorSpan, ax);
                    colorSpan.setConsumed(true);
                }
            } else if (backSpan.getStart() <
                    colorSpan.getStart()) {
                if (backSpan.getEnd() <=
                        colorSpan.getStart()) {
                    ax = insertSpanCode(ansiStringBuilder, false, backSpan, ax);
                    backSpan.setConsumed(true);
                } else if (backSpan.getEnd() >
                        colorSpan.getStart()) {
                    AnsiPrintBean newBackSpan = AnsiPrintBean.Builder
                            .anAnsiPrintBean()
                            .withColor(backSpan.getColor())
                            .withStart(colorSpan.getStart())
                            .withEnd(backSpan.getEnd()).build();
                    backSpans.add(op, newBackSpan);
                    backSpan.setEnd(colorSpan.getStart());

                    ax = insertSpanCode(ansiStringBuilder, false, backSpan, ax);
                    backSpan.setConsumed(true);
                }
                // both spans start at the same position
            } else {
                // With equal starts, the longer span is cut to the shorter one's end and its tail
                // is queued, so one combined code covers the shared range; equal ends need no
                // split.
                if (colorSpan.getEnd() <
                        backSpan.getEnd()) {
                    AnsiPrintBean newBackSpan =
                            AnsiPrintBean.Builder.anAnsiPrintBean()
                                    .withColor(backSpan.getColor())
                                    .withStart(colorSpan.getEnd())
                                    .withEnd(backSpan.getEnd()).build();
                    backSpans.add(op, newBackSpan);
                    backSpan.setEnd(colorSpan.getEnd());
                } else if (colorSpan.getEnd() >
                        backSpan.getEnd()) {
                    AnsiPrintBean newColorSpan =
                            AnsiPrintBean.Builder.anAnsiPrintBean()
                                    .withColor(colorSpan.getColor())
                                    .withStart(backSpan.getEnd())
                                    .withEnd(colorSpan.getEnd()).build();
                    colorSpans.add(cp, newColorSpan);
                    colorSpan.setEnd(backSpan.getEnd());
                }
                ax = applyColorPair(ansiStringBuilder,
                        colorSpan.getColor(), backSpan.getColor(),
                        colorSpan.getStart(), colorSpan.getEnd(),
                        ax);
                colorSpan.setConsumed(true);
                backSpan.setConsumed(true);
            }
        }
        return ansiStringBuilder.toString();
    }

    /**
     * Writes one SGR sequence carrying both parameters, background first and then foreground,
     * joined by a semicolon, at start, plus a reset at end. Returns the offset grown by both
     * insertions.
     */
    private int applyColorPair(StringBuilder ansiPrinter,
                               int foregroundColor,
                               int backgroundColor,
                               int start, int end, int offset) {
        String ansiForeground = colorSet.toAnsi(foregroundColor, true);
        String ansiBackground = colorSet.toAnsi(backgroundColor, false);
        String ansiCode = AnsiCode.CSI + ansiBackground + ";" + ansiForeground + "m";

        ansiPrinter.insert(start + offset, ansiCode);
        offset += ansiCode.length();

        offset = insertReset(ansiPrinter, end, offset);
        return offset;
    }

    /**
     * Wraps one range in a single-color code and a reset. The returned offset must be passed to
     * the next insertion, which must lie at or after this span's end.
     */
    private int insertSpanCode(StringBuilder ansiPrinter,
                               boolean isForeground,
                               AnsiPrintBean span, int offset) {

        offset = insertColorCode(ansiPrinter, span.getColor(),
                isForeground, span.getStart(), offset);
        offset = insertReset(ansiPrinter, span.getEnd(), offset);
        return offset;
    }

    /**
     * start is an index in the text before any codes were added; adding offset moves it past every
     * code already inserted before it.
     */
    private int insertColorCode(StringBuilder ansiPrinter,
                                int color, boolean isForeground,
                                int start, int offset) {

        String ansiColor = colorSet.toAnsi(color, isForeground);
        String ansiCode = AnsiCode.CSI + ansiColor + "m";

        ansiPrinter.insert(start + offset, ansiCode);
        offset += ansiCode.length();
        return offset;
    }

    /**
     * Inserts the reset sequence at end plus offset and returns the offset grown by its length.
     */
    private static int insertReset(StringBuilder ansiPrinter,
                                   int end, int offset) {
        String ansiReset = AnsiCode.RESET_SGR;
        ansiPrinter.insert(end + offset, ansiReset);
        offset += ansiReset.length();
        return offset;
    }

    /**
     * Walks the sorted starts, looks up each span in the map chosen by isForeground, and merges
     * runs where a span begins exactly at the previous end with the same color. The open group is
     * held in lastColor, lastStart and lastEnd; it is written out when a gap or color change
     * breaks it, and the last start writes the current group with that span's end. Example: red
     * [0,3), red [3,6), blue [6,9) give red [0,6) and blue [6,9).
     */
    private static List<AnsiPrintBean> collectSpanRanges(
            Spanned spanned, List<Integer> colors,
            Map<Integer, ForegroundColorSpan> colorXYMap,
            Map<Integer, BackgroundColorSpan> backXYMap,
            boolean isForeground) {

        List<AnsiPrintBean> outputSpans = new ArrayList<>();
        int start = -1, end = -1, lastColor = -1, lastStart = -1,
                ax = 0, lastEnd = -1, size = colors.size();
        CharacterStyle sn;
        boolean lumped = false;
        for (Integer ini : colors) {
            int color;
            start = ini;
            // ax counts the starts processed so far, so the last one can be recognised by
            // comparing with size.
            ax++;
            if (isForeground) {
                ForegroundColorSpan fSpan = colorXYMap.get(start);
                sn = fSpan;
                color = fSpan.getForegroundColor();
            } else {
                BackgroundColorSpan bSpan = backXYMap.get(start);
                sn = bSpan;
                color = bSpan.getBackgroundColor();
            }
            end = spanned.getSpanEnd(sn);
            // A start or end of -1 marks a span not attached to the text, and such entries form no
            // range.
            if (start != -1 && end != -1) {
                // a group is open: close it unless this span continues it
                if (lumped) {
                    if (lastEnd != start) {
                        lumped = false;
                    }
                    // a different color also ends the group
                    else if (lastColor != color) {
                        lumped = false;
                    }
                    if (!lumped) {
                        AnsiPrintBean newSpan = AnsiPrintBean.Builder.anAnsiPrintBean()
                                .withColor(lastColor)
                                .withStart(lastStart)
                                .withEnd(lastEnd).build();
                        outputSpans.add(newSpan);
                    }
                }
                // start a new group
                if (!lumped) {
                    lumped = true;
                    lastColor = color;
                    lastStart = start;
                }
                // not end of all colors, persist end for comparison
                if (ax != size) {
                    lastEnd = end;
                }
                //end of all colors,bundle and break
                else {
                    AnsiPrintBean newSpan =
                            AnsiPrintBean.Builder.anAnsiPrintBean()
                                    .withColor(lastColor)
                                    .withStart(lastStart)
                                    .withEnd(end).build();
                    outputSpans.add(newSpan);
                    break;
                }
            } else {
                if (ax == size) {
                    break;
                }
            }
        }
        return outputSpans;
    }

    /**
     * Walks ascending positions and ranges sorted by start with two pointers, cutting the single
     * character at each position out of the range that holds it. A position equal to a range's end
     * lies outside it and moves on to the next range. Example: range [2,8) with position 5 becomes
     * [2,5) and [6,8); position 2 makes it [3,8), and a one-character range at the position is
     * removed.
     */
    private static void subtractPositions(List<Integer> positions, List<AnsiPrintBean> params) {
        int ai = 0, pi = 0;
        while (ai < positions.size() && pi < params.size()) {
            int ax = positions.get(ai);
            AnsiPrintBean span = params.get(pi);
            if (ax > span.getEnd()) {
                ++pi;
                continue;
            } else if (ax < span.getStart()) {
                ++ai;
                continue;
            } else if (ax >= span.getStart() &&
                    ax < span.getEnd()) {
                if (ax == span.getStart()) {
                    if (span.getEnd() -
                            span.getStart() == 1) {
                        // Removal shifts the next range into index pi, so pi is not advanced.
                        params.remove(pi);
                    } else {
                        span.setStart(++ax);
                    }
                    ai++;
                } else {
                    if (span.getEnd() - ax == 1) {
                        span.setEnd(ax);
                        pi++;
                    } else {
                        // The prefix goes in before the current range, so pi++ leaves pi on the
                        // shortened remainder, which may still hold later positions.
                        AnsiPrintBean newSpan = AnsiPrintBean.Builder.anAnsiPrintBean()
                                .withColor(span.getColor())
                                .withStart(span.getStart())
                                .withEnd(ax).build();
                        params.add(pi, newSpan);
                        span.setStart(++ax);
                        pi++;
                    }
                    ai++;
                }
            } else {
                pi++;
            }
        }
    }

    /**
     * Copies the text and inserts a newline after each position from
     * ContentUtils.findWrapPositions for width 80. offset counts newlines already added, which is
     * correct only for ascending positions; spans in the copy move with the inserted text.
     */
    private static SpannableStringBuilder insertLineBreaks(Spanned content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int offset = 0;
        List<Integer> breakPositions = ContentUtils.findWrapPositions(builder.toString(), 80);
        for (Integer pos : breakPositions) {
            builder.insert(pos + offset + 1, "\n");
            ++offset;
        }
        return builder;
    }

    /**
     * Collects the start index of every TextPatterns.lineBreakMatcher match, ascending because
     * find scans left to right.
     */
    private static List<Integer> findAnsiPositions(String ansiText) {
        List<Integer> positions = new ArrayList<>();
        Matcher matcher = TextPatterns.lineBreakMatcher(ansiText);
        while (matcher.find()) {
            positions.add(matcher.start());
        }
        return positions;
    }
}
