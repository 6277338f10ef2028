/*
 * Writes levels 1 to 5 through an AndroidLogSink whose LogServiceImpl logs to app.log in the app's
 * files directory, then reads that file and Robolectric's ShadowLog entries for tag "T". The file
 * and console thresholds are set separately, and the writeToSystemLog flag is also needed before
 * anything reaches logcat.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.oplus.log.control.LogServiceImpl;
import com.oplus.log.core.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

/** Lines logged through the sink reach the log file and logcat as the thresholds say. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLogSinkTest {

    private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.log");
    private final AndroidLogSink sink = new AndroidLogSink(new LogServiceImpl(new LogConfig(file)));

    private void logLevels1To5(boolean writeToSystemLog) {
        for (byte level = 1; level <= 5; level++) {
            sink.log("T", "line " + level, writeToSystemLog, level);
        }
    }

    private static String logcat() {
        return ShadowLog.getLogsForTag("T").stream().map(l -> l.type + " " + l.msg).collect(Collectors.joining(","));
    }

    @Test
    public void levelsReachFileAndLogcatFromTheirThresholds() throws Exception {
        sink.setFileLevel(3);
        sink.setConsoleLevel(4);
        logLevels1To5(true);
        // Each file line is "level tag: message", so with file level 3 only levels 3, 4 and 5
        // appear, in the order logged.
        assertEquals("3 T: line 3\n4 T: line 4\n5 T: line 5\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // With console level 4 only levels 4 and 5 reach logcat, and they appear as Log.WARN and
        // Log.ERROR.
        assertEquals(Log.WARN + " line 4," + Log.ERROR + " line 5", logcat());
    }

    @Test
    public void minusOneTurnsFileAndLogcatOff() {
        sink.setFileLevel(-1);
        sink.setConsoleLevel(-1);
        logLevels1To5(true);
        // With file level -1 the file is not even created.
        assertFalse(file.exists());
        assertEquals("", logcat());
    }

    @Test
    public void logcatOnlyWhenAsked() {
        logLevels1To5(false);
        // With no threshold set, the file is still written.
        assertTrue(file.exists());
        assertEquals("", logcat());
    }
}
