package bribevan.android.watchface.shared.model.weather.yr.sunrise30;

import bribevan.android.watchface.shared.model.weather.BaseGenericWeatherItem;

/**
 * met.no sunrise 3.0 answer for the moon on one day; moonphase is in degrees (0 new, 90 first
 * quarter, 180 full, 270 third quarter).
 */
public class AstroDataMoon {
    private Properties properties;

    public Properties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return properties == null ? "no moon data" : "moonrise:" + properties.moonrise + " moonset:" + properties.moonset
                + " phase:" + properties.moonphase;
    }

    public static class Properties {
        private AstroEvent moonrise;
        private AstroEvent moonset;
        private Double moonphase;

        /** Null when the moon doesn't rise that day. */
        public AstroEvent getMoonrise() {
            return moonrise != null && moonrise.hasTime() ? moonrise : null;
        }

        /** Null when the moon doesn't set that day. */
        public AstroEvent getMoonset() {
            return moonset != null && moonset.hasTime() ? moonset : null;
        }

        /**
         * The nearest of the eight phases, e.g. 100 degrees gives FIRST_QUARTER; null without a
         * phase.
         */
        public String getMoonPhaseId() {
            if (moonphase == null) {
                return null;
            }
            return getMoonPhaseIdFor(moonphase);
        }
    }

    /**
     * The nearest of the eight phases for a phase angle in degrees.
     */
    public static String getMoonPhaseIdFor(double degrees) {
        int phase = (int) Math.round(((degrees % 360 + 360) % 360) / 45d) % 8;
        switch (phase) {
            case 0:
                return BaseGenericWeatherItem.MOON_PHASE_0;
            case 1:
                return BaseGenericWeatherItem.MOON_PHASE_1;
            case 2:
                return BaseGenericWeatherItem.MOON_PHASE_2;
            case 3:
                return BaseGenericWeatherItem.MOON_PHASE_3;
            case 4:
                return BaseGenericWeatherItem.MOON_PHASE_4;
            case 5:
                return BaseGenericWeatherItem.MOON_PHASE_5;
            case 6:
                return BaseGenericWeatherItem.MOON_PHASE_6;
            default:
                return BaseGenericWeatherItem.MOON_PHASE_7;
        }
    }
}
