package bribevan.android.watchface.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.shared.adapter.GeoNameAutoCompleteAdapter;
import bribevan.android.watchface.shared.model.geo.GeoNameResult;
import bribevan.android.watchface.shared.service.FetchAddressIntentService;
import bribevan.android.watchface.stubs.WeatherServer;

/** J6 (before the joins): auto location with its reverse-geocoded name, manual city from the search. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void autoLocationIsNamedAndManualCityComesFromTheSearch() throws Exception {
        WeatherServer.start(WeatherHandlerTest.PLACES);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(50.1);
        fix.setLongitude(14.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);

        LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
        LocationAPIHelperNew helper = LocationAPIHelperNew.getInstance();
        helper.setLocationListener(new LocationAPIHelperNew.LocationApiHelperNewListener() {
            @Override public void onAddressReceived(String addr, int requestCode) { events.add(requestCode + ":" + addr); }
            @Override public void onLocationChanged(Location newLocation) { events.add(newLocation); }
        }, "test");
        try {
            helper.onInit(app, true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(50.1, ((Location) events.poll()).getLatitude(), 1e-9);

            helper.startGetGeoAddress(fix, 100);
            helper.startGetGeoAddress(fix, 101);
            for (int i = 0; i < 2; i++) {
                Intent started = shadowOf(app).getNextStartedService();
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().startCommand(0, i + 1);
            }
            assertEquals("100:CZ#Praha", poll(events));
            assertEquals("101:Praha", poll(events));

            LinkedBlockingQueue<Object> errors = new LinkedBlockingQueue<>();
            GeoNameAutoCompleteAdapter adapter = new GeoNameAutoCompleteAdapter(app, errors::add);
            adapter.getFilter().filter("lon");
            for (int i = 0; i < 200 && adapter.getCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            GeoNameResult london = adapter.getItem(0);
            assertEquals("London, England, United Kingdom", london.toString());
            london.saveAsManualLocation();
            assertTrue(helper.isLocationSetToManual());
            assertEquals(-0.1257, helper.getManualLocation().getLongitude(), 1e-9);
            assertTrue(errors.isEmpty());
        } finally {
            helper.removeLocationListener("test");
        }
    }

    private static Object poll(LinkedBlockingQueue<Object> events) throws InterruptedException {
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.poll(1, TimeUnit.SECONDS);
    }
}
