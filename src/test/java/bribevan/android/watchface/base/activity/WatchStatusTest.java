/*
 * Checks that the config screen shows the connected or the not-connected area as the watch
 * connects or drops, and that both test buttons deliver their message to the watch.
 */
package bribevan.android.watchface.base.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.stubs.PairedWatch;

/** The config screen's watch status, reconnect button and the two tests sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchStatusTest {

    @Test
    public void statusFollowsTheWatchAndTestButtonsReachIt() {
        PairedWatch watch = PairedWatch.get();
        // Built directly rather than through ConfigScreen.open; the idle lets the posted
        // connection check update the status.
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.mConnectedContainer.getVisibility());
        assertEquals(View.GONE, a.mNotConnectedContainer.getVisibility());
        assertEquals("Connected to Paired watch", a.mConnectedToTv.getText().toString());

        watch.setConnected(false);
        // The disconnect alone does not change the screen; the reconnect click starts a new check.
        a.findViewById(R.id.reconnectButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.mNotConnectedContainer.getVisibility());
        assertEquals(View.GONE, a.mConnectedContainer.getVisibility());

        watch.setConnected(true);
        a.mFullHourTestBtn.performClick();
        shadowOf(getMainLooper()).idle();
        a.mLostConnTestBtn.performClick();
        // Both messages are checked only after the services the clicks started have run.
        ConfigScreen.runStartedServices();
        assertNotNull(watch.lastMessage("ACTION_WEAR_HOURLY_SOUND_VIBRATION_TEST"));
        assertNotNull(watch.lastMessage("ACTION_WEAR_LOST_CONNECTION_TEST"));
    }
}
