/*
 * Exercises the config screen's send-log flow and its outward links. Sending first asks for
 * privacy consent, then requests the watch's log, joins it with the phone's log and posts it under
 * a tag. That tag appears in a toast and on screen. Without a watch or a network, a toast gives
 * the reason instead. A LogSender is also driven directly, to check that one failure does not stop
 * a later success from being reported. Each link is checked by the intent it starts or the dialog
 * or fragment it opens.
 */
package bribevan.android.watchface.base.activity;

import static bribevan.android.watchface.base.activity.ConfigScreen.open;
import static bribevan.android.watchface.base.activity.ConfigScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.wearable.DataMap;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.shared.model.CustomLog;
import bribevan.android.watchface.shared.util.LogSender;
import bribevan.android.watchface.stubs.ExtrasServers;
import bribevan.android.watchface.stubs.LogcatStandIn;
import bribevan.android.watchface.stubs.PairedWatch;

/** Send log from the config screen and the links of the config screen. */
@RunWith(RobolectricTestRunner.class)
public class SendLogAndLinksTest {

    /**
     * Each call removes the intent it returns, so consecutive link checks each read the one their
     * own click started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sendLogAsksConsentThenPostsWatchAndPhoneLogUnderATag() throws Exception {
        ExtrasServers.start();
        ConfigActivity a = open();
        // Known phone lines go into the log here so the posted text can be searched for them.
        Log.d("H_WF", "phone line: config screen opened");
        LogcatStandIn.writeAppLog();

        a.findViewById(R.id.sendLogBtn).performClick();
        // The agreement preference is unset, so the click opens the privacy dialog instead of
        // sending.
        MaterialDialog consent = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.privacy_policy_title), consent.getTitleView().getText().toString());
        consent.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(Prefs.getBoolean("PREFS_SEND_LOG_POLICY_AGREE", false));
        // Agreeing both stores the preference and sends the log request to the watch.
        assertNotNull(PairedWatch.get().lastMessage("/WatchFace/GetLogFromWatchRequest"));

        DataMap answer = new DataMap();
        answer.putString("KEY_LOG_FROM_WATCH", "watch line: ambient mode on\n");
        // The watch's answer arrives as a data item, which lets the send continue.
        PairedWatch.get().putDataItem("/WatchFace/GetLogFromWatchResponse", answer);
        String tag = null;
        // the toast comes first, then onLogSend shows the tag on screen
        for (int i = 0; i < 200 && (tag == null || !tag.equals(a.mLogTextTv.getText().toString())); i++) {
            idle();
            // String.valueOf turns a missing toast into "null", which fails the prefix check
            // instead of throwing.
            String text = String.valueOf(ShadowToast.getTextOfLatestToast());
            // 33 is the length of "Log send successfully LOG TAG is ", so what remains is the tag.
            if (text.startsWith("Log send successfully LOG TAG is ")) tag = text.substring(33);
            Thread.sleep(50);
        }
        assertNotNull(tag);
        List<String> posted = ExtrasServers.logs(tag);
        assertEquals(1, posted.size());
        // The watch log comes first, directly followed by a dashed separator, and the phone log
        // follows it.
        assertTrue(posted.get(0).contains("watch line: ambient mode on\n--------------"));
        assertTrue(posted.get(0).contains("phone line: config screen opened"));
        assertEquals(tag, a.mLogTextTv.getText().toString());
        assertEquals(View.VISIBLE, a.mLogTagLayout.getVisibility());
    }

    @Test
    public void sendLogWithoutWatchOrNetworkSaysWhy() {
        // Agreeing in advance skips the consent dialog.
        Prefs.putBoolean("PREFS_SEND_LOG_POLICY_AGREE", true);
        PairedWatch.get().setConnected(false);
        ConfigActivity a = open();
        a.findViewById(R.id.sendLogBtn).performClick();
        idle();
        assertEquals("Send log failed - wearable device is not connected", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The watch is still disconnected, yet the reason given is the network. So the network is
        // checked before the watch.
        a.findViewById(R.id.sendLogBtn).performClick();
        idle();
        assertEquals("Send log failed - check internet connection", ShadowToast.getTextOfLatestToast());
        // Neither failure reveals the tag area.
        assertEquals(View.INVISIBLE, a.mLogTagLayout.getVisibility());
    }

    @Test
    public void aSenderThatFailedOnceReportsALaterSuccess() throws Exception {
        ExtrasServers.start();
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        LogSender sender = new LogSender(RuntimeEnvironment.getApplication(), false);
        sender.setOnCustomSenderEndListener(new LogSender.OnCustomSenderEndListener() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }

            @Override
            public void onFailed(String reason) {
                results.add("failed");
            }
        });
        // with no tag each of the three attempts fails
        sender.sendAsync(new CustomLog("", "phone line"));
        assertEquals("failed", results.poll(10, TimeUnit.SECONDS));
        // The same sender and listener are reused, so a success must still reach the listener
        // after the earlier failure.
        sender.sendAsync(new CustomLog("LATER1", "phone line"));
        assertEquals("sent", results.poll(10, TimeUnit.SECONDS));
        assertEquals(1, ExtrasServers.logs("LATER1").size());
    }

    @Test
    public void eachLinkEndsInItsIntentOrDialog() {
        ConfigActivity a = open();
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        a.findViewById(R.id.rateAppBtn).performClick();
        // Store links open after a delay; 300 ms of looper time lets each one run.
        main.idleFor(Duration.ofMillis(300));
        assertEquals("market://details?id=bribevan.android.watchface.thermo", nextStarted().getDataString());

        a.findViewById(R.id.moreAppBtn).performClick();
        main.idleFor(Duration.ofMillis(300));
        assertEquals("market://dev?id=YOUR_DEVELOPER_ID", nextStarted().getDataString());

        // This link has no button here, so the method is called directly.
        a.openOrDownloadBrightnessControlOnPlay();
        main.idleFor(Duration.ofMillis(300));
        assertEquals("market://details?id=bribevan.android.app.brightnesscontrol", nextStarted().getDataString());

        a.findViewById(R.id.translationMoreInfoBtn).performClick();
        main.idleFor(Duration.ofMillis(300));
        // The translation info opens an AlertDialog, whose positive button builds the mail intent.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("translations@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(a.getString(R.string.translation_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        a.findViewById(R.id.openChangeLogBtn).performClick();
        idle();
        // The change log is a fragment dialog, found by its tag.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("changelogdemo_dialog"));
    }
}
