/*
 * Tests the companion service both as the app starts it with an action and as the watch reaches it
 * through PairedWatch messages and data items. Started actions resync the stored config, reset it
 * to defaults and ask for device info. Watch messages compare sync timestamps to decide which
 * side's config wins. They also request battery and phone state, drive volume, media keys, accent
 * color and phone screens, and deliver package lists and logs. Network tests cover the app's own
 * ConnectivityManager ranking and the notice sent when internet returns. The watch is unbound
 * after each test.
 */
package bribevan.android.watchface.base.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvavik.clockwise.model.AssetItem;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.activity.ConfigActivity;
import bribevan.android.watchface.base.activity.GrantWriteSettingsPermissionActivity;
import bribevan.android.watchface.base.utils.ConfigManager;
import bribevan.android.watchface.base.utils.ConnectivityManager;
import bribevan.android.watchface.stubs.PairedWatch;

/** The companion service as the app starts it and as the watch reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CompanionListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shared PairedWatch records every put and message, and it delivers the watch's messages
     * to the app.
     */
    private final PairedWatch watch = PairedWatch.get();

    @After
    public void unbind() {
        // Unbinding keeps a service bound by start from receiving the next test's messages.
        watch.unbind();
    }

    /** Starts the service with the action, as BaseConfigActivity.startCompanionService does. */
    private void start(String action) {
        // The action may be null, as in internetBackIsToldToTheWatch.
        Intent intent = new Intent(app, CompanionListenerService.class).setAction(action);
        // create then startCommand, with flags 0 and start id 1, runs the start path. Idling lets
        // the posted work finish before the watch is bound to this instance.
        CompanionListenerService service = Robolectric.buildService(CompanionListenerService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(getMainLooper()).idle();
        watch.bindTo(service);
    }

    private DataMap configPushed() {
        // The config goes out as one data item, with the settings nested under "prefs".
        return watch.lastDataMap("/WatchFace/Config/").getDataMap("prefs");
    }

    private Intent lastBroadcast(String action) {
        // Keeps the last broadcast with the action; null if none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void resyncPushesStoredConfigAndResetPushesDefaults() {
        // One hour, so it differs from the four-hour default (14400000) pushed after the reset.
        Prefs.putLong("CONFIG_WEATHER_UPDATE_INTERVAL", 3600000L);
        Prefs.putBoolean("KEY_CONFIG_PREMIUM_UNLOCKED", true);

        start("ACTION_MANUAL_CONFIG_RESYNC");
        assertEquals(3600000L, configPushed().getLong("CONFIG_WEATHER_UPDATE_INTERVAL"));
        // This key is never stored, yet a value is pushed, so the resync fills in a default.
        assertEquals("en", configPushed().getString("KEY_CONFIG_SELECTED_LOCALIZATION"));
        assertTrue(watch.lastDataMap("/WatchFace/Config/").getLong("timestamp") > 0);

        start("ACTION_MANUAL_CONFIG_RESET_TO_DEFULT");
        assertEquals(14400000L, configPushed().getLong("CONFIG_WEATHER_UPDATE_INTERVAL"));
        // the premium state is not a preset value: the reset keeps it
        assertTrue(configPushed().getBoolean("KEY_CONFIG_PREMIUM_UNLOCKED"));
        // The stored interval is still one hour: the reset changes only what is pushed, not the
        // local preferences.
        assertEquals(3600000L, Prefs.getLong("CONFIG_WEATHER_UPDATE_INTERVAL", 0L));
    }

    @Test
    public void resyncWithoutWatchPutsNothing() {
        watch.setConnected(false);
        start("ACTION_MANUAL_CONFIG_RESYNC");
        // With no connected watch, the resync puts no config item at all.
        assertNull(watch.lastDataMap("/WatchFace/Config/"));
    }

    @Test
    public void newerPhoneConfigIsPushedToTheWatch() {
        // Worked case: the phone's 2000 is newer than the watch's 1000, so the phone pushes its
        // config and reports 2000 as finished.
        ConfigManager.getInstance().setSyncLastTimestamp(2000L);
        watch.sendMessage("/WatchFace/ConfigResync", "1000");
        assertNotNull(watch.lastDataMap("/WatchFace/Config/"));
        assertEquals("2000", watch.lastMessage("ACTION_CONFIG_SYNC_FINISHED").payload());
    }

    @Test
    public void newerWatchConfigIsAskedForAndStored() {
        // The reverse case: the phone's 1000 is older than 3000, so the phone asks the watch for
        // its config.
        ConfigManager.getInstance().setSyncLastTimestamp(1000L);
        watch.sendMessage("/WatchFace/ConfigResync", "3000");
        assertNotNull(watch.lastMessage("ACTION_WATCH_TO_PHONE_SYNC_NEEDED"));

        DataMap prefs = new DataMap();
        prefs.putInt("CONFIG_ACCENT_COLOR", 255);
        // Sent as an int but read back as a long below, so the stored type is long.
        prefs.putInt("CONFIG_WEATHER_UPDATE_INTERVAL", 7200000);
        // Sent as true but expected false below: this key from the watch is not stored.
        prefs.putBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", true);
        DataMap item = new DataMap();
        item.putDataMap("prefs", prefs);
        watch.putDataItem("/WatchFace/ConfigWear2Mobile/", item);
        // The finish message carries the watch's timestamp, and the phone adopts 3000 as its last
        // sync time.
        watch.sendMessage("ACTION_CONFIG_SYNC_FINISHED", "3000");

        assertEquals(255, Prefs.getInt("CONFIG_ACCENT_COLOR", 0));
        assertEquals(7200000L, Prefs.getLong("CONFIG_WEATHER_UPDATE_INTERVAL", 0L));
        assertFalse(Prefs.getBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", false));
        assertEquals(3000L, ConfigManager.getInstance().getSyncLastTimestamp());
    }

    @Test
    public void aDestroyedServiceNoLongerAnswersSyncChecks() {
        // This instance is created and destroyed before the message arrives. One finish message
        // and no log line about failing to send one show the destroyed instance stays silent.
        ServiceController<CompanionListenerService> old = Robolectric.buildService(CompanionListenerService.class).create();
        old.destroy();
        ConfigManager.getInstance().setSyncLastTimestamp(1000L);
        watch.sendMessage("/WatchFace/ConfigResync", "1000");
        assertEquals(1, watch.messages("ACTION_CONFIG_SYNC_FINISHED").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("H_WF")) {
            assertFalse(item.msg, item.msg.contains("not send ACTION_CONFIG_SYNC_FINISHED"));
        }
    }

    @Test
    public void deviceInfoIsAskedAndStored() {
        start("ACTION_GET_DEVICE_INFO_COMMAND");
        assertNotNull(watch.lastMessage("ACTION_WEAR_DEVICE_INFO"));

        // The node matches the id in the JSON that follows.
        App.getInstance().setConnectedNode("watch-node-1");
        watch.sendMessage("/WearDialer/DeviceInfo", "{\"id\":\"watch-node-1\",\"model\":\"W1\",\"width\":454,"
                + "\"height\":454,\"density\":320,\"sdk\":30}");
        assertEquals("W1", App.getInstance().getDeviceItem().getModel());
        assertFalse(App.getInstance().isDeviceItemEmpty());
    }

    @Test
    public void batteryPhoneInfoAndPhoneStateGoToTheWatch() {
        // Sticky, so it can still be read after sending; level 57 of scale 100 gives the 57
        // expected below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        watch.sendMessage("/WatchFace/BatteryRequire", null);
        watch.sendMessage("/WatchFace/PhoneInfoRequire", null);
        watch.sendMessage("/WatchFace/PhoneStateInfoRequire", null);

        assertEquals(57, watch.lastDataMap("/WatchFace/BatteryInfo").getInt("KEY_PHONE_BATTERY_LEVEL"));
        // Phone info and phone state travel as JSON strings inside the data maps.
        JsonObject info = JsonParser.parseString(watch.lastDataMap("/WatchFace/PhoneInfo").getString("KEY_PHONE_INFO_JSON")).getAsJsonObject();
        assertEquals(35, info.get("sdkInt").getAsInt());
        JsonObject state = JsonParser.parseString(watch.lastDataMap("/WatchFace/PhoneStateInfo").getString("KEY_PHONE_STATE_JSON")).getAsJsonObject();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, state.get("ringerMode").getAsInt());
    }

    @Test
    public void watchRemoteControlsActOnThePhone() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ring volume starts at 5, so the mute shows as a drop to 0.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        watch.sendMessage("/WatchFace/SoundConfig", "sound_config_mute");
        watch.sendMessage("/WatchFace/MusicConfig", "MUSIC_CONFIG_NEXT");
        // The color arrives as a decimal string and is expected unchanged as the accent color.
        watch.sendMessage("/WatchFace/ColorChangeOnWatch", "16711680");
        watch.sendMessage("/WatchFace/PhoneActionConfig", "PHONE_CONFIG_SETTINGS");

        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_RING));
        // one press (down and up) reaches the player, and it is not broadcast a second time
        List<KeyEvent> keys = shadowOf(audioManager).getDispatchedMediaKeyEvents();
        // Two events make one press, key down then key up, both for the next track.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
        assertNull(lastBroadcast(Intent.ACTION_MEDIA_BUTTON));
        assertEquals(16711680, Prefs.getInt("CONFIG_ACCENT_COLOR", 0));
        assertNotNull(lastBroadcast("ACTION_COLOR_ON_WATCH_CHANGED"));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void ringThePhonePlaysAtFullVolumeThenRestoresIt() {
        // Every source reports a 400 ms duration and no preparation delay, so one second of looper
        // time covers the whole playback.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(400, 0));
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        watch.sendMessage("/WatchFace/PhoneActionConfig", "PHONE_COMMAND_RING_THE_PHONE");
        // While it plays, the music stream is at its maximum; after it ends, the earlier level 3
        // comes back.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tetheringOffGoesThroughTheWriteSettingsScreen() {
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // With write-settings denied, the tethering command opens the grant screen instead.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        watch.sendMessage("/WatchFace/PhoneActionConfig", "PHONE_COMMAND_TETHERING_OFF");
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(GrantWriteSettingsPermissionActivity.class.getName(), grant.getComponent().getClassName());
        // The default is true, so false proves the extra was set.
        assertFalse(grant.getBooleanExtra("INTENT_EXTRA_BOOLEAN", true));

        Activity screen = Robolectric.buildActivity(GrantWriteSettingsPermissionActivity.class, grant).setup().get();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The permission is allowed before the cancelled result arrives, and the screen still
        // finishes.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void watchPackagesLogAndConfigScreenComeFromTheWatch() {
        // A 6 by 5 icon, encoded as PNG, so its width can be traced to the parsed entry.
        Bitmap icon = Bitmap.createBitmap(6, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        DataMap packages = new DataMap();
        // Three slots: 0 has a name, an identifier and an icon; 1 only an identifier; 2 only a
        // name. Two entries come back, the first with the 6-pixel icon and the second with no
        // bitmap.
        packages.putInt("COUNT", 3);
        packages.putString("NAME_KEY_0", "Timer");
        packages.putString("IDENTIFIER_0", "com.watch.timer");
        packages.putAsset("IMAGE_KEY_0", Asset.createFromBytes(png.toByteArray()));
        packages.putString("IDENTIFIER_1", "com.watch.unnamed");
        packages.putString("NAME_KEY_2", "Maps");
        watch.putDataItem("/WatchFace/WatchPackagesResponse", packages);

        List<AssetItem> list = App.getInstance().getListOfWatchPackages();
        assertEquals(2, list.size());
        assertEquals(6, list.get(0).bitmap.getWidth());
        assertNull(list.get(1).bitmap);
        assertNotNull(lastBroadcast("ACTION_QA_POPULATED"));

        DataMap log = new DataMap();
        log.putString("KEY_LOG_FROM_WATCH", "watch log");
        watch.putDataItem("/WatchFace/GetLogFromWatchResponse", log);
        // The watch log is passed on as a broadcast extra.
        assertEquals("watch log", lastBroadcast("ACTION_LOG_FROM_WATCH_RECEIVED").getStringExtra("INTENT_EXTRA_STRING"));

        watch.sendMessage("/WatchFace/OpenPhoneConfigActivity", null);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), screen.getComponent().getClassName());
        // The flag brings an existing config screen forward rather than stacking a new one.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void wifiMeetsTheNetworkRequirementsAndMobileNotWifi() {
        // The app's own ConnectivityManager, which is why the platform class is written out in
        // full.
        ConnectivityManager connectivity = new ConnectivityManager();
        connectivity.registerConnectionStateChangeReceiver(app);
        ShadowConnectivityManager network = shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wifi meets both the 4G and the Wifi threshold; mobile data then fails the Wifi one.
        assertTrue(connectivity.isConnectedAndEqualsOrBetterThan(ConnectivityManager.NetworkTypeEnum.TYPE_4G));
        assertTrue(connectivity.isConnectedAndEqualsOrBetterThan(ConnectivityManager.NetworkTypeEnum.TYPE_Wifi));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(connectivity.isConnectedAndEqualsOrBetterThan(ConnectivityManager.NetworkTypeEnum.TYPE_Wifi));
    }

    @Test
    public void internetBackIsToldToTheWatch() {
        // Started without an action, only so that the service is running when the broadcast
        // arrives.
        start(null);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Stands for the system's connectivity broadcast, with a connected wifi network as its
        // extra.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(getMainLooper()).idle();
        assertNotNull(watch.lastMessage("/WatchFace/InternetConnected"));
    }
}
