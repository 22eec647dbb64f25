package bribevan.android.watchface.shared.util;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Decides which side of a phone-watch config sync is newer from the two sides' last sync
 * timestamps. Results go to every registered OnSyncListener: 1000 = phone to watch, 1001 = watch
 * to phone, 1002 = both in sync; the timestamp passed on is the newer one.
 */
public class SyncManager {

    public static final int CONTEXT_WATCH = 5000;
    public static final int CONTEXT_PHONE = 5001;

    public static final int SYNC_PHONE_TO_WATCH = 1000;
    public static final int SYNC_WATCH_TO_PHONE = 1001;
    public static final int SYNC_NOT_NEEDED = 1002;

    public interface OnSyncListener {
        void onSyncCompareResult(int syncDirection, long lastTimestamp);
    }

    private static SyncManager sInstance;

    // Owners remove themselves when destroyed; listeners are held weakly as well.
    private final List<WeakReference<OnSyncListener>> mListeners = new ArrayList<>();
    private int mSyncContext = CONTEXT_PHONE;

    public static synchronized SyncManager gi() {
        if (sInstance == null) {
            sInstance = new SyncManager();
        }
        return sInstance;
    }

    /**
     * Which side this process is: CONTEXT_PHONE (5001) or CONTEXT_WATCH (5000).
     */
    public void setSyncContext(int syncContext) {
        mSyncContext = syncContext;
    }

    public synchronized void addOnSyncListener(OnSyncListener listener) {
        for (WeakReference<OnSyncListener> ref : mListeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        mListeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeOnSyncListener(OnSyncListener listener) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            if (mListeners.get(i).get() == listener) {
                mListeners.remove(i);
            }
        }
    }

    /**
     * Compares this side's timestamp with the other side's; the newer side's config is to be
     * pushed to the other side.
     */
    public void compareSync(long myTimestamp, long otherTimestamp) {
        boolean isPhone = mSyncContext != CONTEXT_WATCH;
        int direction;
        long timestamp = Math.max(myTimestamp, otherTimestamp);
        if (myTimestamp > otherTimestamp) {
            direction = isPhone ? SYNC_PHONE_TO_WATCH : SYNC_WATCH_TO_PHONE;
        } else if (myTimestamp < otherTimestamp) {
            direction = isPhone ? SYNC_WATCH_TO_PHONE : SYNC_PHONE_TO_WATCH;
        } else {
            direction = SYNC_NOT_NEEDED;
        }
        Log.d("H_WF_SYNC", "SyncManager.compareSync mine:" + myTimestamp + " other:" + otherTimestamp + " direction:" + direction);
        List<OnSyncListener> listeners = new ArrayList<>();
        synchronized (this) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                OnSyncListener listener = mListeners.get(i).get();
                if (listener == null) {
                    mListeners.remove(i);
                } else {
                    listeners.add(0, listener);
                }
            }
        }
        for (OnSyncListener listener : listeners) {
            listener.onSyncCompareResult(direction, timestamp);
        }
    }
}
