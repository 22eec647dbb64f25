/*
 * Runs CompanionListenerService and ConfigActivity together, with PairedWatch bound to the service
 * and WeatherServer serving WeatherTest.PLACES. Weather is then requested as the watch would
 * request it. The first test checks that a network fix is named by the geocoder and then replaced
 * by a city picked through GeoNameAutoCompleteAdapter. The second turns both providers off and
 * follows the notification to LocationResolutionActivity, then the settings request, then back to
 * ConfigActivity, which starts a manual update.
 */
package bribevan.android.watchface.base.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.service.CompanionListenerService;
import bribevan.android.watchface.base.service.WeatherTest;
import bribevan.android.watchface.shared.adapter.GeoNameAutoCompleteAdapter;
import bribevan.android.watchface.stubs.PairedWatch;
import bribevan.android.watchface.stubs.WeatherServer;

/** The location the weather uses: auto fix named by the geocoder, a city from the search, settings resolved. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PairedWatch watch = PairedWatch.get();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private ServiceController<CompanionListenerService> service;

    /**
     * The watch is unbound and the service destroyed after each test, so neither carries into the
     * next one.
     */
    @After
    public void stop() {
        watch.unbind();
        service.destroy();
    }

    private ConfigActivity startScreenAndService() throws Exception {
        // The server starts before the service is created, and coarse location is granted so the
        // simulated fix can be read.
        WeatherServer.start(WeatherTest.PLACES);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        service = Robolectric.buildService(CompanionListenerService.class).create();
        // Binding to this instance routes the watch's later messages to it.
        watch.bindTo(service.get());
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    @Test
    public void autoLocationIsNamedAndACityFromTheSearchReplacesIt() throws Exception {
        ConfigActivity screen = startScreenAndService();
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.52);
        fix.setLongitude(-0.11);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        watch.sendMessage("/WeatherService/Require", null);
        // The geocoded name is returned in the weather result and also stored as the last auto
        // location; the count passed to awaitWeather rises to 2 for the second request.
        assertEquals("London", WeatherTest.awaitWeather(service, 1).get("location").getAsString());
        assertEquals("London", Prefs.getString("KEY_CONFIG_LAST_AUTO_LOCATION_NAME", null));
        shadowOf(getMainLooper()).idle();
        TextView snackbar = screen.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(screen.getString(R.string.weather_refresh_succeeded), snackbar.getText().toString());

        GeoNameAutoCompleteAdapter search = new GeoNameAutoCompleteAdapter(screen, screen);
        search.getFilter().filter("pra");
        // Filter results arrive off the main thread, so the loop sleeps 20 ms and drains the
        // looper up to 500 times, about 10 s, until items appear.
        for (int i = 0; i < 500 && search.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Praha, Prague, Czechia", search.getItem(0).toString());
        // Saving the picked city brings a second weather result named after it and stores its
        // longitude.
        screen.onSaveSearchResult(search.getItem(0));
        assertEquals("Praha", WeatherTest.awaitWeather(service, 2).get("location").getAsString());
        assertEquals(14.4208, Prefs.getDouble("KEY_CONFIG_LOCATION_LON", 0), 1e-9);
    }

    @Test
    public void locationSettingsAreResolvedOnTheResolutionScreen() throws Exception {
        startScreenAndService();
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        watch.sendMessage("/WeatherService/Require", null);
        shadowOf(getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification offer = shadowOf(notifications).getNotification(5184);
        // The content intent is unpacked so the resolution screen gets the same extras; once it is
        // open, the notification is gone.
        Intent resolutionScreen = shadowOf(offer.contentIntent).getSavedIntent();
        LocationResolutionActivity resolution = Robolectric.buildActivity(LocationResolutionActivity.class, resolutionScreen).setup().get();
        assertNull(shadowOf(notifications).getNotification(5184));

        resolution.findViewById(R.id.connectFitButton).performClick();
        // RESOLUTION_KEY holds a PendingIntent to the location source settings, and the button
        // launches it for a result.
        PendingIntent settings = resolutionScreen.getParcelableExtra("RESOLUTION_KEY");
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(settings).getSavedIntent().getAction());
        assertEquals(settings.getIntentSender(), shadowOf(resolution).getLastIntentSenderRequest().intentSender);
        // RESULT_OK sends the user back with EXTRA_REFRESH_WEATHER set and finishes the resolution
        // screen.
        resolution.onActivityResult(resolution.REQUEST_CODE_SETTINGS, Activity.RESULT_OK, null);
        Intent back = shadowOf(resolution).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("EXTRA_REFRESH_WEATHER", false));
        assertTrue(resolution.isFinishing());

        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(ConfigActivity.class, back).setup();
        Intent update;
        // The empty loop skips other started services until ACTION_MANUAL_UPDATE; if none comes,
        // update ends null.
        while ((update = shadowOf(app).getNextStartedService()) != null && !"ACTION_MANUAL_UPDATE".equals(update.getAction())) {
        }
        assertEquals("ACTION_MANUAL_UPDATE", update.getAction());
    }
}
