package bribevan.android.watchface.base.utils;

/**
 * Holds what a throttled value change is reported with: the listener that is told the settled
 * value, the delay to wait for it to settle, and the request code the listener matches callbacks
 * by (passed as the callback's id).
 */
public class ValueChangeThrottler {

    public interface OnValueChangedFinishedListener {
        void onValueChangedFinished(int id, int value);
    }

    private final long mDelayMs;
    private final OnValueChangedFinishedListener mListener;
    private final int mRequestCode;

    public ValueChangeThrottler(long delayMs, OnValueChangedFinishedListener listener, int requestCode) {
        mDelayMs = delayMs;
        mListener = listener;
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
