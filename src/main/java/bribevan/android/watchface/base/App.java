/*
 * Application subclass that sets up shared preferences, the Sugar ORM database and ThreeTen at
 * start, and keeps process-wide state for the phone side of a watch face. Activities call the
 * static onActivityStart and onActivityStop so EventExtender can count visible activities and fire
 * the resume and pause hooks. setConnectedNode must be called before setDeviceInfo, which caches
 * the watch's DeviceItem in memory and in Prefs and notifies registered listeners; getDeviceItem
 * and isDeviceItemEmpty read it back. The watch-package list is merged with launcher items to
 * build AssetItem lists.
 */
package bribevan.android.watchface.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.orm.SugarContext;
import com.pixplicity.easyprefs.library.Prefs;
import com.lanvavik.clockwise.model.AssetItem;

import bribevan.android.watchface.base.model.db.Preset;
import bribevan.android.watchface.base.model.db.PresetConfigItem;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.model.DeviceItem;
import bribevan.android.watchface.shared.model.LastUpdateChecker;
import bribevan.android.watchface.shared.model.LauncherItem;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class App extends Application {
    private static final String TAG = "App";

    /**
     * Assigned in onCreate; EventExtender reaches the hooks through it.
     */
    private static App instance;
    /**
     * Cached answer of isTargeting23Plus, valid only once isTargeting23PlusChecked is true.
     */
    private static boolean isTargeting23Plus;
    private static boolean isTargeting23PlusChecked;
    public static int targetSdkVersion;

    private static final String APP_STARTED_COUNTER_KEY = "APP_STARTED_COUNTER_KEY";
    /**
     * Loaded from Prefs in onCreate and kept in step with Prefs by incrementAppStartCounter.
     */
    private static int appStartCounter;

    protected List<AssetItem> mListOfWatchPackages;
    private ArrayList<DeviceInfoReceivedListener> mOnDeviceInfoReceivedList;

    private boolean mIsPrefsInited;
    /**
     * Lazily rebuilt from Prefs by getDeviceItem when null.
     */
    private DeviceItem mDeviceItem;
    /**
     * Node id of the connected watch; setDeviceInfo does nothing while it is empty.
     */
    private String mConnectedNode;

    private Gson mGson;
    private LastUpdateChecker mPackagesChecker;
    private LastUpdateChecker mBrightnessControlChecker;

    //GA
    public static final String GA_ID = "UA-00000000-0";
    /**
     * Created in onCreate; the static activity callbacks do nothing before then.
     */
    protected static EventExtender eventExtend;
    /**
     * Counts started activities as a negative state: 0 means none visible, positive values mean
     * backgrounded, and the positive value is passed to the hooks (3 first start, 1 after a
     * finishing stop, 2 after a timed background).
     */
    public static class EventExtender extends Handler {
        /* One second delay before counting as in background */
        private static final int DELAY = 1000;
        private static final int ID_MSG = 10;
        private int state = 3;

        /**
         * Example: state 3 on first start fires onApplicationResume(3), resets to 0 and decrements
         * to -1; a second activity makes it -2. A start while the delayed message is pending sees
         * 0, so no resume fires.
         */
        public void onActivityStart() {
            if (state > 0) {
                App.instance.onApplicationResume(state);
                state = 0;
            }
            state--;
        }
        /**
         * Example: from -1 the stop brings state to 0; a finishing activity pauses at once with 1,
         * otherwise pause waits DELAY ms so a quick switch between activities is not counted.
         */
        public void onActivityStop(boolean isFinishing) {
            if (++state == 0) {
                if (isFinishing) {
                    state = 1;
                    App.instance.onApplicationPause(state);
                } else {
                    sendEmptyMessageDelayed(ID_MSG, DELAY);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // A start during the delay makes state negative, so the pause is skipped.
            if (state == 0) {
                // no activity was started again since the last stop
                state = 2;
                App.instance.onApplicationPause(state);
            }
            removeMessages(ID_MSG);
        }
    }

    /**
     * Empty hook for subclasses; arg is the EventExtender state described above.
     */
    protected void onApplicationResume(int arg) {
    }

    protected void onApplicationPause(int arg) {
    }

    public static void onActivityStart() {
        if (eventExtend != null) eventExtend.onActivityStart();
    }

    public static void onActivityStop(boolean isFinishing) {
        if (eventExtend != null) eventExtend.onActivityStop(isFinishing);
    }

    /**
     * Listeners are only appended, never removed, and are called in insertion order.
     */
    public void setDeviceInfoReceivedListener(DeviceInfoReceivedListener listener) {
        if(mOnDeviceInfoReceivedList == null) {
            mOnDeviceInfoReceivedList = new ArrayList<>();
        }
        mOnDeviceInfoReceivedList.add(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first because Prefs.getInt below needs the built Prefs.
        initPrefs();
        instance = this;

        // Handler made here, on the thread running onCreate, so the delayed pause message is
        // handled there.
        eventExtend = new EventExtender();
        appStartCounter = Prefs.getInt(APP_STARTED_COUNTER_KEY, 0);

        // Queries id 1 of each table so database setup runs at startup; any exception is logged
        // and startup continues.
        try {
            SugarContext.init(getApplicationContext());
            Preset.findById(Preset.class, 1);
            PresetConfigItem.findById(PresetConfigItem.class,1);
        } catch (Exception e) {
            Log.e("H_WF", "Phone App onCreate db creation failed failed e:" + e.getMessage());
        }

        try {
            AndroidThreeTen.init(this);
        } catch (Exception e) {
            Log.e("H_WF","Phone App onCreate  AndroidThreeTen creation failed e:"+e.getMessage());

        }
    }

    public Gson getGson() {
        if(mGson == null) {
            // Only fields marked with the Expose annotation are serialized or read.
            mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return mGson;
    }

    public void setConnectedNode(String connectedNode) {
        this.mConnectedNode = connectedNode;
    }

    public void setDeviceInfo(DeviceItem info) {
        if(!TextUtils.isEmpty(mConnectedNode)) {
            this.mDeviceItem = info;

            // Each field goes under a fixed key that getDeviceItem reads back with the same names.
            Prefs.putInt("PREFS_DI_W", info.getWidth());
            Prefs.putInt("PREFS_DI_H", info.getHeight());
            Prefs.putInt("PREFS_DI_DENSITY", info.getDensity());
            Prefs.putFloat("PREFS_DI_SCALED_DENSITY", info.getScaledDensity());

            Prefs.putString("PREFS_DI_MANUFACTURER", info.getManufacturer());
            Prefs.putString("PREFS_DI_MODEL", info.getModel());

            Prefs.putString("PREFS_DI_ANDROID_VERSION", info.getAndroidVersion());
            Prefs.putString("PREFS_DI_ANDROID_WEAR_VERSION", info.getAndroidWearVersion());
            Prefs.putInt("PREFS_DI_SDK", info.getSdk());

            Prefs.putString("PREFS_DI_ID", mConnectedNode);

            // An exception from a listener ends the loop and is logged, so later listeners are not
            // called.
            try {
                if(mOnDeviceInfoReceivedList != null) {
                    for(int i=0; i< mOnDeviceInfoReceivedList.size(); i++) {
                        mOnDeviceInfoReceivedList.get(i).onDeviceInfoReceived(mDeviceItem);
                    }
                }
            } catch (ConcurrentModificationException e) {
                Log.e("H_WF","setDeviceInfo ConcurrentModificationException e:"+e.getMessage());
            } catch (Exception e) {
                Log.e("H_WF","setDeviceInfo e:"+e.getMessage());
            }
        }
    }

    public DeviceItem getDeviceItem() {
        if(mDeviceItem == null) {
            // Missing keys give 0 or null, which isDeviceItemEmpty treats as empty.
            int w = Prefs.getInt("PREFS_DI_W", 0);
            int h = Prefs.getInt("PREFS_DI_H", 0);
            int density = Prefs.getInt("PREFS_DI_DENSITY", 0);
            float scaledDensity = Prefs.getFloat("PREFS_DI_SCALED_DENSITY", 0);

            String manufacturer = Prefs.getString("PREFS_DI_MANUFACTURER", null);
            String model = Prefs.getString("PREFS_DI_MODEL", null);

            int sdk = Prefs.getInt("PREFS_DI_SDK", 0);

            String androidVersion = Prefs.getString("PREFS_DI_ANDROID_VERSION", null);
            String androidWearVersion = Prefs.getString("PREFS_DI_ANDROID_WEAR_VERSION", null);

            mDeviceItem = new DeviceItem(manufacturer, model, w, h,
                    scaledDensity, density, sdk, androidVersion, androidWearVersion);
        }
        if(mDeviceItem != null) {
            // The id is re-read from Prefs on every call, not only when rebuilding.
            String id = Prefs.getString("PREFS_DI_ID", null);
            mDeviceItem.setId(id);
        }
        return mDeviceItem;
    }

    public boolean isDeviceItemEmpty() {
        if(mDeviceItem == null) getDeviceItem();

        // True when any size, density or sdk is not positive, model or id is empty, no node is
        // connected, or the stored id differs from the node ignoring case ("abc" matches "ABC").
        if(mDeviceItem == null
                || mDeviceItem.getDensity() <= 0  || mDeviceItem.getHeight() <= 0 || mDeviceItem.getWidth() <= 0
                || TextUtils.isEmpty(mDeviceItem.getModel())
                || mDeviceItem.getSdk() <= 0
                || TextUtils.isEmpty(mDeviceItem.getId())
                || TextUtils.isEmpty(mConnectedNode) || !mDeviceItem.getId().equalsIgnoreCase(mConnectedNode)) {
            return true;
        }
        return false;
    }

    public LastUpdateChecker getPackagesChecker() {
        if(mPackagesChecker == null) {
            // Interval is 1000 * 60 * 10 = 600000 ms.
            mPackagesChecker = new LastUpdateChecker("WatchPackagesChecker", 1000 * 60 * 10); // 10min
        }

        return mPackagesChecker;
    }
    public LastUpdateChecker getBrightnessControlChecker() {
        if(mBrightnessControlChecker == null) {
            mBrightnessControlChecker = new LastUpdateChecker("BrightnessControlChecker", 1000 * 60 * 10); // 10min
        }

        return mBrightnessControlChecker;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installed before super so secondary dex classes are loadable from the start.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    public boolean isTargeting23Plus() {
        // The result is cached only after a successful lookup; if the package lookup throws, the
        // next call tries again and this call returns false.
        if(!isTargeting23PlusChecked) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
                // Above 22 means API 23 or later; also leaves targetSdkVersion set for other
                // callers.
                if(targetSdkVersion > 22) {
                    isTargeting23Plus = true;
                }
                isTargeting23PlusChecked = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return isTargeting23Plus;
    }

    public void setListOfWatchPackages(List<AssetItem> listOfWatchPackages) {
        this.mListOfWatchPackages = listOfWatchPackages;
    }

    public List<AssetItem> getListOfWatchPackages() {
        return mListOfWatchPackages;
    }

    public List<AssetItem> getListOfWatchPackages(String action, float scale) {
        return getDataForActionAndPackage(scale, Const.getQAActionList(action, App.this.getApplicationContext()));
    }

    public List<AssetItem> getListOfWatchPackagesForIndicator(String action, float scale) {
        return getDataForActionAndPackage(scale, Const.getIndicatorActionList(action, App.this.getApplicationContext()));
    }

    /**
     * Launcher items come first, each turned into a new AssetItem with a bitmap at the given
     * scale, then every stored watch package is appended; with both sources null the result is an
     * empty list.
     */
    private List<AssetItem> getDataForActionAndPackage(float scale, List<LauncherItem> launchers) {
        List<AssetItem> data = new ArrayList<>();
        if(launchers != null) {
            for(int i=0; i<launchers.size(); i++) {
                AssetItem item = new AssetItem();
                item.bitmap =  launchers.get(i).getBitmap(scale, false, App.this.getApplicationContext());
                item.identifier = launchers.get(i).getIdentifier();
                item.name = launchers.get(i).getAppName();
                data.add(item);
            }
        }
        if(mListOfWatchPackages != null) {
            for (int i = 0; i < mListOfWatchPackages.size(); i++) {
                AssetItem item = mListOfWatchPackages.get(i);
                // Marks the shared items of mListOfWatchPackages themselves, so the flag stays set
                // on that list.
                item.setIsPackage(true);
                data.add(item);
            }
        }

        return data;
    }

    public interface DeviceInfoReceivedListener {
        void onDeviceInfoReceived(DeviceItem device);
    }

    /**
     * Returns the application string resource for the given id.
     */
    public String getStringVal(int selectImageForChangeingBackgroundBackgroundImage) {
        return App.this.getApplicationContext().getString(selectImageForChangeingBackgroundBackgroundImage);
    }

    public int getAppStartCounter() {
        return App.appStartCounter;
    }

    public void incrementAppStartCounter() {
        // Pre-increments so the stored value equals the new count.
        Prefs.putInt(APP_STARTED_COUNTER_KEY, ++App.appStartCounter);
        getAppStartCounter();
    }

    public void initPrefs() {
        // Guard makes repeated calls, such as from onCreate, build Prefs only once.
        if(!mIsPrefsInited) {
            new Prefs.Builder()
                    .setContext(this)
                    .setMode(Context.MODE_PRIVATE)
                    .setPrefsName(getPackageName())
                    .setUseDefaultSharedPreference(true)
                    .build();
            mIsPrefsInited = true;
        }
    }

    /**
     * Normally returns the instance stored in onCreate; the synchronized block only runs while
     * that field is still null.
     */
    public static App getInstance() {
        if (instance == null) {
            synchronized (App.class) {
                if (instance == null) {
                    instance = new App();
                }
            }
        }
        return instance;
    }
}
