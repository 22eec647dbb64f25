package bribevan.android.watchface.shared.model.weather.yr.sunrise20;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The solar noon (sunrise 2.0) and the sun's elevation then, in degrees.
 */
@Root(strict = false)
public class ElevationTimeType extends EventTimeType {
    @Attribute(required = false)
    public double elevation;
}
