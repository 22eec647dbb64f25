package bribevan.android.watchface.shared.model.weather.yr.sunrise20;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import bribevan.android.watchface.shared.model.weather.yr.sunrise30.AstroDataMoon;

/**
 * The moon phase (sunrise 2.0): value is the phase angle in degrees.
 */
@Root(strict = false)
public class MoonPhaseType {
    @Attribute(required = false)
    public double value;

    public String getMoonPhaseId() {
        return AstroDataMoon.getMoonPhaseIdFor(value);
    }
}
