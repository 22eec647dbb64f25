/*
 * Holds the sunrise 3.0 sun answer of one day, with its events under properties; the sunrise and
 * sunset getters hide events that carry no time.
 */
package bribevan.android.watchface.shared.model.weather.yr.sunrise30;

import com.google.gson.annotations.SerializedName;

/**
 * met.no sunrise 3.0 answer for the sun on one day.
 */
public class AstroDataSun {
    private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an event without a time still shows here although its getter
        // returns null; a missing solarnoon prints null.
        return properties == null ? "no sun data" : "sunrise:" + properties.sunrise + " sunset:" + properties.sunset
                + " noon elevation:" + (properties.solarnoon != null ? properties.solarnoon.discCentreElevation : null);
    }

    public static class Properties {
        private AstroEvent sunrise;
        private AstroEvent sunset;
        private SolarNoon solarnoon;

        /** Null when the sun doesn't rise that day. */
        public AstroEvent getSunrise() {
            // Passes the event on only when hasTime() is true, so callers need just one null
            // check.
            return sunrise != null && sunrise.hasTime() ? sunrise : null;
        }

        /** Null when the sun doesn't set that day. */
        public AstroEvent getSunset() {
            return sunset != null && sunset.hasTime() ? sunset : null;
        }

        /**
         * Returned as parsed, with no hasTime check, and may be null.
         */
        public SolarNoon getSolarnoon() {
            return solarnoon;
        }
    }

    public static class SolarNoon extends AstroEvent {
        /**
         * Maps the JSON key disc_centre_elevation; without it the value would stay 0.
         */
        @SerializedName("disc_centre_elevation")
        private double discCentreElevation;

        public double getDiscCentreElevation() {
            return discCentreElevation;
        }
    }
}
