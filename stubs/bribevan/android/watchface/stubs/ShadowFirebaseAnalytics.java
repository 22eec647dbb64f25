package bribevan.android.watchface.stubs;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Firebase Analytics service (which collects nothing on these machines): a
 * Robolectric shadow of FirebaseAnalytics that keeps each event the app logs, with its
 * parameters. Use with @Config(shadows = ShadowFirebaseAnalytics.class).
 */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {
    private static final List<String> sNames = new ArrayList<>();
    private static final List<Bundle> sParams = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        synchronized (sNames) {
            sNames.add(name);
            sParams.add(params == null ? new Bundle() : new Bundle(params));
        }
    }

    /** The parameters of each logged event with this name, oldest first. */
    public static List<Bundle> events(String name) {
        List<Bundle> result = new ArrayList<>();
        synchronized (sNames) {
            for (int i = 0; i < sNames.size(); i++) if (sNames.get(i).equals(name)) result.add(sParams.get(i));
        }
        return result;
    }
}
