/*
 * Performs device actions for the watch face through one shared instance: playing a bundled sound
 * at full media volume, switching the Wi-Fi hotspot on or off, and reading the hotspot state.
 * phoneRing and enableTethering use the Context stored by setContext, so that must be called
 * first. isTetheringOn takes its WifiManager from the caller instead. Hotspot calls go through
 * reflection, and their failures are logged rather than thrown.
 */
package bribevan.android.watchface.base.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.activity.GrantWriteSettingsPermissionActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
all possible actions user can perform - go here
 */
public class ActionManager {

    /**
     * Created lazily on the first getInstance call and then reused, so the Context given to
     * setContext is shared by every caller.
     */
    private static ActionManager instance = null;
    private Context mCtx;

    public static ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    public void setContext(Context ctx) {
        mCtx = ctx;
    }

    public void phoneRing() {
        final AudioManager audioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                // The current media volume is captured before it is raised, so the completion
                // listener can put it back; e.g. a level of 5 out of 15 is raised to 15 for
                // playback and set back to 5 when the sound ends.
                int originalStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                // create returns null when the player cannot be prepared, and then nothing is
                // played.
                MediaPlayer mp = MediaPlayer.create(mCtx, R.raw.hojus);
                if (mp != null) {
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // turn back original stream volumes
                            if (audioManager != null) {
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalStreamVolume, 0);
                            }
                            // The player is released inside the completion callback because no
                            // other reference to it is kept.
                            mp.release();
                        }
                    });
                }
            }catch(Exception e){
                Log.e("H_WF", "ActionManager>phoneRing: Exception e:"+e.getMessage());
            }
        }
    }

    public boolean enableTethering(boolean enable){
        final WifiManager wifiManager = (WifiManager)mCtx.getSystemService(Context.WIFI_SERVICE);
        try{
            boolean canWriteSettings = true;
            // From API 23 the hotspot is toggled only with the write-settings grant. Without it
            // the request is handed to GrantWriteSettingsPermissionActivity, with the wanted state
            // in INTENT_EXTRA_BOOLEAN, and false is returned without toggling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canWriteSettings = Settings.System.canWrite(mCtx);
                if (!canWriteSettings) {
                    Log.d("H_WF", "ActionManager>enableTethering: tethering enabled canWrite on " +
                            "23+: "+canWriteSettings+", run dialog");
                    Intent intent = new Intent(mCtx, GrantWriteSettingsPermissionActivity.class);
                    // NEW_TASK is required to start an activity from a Context that may not be an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("INTENT_EXTRA_BOOLEAN", enable);
                    mCtx.startActivity(intent);
                }
            }
            if (canWriteSettings) {
                Method method = wifiManager.getClass().getMethod("setWifiApEnabled",
                        WifiConfiguration.class, boolean.class);
                // setWifiApEnabled is found by name at runtime and called with a null
                // configuration and the requested state. Any of the caught reflection failures
                // falls through to the final false.
                method.invoke(wifiManager, null, enable);
                Log.d("H_WF", "ActionManager>enableTethering: tethering enabled=" + enable);
            }
            return canWriteSettings;
        }catch (NoSuchMethodException nsme){
            Log.e("H_WF", "ActionManager>enableTethering: NoSuchMethodException e:"+nsme.getMessage());
        }catch (IllegalArgumentException iae){
            Log.e("H_WF", "ActionManager>enableTethering: IllegalArgumentException e:"+iae.getMessage());
        }catch (IllegalAccessException iace){
            Log.e("H_WF", "ActionManager>enableTethering: IllegalAccessException e:"+iace.getMessage());
        }catch (InvocationTargetException ite){
            Log.e("H_WF", "ActionManager>enableTethering: InvocationTargetException e:"+ite.getMessage());
        }
        return false;
    }

    /**
     * Reads getWifiApState by reflection and lowers values above 10 by 10 before comparing. So 13
     * becomes 3 and 12 becomes 2, both giving true, while 11 becomes 1 and gives false. Any
     * failure, including a missing method or a non-Integer result, sets the state to 0 and yields
     * false.
     */
    public boolean isTetheringOn(WifiManager wifiManager) {
        int checkState;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");

            checkState = (Integer) method.invoke(wifiManager);
            if (checkState > 10) {
                checkState = checkState - 10;
            }
        } catch (Exception e) {
            Log.e("H_WF", "ActionManager>isTetheringOn: error when checking state. e:" + e.getMessage());
            checkState = 0;
        }
        Log.d("H_WF", "ActionManager>isTetheringOn: checking state:"+checkState);
        return checkState == 3 || checkState == 2;
    }

}
