/*
 * Base for the app's activities. onCreate sets up a main-thread handler, two analytics sinks, the
 * launch counter with the rating prompt and the notification channel, and the later methods depend
 * on these. Subclasses name their screen through getGAPageName, which onResume reports on every
 * resume. They send events through trackEvent, which writes each event to both sinks. The
 * remaining helpers wrap version-dependent calls (alpha, receiver registration) and a service
 * start whose exceptions are caught.
 */
package bribevan.android.watchface.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.utils.SimpleTracker;
import bribevan.android.watchface.shared.util.Util;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final String TAG = "H_WF";
    protected Handler mHandler;
    private SimpleTracker mSimpleTracker;
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // postDelayed works only after this line runs; before onCreate, posted runnables are
        // silently dropped.
        mHandler = new Handler(Looper.getMainLooper());

        App.getInstance();
        Context context = getApplicationContext();
        mSimpleTracker = new SimpleTracker("UA-00000000-0", context);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //check app rating and increment couter
        App.getInstance().incrementAppStartCounter();
        initAppRatings();

        String notificationChannelId = getString(R.string.notification_channel);
        // Runs on every activity creation, with the channel id taken from a string resource.
        Util.createNotificationChannel(getApplicationContext(), notificationChannelId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSimpleTracker != null) {
            // Fires on every resume, not just on creation, so coming back from another screen
            // records the page again.
            mSimpleTracker.trackPage(getGAPageName());
        }
    }

    protected abstract String getGAPageName();

    public void trackClickedOn(String key, String value) {
        trackEvent("CLICKED_ON", key, value, 0);
    }

    public void trackConfigChanged(String key, String value) {
        trackEvent("CONFIG_CHANGED", key, value, 0);
    }

    /**
     * The numeric value reaches only SimpleTracker. Firebase receives the category as the event
     * name, with action and label in a bundle. For example, trackClickedOn("theme", "dark") logs
     * the Firebase event CLICKED_ON with my_item_name=theme and my_value=dark.
     */
    protected void trackEvent(String category, String action, String label, long value) {
        if (mSimpleTracker != null) {
            mSimpleTracker.trackEvent(category, action, label, value);
        }

        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("my_item_name", action);
            bundle.putString("my_value", label);
            mFirebaseAnalytics.logEvent(category, bundle);
        }
    }

    protected int getAppStartedCounter() {
        Log.d(TAG, "getAppStartCounter: " + App.getInstance().getAppStartCounter());
        return App.getInstance().getAppStartCounter();
    }

    protected void postDelayed(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delay);
        }
    }

    public void setAlpha(View view, float alpha) {
        // View.setAlpha does not exist before Honeycomb, so a zero-length animation that keeps its
        // end state is used to apply the alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        } else {
            view.setAlpha(alpha);
        }
    }

    protected float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline, then rounds to a whole pixel. At 320
        // dpi, 10.3 dp gives 20.6 and returns 21.0. It uses the system display metrics, not this
        // activity's resources.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    protected void initAppRatings() {
        // Thresholds are one day since install, three launches and a two-day remind interval, and
        // the dialog cannot be cancelled. The button listener ignores which button was chosen.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setCancelable(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    protected boolean isPaidApp() {
        return false;
    }

    /**
     * Any exception from startService is logged and swallowed, so callers get no sign that the
     * service did not start.
     */
    protected void startServiceWrapper(Intent service) {
        try {
            startService(service);
        } catch (Exception e) {
            Log.e(TAG, "startServiceWrapper failed - ex:" + e.getMessage());
        }
    }

    protected Intent registerReceiverWrapper(BroadcastReceiver receiver, IntentFilter filter) {
        // Defaults to a receiver that is not exported on Android 13 and later.
        return registerReceiverWrapper(receiver, filter, false);
    }

    protected Intent registerReceiverWrapper(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        // The export flags exist only from Android 13, so older versions fall back to the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            return registerReceiver(receiver, filter);
        }
    }
}
