package bribevan.android.watchface.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.stubs.ExtrasServers;
import bribevan.android.watchface.stubs.LocalServer;
import bribevan.android.watchface.stubs.LogcatStandIn;

/** J7: the phone log is read and posted with the watch's log under a tag to the log collector. */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    @Test
    public void phoneAndWatchLogArePostedUnderTheTag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExtrasServers.start();
        Log.d("H_WF", "phone line: weather refreshed");
        LogcatStandIn.writeAppLog();

        String[] phoneLog = new String[1];
        CountDownLatch read = new CountDownLatch(1);
        LoggingUtil.readLog(context, logData -> {
            phoneLog[0] = logData;
            read.countDown();
        });
        assertTrue(read.await(10, TimeUnit.SECONDS));
        assertTrue(phoneLog[0], phoneLog[0].contains("D/H_WF(") && phoneLog[0].contains("phone line: weather refreshed"));

        String[] result = new String[1];
        CountDownLatch sent = new CountDownLatch(1);
        LoggingUtil.sendLogData(context, "A1B2C3", "watch line: ambient on" + "--------------" + phoneLog[0], false,
                new LogSender.OnCustomSenderEndListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = "ok";
                        sent.countDown();
                    }

                    @Override
                    public void onFailed(String reason) {
                        result[0] = reason;
                        sent.countDown();
                    }
                });
        assertTrue(sent.await(10, TimeUnit.SECONDS));
        assertEquals("ok", result[0]);
        List<String> posted = ExtrasServers.logs("A1B2C3");
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).startsWith("------------------ PHONE DEVICE"));
        assertTrue(posted.get(0).contains("watch line: ambient on--------------"));
        assertTrue(posted.get(0).contains("phone line: weather refreshed"));
    }

    @Test
    public void collectorUnreachableEndsInFailureAfterRetries() throws Exception {
        LocalServer.unpoint();
        System.setProperty(bribevan.android.watchface.shared.Const.SERVICES_BASE_URL_PROPERTY, "http://127.0.0.1:9");
        try {
            String[] reason = new String[1];
            CountDownLatch sent = new CountDownLatch(1);
            LoggingUtil.sendLogData(RuntimeEnvironment.getApplication(), "D4E5F6", "watch--------------phone", false,
                    new LogSender.OnCustomSenderEndListener() {
                        @Override
                        public void onSuccess() {
                            sent.countDown();
                        }

                        @Override
                        public void onFailed(String r) {
                            reason[0] = r;
                            sent.countDown();
                        }
                    });
            assertTrue(sent.await(20, TimeUnit.SECONDS));
            assertTrue(String.valueOf(reason[0]), reason[0] != null && reason[0].startsWith("Cannot send custom log error"));
        } finally {
            LocalServer.unpoint();
        }
    }
}
