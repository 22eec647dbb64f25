package bribevan.android.watchface.shared.model;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base of the items shared with the watch: holds the context used for texts (never serialised) and
 * reads the providers' UTC date texts.
 */
public class BaseSharedItem {

    protected Context mCtx;

    public BaseSharedItem() {
    }

    public void setContext(Context context) {
        mCtx = context;
    }

    /**
     * Milliseconds of a UTC date text as the providers write it: met.no "2024-05-01T10:00:00Z" or
     * OpenWeather "2024-05-01 12:00:00"; 0 for an empty or unreadable text.
     */
    public long getDateTimeInMillisFromString(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateTime.contains("T") ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
