/*
 * Controls the active media player by sending media key presses: each public music method sends a
 * key-down followed by a key-up for one media key code, making one full press. sendEventKey
 * chooses the delivery route by API level, and startStopPlayer picks stop or play from whether
 * music is currently playing.
 */
package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

public class MediaUtils {
    public static void musicNext(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static void musicPause(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public static void musicPlay(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public static void musicPrevious(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void musicStop(Context context) {
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
    }

    /**
     * From API 19 the key goes through the AudioManager; below it, as a media button broadcast.
     */
    private static void sendEventKey(Context context, int action, int key) {
        // Both events of a press use the current uptime as their down and event time.
        final long time = SystemClock.uptimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The final 0 is the repeat count, so each event is a single press, not a held key.
            KeyEvent keyEvent = new KeyEvent(time, time, action, key, 0);
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            manager.dispatchMediaKeyEvent(keyEvent);
        } else {
            // deliver the key event as a media button broadcast
            KeyEvent keyEvent = new KeyEvent(time, time, action, key, 0);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            // Sent as an ordered broadcast so media button receivers get the key in priority
            // order.
            context.sendOrderedBroadcast(intent, null);
        }
    }


    /**
     * Any exception from the audio service or key dispatch is swallowed, so a failed toggle does
     * nothing.
     */
    public static void startStopPlayer(Context ctx){
        try{
            AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            boolean isActive = audioManager.isMusicActive();

            // Stops when music is active and otherwise sends play, so repeated calls alternate
            // between the two.
            if(isActive){
                musicStop(ctx);
            }else{
                musicPlay(ctx);
            }

        }catch (Exception e){

        }
    }
}
