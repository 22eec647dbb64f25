package bribevan.android.watchface.shared.model.weather.yr;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the met.no items: their times are UTC texts such as "2024-05-01T10:00:00Z".
 */
public class BaseYrItem {

    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    protected static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    protected static SimpleDateFormat getDateTimeFormat(TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        return format;
    }

    /**
     * The instant of a met.no UTC text, or null when the text is empty or unreadable.
     */
    protected static Date parseDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        try {
            return getDateTimeFormat(GMT).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
