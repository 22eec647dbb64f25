package bribevan.android.watchface.stubs;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the phone's log buffer that logcat dumps: writes the app's own log lines (what
 * android.util.Log recorded under Robolectric) to the file that stubs/bin/logcat prints
 * ($LOGCAT_STANDIN_FILE, set by surefire), in logcat's "time" format.
 */
public final class LogcatStandIn {
    private static final String LEVELS = "??VDIWEA";

    private LogcatStandIn() {
    }

    /** Writes the log so far; returns the number of lines. */
    public static int writeAppLog() throws IOException {
        String path = System.getenv("LOGCAT_STANDIN_FILE");
        if (path == null) throw new IllegalStateException("LOGCAT_STANDIN_FILE is not set (see pom.xml surefire)");
        SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        StringBuilder out = new StringBuilder();
        int lines = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // logcat's "time" format: date, time, level/tag(pid): message
            out.append(item.timeString != null ? item.timeString : time.format(new Date()))
                    .append(' ').append(LEVELS.charAt(item.type)).append('/').append(item.tag)
                    .append("(").append(android.os.Process.myPid()).append("): ").append(item.msg).append('\n');
            lines++;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        return lines;
    }
}
