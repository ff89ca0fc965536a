/*
 * Collects names from a screen. The name at row 1, columns 34-46, always comes first with serial
 * 0. If row 2, columns 3-5, reads "編號", the list stops there. Otherwise rows 3-22 are scanned in
 * 15-column blocks, and every non-empty cell accepted by TextPatterns.isUsername is appended. Each
 * serial equals the list size at the moment of insertion.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.NameBean;
import com.allerel.ptt.model.handler.TextPatterns;

import java.util.ArrayList;
import java.util.List;

import static com.allerel.ptt.model.bean.NameBean.Builder.aNameBean;

/**
 * Parser for usernames.<br>
 */
public final class NameParser extends BaseParser {

    public static List<NameBean> parseNames(final String[][] screen) {
        final List<NameBean> nameBeans = new ArrayList<>();
        final String fullName = AnsiScreen.joinRange(screen[1], 34, 46).trim();
        final NameBean nameBean = aNameBean()
                .withSerial(nameBeans.size())
                .withName(fullName)
                .build();
        nameBeans.add(nameBean);

        if (AnsiScreen.joinRange(screen[2], 3, 5).trim().equals("編號")) {
            return nameBeans;
        }
        // Read the screen in column blocks of 15 characters
        for (int i = 0, j = 14; j < 80; i = j + 1, j = i + 14) {
            for (int k = 3; k < 23; k++) {
                // Obtain username
                final String name = AnsiScreen.joinRange(screen[k], i, j).trim();

                if (!name.isEmpty() && TextPatterns.isUsername(name)) {
                    // Add the entry
                    final NameBean otherNameBean = aNameBean()
                            .withSerial(nameBeans.size())
                            .withName(name)
                            .build();
                    nameBeans.add(otherNameBean);
                }
            }
        }
        return nameBeans;
    }
}
