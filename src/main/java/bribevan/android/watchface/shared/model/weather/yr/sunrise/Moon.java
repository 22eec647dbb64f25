package bribevan.android.watchface.shared.model.weather.yr.sunrise;

import android.text.TextUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.util.Locale;

/**
 * The moon of one day (sunrise 1.1); phase is a name such as "Waxing crescent".
 */
@Root(name = "moon", strict = false)
public class Moon {
    @Attribute(required = false)
    public String rise;
    @Attribute(name = "set", required = false)
    public String set;
    @Attribute(required = false)
    public boolean never_rise;
    @Attribute(required = false)
    public boolean never_set;
    @Attribute(required = false)
    public String phase;

    /** Unix seconds. */
    public long getRise() {
        return SunriseTimes.toUnixSeconds(rise);
    }

    /** Unix seconds. */
    public long getSet() {
        return SunriseTimes.toUnixSeconds(set);
    }

    /**
     * The phase name as a phase id, e.g. "Waxing crescent" gives WAXING_CRESCENT.
     */
    public String getMoonPhaseId() {
        return TextUtils.isEmpty(phase) ? null : phase.trim().toUpperCase(Locale.US).replace(' ', '_');
    }
}
