/*
 * Static helpers for network status, accent stripping, screen brightness stepping, permission
 * checks, grayscale bitmaps, random short names and integers, and notification setup. The
 * brightness methods read and write the system SCREEN_BRIGHTNESS and SCREEN_BRIGHTNESS_MODE
 * settings. They share the BRIGHTNESS_VALS steps and report the result as a level from 0 to 4, or
 * as the BRIGHTNESS_AUTOMATIC sentinel. The only mutable shared state is the static Random behind
 * randInt.
 */
package bribevan.android.watchface.shared.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.text.Normalizer;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class Util {

    private static final String TAG = "H_WF";

    /**
     * Returns true only when an active network exists, is available and is connected; a missing
     * service or any exception yields false.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connectionState = false;
        try {
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null &&
                    connectivityManager.getActiveNetworkInfo().isAvailable() &&
                    connectivityManager.getActiveNetworkInfo().isConnected()) {
                connectionState = true;
            } else {
                Log.v(TAG, "Util - checkInternetConnection Internet Connection Not Present");
            }
        } catch (Exception e) {
            Log.e(TAG, "Util>checkInternetConnection() error:" + e.getMessage());
        }
        return connectionState;
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * drops the marks, so "é" becomes "e". Null or empty input is returned as is.
     */
    public static String stripAccents(String s) {
        if (!TextUtils.isEmpty(s)) {
            return Normalizer.normalize(s, Normalizer.Form.NFD)
                    .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        }
        return s;
    }

    /**
     * Passes isWithChange=false, so the settings are only read and the current level is returned
     * without being written.
     */
    public static int getBrightness(Context context, boolean checkAuto) {
        return changeBrightness(false, false, context, checkAuto);
    }

    /**
     * Level thresholds on the 0–255 brightness scale; casting them to int gives the written values
     * 63, 127 and 191. Index 4 is the cut-off that counts as maximum.
     */
    private static final float[] BRIGHTNESS_VALS = new float[]{0, 63.5f, 127.5f, 191.5f, 254.5f};

    /**
     * Writes the brightness for a level directly: 0 writes 10, 1–3 write the cast step values and
     * 4 writes 255. Any other level throws inside the try when indexing the array, so nothing is
     * written and the level comes back unchanged. The brightness mode is never changed here.
     */
    public static int changeBrightnessLevel(int level, Context context, boolean checkAuto) {
        int oldValue = 0;
        int newValue;
        ContentResolver cResolver = context.getContentResolver();
        try {
            switch (level) {
                case 0:
                    level = 0;
                    newValue = 10;
                    break;
                case 1:
                    newValue = (int) BRIGHTNESS_VALS[1];
                    break;
                case 2:
                    newValue = (int) BRIGHTNESS_VALS[2];
                    break;
                case 3:
                    newValue = (int) BRIGHTNESS_VALS[3];
                    break;
                case 4:
                    newValue = 255;
                    level = 4;
                    break;
                default:
                    newValue = (int) BRIGHTNESS_VALS[level];
                    break;
            }
            if (checkAuto && oldValue >= BRIGHTNESS_VALS[4]) {
                newValue = BRIGHTNESS_AUTOMATIC;
                level = BRIGHTNESS_AUTOMATIC;
            }

            if (newValue != BRIGHTNESS_AUTOMATIC) {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, newValue);
            }
            Log.d(TAG, "changeBrightness: " +
                    "oldValue: " + oldValue + " newVal: " + newValue);
        } catch (Exception e) {
            Log.e(TAG, "changeBrightnessLevel: " + "Exception: e:" + e.getMessage());
        }
        return level;
    }

    /**
     * Sentinel outside the 0–255 range, used both as a returned level and as newVal to mean
     * automatic mode; it is never written as a brightness.
     */
    public static final int BRIGHTNESS_AUTOMATIC = 123321;

    public static int changeBrightness(boolean decrease, Context context, boolean checkAuto) {
        return changeBrightness(decrease, true, context, checkAuto);
    }

    /**
     * Moves brightness one step of 63.5 up or down, snaps the result to a level, and optionally
     * toggles automatic mode. Only SettingNotFoundException is caught, so a failing write
     * propagates; a failed read returns level 0. Example: 127 with increase gives 190.5, which
     * snaps to 191 and level 3.
     */
    public static int changeBrightness(boolean decrease, boolean isWithChange, Context context, boolean checkAuto) {
        int oldValue;
        // newMode keeps MANUAL even after oldMode is reread, so a mode change made on decrease
        // always switches to manual.
        int oldMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        int newMode = oldMode;
        int newVal;
        int ret = 0;
        ContentResolver cResolver = context.getContentResolver();
        try {
            oldValue = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            oldMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            Log.d(TAG, "changeBrightness: " + "isWithChange: " + isWithChange +
                    ", oldValue: " + oldValue + " mode: " + oldMode);
            boolean isNeedChangeAutoMode = false;
            float targetValue = oldValue;
            if (isWithChange) {
                if (decrease) {
                    targetValue -= BRIGHTNESS_VALS[1];
                    // leaving automatic mode: switch to manual at maximum brightness
                    if (checkAuto && oldMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        targetValue = BRIGHTNESS_VALS[4];
                        // Forcing oldValue below 254.5 keeps the check-auto block below from
                        // switching straight back to automatic.
                        oldValue = 128;
                        isNeedChangeAutoMode = true;
                    }
                } else {
                    // 10 is the value written for level 0, so stepping up from it starts at 0 and
                    // gives 63.5, which is level 1 rather than 73.5 and level 2.
                    if (targetValue == 10f) targetValue = 0;
                    targetValue += BRIGHTNESS_VALS[1];
                }
            }
            // Anything below 0, for example 63 - 63.5 = -0.5, lands on level 0 with the floor
            // value 10.
            if (targetValue < BRIGHTNESS_VALS[0] || targetValue == 10f) {
                newVal = 10;
                ret = 0;
            } else if (targetValue <= BRIGHTNESS_VALS[1]) {
                newVal = (int) BRIGHTNESS_VALS[1];
                ret = 1;
            } else if (targetValue <= BRIGHTNESS_VALS[2]) {
                newVal = (int) BRIGHTNESS_VALS[2];
                ret = 2;
            } else if (targetValue <= BRIGHTNESS_VALS[3]) {
                newVal = (int) BRIGHTNESS_VALS[3];
                ret = 3;
            } else if (targetValue >= BRIGHTNESS_VALS[4]) {
                newVal = 255;
                ret = 4;
            } else {
                newVal = 255;
                ret = 4;
            }

            // Without a change, automatic mode is reported as the sentinel. With a change, going
            // up from 255 (target 318.5) turns on automatic mode and leaves the brightness value
            // untouched.
            if (checkAuto) {
                if (!isWithChange) {
                    if (oldMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        ret = BRIGHTNESS_AUTOMATIC;
                    }
                } else {
                    if (oldValue >= BRIGHTNESS_VALS[4] && targetValue >= BRIGHTNESS_VALS[4]) {
                        if (oldMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                            isNeedChangeAutoMode = true;
                            newMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                        }
                        newVal = BRIGHTNESS_AUTOMATIC;
                        ret = BRIGHTNESS_AUTOMATIC;
                    }
                }
            }

            if (isWithChange) {

                // The mode is written before the brightness, so when leaving automatic mode the
                // manual value is set after manual mode is in force.
                if (isNeedChangeAutoMode) {
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                            newMode);
                    Log.d(TAG, "changeBrightness: " + "isWithChange: " + isWithChange + ", oldMode: " + oldMode
                            + " newMode: " + newMode);
                }
                if (newVal != BRIGHTNESS_AUTOMATIC) {
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, newVal);
                    Log.d(TAG, "changeBrightness: " + "isWithChange: " + isWithChange +
                            ", oldVal: " + oldValue + " newVal: " + newVal);
                }
            }

        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "changeBrightness: " + "SettingNotFoundException: e:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Takes a random UUID, drops the hyphens and keeps the first 6 hex digits in upper case,
     * giving one of 16^6 values, so collisions are possible.
     */
    public static String createUniqueName() {
        String ret = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(ret)) {
            ret = ret.replace("-", "");
            if (ret.length() > 6) {
                ret = ret.substring(0, 6).toUpperCase();
            }
        }
        return ret;
    }

    /**
     * Draws the source through a zero-saturation colour matrix into a new ARGB_8888 bitmap of the
     * same size. If allocation fails, the original is returned. The source is not recycled, so the
     * caller owns both bitmaps.
     */
    public static Bitmap bitmapToGrayScale(Bitmap bmpOriginal) {
        if (bmpOriginal != null) {
            Bitmap bmpGrayscale = bmpOriginal;
            int width, height;
            height = bmpOriginal.getHeight();
            width = bmpOriginal.getWidth();
            try {
                bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmpGrayscale);
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);

                c.drawBitmap(bmpOriginal, 0, 0, paint);
            } catch (Exception e) {
                Log.e(TAG, "Util.bitmapToGrayScale: error e:" + e.getMessage());
            }
            return bmpGrayscale;
        }
        return bmpOriginal;
    }

    public static boolean isEmulator() {
        return EmulatorDetector.isEmulator();
    }

    public static boolean checkPermissionGranted(final Context context, final String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unboxes each element in order; a null element throws NullPointerException.
     */
    public static int[] toIntArray(@NonNull List<Integer> list) {
        int[] ret = new int[list.size()];
        int i = 0;
        for (Integer e : list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned. isNewApi picks
     * Context.checkSelfPermission; otherwise PermissionChecker is used, which also treats a denied
     * app-op as not granted.
     */
    public static boolean selfPermissionGranted(Context context, String permission, boolean isNewApi) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isNewApi) {
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * Returns the raw result code, which through PermissionChecker can be PERMISSION_DENIED_APP_OP
     * as well as DENIED.
     */
    public static int getSelfPermissionState(Context context, String permission, boolean isNewApi) {
        int result = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isNewApi) {
                result = context.checkSelfPermission(permission);
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission);
            }
        }
        return result;
    }

    /**
     * One generator shared by every randInt call.
     */
    private static Random rand = new Random();

    /**
     * Both bounds are inclusive: randInt(1, 6) calls nextInt(6), which gives 0–5, plus 1. If max
     * is less than min the bound is not positive and nextInt throws.
     */
    public static int randInt(int min, int max) {

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

    public static void createNotificationChannel(Context context, String notificationChannelName) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel ID is fixed, so notifications must post to
            // "NOTIFICATION_CHANNEL_DEFAULT". Calling this again with the same ID reuses that
            // channel instead of adding one.
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_DEFAULT", notificationChannelName, importance);
            channel.enableVibration(true);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means later calls with an equivalent intent update
     * and reuse the same PendingIntent. FLAG_IMMUTABLE exists from API 23, hence the version
     * split.
     */
    public static PendingIntent getPendingIntent(Context context, Intent intent) {
        PendingIntent ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            ret = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return ret;
    }
}
