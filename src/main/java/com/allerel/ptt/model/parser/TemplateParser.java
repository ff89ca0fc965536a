/*
 * Turns a screen into a TemplateBean. countTrailingSeparators counts the lone "~" rows that end
 * rows 0-22. buildTemplate uses that count to find the last content row, may step back one more
 * row when that row is blank with default colors, and converts the rows up to it into a
 * SpannableString through AnsiScreen. The template can continue only when the separator count is
 * zero or less.
 */
package com.allerel.ptt.model.parser;

import android.text.SpannableString;

import com.allerel.ptt.model.bean.AnsiColorSetBean;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.bean.TemplateBean;

import static com.allerel.ptt.model.bean.TemplateBean.Builder.aTemplateBean;

/**
 * Parser for templates.<br>
 */
public final class TemplateParser {

    // Count the trailing rows that hold only "~"
    public static int countTrailingSeparators(final String[][] screen) {
        // Any other row resets the counter, so only the run ending at row 22 is returned. For
        // example, separators on rows 20-22 give 3, while separators on rows 10-12 followed by
        // text give 0.
        int numberOfTrailingSeparators = 0;

        for (int i = 0; i < 23; i++) {
            if (!screen[i][0].equals("~") || !AnsiScreen.joinRange(screen[i], 1, 79).trim().isEmpty()) {
                if (numberOfTrailingSeparators != 0) {
                    numberOfTrailingSeparators = 0;
                }
                continue;
            }
            numberOfTrailingSeparators++;
        }
        return numberOfTrailingSeparators;
    }

    public static TemplateBean buildTemplate(final AnsiColorSetBean ansiColorSetBean,
                                             final String[][] screen,
                                             final AnsiFont[][] font,
                                             final int separatorCount,
                                             final int colorType,
                                             final boolean overrideLastRow) {
        // For example, 3 separators put the last content row at 19.
        int lastRow = 22 - separatorCount;

        // No step back happens when lastRow is 0.
        if (overrideLastRow && lastRow != 0) {
            final AnsiFont[] fontLine = font[lastRow];
            boolean shouldAdjustLastRow = false;

            for (final AnsiFont ff : fontLine) {
                // Any cell whose colors differ from foreground 7 on background 0 keeps the row,
                // even if its text is blank.
                if (ff.getForegroundColor() != 7 || ff.getBackgroundColor() != 0) {
                    shouldAdjustLastRow = true;
                    break;
                }
            }

            if (!shouldAdjustLastRow && AnsiScreen.joinRange(screen[lastRow], 0, 79).trim().isEmpty()) {
                // Last line is empty and without color
                lastRow--;
            }
        }
        // The start row is 0 when colorType is 0, and 1 for any other value.
        final SpannableString template = AnsiScreen.toSpannableRange(
                ansiColorSetBean, screen, font, (colorType == 0) ? 0 : 1, lastRow, false);
        final boolean canNext = separatorCount <= 0;

        final TemplateBean templateBean = aTemplateBean()
                .withTemplate(template)
                .withNext(canNext)
                .build();
        return templateBean;
    }
}
