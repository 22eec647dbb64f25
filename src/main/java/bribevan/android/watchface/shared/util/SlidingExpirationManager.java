package bribevan.android.watchface.shared.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * Sliding expiration of cached data: each slideExpiration() starts a new window of
 * expirationValue × expirationUnit ms from now. The time of the last slide is kept in Prefs under
 * the key name and the window length under the value name, so the state survives restarts.
 * Nothing slid yet counts as expired. While checking, the listener is told on the main thread
 * whenever the window has run out (then again after each further window while it stays expired).
 */
public class SlidingExpirationManager {
    private static final String TAG = "H_WF SlidingExpiration";

    public interface OnExpiredListener {
        void onExpired(SlidingExpirationManager manager);
    }

    private final String mKey;
    private final String mValueKey;
    private final long mExpiration;
    private final Handler mHandler;
    private OnExpiredListener mListener;
    private boolean mIsLoggingEnabled = true;
    private boolean mIsChecking;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            if (!mIsChecking) {
                return;
            }
            long remaining = getRemaining();
            if (remaining <= 0) {
                log("expired: " + mKey);
                if (mListener != null) {
                    mListener.onExpired(SlidingExpirationManager.this);
                }
                remaining = mExpiration;
            }
            mHandler.postDelayed(this, remaining);
        }
    };

    public SlidingExpirationManager(Context ctx, String key, String valueKey, int expirationValue, int expirationUnit) {
        mKey = key;
        mValueKey = valueKey;
        mExpiration = (long) expirationValue * expirationUnit;
        mHandler = new Handler(ctx.getMainLooper());
    }

    public void setIsLoggingEnabled(boolean enabled) {
        mIsLoggingEnabled = enabled;
    }

    public void setOnExpiredListener(OnExpiredListener listener) {
        mListener = listener;
    }

    /** Checks at once (on the main thread) and then whenever the current window runs out. */
    public void startExpirationCheck() {
        mIsChecking = true;
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
    }

    public void stopExpirationCheck() {
        mIsChecking = false;
        mHandler.removeCallbacks(mCheck);
    }

    /** Starts a new window from now. */
    public void slideExpiration() {
        Prefs.putLong(mKey, System.currentTimeMillis());
        Prefs.putLong(mValueKey, mExpiration);
        log("slid: " + mKey + " for " + mExpiration + " ms");
        if (mIsChecking) {
            startExpirationCheck();
        }
    }

    /** Ends the current window, so the next check reports expiry. */
    public void expire() {
        Prefs.putLong(mKey, 0L);
        log("expire: " + mKey);
    }

    public boolean isExpired() {
        return getRemaining() <= 0;
    }

    private long getRemaining() {
        long slid = Prefs.getLong(mKey, 0L);
        long window = Prefs.getLong(mValueKey, mExpiration);
        return slid + window - System.currentTimeMillis();
    }

    private void log(String msg) {
        if (mIsLoggingEnabled) {
            Log.d(TAG, msg);
        }
    }
}
