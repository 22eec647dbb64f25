/*
 * Downloads a JSON mediation feed of watch face entries, campaign limits, map settings and
 * translation prompts, stores it field by field through Prefs, and rebuilds in-memory lists from
 * those stored values. Construction reads the stored data first. If entries are stored, it
 * notifies the ready listener at once; if not, it starts a network fetch. A
 * SlidingExpirationManager armed in onResume triggers later refetches, and each successful
 * response runs saveData, then readData, then the listeners. Callers query the cached lists to
 * pick a promoted or on-sale watch face or a translation prompt, and use the paired counter
 * methods to limit how often each is shown.
 */
package bribevan.android.watchface.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import bribevan.android.watchface.base.BuildConfig;
import bribevan.android.watchface.base.model.Language;
import bribevan.android.watchface.base.model.MediationResponse;
import bribevan.android.watchface.base.model.Translation;
import bribevan.android.watchface.base.model.Watchface;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.util.SlidingExpirationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each instance loads its own copy of the stored data and counters, so several instances share the
 * persisted values but not their in-memory counters until they reload.
 */
public class MediationManager {
    /**
     * Every preference key starts with this prefix, and per-item keys insert the item index after
     * it; for example, item 2's name is stored under "MEDIATION_MANAGER_2MEDIATION_NAME".
     */
    public static final String PREFIX = "MEDIATION_MANAGER_";


    /**
     * Global settings are stored as PREFIX plus the constant, for example
     * "MEDIATION_MANAGER_MEDIATION_API_VERSION"; saveData writes them and readData reads them back
     * with its own defaults.
     */
    public static final String MEDIATION_MAX_SHOWED_COUNT = "MEDIATION_MAX_SHOWED_COUNT";
    public static final String MEDIATION_MAX_ON_SALE_SHOWED_COUNT = "MEDIATION_MAX_ON_SALE_SHOWED_COUNT";
    public static final String MEDIATION_ITEM_COUNT_TO_READ = "MEDIATION_ITEM_COUNT_TO_READ";
    public static final String MEDIATION_API_VERSION = "MEDIATION_API_VERSION";
    public static final String MEDIATION_SHOW_EVERY_START_COUNT = "MEDIATION_SHOW_EVERY_START_COUNT";
    public static final String MEDIATION_CAMPAIGN_HASH = "MEDIATION_CAMPAIGN_HASH";

    /**
     * Map settings are written only when the feed's API version is above 2 (max day refresh) or
     * above 3 (both distances); readData applies the same thresholds when loading.
     */
    public static final String MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH = "MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH";
    public static final String MEDIATION_API_MAP_SETTING_FREE_DISTANCE = "MEDIATION_API_MAP_SETTING_FREE_DISTANCE";
    public static final String MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE = "MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE";

    /**
     * Translation keys are written only for API versions above 3; language name and flag are
     * stored per index, in the same way as watch face fields.
     */
    public static final String MEDIATION_API_TRANSLATION_DIALOG_TITLE = "MEDIATION_API_TRANSLATION_DIALOG_TITLE";
    public static final String MEDIATION_API_TRANSLATION_DIALOG_MESSAGE = "MEDIATION_API_TRANSLATION_DIALOG_MESSAGE";
    public static final String MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE = "MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE";
    public static final String MEDIATION_API_TRANSLATION_LANGUAGE_NAME = "MEDIATION_API_TRANSLATION_LANGUAGE_NAME";
    public static final String MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED = "MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED";
    public static final String MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT = "MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT";
    public static final String MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START = "MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START";

    /**
     * Per-watch-face field names, combined with getPrefix(index); linked package needs an API
     * version above 4, promo image URL 6 or more, and promo weight 7 or more.
     */
    public static final String MEDIATION_VERSION_CODE = "MEDIATION_VERSION_CODE";
    public static final String MEDIATION_VERSION = "MEDIATION_VERSION";
    public static final String MEDIATION_NAME = "MEDIATION_NAME";
    public static final String MEDIATION_DESC = "MEDIATION_DESC";
    public static final String MEDIATION_ICON_URL = "MEDIATION_ICON_URL";
    public static final String MEDIATION_PACKAGE = "MEDIATION_PACKAGE";
    public static final String MEDIATION_ON_SALE_ICON = "MEDIATION_ON_SALE_ICON";
    public static final String MEDIATION_PROMOTION_DIALOG_TITLE = "MEDIATION_PROMOTION_DIALOG_TITLE";
    public static final String MEDIATION_PROMOTION_DIALOG_TEXT = "MEDIATION_PROMOTION_DIALOG_TEXT";
    public static final String MEDIATION_ON_SALE_DIALOG_TITLE = "MEDIATION_ON_SALE_DIALOG_TITLE";
    public static final String MEDIATION_ON_SALE_DIALOG_TEXT = "MEDIATION_ON_SALE_DIALOG_TEXT";
    public static final String MEDIATION_IS_PROMOTED_BY_ME = "MEDIATION_IS_PROMOTED_BY_ME";
    public static final String MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND = "MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND";
    public static final String MEDIATION_ON_SALE = "MEDIATION_ON_SALE";
    public static final String MEDIATION_LINKED_PACKAGE = "MEDIATION_LINKED_PACKAGE";
    public static final String MEDIATION_PROMO_IMAGE_URL = "MEDIATION_PROMO_IMAGE_URL";
    public static final String MEDIATION_PROMO_WEIGHT = "MEDIATION_PROMO_WEIGHT";


    private static MediationManager instance;

    /**
     * One day in milliseconds (1000 × 60 × 60 × 24 = 86,400,000); init passes it with
     * EXPIRATION_VALUE of 1, so the cache window is one day.
     */
    public static final int EXPIRATION_UNIT = 1000 * 60 * 60 * 24;
    public static final int EXPIRATION_VALUE = 1; // days

    /**
     * A shorter timing of 30 units of 1000 ms, which is 30 seconds.
     */
    public static final int EXPIRATION_UNIT_DEBUG = 1000;
    public static final int EXPIRATION_VALUE_DEBUG = 30; // seconds


    /**
     * Key names handed to SlidingExpirationManager in init for storing its own expiration state.
     */
    public static final String MORE_WATCHFACE_KEY = "MORE_WATCHFACE_KEY";
    public static final String MORE_WATCHFACE_VALUE = "MORE_WATCHFACE_VALUE";
    /**
     * Show counters are stored as PREFIX plus one of these names, and each increment or reset
     * writes the new value immediately.
     */
    public static final String PROMO_WATCHFACE_SHOWED_COUNT = "PROMO_WATCHFACE_SHOWED_COUNT";
    public static final String TRANSLATION_LANGUAGE_SHOWED_COUNT = "TRANSLATION_LANGUAGE_SHOWED_COUNT";
    public static final String PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT = "PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT";
    public static final String PROMO_WATCHFACE_LAST_CLICKED_PACKAGE = "PROMO_WATCHFACE_LAST_CLICKED_PACKAGE";
    public static final String PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT = "PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT";
    public static final String TRANSLATION_STOP_PARTICIPATE = "TRANSLATION_STOP_PARTICIPATE";

    /**
     * One HTTP client serves every fetch, and Gson parses the response body directly from its
     * character stream.
     */
    private OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private Context mCtx;
    /**
     * Rebuilt from preferences by each readData call, so after init it is never null; it is empty
     * when nothing is stored.
     */
    private List<Watchface> mDataList;
    private List<Language> mLanguageList;
    /**
     * Limits loaded from preferences; the isCountOf...Exceed methods compare the matching counter
     * against them with >=.
     */
    private int mMaxShowedCount;
    private int mMaxOnSaleShowedCount;
    private int mItemCount;
    private int mShowEveryNStart;
    private String mCampaignHash;
    private String mTranslationDialogMessage;
    private String mTranslationDialogTitle;
    private int mTranslationMaxShowedCount;
    private int mTranslationShowAfterNStart;
    private int mTranslationLanguageListSize;
    /**
     * In-memory copies of the persisted show counters; readData reloads them and every change
     * writes them back.
     */
    private int mShowedCounter;
    private int mShowedTranslationCounter;
    private int mShowedNotificationCounter;
    private int mOnSaleShowedCounter;
    private int mMapSettingMaxDayRefresh;
    private int mMapSettingDistanceFree;
    private int mMapSettingDistancePremium;
    /**
     * Fixed at 1 and never loaded from preferences, so the notification check reports exceeded
     * after a single counted show.
     */
    private int mMaxShowedNotificationCount = 1;
    /**
     * Blocks overlapping fetches: it is set when a request is enqueued and cleared on failure, on
     * error, on success and in onPause.
     */
    private boolean mIsRequestRunning = false;

    /**
     * Which listener is set depends on the constructor: mDataReadyListener is called by
     * onDataReady, while mListener hears only about completed downloads.
     */
    private OnMediationDataReadyListener mDataReadyListener;
    private OnMediationDataDownloadedListener mListener;
    private SlidingExpirationManager mMediationExpirationManager;

    /**
     * The listener is assigned before init so that a fetch started there can report back; the
     * ready listener stays null, so stored data triggers no callback from this constructor.
     */
    public MediationManager(Context cntx, OnMediationDataDownloadedListener listener) {
        mListener = listener;
        mCtx = cntx;
        init();
    }

    /**
     * The ready listener is set before init, so when stored entries exist, onMediationDataReady
     * fires synchronously inside this constructor.
     */
    public MediationManager(Context cntx, OnMediationDataReadyListener listener, boolean incrementCounter) {
        mDataReadyListener = listener;
        mCtx = cntx;
        init();
    }


    /**
     * Calls expire() on the expiration manager; init always creates it, so the call is valid on
     * any constructed instance.
     */
    public void clear() {
        mMediationExpirationManager.expire();
    }

    /**
     * Registers the expiry callback again each time, so a refetch runs whenever the manager
     * reports expiry, then starts the checks; onPause stops them.
     */
    public void onResume() {
        if (mMediationExpirationManager != null) {
            mMediationExpirationManager.setOnExpiredListener(new SlidingExpirationManager.OnExpiredListener() {
                @Override
                public void onExpired(SlidingExpirationManager expirationManager) {
                    runMediation();
                }
            });
            mMediationExpirationManager.startExpirationCheck();
        }
    }

    /**
     * Clears the in-flight flag so a fetch after resume is not blocked by a request from before
     * the pause that never reported back, then stops expiry checks.
     */
    public void onPause() {
        mIsRequestRunning = false;
        if (mMediationExpirationManager != null) {
            mMediationExpirationManager.stopExpirationCheck();
        }
    }

    /**
     * Rotates through uninstalled, weighted entries in ascending promo weight and returns the one
     * that follows currentWatchface; returns null when there is no data or no candidate.
     */
    public Watchface getPromotedWatchFace(Watchface currentWatchface) {


        List<Watchface> promo_watchface_list = new ArrayList<>();
        Watchface promotedWF = null;

        if (mDataList != null) {

            for (int i = 0; i < mDataList.size(); i++) {
                Watchface wf = mDataList.get(i);
                // A candidate needs a package name, must not be this app's own package or the
                // placeholder, and must not be installed yet. It also needs a real promo weight:
                // neither the missing-value marker nor zero.
                if (wf != null &&
                        !TextUtils.isEmpty(wf.getPackage()) &&
                        !wf.getPackage().equalsIgnoreCase(BuildConfig.APPLICATION_ID) &&
                        !wf.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE") &&
                        wf.getPromoWeight() != -258561174 &&
                        wf.getPromoWeight() != 0 &&
                        !isPackageInstalled(wf.getPackage())) {
                    promo_watchface_list.add(wf);
                }
            }

            // Sorts ascending by weight; Collections.sort is stable, so entries with equal weight
            // keep their feed order.
            Collections.sort(promo_watchface_list, new Comparator<Watchface>() {
                @Override
                public int compare(Watchface wf1, Watchface wf2) {
                    return wf1.getPromoWeight() < wf2.getPromoWeight() ? -1
                            : wf1.getPromoWeight() == wf2.getPromoWeight() ? 0
                            : 1;
                }
            });

            // the watch face after the current one is promoted next, wrapping to the first
            int currentPromotedWFIndex = 0;
            // Example: with sorted weights A=1, B=5, C=9, a current of B gives index 2, so C is
            // returned; C gives 3, which wraps to A; a null or unlisted current keeps index 0, so
            // A.
            for (int i = 0; i < promo_watchface_list.size(); i++) {

                Watchface wf = promo_watchface_list.get(i);
                if(wf != null){
                    Log.d("H_WF", "getPromotedWatchFace() compare current promoted with next weight: " + wf.getName());
                }
                if (wf != null && !TextUtils.isEmpty(wf.getPackage()) &&
                        currentWatchface != null && !TextUtils.isEmpty(currentWatchface.getPackage()) &&
                        wf.getPackage().equalsIgnoreCase(currentWatchface.getPackage())) {
                    currentPromotedWFIndex = i + 1;
                    break;
                }
            }

            // Covers the case where the current entry is the last candidate, wrapping back to the
            // first.
            if (currentPromotedWFIndex >= promo_watchface_list.size()) {
                currentPromotedWFIndex = 0;
            }

            // With an empty candidate list the index stays 0 but nothing is picked, so promotedWF
            // remains null.
            if (promo_watchface_list.size() > 0 && currentPromotedWFIndex < promo_watchface_list.size()) {
                promotedWF = promo_watchface_list.get(currentPromotedWFIndex);
            }

            if(promotedWF != null){
                Log.d("H_WF", "getPromotedWatchFace()  next promotedWF is " + promotedWF.getName());
            }
        }

        return promotedWF;
    }

    /**
     * Builds a Translation from the cached dialog title and message when the current language
     * matches, ignoring case, a cached language flagged as needing translation; otherwise returns
     * null. When the stored API version is 3 or below, readData leaves the title null, so the
     * result is then always null.
     */
    public Translation isTranslationDialogNeeded(String currentLang) {
        Translation result = null;
        if (!TextUtils.isEmpty(currentLang) &&
                mLanguageList != null &&
                !TextUtils.isEmpty(mTranslationDialogTitle) &&
                !TextUtils.isEmpty(mTranslationDialogMessage)) {
            for (int i = 0; i < mLanguageList.size(); i++) {
                Language language = mLanguageList.get(i);
                if (language != null && !TextUtils.isEmpty(language.getName()) &&
                        language.getName().equalsIgnoreCase(currentLang) &&
                        language.isTranslationNeeded()) {
                    Translation translation = new Translation();
                    translation.setDialogTitle(mTranslationDialogTitle);
                    translation.setDialogMessage(mTranslationDialogMessage);
                    result = translation;
                    break;
                }
            }

        }
        return result;
    }


    /**
     * Only this app's own package can be the on-sale item. The first entry marked on sale wins.
     */
    public Watchface getOnSaleWatchFace() {
        Watchface result = null;
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                Watchface watchface = mDataList.get(i);
                if (watchface != null &&
                        !TextUtils.isEmpty(watchface.getPackage()) &&
                        watchface.getPackage().equalsIgnoreCase(BuildConfig.APPLICATION_ID) &&
                        !watchface.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE") &&
                        watchface.isOnSale()) {
                    result = watchface;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * All four checks use >=, so with a limit of 1 an item counts as exceeded after its first
     * recorded show, and a limit of 0 reports exceeded from the start.
     */
    public boolean isCountOfOnSaleShowExceed() {
        Log.d("H_WF","isCountOfOnSaleShowExceed()  mOnSaleShowedCounter > mMaxOnSaleShowedCount " + String.valueOf(mOnSaleShowedCounter > mMaxOnSaleShowedCount));
        return (mOnSaleShowedCounter >= mMaxOnSaleShowedCount);
    }

    public boolean isCountOfPromoShowExceed() {
        Log.d("H_WF","isCountOfPromoShowExceed()  mShowedCounter > mMaxShowedCount " + String.valueOf(mShowedCounter > mMaxShowedCount));
        return (mShowedCounter >= mMaxShowedCount);
    }

    /**
     * When the stored API version is 3 or below, readData sets the limit to 0, so this returns
     * true for any non-negative counter.
     */
    public boolean isCountOfTranslationDialogExceed() {
        Log.d("H_WF","isCountOfTranslationDialogExceed()  mShowedTranslationCounter > mTranslationMaxShowedCount " + String.valueOf(mShowedTranslationCounter > mTranslationMaxShowedCount));
        return (mShowedTranslationCounter >= mTranslationMaxShowedCount);
    }

    public boolean isCountOfPromoNotificationShowExceed() {
        Log.d("H_WF","isCountOfPromoNotificationShowExceed()  mShowedNotificationCounter > mMaxShowedNotificationCount " + String.valueOf(mShowedNotificationCounter > mMaxShowedNotificationCount));
        return (mShowedNotificationCounter >= mMaxShowedNotificationCount );
    }

    /**
     * Passing true resets the counter to zero instead of incrementing it; either way the value is
     * written to preferences at once, so it survives restarts. saveData calls all four counter
     * methods with true when the campaign changes.
     */
    public void incrementShowedPromoCounter(boolean reset) {
        if (reset) {
            Log.d("H_WF","incrementShowedPromoCounter()  reset true");
            mShowedCounter = 0;
        } else {
            mShowedCounter++;
            Log.d("H_WF","incrementShowedPromoCounter()  reset false increment only new value " + mShowedCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_SHOWED_COUNT), mShowedCounter);
    }

    /**
     * Same pattern as the promo counter, kept under its own preference key.
     */
    public void incrementShowedTranslationDialogCounter(boolean reset) {
        if (reset) {
            Log.d("H_WF","incrementShowedTranslationDialogCounter()  reset true");
            mShowedTranslationCounter = 0;
        } else {
            mShowedTranslationCounter++;
            Log.d("H_WF","incrementShowedTranslationDialogCounter()  reset false increment only new value " + mShowedTranslationCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, TRANSLATION_LANGUAGE_SHOWED_COUNT), mShowedTranslationCounter);
    }

    public void incrementShowedOnSaleCounter(boolean reset) {
        if (reset) {
            Log.d("H_WF","incrementShowedOnSaleCounter()  reset true");
            mOnSaleShowedCounter = 0;
        } else {
            mOnSaleShowedCounter++;
            Log.d("H_WF","incrementShowedOnSaleCounter()  reset false increment only new value " + mOnSaleShowedCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT), mOnSaleShowedCounter);
    }

    /**
     * Same pattern again; the limit it is checked against is the fixed
     * mMaxShowedNotificationCount.
     */
    public void incrementShowedNotificationPromoCounter(boolean reset) {
        if (reset) {
            Log.d("H_WF","incrementShowedNotificationPromoCounter()  reset true");
            mShowedNotificationCounter = 0;
        } else {
            mShowedNotificationCounter++;
            Log.d("H_WF","incrementShowedNotificationPromoCounter()  reset false increment only new value " + mShowedNotificationCounter);
        }
        Prefs.putInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT), mShowedNotificationCounter);
    }

    /**
     * Getters return values from the last readData; the map settings hold the missing-value marker
     * when the stored API version is too low or the value was never stored.
     */
    public int getShowEveryNStart() {
        return mShowEveryNStart;
    }

    public int getTranslationShowAfterNStart() {
        return mTranslationShowAfterNStart;
    }

    public int getMaxShowedCount() {
        return mMaxShowedCount;
    }


    public int getMapSettingMaxDayRefresh() {
        return mMapSettingMaxDayRefresh;
    }

    public int getMapSettingDistanceFree() {
        return mMapSettingDistanceFree;
    }

    public int getMapSettingDistancePremium() {
        return mMapSettingDistancePremium;
    }

    /**
     * Lists installable entries, excluding this app's own package, the placeholder, and anything
     * already installed. An entry is also dropped when it names a real linked package that is
     * already installed or equals this app's own package.
     */
    public List<Watchface> getDataForCurrentPackage() {

        // Result is a new list on every call and reflects install state at the time of the call,
        // because each entry is checked against PackageManager again.
        List<Watchface> result = new ArrayList<>();
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                Watchface watchface = mDataList.get(i);
                if (watchface != null &&
                        !TextUtils.isEmpty(watchface.getPackage()) &&
                        !watchface.getPackage().equalsIgnoreCase(BuildConfig.APPLICATION_ID) &&
                        !watchface.getPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE") &&
                        !isPackageInstalled(watchface.getPackage())) {

                    // The entry is accepted for three kinds of linked package: a real, uninstalled
                    // package other than this app, the placeholder (which readData sets for API
                    // versions below 5), or an empty value; for example, an already installed
                    // linked package drops the entry.
                    if (!TextUtils.isEmpty(watchface.getLinkedPackage()) &&
                            !watchface.getLinkedPackage().equalsIgnoreCase(BuildConfig.APPLICATION_ID) &&
                            !watchface.getLinkedPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE") &&
                            !isPackageInstalled(watchface.getLinkedPackage())) {
                        result.add(watchface);
                    } else if (!TextUtils.isEmpty(watchface.getLinkedPackage()) &&
                            watchface.getLinkedPackage().equalsIgnoreCase("INVALID_OR_DEFAULT_VALUE")) {
                        result.add(watchface);
                    } else if (TextUtils.isEmpty(watchface.getLinkedPackage())) {
                        result.add(watchface);
                    }
                }
            }

        }
        return result;
    }

    /**
     * Queries PackageManager; getPackageInfo throws NameNotFoundException for a package it cannot
     * find, and that exception maps to false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = mCtx.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the parsed feed into preferences, gated by API version; a null response writes
     * nothing. It must run before readData, because the campaign comparison relies on
     * mCampaignHash still holding the previously loaded hash.
     */
    private void saveData(MediationResponse response) {

        if (response != null) {

            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_VERSION), response.getApiVersion());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_MAX_SHOWED_COUNT), response.getMaxShowedCount());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_SHOW_EVERY_START_COUNT), response.getShowEveryNStart());
            Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_CAMPAIGN_HASH), response.getCampaignHash());
            Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_MAX_ON_SALE_SHOWED_COUNT), response.getMaxOnSaleShowedCount());

            // Nested thresholds: version 3 stores only max day refresh, while version 4 and above
            // also store both distances and the translation settings.
            if (response.getApiVersion() > 2 && response.getMapSetting() != null) {
                Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH), response.getMapSetting().getMaxDayRefresh());

                if (response.getApiVersion() > 3) {
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_FREE_DISTANCE), response.getMapSetting().getDistanceFree());
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE), response.getMapSetting().getDistancePremium());

                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT), response.getTranslation().getMaxShowedCount());
                    Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START), response.getTranslation().getShowAfterNStart());
                    Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_TITLE), response.getTranslation().getDialogTitle());
                    Prefs.putString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_MESSAGE), response.getTranslation().getDialogMessage());

                    List<Language> languageList = response.getTranslation().getLanguages();
                    if (languageList != null) {
                        for (int i = 0; i < languageList.size(); i++) {
                            Language language = languageList.get(i);
                            // Language entries reuse the index prefixes of watch face entries but
                            // with different field names, for example
                            // "MEDIATION_MANAGER_0MEDIATION_API_TRANSLATION_LANGUAGE_NAME", so the
                            // two lists do not overwrite each other.
                            Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_NAME), language.getName());
                            Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED), language.isTranslationNeeded());
                        }
                        // The size is written after the entries and tells readData how many
                        // indices to load; entries beyond a shorter new list stay in preferences
                        // but are no longer read.
                        Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE), languageList.size());
                    }
                }
            }

            // Resets all four show counters when either hash is empty or the two differ ignoring
            // case; for example, an old "abc" with a new "ABC" keeps the counts, while a new "abd"
            // zeroes them.
            if (TextUtils.isEmpty(mCampaignHash) || TextUtils.isEmpty(response.getCampaignHash()) ||
                    ((!TextUtils.isEmpty(mCampaignHash) && !TextUtils.isEmpty(response.getCampaignHash())) && !mCampaignHash.equalsIgnoreCase(response.getCampaignHash()))) {
                incrementShowedPromoCounter(true);
                incrementShowedOnSaleCounter(true);
                incrementShowedNotificationPromoCounter(true);
                incrementShowedTranslationDialogCounter(true);
            }

            // Entries are stored by position, so item i of the feed becomes index i in preferences
            // and in the rebuilt mDataList.
            List<Watchface> watchfaceList = response.getWatchfaceList();
            if (watchfaceList != null) {
                for (int i = 0; i < watchfaceList.size(); i++) {
                    Watchface item = watchfaceList.get(i);
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_NAME), item.getName());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_DESC), item.getDesc());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_VERSION), item.getVersion());
                    if (response.getApiVersion() >= 7) {
                        Prefs.putInt(String.format("%s%s", getPrefix(i), MEDIATION_PROMO_WEIGHT), item.getPromoWeight() );
                    }
                    Prefs.putInt(String.format("%s%s", getPrefix(i), MEDIATION_VERSION_CODE), item.getVersionCode());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PACKAGE), item.getPackage());
                    if (response.getApiVersion() > 4) {
                        Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_LINKED_PACKAGE), item.getLinkedPackage());
                    }
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ICON_URL), item.getIconUrl());
                    if (response.getApiVersion() >= 6) {
                        Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PROMO_IMAGE_URL), item.getPromoImageUrl());
                    }
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TEXT), item.getPromotionDialogText());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TITLE), item.getPromotionDialogTitle());
                    Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME), item.isPromotedByMe());
                    Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND), item.isPromotedByMeAsSecondWf());
                    Prefs.putBoolean(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE), item.isOnSale());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TEXT), item.getSaleDialogText());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TITLE), item.getSaleDialogTitle());
                    Prefs.putString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_ICON), item.getSaleIcon());
                }
                // The item count is written after all fields, and the expiration window is slid
                // only when the response actually contained a watch face list.
                Prefs.putInt(String.format("%s%s", PREFIX, MEDIATION_ITEM_COUNT_TO_READ), watchfaceList.size());
                if (mMediationExpirationManager != null) {
                    mMediationExpirationManager.slideExpiration();
                }
            }

        }
    }

    /**
     * Builds the per-index prefix; for example, 3 becomes "MEDIATION_MANAGER_3".
     */
    private String getPrefix(int itemNumber) {
        return String.format("%s%s", PREFIX, String.valueOf(itemNumber));
    }

    /**
     * Creates the one-day expiration manager before reading, so clear, onResume and saveData
     * always find it set. After readData the list is never null: if it is empty (nothing stored,
     * as on first run), a fetch starts; otherwise the ready listener is told at once.
     */
    private void init() {
        mMediationExpirationManager = new SlidingExpirationManager(mCtx, MORE_WATCHFACE_KEY, MORE_WATCHFACE_VALUE, EXPIRATION_VALUE, EXPIRATION_UNIT);
        mMediationExpirationManager.setIsLoggingEnabled(false);

        readData();
        if (mDataList != null) {
            if (mDataList.size() == 0) {
                runMediation();
            } else {
                onDataReady();
            }
        }
    }

    private void onDataReady() {
        if (mDataReadyListener != null) {
            mDataReadyListener.onMediationDataReady();
        }
    }

    /**
     * Rebuilds both lists from scratch and reloads every setting; values gated by API version fall
     * back to the marker, the placeholder or fixed defaults when the stored version is too low.
     */
    private void readData() {
        mDataList = new ArrayList<>();
        mLanguageList = new ArrayList<>();
        // -258561174 marks a missing or invalid stored value
        mItemCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_ITEM_COUNT_TO_READ), -258561174);
        // Counters default to 0 when they have never been written.
        mShowedCounter = Prefs.getInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_SHOWED_COUNT), 0);
        mShowedNotificationCounter = Prefs.getInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_NOTIFICATION_SHOWED_COUNT), 0);
        mOnSaleShowedCounter = Prefs.getInt(String.format("%s%s", PREFIX, PROMO_WATCHFACE_ON_SALE_SHOWED_COUNT), 0);
        mShowedTranslationCounter = Prefs.getInt(String.format("%s%s", PREFIX, TRANSLATION_LANGUAGE_SHOWED_COUNT), 0);
        int apiVersion = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_VERSION), 0);

        if (apiVersion > 2) {
            mMapSettingMaxDayRefresh = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_MAX_DAY_REFRESH), -258561174);
        } else {
            mMapSettingMaxDayRefresh = -258561174;
        }

        if (apiVersion > 3) {
            mMapSettingDistanceFree = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_FREE_DISTANCE), -258561174);
            mMapSettingDistancePremium = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_MAP_SETTING_PREMIUM_DISTANCE), -258561174);
            mTranslationDialogMessage = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_MESSAGE), "");
            mTranslationDialogTitle = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_DIALOG_TITLE), "");
            mTranslationMaxShowedCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_MAX_SHOWED_COUNT), 1);
            mTranslationShowAfterNStart = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_SHOW_AFTER_N_START), 3);
            mTranslationLanguageListSize = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_API_TRANSLATION_LANGUAGE_LIST_SIZE), -258561174);

            if (mTranslationLanguageListSize != -258561174) {
                for (int i = 0; i < mTranslationLanguageListSize; i++) {
                    Language language = new Language();
                    language.setName(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_NAME), ""));
                    language.setTranslationNeeded(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_API_TRANSLATION_LANGUAGE_IS_NEEDED), false));
                    mLanguageList.add(language);
                }
            }

        } else {
            // For API versions of 3 or below: a translation limit of 0, a show-after value of
            // 10000 starts, and a null title and message together keep translation prompts from
            // being offered.
            mMapSettingDistanceFree = -258561174;
            mMapSettingDistancePremium = -258561174;
            mTranslationDialogMessage = null;
            mTranslationDialogTitle = null;
            mTranslationMaxShowedCount = 0;
            mTranslationShowAfterNStart = 10000;
        }
        // Defaults when no feed has been stored yet: at most 1 on-sale show, at most 5 promo
        // shows, and showing every 5th start.
        mMaxOnSaleShowedCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_MAX_ON_SALE_SHOWED_COUNT), 1);
        mMaxShowedCount = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_MAX_SHOWED_COUNT), 5);
        mShowEveryNStart = Prefs.getInt(String.format("%s%s", PREFIX, MEDIATION_SHOW_EVERY_START_COUNT), 5);
        mCampaignHash = Prefs.getString(String.format("%s%s", PREFIX, MEDIATION_CAMPAIGN_HASH), "");

        // Without a stored count nothing is read and the list stays empty, which makes init start
        // a fetch.
        if (mItemCount != -258561174) {
            for (int i = 0; i < mItemCount; i++) {
                Watchface item = new Watchface();
                item.setName(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_NAME), ""));
                item.setDesc(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_DESC), ""));
                item.setVersion(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_VERSION), ""));
                item.setVersionCode(Prefs.getInt(String.format("%s%s", getPrefix(i), MEDIATION_VERSION_CODE), 0));
                // Before API version 7 every weight is the marker, so getPromotedWatchFace finds
                // no candidates.
                if (apiVersion >= 7) {
                    item.setPromoWeight(Prefs.getInt(String.format("%s%s", getPrefix(i), MEDIATION_PROMO_WEIGHT), -258561174));
                }else{
                    item.setPromoWeight(-258561174);
                }
                // A missing package falls back to the placeholder string, which every query method
                // filters out.
                item.setPackage(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PACKAGE), "INVALID_OR_DEFAULT_VALUE"));
                if (apiVersion > 4) {
                    item.setLinkedPackage(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_LINKED_PACKAGE), "INVALID_OR_DEFAULT_VALUE"));
                } else {
                    item.setLinkedPackage("INVALID_OR_DEFAULT_VALUE");
                }
                item.setIconUrl(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ICON_URL), "INVALID_OR_DEFAULT_VALUE"));
                if (apiVersion >= 6) {
                    item.setPromoImageUrl(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PROMO_IMAGE_URL), "INVALID_OR_DEFAULT_VALUE"));
                } else {
                    item.setPromoImageUrl("INVALID_OR_DEFAULT_VALUE");
                }
                item.setPromotionDialogText(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TEXT), ""));
                item.setPromotionDialogTitle(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_PROMOTION_DIALOG_TITLE), ""));
                item.setIsPromotedByMe(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME), false));
                item.setIsPromotedByMeAsSecondWf(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_IS_PROMOTED_BY_ME_AS_SECOND), false));
                item.setSaleDialogText(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TEXT), ""));
                item.setSaleDialogTitle(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_DIALOG_TITLE), ""));
                item.setIsOnSale(Prefs.getBoolean(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE), false));
                item.setSaleIcon(Prefs.getString(String.format("%s%s", getPrefix(i), MEDIATION_ON_SALE_ICON), ""));
                mDataList.add(item);

            }
        }
    }


    /**
     * Enqueues an asynchronous GET of the mediation URL unless one is already in flight; OkHttp
     * runs the callbacks on its own worker thread, so saveData, readData and the listeners run off
     * the calling thread.
     */
    private void runMediation() {

        String url = Const.getMediationUrl(false);
        final Request request = new Request.Builder().url(url).build();

        if (!mIsRequestRunning) {
            Log.d("H_WF", "MediationManager > runMediation: started - url:" + request.url());
            mIsRequestRunning = true;
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Request request, final IOException e) {
                    // Clearing the flag lets the next expiry or init retry; nothing else changes,
                    // so the previously loaded data stays in use.
                    mIsRequestRunning = false;
                }


                @Override
                public void onResponse(final Response response) throws IOException {
                    // Clears the flag and closes the body before throwing, so the connection is
                    // released even on HTTP error codes.
                    if (!response.isSuccessful()) {
                        mIsRequestRunning = false;
                        Log.e("H_WF", "MediationManager>onResponse() response.isSuccessful() = false e:" + response.message() + " url:" + request.url());
                        response.body().close();
                        throw new IOException("Unexpected code " + response);
                    } else {

                        try {

                            // Order matters here: saveData persists the feed and resets counters
                            // against the old hash, readData reloads lists and counters from what
                            // was stored, and only then are the listeners told about the new data.
                            MediationResponse result = gson.fromJson(response.body().charStream(), MediationResponse.class);
                            saveData(result);
                            readData();
                            if (mListener != null) {
                                mListener.onMediationDataDownloaded();
                            }
                            onDataReady();
                            Log.d("H_WF", "MediationManager > runMediation() > onResponse() > moreWfMediation size: " + String.valueOf(result.getWatchfaceList().size()));
                            mIsRequestRunning = false;
                        } catch (Exception e) {
                            mIsRequestRunning = false;
                            e.printStackTrace();
                        } finally {
                            // Closes the body on every path through the successful branch,
                            // including when an exception was caught.
                            response.body().close();
                        }
                    }
                }
            });
        } else {
            Log.d("H_WF", "MediationManager > runMediation() > mISRequestRunning: true");
        }

    }

    /**
     * Called after a successful download and reload, on the HTTP callback thread.
     */
    public interface OnMediationDataDownloadedListener {
        void onMediationDataDownloaded();
    }

    /**
     * Called from init when stored entries exist, and after each successful download.
     */
    public interface OnMediationDataReadyListener {
        void onMediationDataReady();
    }

}
