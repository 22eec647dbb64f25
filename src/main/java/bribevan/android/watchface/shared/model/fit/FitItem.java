package bribevan.android.watchface.shared.model.fit;

/**
 * Fit values for the watch (/WatchFace/FitInfo). The phone app reads no fit data, so nothing
 * makes one.
 */
public class FitItem {
}
