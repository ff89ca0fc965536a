/*
 * Formats milliseconds as hours, minutes and seconds with Chinese unit labels, dropping zero hours
 * and minutes but always showing seconds with three millisecond digits.
 */
package com.allerel.ptt.model.handler;

import java.util.concurrent.TimeUnit;

public final class DurationFormatter {

    public static String formatDuration(long millis) {
        if (millis == 0) { return "0 秒"; }

        // convert them to hours, mins and secs
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long mins = TimeUnit.MILLISECONDS.toMinutes(millis);
        long secs = TimeUnit.MILLISECONDS.toSeconds(millis);

        // Each remainder subtracts the larger unit, e.g. 3723456 ms gives hours 1, mins 62, secs
        // 3723, then remainders 2 min, 3 s and 456 ms, so the result is "1 小時 2 分 3.456 秒 ".
        long remainMins = mins - TimeUnit.HOURS.toMinutes(hours);
        long remainSecs = secs - TimeUnit.MINUTES.toSeconds(mins);
        long remainMillis = millis - TimeUnit.SECONDS.toMillis(secs);

        String hh = (hours == 0) ? "" : hours + " 小時 ";
        String mm = (remainMins == 0) ? "" : remainMins + " 分 ";
        String ss = remainSecs + "." + String.format("%03d", remainMillis) + " 秒 ";

        return hh + mm + ss;
    }

}
