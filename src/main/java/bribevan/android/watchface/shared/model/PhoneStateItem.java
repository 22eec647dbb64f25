package bribevan.android.watchface.shared.model;

import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.google.gson.annotations.Expose;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.utils.ActionManager;

/**
 * The phone's current state for the watch's remote controls (/WatchFace/PhoneStateInfo): ringer
 * mode and music for the sound commands, Wi-Fi and tethering for the phone actions. It reads the
 * state when it is made.
 */
public class PhoneStateItem {
    @Expose
    public int ringerMode = -1;
    @Expose
    public boolean musicActive;
    @Expose
    public boolean wifiOn;
    @Expose
    public boolean tetheringOn;

    public PhoneStateItem() {
        Context context = App.getInstance().getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            ringerMode = audioManager.getRingerMode();
            musicActive = audioManager.isMusicActive();
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiOn = wifiManager.isWifiEnabled();
            tetheringOn = ActionManager.getInstance().isTetheringOn(wifiManager);
        }
    }
}
