package bribevan.android.watchface.shared.model.weather.yr.forecast;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import bribevan.android.watchface.shared.model.weather.yr.BaseYrItem;

/**
 * The met.no location forecast (classic XML): the models it was made from and its time steps, plus
 * the helpers that write times exactly as met.no does, so steps can be found by their text.
 */
@Root(name = "weatherdata", strict = false)
public class WeatherData extends BaseYrItem {

    @Attribute(required = false)
    public String created;

    @Element(required = false)
    public Meta meta;

    @Element(required = false)
    public Product product;

    @Root(name = "meta", strict = false)
    public static class Meta {
        @ElementList(inline = true, entry = "model", required = false)
        public List<Model> modelList;
    }

    @Root(name = "product", strict = false)
    public static class Product {
        /** The "class" attribute, renamed before parsing. */
        @Attribute(name = "classs", required = false)
        public String classs;

        @ElementList(inline = true, entry = "time", required = false)
        public List<TimeItem> timeList;
    }

    /**
     * When the forecast was made, in unix seconds (0 if unknown).
     */
    public long getCreated() {
        Date date = parseDateTime(created);
        return date != null ? date.getTime() / 1000L : 0;
    }

    /**
     * The local date, e.g. "2024-05-01".
     */
    public String getStringForDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Writes the date's fields in the device time zone with met.no's UTC suffix: callers pass a date
     * built from UTC calendar fields in the device zone, and get those fields back.
     */
    public String getStringForDateTime(Date date) {
        return getDateTimeFormat(TimeZone.getDefault()).format(date);
    }

    /**
     * The met.no time text moved by the given hours, e.g. ("2024-05-01T10:00:00Z", -6) gives
     * "2024-05-01T04:00:00Z"; "" when the text can't be read.
     */
    public String getDateTimeCalcFor(String dateTime, int hours) {
        Date date = parseDateTime(dateTime);
        if (date == null) {
            return "";
        }
        return getDateTimeFormat(GMT).format(new Date(date.getTime() + hours * 3600000L));
    }

    /**
     * Tomorrow's start in UTC, e.g. "2024-05-02T00:00:00Z".
     */
    public String getTomorrowDateTimeInUTC() {
        return getStartOfDateTimeInUTC(1, true);
    }

    /**
     * The UTC day that is the given days after today: its start (00:00:00) when startOfDay, else the
     * current time of day on it.
     */
    public String getStartOfDateTimeInUTC(int days, boolean startOfDay) {
        Calendar calendar = Calendar.getInstance(GMT);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        if (startOfDay) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return getDateTimeFormat(GMT).format(calendar.getTime());
    }
}
