/*
 * Serves as the shared base for the phone-side watch face settings screens. It saves each setting
 * to local preferences and pushes it to the watch as a wearable data item, keeps the saved-preset
 * list on screen, and sends commands to CompanionListenerService as intent actions. onCreate
 * registers six broadcast receivers and joins the sync, config and preset listeners, and onDestroy
 * undoes each of these. Subclasses call onNestedActivityInflated once their layout exists; it sets
 * the coordinator layout, runs the one-time preference migrations and builds the preset list. Many
 * methods are empty hooks for subclasses, and the visibility flag set in onResume and onPause
 * decides whether toasts, dialogs and the package retry loop act.
 */
package bribevan.android.watchface.base.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pixplicity.easyprefs.library.Prefs;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.lanvavik.clockwise.WearableAPIHelper;
import com.lanvavik.clockwise.model.DataResultCallback;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.BuildConfig;
import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.fragment.DialogMaterialFragment;
import bribevan.android.watchface.base.model.db.Preset;
import bribevan.android.watchface.base.model.db.PresetConfigItem;
import bribevan.android.watchface.base.service.CompanionListenerService;
import bribevan.android.watchface.base.utils.ConfigManager;
import bribevan.android.watchface.base.utils.DataMapUtil;
import bribevan.android.watchface.base.utils.PresetManager;
import bribevan.android.watchface.base.utils.SharedPreferencesUtil;
import bribevan.android.watchface.base.utils.Util;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.adapter.GeoNameAutoCompleteAdapter;
import bribevan.android.watchface.shared.model.DeviceItem;
import bribevan.android.watchface.shared.model.LastUpdateChecker;
import bribevan.android.watchface.shared.model.geo.GeoNameResult;
import bribevan.android.watchface.shared.util.LogSender;
import bribevan.android.watchface.shared.util.LoggingUtil;
import bribevan.android.watchface.shared.util.PermissionHelper;
import bribevan.android.watchface.shared.util.SyncManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Implements the geo-search error, preset, config and sync listener interfaces, so one instance
 * takes callbacks from all of those managers. Concrete subclasses supply the coordinator layout
 * and the abstract hooks for watch connection, time changes and the on-sale purchase.
 */
@SuppressWarnings("unchecked")
public abstract class BaseConfigActivity extends BaseActivity implements GeoNameAutoCompleteAdapter.OnSearchErrorListener, PresetManager.OnPresetChangeListener,
        ConfigManager.OnConfigChangedListener, SyncManager.OnSyncListener {

    /**
     * Passed to ActivityCompat.requestPermissions; the grant result comes back to
     * onRequestPermissionsResult with this same code.
     */
    protected final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    protected CoordinatorLayout mCoordinatorLayout;
    /**
     * True between onResume and onPause. showMessage, showMessageOnUiThread, the brightness dialog
     * and the watch-package retry loop check it, so they do nothing while the screen is in the
     * background.
     */
    protected boolean isVisibleActivity;
    /**
     * Read only when a preset is saved, where it is passed to PresetManager.savePreset; subclasses
     * assign it.
     */
    protected View mPreviewLayout;
    /**
     * Holds the dialog returned by showMessageOKCancel so it can be reached after it is shown.
     */
    protected Dialog mPermDialog;
    /**
     * Keeps the indefinite snackbar so hideSnackBarDialog and updateSnackBarValue can reach it
     * after it is shown.
     */
    protected Snackbar mSnackBarDialog;
    protected WearableAPIHelper mWearableAPIHelper;
    protected PresetManager mPresetManager;
    /**
     * Both formatters take the device locale when the activity is built; getDateFromLong joins
     * their output with a single space.
     */
    DateFormat mDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Bound to the main looper in onCreate; the delayed openers such as openUrl and openOnPlay
     * post to it, so they must not be called before onCreate.
     */
    private Handler mHandler;
    /**
     * Forwards the ACTION_LAST_UPDATE_CHANGED broadcast to the onLastUpdateDataChanged hook
     * without reading any extras.
     */
    private BroadcastReceiver mLastUpdateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mActivityReceiver data from service received - lastUpdateChanged");
            onLastUpdateDataChanged();
        }
    };
    /**
     * Forwards the ACTION_QA_POPULATED broadcast to the onQuickActionPopulated hook.
     */
    private BroadcastReceiver mOnQuickActionPopulatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mOnQuickActionPopulatedReceiver data from service received");
            onQuickActionPopulated();
        }
    };
    /**
     * Forwards map data to onMapDataChanged only when the string extra is present; an intent
     * without it is logged and dropped.
     */
    private BroadcastReceiver mOnMapDataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mOnMapDataChangedReceiver data from service received");
            if (intent.hasExtra("INTENT_EXTRA_STRING")) {
                // fromWatch is true only when the int extra exists and equals 1; a missing extra
                // or any other value, such as 0 or 2, gives false.
                boolean fromWatch = (intent.hasExtra("INTENT_EXTRA_INT") && intent.getIntExtra("INTENT_EXTRA_INT", 0) == 1);
                onMapDataChanged(intent.getStringExtra("INTENT_EXTRA_STRING"), fromWatch);
            } else {
                Log.d(TAG, "mOnMapDataChangedReceiver no data received");
            }

        }
    };
    /**
     * Shows the error text from the service as a short toast. Unlike showMessage it does not check
     * isVisibleActivity, and an intent without the string extra is ignored.
     */
    private BroadcastReceiver mOnMapDataErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mOnMapDataErrorReceiver data from service received");
            if (intent.hasExtra("INTENT_EXTRA_STRING")) {
                Toast.makeText(getApplicationContext(), intent.getStringExtra("INTENT_EXTRA_STRING"), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Passes the watch log text on to onLogFromWatchReceived, which joins it with the phone log
     * and uploads both.
     */
    private BroadcastReceiver mOnLogFromWatchReceivedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mOnLogFromWatchReceivedReceiver data from watch received");
            if (intent.hasExtra("INTENT_EXTRA_STRING")) {
                onLogFromWatchReceived(intent.getStringExtra("INTENT_EXTRA_STRING"));
            } else {
                Log.d(TAG, "mOnLogFromWatchReceivedReceiver no data received");
            }
        }
    };

    /**
     * Fires on the per-minute tick and whenever the clock or time zone is changed; onTimeChanged
     * lets subclasses refresh anything that shows the time.
     */
    private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_TIME_TICK)) {
                onTimeChanged();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "BaseConfigActivity.onCreate()");


        // FCM calls are wrapped so that a messaging failure is only logged and cannot stop
        // activity creation.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("app_" + Const.getAppCode(13));
            FirebaseMessaging.getInstance().unsubscribeFromTopic("test_device");
        } catch (Exception e) {
            Log.e(TAG, "Failed to subscribe to FCM e: " + e.getMessage());
        }

        // Sets the sync context to the phone value before registering as a sync listener;
        // onDestroy removes the listener again.
        SyncManager.gi().setSyncContext(SyncManager.CONTEXT_PHONE);
        SyncManager.gi().addOnSyncListener(this);

        // Used only to delay the launch of external screens by 300 ms.
        mHandler = new Handler(Looper.getMainLooper());
        // Created before any receiver or config write can need it; updateConfigData still checks
        // it for null and then saves locally only.
        initialiseWearableAPI();
        ConfigManager.getInstance().setOnConfigChangedListener(this);
        // Each receiver is registered through registerReceiverWrapper with its own action filter
        // and unregistered in onDestroy. The actions are plain strings, so the sender must use the
        // same literals.
        if (mLastUpdateChangedReceiver != null) {
            IntentFilter filter = new IntentFilter("ACTION_LAST_UPDATE_CHANGED");
            registerReceiverWrapper(mLastUpdateChangedReceiver, filter);
        }
        if (mOnQuickActionPopulatedReceiver != null) {
            IntentFilter filter = new IntentFilter("ACTION_QA_POPULATED");
            registerReceiverWrapper(mOnQuickActionPopulatedReceiver, filter);
        }
        if (mOnLogFromWatchReceivedReceiver != null) {
            IntentFilter filter = new IntentFilter("ACTION_LOG_FROM_WATCH_RECEIVED");
            registerReceiverWrapper(mOnLogFromWatchReceivedReceiver, filter);
        }
        if (mOnMapDataChangedReceiver != null) {
            IntentFilter filter = new IntentFilter("ACTION_MAP_DATA_CHANGED");
            registerReceiverWrapper(mOnMapDataChangedReceiver, filter);
        }
        if (mOnMapDataErrorReceiver != null) {
            IntentFilter filter = new IntentFilter("ACTION_MAP_DATA_ERROR");
            registerReceiverWrapper(mOnMapDataErrorReceiver, filter);
        }
        if (mTimeChangedReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiverWrapper(mTimeChangedReceiver, filter);
        }
        // Registers for preset created, applied and deleted callbacks; onDestroy removes this
        // listener.
        mPresetManager = PresetManager.getInstance();
        mPresetManager.setContext(getApplicationContext());
        mPresetManager.setOnCreatedListener(this);

        // Runs on every creation, but only writes to preferences when the version code has risen.
        checkWhatsNew();
        // Device info is requested from the companion service only while App holds no device item.
        if (App.getInstance().isDeviceItemEmpty()) {
            getDeviceInfoRequest();
        }
        // Each time the activity is created, the companion service is asked whether a config
        // resync is needed.
        checkReSyncNeeded();
    }


    /**
     * Returns the string extra, or null when the intent is null or lacks that extra.
     */
    protected String getKeyFromIntent(Intent intent) {
        if (intent != null && intent.hasExtra("INTENT_EXTRA_STRING")) {
            return intent.getStringExtra("INTENT_EXTRA_STRING");
        }
        return null;
    }

    protected abstract void setCoordinatorLayout();

    /**
     * Subclasses call this after inflating their content. The coordinator layout is set first so
     * later snackbars have a parent, and migration runs before bindPresets so the list is built
     * from the presets as upgraded.
     */
    protected void onNestedActivityInflated() {
        setCoordinatorLayout();
        // migrate old preferences to new presets manager
        migratePrefsData();
        // bind presets
        bindPresets();
        // bind permissions
        bindPermissions();
        getKeyFromIntent(getIntent());

    }

    /**
     * Subclass hooks for watch connection state; the node passed in identifies the connected
     * watch.
     */
    protected abstract void onWearConnected(Node node);

    protected abstract void onWearDisconnected();

    /**
     * Each return to the foreground marks the activity visible and asks the wearable helper to
     * look for connected nodes again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "BaseConfigActivity.onResume()");
        isVisibleActivity = true;
        mWearableAPIHelper.checkForConnectedNodes();
    }

    /**
     * true removes the "promo" topic subscription; false adds it.
     */
    protected void handleFcmPromoSub(boolean unSubscribe) {
        if (unSubscribe) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("promo");
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic("promo");
        }
    }

    /**
     * Clearing the flag here stops toasts, dialogs and retry loops while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "BaseConfigActivity.onPause()");
        isVisibleActivity = false;
    }

    /**
     * Unregisters every receiver from onCreate and detaches from the sync, config and preset
     * managers, so those long-lived objects stop calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWearableAPIHelper != null) {
            mWearableAPIHelper.onDestroy();
        }
        if (mLastUpdateChangedReceiver != null) {
            unregisterReceiver(mLastUpdateChangedReceiver);
        }
        if (mOnQuickActionPopulatedReceiver != null) {
            unregisterReceiver(mOnQuickActionPopulatedReceiver);
        }
        if (mOnLogFromWatchReceivedReceiver != null) {
            unregisterReceiver(mOnLogFromWatchReceivedReceiver);
        }
        if (mOnMapDataChangedReceiver != null) {
            unregisterReceiver(mOnMapDataChangedReceiver);
        }
        if (mOnMapDataErrorReceiver != null) {
            unregisterReceiver(mOnMapDataErrorReceiver);
        }
        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
        }
        SyncManager.gi().removeOnSyncListener(this);
        ConfigManager.getInstance().removeOnConfigChangedListener(this);
        if (mPresetManager != null) {
            mPresetManager.removeOnCreatedListener(this);
        }

    }

    /**
     * Opens the URL after 300 ms on the main handler, using the application context rather than
     * the activity.
     */
    protected void openUrl(final String url) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.goToUrl(url, getApplicationContext());
            }
        }, 300);
    }

    /**
     * Opens the store page of this app's own package and records a RATE_APP click.
     */
    protected void openOnPlay() {
        openOnPlay(BuildConfig.APPLICATION_ID);
        trackClickedOn("RATE_APP", "NOW");
    }

    protected void openOnPlay(final String packageName) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.goToMarket(packageName, getApplicationContext());
            }
        }, 300);
    }

    /**
     * The click is tracked at once, before the delayed store launch runs.
     */
    protected void openOnPlayMoreFromDeveloper() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.moreFromDeveloper("YOUR_DEVELOPER_ID", getApplicationContext());
            }
        }, 300);
        trackClickedOn("MORE_FROM_DEVELOPER", "NOW");
    }

    private void initialiseWearableAPI() {
        mWearableAPIHelper = new WearableAPIHelper(this);
    }

    /**
     * Reads a stored epoch-seconds value; the default -1 turns into an empty string.
     */
    protected String getWeatherLastUpdate() {

        return getDateFromLong(Prefs.getLong("KEY_WEATHER_DETAIL_LAST_UPDATE", -1));
    }

    protected String getWeatherLastTimeOfRefresh() {
        return getDateFromLong(Prefs.getLong("KEY_WEATHER_LAST_TIME_OF_REFRESH", -1));
    }

    /**
     * Treats timeStamp as seconds and multiplies by 1000 for the formatters, so 90 becomes 90000
     * ms. Only -1 is special: it gives "", while 0 formats the start of the epoch.
     */
    private String getDateFromLong(long timeStamp) {
        String retVal = "";
        if (timeStamp != -1) {
            retVal = mDateFormatter.format(timeStamp * 1000) + " " + mTimeFormatter.format(timeStamp * 1000);
        }
        return retVal;
    }

    /**
     * Date-only variant of getDateFromLong with the same seconds input and the same -1 rule.
     */
    protected String getDateValueFromLong(long dateValue) {
        String retVal = "";
        if (dateValue != -1) {
            retVal = mDateFormatter.format(dateValue * 1000);
        }
        return retVal;
    }

    /**
     * Without a title, tracking falls back to value.toString().
     */
    protected void updateConfigData(String configKey, Object value) {
        updateConfigData(configKey, value, null);
    }

    /**
     * Updates config data with given key, stores them to prefs and broadcasts them to watch.
     *
     * @param configKey  Config key
     * @param value      value
     * @param valueTitle value title
     */
    protected void updateConfigData(String configKey, Object value, String valueTitle) {

        // A null value is ignored completely: it is not tracked, stored or sent to the watch.
        if (value != null) {
            // Tracking reports the human-readable title when one is given, otherwise the raw
            // value's string form.
            if (!TextUtils.isEmpty(valueTitle)) {
                trackConfigChanged(configKey, valueTitle);
            } else {
                trackConfigChanged(configKey, value.toString());
            }
            // The sync timestamp is updated before the local write and the watch push.
            ConfigManager.getInstance().setSyncLastTimestamp();
            Const.logSync("BaseConfigActivity updateConfigData key:" + configKey);
            // The value is stored locally even when the wearable helper is null, so the setting is
            // kept on the phone either way.
            SharedPreferencesUtil.putObject(configKey, value);
            if (mWearableAPIHelper != null) {
                Const.logD("BaseConfigActivity updateConfigData mWearableAPIHelper is not null");
                // The payload is a "prefs" map holding just this key and value, plus a millisecond
                // timestamp. The fresh timestamp makes each payload differ, so the Data Layer sees
                // a change even when the same value is written twice.
                DataMap preferences = new DataMap();
                DataMapUtil.putObject(preferences, configKey, value);
                DataMap dataMap = new DataMap();
                dataMap.putDataMap("prefs", preferences);
                dataMap.putLong("timestamp", System.currentTimeMillis());
                mWearableAPIHelper.putDataMap("/WatchFace/Config/", dataMap, null);
            } else {
                Const.logD("BaseConfigActivity updateConfigData mWearableAPIHelper is null");
            }
        }
    }

    /**
     * Builds a unique tag, reads the phone log asynchronously, joins it after the watch log and
     * uploads the result. Success reports the tag to onLogSend and failure reports null; if the
     * phone log is empty, nothing is sent and onLogSend is not called.
     */
    protected void onLogFromWatchReceived(String logFromWatch) {
        final String logTag = bribevan.android.watchface.shared.util.Util.createUniqueName();
        // read the phone log and send it together with the log from watch
        LoggingUtil.readLog(getApplicationContext(), new LoggingUtil.LogStreamReader.OnLogReadFinishedListener() {
            @Override
            public void onReadFinished(String logData) {
                if (TextUtils.isEmpty(logData)) {
                    Log.d(TAG, " LogStreamReader.OnLogReadFinishedListener onReadFinished with no data");
                } else {
                    Log.d(TAG, " LogStreamReader.OnLogReadFinishedListener onReadFinished successfully");
                    // Result layout: the watch text, then a line of dashes, then the phone text,
                    // for example "W" + "--------------" + "P".
                    logData = logFromWatch + "--------------" + logData;
                    LoggingUtil.sendLogData(getApplicationContext(), logTag, logData, false, new LogSender.OnCustomSenderEndListener() {
                        @Override
                        public void onSuccess() {
                            // The sender callbacks may arrive off the main thread, so the toast
                            // goes through showMessageOnUiThread.
                            showMessageOnUiThread("Log send successfully LOG TAG is " + logTag);
                            Log.d(TAG, " LogSender.OnCustomSenderEndListener onSuccess TAG:" + logTag);
                            onLogSend(logTag);
                        }

                        @Override
                        public void onFailed(String e) {
                            showMessageOnUiThread("Send log failed");
                            Log.d(TAG, " LogSender.OnCustomSenderEndListener onFailed e:" + e);
                            onLogSend(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Hook for subclasses: receives the log tag after a successful upload, or null after any
     * failure, including the early exits in sendLogToDeveloper.
     */
    protected void onLogSend(String logTag) {

    }

    /**
     * The message is dropped when the activity is not visible.
     */
    protected void showMessage(String message) {
        if (isVisibleActivity) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Visibility is checked on the calling thread at call time; only the toast itself is posted to
     * the UI thread.
     */
    protected void showMessageOnUiThread(final String message) {
        if (isVisibleActivity) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Package name used by the install check and store link for the brightness control app;
     * subclasses may override it.
     */
    protected String getBrightnessControlPackage() {
        return "bribevan.android.app.brightnesscontrol";
    }

    /**
     * Container view ids that subclasses may override when their layouts use other ids.
     */
    protected int getMoreWatchFaceContainerLayout() {
        return R.id.moreWatchFaceDetailContainer;
    }

    protected int getPresetDetailContainerLayout() {
        return R.id.morePresetDetailContainer;
    }

//-------------------------------------------------------            preset managment --------------------------------------

    protected void openSavePresetDialog() {
        // The positive button gets a null listener here and its real one after show(). A listener
        // set through the builder would dismiss the dialog on every click, while this keeps it
        // open when the name fails validation.
        final AlertDialog builder = new AlertDialog.Builder(this)
                .setTitle(R.string.save_preset_title)
                .setView(R.layout.inc_dialog_save_preset)
                .setPositiveButton(getString(R.string.save_preset_save), null)
                .setNegativeButton(getString(R.string.save_preset_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        builder.show();

        // These views exist only after show() has inflated the dialog content, so they must be
        // looked up after that call.
        final MaterialEditText edtName = (MaterialEditText) builder.findViewById(R.id.dialogNameEdt);
        final MaterialEditText edtDesc = (MaterialEditText) builder.findViewById(R.id.dialogDescEdt);
        Button btn = builder.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is accepted when it is non-null and at most 15 characters, and an empty
                // name passes too. A 16-character name does nothing, so the dialog stays open.
                if (edtName != null && edtName.getText() != null && edtName.getText().length() <= 15) {
                    builder.dismiss();
                    String presetName = edtName.getText().toString();
                    String presetDesc = "";
                    if (edtDesc != null) {
                        presetDesc = edtDesc.getText().toString();
                    }
                    // After saving, PresetManager calls onPresetCreated, which rebuilds the preset
                    // list.
                    mPresetManager.savePreset(presetName, presetDesc, mPreviewLayout);
                }
            }
        });
    }

    /**
     * Rebuilds the preset list: it clears the container, shows the preset section, then inflates
     * one row per preset with its text, icon, apply and delete actions. When the list or container
     * views are missing, the section is hidden instead.
     */
    protected void bindPresets() {
        final List<Preset> data = mPresetManager.getAll();
        final LinearLayout containerView = (LinearLayout) findViewById(getPresetDetailContainerLayout());
        final View presetParentLayout = findViewById(R.id.presetParentLayout);
        final View emptyLayout = findViewById(R.id.emptyPresetLayout);
        final View resetView = findViewById(R.id.resetPresetLayout);
        // Clearing and each later addView both go through runOnUiThread in the same order. On the
        // main thread they run at once, and elsewhere they are queued in order, so old rows are
        // always removed before new ones appear.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (containerView != null && containerView.getChildCount() > 0) {
                    containerView.removeAllViews();
                }
            }
        });
        // Rows are built only when the presets, the container and the parent layout are all
        // present.
        if (data != null && containerView != null && presetParentLayout != null) {
            checkPresetIsEmpty();
            presetParentLayout.setVisibility(View.VISIBLE);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < data.size(); i++) {
                final Preset item = data.get(i);
                // Inflated without a parent; the row is attached later by addView on the UI
                // thread.
                final View view = factory.inflate(R.layout.inc_preset_item_layout, null);
                final TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
                final TextView subHeadTv = (TextView) view.findViewById(R.id.subHeadTv);
                final TextView descTv = (TextView) view.findViewById(R.id.descTv);
                final TextView savedTv = (TextView) view.findViewById(R.id.savedTv);
                final Button applyBtn = (Button) view.findViewById(R.id.applyBtn);
                final Button deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
                final View hr = view.findViewById(R.id.hr);
                final ImageView icon = (ImageView) view.findViewById(R.id.iconIv);
                titleTv.setText(item.getTitle());
                subHeadTv.setText(item.getSubTitle());
                descTv.setText(item.getDescription());
                savedTv.setText(item.getRelativeTimeCreated());

                // Applying passes only the preset id; PresetManager answers through
                // onPresetApplied.
                applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresetManager.applyPreset(item.getId());
                    }
                });
                // Delete asks for confirmation first; only the positive button removes the preset
                // from the manager and its row from the screen.
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        new AlertDialog.Builder(BaseConfigActivity.this)
                                .setTitle(R.string.delete_preset_title)
                                .setMessage(R.string.delete_preset_dialog_desc)
                                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mPresetManager.deletePreset(item.getId());

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // data is the list captured when the rows were
                                                // bound. While it is non-empty, the reset view is
                                                // hidden and then shown again 250 ms later.
                                                if (data != null && data.size() > 0) {
                                                    postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            resetView.setVisibility(View.VISIBLE);
                                                        }
                                                    }, 250);
                                                    resetView.setVisibility(View.INVISIBLE);
                                                }

                                                // Only this row is removed, without a full rebuild;
                                                // checkPresetIsEmpty then reads the manager again so
                                                // the empty layout matches the real count.
                                                containerView.removeView(view);

                                                checkPresetIsEmpty();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(getString(R.string.save_preset_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
                // The icon loads from the preset's image file when a path is set and is not the
                // INVALID_OR_DEFAULT_VALUE marker; otherwise the launcher icon is used.
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(item.getImageFileNameWithPath()) && !item.getImageFileNameWithPath().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                                Picasso.with(getApplicationContext()).load(new File(item.getImageFileNameWithPath())).into(icon);
                            } else {
                                Picasso.with(getApplicationContext()).load(R.mipmap.ic_launcher).into(icon);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "bindPresets - Chyba pri nahravani ikony preset. ex:" + e.getMessage());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        containerView.addView(view);
                    }
                });

            }
        } else if (presetParentLayout != null) {
            presetParentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty layout only for a non-null, empty preset list; a null list hides it, the
     * same as a non-empty one.
     */
    private void checkPresetIsEmpty() {
        List<Preset> data = mPresetManager.getAll();
        View emptyLayout = findViewById(R.id.emptyPresetLayout);
        if (data != null && data.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After 300 ms shows a dialog whose positive button starts the translation email through
     * sendTranslationRequest.
     */
    protected void openTranslationRequest() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final AlertDialog dialog = new AlertDialog.Builder(BaseConfigActivity.this).create();
                dialog.setTitle(getString(R.string.translation_mail_subject));
                dialog.setMessage(getString(R.string.translation_message));
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.translation_more_info), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendTranslationRequest();
                        dialog.dismiss();

                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }, 300);
    }

    /**
     * A null array is ignored. Below Android M nothing is requested, since permissions there are
     * granted at install time.
     */
    protected void requestPermissionForApp(String[] permArr) {
        if (permArr == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, permArr, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Hook called from onNestedActivityInflated so subclasses can set up permission-related views.
     */
    protected void bindPermissions() {

    }

    /**
     * Only logs and passes the result to the superclass; subclasses override it to act on
     * REQUEST_CODE_ASK_PERMISSIONS.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "BaseConfigActivity onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks PermissionHelper to clear its notification with id 125.
     */
    protected void clearNotifications() {
        PermissionHelper.clearNotificationFor(125, getApplicationContext());
    }

    /**
     * The negative button has no listener and just closes the dialog; the dialog that show()
     * returns is kept in mPermDialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("CANCEL", null)
                    .create();

            mPermDialog = builder.show();
    }


    /**
     * The second setType replaces the first, so the intent goes out with type "plain/text".
     * NEW_TASK is set, and the body is filled with the app name and the default locale's display
     * name.
     */
    protected void sendTranslationRequest() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setType("vnd.android.cursor.item/email");
            sendIntent.setType("plain/text");

            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"translations@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.translation_mail_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.translation_mail_body, getString(R.string.app_name), Locale.getDefault().getDisplayName()));

            startActivity(sendIntent);
    }

    /**
     * True when the stored version code is lower than the running build's.
     */
    private boolean needToOpenWhatsNewDialog() {
        // The default is far below the version code, so a first install counts as needing the
        // dialog; the version is only recorded here and no dialog is opened.
        int lastOpenedVersion = Prefs.getInt("KEY_WHATS_NEW_LSAT_VERSION_PREF_KEY", -258561174);
        return lastOpenedVersion < BuildConfig.VERSION_CODE;
    }

    /**
     * Removes any earlier fragment with the same tag in the same transaction, so only one
     * changelog dialog is shown; its dismiss listener does nothing.
     */
    protected void openWhatsNewDialogFragment() {
        DialogMaterialFragment dialogFragment = new DialogMaterialFragment();
        dialogFragment.setOnDismissListener(new DialogMaterialFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("changelogdemo_dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        dialogFragment.show(ft, "changelogdemo_dialog");
    }

    /**
     * Once a version code has been recorded, needToOpenWhatsNewDialog stays false until a build
     * with a higher code runs.
     */
    protected void checkWhatsNew() {
        if (needToOpenWhatsNewDialog()) {
            Prefs.putInt("KEY_WHATS_NEW_LSAT_VERSION_PREF_KEY", BuildConfig.VERSION_CODE);
        }
    }

    /**
     * Called by the time receiver on each minute tick and on clock or time zone changes.
     */
    protected abstract void onTimeChanged();

    /**
     * Applies the dimming alpha by default.
     */
    protected void setViewEnabled(View view, boolean isEnabled) {
        setViewEnabled(view, isEnabled, true);
    }

    /**
     * Enabled views get alpha 1.0 and disabled ones 0.45, unless applyAlpha is false, in which
     * case the alpha is left alone.
     */
    protected void setViewEnabled(View view, boolean isEnabled, boolean applyAlpha) {
        view.setEnabled(isEnabled);
        if (applyAlpha) {
            view.setAlpha(isEnabled ? 1.0f : 0.45f);
        }
    }

    /**
     * Walks the tree recursively and toggles only leaf views; the ViewGroups themselves keep their
     * own enabled state.
     */
    protected void disableEnableControls(boolean enable, ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            } else {
                child.setEnabled(enable);
            }
        }
    }

    /**
     * Disabled images are tinted gray and dimmed to 0.45 alpha. The enabled flag and alpha change
     * at once, while the tint is posted to the UI thread.
     */
    protected void setImageViewEnabled(boolean enabled, ImageView imageView, int color) {
        imageView.setEnabled(enabled);
        int tintColor = enabled ? color : Color.GRAY;
        setTintToImageView(tintColor, imageView);
        imageView.setAlpha(enabled ? 1.0f : 0.45f);
    }

    /**
     * mutate() lets the gray filter change only this drawable and not others sharing its state;
     * the same mutated instance is returned, and null gives null.
     */
    protected Drawable convertDrawableToGrayScale(Drawable drawable) {
        if (drawable == null)
            return null;

        Drawable res = drawable.mutate();
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return res;
    }

    protected abstract void onOnSalePurchase();

    /**
     * Asks the watch for its package list when the cached list is missing or empty, or when the
     * checker has expired, but only while the activity is visible and a node is connected. When
     * the activity is not visible, a non-null list goes straight to setIndicatorListeners even if
     * the checker has expired.
     */
    protected void tryGetWatchPackages() {
        Log.d(TAG, "BaseConfigActivity - tryGetWatchPackages");
        LastUpdateChecker packChecker = App.getInstance().getPackagesChecker();
        final List data = App.getInstance().getListOfWatchPackages();

        if (((packChecker != null && packChecker.isExpired()) || data == null || (data != null && data.size() == 0)) && isVisibleActivity) {
            Log.d(TAG, "BaseConfigActivity - tryGetWatchPackages data is null or empty or checker expired get all new data");
            if (mWearableAPIHelper != null && mWearableAPIHelper.isNodeConnected()) {
                mWearableAPIHelper.putMessage("/WatchFace/GetWatchPackages", null, new DataResultCallback() {
                    @Override
                    public void onResult(boolean isOK) {
                        Log.d(TAG, "BaseConfigActivity - SendMessageResult tryGetWatchPackages onResult callback isOk:" + isOK);

                        // request send again after 5sec if no data received
                        if ((data != null && data.size() == 0) || (data == null)) {
                            if (isVisibleActivity) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d(TAG, "BaseConfigActivity - tryGetWatchPackages 5s after onResult callback but still no data ");
                                        tryGetWatchPackages();
                                    }
                                }, 5000);
                            }
                        }
                    }
                });
            }
        } else if (data != null) {
            // A present list with an unexpired checker skips the watch request and only wires the
            // indicator listeners.
            Log.d(TAG, "BaseConfigActivity - tryGetWatchPackages data is not null but checker not expired set setIndicatorListeners()");
            setIndicatorListeners();
        } else {
            Log.d(TAG, "BaseConfigActivity - tryGetWatchPackages data is null");
        }
    }

    /**
     * Hook that subclasses fill once the watch package list is available.
     */
    protected void setIndicatorListeners() {

    }

    /**
     * Set margin Bottom
     *
     * @param marginDp size of margin in DP
     * @param view     view to set margin
     */
    protected void setMarginBottom(int marginDp, View view) {
        // Converts dp to px with rounding: 7 dp at density 1.5 is 10.5, plus 0.5 is 11.0, so 11
        // px. The view's layout params must be MarginLayoutParams, and the other three margins are
        // kept.
        Resources r = getResources();
        int bottomMarginPx = (int) (marginDp * r.getDisplayMetrics().density + 0.5f);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(((ViewGroup.MarginLayoutParams) layoutParams).leftMargin, ((ViewGroup.MarginLayoutParams) layoutParams).topMargin, ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin, bottomMarginPx);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Screen height in dp, rounded: 1920 px at density 2.625 gives 731.43, so 731.
     */
    protected int getScreenHeightInDP() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);
    }

    /**
     * Checks, in order, the privacy agreement, the internet connection and a connected watch, then
     * asks the watch for its log. The upload itself finishes in onLogFromWatchReceived, which the
     * log-from-watch receiver calls when that broadcast arrives.
     */
    protected void sendLogToDeveloper() {
        // Without agreement the policy dialog is shown and this call ends; agreeing there calls
        // this method again.
        if (!getPolicyAgreementPrefs()) {
            showPrivacyPolicyAgreementDialog();
            return;
        }
        Log.d(TAG, "BaseConfigActivity - sendLogToDeveloper");

        if (!Util.checkInternetConnection(getApplicationContext())) {
            showMessageOnUiThread("Send log failed - check internet connection");
            Log.d(TAG, "sendLogToDeveloper check internet connection");
            onLogSend(null); // null for error while sending
            return;
        }
        // The message callback only logs; a failed send at this point does not call onLogSend.
        if (mWearableAPIHelper != null && mWearableAPIHelper.isNodeConnected()) {
            mWearableAPIHelper.putMessage("/WatchFace/GetLogFromWatchRequest", null, new DataResultCallback() {
                @Override
                public void onResult(boolean isOK) {
                    Log.d(TAG, "BaseConfigActivity - sendLogToDeveloper onResult callback isOk:" + isOK);
                }
            });
        } else {
            showMessageOnUiThread("Send log failed - wearable device is not connected");
            Log.d(TAG, "sendLogToDeveloper wearable device is not connected");
            onLogSend(null); // null for error while sending
        }
    }

    /**
     * Stores the chosen geo search result as the manual location.
     */
    protected void onSaveSearchResult(GeoNameResult result) {
        result.saveAsManualLocation();
    }

    /**
     * Geo search errors are ignored unless a subclass overrides this.
     */
    @Override
    public void onError(RetrofitError error) {

    }

    /**
     * Empty listener callbacks and hooks; subclasses override the ones they need.
     */
    @Override
    public void onConfigChanged(List<String> changedKeys) {

    }

    @Override
    public void onSyncCompareResult(int result, long syncDataTimestamp) {

    }

    public void onPremiumFeaturesStateChange(boolean flag) {

    }

    protected void onLastUpdateDataChanged() {

    }

    protected void onQuickActionPopulated() {

    }

    protected void onMapDataChanged(String data, boolean fromWatch) {

    }

    /**
     * A new preset triggers a full rebuild of the preset rows.
     */
    @Override
    public void onPresetCreated(Preset preset) {
        bindPresets();
    }

    /**
     * onPostApplyPreset runs first. In delete mode the companion service then resets the config to
     * defaults; otherwise it resyncs the config to the watch.
     */
    @Override
    public void onPresetApplied(boolean isDeleteMode) {
        onPostApplyPreset();
        if (isDeleteMode) {
            resetPresetToDefault();
        } else {
            resyncConfigData();
        }
    }

    protected void onPostApplyPreset() {

    }

    @Override
    public void onPresetDeleted() {

    }

    /**
     * Each of these methods starts CompanionListenerService with one fixed action string and no
     * extras.
     */
    protected void resyncConfigData() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_MANUAL_CONFIG_RESYNC");
        startServiceWrapper(intent);
    }

    protected void getDeviceInfoRequest() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_GET_DEVICE_INFO_COMMAND");
        startServiceWrapper(intent);
    }

    protected void hourlySoundVibrationTestRequest() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_HOUR_SOUND_VIBRATION_TEST_COMMAND");
        startServiceWrapper(intent);
    }

    protected void lostConnTestRequest() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_LOST_CONNECTION_TEST_COMMAND");
        startServiceWrapper(intent);
    }

    protected void checkReSyncNeeded() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_PHONE_ACTIVITY_START_CHECK_RESYNC_NEEDED");
        startServiceWrapper(intent);
    }

    /**
     * Delegates to PresetManager; the service reset in resetPresetToDefault is reached only
     * through onPresetApplied with isDeleteMode true.
     */
    protected void startResetPresetToDefault() {
        mPresetManager.resetToDefault();
    }

    private void resetPresetToDefault() {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction("ACTION_MANUAL_CONFIG_RESET_TO_DEFULT");
        startServiceWrapper(intent);
    }

    /**
     * Indicator migration runs before the default-preset upgrade.
     */
    protected void migratePrefsData() {
        migrateIndicators();
        migrateNewDefaultPrefsToPresets();
    }

    protected void migrateNewDefaultPrefsToPresets() {
        // Stores the version code the presets were last upgraded for; the default 0 forces an
        // upgrade on first run.
        int migratedVersion = Prefs.getInt("KEY_DATA_DEFAULT_PRESET_PREFS_MIGRATED", 0);
        // the version code marks the data version the presets were upgraded to
        if (migratedVersion != BuildConfig.VERSION_CODE) {
            // The version is recorded only when the upgrade reports success, so a failed upgrade
            // is tried again the next time the layout is inflated.
            if (mPresetManager.upgradePresetsWithNewDefaultsPrefs()) {
                Prefs.putInt("KEY_DATA_DEFAULT_PRESET_PREFS_MIGRATED", BuildConfig.VERSION_CODE);
            }
        }

    }

    /**
     * One-time move from the old battery, fit and weather indicator keys to the left, mid and
     * right indicator keys, both in current preferences and in stored preset items.
     */
    protected void migrateIndicators() {

        // default false
        boolean isMigrationDone = Prefs.getBoolean("KEY_DATA_INDICATORS_MIGRATED", false);
        if (!isMigrationDone) {
            // migrate indicator old prefs
            int batteryVal = Prefs.getInt("KEY_CONFIG_BATTERY_TYPE", 0);
            // Only positive old values are moved. The default 0 leaves the new shortcut untouched,
            // for example battery type 2 becomes "MY_BATTERY_2" on the left shortcut.
            if (batteryVal > 0) {
                updateConfigData("KEY_CONFIG_INDICATOR_SHORTCUT_LEFT", getMigrationBatteryVal(batteryVal));
            }
            int fitVal = Prefs.getInt("KEY_CONFIG_FIT_TYPE", 0);

            if (fitVal > 0) {
                updateConfigData("KEY_CONFIG_INDICATOR_SHORTCUT_MID", getFitMigrationVal(fitVal));
            }
            // The show flags are always written, defaulting to true. Each write goes through
            // updateConfigData, so each is tracked, stored and pushed to the watch.
            updateConfigData("KEY_CONFIG_SHOW_LEFT_INDICATOR", Prefs.getBoolean("KEY_CONFIG_SHOW_BATTERY_INDICATOR", true));
            updateConfigData("KEY_CONFIG_SHOW_MID_INDICATOR", Prefs.getBoolean("KEY_CONFIG_SHOW_FIT_INDICATOR", true));
            updateConfigData("KEY_CONFIG_SHOW_RIGHT_INDICATOR", Prefs.getBoolean("KEY_CONFIG_SHOW_WEATHER_INDICATOR", true));
            updateConfigData("KEY_CONFIG_AMBIENT_SHOW_LEFT_INDICATOR", Prefs.getBoolean("KEY_CONFIG_AMBIENT_SHOW_BATTERY_INDICATOR", true));
            updateConfigData("KEY_CONFIG_AMBIENT_SHOW_MID_INDICATOR", Prefs.getBoolean("KEY_CONFIG_AMBIENT_SHOW_FIT_INDICATOR", true));
            updateConfigData("KEY_CONFIG_AMBIENT_SHOW_RIGHT_INDICATOR", Prefs.getBoolean("KEY_CONFIG_AMBIENT_SHOW_WEATHER_INDICATOR", true));

            // migrate indicators in preset items
            try {
                // Rewrites saved preset config items in place. Any exception is logged and
                // swallowed, and the migrated flag is still set afterwards, so this part is not
                // retried.
                List<PresetConfigItem> data = PresetConfigItem.listAll(PresetConfigItem.class);
                if (data != null && data.size() > 0) {

                    for (PresetConfigItem item : data) {
                        // Keys are compared without regard to case. Type items with a value of 0
                        // or less stay under their old key.
                        if (item.getKey().equalsIgnoreCase("KEY_CONFIG_BATTERY_TYPE")) {
                            if (item.getIntValue() > 0) {
                                batteryVal = item.getIntValue();
                                // The numeric type is turned into its string shortcut, the int
                                // value is cleared to 0, and the item is marked as a string item
                                // before saving.
                                item.setStringValue(getMigrationBatteryVal(batteryVal));
                                item.setKey("KEY_CONFIG_INDICATOR_SHORTCUT_LEFT");
                                item.setIntValue(0);
                                item.setValueType(PresetConfigItem.TYPE_STRING);
                                item.save();
                            }
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_FIT_TYPE")) {
                            if (item.getIntValue() > 0) {
                                fitVal = item.getIntValue();
                                item.setStringValue(getFitMigrationVal(fitVal));
                                item.setKey("KEY_CONFIG_INDICATOR_SHORTCUT_MID");
                                item.setIntValue(0);
                                item.setValueType(PresetConfigItem.TYPE_STRING);
                                item.save();
                            }
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_SHOW_BATTERY_INDICATOR")) {
                            // The boolean is kept as it is; only the key is renamed to the left,
                            // mid or right form.
                            item.setBooleanValue(item.getBooleanValue());
                            item.setKey("KEY_CONFIG_SHOW_LEFT_INDICATOR");
                            item.save();
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_SHOW_WEATHER_INDICATOR")) {
                            item.setBooleanValue(item.getBooleanValue());
                            item.setKey("KEY_CONFIG_SHOW_RIGHT_INDICATOR");
                            item.save();
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_SHOW_FIT_INDICATOR")) {
                            item.setBooleanValue(item.getBooleanValue());
                            item.setKey("KEY_CONFIG_SHOW_MID_INDICATOR");
                            item.save();
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_AMBIENT_SHOW_BATTERY_INDICATOR")) {
                            item.setBooleanValue(item.getBooleanValue());
                            item.setKey("KEY_CONFIG_AMBIENT_SHOW_LEFT_INDICATOR");
                            item.save();
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_AMBIENT_SHOW_FIT_INDICATOR")) {
                            item.setBooleanValue(item.getBooleanValue());
                            item.setKey("KEY_CONFIG_AMBIENT_SHOW_MID_INDICATOR");
                            item.save();
                        } else if (item.getKey().equalsIgnoreCase("KEY_CONFIG_AMBIENT_SHOW_WEATHER_INDICATOR")) {
                            item.setBooleanValue(item.getBooleanValue());
                            item.setKey("KEY_CONFIG_AMBIENT_SHOW_RIGHT_INDICATOR");
                            item.save();
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "BaseConfigActivity.migrateIndicators Nepodarilo se zpracovat PresetConfigItem pro migraci indicatoru");
            }


            // Set even when the preset part failed, so the migration never runs twice.
            Prefs.putBoolean("KEY_DATA_INDICATORS_MIGRATED", true);
        }
    }

    /**
     * Maps 1, 2 and 3 to steps, distance and calories; 4 and every other value, for example 7,
     * fall back to steps.
     */
    private String getFitMigrationVal(int fitVal) {
        switch (fitVal) {
            case 1:
                return "MY_FIT_STEPS";
            case 2:
                return "MY_FIT_DISTANCE";
            case 3:
                return "MY_FIT_CALORIES";
            case 4:
            default:
                return "MY_FIT_STEPS";
        }

    }

    /**
     * Maps 1 to 4 to the four battery shortcuts; any other value, such as 0 or 9, gives the first
     * one.
     */
    private String getMigrationBatteryVal(int val) {
        switch (val) {
            case 1:
                return "MY_BATTERY_1";
            case 2:
                return "MY_BATTERY_2";
            case 3:
                return "MY_BATTERY_3";
            case 4:
                return "MY_BATTERY_4";
            default:
                return "MY_BATTERY_1";
        }
    }

    /**
     * An unknown package raises NameNotFoundException, which is turned into false.
     */
    protected boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    protected boolean isBrightnessControlInstalled() {
        return isPackageInstalled(getBrightnessControlPackage());
    }

    /**
     * True only when a device item exists, is not empty and reports an SDK above Android M (23),
     * so 24 or higher.
     */
    protected boolean isAw2OnWatch() {
        DeviceItem deviceItem = App.getInstance().getDeviceItem();
        return (deviceItem != null && !App.getInstance().isDeviceItemEmpty() && deviceItem.getSdk() > Build.VERSION_CODES.M);
    }

    /**
     * Opens the store page when the app is missing; otherwise starts its launch intent, and any
     * exception from that is logged.
     */
    protected void openOrDownloadBrightnessControlOnPlay() {
        String packageName = getBrightnessControlPackage();
        if (!isPackageInstalled(packageName)) {
            openOnPlay(packageName);
            trackClickedOn("DOWNLOAD_BRIGHTNESS_CONTROL", packageName);
        } else {
            Intent launchIntent = null;
            try {
                launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launchIntent);
            } catch (Exception e) {
                Log.e(TAG, "BaseConfigActivity. openOrDownloadBrightnessControlOnPlay unable to start intent e:" + e.getMessage());
            }
        }
    }

    /**
     * The dialog shows automatically once, when the app is not installed and the dialog was never
     * shown; forceShow always shows it. With the app installed, the positive button reads OK and
     * does nothing.
     */
    protected void openBrightnessIssueWithDownloadDialog(boolean forceShow) {
        boolean showDialogOnce = false;
        boolean isBrightnessControlAppInstalled = isBrightnessControlInstalled();
        // when the brightness control app is installed do not show
        // otherwise check if once shown return value from prefs, if never shown show auto dialog
        if (!Prefs.getBoolean("PREFS_BRIGHTNESS_CONTROL_DOWNLOAD_DIALOG_SHOWN", false) && !isBrightnessControlAppInstalled) {
            // The shown flag is saved before the visibility check below, so an automatic dialog
            // skipped while hidden is not offered automatically again.
            showDialogOnce = true;
        }
        Log.d(TAG, "BaseConfigActivity. openBrightnessIssueWithDownloadDialog showDialogOnce: " + showDialogOnce);
        if (showDialogOnce || forceShow) {
            if (showDialogOnce) {
                Prefs.putBoolean("PREFS_BRIGHTNESS_CONTROL_DOWNLOAD_DIALOG_SHOWN", true);
            }
            String positiveButtonText = !isBrightnessControlAppInstalled ? getString(R.string.download) : "OK";
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.brightness_issue_title)
                    .setMessage(getString(R.string.brightness_issue_download_desc))
                    .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isBrightnessControlAppInstalled) {
                                openOrDownloadBrightnessControlOnPlay();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.save_preset_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // The dialog is built either way but shown only while the activity is visible.
            if (isVisibleActivity) {
                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Recolors the background while keeping its shape, mutating it first so only this instance
     * changes; other drawable types are only logged.
     */
    protected void setBackgroundColorForShape(int color, Drawable background) {
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background.mutate();
            shapeDrawable.getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
            gradientDrawable.setColor(color);
        } else if (background instanceof ColorDrawable) {
            // alpha value may need to be set again after this call
            ColorDrawable colorDrawable = (ColorDrawable) background.mutate();
            colorDrawable.setColor(color);
        } else {
            Log.w(TAG, "BaseConfigActivity setBackgroundColorAndRetainShape Not a valid background type");
        }

    }

    /**
     * Without a coordinator layout this falls back to a toast, which in turn needs the activity to
     * be visible.
     */
    protected void showSnackBarMessage(String message) {
        if (mCoordinatorLayout != null) {
            Snackbar snack = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
            setSnackBarMaxLines(snack);
            snack.show();
        } else {
            showMessage(message);
        }
    }

    /**
     * Unlike showSnackBarMessage there is no fallback: without a coordinator layout nothing is
     * shown. The action runs through postDelayed with zero delay rather than inside the click.
     */
    protected void showSnackBarError(String errorMsg, String actionBtnText, final Runnable action) {
        if (mCoordinatorLayout != null) {
            Snackbar snackbar = Snackbar.make(mCoordinatorLayout, errorMsg, Snackbar.LENGTH_LONG)
                    .setAction(actionBtnText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postDelayed(action, 0);
                        }
                    });
            setSnackBarMaxLines(snackbar);
            snackbar.show();
        }
    }

    protected void showSnackBarDialog(String message) {
        showSnackBarDialog(message, null, null);
    }

    /**
     * Indefinite snackbar; the action button is added only when both the action and its text are
     * non-null.
     */
    protected void showSnackBarDialog(String message, String actionBtnText, final Runnable action) {
        if (mCoordinatorLayout != null) {
            mSnackBarDialog = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
            if (action != null) {
                if (actionBtnText != null) {
                    mSnackBarDialog.setAction(actionBtnText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postDelayed(action, 0);
                        }
                    });
                }
            }
            setSnackBarMaxLines(mSnackBarDialog);
            mSnackBarDialog.show();
        }
    }

    protected void hideSnackBarDialog() {
        if (mSnackBarDialog != null && mSnackBarDialog.isShownOrQueued()) {
            mSnackBarDialog.dismiss();
        }
    }

    /**
     * Updates the text of the snackbar while it is shown or queued; otherwise a new one is shown
     * without an action.
     */
    protected void updateSnackBarValue(String text) {
        if (mSnackBarDialog != null && mSnackBarDialog.isShownOrQueued()) {
            mSnackBarDialog.setText(text);
        } else {
            showSnackBarDialog(text);
        }
    }

    /**
     * Allows up to five lines so longer messages are not cut short; it does nothing if the text
     * view cannot be found.
     */
    private void setSnackBarMaxLines(Snackbar snackbar) {
        View snackbarView = snackbar.getView();
        if (snackbarView != null) {
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setMaxLines(5);
            }
        }
    }

    /**
     * Static read of the last stored premium state; false when never stored.
     */
    public static boolean isLastStatePurchased() {
        return Prefs.getBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", false);
    }

    /**
     * Tint Image view
     *
     * @param forcedColor new color
     * @param imageView   view to tint
     */
    @SuppressWarnings("deprecation")
    protected void setTintToImageView(final int forcedColor, final ImageView imageView) {
        // On Android M and above the wrapped, mutated drawable gets DrawableCompat.setTint; below
        // M a SRC_IN color filter paints every opaque pixel with the color. Both run on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.graphics.drawable.Drawable imageRes = DrawableCompat.wrap(imageView.getDrawable());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DrawableCompat.setTint(imageRes.mutate(), forcedColor);
                } else {
                    imageRes.mutate().setColorFilter(forcedColor, PorterDuff.Mode.SRC_IN);
                }

                imageView.setImageDrawable(imageRes);
                imageView.invalidate();
            }
        });
    }

    /**
     * The isLayout flag only selects this overload: it paints the view background instead of
     * tinting the drawable.
     */
    protected void setTintToImageView(final int forcedColor, final ImageView imageView, boolean isLayout) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setBackgroundColor(forcedColor);
                imageView.invalidate();
            }
        });
    }

    /**
     * Generic form of the companion service commands, taking any action string.
     */
    protected void startCompanionService(String action) {
        Intent intent = new Intent(this, CompanionListenerService.class);
        intent.setAction(action);
        startServiceWrapper(intent);
    }

    /**
     * Opens DonationActivity within this app.
     */
    protected void openDonateActivity() {
        Intent intent = new Intent(BaseConfigActivity.this, DonationActivity.class);
        startActivity(intent);
    }

    /**
     * Adds '#' before parsing, so "FF0000" and "80FF0000" pass while "#FF0000" fails, because it
     * becomes "##FF0000". Empty input is false.
     */
    protected boolean validateColor(String colorstring) {
        if (!TextUtils.isEmpty(colorstring)) {
            try {
                Color.parseColor("#" + colorstring);
                return true;
            } catch (IllegalArgumentException iae) {
            }
        }
        return false;
    }

    /**
     * Parses the same way as validateColor, so "FF0000" gives 0xFFFF0000; empty or invalid input
     * gives Color.BLACK.
     */
    protected int parseColor(String colorstring) {
        if (!TextUtils.isEmpty(colorstring)) {
            try {
                return Color.parseColor("#" + colorstring);
            } catch (IllegalArgumentException iae) {
            }
        }
        return Color.BLACK;
    }

    /**
     * Agreeing stores the flag and calls sendLogToDeveloper again, which now gets past the policy
     * check. Disagreeing has no callback, so nothing is stored.
     */
    protected void showPrivacyPolicyAgreementDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.privacy_policy_title)
                .content(R.string.privacy_policy_info)
                .positiveText(R.string.privacy_policy_agree)
                .negativeText(R.string.privacy_policy_disagree)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        setPolicyAgreementPrefs(true);
                        sendLogToDeveloper();
                    }
                })
                .show();
    }

    protected void setPolicyAgreementPrefs(boolean isAgree) {
        Prefs.putBoolean("PREFS_SEND_LOG_POLICY_AGREE", isAgree);
    }

    protected boolean getPolicyAgreementPrefs() {
        return Prefs.getBoolean("PREFS_SEND_LOG_POLICY_AGREE", false);
    }

    /**
     * Does nothing for a null view; otherwise it optionally clears focus and then hides the soft
     * keyboard for that view's window.
     */
    protected void hideKeyboard(View view, boolean tryClearFocus) {
        if (view != null) {
            if (tryClearFocus) {
                view.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Testers get the tester unlock flag and others get the purchase state, while a paid app is
     * always unlocked. For example, a tester with the unlock flag false is locked even after a
     * purchase, unless the app is paid.
     */
    protected boolean isPremiumUnlocked() {
        boolean isPurchased = isLastStatePurchased();
        boolean isValidTester = Prefs.getBoolean("KEY_CONFIG_VALID_TESTER", Const.DEFAULT_VALID_TESTER);
        boolean isUnlockForTesters = Prefs.getBoolean("KEY_CONFIG_VALID_TESTER_PREMIUM_UNLOCKED", Const.DEFAULT_VALID_TESTER_PREMIUM_UNLOCKED);
        boolean currVal = isValidTester ? isUnlockForTesters : isPurchased;
        if (isPaidApp()) {
            currVal = true;
        }
        return currVal;
    }

    /**
     * Returns true in every case.
     */
    protected boolean getTestPremiumValue() {
        return true;
    }

    /**
     * Empty hook for subclasses.
     */
    protected void connectWearGoogleClient() {
    }

    /**
     * On failure a warning is logged with the task's exception and the method returns; on success
     * only whether a token arrived is logged.
     */
    private void getToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // the token itself is kept out of the log
                        String msg = "FCM TOKEN received: " + !TextUtils.isEmpty(token);
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * Empty hook for subclasses.
     */
    protected void openCustomPhoto() {

    }

    /**
     * Always returns false, and the log line prints constant false values.
     */
    protected boolean isBillingTestFlow() {
        boolean retVal = false;
        Log.d(TAG, "isBillingTestFlow: enabled:" + false + ", BuildConfig.DEBUG:" + false);
        return retVal;
    }

}
