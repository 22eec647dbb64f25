package bribevan.android.watchface.shared.model.weather.yr.sunrise30;

import android.text.TextUtils;

import org.joda.time.format.ISODateTimeFormat;

/**
 * A rise or set of the sun or moon: its local time with offset, e.g. "2024-05-01T05:32+02:00".
 */
public class AstroEvent {
    protected String time;
    protected Double azimuth;

    public boolean hasTime() {
        return !TextUtils.isEmpty(time);
    }

    /**
     * The event time in unix seconds.
     */
    public long getTime() {
        return ISODateTimeFormat.dateTimeParser().parseMillis(time) / 1000L;
    }

    @Override
    public String toString() {
        return String.valueOf(time);
    }
}
