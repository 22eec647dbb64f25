package bribevan.android.watchface.shared.model.weather.yr.sunrise;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sun and moon of one place on one day (sunrise 1.1).
 */
@Root(name = "location", strict = false)
public class LocationItem {
    @Element(required = false)
    public Sun sun;
    @Element(required = false)
    public Moon moon;
}
