package bribevan.android.watchface.shared.model.weather.yr.sunrise20;

import org.joda.time.format.ISODateTimeFormat;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A sun or moon event (sunrise 2.0) with its local time and offset.
 */
@Root(strict = false)
public class EventTimeType {
    @Attribute(required = false)
    public String time;

    public long getDateTimeToMillis() {
        return ISODateTimeFormat.dateTimeParser().parseMillis(time);
    }
}
