package bribevan.android.watchface.base.utils;

import android.content.Context;
import android.util.Log;

/**
 * Page and event tracking under one tracking id. The code names no analytics endpoint, so the
 * hits go to the log.
 */
public class SimpleTracker {
    private static final String TAG = "H_WF_TRACKER";
    private final String mTrackingId;
    private final String mPackageName;

    public SimpleTracker(String trackingId, Context context) {
        mTrackingId = trackingId;
        mPackageName = context.getPackageName();
    }

    public void trackPage(String pageName) {
        Log.d(TAG, mTrackingId + " " + mPackageName + " page:" + pageName);
    }

    public void trackEvent(String category, String action, String label, long value) {
        Log.d(TAG, mTrackingId + " " + mPackageName + " event:" + category + "/" + action + "/" + label + "/" + value);
    }
}
