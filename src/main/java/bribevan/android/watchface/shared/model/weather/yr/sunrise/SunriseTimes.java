package bribevan.android.watchface.shared.model.weather.yr.sunrise;

import android.text.TextUtils;

import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads the rise and set texts of sunrise 1.1 ("2016-05-01T03:32:10Z") as unix seconds.
 */
class SunriseTimes {
    static long toUnixSeconds(String time) {
        return TextUtils.isEmpty(time) ? 0 : ISODateTimeFormat.dateTimeParser().parseMillis(time) / 1000L;
    }
}
