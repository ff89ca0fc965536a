/*
 * Turns a category-menu screen into CategoryBeans. Each row counts as an entry only if the text at
 * columns 15-16 is numeric. A row titled "即時熱門看板" records the hot-board number and ends the scan;
 * other rows become beans only when their name is on a fixed list. A second pass then drops beans
 * numbered at or above the hot-board number, or not above zero. findHotBoardNumber repeats only
 * the hot-board check.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.CategoryBean;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import static com.allerel.ptt.model.bean.CategoryBean.Builder.aCategoryBean;

/**
 * Parser for board categories.<br>
 */
public final class CategoryParser {

    public static List<CategoryBean> parseCategories(final String[][] screen) {
        // Starts at 99 so that, when no hot-board row is seen, the filter below drops only numbers
        // of 99 or more.
        int hotBoardNumber = 99;
        final int rows = screen.length;
        final List<CategoryBean> categoryBeans = new ArrayList<>(20);

        for (int i = 0; i < rows; i++) {
            final String[] line = screen[i];
            final String stringNumber = AnsiScreen.joinRange(line, 15, 16).trim();

            // StringUtils.isNumeric is false for empty text, so blank or unnumbered rows are
            // skipped here.
            if (StringUtils.isNumeric(stringNumber)) {
                // This line refers to number label
                final int categoryNumber = Integer.parseInt(stringNumber);
                final String categoryTitle = AnsiScreen.joinRange(line, 28, 38).trim();

                if (categoryTitle.equals("即時熱門看板")) {
                    // Remember category number of hot boards
                    hotBoardNumber = categoryNumber;
                    // Futile to continue
                    break;
                }
                // Otherwise proceed and obtain the rest category title and description
                final String categoryName = AnsiScreen.joinRange(line, 20, 29).trim();

                // Numbered rows whose name is not on this list produce no bean.
                if (categoryName.equals("市民廣場") || categoryName.equals("臺灣大學") || categoryName.equals("政治大學") ||
                        categoryName.equals("青蘋果樹") || categoryName.equals("活動中心") || categoryName.equals("視聽劇場") ||
                        categoryName.equals("戰略高手") || categoryName.equals("卡漫夢工廠") || categoryName.equals("生活娛樂館") ||
                        categoryName.equals("國家研究院") || categoryName.equals("國家體育場")) {
                    final String categoryDesc = AnsiScreen.joinRange(line, 30, 49).trim();

                    final CategoryBean categoryBean = aCategoryBean()
                            .withSerialNum(categoryNumber)
                            .withName(categoryName)
                            .withDesc(categoryDesc)
                            .build();
                    categoryBeans.add(categoryBean);
                }
            }
        }
        // From all parsed categories, remove those exceeding hot board category number
        for (int i = categoryBeans.size() - 1; i >= 0; i--) {
            final int categoryNumber = categoryBeans.get(i).getSerialNum();

            if (categoryNumber >= hotBoardNumber || categoryNumber <= 0) {
                categoryBeans.remove(i);
            }
        }
        return categoryBeans;
    }

    public static int findHotBoardNumber(final String[][] screen) {
        for (final String[] line : screen) {
            final String stringNumber = AnsiScreen.joinRange(line, 15, 16).trim();

            if (StringUtils.isNumeric(stringNumber)) {
                // This line refers to number label
                final int categoryNumber = Integer.parseInt(stringNumber);
                final String categoryTitle = AnsiScreen.joinRange(line, 28, 38).trim();

                if (categoryTitle.equals("即時熱門看板")) {
                    // Remember category number of hot boards
                    return categoryNumber;
                }
            }
        }
        // Fallback value returned when no row carries the hot-board title.
        return 13;
    }
}
