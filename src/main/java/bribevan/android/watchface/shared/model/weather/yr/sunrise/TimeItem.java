/*
 * Maps one day of a sunrise 1.1 answer: its date attribute and the location elements directly
 * under time.
 */
package bribevan.android.watchface.shared.model.weather.yr.sunrise;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * One day of a sunrise 1.1 answer.
 */
@Root(name = "time", strict = false)
public class TimeItem {
    @Attribute(required = false)
    public String date;
    /**
     * inline = true reads the location children with no wrapper element; the list stays null when
     * none appear.
     */
    @ElementList(inline = true, entry = "location", required = false)
    public List<LocationItem> location;
}
