/*
 * Reads screen rows 2 to 21 of a character grid and builds an ArchiveBean for each row whose
 * leading columns hold a number, returning them in screen order.
 */
package com.allerel.ptt.model.parser;

import com.allerel.ptt.model.bean.ArchiveBean;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parse archive list.
 */
public final class ArchiveListParser extends BaseParser {

    public synchronized static List<ArchiveBean> parseArchiveList(String[][] ansi) {
        List<ArchiveBean> lst = new ArrayList<>(25);

        int i = 2;
        while (i < 22) {
            boolean isMark = false;
            // A row is the current pointer row when its first cell holds ">" or "●".
            if (ansi[i][0].equals(">") || ansi[i][0].equals("●")) {
                isMark = true;
            }

            // Columns 0 to 5 are joined with every non-digit removed, so " > 12" yields "12".
            // StringUtils.isNumeric rejects the empty result of a blank row, which is then
            // skipped.
            String number = joinRange(ansi[i], 0, 5).replaceAll("\\D", "").trim();

            if (StringUtils.isNumeric(number)) {
                int sn = Integer.parseInt(number);

                String header = joinRange(ansi[i], 6, 6).trim();
                String flag = joinRange(ansi[i], 7, 10).trim();
                String title = joinRange(ansi[i], 11, 54);
                title = StringUtils.strip(title, null);
                String author = joinRange(ansi[i], 55, 67).trim();
                String date = joinRange(ansi[i], 68, 79).replace("[", "").replace("]", "").trim();

                ArchiveBean ab = ArchiveBean.Builder.anArchiveBean()
                        .withSerialNumber(sn)
                        .withMark(header)
                        .withHeader(flag)
                        .withTitle(title)
                        .withEditor(author)
                        .withDate(date)
                        .withPointer(isMark)
                        .build();

                lst.add(ab);
            }
            i++;
        }
        return lst;
    }
}
