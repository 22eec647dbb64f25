package bribevan.android.watchface.shared.model.weather.yr.sunrise20;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sun and moon events of one day (sunrise 2.0); an event is missing when it doesn't happen.
 */
@Root(name = "time", strict = false)
public class TimeType {
    @Attribute(required = false)
    public String date;
    @Element(required = false)
    public EventTimeType sunrise;
    @Element(required = false)
    public EventTimeType sunset;
    @Element(required = false)
    public EventTimeType moonrise;
    @Element(required = false)
    public EventTimeType moonset;
    @Element(required = false)
    public MoonPhaseType moonphase;
    @Element(required = false)
    public ElevationTimeType solarnoon;
}
