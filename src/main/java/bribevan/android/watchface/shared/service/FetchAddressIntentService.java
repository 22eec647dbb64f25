/*
 * Runs on an IntentService worker thread. It reverse-geocodes the Location passed in the intent
 * with an English-locale Geocoder, asking for one address. From that address it builds a
 * '#'-joined text, chosen by the request code. The text or an error message, together with the
 * request code, goes back to the ResultReceiver from the same intent, so the caller can tell which
 * request the reply answers.
 */
package bribevan.android.watchface.shared.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import bribevan.android.watchface.shared.util.LocationAPIHelperNew;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "H_WF";
    protected ResultReceiver mReceiver;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }


    public FetchAddressIntentService(String name) {
        super(name);
    }

    /**
     * Nothing is sent when the intent carried no receiver. The request code is echoed back so that
     * replies can be matched.
     */
    private void deliverResultToReceiver(int resultCode, String message, int reqCode) {
        Bundle bundle = new Bundle();
        bundle.putString(LocationAPIHelperNew.RESULT_DATA_KEY, message);
        bundle.putInt(LocationAPIHelperNew.REQUEST_CODE, reqCode);
        if (mReceiver != null)
            mReceiver.send(resultCode, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra(LocationAPIHelperNew.LOCATION_DATA_EXTRA);
        mReceiver = intent.getParcelableExtra(LocationAPIHelperNew.RECEIVER);
        // Defaults to -1 when absent. That code matches neither branch below, so a found address
        // yields an empty success text.
        int reqCode = intent.getIntExtra(LocationAPIHelperNew.REQUEST_CODE, -1);

        List<Address> addresses = null;

        try {
            // A null location throws a NullPointerException here, which the generic catch turns
            // into the message "Error ".
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    // Only a single address is needed.
                    1);
        } catch (IOException ioException) {
            errorMessage = "Geocodder Service not available";
            Log.e(TAG, errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = "Invalid Lat long Used";
            Log.e(TAG, "Invalid Lat long Used. Latitude = " +
                    location.getLatitude() + ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        } catch (Exception ex) {
            errorMessage = "Error ";
            Log.e(TAG, "Error " + ex.getMessage());
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // An empty message means no exception occurred and the lookup simply returned nothing.
            // Any exception message is kept rather than replaced.
            if (errorMessage.isEmpty()) {
                errorMessage = "Address not found";
                Log.e(TAG, errorMessage);
            }
            deliverResultToReceiver(LocationAPIHelperNew.FAILURE_RESULT, errorMessage, reqCode);
        } else {
            // build address
            Address address = addresses.get(0);
            Log.d(TAG, "FetchAddressIntentService onHandleIntent returned address: " + address.toString());
            ArrayList<String> addressFragments = new ArrayList<>();
            // Code 100 gives two fragments: the country code (or "CAN" for Canada), then the
            // locality or else the admin area. For example, "FR" and "Lyon" give "FR#Lyon".
            if (reqCode == 100) {
                if ("canada".equalsIgnoreCase(address.getCountryName()))
                    addressFragments.add("CAN");
                else
                    addressFragments.add(address.getCountryCode());

                if (!TextUtils.isEmpty(address.getLocality())) {
                    addressFragments.add(address.getLocality());
                } else {
                    addressFragments.add(address.getAdminArea());
                }

            } else if (reqCode == 101){
                if (!TextUtils.isEmpty(address.getSubAdminArea())) {
                    addressFragments.add(address.getSubAdminArea());
                } else if (!TextUtils.isEmpty(address.getLocality())) {
                    addressFragments.add(address.getLocality());
                } else if (!TextUtils.isEmpty(address.getAdminArea())) {
                    addressFragments.add(address.getAdminArea());
                } else if (address.getMaxAddressLineIndex() > -1) {
                    addressFragments.add(address.getAddressLine(0));
                }

            }

            Log.i(TAG, "Address found");
            // Success is reported even when no fragment was added.
            deliverResultToReceiver(LocationAPIHelperNew.SUCCESS_RESULT, TextUtils.join("#", addressFragments), reqCode);
        }
    }
}
