package bribevan.android.watchface.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's geocoding service (Play services' backend of android.location.Geocoder),
 * which these machines lack: a Robolectric shadow that reverse-geocodes from the places the run
 * gave the WeatherServer, answering the place nearest to the coordinates (within 50 km).
 * Named in src/test/resources/robolectric.properties.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            throw new IllegalArgumentException("latitude or longitude out of range");
        }
        List<Address> addresses = new ArrayList<>();
        WeatherServer.Place place = WeatherServer.nearest(latitude, longitude);
        if (place != null && maxResults > 0 && WeatherServer.km(latitude, longitude, place.lat, place.lon) <= 50) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode(place.countryCode);
            // a place with no country name (as over the sea) has none in its address
            address.setCountryName(place.countryName.isEmpty() ? null : place.countryName);
            address.setAdminArea(place.adminName);
            address.setLocality(place.name);
            address.setAddressLine(0, place.countryName.isEmpty() ? place.name : place.name + ", " + place.countryName);
            address.setLatitude(place.lat);
            address.setLongitude(place.lon);
            addresses.add(address);
        }
        return addresses;
    }
}
