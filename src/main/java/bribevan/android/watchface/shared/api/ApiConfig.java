package bribevan.android.watchface.shared.api;

import java.util.Random;

/**
 * Keys of the outside APIs. The app's own keys are not part of these sources: none is set here, so
 * the requests go without one (Retrofit leaves a null query value out).
 */
public class ApiConfig {

    private static final String[] OPEN_WEATHER_API_KEYS = {};

    private static final String GEO_NAMES_USER_NAME = null;

    private static final Random sRandom = new Random();

    /**
     * One of the OpenWeather keys picked at random per request, which spreads the calls over the
     * keys' quotas; null when there is none.
     */
    public static String getRandomOpenWeatherApiKey() {
        if (OPEN_WEATHER_API_KEYS.length == 0) {
            return null;
        }
        return OPEN_WEATHER_API_KEYS[sRandom.nextInt(OPEN_WEATHER_API_KEYS.length)];
    }

    public static String getGeoNamesUserName() {
        return GEO_NAMES_USER_NAME;
    }
}
