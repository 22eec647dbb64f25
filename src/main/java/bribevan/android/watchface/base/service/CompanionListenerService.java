/*
 * Runs on the phone as a Wear Data Layer service that answers watch requests and app intents,
 * mostly by putting DataMaps or messages back through mWearableAPIHelper. onMessageReceived and
 * onStartCommand dispatch by message path or intent action to small senders for battery, phone
 * info, phone state, config, photos and weather, or act locally on audio, media and activities.
 * Weather runs as a callback chain: startGetWeatherByMessage picks a location, startGetWeatherFor
 * chooses coordinates, a place name or reverse geocoding, and onWeatherReadyToSend pushes the
 * result. Config sync compares timestamps through SyncManager, and onSyncCompareResult picks the
 * direction. onDataChanged reads the watch's package list, log and config updates.
 */
package bribevan.android.watchface.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pixplicity.easyprefs.library.Prefs;
import com.lanvavik.clockwise.WearableAPIHelper;
import com.lanvavik.clockwise.model.AssetItem;
import com.lanvavik.clockwise.model.DataResultCallback;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.BuildConfig;
import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.activity.ConfigActivity;
import bribevan.android.watchface.base.activity.LocationResolutionActivity;
import bribevan.android.watchface.base.utils.ActionManager;
import bribevan.android.watchface.base.utils.ConfigManager;
import bribevan.android.watchface.base.utils.ConnectivityManager;
import bribevan.android.watchface.base.utils.DataMapUtil;
import bribevan.android.watchface.base.utils.SharedPreferencesUtil;
import bribevan.android.watchface.base.utils.Util;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.model.ConfigItem;
import bribevan.android.watchface.shared.model.DeviceItem;
import bribevan.android.watchface.shared.model.PhoneInfoItem;
import bribevan.android.watchface.shared.model.PhoneStateItem;
import bribevan.android.watchface.shared.model.fit.FitItem;
import bribevan.android.watchface.shared.model.weather.GenericWeatherItem;
import bribevan.android.watchface.shared.util.LocationAPIHelperNew;
import bribevan.android.watchface.shared.util.MapManager;
import bribevan.android.watchface.shared.util.MediaUtils;
import bribevan.android.watchface.shared.util.PhotoApiManager;
import bribevan.android.watchface.shared.util.SyncManager;
import bribevan.android.watchface.shared.util.WeatherHandler;
import config.FlavorConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the photo, sync, weather and location listener interfaces itself, so results from
 * those helpers come back to this instance and reuse its mWearableAPIHelper to reach the watch.
 */
public class CompanionListenerService extends WearableListenerService implements
        PhotoApiManager.OnPhotoApiPhotoReadyListener, PhotoApiManager.OnPhotoApiCustomPhotoListener, SyncManager.OnSyncListener,
        WeatherHandler.OnWeatherListener, LocationAPIHelperNew.LocationApiHelperNewListener {

    /**
     * Besides tagging logs, TAG is the key under which this service registers with, and later
     * unregisters from, WeatherHandler and LocationAPIHelperNew.
     */
    private static final String TAG = "H_WF";
    /**
     * Created in onCreate and used for every message and DataMap sent to the watch; methods that
     * run only after onCreate read it without a null check.
     */
    private WearableAPIHelper mWearableAPIHelper;

    private ConnectivityManager mConnectivityManager;
    private LocationAPIHelperNew mLocationAPIHelper;
    /**
     * Last location used for weather, set by the manual and last-auto branches and by
     * onLocationChanged; onAddressReceived pairs a geocoded address with whatever location is
     * stored here at that moment.
     */
    private Location mLocation;
    private MapManager mMapManager;
    private PhotoApiManager mPhotoManager;
    /**
     * Stays null until the first weather request, and its nullness also tells destroyHelpers
     * whether mLocationAPIHelper was set up, because startGetWeatherByMessage assigns both
     * together.
     */
    private WeatherHandler mWeatherHandler;
    private int mGpsVersion;
    private boolean mGpsVersionChecked;


    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are initialised before anything else because later handlers read and write
        // through Prefs and SharedPreferencesUtil.
        App.getInstance().initPrefs();
        // The sync context is set to the phone side before the service registers as sync listener,
        // so compare results from this process reach onSyncCompareResult.
        SyncManager.gi().setSyncContext(SyncManager.CONTEXT_PHONE);
        SyncManager.gi().addOnSyncListener(this);
        Log.d(TAG, "CompanionListenerService.onCreate()");
        ActionManager.getInstance().setContext(this.getApplicationContext());
        mConnectivityManager = new ConnectivityManager();
        mConnectivityManager.setOnConnectedListener(new ConnectivityManager.OnConnectedListener() {
            @Override
            public void onConnectingEnd(boolean isConnected, ConnectivityManager.NetworkTypeEnum networkType) {
                if (isConnected) {
                    // The connectivity receiver is registered before mWearableAPIHelper is created
                    // a few lines below, so this callback can run while the helper is still null;
                    // the check also skips the notice when no watch node is connected.
                    if (mWearableAPIHelper != null && mWearableAPIHelper.isNodeConnected()) {
                        mWearableAPIHelper.putMessage("/WatchFace/InternetConnected", null, new DataResultCallback() {
                            @Override
                            public void onResult(boolean isOk) {
                                Log.d(TAG, "CompanionListenerService > onConnectingEnd > mConnectivityManager - PATH_INTERNET_CONNECTED called onResult callback isOk:" + isOk);
                            }
                        });
                    }
                    Log.d(TAG, String.format("CompanionListenerService > onConnectingEnd > mConnectivityManager onConnectingEnd connected %s", String.valueOf(networkType)));
                } else {
                    Log.d(TAG, "CompanionListenerService > onConnectingEnd rmConnectivityManager onConnectingEnd not connected");
                }
            }
        });
        // Paired with unregisterConnectionStateChangeReceiver in destroyHelpers; the receiver
        // lives as long as the service.
        mConnectivityManager.registerConnectionStateChangeReceiver(this);
        mWearableAPIHelper = new WearableAPIHelper(this);
        // Both photo callbacks end in putPhotoToWatches; onCustomPhotoReady sends with isCustom
        // true and onPhotoDownloaded with false.
        mPhotoManager = new PhotoApiManager(this, BuildConfig.DEBUG);
        mPhotoManager.setOnPhotoApiPhotoReadyListener(this);
        mPhotoManager.setOnPhotoApiCustomPhotoListener(this);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "CompanionListenerService.onDestroy()");
        super.onDestroy();
        // Teardown runs after super.onDestroy, releasing the wearable helper, the sync, weather
        // and location listeners and the connectivity receiver.
        destroyHelpers();
    }

    /**
     * Parses the watch's device-info JSON with the app-wide Gson and stores it on App. A null
     * payload makes Gson return null, so nothing is stored, and malformed JSON is caught and only
     * logged.
     */
    private void handleDeviceInfo(String json) {
        try {
            Log.d(TAG, "CompanionListenerService.handleDeviceInfo deviceInfoJson:" + json);
            Gson gson = App.getInstance().getGson();
            DeviceItem deviceItem = gson.fromJson(json, DeviceItem.class);

            if (deviceItem != null) {
                App.getInstance().setDeviceInfo(deviceItem);
            }
        } catch (Exception e) {
            Log.e(TAG, "CompanionListenerService.handleDeviceInfo Exception during from json error:" + e.getMessage());
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each recognised action maps onto an operation the watch can also trigger by message; a
        // null intent, the no-op actions and unknown actions all fall through to
        // WearableListenerService's own return value.
        if (intent != null) {
            if ("ACTION_MANUAL_UPDATE".equals(intent.getAction())) {
                // Manual refresh checks connectivity first and shows a toast instead of starting a
                // location and download chain that cannot finish offline.
                if (Util.checkInternetConnection(getApplicationContext())) {
                    startGetWeatherByMessage();
                }else{
                    showMessage(getText(R.string.error_no_internet).toString());
                }
            } else if ("ACTION_MANUAL_FIT_UPDATE".equals(intent.getAction())) {
                // fit update is not handled here
            } else if ("ACTION_MANUAL_CONFIG_RESYNC".equals(intent.getAction())) {
                // false sends the stored values; the reset action below passes true so items that
                // can be saved send their defaults instead.
                resyncConfig(false);
            } else if ("ACTION_MANUAL_CONFIG_RESET_TO_DEFULT".equals(intent.getAction())) {
                resyncConfig(true);
            } else if ("ACTION_MANUAL_CUSTOM_IMAGE_PUSH_REQUEST".equals(intent.getAction())) {
                Log.d(TAG, "CompanionListenerService>onStartCommand> ACTION_MANUAL_CUSTOM_IMAGE_PUSH_REQUEST");
            } else if ("ACTION_GET_DEVICE_INFO_COMMAND".equals(intent.getAction())) {
                Log.d(TAG, "CompanionListenerService>onStartCommand> ACTION_GET_DEVICE_INFO_COMMAND");
                // These test and info commands only forward a message path to the watch, with no
                // payload argument.
                sendMessage("ACTION_WEAR_DEVICE_INFO");
            } else if ("ACTION_HOUR_SOUND_VIBRATION_TEST_COMMAND".equals(intent.getAction())) {
                Log.d(TAG, "CompanionListenerService>onStartCommand> ACTION_HOUR_SOUND_VIBRATION_TEST_COMMAND");
                sendMessage("ACTION_WEAR_HOURLY_SOUND_VIBRATION_TEST");
            } else if ("ACTION_LOST_CONNECTION_TEST_COMMAND".equals(intent.getAction())) {
                Log.d(TAG, "CompanionListenerService>onStartCommand> ACTION_LOST_CONNECTION_TEST_COMMAND");
                sendMessage("ACTION_WEAR_LOST_CONNECTION_TEST");
            } else if ("ACTION_PHONE_ACTIVITY_START_CHECK_RESYNC_NEEDED".equals(intent.getAction())) {
                // Sends the phone's last sync timestamp as a decimal string, the same form the
                // /WatchFace/ConfigResync and ACTION_CONFIG_SYNC_FINISHED branches parse back with
                // Long.parseLong.
                long lastTimestamp = ConfigManager.getInstance().getSyncLastTimestamp();
                Const.logSync("CompanionListenerService>onStartCommand> ACTION_PHONE_ACTIVITY_START_CHECK_RESYNC_NEEDED lastTimestamp: " + lastTimestamp);
                sendMessage("ACTION_WEAR_SYNC_CHECK", String.valueOf(lastTimestamp));

            }
            else if ("ACTION_DOZE_MODE_TEST".equals(intent.getAction())) {
                Log.d(TAG, "CompanionListenerService>onStartCommand> ACTION_DOZE_MODE_TEST");

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        String payload = null;

        // Bytes are decoded with the platform default charset; missing or empty data leaves
        // payload null. Branches that parse it guard with TextUtils.isEmpty, and handleDeviceInfo
        // copes with null.
        if (messageEvent.getData() != null && messageEvent.getData().length > 0) {
            try {
                payload = new String(messageEvent.getData());
            } catch (Exception e) {
                Log.e(TAG, "CompanionListenerService.MessageReceived: error while getting payload of " + messageEvent.getPath() + ", e:" + e.getMessage());
            }
        }

        Log.d(TAG, "MessageReceived: " + messageEvent.getPath());

        if (messageEvent.getPath().equals("/WeatherService/Require")) {
            // Unlike the manual intent, a missing connection here is only logged and no toast is
            // shown.
            if (Util.checkInternetConnection(this.getApplicationContext())) {
                startGetWeatherByMessage();
            } else {
                Log.d(TAG, "MessageReceived:PATH_WEATHER_REQUIRE e: no internet");
            }
        } else if (messageEvent.getPath().equals("/WatchFace/FitRequire")) {
            // fit data is not provided by this service
        } else if (messageEvent.getPath().equals("/WatchFace/BatteryRequire")) {
            sendBatteryLevelToWatch();
        } else if (messageEvent.getPath().equals("/WatchFace/PhoneStateInfoRequire")) {
            sendPhoneStateData();
        }  else if (messageEvent.getPath().equals("/WatchFace/PhoneInfoRequire")) {
            sendPhoneInfoData();
        } else if (messageEvent.getPath().equals("/WatchFace/ColorChangeOnWatch")) {
            if (messageEvent.getData() != null && messageEvent.getData().length > 0) {
                try {
                    if (!TextUtils.isEmpty(payload)) {
                        // The payload is the colour as a decimal int. It is stored before
                        // ACTION_COLOR_ON_WATCH_CHANGED goes out, so receivers read the new value;
                        // a non-numeric payload throws and the empty catch leaves the stored
                        // colour unchanged.
                        int newColor = Integer.parseInt(payload);
                        Prefs.putInt("CONFIG_ACCENT_COLOR",newColor);
                        sendBroadcast("ACTION_COLOR_ON_WATCH_CHANGED");
                        Log.d(TAG, "MessageReceived: color changed");
                    }
                } catch (Exception e) {
                }
            }
        } else if (messageEvent.getPath().equals("/WatchFace/SoundConfig")){
            if (messageEvent.getData() != null && messageEvent.getData().length > 0){
                try {
                    if (!TextUtils.isEmpty(payload)) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Upper-casing makes the commands case-insensitive; an unknown command
                        // matches no case and still reaches the log line. While music plays, raise
                        // and lower target STREAM_MUSIC; otherwise adjustVolume lets the system
                        // choose the stream.
                        switch (payload.toUpperCase()) {
                            case "SOUND_CONFIG_INCREASE":
                                if (audioManager.isMusicActive()) {
                                    // increase music stream
                                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC,
                                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                } else {
                                    // increase ringer stream
                                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                }
                                break;
                            case "SOUND_CONFIG_DECREASE":
                                if (audioManager.isMusicActive()) {
                                    audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER, AudioManager.STREAM_MUSIC,
                                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                } else {
                                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                }
                                break;
                            case "SOUND_CONFIG_MUTE":
                                if (audioManager.isMusicActive()) {
                                    // Mute sets the chosen stream's index to 0 rather than
                                    // toggling a mute state, so sound comes back only through
                                    // later increase commands.
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                } else {
                                    audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                                }
                                break;
                        }
                        Log.d(TAG, "MessageReceived: sound command");
                    }
                }catch (Exception e){
                    Log.e(TAG, "MessageReceived: sound command error e:" + e.getMessage());
                }
            }
        } else if (messageEvent.getPath().equals("/WatchFace/PhoneActionConfig")){
            if (messageEvent.getData() != null && messageEvent.getData().length > 0){
                try {
                    if (!TextUtils.isEmpty(payload)) {
                        Intent i = null;
                        // Only voice search and settings build an intent; ringing and tethering
                        // act directly through ActionManager, and any other value leaves i null so
                        // nothing is launched.
                        switch(payload.toUpperCase()){
                            case "PHONE_CONFIG_VOICE_SEARCH":
                                i = new Intent(android.content.Intent.ACTION_VOICE_ASSIST);
                                break;
                            case "PHONE_COMMAND_RING_THE_PHONE":
                                Log.d(TAG, "MessageReceived: phone action command PHONE_COMMAND_RING_THE_PHONE - start ringing");
                                ActionManager.getInstance().phoneRing();
                                break;
                            case "PHONE_COMMAND_TETHERING_OFF":
                                Log.d(TAG, "MessageReceived: phone action command PHONE_COMMAND_TETHERING_OFF - disabling");
                                Log.d(TAG, "MessageReceived: phone action command PHONE_COMMAND_TETHERING_ON - disabling tethering - diabled: " + ActionManager.getInstance().enableTethering(false));
                                break;
                            case "PHONE_COMMAND_WIFI_ON":
                                Log.d(TAG, "MessageReceived: phone action command PHONE_COMMAND_WIFI_ON - enabling");
                                break;
                            case "PHONE_CONFIG_SETTINGS":
                                i = new Intent(Settings.ACTION_SETTINGS);
                                break;
                            default:
                                break;
                        }
                        if (i != null) {
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from a service context, which has no task of its own to join.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                        Log.d(TAG, "MessageReceived: phone action command");
                    }
                }catch (Exception e){
                    Log.e(TAG, "MessageReceived: phone action command e:" + e.getMessage());
                }
            }
        } else if (messageEvent.getPath().equals("/WatchFace/MusicConfig")){
            if (messageEvent.getData() != null && messageEvent.getData().length > 0){
                try {
                    if (!TextUtils.isEmpty(payload)) {
                        // Each command is delegated to MediaUtils with the application context; a
                        // string that matches no case does nothing except log.
                        switch(payload.toUpperCase()){
                            case "MUSIC_CONFIG_PLAY_PAUSE" ://play
                                MediaUtils.startStopPlayer(getApplicationContext());
                                break;
                            case "MUSIC_CONFIG_STOP":    //stop
                                MediaUtils.musicStop(getApplicationContext());
                                break;
                            case "MUSIC_CONFIG_NEXT"://next
                                MediaUtils.musicNext(getApplicationContext());
                                break;
                            case "MUSIC_CONFIG_PREV"://prev
                                MediaUtils.musicPrevious(getApplicationContext());
                                break;
                        }
                        Log.d(TAG, "MessageReceived: music command");
                    }
                }catch (Exception e){
                    Log.e(TAG, "MessageReceived: music command error e:" + e.getMessage());
                }
            }
        } else if (messageEvent.getPath().equals("/WatchFace/ConfigResync")){
            try{
                if (!TextUtils.isEmpty(payload)) {
                    // The payload is the watch's last sync timestamp. compareSync gets the phone's
                    // value first and the watch's second, and the direction it settles on is
                    // handled in onSyncCompareResult; a non-numeric payload lands in the
                    // NumberFormatException catch.
                    long timestamp = Long.parseLong(payload);
                    long myTimestamp = ConfigManager.getInstance().getSyncLastTimestamp();
                    Const.logSync("MessageReceived: PATH_CONFIG_CHECK_RESYNC_NEEDED start sync compare");
                    SyncManager.gi().compareSync(myTimestamp, timestamp);
                }

            }catch (NumberFormatException ne) {
                Log.e(TAG, "MessageReceived: PATH_CONFIG_CHECK_RESYNC_NEEDED parse long error e:" + ne.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "MessageReceived: PATH_CONFIG_CHECK_RESYNC_NEEDED command error e:" + e.getMessage());
            }
        } else if (messageEvent.getPath().equals("/WatchFace/PhotoDataRequire")) {
            Const.logPhotoPush("MessageReceived: PATH_PHOTO_DATA_REQUIRE");
                if (messageEvent.getData() != null && messageEvent.getData().length > 0) {
                    try {
                        if (!TextUtils.isEmpty(payload)) {
                            // "OWN_PHOTO", matched ignoring case, requests the user's custom
                            // image; any other payload must be a numeric photo id, and a
                            // non-number is caught and logged. The manager's listener callbacks
                            // then hand the image to putPhotoToWatches.
                            if (payload.equalsIgnoreCase("OWN_PHOTO")) {
                                if (mPhotoManager != null) {
                                    mPhotoManager.requestCustomImage();
                                }
                            } else {
                                int id = Integer.parseInt(payload);

                                if (mPhotoManager != null) {
                                    Const.logPhotoPush("MessageReceived: PATH_PHOTO_DATA_REQUIRE requestImage");
                                    mPhotoManager.requestImage(mPhotoManager.getPhotoById(id));
                                }
                            }
                            Const.logPhotoPush("MessageReceived: PATH_PHOTO_DATA_REQUIRE id:" + payload);
                            Log.d(TAG, "MessageReceived: PATH_PHOTO_DATA_REQUIRE id:" + payload);
                        }

                    } catch (Exception e) {
                        Const.logPhotoPush("MessageReceived: PATH_PHOTO_DATA_REQUIRE error e:" + e.getMessage());
                        Log.e(TAG, "MessageReceived: PATH_PHOTO_DATA_REQUIRE error e:" + e.getMessage());
                    }
                }
        } else if (messageEvent.getPath().equals("/WatchFace/OpenPhoneConfigActivity")) {
            Log.d(TAG, "MessageReceived: PATH_OPEN_PHONE_ACTIVITY");
            Intent intent = new Intent(this, ConfigActivity.class);
            // NEW_TASK is required from a service, and REORDER_TO_FRONT brings an existing
            // ConfigActivity forward instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (messageEvent.getPath().equals("/WatchFace/OpenPhoneCustomPhoto")) {
            Log.d(TAG, "MessageReceived: PATH_OPEN_PHONE_CUSTOM_PHOTO");
            Intent intent = new Intent(this, ConfigActivity.class);
            // Same launch as the branch above, plus INTENT_EXTRA_STRING carrying
            // INTENT_EXTRA_OPEN_CUSTOM_PHOTO for ConfigActivity to read.
            intent.putExtra("INTENT_EXTRA_STRING", "INTENT_EXTRA_OPEN_CUSTOM_PHOTO");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

            else if (messageEvent.getPath().equals("/WearDialer/DeviceInfo")) {
            handleDeviceInfo(payload);
            Log.d(TAG, "CompanionListenerService.MessageReceived PATH_ACTION_DEVICE_INFO");
        }

            else if (messageEvent.getPath().equals("ACTION_CONFIG_SYNC_FINISHED")){
                if (messageEvent.getData() != null && messageEvent.getData().length > 0){
                    try{
                        if(!TextUtils.isEmpty(payload)){
                            long timestamp = Long.parseLong(payload);
                            long myTimestamp = ConfigManager.getInstance().getSyncLastTimestamp();
                            // The stored timestamp only moves forward. With 1000 stored, a payload
                            // of 900 changes nothing and a payload of 1200 stores 1200.
                            if (myTimestamp < timestamp) {
                                ConfigManager.getInstance().setSyncLastTimestamp(timestamp);
                            }
                            Const.logSync("CompanionListenerService MessageReceived: ACTION_CONFIG_SYNC_FINISHED");
                        }
                    } catch (NumberFormatException ne) {
                        Log.e(TAG, "CompanionListenerService MessageReceived: ACTION_CONFIG_SYNC_FINISHED parse long error e:" + ne.getMessage());
                    } catch (Exception e) {
                        Log.e(TAG, "CompanionListenerServiceMessageReceived: ACTION_CONFIG_SYNC_FINISHED e:" + e.getMessage());
                    }
                }
        }

            else if (messageEvent.getPath().equals("ACTION_PHONE_TO_WATCH_SYNC_NEEDED")) {
            Const.logSync("CompanionListenerService.MessageReceived ACTION_PHONE_TO_WATCH_SYNC_NEEDED");
            // The watch asked for a phone-to-watch sync, so the full config is pushed and
            // acknowledged with the phone's current timestamp through syncPhoneToWatchNeeded.
            long lastTimeStamp = ConfigManager.getInstance().getSyncLastTimestamp();
            syncPhoneToWatchNeeded(lastTimeStamp);
        }

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);

        Log.d(TAG, "onDataChanged");
        // Freezing copies the events into a list that stays valid after the buffer is closed on
        // the next line; reading them from the closed buffer would not work.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();
        // Declared outside the event loop, so entries from several package-list events in one
        // batch are merged into a single list.
        List<AssetItem> clockAssets = new ArrayList<>();
        for (DataEvent event : events) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                String path = event.getDataItem().getUri().getPath();
                Log.d(TAG, "onDataChanged path: " + path);

                if ("/WatchFace/WatchPackagesResponse".equals(path)) {
                    Log.d(TAG, "onDataChanged - PATH_LIST_OF_WATCH_PACKAGES_RESPONSE");
                    DataItem item = event.getDataItem();
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();

                    // Entries use index-suffixed keys from 0 to COUNT-1; COUNT 2 reads NAME_KEY_0
                    // and NAME_KEY_1 and their matching IDENTIFIER and IMAGE keys. A missing COUNT
                    // defaults to 0 and nothing is read.
                    int count = dataMap.getInt("COUNT",0);
                    for (int i = 0; i < count; i ++){
                        try {
                            AssetItem assetItem = new AssetItem();

                            Asset asset = null;
                            if (dataMap.containsKey("IMAGE_KEY_" + i)) {
                                asset = dataMap.getAsset("IMAGE_KEY_" + i);
                            }
                            assetItem.identifier = dataMap.getString("IDENTIFIER_" + i);
                            assetItem.name = dataMap.getString("NAME_KEY_" + i);
                            if (asset != null) {
                                // An entry without an image asset is still kept with a null
                                // bitmap; an entry without a name is dropped below, and an
                                // exception skips only that entry.
                                assetItem.bitmap = mWearableAPIHelper.loadBitmap(asset);
                                Log.d(TAG, "onDataChanged - PATH_LIST_OF_WATCH_PACKAGES_RESPONSE name:" + assetItem.name + " identifier:" + assetItem.identifier);
                            }else{
                                Log.d(TAG, "onDataChanged - PATH_LIST_OF_WATCH_PACKAGES_RESPONSE asses is null for name:" + assetItem.name + " identifier:" + assetItem.identifier);
                            }

                            if (!TextUtils.isEmpty(assetItem.name)) {
                                clockAssets.add(assetItem);
                            }
                        }catch (Exception e){
                            Log.e(TAG, "onDataChanged - PATH_LIST_OF_WATCH_PACKAGES_RESPONSE error while decoding data from datamap error:"+e.getMessage());

                        }

                    }
                    // An empty result neither replaces the previous list stored on App nor sends
                    // ACTION_QA_POPULATED.
                    if (clockAssets.size() > 0) {
                        Log.d(TAG, "onDataChanged - PATH_LIST_OF_WATCH_PACKAGES_RESPONSE setListOfWatchPackages size:" + clockAssets.size());
                        App.getInstance().setListOfWatchPackages(clockAssets);
                        sendBroadcast("ACTION_QA_POPULATED");
                    }
                }else if("/WatchFace/GetLogFromWatchResponse".equals(path)){
                    Log.d(TAG, "onDataChanged - PATH_GET_LOG_FROM_WATCH_RESPONSE");
                    DataItem item = event.getDataItem();
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();
                    String log = dataMap.getString("KEY_LOG_FROM_WATCH");

                    // The watch log is passed on only when non-empty, as the INTENT_EXTRA_STRING
                    // extra of ACTION_LOG_FROM_WATCH_RECEIVED.
                    if(!TextUtils.isEmpty(log)){
                        sendBroadcast("ACTION_LOG_FROM_WATCH_RECEIVED", log);
                    }
                }

                else if("/WatchFace/ConfigWear2Mobile/".equals(path)){
                    Log.d(TAG, "onDataChanged - PATH_CONFIG_WEAR_2_MOBILE");
                    DataItem item = event.getDataItem();
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    DataMap dataMap = dataMapItem.getDataMap();
                    if (dataMap.containsKey("prefs")) {
                        Log.d(TAG, "onDataChanged response.containsKey(Const.DATA_KEY_CONFIG_PREFS)");
                        ConfigManager.getInstance().setConfigUpdate(dataMap.getDataMap("prefs"));
                    }
                }

            }
        }

    }

    @Override
    public void onCustomPhotoReady(Bitmap bitmap, File file, String imageName, boolean cached) {
        Log.d(TAG, "CompanionListenerService>onCustomPhotoReady");
        putPhotoToWatches(bitmap, file, imageName, true);
    }

    @Override
    public void onPhotoDownloaded(Bitmap bitmap, File file, boolean cached, String imageName) {
        Log.d(TAG, "CompanionListenerService>onPhotoDownloaded");
        Const.logPhotoPush("CompanionListenerService>onPhotoDownloaded");
        putPhotoToWatches(bitmap, file, imageName, false);
    }

    @Override
    public void onSyncCompareResult(int syncDirection, long lastTimestamp) {
        Const.logSync("CompanionListenerService>onSyncCompareResult syncDirection:"+syncDirection);
        if(syncDirection == SyncManager.SYNC_PHONE_TO_WATCH){
            syncPhoneToWatchNeeded(lastTimestamp);
        } else if(syncDirection == SyncManager.SYNC_WATCH_TO_PHONE){
            Const.logSync("CompanionListenerService>onSyncCompareResult acquire sync watch to phone");
            sendMessage("ACTION_WATCH_TO_PHONE_SYNC_NEEDED");
        } else {
            Const.logSync("CompanionListenerService>onSyncCompareResult no action needed send finished");
            sendMessage("ACTION_CONFIG_SYNC_FINISHED", String.valueOf(lastTimestamp));
        }
    }

    /**
     * Builds one DataMap holding every config key for this flavour and sends it to the watch under
     * "prefs". The same routine serves a plain resync and a reset to defaults, the setDefault flag
     * choosing the source of each value.
     */
    private void resyncConfig(boolean setDefault){
        DataMap configContainer = new DataMap();
        DataMap values = new DataMap();
        List<ConfigItem> items = Const.getConfigKeyList(FlavorConfig.APP_ID);

        if(items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i ++){
                ConfigItem configItem = items.get(i);
                String identifier = configItem.getKey();
                if (!TextUtils.isEmpty(identifier)) {
                    Object value;

                    // Value choice, for example default 3 and stored 5: reset with canBeSaved
                    // gives 3, reset without it or a plain resync gives 5; a null stored value
                    // falls back to 3, and if the default is null too the key is skipped.
                    if (setDefault && configItem.canBeSaved()) {
                        value = configItem.getDefaultValue();
                    } else {
                        value = SharedPreferencesUtil.getObject(identifier);
                    }

                    if (value == null) {
                        // fall back to default
                        value = configItem.getDefaultValue();
                    }
                    if (value != null) {
                        DataMapUtil.putObject(values, identifier, value);
                        Log.d(TAG, "CompanionListenerService.resyncConfig put value of identifier: "+identifier+" value is "+value);
                    }
                }
            }
        }

        // The current time as "timestamp" makes each put differ from the last, so an unchanged
        // config still counts as a new DataItem on the watch.
        configContainer.putDataMap("prefs", values);
        configContainer.putLong("timestamp", System.currentTimeMillis());
        // With no connected node the config is dropped rather than queued; a later resync sends it
        // again.
        if (mWearableAPIHelper.isNodeConnected()){
            Log.d(TAG, "CompanionListenerService.resyncConfig send");
            mWearableAPIHelper.putDataMap("/WatchFace/Config/", configContainer, null);
        } else {
            Log.d(TAG, "CompanionListenerService.resyncConfig no connected node - send was canceled");
        }

    }

    private void sendBatteryLevelToWatch(){
        try{
            // Passing false sends the raw EXTRA_LEVEL value, not a value scaled by EXTRA_SCALE.
            int batteryLevel = getBatteryLevel(false);
            DataMap item = new DataMap();
            // KEY_UPDATE_ID holds the send time, so consecutive puts with an equal level still
            // differ and count as updates.
            item.putLong("KEY_UPDATE_ID", System.currentTimeMillis());
            item.putInt("KEY_PHONE_BATTERY_LEVEL", batteryLevel);
            Log.d(TAG, "CompanionListenerService.sendBatteryLevelToWatch new level " + batteryLevel);
            mWearableAPIHelper.putDataMap("/WatchFace/BatteryInfo", item, null);
        }catch (Exception e){
            Log.e(TAG, "CompanionListenerService.sendBatteryLevelToWatch failed e:"+e.getMessage());
        }
    }

    private int getBatteryLevel(boolean returnInPercentage){
        // A null receiver registers nothing and only returns the sticky ACTION_BATTERY_CHANGED
        // intent. In percent mode level 45 of scale 100 gives 45, and level 3 of scale 5 gives 60;
        // if either extra is missing the result is 0.
        Intent batteryIntent = registerReceiverWrapper(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level != -1 && scale != -1) {
            if (returnInPercentage) {
                return (int) (((float) level / (float) scale) * 100.0f);
            }
            return level;
        } else{
            return 0;
        }

    }

    private void sendBroadcast(String action){
        sendBroadcast(action,null);
    }

    private void sendBroadcast(String action, String data){
        Intent intent = new Intent();
        intent.setAction(action);
        // The string extra is added only for non-empty data, so receivers see no
        // INTENT_EXTRA_STRING when data is null or "".
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("INTENT_EXTRA_STRING", data);
        }
        this.sendBroadcast(intent);
    }

    private void sendBroadcast(String action, String data, int value){
        Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("INTENT_EXTRA_STRING", data);
        }
        // Unlike the string extra, the int extra is always attached, even when it is 0.
        intent.putExtra("INTENT_EXTRA_INT", value);
        this.sendBroadcast(intent);
    }

    private String getJsonForFit(FitItem fitItem){
        String jsonMyObject = null;
        try {
            // Only fields marked with @Expose are serialised; on failure the error is logged and
            // null is returned, which the caller stores as the JSON value.
            jsonMyObject = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(fitItem, FitItem.class);
        }catch (Exception e){
            Log.e(TAG, "getJsonForFit chyba pri serializaci do jsonu  message:" + e.getMessage());
        }
        return jsonMyObject;
    }

    private void sendDataFromFit(FitItem item, int status){
        DataMap dataMapItem = new DataMap();
        dataMapItem.putLong("KEY_UPDATE_ID", System.currentTimeMillis());
        switch (status){
            // Only the status matched by this case carries the JSON, and only for a non-null item;
            // every other status is sent as KEY_FIT_ERROR with the status value itself.
            case -258561174:
                if (item != null) {
                    dataMapItem.putString("KEY_FIT_JSON", getJsonForFit(item));
                }
                break;
            default:
                dataMapItem.putInt("KEY_FIT_ERROR", status);
        }
        // Fit data is dropped when no watch node is connected, like the phone info and state
        // senders below.
        if(mWearableAPIHelper.isNodeConnected()) {
            Log.d(TAG, "CompanionListenerService.sendDataFromFit");
            mWearableAPIHelper.putDataMap("/WatchFace/FitInfo", dataMapItem, null);
        }else{
            Log.d(TAG, "CompanionListenerService.sendDataFromFit no connected node - send was canceled");
        }
    }
//phone state
private String getJsonForPhoneState(PhoneStateItem phoneStateItem){
    String jsonMyObject = null;
    try {
        // Same @Expose-only Gson serialisation as the fit helper, returning null on failure.
        jsonMyObject = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(phoneStateItem, PhoneStateItem.class);
    }catch (Exception e){
        Log.e(TAG, "getJsonForPhoneState chyba pri serializaci do jsonu  message:" + e.getMessage());
    }
    return jsonMyObject;
}

    private String getJsonForPhoneInfoData(PhoneInfoItem phoneInfoItem){
        String jsonMyObject = null;
        try {
            jsonMyObject = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(phoneInfoItem, PhoneInfoItem.class);
        }catch (Exception e){
            Log.e(TAG, "getJsonForPhoneInfoData chyba pri serializaci do jsonu  message:" + e.getMessage());
        }
        return jsonMyObject;
    }


    private void sendPhoneInfoData(){
    DataMap dataMapItem = new DataMap();
    dataMapItem.putLong("KEY_UPDATE_ID", System.currentTimeMillis());
    String release = Build.VERSION.RELEASE;
    int sdkInt = Build.VERSION.SDK_INT;
        // The phone info is built from the manufacturer, model, numeric SDK level and release
        // string of the running device.
        dataMapItem.putString("KEY_PHONE_INFO_JSON", getJsonForPhoneInfoData(new PhoneInfoItem(Build.MANUFACTURER,Build.MODEL, sdkInt, release)));

    if(mWearableAPIHelper.isNodeConnected()) {
        Log.d(TAG, "CompanionListenerService.sendPhoneInfoData");
        mWearableAPIHelper.putDataMap("/WatchFace/PhoneInfo", dataMapItem, null);
    }else{
        Log.d(TAG, "CompanionListenerService.sendPhoneStateData no connected node - send was canceled");
    }
}

    private void sendPhoneStateData(){
        DataMap dataMapItem = new DataMap();
        dataMapItem.putLong("KEY_UPDATE_ID", System.currentTimeMillis());
        // The state JSON comes from a freshly constructed PhoneStateItem on each request, so every
        // send reflects the moment it was asked for.
        dataMapItem.putString("KEY_PHONE_STATE_JSON", getJsonForPhoneState(new PhoneStateItem()));

        if(mWearableAPIHelper.isNodeConnected()) {
            Log.d(TAG, "CompanionListenerService.sendPhoneStateData");
            mWearableAPIHelper.putDataMap("/WatchFace/PhoneStateInfo", dataMapItem, null);
        }else{
            Log.d(TAG, "CompanionListenerService.sendPhoneStateData no connected node - send was canceled");
        }
    }
//    end phone state


    private void destroyHelpers() {
        // The location listener is removed only inside the mWeatherHandler check because both
        // helpers are set up together in startGetWeatherByMessage and are null until then.
        mWearableAPIHelper.onDestroy();
        SyncManager.gi().removeOnSyncListener(this);
        if (mWeatherHandler != null) {
            mWeatherHandler.removeWeatherHandlerListener(TAG);
            mLocationAPIHelper.removeLocationListener(TAG);
        }
        if (mConnectivityManager != null) {
            mConnectivityManager.unregisterConnectionStateChangeReceiver(this);
        }
    }

    private void showMessage(final String text){
        // Uses the application context because the service has no window of its own for the toast.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    private void showMapErrorMessage(String text){
        // Error text travels as the INTENT_EXTRA_STRING extra of ACTION_MAP_DATA_ERROR.
        sendBroadcast("ACTION_MAP_DATA_ERROR", text);
    }

    private void syncPhoneToWatchNeeded(long lastTimestamp){
        Const.logSync("CompanionListenerService>syncPhoneToWatchNeeded start resync from phone to watch");
        // The full config is put first and the finished message second, carrying lastTimestamp, so
        // the watch is told sync ended only after the data went out.
        resyncConfig(false);
        Const.logSync("CompanionListenerService>syncPhoneToWatchNeeded ACTION_CONFIG_SYNC_FINISHED send lastTimeStamp:" + lastTimestamp);
        sendMessage("ACTION_CONFIG_SYNC_FINISHED", String.valueOf(lastTimestamp));
    }

    private void startGetWeatherByMessage(){
        Const.logWeather("startGetWeatherByMessage");
        // Set up once per service instance: both helpers are singletons initialised with the
        // application context, registered under TAG, and the location helper gets
        // LocationResolutionActivity for settings prompts.
        if (mWeatherHandler == null) {
            mWeatherHandler = WeatherHandler.getInstance();
            mWeatherHandler.onInit(getApplicationContext(), WeatherHandler.CONTEXT_PHONE, getPackageName());
            mWeatherHandler.setWeatherHandlerListener(this, TAG);
            mLocationAPIHelper = LocationAPIHelperNew.getInstance();
            mLocationAPIHelper.onInit(getApplicationContext(), false);
            mLocationAPIHelper.setLocationListener(this, TAG);
            mLocationAPIHelper.setLocationResolutionActivity(LocationResolutionActivity.class);
        }
        // Three sources, in order: a manual location with its saved name, a live fix when
        // permission is granted, or else the last automatic location.
        if (mLocationAPIHelper.isLocationSetToManual()) {
            mLocation = mLocationAPIHelper.getManualLocation(true);
            startGetWeatherFor(mLocation, Prefs.getString("KEY_CONFIG_LOCATION_NAME", null));
        } else if (mLocationAPIHelper.isPermsGranted()) {
            // onInit asks the fused provider for its last fix, which comes to onLocationChanged
            mLocationAPIHelper.onInit(getApplicationContext(), true);
            mLocationAPIHelper.checkLocationSettings();
        } else {
            // Without location permission the last automatic location is used; if that is null,
            // startGetWeatherFor only logs and no request is made.
            mLocation = mLocationAPIHelper.getLastAutoLocation(true);
            startGetWeatherFor(mLocation, null);
        }
    }

    /**
     * OpenWeather (provider 100) goes by coordinates; met.no (101, the default) by the place name,
     * reverse-geocoded when not known.
     */
    private void startGetWeatherFor(Location location, String placeName) {
        // A null location ends the chain here, so no weather is fetched or sent.
        if (location == null) {
            Const.logWeather("startGetWeatherFor no location");
        } else if (Prefs.getInt("CONFIG_WEATHER_PROVIDER", 101) == 100) {
            mWeatherHandler.runOpenWeatherTask(location);
        } else if (!TextUtils.isEmpty(placeName)) {
            mWeatherHandler.startGetWeatherByAddress(placeName, 101, location);
        } else {
            mLocationAPIHelper.startGetGeoAddress(location, 101);
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Stored so that onAddressReceived can pair the geocoded address with this location.
        mLocation = newLocation;
        startGetWeatherFor(newLocation, null);
    }

    @Override
    public void onAddressReceived(String addr, int requestCode) {
        // Only addresses from this service's own geocode request (code 101) while in automatic
        // mode are saved, together with mLocation, as the last automatic location; the weather
        // request follows either way.
        if (requestCode == 101 && mLocationAPIHelper.isLocationSetToAuto()) {
            mLocationAPIHelper.setLastAutoLocation(mLocation, addr);
        }
        mWeatherHandler.startGetWeatherByAddress(addr, requestCode, mLocation);
    }

    @Override
    public void onStartGetGeoAddress(Location location, int locProvider) {
        // Passes a geocoding request from the weather side through to the location helper with the
        // same provider code.
        mLocationAPIHelper.startGetGeoAddress(location, locProvider);
    }

    /**
     * Called on the download thread; a null weather (failed download) sends nothing.
     */
    @Override
    public void onWeatherReadyToSend(GenericWeatherItem weather) {
        if (weather != null) {
            DataMap item = new DataMap();
            item.putLong("KEY_UPDATE_ID", System.currentTimeMillis());
            // The weather is serialised by the handler and stamped with KEY_UPDATE_ID; this put
            // has no node check, and ACTION_LAST_UPDATE_CHANGED is broadcast after it is queued.
            item.putString("KEY_WEATHER_JSON", mWeatherHandler.getJsonForWeather(weather));
            mWearableAPIHelper.putDataMap("/WatchFace/WeatherInfo", item, null);
            sendBroadcast("ACTION_LAST_UPDATE_CHANGED");
        } else {
            Const.logWeather("onWeatherReadyToSend no weather");
        }
    }

    private void sendMessage(String path) {
        sendMessage(path,null);
    }

    private void sendMessage(String path, String payload) {
        Log.d(TAG, "CompanionListenerService sendMessage "+path +", payload: "+payload);
        final byte[] data = String.valueOf(payload).getBytes();
        // Used only in the result log, where a null or empty payload shows as "empty".
        final String payloadVal = TextUtils.isEmpty(payload) ? "empty" : payload;
        mWearableAPIHelper.putMessage(path, data, new DataResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    Log.e(TAG, "CompanionListenerService sendMessage SendMessageResult onResult callback not send " + path + ", payload: " + payloadVal);
                }else{
                    Log.d(TAG, "CompanionListenerService sendMessage SendMessageResult onResult callback sent successfully " + path + ", payload: " + payloadVal);
                }
            }
        });
    }

    private void putPhotoToWatches(Bitmap bitmap, File file, String imageName, boolean isCustom) {
        Const.logPhotoPush("CompanionListenerService.putPhotoToWatches");
        if (bitmap != null) {
            if (mWearableAPIHelper != null) {
                DataMap item = new DataMap();
                Const.logPhotoPush("CompanionListenerService.putPhotoToWatches start downsizing");
                // Only images wider or taller than 240 pixels are scaled down and converted;
                // smaller bitmaps are sent unchanged.
                if(bitmap.getWidth() > 240 || bitmap.getHeight() > 240) {
                    Const.logPhotoPush("CompanionListenerService.putPhotoToWatches() before scaled down size of bitmap is w:" + bitmap.getWidth() + " h:" + bitmap.getHeight() + "  get size:" + bitmap.getByteCount());
                    Bitmap scaledDownBitmap = mPhotoManager.scaleDown(bitmap, 240, true);
                    Const.logPhotoPush("CompanionListenerService.putPhotoToWatches() after scaled down size of bitmap is w:" + scaledDownBitmap.getWidth() + " h:" + scaledDownBitmap.getHeight() + "  get size:" + scaledDownBitmap.getByteCount());
                    // RGB_565 stores 2 bytes per pixel, so a 240 by 180 image takes 86400 bytes,
                    // against 172800 at 4 bytes per pixel; transparency is lost.
                    bitmap = scaledDownBitmap.copy(Bitmap.Config.RGB_565, false);
                    Const.logPhotoPush("CompanionListenerService.putPhotoToWatches() after RGB_565 size of bitmap is w:" + bitmap.getWidth() + " h:" + bitmap.getHeight() + "  get size:" + bitmap.getByteCount());
                }

                item.putLong("KEY_UPDATE_ID", System.currentTimeMillis());
                item.putString("NAME_KEY", imageName);
                item.putBoolean("KEY_IS_CUSTOM_PHOTO", isCustom);
                // file must be non-null because its name becomes the identifier the watch sees.
                item.putString("IDENTIFIER", file.getName());
                item.putAsset("IMAGE_KEY", mWearableAPIHelper.toAsset(bitmap));
                // The asset is built even when no node is connected, and the push is then skipped.
                if(mWearableAPIHelper.isNodeConnected()) {
                    Const.logPhotoPush("CompanionListenerService.putPhotoToWatches pushing to wathces image:" + file.getName());
                    mWearableAPIHelper.putDataMap("/WatchFace/PhotoDataPush", item, null);
                } else {
                    Const.logPhotoPush("CompanionListenerService.putPhotoToWatches no connected node - send was canceled");
                    Log.e(TAG, "CompanionListenerService.putPhotoToWatches no connected node - send was canceled");
                }
            } else {
                Const.logPhotoPush("CompanionListenerService.putPhotoToWatches mWearableAPIHelper is null - send was canceled");
                Log.e(TAG, "CompanionListenerService.putPhotoToWatches mWearableAPIHelper is null - send was canceled");
            }
        } else {
            Const.logPhotoPush("CompanionListenerService.putPhotoToWatches bitmap is null - send was canceled");
            Log.e(TAG, "CompanionListenerService.putPhotoToWatches bitmap is null - send was canceled");
        }
    }

    protected Intent registerReceiverWrapper(BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiverWrapper(receiver, filter, false);
    }

    protected Intent registerReceiverWrapper(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // On API 33 and later, dynamic receivers must state whether they are exported; the
        // two-argument form defaults to not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33+ takes an explicit exported / not exported flag
            return registerReceiver(receiver, filter, exported ? RECEIVER_EXPORTED : RECEIVER_NOT_EXPORTED);
        }
        // Older APIs have no exported flag, so the plain registerReceiver call is used.
        return registerReceiver(receiver, filter);
    }


}
