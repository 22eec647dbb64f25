package bribevan.android.watchface.shared.model.weather.yr.forecast;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * One met.no time step: a point in time (from equals to) or an interval.
 */
@Root(name = "time", strict = false)
public class TimeItem {
    @Attribute(required = false)
    public String datatype;
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String to;
    @ElementList(inline = true, entry = "location", required = false)
    public List<Location> locationList;

    public TimeItem() {
    }
}
