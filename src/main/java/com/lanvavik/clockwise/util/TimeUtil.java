package com.lanvavik.clockwise.util;

/**
 * Time helpers for the watch dials.
 */
public class TimeUtil {

    /**
     * Position of a time of day on a 24-hour dial in degrees, clockwise from midnight: 15° per
     * hour and 0.25° per minute. Example: 18:30 gives 277.5.
     */
    public static float getHour24Degrees(int hourOfDay, int minuteOfHour) {
        return hourOfDay * 15f + minuteOfHour * 0.25f;
    }
}
