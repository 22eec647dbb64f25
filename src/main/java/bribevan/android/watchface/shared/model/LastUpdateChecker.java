package bribevan.android.watchface.shared.model;

import android.os.SystemClock;

/**
 * Throttle: answers expired at most once per interval, and each expired answer starts the next
 * interval.
 */
public class LastUpdateChecker {
    private final String name;
    private final int intervalMs;
    private long lastUpdate = -1;

    public LastUpdateChecker(String name, int intervalMs) {
        this.name = name;
        this.intervalMs = intervalMs;
    }

    public boolean isExpired() {
        long now = SystemClock.elapsedRealtime();
        if (lastUpdate < 0 || now - lastUpdate >= intervalMs) {
            lastUpdate = now;
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }
}
