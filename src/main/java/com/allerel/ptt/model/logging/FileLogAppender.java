/*
 * Routes Timber log calls into logback, which writes them to rolling UTF-8 files under the app's
 * files directory. The constructor rebuilds the global logback configuration from scratch and
 * attaches one rolling appender to the root logger at INFO. log maps each Android priority to the
 * matching SLF4J method on a static logger.
 */
package com.allerel.ptt.model.logging;

import android.content.Context;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import timber.log.Timber;

/**
 * Writes log messages to rolling files under the app's files directory.
 */
public class FileLogAppender extends Timber.Tree {
    private static Logger logger = LoggerFactory.getLogger(FileLogAppender.class);

    public FileLogAppender(Context context) {
        String logPath = context.getFilesDir() + "/logs";
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Clears any existing logback configuration first, so a second instance replaces the
        // appender setup rather than adding to it.
        lc.reset();

        RollingFileAppender<ILoggingEvent> rfa = new RollingFileAppender<>();
        rfa.setContext(lc);
        rfa.setAppend(true);
        rfa.setFile(logPath + "/pitt-log-latest.log");

        SizeAndTimeBasedFNATP<ILoggingEvent> triggeringPolicy = new SizeAndTimeBasedFNATP<>();
        triggeringPolicy.setContext(lc);
        String maxFileSize = "1MB";
        triggeringPolicy.setMaxFileSize(maxFileSize);

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<>();
        rollingPolicy.setContext(lc);
        // %d rolls to a new file each day, and %i numbers the files within a day each time one
        // reaches 1MB. maxHistory 5 keeps five daily periods.
        rollingPolicy.setFileNamePattern(logPath + "/pitt-log.%d{yyyy-MM-dd}.%i.log");
        rollingPolicy.setMaxHistory(5);
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(triggeringPolicy);
        // The policy needs its parent appender set before it starts, and rfa.start at the end
        // needs both the policy and the encoder already started.
        rollingPolicy.setParent(rfa);
        rollingPolicy.start();

        PatternLayout encoder = new PatternLayout();
        encoder.setContext(lc);
        String logPattern = "%d{HH:mm:ss.SSS} [%thread] %level/%msg %n";
        encoder.setPattern(logPattern);
        encoder.start();

        LayoutWrappingEncoder<ILoggingEvent> layout = new LayoutWrappingEncoder<>();
        layout.setContext(lc);
        layout.setLayout(encoder);
        layout.setCharset(Charset.forName("UTF-8"));
        layout.start();

        rfa.setRollingPolicy(rollingPolicy);
        rfa.setEncoder(layout);
        rfa.start();

        ch.qos.logback.classic.Logger rl = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        // At INFO, messages sent to logger.debug below are filtered out and never reach the file.
        rl.setLevel(Level.INFO);
        rl.addAppender(rfa);
    }

    @Override
    protected final void log(int priority, String tag, String msg, Throwable t) {
        // VERBOSE returns early. ASSERT matches no case in the switch, so it is dropped as well.
        if (priority == Log.VERBOSE) {
            return;
        }
        String message = tag + ": " + msg;
        switch (priority) {
            case Log.DEBUG: {
                logger.debug(message);
                break;
            }
            case Log.INFO: {
                logger.info(message);
                break;
            }
            case Log.WARN: {
                logger.warn(message);
                break;
            }
            case Log.ERROR: {
                logger.error(message);
                break;
            }
        }
    }

}
