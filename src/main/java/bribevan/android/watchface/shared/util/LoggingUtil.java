package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.util.Log;

import bribevan.android.watchface.shared.model.CustomLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the phone's log (logcat of this app) and sends logs to the log collector through LogSender.
 */
public class LoggingUtil {

    private static final String TAG = "LoggingUtil";

    /**
     * Reads the phone's log on a background thread; the listener gets the whole log text (empty
     * when none could be read) on that thread.
     */
    public static void readLog(Context context, LogStreamReader.OnLogReadFinishedListener listener) {
        new LogStreamReader(listener).start();
    }

    /**
     * Sends the log under the tag with a new LogSender; the listener is called on the sender's thread.
     */
    public static void sendLogData(Context context, String tag, String logData, boolean isFromWatchOnly,
                                   LogSender.OnCustomSenderEndListener listener) {
        LogSender sender = new LogSender(context, isFromWatchOnly);
        sender.setOnCustomSenderEndListener(listener);
        sender.sendAsync(new CustomLog(tag, logData));
    }

    /**
     * Dumps the log buffer ("logcat -d") and collects its lines.
     */
    public static class LogStreamReader extends Thread {

        public interface OnLogReadFinishedListener {
            void onReadFinished(String logData);
        }

        private final OnLogReadFinishedListener mListener;

        public LogStreamReader(OnLogReadFinishedListener listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
                reader.close();
                process.waitFor();
            } catch (IOException | InterruptedException e) {
                Log.d("H_WF", String.format("%s - cannot read log: %s", TAG, e.getMessage()));
            }
            if (mListener != null) {
                mListener.onReadFinished(builder.toString());
            }
        }
    }
}
