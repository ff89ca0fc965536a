/*
 * Holds one shared, ordered list of ten board type labels, readable by position or by label.
 */
package com.allerel.ptt.domain.cache;

import java.util.ArrayList;
import java.util.Arrays;

public interface BoardTypes {

    public static final ArrayList<String> boardTypes = new ArrayList<>(
            Arrays.asList("", "HOT", "CATE", "HOT_TOPIC", "SUBS_TOPIC", "REC", "TOP", "MAIL", "PEOPLE", "WATER")
    );

}
