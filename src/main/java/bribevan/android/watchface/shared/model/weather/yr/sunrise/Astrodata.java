package bribevan.android.watchface.shared.model.weather.yr.sunrise;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * met.no sunrise 1.1 answer (XML): one time element per day asked.
 */
@Root(name = "astrodata", strict = false)
public class Astrodata {
    @ElementList(inline = true, entry = "time", required = false)
    public List<TimeItem> timeList;
}
