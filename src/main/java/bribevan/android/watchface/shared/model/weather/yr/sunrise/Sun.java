/*
 * Maps the sun element of sunrise 1.1; rise and set are kept as text and turned into unix seconds
 * only when asked, through SunriseTimes.
 */
package bribevan.android.watchface.shared.model.weather.yr.sunrise;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The sun of one day (sunrise 1.1): rise, set, or the flags when it doesn't.
 */
@Root(name = "sun", strict = false)
public class Sun {
    @Attribute(required = false)
    public String rise;
    @Attribute(name = "set", required = false)
    public String set;
    @Attribute(required = false)
    public boolean never_rise;
    @Attribute(required = false)
    public boolean never_set;
    @Element(required = false)
    public Noon noon;

    /** Unix seconds. */
    public long getRise() {
        // An empty or missing rise gives 0 rather than an error, so 0 means no time, not the
        // epoch.
        return SunriseTimes.toUnixSeconds(rise);
    }

    /** Unix seconds. */
    public long getSet() {
        return SunriseTimes.toUnixSeconds(set);
    }

    @Root(name = "noon", strict = false)
    public static class Noon {
        /**
         * 0 when the attribute is missing.
         */
        @Attribute(required = false)
        public double altitude;
    }
}
