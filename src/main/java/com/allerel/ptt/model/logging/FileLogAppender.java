package com.allerel.ptt.model.logging;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.a.e_2;
import ch.qos.logback.core.rolling.b_2;
import ch.qos.logback.core.rolling.e;
import ch.qos.logback.core.rolling.h;
import ch.qos.logback.core.util.i;

import java.nio.charset.Charset;

import org.a.c_2;
import org.a.d_2;

/**
 * Writes log messages to rolling files under the app's files directory.
 */
public class FileLogAppender extends c.a.a_2.a_3 {
    private static c_2 logger = d_2.a(FileLogAppender.class);

    public FileLogAppender(Context context) {
        // All log files live in the app's private files directory, under "logs".
        String logPath = context.getFilesDir() + "/logs";
        ch.qos.logback.a.d_2 lc = (ch.qos.logback.a.d_2) d_2.a();
        lc.a();

        b_2 rfa = new b_2<>();
        rfa.a(lc);
        rfa.g();
        // This is the file being written now. Older content goes to names built from the pattern
        // below.
        rfa.b(logPath + "/pitt-log-latest.log");

        e triggeringPolicy = new e<>();
        triggeringPolicy.a(lc);
        // One string feeds both the text and the parsed size, so the two cannot disagree.
        String maxFileSize = "1MB";
        triggeringPolicy.c = maxFileSize;
        triggeringPolicy.b = i.a(maxFileSize);

        h rollingPolicy = new h<>();
        rollingPolicy.a(lc);
        // %d{yyyy-MM-dd} adds the day and %i a counter, so several size-triggered files from one
        // day keep distinct names.
        rollingPolicy.b(logPath + "/pitt-log.%d{yyyy-MM-dd}.%i.log");
        rollingPolicy.h_3 = 5;
        rollingPolicy.i = triggeringPolicy;
        rollingPolicy.d = rfa;
        rollingPolicy.d();

        e_2 encoder = new e_2();
        encoder.a(lc);
        // Each line reads "HH:mm:ss.SSS [thread] LEVEL/tag: message" and ends with a line
        // separator.
        String logPattern = "%d{HH:mm:ss.SSS} [%thread] %level/%msg %n";
        encoder.h = logPattern;
        encoder.d();

        ch.qos.logback.core.b.c_2 layout = new ch.qos.logback.core.b.c_2<>();
        layout.a(lc);
        layout.a(encoder);
        // UTF-8 keeps non-ASCII text, such as Chinese board content, intact in the file.
        layout.d = Charset.forName("UTF-8");
        layout.d();

        rfa.k = rollingPolicy;
        if (rfa.k instanceof ch.qos.logback.core.rolling.i) {
            rfa.j = (ch.qos.logback.core.rolling.i) rollingPolicy;
        }
        rfa.a(layout);
        rfa.d();

        ch.qos.logback.a.c_2 rl = (ch.qos.logback.a.c_2) d_2.a("ROOT");
        rl.a(ch.qos.logback.a.b_2.k);
        rl.a(rfa);
    }

    @Override
    public final void a(int priority, String tag, String msg) {
        // VERBOSE messages are dropped before the string is built.
        if (priority == Log.VERBOSE) {
            return;
        }
        String message = tag + ": " + msg;
        // Only DEBUG, INFO, WARN and ERROR are forwarded. Any other priority, such as ASSERT, is
        // ignored.
        switch (priority) {
            case Log.DEBUG: {
                logger.c(message);
                break;
            }
            case Log.INFO: {
                logger.e(message);
                break;
            }
            case Log.WARN: {
                logger.f(message);
                break;
            }
            case Log.ERROR: {
                logger.d(message);
                break;
            }
        }
    }

}
