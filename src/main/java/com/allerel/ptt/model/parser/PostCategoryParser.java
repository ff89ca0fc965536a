/*
 * Reads the post-category choices from row 21 when its first columns read "種類：", and returns an
 * empty list otherwise. The result starts with a checked, ignored "無" entry at serial 0, followed
 * by each parsed label with serials counting up from 1.
 */
package com.allerel.ptt.model.parser;

import com.google.common.base.Splitter;
import com.allerel.ptt.model.bean.PostArticleCategoryBean;

import java.util.ArrayList;
import java.util.List;

import static com.allerel.ptt.model.bean.PostArticleCategoryBean.Builder.aPostArticleCategoryBean;

/**
 * Parser for posting categories.<br>
 */
public final class PostCategoryParser extends BaseParser {

    public static List<PostArticleCategoryBean> parsePostCategories(final String[][] screen) {
        final String categoryLine = AnsiScreen.joinRange(screen[21], 0, 5);
        final List<PostArticleCategoryBean> postArticleCategoryBeans = new ArrayList<>();

        // The joined cells are compared untrimmed, so they must equal the label exactly.
        if (categoryLine.equals("種類：")) {
            // Has category
            final String uncleanData = AnsiScreen.joinRange(screen[21], 6, 79);
            // Parenthesized text is removed non-greedily, and the rest is split wherever a digit
            // is followed by a period; pieces are trimmed and empty ones dropped. For example,
            // "1.A(x) 2.B" becomes "1.A 2.B", which yields "A" and "B".
            final String cleanData = uncleanData.replaceAll("\\(.*?\\)", "");
            final List<String> rawCategoryLabels = Splitter.onPattern("\\d\\.").omitEmptyStrings().trimResults()
                    .splitToList(cleanData);
            int serialNumber = 0;
            // Add non-category choice first
            final PostArticleCategoryBean postArticleCategoryBean = aPostArticleCategoryBean()
                    .withChecked(true)
                    .withName("無")
                    .withSerial(serialNumber)
                    .withIgnored(true)
                    .build();
            postArticleCategoryBeans.add(postArticleCategoryBean);

            for (final String rawCategoryLabel : rawCategoryLabels) {
                // Categories start from 1
                serialNumber++;
                final PostArticleCategoryBean categoryBean = aPostArticleCategoryBean()
                        .withChecked(false)
                        .withName(rawCategoryLabel)
                        .withSerial(serialNumber)
                        .withIgnored(false)
                        .build();
                postArticleCategoryBeans.add(categoryBean);
            }
        }
        return postArticleCategoryBeans;
    }
}
