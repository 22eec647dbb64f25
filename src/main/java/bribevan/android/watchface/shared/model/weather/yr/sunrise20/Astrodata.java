package bribevan.android.watchface.shared.model.weather.yr.sunrise20;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * met.no sunrise 2.0 answer (XML): one place with a time element per day.
 */
@Root(name = "astrodata", strict = false)
public class Astrodata {
    @Element(required = false)
    public Location location;

    @Root(name = "location", strict = false)
    public static class Location {
        @ElementList(inline = true, entry = "time", required = false)
        public List<TimeType> timeList;
    }
}
