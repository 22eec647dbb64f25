package bribevan.android.watchface.shared.model.weather.yr.forecast;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A weather model a met.no forecast was made from, and the span ("from", "to") it covers.
 */
@Root(name = "model", strict = false)
public class Model {
    @Attribute(required = false)
    public String name;
    @Attribute(required = false)
    public String termin;
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String to;
}
