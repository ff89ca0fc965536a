/*
 * Plants a FileLogAppender in Timber and logs at info, debug and error. It then reads
 * logs/pitt-log-latest.log under the app's files directory and checks that the info and error
 * lines appear as LEVEL/tag: message and the debug line does not.
 */
package com.allerel.ptt.model.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import timber.log.Timber;

// A plain Application until App.java compiles: App plants this same appender in onCreate.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileLogAppenderTest {

    /**
     * Planted trees are global to Timber; uprooting them after each test stops this appender from
     * receiving other tests' logs.
     */
    @After
    public void uproot() {
        Timber.uprootAll();
    }

    @Test
    public void infoAndAboveGoToTheLatestLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Timber.plant(new FileLogAppender(context));

        Timber.tag("Board").i("開啟看板 Gossiping");
        Timber.tag("Board").d("debug detail");
        Timber.tag("Net").e("connection lost");

        // The file is read right after the log calls, with no wait, so the test needs the appender
        // to have written each line by the time its call returns.
        String log = new String(Files.readAllBytes(
                new File(context.getFilesDir(), "logs/pitt-log-latest.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("INFO/Board: 開啟看板 Gossiping"));
        assertTrue(log, log.contains("ERROR/Net: connection lost"));
        assertFalse(log, log.contains("debug detail"));
    }
}
