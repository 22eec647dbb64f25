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
        sendEventKey(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        sendEventKey(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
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
     * Below API 19 this method sends nothing.
     */
    private static void sendEventKey(Context context, int action, int key) {
        final long time = SystemClock.uptimeMillis();

        if (Build.VERSION.SDK_INT >= 19) {
            // Each action sends a DOWN event followed by an UP event with the same timestamps, so
            // receivers see one complete key press.
            KeyEvent keyEvent = new KeyEvent(time, time, action, key, 0);
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            manager.dispatchMediaKeyEvent(keyEvent);

            // also deliver the key event as a media button broadcast
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
            // The event is also sent as an ordered ACTION_MEDIA_BUTTON broadcast, so both this and
            // the AudioManager dispatch can reach a player.
            context.sendOrderedBroadcast(intent, null);
        }
    }


    public static void startStopPlayer(Context ctx){
        try{
            AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            // When music is playing, this sends STOP, not PAUSE. Any failure is swallowed and
            // nothing is sent.
            boolean isActive = mAudioManager.isMusicActive();

            if(isActive){
                musicStop(ctx);
            }else{
                musicPlay(ctx);
            }

        }catch (Exception e){

        }
    }
}
