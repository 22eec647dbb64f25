/*
 * Maps one location element of a met.no time step: each reading is an optional child element, and
 * its number, unit, direction or speed sits in attributes.
 */
package bribevan.android.watchface.shared.model.weather.yr.forecast;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The values of a met.no time step; each is absent when the step doesn't give it.
 */
@Root(name = "location", strict = false)
public class Location {
    /**
     * The child element names match the field names; strict = false lets elements and attributes
     * without a field here be skipped instead of failing the parse.
     */
    @Element(required = false)
    public Symbol symbol;
    @Element(required = false)
    public Value precipitation;
    @Element(required = false)
    public Value minTemperature;
    @Element(required = false)
    public Value maxTemperature;
    @Element(required = false)
    public Value temperature;
    @Element(required = false)
    public Value humidity;
    @Element(required = false)
    public Value pressure;
    @Element(required = false)
    public WindDirection windDirection;
    @Element(required = false)
    public WindSpeed windSpeed;

    @Root(strict = false)
    public static class Symbol {
        @Attribute(required = false)
        public String id;
        /**
         * A missing number attribute leaves the int at 0, which can't be told apart from a real 0.
         */
        @Attribute(required = false)
        public int number;
    }

    @Root(strict = false)
    public static class Value {
        /**
         * A missing value attribute reads 0.0, the same as a real zero reading, so check the
         * element itself for null to know whether a reading exists.
         */
        @Attribute(required = false)
        public double value;
        @Attribute(required = false)
        public String unit;
    }

    @Root(strict = false)
    public static class WindDirection {
        @Attribute(required = false)
        public double deg;
        @Attribute(required = false)
        public String name;
    }

    @Root(strict = false)
    public static class WindSpeed {
        /**
         * mps and beaufort both default to 0 when absent.
         */
        @Attribute(required = false)
        public double mps;
        @Attribute(required = false)
        public int beaufort;
    }
}
