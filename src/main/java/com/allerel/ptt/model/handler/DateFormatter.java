/*
 * Lazily builds one shared holder of three SimpleDateFormat patterns, each pinned to the GMT+8
 * zone rather than the device zone.
 */
package com.allerel.ptt.model.handler;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    public final SimpleDateFormat defaultFormat;
    public final SimpleDateFormat fullFormat;
    public final SimpleDateFormat shortFormat;

    private static volatile DateFormatter instance;

    private DateFormatter() {
        // Locale.US keeps the weekday and month names of this pattern in English whatever the
        // device language is.
        defaultFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US);
        defaultFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        fullFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm:ss", Locale.US);
        fullFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        shortFormat = new SimpleDateFormat("M月d日 HH:mm:ss", Locale.US);
        shortFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * Double-checked locking on the volatile field builds a single instance even if several
     * threads make the first call at once.
     */
    public static DateFormatter getInstance() {
        if (instance == null) {
            synchronized (DateFormatter.class) {
                if (instance == null) {
                    instance = new DateFormatter();
                }
            }
        }
        return instance;
    }

}
