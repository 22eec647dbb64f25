/*
 * Phone-side settings screen for a wearable's face. It fills its bound widgets from stored
 * preferences, shows a live preview of the face, and writes every user change back through
 * updateConfigData. onSetDataFromPrefs is the central load path: the base class calls it, and
 * onPostApplyPreset calls it again after a preset is applied. Each control's handler then persists
 * the new value and refreshes only the views that depend on it. Shortcut and indicator spinners
 * translate between a list position and a stored identifier through the asset lists held by App.
 * The stored accent color drives all preview tinting through setColors, and the stored indicator
 * size switches the preview between a seven-slot layout (keys 1, 4, 8, 11) and a five-slot layout
 * with large slots (keys 101, 104, 108, 111).
 */
package bribevan.android.watchface.base.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.Node;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.pixplicity.easyprefs.library.Prefs;
import com.lanvavik.clockwise.model.AssetItem;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.adapter.AvailableLanguagesAdapter;
import bribevan.android.watchface.base.adapter.DateFormatAdapter;
import bribevan.android.watchface.base.adapter.QuickActionAdapter;
import bribevan.android.watchface.base.adapter.TimeZoneAdapter;
import bribevan.android.watchface.base.utils.ValueChangeThrottler;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.model.CustomTimeZone;
import bribevan.android.watchface.shared.model.DateFormatItem;
import bribevan.android.watchface.shared.model.DeviceItem;
import bribevan.android.watchface.shared.model.LocaleItem;
import bribevan.android.watchface.shared.model.geo.GeoNameResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives clicks, checked changes for every switch and radio button, throttled value callbacks
 * and device info from App. All compound buttons share one onCheckedChanged, which tells them
 * apart by object identity, so a newly bound switch needs both a listener registration and a
 * branch there.
 */
public class ConfigActivity extends BaseAppFeaturesActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ValueChangeThrottler.OnValueChangedFinishedListener, App.DeviceInfoReceivedListener {

    /**
     * Dialog id handed to ColorPickerDialog when the ring color picker opens. onColorSelected
     * treats a result as the accent color only when its dialogId equals this value, so no other
     * dialog of this activity may reuse it.
     */
    private static final int RING_ACCENT_COLOR_ID = 1;

    private static final int TIME_PICKER_DIALOG_FROM = 12345;
    private static final int TIME_PICKER_DIALOG_TO = 55545;

    @BindView(R.id.connectedContainer)
    LinearLayout mConnectedContainer;
    @BindView(R.id.notConnectedContainer)
    LinearLayout mNotConnectedContainer;
    @BindView(R.id.connectedToTv)
    TextView mConnectedToTv;
    @BindView(R.id.autoLockIconIv)
    ImageView mAutoLockIconIv;
    /**
     * Hide icons sit over indicator slots in the preview. handleIndicatorVisibility and
     * handleHideIndicator39 show them only while the stored accent equals 3471289 and the slot is
     * hidden; the Big variants belong to the five-slot layout.
     */
    @BindView(R.id.hideIv4Big)
    ImageView mHideIv4Big;
    @BindView(R.id.hideIv11Big)
    ImageView mHideIv11Big;
    @BindView(R.id.hideIv9)
    ImageView mHideIv9;
    @BindView(R.id.hideIv8Big)
    ImageView mHideIv8Big;
    @BindView(R.id.hideIv8)
    ImageView mHideIv8;
    @BindView(R.id.hideIv4)
    ImageView mHideIv4;
    @BindView(R.id.hideIv3)
    ImageView mHideIv3;
    @BindView(R.id.hideIv1)
    ImageView mHideIv1;
    @BindView(R.id.hideIv1Big)
    ImageView mHideIv1Big;
    @BindView(R.id.hideIv11)
    ImageView mHideIv11;
    /**
     * Slot backgrounds in the preview. setColors tints them with the accent color and hides them
     * all when the accent equals 3471289.
     */
    @BindView(R.id.indicator1BgIv)
    ImageView mIndicator1BgIv;
    @BindView(R.id.indicator4BgIv)
    ImageView mIndicator4BgIv;
    @BindView(R.id.indicator3BgIv)
    ImageView mIndicator3BgIv;
    @BindView(R.id.indicator9BgIv)
    ImageView mIndicator9BgIv;
    @BindView(R.id.indicator8BgIv)
    ImageView mIndicator8BgIv;
    @BindView(R.id.indicator11BgIv)
    ImageView mIndicator11BgIv;

    /**
     * Preview slot layouts for the seven-slot mode. Each is shown or hidden both by the slot's
     * visible switch and by the stored indicator size.
     */
    @BindView(R.id.indicator1Layout)
    RelativeLayout mIndicator1Layout;
    @BindView(R.id.indicator4Layout)
    RelativeLayout mIndicator4Layout;
    @BindView(R.id.indicator3Layout)
    RelativeLayout mIndicator3Layout;
    @BindView(R.id.indicator9Layout)
    RelativeLayout mIndicator9Layout;
    @BindView(R.id.indicator8Layout)
    RelativeLayout mIndicator8Layout;
    @BindView(R.id.indicator11Layout)
    RelativeLayout mIndicator11Layout;

    /**
     * Rows that hold each slot's spinner. handleIndicatorVisibility hides a row when its visible
     * switch is off, and handleHideIndicator39 also hides the rows of slots 3 and 9 in five-slot
     * mode.
     */
    @BindView(R.id.indicator1SpinnerLayout)
    RelativeLayout mIndicator1SpinnerLayout;
    @BindView(R.id.indicator4SpinnerLayout)
    RelativeLayout mIndicator4SpinnerLayout;
    @BindView(R.id.indicator3SpinnerLayout)
    RelativeLayout mIndicator3SpinnerLayout;
    @BindView(R.id.indicator9SpinnerLayout)
    RelativeLayout mIndicator9SpinnerLayout;
    @BindView(R.id.indicator8SpinnerLayout)
    RelativeLayout mIndicator8SpinnerLayout;
    @BindView(R.id.indicator11SpinnerLayout)
    RelativeLayout mIndicator11SpinnerLayout;

    /**
     * Large preview slots used only in five-slot mode. They are addressed with keys 101, 104, 108
     * and 111 and driven by the same switches and preferences as slots 1, 4, 8 and 11.
     */
    @BindView(R.id.indicator1BigLayout)
    RelativeLayout mIndicator1BigLayout;
    @BindView(R.id.indicator4BigLayout)
    RelativeLayout mIndicator4BigLayout;
    @BindView(R.id.indicator8BigLayout)
    RelativeLayout mIndicator8BigLayout;
    @BindView(R.id.indicator11BigLayout)
    RelativeLayout mIndicator11BigLayout;

    @BindView(R.id.indicator1BigBgIv)
    ImageView mIndicator1BigBgIv;
    @BindView(R.id.indicator4BigBgIv)
    ImageView mIndicator4BigBgIv;
    @BindView(R.id.indicator8BigBgIv)
    ImageView mIndicator8BigBgIv;
    @BindView(R.id.indicator11BigBgIv)
    ImageView mIndicator11BigBgIv;

    /**
     * Slot icons whose drawable handleHideIndicator39 swaps between the seven-slot and the
     * five-slot artwork.
     */
    @BindView(R.id.indicator1Iv)
    ImageView mIndicator1Iv;
    @BindView(R.id.indicator4Iv)
    ImageView mIndicator4Iv;
    @BindView(R.id.indicator8Iv)
    ImageView mIndicator8Iv;
    @BindView(R.id.indicator11Iv)
    ImageView mIndicator11Iv;

    /**
     * Bound to the centerSmallIv id; setColors tints it white together with the slot preview
     * icons.
     */
    @BindView(R.id.centerSmallIv)
    ImageView mHomeIcon;
    @BindView(R.id.previewImage)
    ImageView mPreviewImage;
    /**
     * Preview icons that receive the chosen shortcut's bitmap from handleIndicatorSelected and
     * setIndicatorSelected. The Big ones mirror slots 1, 4, 8 and 11, so both layouts stay current
     * whichever one is visible.
     */
    @BindView(R.id.indicator1PreviewIv)
    ImageView mIndicator1PreviewIv;
    @BindView(R.id.indicator4PreviewIv)
    ImageView mIndicator4PreviewIv;
    @BindView(R.id.indicator3PreviewIv)
    ImageView mIndicator3PreviewIv;
    @BindView(R.id.indicator9PreviewIv)
    ImageView mIndicator9PreviewIv;
    @BindView(R.id.indicator8PreviewIv)
    ImageView mIndicator8PreviewIv;
    @BindView(R.id.indicator11PreviewIv)
    ImageView mIndicator11PreviewIv;
    @BindView(R.id.indicator1BigPreviewIv)
    ImageView mIndicator1BigPreviewIv;
    @BindView(R.id.indicator4BigPreviewIv)
    ImageView mIndicator4BigPreviewIv;
    @BindView(R.id.indicator8BigPreviewIv)
    ImageView mIndicator8BigPreviewIv;
    @BindView(R.id.indicator11BigPreviewIv)
    ImageView mIndicator11BigPreviewIv;
    /**
     * Preview clock texts; setTimeAndDate writes them and setColors colors them white.
     */
    @BindView(R.id.dayTv)
    TextView mDayTv;
    @BindView(R.id.amPmTv)
    TextView mAmPmTv;
    @BindView(R.id.secondTv)
    TextView mSecondTv;
    @BindView(R.id.timeTv)
    TextView mTimeTv;
    @BindView(R.id.homeBgIv)
    ImageView mHomeBgIv;
    @BindView(R.id.translationLayout)
    RelativeLayout mTranslationLayout;
    /**
     * Warning texts start INVISIBLE in onInitViews. handleAlertWeatherInterval and
     * handleAlertScreenTime toggle them, always between VISIBLE and INVISIBLE, so their space
     * stays reserved.
     */
    @BindView(R.id.weatherIntervalAlert)
    TextView mWeatherIntervalAlertTv;
    @BindView(R.id.weatherUpdateInvervalLayout)
    RelativeLayout mWeatherUpdateIntervalLayout;
    @BindView(R.id.screenTimeAlert)
    TextView mScreenTimeAlertTv;
    @BindView(R.id.logTag)
    TextView mLogTextTv;
    @BindView(R.id.rightBottomLbIv)
    ImageView mRightBottomLbIv;
    /**
     * The four quick action spinners share mQaSpinnerAdapter. Their positions map to the asset
     * list App returns for the "ic_g_" prefix at 20 dp.
     */
    @BindView(R.id.qaSpinner1)
    Spinner mQaShortcutSpinner1;
    @BindView(R.id.qaSpinner2)
    Spinner mQaShortcutSpinner2;
    @BindView(R.id.qaSpinner3)
    Spinner mQaShortcutSpinner3;
    @BindView(R.id.qaSpinner4)
    Spinner mQaShortcutSpinner4;
    /**
     * Overlay image whose drawable setColors picks: a cut-out variant for seven or five slots when
     * the accent is 3471289, otherwise the round overlay.
     */
    @BindView(R.id.bgColorIv)
    ImageView mBgImageIv;
    /**
     * Launcher radio buttons. onCheckedChanged stores mode 2 for the 22 button and mode 1 for the
     * 32 button, and onSetDataFromPrefs maps those stored values back onto them.
     */
    @BindView(R.id.launcherType22Rb)
    RadioButton mLauncherType22Rb;
    @BindView(R.id.launcherType32Rb)
    RadioButton mLauncherType32Rb;
    /**
     * Theme icons. onInitViews puts them into mThemeIconViews in this order, so theme1Icon is index 0 and
     * theme2Icon index 1.
     */
    @BindView(R.id.theme1Icon)
    ImageView mTheme1Icon;
    @BindView(R.id.theme2Icon)
    ImageView mTheme2Icon;
    @BindView(R.id.appInfoUninstallSwitch)
    Switch mAppInfoUninstallSwitch;
    /**
     * Blink rate buttons store 500 for normal, 250 for fast and 1000 for slow under
     * KEY_CONFIG_FLASH_LIGHT_BLINK_RATE.
     */
    @BindView(R.id.blinkNormalRb)
    RadioButton mBlinkNormalRb;
    @BindView(R.id.blinkFastRb)
    RadioButton mBlinkFastRb;
    @BindView(R.id.blinkSlowRb)
    RadioButton mBlinkSlowRb;
    @BindView(R.id.fitRoundingEnabledSwitch)
    Switch mFitRoundingEnabledSwitch;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.languageEnableTranslationSwitch)
    Switch mLanguageEnableTranslationSwitch;
    @BindView(R.id.timezoneEnableForDigitalTimeSwitch)
    Switch mTimezoneEnableForDigitalTimeSwitch;
    @BindView(R.id.timezoneShowLabelSwitch)
    Switch mTimezoneShowLabelSwitch;
    @BindView(R.id.timezoneEditLabelSwitch)
    Switch mTimezoneEditLabelSwitch;
    /**
     * Shows the custom time zone label. handleTimeZoneLabelText writes into it only while the
     * custom label preference is on.
     */
    @BindView(R.id.timezoneLabelEdt)
    EditText mTimezoneLabelEdt;
    @BindView(R.id.timezoneIgnoreDstSwitch)
    Switch mTimezoneIgnoreDstSwitch;
    @BindView(R.id.languageSpinner)
    Spinner mLanguageSpinner;
    @BindView(R.id.unlockPremiumButton)
    AppCompatButton mPremiumContentButton;
    @BindView(R.id.premiumContentTv)
    TextView mPremiumContentTv;
    @BindView(R.id.premiumContentLayout)
    LinearLayout mPremiumContentLayout;
    @BindView(R.id.languageSupportedTv)
    TextView mLanguageSupportedTv;
    @BindView(R.id.timezoneSpinner)
    Spinner mTimeZoneSpinner;
    /**
     * Two entries: position 0 stores size 1 (seven slots) and position 1 stores size 2 (five
     * slots), as converted by convertCountSizeIndicator.
     */
    @BindView(R.id.indicatorCountSizeSpinner)
    Spinner mIndicatorCountSizeSpinner;
    @BindView(R.id.screenTimeSpinner)
    Spinner mScreenTimeSpinner;
    @BindView(R.id.renderNoDataSwitch)
    Switch mRenderNoDataSwitch;
    @BindView(R.id.intervalSpinner)
    Spinner mIntervalSpinner;
    @BindView(R.id.indicator1Spinner)
    Spinner mIndicator1Spinner;
    @BindView(R.id.indicator4Spinner)
    Spinner mIndicator4Spinner;
    @BindView(R.id.indicator3Spinner)
    Spinner mIndicator3Spinner;
    @BindView(R.id.indicator9Spinner)
    Spinner mIndicator9Spinner;
    @BindView(R.id.indicator8Spinner)
    Spinner mIndicator8Spinner;
    @BindView(R.id.indicator11Spinner)
    Spinner mIndicator11Spinner;
    @BindView(R.id.indicatorCapsuleBgIv)
    ImageView mIndicatorCapsuleBgIv;
    @BindView(R.id.indicatorCapsuleAmbientVisibleSwitch)
    Switch mIndicatorCapsuleAmbientVisibleSwitch;
    @BindView(R.id.indicatorCapsuleLayout)
    RelativeLayout mIndicatorCapsuleLayout;
    @BindView(R.id.indicatorCapsulePreviewIv)
    ImageView mIndicatorCapsulePreviewIv;
    @BindView(R.id.indicatorCapsuleSpinnerLayout)
    RelativeLayout mIndicatorCapsuleSpinnerLayout;
    @BindView(R.id.indicatorCapsuleSpinner)
    Spinner mIndicatorCapsuleSpinner;
    @BindView(R.id.capsuleTv)
    TextView mCapsuleTv;
    @BindView(R.id.hideIvCapsule)
    ImageView mHideIvCapsule;
    @BindView(R.id.indicatorCapsuleVisibleSwitch)
    Switch mIndicatorCapsuleVisibleSwitch;
    /**
     * Ring color swatch and its alternatives. setColors shows the transparent swatch for accent
     * 3471289; otherwise it shows the tinted swatch, plus a stroke only for premium users.
     */
    @BindView(R.id.indicatorRingColorIv)
    ImageView mIndicatorRingColorIv;
    @BindView(R.id.indicatorRingColorSelectorLayout)
    RelativeLayout mIndicatorRingColorSelectorLayout;
    @BindView(R.id.indicatorRingColorTransparentIv)
    ImageView mIndicatorRingColorTransparentIv;
    @BindView(R.id.strokeRingColorIv)
    ImageView mStrokeRingColorIv;
    @BindView(R.id.indicatorCapsuleIv)
    ImageView mIndicatorCapsuleIv;
    @BindView(R.id.indicator1VisibleSwitch)
    Switch mIndicator1VisibleSwitch;
    @BindView(R.id.indicator4VisibleSwitch)
    Switch mIndicator4VisibleSwitch;
    @BindView(R.id.indicator3VisibleSwitch)
    Switch mIndicator3VisibleSwitch;
    @BindView(R.id.indicator9VisibleSwitch)
    Switch mIndicator9VisibleSwitch;
    @BindView(R.id.indicator8VisibleSwitch)
    Switch mIndicator8VisibleSwitch;
    @BindView(R.id.indicator11VisibleSwitch)
    Switch mIndicator11VisibleSwitch;
    @BindView(R.id.enablePixelBurnInProtectionSwitch)
    Switch mEnablePixelBurnInProtectionSwitch;
    @BindView(R.id.enableFullHourSwitch)
    Switch mFullHourEnableSwitch;
    @BindView(R.id.fullHourSoundSwitch)
    Switch mFullHourSoundSwitch;
    @BindView(R.id.fullHourVibrationSwitch)
    Switch mFullHourVibrationSwitch;
    /**
     * These sub-blocks are shown only while the matching hourly sound or vibration switch is on,
     * through handleSoundVibrationBlockVisibility.
     */
    @BindView(R.id.soundDndLayout)
    LinearLayout mSoundDndLayout;
    @BindView(R.id.soundDndSwitch)
    Switch mSoundDndSwitch;
    @BindView(R.id.soundNmSwitch)
    Switch mSoundNmSwitch;
    @BindView(R.id.soundChargerSwitch)
    Switch mSoundChargerSwitch;
    @BindView(R.id.indicator4AmbientVisibleSwitch)
    Switch mIndicator4AmbientVisibleSwitch;
    @BindView(R.id.indicator1AmbientVisibleSwitch)
    Switch mIndicator1AmbientVisibleSwitch;
    @BindView(R.id.indicator11AmbientVisibleSwitch)
    Switch mIndicator11AmbientVisibleSwitch;
    @BindView(R.id.indicator8AmbientVisibleSwitch)
    Switch mIndicator8AmbientVisibleSwitch;
    @BindView(R.id.indicator3AmbientVisibleSwitch)
    Switch mIndicator3AmbientVisibleSwitch;
    @BindView(R.id.indicator9AmbientVisibleSwitch)
    Switch mIndicator9AmbientVisibleSwitch;
    @BindView(R.id.vibrationDndLayout)
    LinearLayout mVibrationDndLayout;
    @BindView(R.id.vibrationDndSwitch)
    Switch mVibrationDndSwitch;
    @BindView(R.id.vibrationNmSwitch)
    Switch mVibrationNmSwitch;
    @BindView(R.id.vibrationChargerSwitch)
    Switch mVibrationChargerSwitch;
    @BindView(R.id.dateFormatSpinner)
    Spinner mDateFormatSpinner;
    @BindView(R.id.showTimezoneLabelLayout)
    LinearLayout mShowTimezoneLabelLayout;
    @BindView(R.id.timezoneEditLabelLayout)
    RelativeLayout mTimezoneEditLabelLayout;
    @BindView(R.id.leftTopLbIv)
    ImageView mLeftTopLbIv;
    @BindView(R.id.leftTopLbSpinner)
    Spinner mLeftTopLbSpinner;
    @BindView(R.id.middleTopLbIv)
    ImageView mMiddleTopLbIv;
    @BindView(R.id.middleTopLbSpinner)
    Spinner mMiddleTopLbSpinner;
    @BindView(R.id.rightTopLbSpinner)
    Spinner mRightTopLbSpinner;
    @BindView(R.id.rightTopLbIv)
    ImageView mRightTopLbIv;
    @BindView(R.id.leftBottomLbIv)
    ImageView mLeftBottomLbIv;
    @BindView(R.id.leftBottomLbSpinner)
    Spinner mLeftBottomLbSpinner;
    @BindView(R.id.rightBottomLbSpinner)
    Spinner mRightBottomLbSpinner;
    /**
     * Preset controls; onPremiumFeaturesStateChange disables this whole group for non-premium
     * users.
     */
    @BindView(R.id.presetParentLayout)
    LinearLayout mPresetParentLayout;
    @BindView(R.id.enableQaMiddleSwitch)
    Switch mEnableQaMiddleSwitch;
    @BindView(R.id.qaMiddleLayout)
    LinearLayout mQaMiddleLayout;
    @BindView(R.id.enableAutoLockSwitch)
    Switch mEnableAutoLockSwitch;
    @BindView(R.id.showAutoLockIconSwitch)
    Switch mShowAutoLockIconSwitch;
    @BindView(R.id.showMenuIconAmbientSwitch)
    Switch mShowMenuIconAmbientSwitch;
    @BindView(R.id.lostConnVibrationNmSwitch)
    Switch mLostConnVibrationNmSwitch;
    @BindView(R.id.lostConnVibrationSwitch)
    Switch mLostConnVibrationSwitch;
    @BindView(R.id.lostConnWithNotificationSwitch)
    Switch mLostConnWithNotificationSwitch;
    @BindView(R.id.lostConnTestBtn)
    Button mLostConnTestBtn;
    @BindView(R.id.lostConnVibrationNmLayout)
    LinearLayout mLostConnVibrationNmLayout;
    @BindView(R.id.lostConnSettingsLayout)
    LinearLayout mLostConnSettingsLayout;
    @BindView(R.id.enableLostConnSwitch)
    Switch mLostConnEnableSwitch;
    @BindView(R.id.fullHourSettingsLayout)
    LinearLayout mFullHourSettingsLayout;
    @BindView(R.id.fullHourTestBtn)
    Button mFullHourTestBtn;
    @BindView(R.id.useBlackBgSwitch)
    Switch mUseBlackBgSwitch;
    @BindView(R.id.showTouchFeedbackSwitch)
    Switch mShowTouchFeedbackSwitch;
    @BindView(R.id.versionTv)
    TextView mVersionTv;
    @BindView(R.id.celsiusRadioButton)
    RadioButton mCelsiusRb;
    @BindView(R.id.fahrenheitRadioButton)
    RadioButton mFahrenheitRb;
    @BindView(R.id.metricRadioButton)
    RadioButton mMetricRb;
    @BindView(R.id.imperialRadioButton)
    RadioButton mImperialRb;
    /**
     * getAdView returns this view to the base class, and setAdsState receives the opposite of the
     * premium flag.
     */
    @BindView(R.id.ad_view)
    AdView mAdView;
    @BindView(R.id.showTimezoneLayout)
    LinearLayout mShowTimezoneLayout;
    @BindView(R.id.logTagLayout)
    RelativeLayout mLogTagLayout;
    @BindView(R.id.donateParentLayout)
    RelativeLayout mDonateParentLayout;
    /**
     * Snackbar anchor, handed to the base class in setCoordinatorLayout.
     */
    @BindView(R.id.snackbarPosition)
    CoordinatorLayout mSnackBarPosition;
    /**
     * Last color picked in the ring color picker, written in onColorSelected.
     */
    private int mSelectedAccentColor;
    /**
     * Index into mThemeIconViews of the last theme icon chosen in handleSelected. It starts as -258561174,
     * the same value this class uses for "nothing found" in getSelectedAccentColorIndex.
     */
    private int mSelectedThemeIndex = -258561174;
    /**
     * Night mode start and end split into hour and minute fields by
     * handleNightModeAutomaticSelected.
     */
    private int mTimeFromHour;
    private int mTimeFromMinute;
    private int mTimeToHour;
    private int mTimeToMinute;
    /**
     * Created in onCreate. Its finished callbacks arrive in onValueChangedFinished and are matched
     * there by request code.
     */
    private ValueChangeThrottler mColorValueChangedThrottler;
    /**
     * These patterns are fixed to English so the preview text does not follow the phone's locale,
     * while mDateAmPmFormat uses the default locale for its marker. SimpleDateFormat instances are
     * not thread safe, so all callers must stay on one thread.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MMMM dd", Locale.ENGLISH);
    private SimpleDateFormat mTimeFormat12 = new SimpleDateFormat("h:mm", Locale.ENGLISH);
    private SimpleDateFormat mTimeFormat24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    private SimpleDateFormat mDateAmPmFormat = new SimpleDateFormat("aa");
    /**
     * Reused Date; setTimeAndDate resets it to the current time before each format instead of
     * allocating a new one.
     */
    private Date mDate = new Date();
    /**
     * Accent colors loaded in onInitViews from theme_1 up to theme_size. Index i holds theme i+1
     * and matches the icon at index i of mThemeIconViews.
     */
    private List<Integer> mAccentColors = new ArrayList<>();
    /**
     * Selector and circle drawables loaded alongside the colors, one per theme, in the same index
     * order.
     */
    private List<Drawable> mDrawableSelectors = new ArrayList<>();
    private List<Drawable> mDrawableCircles = new ArrayList<>();
    /**
     * Theme icons in index order. handleSelected and getAccentViewByIndex rely on this order
     * matching mAccentColors.
     */
    private List<View> mThemeIconViews;
    /**
     * Adapters created in onInitViews. mQaSpinnerAdapter and mIndicatorSpinnerAdapter are each
     * shared by several spinners, so setData on one changes the rows of every spinner that uses
     * it.
     */
    private QuickActionAdapter mQaSpinnerAdapter;
    private AvailableLanguagesAdapter mLanguagesAdapter;
    private TimeZoneAdapter mTimeZoneAdapter;
    private DateFormatAdapter mDateFormatAdapter;
    private QuickActionAdapter mIndicatorSpinnerAdapter;

    /**
     * Sets the layout, creates the color throttler, starts the ad setup and keeps the preview root
     * in the inherited mPreviewLayout field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The third argument is the request code that getRequestCode() later returns;
        // onValueChangedFinished compares callback ids against it.
        mColorValueChangedThrottler = new ValueChangeThrottler(50L, this, 123);
        handleGDPRMessageAndInitAd();
        mPreviewLayout = findViewById(R.id.previewLayout);
    }


    /**
     * Reloads every control from stored preferences after the base class applies a preset, so the
     * screen and the preview show the preset's values.
     */
    @Override
    protected void onPostApplyPreset() {
        super.onPostApplyPreset();
        onSetDataFromPrefs();
    }

    /**
     * Gives the base class the coordinator it uses to place snackbars.
     */
    @Override
    protected void setCoordinatorLayout() {
        mCoordinatorLayout = mSnackBarPosition;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected AdView getAdView() {
        return mAdView;
    }

    @Override
    protected View getAdContainer() {
        return mScrollView;
    }

    /**
     * Refreshes the preview clock, which does not update while the activity is paused. It also
     * re-evaluates the uninstall switch, in case device info arrived in the meantime.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTimeAndDate();
        handleAW2Visibility();
    }

    /**
     * Shows the not-connected block and hides the connected one.
     */
    @Override
    protected void onWearDisconnected() {
        showDisconnectedOrConnectedUI(View.VISIBLE, View.GONE);
    }

    /**
     * The two arguments are View visibility constants for the not-connected and the connected
     * container. The change is posted with runOnUiThread, so callers do not have to be on the main
     * thread.
     */
    private void showDisconnectedOrConnectedUI(final int notConnectedVisibility, final int connectedVisibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //not connected container
                mNotConnectedContainer.setVisibility(notConnectedVisibility);

                //connected container
                mConnectedContainer.setVisibility(connectedVisibility);
            }
        });
    }

    /**
     * Switches to the connected block, shows the node's display name and records it in App, then
     * asks for the watch packages through tryGetWatchPackages. A null node only hides the name
     * text.
     */
    @Override
    protected void onWearConnected(final Node node) {
        super.onWearConnected(node);
        showDisconnectedOrConnectedUI(View.GONE, View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (node != null) {
                    mConnectedToTv.setVisibility(View.VISIBLE);
                    mConnectedToTv.setText(getString(R.string.connected_to, node.getDisplayName()));
                    App.getInstance().setConnectedNode(node.getDisplayName());
                    handleAW2Visibility();
                } else {
                    mConnectedToTv.setVisibility(View.GONE);
                }
            }
        });
        tryGetWatchPackages();
    }

    @Override
    @OnClick({R.id.restorePurchaseBtn, R.id.reconnectButton, R.id.sendLogBtn, R.id.translationMoreInfoBtn, R.id.openChangeLogBtn
            , R.id.unlockPremiumButton, R.id.resetPresetButton, R.id.fullHourTestBtn, R.id.lostConnTestBtn, R.id.rateAppBtn
            , R.id.savePresetButton, R.id.donateBtn, R.id.theme1Icon, R.id.theme2Icon, R.id.logoLayout, R.id.moreAppBtn
            , R.id.indicatorRingColorTv, R.id.indicatorRingColorSelector})
    @Optional
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Theme icons change the accent through handleSelected, which also persists the new
            // color.
            case R.id.theme1Icon:
                handleSelected(mTheme1Icon);
                break;
            case R.id.theme2Icon:
                handleSelected(mTheme2Icon);
                break;
            case R.id.logoLayout:
            case R.id.moreAppBtn:
                openOnPlayMoreFromDeveloper();
                break;
            // Opens the change log dialog and resets consent through the base class.
            case R.id.openChangeLogBtn:
                openWhatsNewDialogFragment();
                resetConsent();
                break;
            case R.id.restorePurchaseBtn:
                handleInAppRestore();
                break;
            case R.id.resetPresetButton:
                startResetPresetToDefault();
                break;
            case R.id.savePresetButton:
                openSavePresetDialog();
                break;
            case R.id.fullHourTestBtn:
                hourlySoundVibrationTestRequest();
                break;
            case R.id.lostConnTestBtn:
                lostConnTestRequest();
                break;
            case R.id.unlockPremiumButton:
                onPremiumContentUpgradeButtonClicked();
                break;
            case R.id.translationMoreInfoBtn:
                openTranslationRequest();
                break;
            case R.id.rateAppBtn:
                openOnPlay();
                break;
            case R.id.donateBtn:
                openDonateActivity();
                break;
            // Only premium users get the ring color picker; for everyone else the tap does
            // nothing.
            case R.id.indicatorRingColorSelector:
            case R.id.indicatorRingColorTv:
                if (isPremiumUnlocked()) {
                    int currentAccentColor = getAccentColor();

                    // The stored value 3471289 is not handed to the picker as a color. In that
                    // case the picker opens on white; otherwise it opens on the stored accent.
                    int baseColor = (currentAccentColor == 3471289) ? Color.WHITE : currentAccentColor;
                    ColorPickerDialog.newBuilder()
                            .setColor(baseColor)
                            .setDialogId(RING_ACCENT_COLOR_ID)
                            .show(this);
                }
                break;
            case R.id.sendLogBtn:
                sendLogToDeveloper();
                break;
            case R.id.reconnectButton:
                connectWearGoogleClient();
                break;
            default:
        }
    }


    /**
     * Passes -258561174 so that setColors(int) reads the stored accent instead of taking an
     * explicit color.
     */
    private void setColors() {
        setColors(-258561174);
    }

    /**
     * Returns the stored accent, or 3471289 when none is stored. That is the same value
     * handleSelected stores for theme1Icon, and the rest of the class handles it as its own case.
     */
    private int getAccentColor() {
        return Prefs.getInt("CONFIG_ACCENT_COLOR", 3471289);
    }

    /**
     * Repaints the preview for one accent color. With 3471289, every slot background is GONE, the
     * overlay uses a cut-out drawable chosen by show7Indicators, and the transparent ring swatch
     * is shown. With any other value, for example a color from mAccentColors, the backgrounds
     * become VISIBLE and tinted, the round overlay is used and the ring swatch is tinted, with its
     * stroke only for premium users. Foreground icons and clock texts are always white.
     */
    private void setColors(int color) {
        // -258561174 marks "use the stored accent"; the no-argument setColors passes it.
        if (color == -258561174) {
            color = getAccentColor();
        }


        boolean isTransparentAccent = color == 3471289;
        int visibility = View.GONE;
        if (isTransparentAccent) {
            mBgImageIv.setImageResource(show7Indicators() ? R.drawable.ic_complication_overlay_round_cut_out : R.drawable.ic_complication_overlay_round_cut_out_5);
        } else {
            visibility = View.VISIBLE;
            mBgImageIv.setImageResource(R.drawable.ic_complication_overlay_round);
        }
        mHomeBgIv.setVisibility(visibility);
        mIndicator1BgIv.setVisibility(visibility);
        mIndicator4BgIv.setVisibility(visibility);
        mIndicator3BgIv.setVisibility(visibility);
        mIndicator9BgIv.setVisibility(visibility);
        mIndicator8BgIv.setVisibility(visibility);
        mIndicator11BgIv.setVisibility(visibility);
        mIndicatorCapsuleBgIv.setVisibility(visibility);
        mIndicator1BigBgIv.setVisibility(visibility);
        mIndicator4BigBgIv.setVisibility(visibility);
        mIndicator8BigBgIv.setVisibility(visibility);
        mIndicator11BigBgIv.setVisibility(visibility);

        // The ring swatch follows the same accent test as the backgrounds above.
        if (color == 3471289) {
            mIndicatorRingColorTransparentIv.setVisibility(View.VISIBLE);
            mIndicatorRingColorIv.setVisibility(View.GONE);
            mStrokeRingColorIv.setVisibility(View.GONE);

        } else {
            if (isPremiumUnlocked()) {
                mStrokeRingColorIv.setVisibility(View.VISIBLE);
            } else {
                mStrokeRingColorIv.setVisibility(View.GONE);
            }
            mIndicatorRingColorIv.setVisibility(View.VISIBLE);
            mIndicatorRingColorTransparentIv.setVisibility(View.GONE);
            setTintToImageView(color, mIndicatorRingColorIv);
        }

        // Backgrounds are tinted even while hidden, so they already carry the color when a later
        // call makes them visible.
        setTintToImageView(color, mIndicatorCapsuleBgIv);
        setTintToImageView(color, mHomeBgIv);
        setTintToImageView(color, mIndicator1BgIv);
        setTintToImageView(color, mIndicator4BgIv);
        setTintToImageView(color, mIndicator3BgIv);
        setTintToImageView(color, mIndicator9BgIv);
        setTintToImageView(color, mIndicator8BgIv);
        setTintToImageView(color, mIndicator11BgIv);
        setTintToImageView(color, mIndicatorCapsuleBgIv);
        setTintToImageView(color, mIndicator1BigBgIv);
        setTintToImageView(color, mIndicator4BigBgIv);
        setTintToImageView(color, mIndicator8BigBgIv);
        setTintToImageView(color, mIndicator11BigBgIv);

        // Foreground preview icons and texts stay white whatever the accent.
        setTintToImageView(Color.WHITE, mHomeIcon);
        setTintToImageView(Color.WHITE, mIndicator1PreviewIv);
        setTintToImageView(Color.WHITE, mIndicator4PreviewIv);
        setTintToImageView(Color.WHITE, mIndicator3PreviewIv);
        setTintToImageView(Color.WHITE, mIndicator9PreviewIv);
        setTintToImageView(Color.WHITE, mIndicator8PreviewIv);
        setTintToImageView(Color.WHITE, mIndicator11PreviewIv);
        setTintToImageView(Color.WHITE, mIndicatorCapsulePreviewIv);
        setTintToImageView(Color.WHITE, mIndicator1BigPreviewIv);
        setTintToImageView(Color.WHITE, mIndicator4BigPreviewIv);
        setTintToImageView(Color.WHITE, mIndicator8BigPreviewIv);
        setTintToImageView(Color.WHITE, mIndicator11BigPreviewIv);

        mDayTv.setTextColor(Color.WHITE);
        mAmPmTv.setTextColor(Color.WHITE);
        mTimeTv.setTextColor(Color.WHITE);
        mSecondTv.setTextColor(Color.WHITE);
    }

    /**
     * Reads the stored accent with -258561174 as its default, so a missing preference skips the
     * search. Otherwise it scans mAccentColors and returns the first matching index, or -258561174
     * if none matches. For example, a stored color equal to mAccentColors.get(1) returns 1, which
     * getAccentViewByIndex maps to mTheme2Icon.
     */
    private int getSelectedAccentColorIndex() {
        int foundIndex = -258561174;
        if (mAccentColors != null) {
            int storedAccentColor = Prefs.getInt("CONFIG_ACCENT_COLOR", -258561174);
            if (storedAccentColor != -258561174) {
                for (int i = 0; i < mAccentColors.size(); i++) {
                    int accentColor = mAccentColors.get(i);
                    if (accentColor == storedAccentColor) {
                        foundIndex = i;
                        break;
                    }
                }
            }
        }

        return foundIndex;
    }

    /**
     * Returns the theme icon at the index, or null when mThemeIconViews is empty or the index is
     * -258561174. Any other index must be smaller than mThemeIconViews.size(). onSetDataFromPrefs passes
     * the result straight to handleSelected, which accepts null.
     */
    private View getAccentViewByIndex(int index) {
        View view = null;
        if (mThemeIconViews != null && mThemeIconViews.size() > 0) {
            if (index != -258561174) {
                view = mThemeIconViews.get(index);
            }
        }

        return view;
    }

    /**
     * Loads theme colors and drawables by resource name, registers the theme icons, and creates
     * and attaches all spinner adapters. With theme_size 2 it looks up the colors theme_1 and
     * theme_2 and the drawables theme1_selector, theme1_circle, theme2_selector and theme2_circle.
     * Every such name must exist, because getIdentifier returns 0 for a missing name and loading
     * resource 0 fails.
     */
    @Override
    protected void onInitViews() {
        super.onInitViews();
        int themeSize = getResources().getInteger(R.integer.theme_size);
        for (int i = 1; i <= themeSize; i++) {
            String resourceName = "theme_" + i;
            int resourceId = getResources().getIdentifier(resourceName, "color", getPackageName());
            mAccentColors.add(getResources().getColor(resourceId));
        }

        for (int i = 1; i <= themeSize; i++) {
            String resourceName = "theme" + i + "_selector";
            int resourceId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
            mDrawableSelectors.add(ContextCompat.getDrawable(getApplicationContext(), resourceId));

            String resourceCircleName = "theme" + i + "_circle";
            int resourceCircleId = getResources().getIdentifier(resourceCircleName, "drawable", getPackageName());
            Drawable circleDrawable = ContextCompat.getDrawable(getApplicationContext(), resourceCircleId);
            mDrawableCircles.add(circleDrawable);

        }
        // Order matters: index 0 is theme1Icon and index 1 is theme2Icon, matching mAccentColors.
        mThemeIconViews = new ArrayList<>();
        mThemeIconViews.add(mTheme1Icon);
        mThemeIconViews.add(mTheme2Icon);

        // The alerts start hidden and appear only once a spinner value has been evaluated.
        mScreenTimeAlertTv.setVisibility(View.INVISIBLE);
        mWeatherIntervalAlertTv.setVisibility(View.INVISIBLE);
        // Both shortcut adapters list the "ic_g_" icons at 20 dp. The handlers that turn a
        // position back into an identifier fetch their own lists, some with another prefix or
        // size, so all these lists must keep the same order for a row to map to the right
        // identifier.
        mQaSpinnerAdapter = new QuickActionAdapter(this, R.layout.inc_spinner_row_with_image, App.getInstance().getListOfWatchPackages("ic_g_", convertDpToPixel(20.0F)), convertDpToPixel(20.0F));
        mLanguagesAdapter = new AvailableLanguagesAdapter(this, android.R.layout.simple_list_item_1, Const.getAvailableLanguagesForApp(getContextId()));
        mTimeZoneAdapter = new TimeZoneAdapter(this, android.R.layout.simple_list_item_2, Const.getTimeZoneList());
        mDateFormatAdapter = new DateFormatAdapter(this, android.R.layout.simple_list_item_1, Const.getDateFormatList());
        mIndicatorSpinnerAdapter = new QuickActionAdapter(this, R.layout.inc_spinner_row_with_image, App.getInstance().getListOfWatchPackagesForIndicator("ic_g_", convertDpToPixel(20.0F)), convertDpToPixel(20.0F));

        // Listeners for these shared-adapter spinners are not set here; setIndicatorListeners
        // attaches them once the package list is ready.
        mQaShortcutSpinner1.setAdapter(mQaSpinnerAdapter);
        mQaShortcutSpinner2.setAdapter(mQaSpinnerAdapter);
        mQaShortcutSpinner3.setAdapter(mQaSpinnerAdapter);
        mQaShortcutSpinner4.setAdapter(mQaSpinnerAdapter);
        mLanguageSpinner.setAdapter(mLanguagesAdapter);
        mTimeZoneSpinner.setAdapter(mTimeZoneAdapter);
        mDateFormatSpinner.setAdapter(mDateFormatAdapter);
        mLeftTopLbSpinner.setAdapter(mQaSpinnerAdapter);
        mMiddleTopLbSpinner.setAdapter(mQaSpinnerAdapter);
        mRightTopLbSpinner.setAdapter(mQaSpinnerAdapter);
        mRightBottomLbSpinner.setAdapter(mQaSpinnerAdapter);
        mLeftBottomLbSpinner.setAdapter(mQaSpinnerAdapter);
        mIndicator1Spinner.setAdapter(mIndicatorSpinnerAdapter);
        mIndicator4Spinner.setAdapter(mIndicatorSpinnerAdapter);
        mIndicator3Spinner.setAdapter(mIndicatorSpinnerAdapter);
        mIndicator9Spinner.setAdapter(mIndicatorSpinnerAdapter);
        mIndicator8Spinner.setAdapter(mIndicatorSpinnerAdapter);
        mIndicator11Spinner.setAdapter(mIndicatorSpinnerAdapter);
        mIndicatorCapsuleSpinner.setAdapter(mIndicatorSpinnerAdapter);
    }

    /**
     * Attaches listeners for the spinners with fixed lists and for every compound button, and
     * registers this activity with App for device info. A Spinner also reports its initial and
     * programmatic selections through onItemSelected, so these handlers run when
     * onSetDataFromPrefs restores values, not only when the user picks one.
     */
    @Override
    protected void onInitListeners() {
        super.onInitListeners();
        mDateFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleDateFormatSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mTimeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleTimeZoneSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleLanguageSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Stores the chosen weather interval in milliseconds unless it converts to 0, then updates
        // the warning. For "2 hours" the value is 7200000: it is stored, and the alert shows
        // because 2 is below 4.
        mIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String selectedValue = (String) parent.getItemAtPosition(pos);
                long selectedMillis = convertTimeStringToInt(selectedValue);
                if (selectedMillis != 0) {
                    updateConfigData("CONFIG_WEATHER_UPDATE_INTERVAL", selectedMillis);
                }

                handleAlertWeatherInterval(selectedMillis);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Stores the chosen screen time in milliseconds. Unlike the weather interval, a 0 from the
        // "default" entry is stored too.
        mScreenTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                String selectedValue = (String) parent.getItemAtPosition(pos);
                long selectedMillis = convertScreenTimeStringToInt(selectedValue);
                updateConfigData("CONFIG_SCREEN_TIME_INTERVAL", selectedMillis);

                handleAlertScreenTime(selectedMillis);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stores size 1 or 2 for positions 0 and 1, then reapplies the slot layout;
        // handleHideIndicator39 receives true when five slots are in use.
        mIndicatorCountSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                int size = convertCountSizeIndicator(pos);
                updateConfigData("KEY_CONFIG_INDICATOR_SIZE", size);
                handleHideIndicator39(!show7Indicators());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Every compound button below routes to onCheckedChanged. A radio group reports each
        // button twice, once when it is unchecked and once when it is checked, which is why the
        // radio branches there test isChecked.
        mCelsiusRb.setOnCheckedChangeListener(this);
        mFahrenheitRb.setOnCheckedChangeListener(this);

        mMetricRb.setOnCheckedChangeListener(this);
        mImperialRb.setOnCheckedChangeListener(this);
        mShowTouchFeedbackSwitch.setOnCheckedChangeListener(this);
        mLauncherType22Rb.setOnCheckedChangeListener(this);
        mLauncherType32Rb.setOnCheckedChangeListener(this);
        mVersionTv.setText("1.16 (18020)");
        //set blink rate
        mBlinkNormalRb.setOnCheckedChangeListener(this);
        mBlinkFastRb.setOnCheckedChangeListener(this);
        mBlinkSlowRb.setOnCheckedChangeListener(this);
        mRenderNoDataSwitch.setOnCheckedChangeListener(this);
        mAppInfoUninstallSwitch.setOnCheckedChangeListener(this);
        mLanguageEnableTranslationSwitch.setOnCheckedChangeListener(this);
        mTimezoneEnableForDigitalTimeSwitch.setOnCheckedChangeListener(this);
        mTimezoneShowLabelSwitch.setOnCheckedChangeListener(this);
        mTimezoneEditLabelSwitch.setOnCheckedChangeListener(this);
        mTimezoneIgnoreDstSwitch.setOnCheckedChangeListener(this);
        mFitRoundingEnabledSwitch.setOnCheckedChangeListener(this);
        mFullHourEnableSwitch.setOnCheckedChangeListener(this);
        mFullHourSoundSwitch.setOnCheckedChangeListener(this);
        mFullHourVibrationSwitch.setOnCheckedChangeListener(this);
        mSoundDndSwitch.setOnCheckedChangeListener(this);
        mSoundNmSwitch.setOnCheckedChangeListener(this);
        mSoundChargerSwitch.setOnCheckedChangeListener(this);
        mVibrationDndSwitch.setOnCheckedChangeListener(this);
        mVibrationNmSwitch.setOnCheckedChangeListener(this);
        mVibrationChargerSwitch.setOnCheckedChangeListener(this);
        mIndicator1VisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator4VisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator3VisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator9VisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator8VisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator11VisibleSwitch.setOnCheckedChangeListener(this);
        mIndicatorCapsuleVisibleSwitch.setOnCheckedChangeListener(this);

        mIndicator1AmbientVisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator4AmbientVisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator3AmbientVisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator9AmbientVisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator8AmbientVisibleSwitch.setOnCheckedChangeListener(this);
        mIndicator11AmbientVisibleSwitch.setOnCheckedChangeListener(this);
        mIndicatorCapsuleAmbientVisibleSwitch.setOnCheckedChangeListener(this);

        mLostConnVibrationNmSwitch.setOnCheckedChangeListener(this);
        mLostConnVibrationSwitch.setOnCheckedChangeListener(this);
        mLostConnEnableSwitch.setOnCheckedChangeListener(this);
        mLostConnWithNotificationSwitch.setOnCheckedChangeListener(this);

        mEnableQaMiddleSwitch.setOnCheckedChangeListener(this);
        mEnableAutoLockSwitch.setOnCheckedChangeListener(this);
        mShowMenuIconAmbientSwitch.setOnCheckedChangeListener(this);
        mShowAutoLockIconSwitch.setOnCheckedChangeListener(this);
        mEnablePixelBurnInProtectionSwitch.setOnCheckedChangeListener(this);
        mUseBlackBgSwitch.setOnCheckedChangeListener(this);
        mTimezoneLabelEdt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { handleTimeZoneLabelText(true, s.toString()); }
        });
        // App keeps this activity as its listener, so onDeviceInfoReceived can refresh the
        // uninstall switch.
        App.getInstance().setDeviceInfoReceivedListener(this);


    }

    private void handleMarkerStyleSelected(String selected) {
        int markerStyle = 0;
        if (selected.equalsIgnoreCase(getString(R.string.marker_style_colored_solid))) {
            markerStyle = 1;
        } else
            if (selected.equalsIgnoreCase(getString(R.string.marker_style_colored_dashed))) {
            markerStyle = 2;
        } else
            if (selected.equalsIgnoreCase(getString(R.string.marker_style_solid_dashed))) {
            markerStyle = 3;
        } else
            if (selected.equalsIgnoreCase(getString(R.string.marker_style_solid))) {
            markerStyle = 4;
        } else
            if (selected.equalsIgnoreCase(getString(R.string.marker_style_colored))) {
            markerStyle = 5;
        }

        if (markerStyle != 0) {
            updateConfigData("KEY_CONFIG_EVENT_MARKER_STYLE", markerStyle);
        }

    }

    /**
     * Listeners are cleared first and then set again. Slot numbers are 1 top left, 2 top middle, 3
     * top right, 4 bottom left and 5 bottom right, matching handleLaunchBarSelected and
     * setLaunchBarSelected.
     */
    private void setLaunchBarSpinnersListeners() {
        mLeftTopLbSpinner.setOnItemSelectedListener(null);
        mMiddleTopLbSpinner.setOnItemSelectedListener(null);
        mRightTopLbSpinner.setOnItemSelectedListener(null);
        mRightBottomLbSpinner.setOnItemSelectedListener(null);
        mLeftBottomLbSpinner.setOnItemSelectedListener(null);

        mLeftTopLbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleLaunchBarSelected(1, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mMiddleTopLbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleLaunchBarSelected(2, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mRightTopLbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleLaunchBarSelected(3, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mRightBottomLbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleLaunchBarSelected(5, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mLeftBottomLbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleLaunchBarSelected(4, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Persists the identifier of the chosen launch bar shortcut. The position is looked up in the
     * "ic_w_" list at 40 dp, while the spinner shows the "ic_g_" list, so both must keep the same
     * order. The list must hold at least position+1 items; an out-of-range position or an unknown
     * slot number stores nothing. For example, slot 4 with position 2 stores item 2's identifier
     * under KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_LEFT.
     */
    private void handleLaunchBarSelected(int key, int position) {
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackages("ic_w_", convertDpToPixel(40.0F));

        if (listOfPackages != null && (listOfPackages.size() > 0) && (listOfPackages.size() > position)) {
            AssetItem assetItem = listOfPackages.get(position);
            if (assetItem != null) {
                String keyName = null;
                switch (key) {
                    case 1:
                        //top left
                        keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_LEFT";
                        break;
                    case 2:
                        //top mid
                        keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_MID";
                        break;
                    case 3:
                        keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_RIGHT";
                        break;
                    case 5:
                        keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_RIGHT";
                        break;
                    case 4:
                        keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_LEFT";
                        break;
                }

                if (!TextUtils.isEmpty(keyName)) {
                    updateConfigData(keyName, assetItem.identifier);
                }

            }
        }


    }


    /**
     * Moves a launch bar spinner to the item whose identifier matches the stored one, compared
     * case-insensitively, with a separate default identifier per slot. If no item matches or the
     * list is empty, the spinner keeps its current position. An unknown slot number leaves both
     * the name and the spinner null, so nothing happens.
     */
    private void setLaunchBarSelected(int key) {
        String keyName = null;
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackages("ic_g_", convertDpToPixel(40.0F));

        String selectedPackageName = null;

        Spinner spinner = null;

        switch (key) {
            case 1:
                //top left
                keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_LEFT";
                selectedPackageName = Prefs.getString(keyName, "WATCH_ACTION_WATCH_FACE_SETTINGS");
                spinner = mLeftTopLbSpinner;
                break;
            case 2:
                //top mid
                keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_MID";
                selectedPackageName = Prefs.getString(keyName, "WATCH_APP_MY_PHONE_DIALER");
                spinner = mMiddleTopLbSpinner;
                break;
            case 3:
                keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_TOP_RIGHT";
                selectedPackageName = Prefs.getString(keyName, "VIEW_MY_TOGGLES");
                spinner = mRightTopLbSpinner;
                break;
            case 5:
                keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_RIGHT";
                selectedPackageName = Prefs.getString(keyName, "PHONE_ACTION_INCREASE_VOLUME");
                spinner = mRightBottomLbSpinner;
                break;
            case 4:
                keyName = "KEY_CONFIG_LAUNCH_BAR_SHORTCUT_BOTTOM_LEFT";
                selectedPackageName = Prefs.getString(keyName, "PHONE_ACTION_DECREASE_VOLUME");
                spinner = mLeftBottomLbSpinner;
                break;
        }

        // The search stops at the first match, so with duplicate identifiers the earliest row
        // wins.
        if (listOfPackages != null && (listOfPackages.size() > 0) && !TextUtils.isEmpty(selectedPackageName)) {
            //select package name
            AssetItem selectedItem = null;
            int pos = -1;
            for (int i = 0; i < listOfPackages.size(); i++) {
                AssetItem assetItem = listOfPackages.get(i);
                if (assetItem != null) {
                    if (!TextUtils.isEmpty(assetItem.identifier) && (assetItem.identifier.equalsIgnoreCase(selectedPackageName))) {
                        selectedItem = assetItem;
                        pos = i;
                        break;
                    }
                }
            }

            if (selectedItem != null && spinner != null) {
                spinner.setSelection(pos);
            }
        }

    }

    /**
     * Same clear-then-set pattern as the launch bar. The capsule spinner uses key 6, and the other
     * slots always use the seven-slot keys, since those keys also update the Big previews.
     */
    private void setIndicatorSpinnersListeners() {
        mIndicator1Spinner.setOnItemSelectedListener(null);
        mIndicator4Spinner.setOnItemSelectedListener(null);
        mIndicator3Spinner.setOnItemSelectedListener(null);
        mIndicator9Spinner.setOnItemSelectedListener(null);
        mIndicator8Spinner.setOnItemSelectedListener(null);
        mIndicator11Spinner.setOnItemSelectedListener(null);
        mIndicatorCapsuleSpinner.setOnItemSelectedListener(null);

        mIndicator1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(1, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mIndicator4Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(4, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mIndicator3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(3, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mIndicator9Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(9, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mIndicator8Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(8, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mIndicator11Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(11, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mIndicatorCapsuleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleIndicatorSelected(6, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Persists the identifier chosen for a slot and copies its bitmap into the preview. Keys 1, 4,
     * 8 and 11 update both the small and the Big preview, and so do 101, 104, 108 and 111, which
     * write the same preference keys. Slots 3 and 9 have only a small preview, and the capsule
     * also shows the item's name. The position must fall inside the "ic_w_" list at 40 dp;
     * otherwise nothing happens.
     */
    private void handleIndicatorSelected(int key, int position) {
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackagesForIndicator("ic_w_", convertDpToPixel(40.0F));

        if (listOfPackages != null && (listOfPackages.size() > 0) && (listOfPackages.size() > position)) {
            AssetItem assetItem = listOfPackages.get(position);
            if (assetItem != null) {
                String keyName = null;
                switch (key) {
                    case 6:
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_CAPSULE";
                        mIndicatorCapsulePreviewIv.setImageBitmap(assetItem.bitmap);
                        mCapsuleTv.setText(assetItem.name);
                        break;
                    case 1:
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_1";
                        mIndicator1PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator1BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        break;
                    case 3:
                        mIndicator3PreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_3";
                        break;
                    case 8:
                        mIndicator8PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator8BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_8";
                        break;
                    case 9:
                        mIndicator9PreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_9";
                        break;
                    case 4:
                        mIndicator4PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator4BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_4";
                        break;
                    case 11:
                        mIndicator11PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator11BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_11";
                        break;
                    case 101:
                        mIndicator1PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator1BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_1";
                        break;
                    case 104:
                        mIndicator4PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator4BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_4";
                        break;
                    case 108:
                        mIndicator8PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator8BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_8";
                        break;
                    case 111:
                        mIndicator11PreviewIv.setImageBitmap(assetItem.bitmap);
                        mIndicator11BigPreviewIv.setImageBitmap(assetItem.bitmap);
                        keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_11";
                        break;
                }

                // setColors runs after the bitmaps change, so the white tint and the accent
                // backgrounds are applied again over the updated preview.
                if (!TextUtils.isEmpty(keyName)) {
                    updateConfigData(keyName, assetItem.identifier);
                    setColors();
                }

            }
        }


    }


    /**
     * Restores one slot from its stored identifier. The first switch picks the preference key, its
     * default and the spinner. The second switch runs only when a matching item exists and copies
     * that item's bitmap into the previews. Keys 101 to 111 read the same preferences and defaults
     * as 1 to 11, and when nothing matches, neither the spinner nor the preview changes.
     */
    private void setIndicatorSelected(int key) {
        String keyName = null;
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackagesForIndicator("ic_w_", convertDpToPixel(40.0F));

        String selectedPackageName = null;

        Spinner spinner = null;

        switch (key) {
            case 6:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_CAPSULE";
                selectedPackageName = Prefs.getString(keyName, "VIEW_MY_WEATHER");
                spinner = mIndicatorCapsuleSpinner;
                break;
            case 1:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_1";
                selectedPackageName = Prefs.getString(keyName, "VIEW_MY_TOGGLES");
                spinner = mIndicator1Spinner;
                break;
            case 3:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_3";
                selectedPackageName = Prefs.getString(keyName, "VIEW_MY_DAY_WEEK_STATS");
                spinner = mIndicator3Spinner;
                break;
            case 8:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_8";
                selectedPackageName = Prefs.getString(keyName, "MY_BATTERY_1");
                spinner = mIndicator8Spinner;
                break;
            case 9:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_9";
                selectedPackageName = Prefs.getString(keyName, "MY_FIT_STEPS");
                spinner = mIndicator9Spinner;
                break;
            case 4:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_4";
                selectedPackageName = Prefs.getString(keyName, "WATCH_APP_FLASHLIGHT");
                spinner = mIndicator4Spinner;
                break;
            case 11:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_11";
                selectedPackageName = Prefs.getString(keyName, "WATCH_ACTION_SETTINGS");
                spinner = mIndicator11Spinner;
                break;
            case 101:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_1";
                selectedPackageName = Prefs.getString(keyName, "VIEW_MY_TOGGLES");
                spinner = mIndicator1Spinner;
                break;
            case 104:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_4";
                selectedPackageName = Prefs.getString(keyName, "WATCH_APP_FLASHLIGHT");
                spinner = mIndicator4Spinner;
                break;
            case 108:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_8";
                selectedPackageName = Prefs.getString(keyName, "MY_BATTERY_1");
                spinner = mIndicator8Spinner;
                break;
            case 111:
                keyName = "KEY_CONFIG_INDICATOR_SHORTCUT_11";
                selectedPackageName = Prefs.getString(keyName, "WATCH_ACTION_SETTINGS");
                spinner = mIndicator11Spinner;
                break;

        }

        if (listOfPackages != null && (listOfPackages.size() > 0) && !TextUtils.isEmpty(selectedPackageName)) {
            //select package name
            AssetItem selectedItem = null;
            int pos = -1;
            for (int i = 0; i < listOfPackages.size(); i++) {
                AssetItem assetItem = listOfPackages.get(i);
                if (assetItem != null) {
                    if (!TextUtils.isEmpty(assetItem.identifier) && (assetItem.identifier.equalsIgnoreCase(selectedPackageName))) {
                        selectedItem = assetItem;
                        pos = i;
                        break;
                    }
                }
            }

            if (selectedItem != null) {

                switch (key) {
                    case 6:
                        spinner = mIndicatorCapsuleSpinner;
                        mIndicatorCapsulePreviewIv.setImageBitmap(selectedItem.bitmap);
                        mCapsuleTv.setText(selectedItem.name);
                        break;
                    case 1:
                        spinner = mIndicator1Spinner;
                        mIndicator1PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator1BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 3:
                        spinner = mIndicator3Spinner;
                        mIndicator3PreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 8:
                        spinner = mIndicator8Spinner;
                        mIndicator8PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator8BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 9:
                        mIndicator9PreviewIv.setImageBitmap(selectedItem.bitmap);
                        spinner = mIndicator9Spinner;
                        break;
                    case 4:
                        spinner = mIndicator4Spinner;
                        mIndicator4PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator4BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 11:
                        spinner = mIndicator11Spinner;
                        mIndicator11PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator11BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 101:
                        mIndicator1PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator1BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        spinner = mIndicator1Spinner;
                        break;
                    case 104:
                        spinner = mIndicator4Spinner;
                        mIndicator4PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator4BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 108:
                        spinner = mIndicator8Spinner;
                        mIndicator8PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator8BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                    case 111:
                        spinner = mIndicator11Spinner;
                        mIndicator11PreviewIv.setImageBitmap(selectedItem.bitmap);
                        mIndicator11BigPreviewIv.setImageBitmap(selectedItem.bitmap);
                        break;
                }

                // The spinner is selected and setColors runs only after the previews hold the new
                // bitmaps.
                if (spinner != null) {
                    spinner.setSelection(pos);
                    setColors();
                }


            }
        }

    }

    /**
     * Returns the pattern of the date format whose id equals the stored id (default 1), or null
     * when no entry matches. In that case setTimeAndDate leaves the day text as it is.
     */
    private String getDateFormatSelected() {
        String timeFormat = null;
        List<DateFormatItem> dateFormatList = Const.getDateFormatList();
        int id = Prefs.getInt("KEY_CONFIG_DATE_FORMAT", 1);
        for (int i = 0; i < dateFormatList.size(); i++) {
            DateFormatItem dateFormatItem = dateFormatList.get(i);
            if (dateFormatItem != null) {
                if (dateFormatItem.getId() == id) {
                    timeFormat = dateFormatItem.getDateFormat();
                    break;
                }
            }
        }
        return timeFormat;
    }

    /**
     * Stores the id of the format at the given position rather than the position itself, so
     * setDateFormatSpinnerSelected finds it again by id. It then redraws the preview date.
     */
    private void handleDateFormatSelected(int position) {
        List<DateFormatItem> dateFormatList = Const.getDateFormatList();
        if (dateFormatList != null && (dateFormatList.size() > 0) && (dateFormatList.size() > position)) {
            DateFormatItem dateFormatItem = dateFormatList.get(position);
            if (dateFormatItem != null) {
                updateConfigData("KEY_CONFIG_DATE_FORMAT", dateFormatItem.getId());
                setTimeAndDate();
            }
        }
    }

    /**
     * Finds the position of the stored id (default 1) and selects it; an unknown id leaves the
     * spinner unchanged.
     */
    private void setDateFormatSpinnerSelected() {
        List<DateFormatItem> dateFormatList = Const.getDateFormatList();
        int id = Prefs.getInt("KEY_CONFIG_DATE_FORMAT", 1);
        int pos = -1;
        for (int i = 0; i < dateFormatList.size(); i++) {
            DateFormatItem dateFormatItem = dateFormatList.get(i);
            if (dateFormatItem != null) {
                if (dateFormatItem.getId() == id) {
                    pos = i;
                    break;
                }
            }
        }

        if (pos != -1) {
            mDateFormatSpinner.setSelection(pos);
        }
    }

    /**
     * Stores both the zone's id and its abbreviation as the zone label. The call that follows
     * rewrites the edit text only when a custom label is active.
     */
    private void handleTimeZoneSelected(int timeZonePosition) {
        List<CustomTimeZone> timeZoneList = Const.getTimeZoneList();
        if (timeZoneList != null && (timeZoneList.size() > 0) && (timeZoneList.size() > timeZonePosition)) {
            CustomTimeZone customTimeZone = timeZoneList.get(timeZonePosition);
            if (customTimeZone != null) {
                updateConfigData("KEY_CONFIG_TIMEZONE_SELECTED", customTimeZone.getId());
                updateConfigData("KEY_CONFIG_TIMEZONE_LABEL_VALUE", customTimeZone.getAbbreviation());
                handleTimeZoneLabelText(false, null);
            }
        }
    }

    /**
     * Same id-to-position search as for the date format, with 15 as the default id.
     */
    private void setTimezoneSpinnerSelected() {
        List<CustomTimeZone> timeZoneList = Const.getTimeZoneList();
        int id = Prefs.getInt("KEY_CONFIG_TIMEZONE_SELECTED", 15);
        int pos = -1;
        for (int i = 0; i < timeZoneList.size(); i++) {
            CustomTimeZone customTimeZone = timeZoneList.get(i);
            if (customTimeZone != null) {
                if (customTimeZone.getId() == id) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos != -1) {
            mTimeZoneSpinner.setSelection(pos);
        }
    }

    /**
     * With storeCustomLabel true, it stores label as the custom label and touches no view. With
     * false, it reads the custom or the zone label (default "GMT") and writes the text into the
     * edit field only when the custom label flag is on.
     */
    private void handleTimeZoneLabelText(boolean storeCustomLabel, String label) {
        if (storeCustomLabel) {
            updateConfigData("KEY_CONFIG_TIMEZONE_CUSTOM_LABEL_VALUE", label);
        } else {
            boolean isCustomLabel = Prefs.getBoolean("KEY_CONFIG_TIMEZONE_IS_CUSTOM_LABEL", false);
            String text = Prefs.getString(isCustomLabel ? "KEY_CONFIG_TIMEZONE_CUSTOM_LABEL_VALUE" : "KEY_CONFIG_TIMEZONE_LABEL_VALUE", "GMT");
            if (isCustomLabel) {
                mTimezoneLabelEdt.setText(text);
            }
        }
    }

    /**
     * Integer division by one hour rounds down, so anything below four full hours shows the
     * warning. 12600000 ms (3.5 h) gives 3 and shows it; 14400000 gives 4 and hides it.
     */
    private void handleAlertWeatherInterval(long millis) {
        long hour = DateUtils.HOUR_IN_MILLIS;
        long weatherInterval = millis / hour;
        if (weatherInterval < 4) {
            mWeatherIntervalAlertTv.setVisibility(View.VISIBLE);
        } else {
            mWeatherIntervalAlertTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Divides by 1000 and warns when the result is above 7. 8000 gives 8 and shows the warning;
     * 7999 gives 7 and hides it, and the "default" value 0 hides it too.
     */
    private void handleAlertScreenTime(long millis) {
        long millisPerSecond = 1000;
        long screenTime = millis / millisPerSecond;
        if (screenTime > 7) {
            mScreenTimeAlertTv.setVisibility(View.VISIBLE);
        } else {
            mScreenTimeAlertTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the last log tag, or hides its row with INVISIBLE, keeping its space, when the tag is
     * null or empty. The change is posted with runOnUiThread, so it can be called from any thread.
     */
    private void handleLastTag(final String lastTag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(lastTag)) {
                    mLogTextTv.setText(lastTag);
                    mLogTagLayout.setVisibility(View.VISIBLE);
                } else {
                    mLogTagLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Confirms a weather refresh with a snackbar once the base class has handled the new data.
     */
    @Override
    protected void onLastUpdateDataChanged() {
        super.onLastUpdateDataChanged();
        showSnackBarMessage(getText(R.string.weather_refresh_succeeded).toString());
    }

    /**
     * Redraws the preview clock on every time change the base class reports.
     */
    @Override
    protected void onTimeChanged() {
        setTimeAndDate();
    }

    /**
     * Draws the preview clock only while the activity is visible. The time follows the phone's 12
     * or 24 hour setting, and the AM/PM text appears only in 12 hour mode, so 13:05 shows as
     * "1:05" plus the marker. The day text uses the stored pattern in English and is upper-cased.
     * An invalid pattern makes SimpleDateFormat throw; the error is logged and the previous text
     * stays.
     */
    private void setTimeAndDate() {
        if (isVisibleActivity) {
            mDate.setTime(System.currentTimeMillis());

            boolean is24Hour = DateFormat.is24HourFormat(ConfigActivity.this);

            SimpleDateFormat simpleDateFormat = is24Hour ? mTimeFormat24 : mTimeFormat12;
            if (mTimeTv != null) {
                mTimeTv.setText(simpleDateFormat.format(mDate));
            }
            if (mAmPmTv != null) {
                if (!is24Hour) {
                    mAmPmTv.setVisibility(View.VISIBLE);
                    mAmPmTv.setText(mDateAmPmFormat.format(mDate));
                } else {
                    mAmPmTv.setVisibility(View.GONE);
                }
            }
            if (mDayTv != null) {
                String formatString = getDateFormatSelected();
                if (!TextUtils.isEmpty(formatString)) {
                    try {
                        SimpleDateFormat dayFormat = new SimpleDateFormat(formatString, Locale.ENGLISH);
                        mDayTv.setText(dayFormat.format(mDate).toUpperCase());
                    } catch (Exception e) {
                        Log.e("H_WF", "ConfigActivity.setTimeAndDate() Error when parsing date format. e:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Shows the middle quick action block only while its switch is checked.
     */
    private void handleMiddleQaVisibility() {
        if (mEnableQaMiddleSwitch.isChecked()) {
            mQaMiddleLayout.setVisibility(View.VISIBLE);
        } else {
            mQaMiddleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The notification switch and the settings block follow the enable switch. The vibration
     * sub-block follows its own vibration switch, independently of the enable switch.
     */
    private void handleLostConnBlockVisibility() {
        if (mLostConnEnableSwitch.isChecked()) {
            mLostConnSettingsLayout.setVisibility(View.VISIBLE);
            mLostConnWithNotificationSwitch.setVisibility(View.VISIBLE);
        } else {
            mLostConnSettingsLayout.setVisibility(View.GONE);
            mLostConnWithNotificationSwitch.setVisibility(View.GONE);
        }

        if (mLostConnVibrationSwitch.isChecked()) {
            mLostConnVibrationNmLayout.setVisibility(View.VISIBLE);
        } else {
            mLostConnVibrationNmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each block depends only on its own switch, so the switch states must be set before this
     * runs.
     */
    private void handleSoundVibrationBlockVisibility() {
        if (mFullHourEnableSwitch.isChecked()) {
            mFullHourSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            mFullHourSettingsLayout.setVisibility(View.GONE);
        }

        if (mFullHourSoundSwitch.isChecked()) {
            mSoundDndLayout.setVisibility(View.VISIBLE);
        } else {
            mSoundDndLayout.setVisibility(View.GONE);
        }

        if (mFullHourVibrationSwitch.isChecked()) {
            mVibrationDndLayout.setVisibility(View.VISIBLE);
        } else {
            mVibrationDndLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads every control from preferences. Order matters: each visibility helper reads the
     * isChecked state of switches set just before it, and the accent is applied first because
     * handleIndicatorVisibility reads it. Where a listener is already attached, a setChecked that
     * changes a switch also runs onCheckedChanged, which writes the same value back with
     * updateConfigData.
     */
    @Override
    protected void onSetDataFromPrefs() {
        super.onSetDataFromPrefs();
        // persist is false, so loading the theme selection does not store the color again. A
        // stored color that is not in mAccentColors passes null, which toggles no icon and clears
        // no selection.
        handleSelected(getAccentViewByIndex(getSelectedAccentColorIndex()), false);
        setColors(getAccentColor());
        mUseBlackBgSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_AMBIENT_BG_COLOR_DARK", Const.getDefaultBgAmbient(getContextId())));
        mLostConnVibrationNmSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_LOST_CONN_VIBRATION_NM_ENABLED", true));
        mLostConnVibrationSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_LOST_CONN_VIBRATION_ENABLED", true));
        mLostConnEnableSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_LOST_CONN_ENABLED", false));
        mLostConnWithNotificationSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_LOST_CONN_WITH_NOTIFICATION", true));
        handleLostConnBlockVisibility();

        mEnableAutoLockSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_AUTO_LOCK_ENABLED", false));
        mShowAutoLockIconSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_AUTO_LOCK_ICON_SHOWN", true));
        handleAutoLockView();

        mEnablePixelBurnInProtectionSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_BURN_IN_PROTECTION_ENABLED", false));
        mEnableQaMiddleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_QA_MIDDLE_ENABLED", true));
        handleMiddleQaVisibility();
        mShowMenuIconAmbientSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_AMBIENT_MENU_ICON_SHOWN", true));
        mFullHourEnableSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_ENABLED", false));
        mFullHourVibrationSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_VIBRATION_ENABLED", true));
        mFullHourSoundSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_SOUND_ENABLED", true));
        mSoundDndSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_SOUND_DND_ENABLED", true));
        mSoundNmSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_SOUND_NM_ENABLED", true));
        mSoundChargerSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_SOUND_CHARGER_ENABLED", true));
        mVibrationDndSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_VIBRATION_DND_ENABLED", true));
        mVibrationNmSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_VIBRATION_NM_ENABLED", true));
        mVibrationChargerSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FULL_HOUR_VIBRATION_CHARGER_ENABLED", true));
        handleSoundVibrationBlockVisibility();

        mIndicator1VisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_1", true));
        mIndicator4VisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_4", true));
        mIndicator3VisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_3", true));
        mIndicator9VisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_9", true));
        mIndicator8VisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_8", true));
        mIndicator11VisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_11", true));
        mIndicatorCapsuleVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_CAPSULE", true));
        // The visible switches must be set before this, and show7Indicators picks the small or the
        // Big variant of slots 1, 4, 8 and 11.
        handleIndicatorVisibility(show7Indicators() ? 1 : 101);
        handleIndicatorVisibility(show7Indicators() ? 4 : 104);
        handleIndicatorVisibility(3);
        handleIndicatorVisibility(9);
        handleIndicatorVisibility(show7Indicators() ? 8 : 108);
        handleIndicatorVisibility(show7Indicators() ? 11 : 111);
        handleIndicatorVisibility(6);

        mIndicator1AmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_1", true));
        mIndicator4AmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_4", true));
        mIndicator3AmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_3", true));
        mIndicator9AmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_9", true));
        mIndicator8AmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_8", true));
        mIndicator11AmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_11", true));
        mIndicatorCapsuleAmbientVisibleSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_CAPSULE", true));
        handleLocationTypeSelected();
        handleNightModeAutomaticSelected();

        handleTimeZoneLabelText(false, null);

        mTimezoneIgnoreDstSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_TIMEZONE_IGNORE_DST", false));
        handleShowTimezoneOptions();
        handleShowTimezoneLabel();
        handleEditTimezoneLabel();
        mLanguageEnableTranslationSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_ENABLE_LOCALIZATION", false));
        handleLanguageEnabled();

        mLanguageSupportedTv.setText(getString(R.string.language_options_currently_supported, Const.getSupportedLanguages(getContextId())));

        mRenderNoDataSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_COMPLICATION_NO_DATA_RENDER_ENABLED", true));
        mAppInfoUninstallSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_EXTENDED_CUSTOM_RUN", true));
        mShowTouchFeedbackSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_ENABLE_TOUCH_FEEDBACK", Const.DEFAULT_ENABLE_TOUCH_FEEDBACK));
        mFitRoundingEnabledSwitch.setChecked(Prefs.getBoolean("KEY_CONFIG_FIT_ROUNDING_ENABLED", true));
        // A stored 2 checks the 22 button and a stored 1 the 32 button; any other value checks
        // neither.
        int launchType = Prefs.getInt("KEY_CONFIG_LAUNCHER_MODE", 1);
        switch (launchType) {
            case 2:
                mLauncherType22Rb.setChecked(true);
                break;
            case 1:
                mLauncherType32Rb.setChecked(true);
                break;
        }

        // Only 500, 250 and 1000 select a button; any other stored rate leaves all three
        // unchecked.
        int blinkRateValue = Prefs.getInt("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 500);
        switch (blinkRateValue) {
            case 500:
                mBlinkNormalRb.setChecked(true);
                break;
            case 250:
                mBlinkFastRb.setChecked(true);
                break;
            case 1000:
                mBlinkSlowRb.setChecked(true);
                break;
        }

        if (Prefs.getBoolean("CONFIG_TEMPERATURE_UNIT_IN_CELSIUS", Const.DEFAULT_UNIT_IN_CELSIUS)) {
            mCelsiusRb.setChecked(true);
        } else {
            mFahrenheitRb.setChecked(true);
        }

        if (Prefs.getBoolean("CONFIG_SPEED_UNIT_IN_METRIC", Const.DEFAULT_SPEED_UNIT_IN_METRIC)) {
            mMetricRb.setChecked(true);
        } else {
            mImperialRb.setChecked(true);
        }

        // Converts each entry of interval_array to milliseconds and selects the first one equal to
        // the stored value. The default 14400000 is 4 × 3600000, so an entry that converts to four
        // hours matches when nothing is stored. setSelection(i, false) moves without
        // animation, and with no match the spinner and the warning stay as they are.
        String[] array = getResources().getStringArray(R.array.interval_array);
        long weatherIntervalPrefs = Prefs.getLong("CONFIG_WEATHER_UPDATE_INTERVAL", 14400000L);
        for (int i = 0; i < array.length; i++) {
            long milis = convertTimeStringToInt(array[i]);
            if (milis == weatherIntervalPrefs) {
                mIntervalSpinner.setSelection(i, false);
                handleAlertWeatherInterval(weatherIntervalPrefs);
                break;
            }
        }

        // Same search for the screen time. The stored default 0 matches an entry that converts to
        // 0, such as one whose first word is "default".
        String[] screenTimeIntervalArray = getResources().getStringArray(R.array.screen_time_array);
        long timeInterval = Prefs.getLong("CONFIG_SCREEN_TIME_INTERVAL", 0L);
        for (int i = 0; i < screenTimeIntervalArray.length; i++) {
            int milis = convertScreenTimeStringToInt(screenTimeIntervalArray[i]);
            if (milis == timeInterval) {
                mScreenTimeSpinner.setSelection(i, false);
                handleAlertScreenTime(timeInterval);
                break;
            }
        }
        // These run last because they rely on the adapters built in onInitViews and on
        // show7Indicators reading the stored size.
        setCountSizeIndicator();
        setLanguageSelected();
        setTimezoneSpinnerSelected();
        setDateFormatSpinnerSelected();
        setDataForQa();
        setDataForIndicator();
        setDataForLaunchBarSpinners();


    }

    /**
     * The uninstall switch is hidden first. It becomes visible only when App holds non-empty
     * device info with an SDK level above 23.
     */
    private void handleAW2Visibility() {
        DeviceItem deviceItem = App.getInstance().getDeviceItem();
        mAppInfoUninstallSwitch.setVisibility(View.GONE);
        if (deviceItem != null && !App.getInstance().isDeviceItemEmpty() && (deviceItem.getSdk() > Build.VERSION_CODES.M)) {
            mAppInfoUninstallSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores all five launch bar slots in order.
     */
    private void setDataForLaunchBarSpinners() {
        setLaunchBarSelected(1);
        setLaunchBarSelected(2);
        setLaunchBarSelected(3);
        setLaunchBarSelected(4);
        setLaunchBarSelected(5);
    }

    /**
     * Refreshes the indicator adapter with the current "ic_g_" list at 20 dp, then restores each
     * slot. Slots 1, 4, 8 and 11 use the small keys, which also fill the Big previews.
     */
    private void setDataForIndicator() {
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackagesForIndicator("ic_g_", convertDpToPixel(20.0F));
        if (listOfPackages != null) {
            if (mIndicatorSpinnerAdapter != null) {
                mIndicatorSpinnerAdapter.setData(listOfPackages);
            }
        }
        setIndicatorSelected(1);
        setIndicatorSelected(3);
        setIndicatorSelected(4);
        setIndicatorSelected(8);
        setIndicatorSelected(9);
        setIndicatorSelected(11);
        setIndicatorSelected(6);
    }

    /**
     * Persists the change of whichever compound button fired, then refreshes the views that depend
     * on it. Radio branches require isChecked, because every button in a group also reports when
     * it is unchecked; switches store both states. The indicator visible switches choose the small
     * or the Big key through show7Indicators before refreshing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        if (buttonView == mFahrenheitRb && isChecked) {
            handleUnit(false);
        } else if (buttonView == mCelsiusRb && isChecked) {
            handleUnit(true);
        } else if (buttonView == mImperialRb && isChecked) {
            handleSpeedUnit(false);
        } else if (buttonView == mMetricRb && isChecked) {
            handleSpeedUnit(true);
        } else if (buttonView == mShowTouchFeedbackSwitch) {
            updateConfigData("KEY_CONFIG_ENABLE_TOUCH_FEEDBACK", mShowTouchFeedbackSwitch.isChecked());
        } else if (buttonView == mLauncherType22Rb && isChecked) {
            updateConfigData("KEY_CONFIG_LAUNCHER_MODE", 2);
        } else if (buttonView == mLauncherType32Rb && isChecked) {
            updateConfigData("KEY_CONFIG_LAUNCHER_MODE", 1);
        } else if (buttonView == mBlinkNormalRb && isChecked) {
            updateConfigData("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 500);
        } else if (buttonView == mBlinkFastRb && isChecked) {
            updateConfigData("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 250);
        } else if (buttonView == mBlinkSlowRb && isChecked) {
            updateConfigData("KEY_CONFIG_FLASH_LIGHT_BLINK_RATE", 1000);
        } else if (buttonView == mLanguageEnableTranslationSwitch) {
            updateConfigData("KEY_CONFIG_ENABLE_LOCALIZATION", mLanguageEnableTranslationSwitch.isChecked());
            handleLanguageEnabled();
        } else if (buttonView == mTimezoneEnableForDigitalTimeSwitch) {
            updateConfigData("KEY_CONFIG_TIMEZONE_USE_FOR_DIGI_TIME", mTimezoneEnableForDigitalTimeSwitch.isChecked());
            handleShowTimezoneOptions();
        } else if (buttonView == mTimezoneShowLabelSwitch) {
            updateConfigData("KEY_CONFIG_TIMEZONE_SHOW_LABEL", mTimezoneShowLabelSwitch.isChecked());
            handleShowTimezoneLabel();
        } else if (buttonView == mTimezoneEditLabelSwitch) {
            updateConfigData("KEY_CONFIG_TIMEZONE_IS_CUSTOM_LABEL", mTimezoneEditLabelSwitch.isChecked());
            handleEditTimezoneLabel();
        } else if (buttonView == mTimezoneIgnoreDstSwitch) {
            updateConfigData("KEY_CONFIG_TIMEZONE_IGNORE_DST", mTimezoneIgnoreDstSwitch.isChecked());
        } else if (buttonView == mFitRoundingEnabledSwitch) {
            updateConfigData("KEY_CONFIG_FIT_ROUNDING_ENABLED", mFitRoundingEnabledSwitch.isChecked());
        } else if (buttonView == mRenderNoDataSwitch) {
            updateConfigData("KEY_CONFIG_COMPLICATION_NO_DATA_RENDER_ENABLED", mRenderNoDataSwitch.isChecked());
        } else if (buttonView == mAppInfoUninstallSwitch) {
            updateConfigData("KEY_CONFIG_EXTENDED_CUSTOM_RUN", mAppInfoUninstallSwitch.isChecked());
        } else if (buttonView == mFullHourEnableSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_ENABLED", mFullHourEnableSwitch.isChecked());
            handleSoundVibrationBlockVisibility();
        } else if (buttonView == mFullHourSoundSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_SOUND_ENABLED", mFullHourSoundSwitch.isChecked());
            handleSoundVibrationBlockVisibility();
        } else if (buttonView == mFullHourVibrationSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_VIBRATION_ENABLED", mFullHourVibrationSwitch.isChecked());
            handleSoundVibrationBlockVisibility();
        } else if (buttonView == mSoundDndSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_SOUND_DND_ENABLED", mSoundDndSwitch.isChecked());
        } else if (buttonView == mSoundNmSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_SOUND_NM_ENABLED", mSoundNmSwitch.isChecked());
        } else if (buttonView == mVibrationDndSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_VIBRATION_DND_ENABLED", mVibrationDndSwitch.isChecked());
        } else if (buttonView == mVibrationNmSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_VIBRATION_NM_ENABLED", mVibrationNmSwitch.isChecked());
        } else if (buttonView == mSoundChargerSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_SOUND_CHARGER_ENABLED", mSoundChargerSwitch.isChecked());
        } else if (buttonView == mVibrationChargerSwitch) {
            updateConfigData("KEY_CONFIG_FULL_HOUR_VIBRATION_CHARGER_ENABLED", mVibrationChargerSwitch.isChecked());
        } else if (buttonView == mIndicator1VisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_1", mIndicator1VisibleSwitch.isChecked());
            handleIndicatorVisibility(show7Indicators() ? 1 : 101);
        } else if (buttonView == mIndicator4VisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_4", mIndicator4VisibleSwitch.isChecked());
            handleIndicatorVisibility(show7Indicators() ? 4 : 104);
        } else if (buttonView == mIndicator3VisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_3", mIndicator3VisibleSwitch.isChecked());
            handleIndicatorVisibility(3);
        } else if (buttonView == mIndicator9VisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_9", mIndicator9VisibleSwitch.isChecked());
            handleIndicatorVisibility(9);
        } else if (buttonView == mIndicator8VisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_8", mIndicator8VisibleSwitch.isChecked());
            handleIndicatorVisibility(show7Indicators() ? 8 : 108);
        } else if (buttonView == mIndicator11VisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_11", mIndicator11VisibleSwitch.isChecked());
            handleIndicatorVisibility(show7Indicators() ? 11 : 111);
        } else if (buttonView == mIndicatorCapsuleVisibleSwitch) {

            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_CAPSULE", mIndicatorCapsuleVisibleSwitch.isChecked());
            handleIndicatorVisibility(6);
        } else if (buttonView == mIndicator1AmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_1", mIndicator1AmbientVisibleSwitch.isChecked());
        } else if (buttonView == mIndicator4AmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_4", mIndicator4AmbientVisibleSwitch.isChecked());
        } else if (buttonView == mIndicator3AmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_3", mIndicator3AmbientVisibleSwitch.isChecked());
        } else if (buttonView == mIndicator9AmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_9", mIndicator9AmbientVisibleSwitch.isChecked());
        } else if (buttonView == mIndicator8AmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_8", mIndicator8AmbientVisibleSwitch.isChecked());
        } else if (buttonView == mIndicator11AmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_11", mIndicator11AmbientVisibleSwitch.isChecked());
        } else if (buttonView == mIndicatorCapsuleAmbientVisibleSwitch) {
            updateConfigData("KEY_CONFIG_SHOW_INDICATOR_AMBIENT_CAPSULE", mIndicatorCapsuleAmbientVisibleSwitch.isChecked());
        } else if (buttonView == mLostConnEnableSwitch) {
            updateConfigData("KEY_CONFIG_LOST_CONN_ENABLED", mLostConnEnableSwitch.isChecked());
            handleLostConnBlockVisibility();
        } else if (buttonView == mLostConnVibrationSwitch) {
            updateConfigData("KEY_CONFIG_LOST_CONN_VIBRATION_ENABLED", mLostConnVibrationSwitch.isChecked());
            handleLostConnBlockVisibility();
        } else if (buttonView == mLostConnVibrationNmSwitch) {
            updateConfigData("KEY_CONFIG_LOST_CONN_VIBRATION_NM_ENABLED", mLostConnVibrationNmSwitch.isChecked());
        } else if (buttonView == mLostConnWithNotificationSwitch) {
            updateConfigData("KEY_CONFIG_LOST_CONN_WITH_NOTIFICATION", mLostConnWithNotificationSwitch.isChecked());
        } else if (buttonView == mEnableQaMiddleSwitch) {
            updateConfigData("KEY_CONFIG_QA_MIDDLE_ENABLED", mEnableQaMiddleSwitch.isChecked());
            handleMiddleQaVisibility();
        } else if (buttonView == mEnableAutoLockSwitch) {
            updateConfigData("KEY_CONFIG_AUTO_LOCK_ENABLED", mEnableAutoLockSwitch.isChecked());
            handleAutoLockView();
        } else if (buttonView == mShowAutoLockIconSwitch) {
            updateConfigData("KEY_CONFIG_AUTO_LOCK_ICON_SHOWN", mShowAutoLockIconSwitch.isChecked());
            handleAutoLockView();
        } else if (buttonView == mShowMenuIconAmbientSwitch) {
            updateConfigData("KEY_CONFIG_AMBIENT_MENU_ICON_SHOWN", mShowMenuIconAmbientSwitch.isChecked());
        } else if (buttonView == mEnablePixelBurnInProtectionSwitch) {
            updateConfigData("KEY_CONFIG_BURN_IN_PROTECTION_ENABLED", mEnablePixelBurnInProtectionSwitch.isChecked());
        } else if (buttonView == mUseBlackBgSwitch) {
            updateConfigData("KEY_CONFIG_AMBIENT_BG_COLOR_DARK", mUseBlackBgSwitch.isChecked());
        }
    }

    /**
     * The preview lock icon is hidden first and shown only when auto lock and its icon switch are
     * both on. The icon switch itself is hidden while auto lock is off.
     */
    private void handleAutoLockView() {

        mAutoLockIconIv.setVisibility(View.GONE);
        if (mEnableAutoLockSwitch.isChecked()) {
            mShowAutoLockIconSwitch.setVisibility(View.VISIBLE);
            if (mShowAutoLockIconSwitch.isChecked()) {
                mAutoLockIconIv.setVisibility(View.VISIBLE);
            }
        } else {
            mShowAutoLockIconSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides one slot's spinner row and preview layout according to its visible switch.
     * Keys 101 to 111 use the Big layout and Big hide icon, but the same switch and spinner row as
     * 1 to 11. The hide icon shows only when the accent is 3471289 and the switch is off. For
     * example, with that accent and mIndicator3VisibleSwitch off, key 3 hides the row and the
     * layout and shows mHideIv3. Unknown keys change nothing.
     */
    private void handleIndicatorVisibility(int key) {

        CompoundButton indicatorVisibleSwitch = null;
        View indicatorLayout = null;
        View layoutSpinner = null;
        View hideIconIv = null;
        switch (key) {
            case 1:
                indicatorVisibleSwitch = mIndicator1VisibleSwitch;
                indicatorLayout = mIndicator1Layout;
                layoutSpinner = mIndicator1SpinnerLayout;
                hideIconIv = mHideIv1;
                break;
            case 3:
                indicatorVisibleSwitch = mIndicator3VisibleSwitch;
                indicatorLayout = mIndicator3Layout;
                layoutSpinner = mIndicator3SpinnerLayout;
                hideIconIv = mHideIv3;
                break;
            case 8:
                indicatorVisibleSwitch = mIndicator8VisibleSwitch;
                indicatorLayout = mIndicator8Layout;
                layoutSpinner = mIndicator8SpinnerLayout;
                hideIconIv = mHideIv8;
                break;
            case 9:
                indicatorVisibleSwitch = mIndicator9VisibleSwitch;
                indicatorLayout = mIndicator9Layout;
                layoutSpinner = mIndicator9SpinnerLayout;
                hideIconIv = mHideIv9;
                break;
            case 4:
                indicatorVisibleSwitch = mIndicator4VisibleSwitch;
                indicatorLayout = mIndicator4Layout;
                layoutSpinner = mIndicator4SpinnerLayout;
                hideIconIv = mHideIv4;
                break;
            case 11:
                indicatorVisibleSwitch = mIndicator11VisibleSwitch;
                indicatorLayout = mIndicator11Layout;
                layoutSpinner = mIndicator11SpinnerLayout;
                hideIconIv = mHideIv11;
                break;
            case 101:
                indicatorVisibleSwitch = mIndicator1VisibleSwitch;
                indicatorLayout = mIndicator1BigLayout;
                layoutSpinner = mIndicator1SpinnerLayout;
                hideIconIv = mHideIv1Big;
                break;
            case 104:
                indicatorVisibleSwitch = mIndicator4VisibleSwitch;
                indicatorLayout = mIndicator4BigLayout;
                layoutSpinner = mIndicator4SpinnerLayout;
                hideIconIv = mHideIv4Big;
                break;
            case 108:
                indicatorVisibleSwitch = mIndicator8VisibleSwitch;
                indicatorLayout = mIndicator8BigLayout;
                layoutSpinner = mIndicator8SpinnerLayout;
                hideIconIv = mHideIv8Big;
                break;
            case 111:
                indicatorVisibleSwitch = mIndicator11VisibleSwitch;
                indicatorLayout = mIndicator11BigLayout;
                layoutSpinner = mIndicator11SpinnerLayout;
                hideIconIv = mHideIv11Big;
                break;
            case 6:
                indicatorVisibleSwitch = mIndicatorCapsuleVisibleSwitch;
                indicatorLayout = mIndicatorCapsuleLayout;
                layoutSpinner = mIndicatorCapsuleSpinnerLayout;
                hideIconIv = mHideIvCapsule;
                break;
        }

        if (indicatorVisibleSwitch != null && layoutSpinner != null && indicatorLayout != null && hideIconIv != null) {
            layoutSpinner.setVisibility(indicatorVisibleSwitch.isChecked() ? View.VISIBLE : View.GONE);
            indicatorLayout.setVisibility(indicatorVisibleSwitch.isChecked() ? View.VISIBLE : View.GONE);
            if (getAccentColor() == 3471289) {
                hideIconIv.setVisibility(getAccentColor() == 3471289 && !indicatorVisibleSwitch.isChecked() ? View.VISIBLE : View.GONE);
            } else {
                hideIconIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the show-label switch from preferences and shows its block when the label is on.
     * setChecked with an unchanged value fires no listener, so a call made from onCheckedChanged
     * after the value is stored does not re-enter it.
     */
    private void handleShowTimezoneLabel() {
        boolean isTimeZoneShowLabel = Prefs.getBoolean("KEY_CONFIG_TIMEZONE_SHOW_LABEL", true);
        mTimezoneShowLabelSwitch.setChecked(isTimeZoneShowLabel);
        if (isTimeZoneShowLabel) {
            mShowTimezoneLabelLayout.setVisibility(View.VISIBLE);
        } else {
            mShowTimezoneLabelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the stored custom-label flag into its switch and block, then refreshes the label
     * text.
     */
    private void handleEditTimezoneLabel() {
        boolean isTimeZoneLabelEdit = Prefs.getBoolean("KEY_CONFIG_TIMEZONE_IS_CUSTOM_LABEL", false);
        mTimezoneEditLabelSwitch.setChecked(isTimeZoneLabelEdit);
        if (isTimeZoneLabelEdit) {
            mTimezoneEditLabelLayout.setVisibility(View.VISIBLE);
        } else {
            mTimezoneEditLabelLayout.setVisibility(View.GONE);
        }
        handleTimeZoneLabelText(false, null);
    }

    /**
     * Shows the time zone options only when the zone is used for the digital time. It then updates
     * the label block whichever way that goes.
     */
    private void handleShowTimezoneOptions() {
        boolean isTimeZoneUseForDigitalTime = Prefs.getBoolean("KEY_CONFIG_TIMEZONE_USE_FOR_DIGI_TIME", false);
        mTimezoneEnableForDigitalTimeSwitch.setChecked(isTimeZoneUseForDigitalTime);
        if (isTimeZoneUseForDigitalTime) {
            mShowTimezoneLayout.setVisibility(View.VISIBLE);
        } else {
            mShowTimezoneLayout.setVisibility(View.GONE);
        }

        handleShowTimezoneLabel();
    }

    /**
     * Applies the indicator size to every slot; isFiveSlotMode is true in five-slot mode. Slots 3 and
     * 9 follow the mode alone. A small slot receives true (hidden) when its switch is off or in
     * five-slot mode, and a Big slot receives true when its switch is off or in seven-slot mode.
     * For example, in five-slot mode with slot 1 on, key 1 gets true and key 101 gets false, so
     * only the Big layout shows. The slot icons switch artwork, and setColors updates the overlay
     * for the new count.
     */
    private void handleHideIndicator39(boolean isFiveSlotMode) {
        handleHideIndicator39(isFiveSlotMode, 3);
        handleHideIndicator39(isFiveSlotMode, 9);
        handleHideIndicator39(mIndicator1VisibleSwitch.isChecked() ? isFiveSlotMode : true, 1);
        handleHideIndicator39(mIndicator4VisibleSwitch.isChecked() ? isFiveSlotMode : true, 4);
        handleHideIndicator39(mIndicator8VisibleSwitch.isChecked() ? isFiveSlotMode : true, 8);
        handleHideIndicator39(mIndicator11VisibleSwitch.isChecked() ? isFiveSlotMode : true, 11);
        handleHideIndicator39((!mIndicator1VisibleSwitch.isChecked() || !isFiveSlotMode), 101);
        handleHideIndicator39((!mIndicator4VisibleSwitch.isChecked() || !isFiveSlotMode), 104);
        handleHideIndicator39((!mIndicator8VisibleSwitch.isChecked() || !isFiveSlotMode), 108);
        handleHideIndicator39((!mIndicator11VisibleSwitch.isChecked() || !isFiveSlotMode), 111);
        mIndicator1Iv.setImageResource(!isFiveSlotMode ? R.drawable.ic_menu_w_complication_t_1 : R.drawable.ic_menu_w_complication_t_5_1);
        mIndicator4Iv.setImageResource(!isFiveSlotMode ? R.drawable.ic_menu_w_complication_t_4 : R.drawable.ic_menu_w_complication_t_5_4);
        mIndicator8Iv.setImageResource(!isFiveSlotMode ? R.drawable.ic_menu_w_complication_t_8 : R.drawable.ic_menu_w_complication_t_5_8);
        mIndicator11Iv.setImageResource(!isFiveSlotMode ? R.drawable.ic_menu_w_complication_t_11 : R.drawable.ic_menu_w_complication_t_5_11);
        mIndicatorCapsuleIv.setImageResource(!isFiveSlotMode ? R.drawable.ic_menu_w_complication_t_capsule : R.drawable.ic_menu_w_complication_t_5_capsule);
        setColors();
    }

    /**
     * Applies one slot's hidden state: hide true hides its layout, and for slots 3 and 9
     * also their spinner row and visible switch. With accent 3471289, the hide icon shows for a
     * hidden slot of the layout in use (small slots in seven-slot mode, Big slots in five-slot
     * mode) and stays off for all others. With any other accent it is always off. Unknown keys
     * change nothing.
     */
    private void handleHideIndicator39(boolean hide, int key) {
        View indicatorLayout = null;
        View layoutSpinner = null;
        View hideIconIv = null;
        CompoundButton indicatorCompoundButton = null;
        switch (key) {
            case 1:
                indicatorLayout = mIndicator1Layout;
                hideIconIv = mHideIv1;
                break;
            case 3:
                indicatorCompoundButton = mIndicator3VisibleSwitch;
                layoutSpinner = mIndicator3SpinnerLayout;
                indicatorLayout = mIndicator3Layout;
                hideIconIv = mHideIv3;
                break;
            case 4:
                indicatorLayout = mIndicator4Layout;
                hideIconIv = mHideIv4;
                break;
            case 8:
                indicatorLayout = mIndicator8Layout;
                hideIconIv = mHideIv8;
                break;
            case 9:
                indicatorCompoundButton = mIndicator9VisibleSwitch;
                layoutSpinner = mIndicator9SpinnerLayout;
                indicatorLayout = mIndicator9Layout;
                hideIconIv = mHideIv9;
                break;
            case 11:
                indicatorLayout = mIndicator11Layout;
                hideIconIv = mHideIv11;
                break;
            case 101:
                indicatorLayout = mIndicator1BigLayout;
                hideIconIv = mHideIv1Big;
                break;
            case 104:
                indicatorLayout = mIndicator4BigLayout;
                hideIconIv = mHideIv4Big;
                break;
            case 108:
                indicatorLayout = mIndicator8BigLayout;
                hideIconIv = mHideIv8Big;
                break;
            case 111:
                indicatorLayout = mIndicator11BigLayout;
                hideIconIv = mHideIv11Big;
                break;
        }

        if (indicatorLayout != null && hideIconIv != null) {
            if (layoutSpinner != null) {
                layoutSpinner.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
            indicatorLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
            if (indicatorCompoundButton != null) {
                indicatorCompoundButton.setVisibility(hide ? View.GONE : View.VISIBLE);
            }
            if (getAccentColor() == 3471289) {
                if (show7Indicators()) {
                    if (key == 1 || key == 4 || key == 8 || key == 11) {
                        hideIconIv.setVisibility(getAccentColor() != 3471289 || hide ? View.VISIBLE : View.GONE);
                    } else {
                        hideIconIv.setVisibility(View.GONE);
                    }
                } else {
                    if (key == 101 || key == 104 || key == 108 || key == 111) {
                        hideIconIv.setVisibility(getAccentColor() != 3471289 || hide ? View.VISIBLE : View.GONE);
                    } else {
                        hideIconIv.setVisibility(View.GONE);
                    }
                }
            } else {
                hideIconIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the translation block only when localization is enabled in preferences.
     */
    private void handleLanguageEnabled() {
        boolean enabled = Prefs.getBoolean("KEY_CONFIG_ENABLE_LOCALIZATION", false);
        if (enabled) {
            mTranslationLayout.setVisibility(View.VISIBLE);
        } else {
            mTranslationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the stored night mode times, taken as milliseconds into a day, into hours and
     * minutes. The default start 21600000 is 6 h, giving 6:00, and the default end 72000000 is 20
     * h, giving 20:00. The % 24 and % 60 keep both fields in range even for values beyond one day.
     */
    private void handleNightModeAutomaticSelected() {
        long from = Prefs.getLong("KEY_CONFIG_NIGHT_MODE_AUTOMATIC_FROM", 21600000L);
        long to = Prefs.getLong("KEY_CONFIG_NIGHT_MODE_AUTOMATIC_TO", 72000000L);
        long millisPerMinute = 60 * 1000;
        long millisPerHour = millisPerMinute * 60;

        mTimeToMinute = (int) ((to / millisPerMinute) % 60);
        mTimeToHour = (int) ((to / millisPerHour) % 24);

        mTimeFromMinute = (int) ((from / millisPerMinute) % 60);
        mTimeFromHour = (int) ((from / millisPerHour) % 24);
        handleShowNightModeBrightnessLayout();
    }

    private void setTimeText(Button button, int hour, int minute) {
        String minStr = String.valueOf(minute);
        String hourStr = String.valueOf(hour);
        String amPM = "";
        if (minute < 10) {
            minStr = "0" + minStr;
        }

        if (!DateFormat.is24HourFormat(getApplicationContext())) {
            if (hour == 0) {
                hourStr = String.valueOf(hour + 12);
                amPM = " AM";
            } else if (hour == 12) {
                hourStr = String.valueOf(hour);
                amPM = " PM";
            } else if (hour > 12) {
                hour = hour - 12;
                hourStr = String.valueOf(hour);
                amPM = " PM";
            } else {
                hourStr = String.valueOf(hour);
                amPM = " AM";
            }
        }

        button.setText(hourStr + ":" + minStr + amPM);
    }

    /**
     * Stores the temperature unit flag; true means Celsius.
     */
    private void handleUnit(boolean isCelsius) {
        updateConfigData("CONFIG_TEMPERATURE_UNIT_IN_CELSIUS", isCelsius);
    }

    /**
     * Stores the speed unit flag; true means metric.
     */
    private void handleSpeedUnit(boolean isMetric) {
        updateConfigData("CONFIG_SPEED_UNIT_IN_METRIC", isMetric);
    }

    /**
     * Parses "<number> <unit>" into milliseconds, matching the unit by its prefix: "30 minutes"
     * gives 1800000 and "4 hours" gives 14400000, while an unknown unit gives 0. The text must
     * have at least two words and a numeric first word, or an exception is thrown. The int result
     * overflows above 596 hours.
     */
    private int convertTimeStringToInt(String value) {
        String[] split = value.split(" ");
        if (split[1].startsWith("hour")) {
            return Integer.parseInt(split[0]) * 60 * 60 * 1000;
        } else if (split[1].startsWith("min")) {
            return Integer.parseInt(split[0]) * 60 * 1000;
        } else if (split[1].startsWith("sec")) {
            return Integer.parseInt(split[0]) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Returns the first word times 1000, for example 10000 for "10 seconds", or 0 when that word
     * is "default" in any case. Otherwise the first word must be numeric.
     */
    private int convertScreenTimeStringToInt(String value) {
        String[] split = value.split(" ");
        if (split.length > 0 && !split[0].equalsIgnoreCase("default")) {
            return Integer.parseInt(split[0]) * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Starts a weather update as soon as a searched location has been saved.
     */
    @Override
    protected void onSaveSearchResult(GeoNameResult result) {
        super.onSaveSearchResult(result);
        startWeatherManualUpdate();
    }

    /**
     * Runs when the shortcut package list is ready. It refreshes the quick action adapter,
     * restores every spinner from preferences, and only then attaches the spinner listeners.
     */
    @Override
    protected void onQuickActionPopulated() {
        super.onQuickActionPopulated();
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackages("ic_g_", convertDpToPixel(20.0F));
        if (listOfPackages != null && mQaSpinnerAdapter != null) {
            mQaSpinnerAdapter.setData(listOfPackages);
        }
        Log.d("H_WF", "onQuickActionPopulated data populated count:" + (listOfPackages != null ? listOfPackages.size() : 0));
        setDataForQa();
        setDataForIndicator();
        setDataForLaunchBarSpinners();
        setIndicatorListeners();
    }

    /**
     * Chains the base listeners with the quick action, indicator and launch bar spinner listeners.
     */
    @Override
    protected void setIndicatorListeners() {
        super.setIndicatorListeners();
        setQaSpinnersListeners();
        setIndicatorSpinnersListeners();
        setLaunchBarSpinnersListeners();
    }

    /**
     * Restores all four quick action spinners.
     */
    private void setDataForQa() {
        setQaShortcutSpinnerSelected(1);
        setQaShortcutSpinnerSelected(2);
        setQaShortcutSpinnerSelected(3);
        setQaShortcutSpinnerSelected(4);
    }

    /**
     * Clears, then sets, the listeners of the four quick action spinners, passing slots 1 to 4.
     */
    private void setQaSpinnersListeners() {
        mQaShortcutSpinner1.setOnItemSelectedListener(null);
        mQaShortcutSpinner2.setOnItemSelectedListener(null);
        mQaShortcutSpinner3.setOnItemSelectedListener(null);
        mQaShortcutSpinner4.setOnItemSelectedListener(null);

        mQaShortcutSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleQaShortcutSelected(1, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mQaShortcutSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleQaShortcutSelected(2, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mQaShortcutSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleQaShortcutSelected(3, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mQaShortcutSpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                handleQaShortcutSelected(4, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Stores the chosen item's identifier under the slot's preference key. The position indexes
     * the "ic_g_" list at 20 dp, the same list that feeds the adapter. Out-of-range positions and
     * unknown slots store nothing.
     */
    private void handleQaShortcutSelected(int key, int position) {
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackages("ic_g_", convertDpToPixel(20.0F));

        if (listOfPackages != null && (listOfPackages.size() > 0) && (listOfPackages.size() > position)) {
            AssetItem assetItem = listOfPackages.get(position);
            if (assetItem != null) {
                switch (key) {
                    case 1:
                        updateConfigData("KEY_CONFIG_QA_SHORTCUT_1", assetItem.identifier);
                        break;
                    case 2:
                        updateConfigData("KEY_CONFIG_QA_SHORTCUT_2", assetItem.identifier);
                        break;
                    case 3:
                        updateConfigData("KEY_CONFIG_QA_SHORTCUT_3", assetItem.identifier);
                        break;
                    case 4:
                        updateConfigData("KEY_CONFIG_QA_SHORTCUT_4", assetItem.identifier);
                        break;
                }

            }
        }


    }


    /**
     * Selects the row whose identifier matches the stored one, compared case-insensitively, with a
     * default for each slot. No match leaves the spinner unchanged.
     */
    private void setQaShortcutSpinnerSelected(int key) {
        List<AssetItem> listOfPackages = App.getInstance().getListOfWatchPackages("ic_g_", convertDpToPixel(20.0F));

        String selectedPackageName = null;
        switch (key) {
            case 1:
                selectedPackageName = Prefs.getString("KEY_CONFIG_QA_SHORTCUT_1", "PHONE_ACTION_DECREASE_VOLUME");
                break;
            case 2:
                selectedPackageName = Prefs.getString("KEY_CONFIG_QA_SHORTCUT_2", "PHONE_ACTION_INCREASE_VOLUME");
                break;
            case 3:
                selectedPackageName = Prefs.getString("KEY_CONFIG_QA_SHORTCUT_3", "VIEW_MY_DEVICE_USAGE");
                break;
            case 4:
                selectedPackageName = Prefs.getString("KEY_CONFIG_QA_SHORTCUT_4", "WATCH_APP_FLASHLIGHT");
                break;
        }

        if (listOfPackages != null && (listOfPackages.size() > 0) && !TextUtils.isEmpty(selectedPackageName)) {
            //select package name
            AssetItem selectedItem = null;
            int pos = -1;
            for (int i = 0; i < listOfPackages.size(); i++) {
                AssetItem assetItem = listOfPackages.get(i);
                if (assetItem != null) {
                    if (!TextUtils.isEmpty(assetItem.identifier) && (assetItem.identifier.equalsIgnoreCase(selectedPackageName))) {
                        selectedItem = assetItem;
                        pos = i;
                        break;
                    }
                }
            }

            if (selectedItem != null) {
                switch (key) {
                    case 1:
                        mQaShortcutSpinner1.setSelection(pos);
                        break;
                    case 2:
                        mQaShortcutSpinner2.setSelection(pos);
                        break;
                    case 3:
                        mQaShortcutSpinner3.setSelection(pos);
                        break;
                    case 4:
                        mQaShortcutSpinner4.setSelection(pos);
                        break;
                }
            }
        }

    }

    /**
     * Stores the language id at the position, not the position itself; out-of-range positions are
     * ignored.
     */
    private void handleLanguageSelected(int position) {
        List<LocaleItem> availableLanguagesForApp = Const.getAvailableLanguagesForApp(getContextId());
        if (availableLanguagesForApp != null && (availableLanguagesForApp.size() > 0) && (availableLanguagesForApp.size() > position)) {
            LocaleItem localeItem = availableLanguagesForApp.get(position);
            if (localeItem != null) {
                updateConfigData("KEY_CONFIG_SELECTED_LOCALIZATION", localeItem.getId());
            }
        }
    }

    /**
     * Selects the stored language id (default "en"); an unknown id leaves the spinner unchanged.
     */
    private void setLanguageSelected() {
        List<LocaleItem> availableLanguagesForApp = Const.getAvailableLanguagesForApp(getContextId());
        String id = Prefs.getString("KEY_CONFIG_SELECTED_LOCALIZATION", "en");
        int pos = -1;
        for (int i = 0; i < availableLanguagesForApp.size(); i++) {
            LocaleItem localeItem = availableLanguagesForApp.get(i);
            if (localeItem != null) {
                if (localeItem.getId().equalsIgnoreCase(id)) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos != -1) {
            mLanguageSpinner.setSelection(pos);

        }
    }

    /**
     * Persists the last log tag under KEY_LAST_LOG_TAG and shows it.
     */
    @Override
    protected void onLogSend(String lastLogTag) {
        super.onLogSend(lastLogTag);
        Prefs.putString("KEY_LAST_LOG_TAG", lastLogTag);
        handleLastTag(lastLogTag);
    }

    @Override
    protected void onOnSalePurchase() {

    }

    /**
     * Shows the upgrade text and button only for non-premium users, then enables or disables each
     * premium control together with isPremium. The theme icons stay enabled in both states.
     * Finally it stores the premium flag, turns ads on only for non-premium users and checks the
     * on-sale item.
     */
    @Override
    public void onPremiumFeaturesStateChange(boolean isPremium) {
        super.onPremiumFeaturesStateChange(isPremium);
        if (isPremium) {
            mPremiumContentTv.setVisibility(View.GONE);
            mPremiumContentButton.setVisibility(View.INVISIBLE);
        } else {
            mPremiumContentTv.setVisibility(View.VISIBLE);
            mPremiumContentButton.setVisibility(View.VISIBLE);
        }


        onEnableDisablePremium(isPremium);

        disableEnableControls(isPremium, mPremiumContentLayout);

        setViewEnabled(mQaShortcutSpinner1, isPremium);
        setViewEnabled(mQaShortcutSpinner2, isPremium);
        setViewEnabled(mQaShortcutSpinner3, isPremium);
        setViewEnabled(mQaShortcutSpinner4, isPremium);
        setViewEnabled(mIndicator1VisibleSwitch, isPremium);
        setViewEnabled(mIndicator4VisibleSwitch, isPremium);
        setViewEnabled(mIndicator3VisibleSwitch, isPremium);
        setViewEnabled(mIndicator9VisibleSwitch, isPremium);
        setViewEnabled(mIndicator8VisibleSwitch, isPremium);
        setViewEnabled(mIndicator11VisibleSwitch, isPremium);
        setViewEnabled(mIndicatorCapsuleVisibleSwitch, isPremium);
        setViewEnabled(mIndicator1Spinner, isPremium);
        setViewEnabled(mIndicator4Spinner, isPremium);
        setViewEnabled(mIndicator3Spinner, isPremium);
        setViewEnabled(mIndicator9Spinner, isPremium);
        setViewEnabled(mIndicator8Spinner, isPremium);
        setViewEnabled(mIndicator11Spinner, isPremium);
        setViewEnabled(mIndicatorCapsuleSpinner, isPremium);


        //donate
        disableEnableControls(isPremium, mDonateParentLayout);

        setViewEnabled(mRenderNoDataSwitch, isPremium);
        setViewEnabled(mAppInfoUninstallSwitch, isPremium);
        setViewEnabled(mScreenTimeSpinner, isPremium);
        setViewEnabled(mIntervalSpinner, isPremium);
        setViewEnabled(mWeatherUpdateIntervalLayout, isPremium);
        setViewEnabled(mTimeZoneSpinner, isPremium);
        setViewEnabled(mTimezoneShowLabelSwitch, isPremium);
        setViewEnabled(mTimezoneEnableForDigitalTimeSwitch, isPremium);
        setViewEnabled(mTimezoneLabelEdt, isPremium);
        setViewEnabled(mTimezoneEditLabelSwitch, isPremium);
        setViewEnabled(mTimezoneIgnoreDstSwitch, isPremium);
        setViewEnabled(mDateFormatSpinner, isPremium);
        setViewEnabled(mLanguageSpinner, isPremium);
        setViewEnabled(mLanguageEnableTranslationSwitch, isPremium);
        setViewEnabled(mIndicatorCountSizeSpinner, isPremium);

        setViewEnabled(mIndicator1Spinner, isPremium);
        setViewEnabled(mIndicator4Spinner, isPremium);
        setViewEnabled(mIndicator3Spinner, isPremium);
        setViewEnabled(mIndicator9Spinner, isPremium);
        setViewEnabled(mIndicator8Spinner, isPremium);
        setViewEnabled(mIndicator11Spinner, isPremium);
        setViewEnabled(mFitRoundingEnabledSwitch, isPremium);

        setViewEnabled(mTheme1Icon, true);
        setViewEnabled(mTheme2Icon, true);

        setViewEnabled(mIndicatorRingColorIv, isPremium);
        setViewEnabled(mIndicatorRingColorTransparentIv, isPremium);
        setViewEnabled(mLeftTopLbSpinner, isPremium);
        setViewEnabled(mMiddleTopLbSpinner, isPremium);
        setViewEnabled(mRightTopLbSpinner, isPremium);
        setViewEnabled(mRightBottomLbSpinner, isPremium);
        setViewEnabled(mLeftBottomLbSpinner, isPremium);
        setViewEnabled(mLeftTopLbIv, isPremium);
        setViewEnabled(mMiddleTopLbIv, isPremium);
        setViewEnabled(mRightTopLbIv, isPremium);
        setViewEnabled(mLeftBottomLbIv, isPremium);
        setViewEnabled(mRightBottomLbIv, isPremium);

        setViewEnabled(mEnableQaMiddleSwitch, isPremium);
        setViewEnabled(mEnableAutoLockSwitch, isPremium);
        setViewEnabled(mShowAutoLockIconSwitch, isPremium);
        setViewEnabled(mEnablePixelBurnInProtectionSwitch, isPremium);


        setViewEnabled(mLostConnVibrationNmSwitch, isPremium);
        setViewEnabled(mLostConnVibrationSwitch, isPremium);
        setViewEnabled(mLostConnEnableSwitch, isPremium);
        setViewEnabled(mLostConnWithNotificationSwitch, isPremium);


        //configuration from preset
        setViewEnabled(mPresetParentLayout, isPremium);
        disableEnableControls(isPremium, mPresetParentLayout);


        updateConfigData("KEY_CONFIG_PREMIUM_UNLOCKED", isPremium);
        setAdsState(!isPremium);
        checkOnSaleWatchFaceItem(isPremium);
    }

    /**
     * Looks up both views before calling super, so the base class finds its fields already set.
     */
    @Override
    protected void onNestedActivityInflated() {
        mInformationTextView = (TextView) findViewById(R.id.information_text_view);
        mRemoteOpenButton = (Button) findViewById(R.id.remote_open_button);
        super.onNestedActivityInflated();
    }

    /**
     * Only callbacks that carry the throttler's request code have their value stored as the accent
     * color.
     */
    @Override
    public void onValueChangedFinished(int id, int value) {
        super.onValueChangedFinished(id, value);
        if (id == mColorValueChangedThrottler.getRequestCode()) {

            updateConfigData("CONFIG_ACCENT_COLOR", value);
            Log.d("H_WF", "onValueChangedFinished");
        }
    }

    @Override
    public void onConfigChanged(List<String> keysChanged) {
        super.onConfigChanged(keysChanged);
    }

    /**
     * The refresh is posted with runOnUiThread, so App may deliver this callback from any thread.
     */
    @Override
    public void onDeviceInfoReceived(DeviceItem deviceItem) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleAW2Visibility();
            }
        });
    }

    /**
     * Applies a color from the ring color picker: it is kept in mSelectedAccentColor, stored and
     * drawn at once. Results from other dialogs are left to the base class.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        super.onColorSelected(dialogId, color);
        // We got result from the dialog that is shown when the button is clicked.
        if (dialogId == RING_ACCENT_COLOR_ID) {
            mSelectedAccentColor = color;
            updateConfigData("CONFIG_ACCENT_COLOR", color);
            setColors(color);
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        super.onDialogDismissed(dialogId);

    }

    /**
     * Maps stored size 1 to position 0 and size 2 to position 1, and any other value to 0. It
     * selects that position without animation, then applies the layout for the stored size.
     */
    private void setCountSizeIndicator() {
        int size = Prefs.getInt("KEY_CONFIG_INDICATOR_SIZE", 1);
        int position = 0;
        switch (size) {
            case 1:
                position = 0;
                break;
            case 2:
                position = 1;
                break;
        }
        if (mIndicatorCountSizeSpinner != null) {
            mIndicatorCountSizeSpinner.setSelection(position, false);
        }
        handleHideIndicator39(!show7Indicators());
    }

    /**
     * Only size 1 means the seven-slot layout; any other stored value, including 2, means five
     * slots.
     */
    private boolean show7Indicators() {
        int size = Prefs.getInt("KEY_CONFIG_INDICATOR_SIZE", 1);
        return size == 1;
    }

    /**
     * Theme selection that also persists the resulting color.
     */
    private void handleSelected(View view) {
        this.handleSelected(view, true);
    }

    /**
     * Toggles the tapped view's selection (a load, persist false, selects it) and clears every
     * other theme icon. If the view is in
     * mThemeIconViews, theme1Icon yields 3471289 and any other icon the color at its index; for example,
     * theme2Icon at index 1 yields mAccentColors.get(1). A null or unknown view keeps the stored
     * accent. The color is drawn with setColors and stored only when persist is true. Tapping an
     * already selected icon deselects it, yet its color is still applied.
     */
    private void handleSelected(View view, boolean persist) {

        if (view != null) {
            view.setSelected(!persist || !view.isSelected());
        }

        int selectedColor = getAccentColor();
        boolean isThemeIcon = false;
        int accentColorIndex = -258561174;

        if (mThemeIconViews != null) {
            for (int i = 0; i < mThemeIconViews.size(); i++) {
                if (view != null && view.getId() != mThemeIconViews.get(i).getId()) {
                    mThemeIconViews.get(i).setSelected(false);
                } else if (view != null && view.getId() == mThemeIconViews.get(i).getId()) {
                    isThemeIcon = true;
                    accentColorIndex = i;
                }
            }
        }

        if (isThemeIcon) {
            mSelectedThemeIndex = accentColorIndex;
            if (view.getId() == R.id.theme1Icon) {
                selectedColor = 3471289;
            } else {
                selectedColor = mAccentColors.get(accentColorIndex);
            }

        }
        setColors(selectedColor);
        if (persist) {
            updateConfigData("CONFIG_ACCENT_COLOR", selectedColor);
        }
    }


    /**
     * Position 0 maps to size 1 and position 1 to size 2; any other position falls back to 1.
     */
    private int convertCountSizeIndicator(int pos) {
        switch (pos) {
            case 0:
                return 1;
            case 1:
                return 2;
        }
        return 1;
    }

    private int getBrightnessLevelByProgress(int progress) {
        return progress + 1;
    }

    private int getSelectedMarkerStyle(int markerStyle) {
        switch (markerStyle) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
        }
        return 0;
    }

    private void handleShowNightModeBrightnessLayout() {

    }

    private void handleGrayScaleAmbientColor() {
    }

    private void handleLocationType(CompoundButton compoundButton) {
    }

    private void handleLocationTypeSelected() {
    }

    private void handleNightModeAutomatic() {
    }

    /**
     * Returns the page name the base class reports for this screen.
     */
    @Override
    protected String getGAPageName() {
        return "ConfigActivity";
    }


}
