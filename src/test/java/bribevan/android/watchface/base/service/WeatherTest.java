/*
 * Runs CompanionListenerService against a local WeatherServer and a PairedWatch bound to the
 * service, then reads back what the service puts under /WatchFace/WeatherInfo. Each test sets the
 * provider and location through Prefs and triggers an update, either with the watch's request
 * message or with the ACTION_MANUAL_UPDATE intent. awaitWeather then drives started services and
 * the main looper until the expected number of weather puts has arrived. Other tests cover the
 * address fallback, a response body cut off mid-stream in StringConverter, and the path taken with
 * no network.
 */
package bribevan.android.watchface.base.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import bribevan.android.watchface.shared.service.FetchAddressIntentService;
import bribevan.android.watchface.shared.util.StringConverter;
import bribevan.android.watchface.stubs.PairedWatch;
import bribevan.android.watchface.stubs.WeatherServer;
import retrofit.mime.TypedInput;

/** The watch's weather request and the manual update bring the watch the weather of the location. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Rows in the semicolon-separated form that WeatherServer.start takes; the first test loops
     * over WeatherServer.places() for these same places.
     */
    public static final String PLACES = "3067696;Praha;CZ;Czechia;Prague;50.088;14.4208;200;11;9;55;1015;4;250;0.6\n"
            + "2643743;London;GB;United Kingdom;England;51.5085;-0.1257;25;-3;6;85;1003;9;40;2\n";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * awaitWeather gets its watch through the same PairedWatch.get() call.
     */
    private final PairedWatch watch = PairedWatch.get();
    /**
     * Set by each test that builds the service; it stays null in the converter test, which is why
     * stop checks for null.
     */
    private ServiceController<CompanionListenerService> service;

    @After
    public void stop() {
        // Undoes bindTo and ends the service's lifecycle once the test is over.
        watch.unbind();
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void watchGetsTheWeatherOfTwoPlacesFromEachProvider() throws Exception {
        WeatherServer.start(PLACES);
        service = Robolectric.buildService(CompanionListenerService.class).create();
        watch.bindTo(service.get());
        int run = 0;
        for (WeatherServer.Place place : WeatherServer.places()) {
            // Two runs per place, first with provider 101 and then with provider 100.
            for (int provider : new int[]{101, 100}) {
                Prefs.putInt("CONFIG_WEATHER_PROVIDER", provider);
                Prefs.putInt("KEY_CONFIG_LOCATION_TYPE", 2);
                Prefs.putString("KEY_CONFIG_LOCATION_NAME", place.name);
                // The latitude is 0.01 away from the place's own, so the request does not carry
                // exactly the server's coordinate.
                Prefs.putDouble("KEY_CONFIG_LOCATION_LAT", place.lat + 0.01);
                Prefs.putDouble("KEY_CONFIG_LOCATION_LON", place.lon);
                // run is checked before it is incremented: 0 and 2 send the watch's request, 1 and
                // 3 the manual-update intent. Given the provider order, this means provider 101
                // runs always come from the message and provider 100 runs always from the intent.
                if (run++ % 2 == 0) {
                    watch.sendMessage("/WeatherService/Require", null);
                } else {
                    service.withIntent(new Intent(app, CompanionListenerService.class).setAction("ACTION_MANUAL_UPDATE")).startCommand(0, run);
                }
                // run now equals the number of weather puts expected so far, so each iteration
                // waits for exactly one more.
                JsonObject w = awaitWeather(service, run);
                assertEquals(provider, w.get("weatherProvider").getAsInt());
                assertEquals(place.name, w.get("location").getAsString());
                // The JSON carries Kelvin; subtracting 273.15 gives Celsius, so 284.15 K becomes
                // 11 °C.
                double celsius = w.get("temp").getAsDouble() - 273.15;
                // The allowed error is half the place's daily range plus 3.1 degrees, so a range
                // of 6 allows 6.1.
                assertTrue(celsius + " in " + place.name, Math.abs(celsius - place.meanTemp) <= place.dailyRange / 2 + 3.1);
                // Keys f31 to f37 and f71 to f77 are each checked: temperatures must be above 200
                // K and each day's maximum above its minimum.
                for (int i = 1; i <= 7; i++) {
                    assertTrue(w.getAsJsonObject("f3" + i).get("temp").getAsDouble() > 200);
                    JsonObject day = w.getAsJsonObject("f7" + i);
                    assertTrue(day.get("tempMax").getAsDouble() > day.get("tempMin").getAsDouble());
                }
                // Given the 3600 factor, rise and set are in seconds; the day must last between 6
                // and 18 hours.
                long dayLength = w.get("sunSet").getAsLong() - w.get("sunRise").getAsLong();
                assertTrue(dayLength > 6 * 3600 && dayLength < 18 * 3600);
                assertNotNull(w.get("moonPhaseId"));
                // The time sent to the watch must equal the refresh time the service stored in
                // Prefs.
                assertEquals(w.get("lastAppDownloadTime").getAsLong(), Prefs.getLong("KEY_WEATHER_LAST_TIME_OF_REFRESH", 0));
            }
        }
    }

    /** WeatherHandler asks for the address (request 100) when OpenWeather by coordinates fails; over the sea it has no country name. */
    @Test
    public void openWeatherByNameForAnAddressWithNoCountryName() throws Exception {
        // The row leaves one field empty between SH and the region; that empty field is the
        // missing country name the test is about.
        WeatherServer.start("3370903;Edinburgh of the Seven Seas;SH;;Tristan da Cunha;-37.0676;-12.3108;30;14;5;80;1015;8;270;1\n");
        service = Robolectric.buildService(CompanionListenerService.class).create();
        watch.bindTo(service.get());
        Prefs.putInt("CONFIG_WEATHER_PROVIDER", 100);
        Prefs.putInt("KEY_CONFIG_LOCATION_TYPE", 2);
        Prefs.putString("KEY_CONFIG_LOCATION_NAME", "Tristan da Cunha");
        Prefs.putDouble("KEY_CONFIG_LOCATION_LAT", -37.0676);
        Prefs.putDouble("KEY_CONFIG_LOCATION_LON", -12.3108);
        watch.sendMessage("/WeatherService/Require", null);
        // The first weather only has to arrive; its content is not checked.
        awaitWeather(service, 1);

        Location location = new Location("manual");
        location.setLatitude(-37.0676);
        location.setLongitude(-12.3108);
        // Called directly; the address it resolves is expected to bring a second weather named
        // after the settlement rather than the configured location name.
        service.get().onStartGetGeoAddress(location, 100);
        assertEquals("Edinburgh of the Seven Seas", awaitWeather(service, 2).get("location").getAsString());
    }

    @Test
    public void aForecastCutOffMidwayIsNotTakenAsWhole() throws Exception {
        // Supplies the opening bytes of an XML document and then throws on the next read, as a
        // reset connection would.
        final InputStream cut = new SequenceInputStream(new ByteArrayInputStream("<weatherdata><meta>".getBytes()), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        TypedInput body = new TypedInput() {
            public String mimeType() {
                return "application/xml";
            }

            public long length() {
                // A length of -1 gives no size to read up to, so the content ends only when the
                // stream fails.
                return -1;
            }

            public InputStream in() {
                return cut;
            }
        };
        // Because the read failed, the converter must return null; a partial string would fail
        // this check.
        assertNull(new StringConverter().fromBody(body, String.class));
    }

    @Test
    public void withoutNetworkNothingIsAskedAndTheManualUpdateSaysSo() throws Exception {
        WeatherServer.start(PLACES);
        // The connectivity shadow reports no active network, and this is set before the service is
        // created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service = Robolectric.buildService(CompanionListenerService.class).create();
        watch.bindTo(service.get());
        watch.sendMessage("/WeatherService/Require", null);
        service.withIntent(new Intent(app, CompanionListenerService.class).setAction("ACTION_MANUAL_UPDATE")).startCommand(0, 1);
        // Runs the posted Toast so that ShadowToast can report it.
        shadowOf(getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Gives any background request half a second of real time to show up before checking that
        // none did.
        Thread.sleep(500);
        assertEquals(0, watch.puts("/WatchFace/WeatherInfo").size());
    }

    /**
     * Plays the system's part (starts the services the app asked for, runs the main looper) until
     * the watch has its count-th weather; returns that weather's JSON.
     */
    public static JsonObject awaitWeather(ServiceController<CompanionListenerService> companion, int count) throws InterruptedException {
        PairedWatch watch = PairedWatch.get();
        // Up to 1000 rounds of at least 20 ms each, stopping as soon as count puts exist; the
        // exact-count assertion after the loop also fails if more than count arrived.
        for (int i = 0; i < 1000 && watch.puts("/WatchFace/WeatherInfo").size() < count; i++) {
            runStartedServices(companion);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, watch.puts("/WatchFace/WeatherInfo").size());
        // Only the last put's data map is parsed, so when count is above 1 the earlier weather
        // payloads are not returned.
        return JsonParser.parseString(watch.lastDataMap("/WatchFace/WeatherInfo").getString("KEY_WEATHER_JSON")).getAsJsonObject();
    }

    /** Runs the services started since the last call: the companion service's intents go to the running one. */
    public static void runStartedServices(ServiceController<CompanionListenerService> companion) {
        Intent intent;
        // Start ids count up from 100 on every call and are used only as startCommand ids.
        int id = 100;
        // getNextStartedService hands back each recorded start once, so every started intent is
        // run once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (FetchAddressIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                // A new FetchAddressIntentService is built for each intent and run through create
                // and startCommand.
                Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().startCommand(0, id++);
            } else if (companion != null) {
                companion.withIntent(intent).startCommand(0, id++);
            }
        }
    }
}
