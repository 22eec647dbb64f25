package bribevan.android.watchface.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.shared.model.weather.GenericWeatherItem;
import bribevan.android.watchface.stubs.WeatherServer;

/** J5 (before the joins): weather of two places from each provider, as GenericWeatherItem JSON. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHandlerTest {
    static final String PLACES = "3067696;Praha;CZ;Czechia;Prague;50.088;14.4208;200;11;9;55;1015;4;250;0.6\n"
            + "2643743;London;GB;United Kingdom;England;51.5085;-0.1257;25;-3;6;85;1003;9;40;2\n";

    @Test
    public void weatherOfTwoPlacesFromEachProvider() throws Exception {
        WeatherServer.start(PLACES);
        Application app = RuntimeEnvironment.getApplication();
        WeatherHandler handler = WeatherHandler.getInstance();
        handler.onInit(app, WeatherHandler.CONTEXT_PHONE, "test-agent");
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        handler.setWeatherHandlerListener(new WeatherHandler.OnWeatherListener() {
            @Override public void onWeatherReadyToSend(GenericWeatherItem weather) { results.add(weather); }
            @Override public void onStartGetGeoAddress(Location location, int provider) { results.add(provider); }
        }, "test");
        try {
            for (WeatherServer.Place place : WeatherServer.places()) {
                Location location = new Location("");
                location.setLatitude(place.lat + 0.01);
                location.setLongitude(place.lon);

                handler.runOpenWeatherTask(location);
                JsonObject ow = json(handler, results.poll(20, TimeUnit.SECONDS));
                assertEquals(place.name, ow.get("location").getAsString());
                assertEquals(100, ow.get("weatherProvider").getAsInt());
                assertCurrentForecastSunMoon(ow, place);

                handler.startGetWeatherByAddress(place.adminName, 101, location);
                JsonObject yr = json(handler, results.poll(20, TimeUnit.SECONDS));
                assertEquals(place.adminName, yr.get("location").getAsString());
                assertEquals(101, yr.get("weatherProvider").getAsInt());
                assertCurrentForecastSunMoon(yr, place);
            }
        } finally {
            handler.removeWeatherHandlerListener("test");
        }
    }

    private static JsonObject json(WeatherHandler handler, Object weather) {
        assertTrue(String.valueOf(weather), weather instanceof GenericWeatherItem);
        return JsonParser.parseString(handler.getJsonForWeather((GenericWeatherItem) weather)).getAsJsonObject();
    }

    private static void assertCurrentForecastSunMoon(JsonObject w, WeatherServer.Place place) {
        double celsius = w.get("temp").getAsDouble() - 273.15;
        assertTrue(celsius + " for " + place.name, Math.abs(celsius - place.meanTemp) < place.dailyRange / 2 + 3.5);
        for (int i = 1; i <= 7; i++) {
            assertTrue(w.getAsJsonObject("f3" + i).get("temp").getAsDouble() > 200);
            assertTrue(w.getAsJsonObject("f7" + i).get("tempMax").getAsDouble() >= w.getAsJsonObject("f7" + i).get("tempMin").getAsDouble());
        }
        long rise = w.get("sunRise").getAsLong(), set = w.get("sunSet").getAsLong();
        assertTrue(set - rise > 6 * 3600 && set - rise < 18 * 3600);
        assertNotNull(w.get("moonPhaseId"));
    }
}
