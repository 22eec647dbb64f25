/*
 * Connects ConfigActivity to the views of its inflated layout. The two-argument constructor looks
 * up each view by resource id, casts it to the class of the matching activity field and stores it
 * there. It also attaches click listeners that all forward to the activity's single onClick
 * method. Required lookups throw during construction when an id is missing, while the two log
 * views and the thirteen listener-only views are looked up leniently and may stay null. The parent
 * binding runs first with the same target and source, and unbind undoes this work in reverse: it
 * nulls the activity's fields, detaches every listener it attached, and only then hands off to the
 * parent.
 */
package bribevan.android.watchface.base.activity;

import android.view.View;
import android.widget.Button;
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import bribevan.android.watchface.base.R;

/**
 * Holds the activity and the clickable views between construction and unbind. The parent binding
 * brackets this class's own work: its constructor runs before any lookup here, and its unbind runs
 * after all clearing here.
 */
public class ConfigActivity_ViewBinding extends BaseAppFeaturesActivity_ViewBinding {
  /**
   * The bound activity, set in the two-argument constructor and cleared by unbind. The null check
   * in unbind turns a second unbind into an IllegalStateException instead of a second round of
   * clearing.
   */
  private ConfigActivity target;

  /**
   * Required unlockPremiumButton, kept so unbind can remove its click listener after the activity
   * field has been nulled. It is never null after a successful constructor, because its lookup
   * throws otherwise.
   */
  private View view10228;

  /**
   * Required fullHourTestBtn, held so that unbind can detach its listener. It is non-null whenever
   * construction completed.
   */
  private View view10230;

  /**
   * Required lostConnTestBtn, held only so unbind can clear its click listener.
   */
  private View view10232;

  /**
   * Required theme1Icon. Unbind calls setOnClickListener(null) on it without a null check, which
   * relies on the constructor having thrown if the view were absent.
   */
  private View view1022a;

  /**
   * Required theme2Icon, detached unconditionally in unbind like the other four required click
   * views.
   */
  private View view1022b;

  /**
   * Optional reconnectButton. It stays null when the layout has no such id, and unbind then skips
   * it.
   */
  private View view1022c;

  /**
   * Optional moreAppBtn, null when the inflated layout lacks it.
   */
  private View view1028a;

  /**
   * Optional logoLayout, a clickable view that no activity field refers to. Only this binding
   * holds it.
   */
  private View view1028d;

  /**
   * Optional rateAppBtn. The activity never gets a field for it, so it sees this view only as the
   * argument passed to onClick.
   */
  private View view1028e;

  /**
   * Optional openChangeLogBtn, null-checked in unbind before its listener is cleared.
   */
  private View view1028f;

  /**
   * Optional sendLogBtn, null when absent from the layout.
   */
  private View view10290;

  /**
   * Optional translationMoreInfoBtn, bound only for clicks.
   */
  private View view102a0;

  /**
   * Optional savePresetButton. Both preset buttons are looked up leniently, so a layout without
   * them still binds.
   */
  private View view102a1;

  /**
   * Optional resetPresetButton, independent of the save button: either may be present without the
   * other.
   */
  private View view102a2;

  /**
   * Optional restorePurchaseBtn, bound only for clicks.
   */
  private View view102a3;

  /**
   * Optional donateBtn. If the layout omits it, no listener is attached and unbind has nothing to
   * detach.
   */
  private View view102a4;

  /**
   * Optional indicatorRingColorSelector, separate from the required
   * indicatorRingColorSelectorLayout that is stored in an activity field.
   */
  private View view102a5;

  /**
   * Optional indicatorRingColorTv. It is the last of the eighteen click views, and like the other
   * optional ones it is set only when found.
   */
  private View view102a6;

  /**
   * Binds against the window's decor view, so it must run after the activity's content view is
   * set. Before that point the first required lookup finds nothing and throws.
   */
  public ConfigActivity_ViewBinding(ConfigActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up every view under source in one pass, in the order shown. Target is final so the
   * anonymous listeners can capture it. Because they call that captured activity rather than this
   * binding's target field, nulling the field in unbind does not stop them; only the
   * setOnClickListener(null) calls there do.
   */
  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    // The parent binding runs first with the same target and source, so any failure there happens
    // before this class assigns anything to the activity.
    super(target, source);

    // Stored only for unbind. The lookups below use the parameters directly.
    this.target = target;

    // Reused for each click-bound view. It holds the raw View just long enough to cast it,
    // remember it in a field and attach a listener, and the next lookup then overwrites it.
    View view;
    // A required lookup throws an IllegalStateException naming the quoted field when the id is not
    // found under source. A layout change that drops any of these ids therefore fails here instead
    // of at first use. An exception midway leaves the fields assigned before it in place.
    target.mNotConnectedContainer = Utils.findRequiredViewAsType(source, R.id.notConnectedContainer, "field 'mNotConnectedContainer'", LinearLayout.class);
    target.mLauncherType32Rb = Utils.findRequiredViewAsType(source, R.id.launcherType32Rb, "field 'mLauncherType32Rb'", RadioButton.class);
    target.mLauncherType22Rb = Utils.findRequiredViewAsType(source, R.id.launcherType22Rb, "field 'mLauncherType22Rb'", RadioButton.class);
    target.mConnectedContainer = Utils.findRequiredViewAsType(source, R.id.connectedContainer, "field 'mConnectedContainer'", LinearLayout.class);
    target.mCelsiusRb = Utils.findRequiredViewAsType(source, R.id.celsiusRadioButton, "field 'mCelsiusRb'", RadioButton.class);
    target.mFahrenheitRb = Utils.findRequiredViewAsType(source, R.id.fahrenheitRadioButton, "field 'mFahrenheitRb'", RadioButton.class);
    target.mMetricRb = Utils.findRequiredViewAsType(source, R.id.metricRadioButton, "field 'mMetricRb'", RadioButton.class);
    target.mImperialRb = Utils.findRequiredViewAsType(source, R.id.imperialRadioButton, "field 'mImperialRb'", RadioButton.class);
    target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.previewImage, "field 'mPreviewImage'", ImageView.class);
    target.mDayTv = Utils.findRequiredViewAsType(source, R.id.dayTv, "field 'mDayTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'mTimeTv'", TextView.class);
    target.mAmPmTv = Utils.findRequiredViewAsType(source, R.id.amPmTv, "field 'mAmPmTv'", TextView.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.versionTv, "field 'mVersionTv'", TextView.class);
    // The spinners are only bound here. Their adapters and selection listeners are not set by this
    // binding, so the activity must set them up itself after construction.
    target.mIntervalSpinner = Utils.findRequiredViewAsType(source, R.id.intervalSpinner, "field 'mIntervalSpinner'", Spinner.class);
    target.mScreenTimeSpinner = Utils.findRequiredViewAsType(source, R.id.screenTimeSpinner, "field 'mScreenTimeSpinner'", Spinner.class);
    target.mConnectedToTv = Utils.findRequiredViewAsType(source, R.id.connectedToTv, "field 'mConnectedToTv'", TextView.class);
    target.mScreenTimeAlertTv = Utils.findRequiredViewAsType(source, R.id.screenTimeAlert, "field 'mScreenTimeAlertTv'", TextView.class);
    target.mWeatherIntervalAlertTv = Utils.findRequiredViewAsType(source, R.id.weatherIntervalAlert, "field 'mWeatherIntervalAlertTv'", TextView.class);
    target.mShowTouchFeedbackSwitch = Utils.findRequiredViewAsType(source, R.id.showTouchFeedbackSwitch, "field 'mShowTouchFeedbackSwitch'", Switch.class);
    // These are the only two lenient lookups among the field bindings. A missing logTagLayout or
    // logTag id leaves the field null without error, so activity code using mLogTagLayout or
    // mLogTextTv must handle null.
    target.mLogTagLayout = Utils.findOptionalViewAsType(source, R.id.logTagLayout, "field 'mLogTagLayout'", RelativeLayout.class);
    target.mLogTextTv = Utils.findOptionalViewAsType(source, R.id.logTag, "field 'mLogTextTv'", TextView.class);
    target.mQaShortcutSpinner1 = Utils.findRequiredViewAsType(source, R.id.qaSpinner1, "field 'mQaShortcutSpinner1'", Spinner.class);
    target.mQaShortcutSpinner2 = Utils.findRequiredViewAsType(source, R.id.qaSpinner2, "field 'mQaShortcutSpinner2'", Spinner.class);
    target.mQaShortcutSpinner3 = Utils.findRequiredViewAsType(source, R.id.qaSpinner3, "field 'mQaShortcutSpinner3'", Spinner.class);
    target.mQaShortcutSpinner4 = Utils.findRequiredViewAsType(source, R.id.qaSpinner4, "field 'mQaShortcutSpinner4'", Spinner.class);
    target.mBlinkSlowRb = Utils.findRequiredViewAsType(source, R.id.blinkSlowRb, "field 'mBlinkSlowRb'", RadioButton.class);
    target.mBlinkNormalRb = Utils.findRequiredViewAsType(source, R.id.blinkNormalRb, "field 'mBlinkNormalRb'", RadioButton.class);
    target.mBlinkFastRb = Utils.findRequiredViewAsType(source, R.id.blinkFastRb, "field 'mBlinkFastRb'", RadioButton.class);
    target.mLanguageSpinner = Utils.findRequiredViewAsType(source, R.id.languageSpinner, "field 'mLanguageSpinner'", Spinner.class);
    target.mLanguageEnableTranslationSwitch = Utils.findRequiredViewAsType(source, R.id.languageEnableTranslationSwitch, "field 'mLanguageEnableTranslationSwitch'", Switch.class);
    target.mTranslationLayout = Utils.findRequiredViewAsType(source, R.id.translationLayout, "field 'mTranslationLayout'", RelativeLayout.class);
    target.mLanguageSupportedTv = Utils.findRequiredViewAsType(source, R.id.languageSupportedTv, "field 'mLanguageSupportedTv'", TextView.class);
    // The timezone settings span a spinner, four switches, a label edit text and three layouts,
    // all of them required.
    target.mTimeZoneSpinner = Utils.findRequiredViewAsType(source, R.id.timezoneSpinner, "field 'mTimeZoneSpinner'", Spinner.class);
    target.mTimezoneEnableForDigitalTimeSwitch = Utils.findRequiredViewAsType(source, R.id.timezoneEnableForDigitalTimeSwitch, "field 'mTimezoneEnableForDigitalTimeSwitch'", Switch.class);
    target.mTimezoneShowLabelSwitch = Utils.findRequiredViewAsType(source, R.id.timezoneShowLabelSwitch, "field 'mTimezoneShowLabelSwitch'", Switch.class);
    target.mTimezoneLabelEdt = Utils.findRequiredViewAsType(source, R.id.timezoneLabelEdt, "field 'mTimezoneLabelEdt'", EditText.class);
    target.mShowTimezoneLabelLayout = Utils.findRequiredViewAsType(source, R.id.showTimezoneLabelLayout, "field 'mShowTimezoneLabelLayout'", LinearLayout.class);
    target.mShowTimezoneLayout = Utils.findRequiredViewAsType(source, R.id.showTimezoneLayout, "field 'mShowTimezoneLayout'", LinearLayout.class);
    target.mTimezoneIgnoreDstSwitch = Utils.findRequiredViewAsType(source, R.id.timezoneIgnoreDstSwitch, "field 'mTimezoneIgnoreDstSwitch'", Switch.class);
    target.mTimezoneEditLabelLayout = Utils.findRequiredViewAsType(source, R.id.timezoneEditLabelLayout, "field 'mTimezoneEditLabelLayout'", RelativeLayout.class);
    target.mTimezoneEditLabelSwitch = Utils.findRequiredViewAsType(source, R.id.timezoneEditLabelSwitch, "field 'mTimezoneEditLabelSwitch'", Switch.class);
    target.mDateFormatSpinner = Utils.findRequiredViewAsType(source, R.id.dateFormatSpinner, "field 'mDateFormatSpinner'", Spinner.class);
    target.mPremiumContentLayout = Utils.findRequiredViewAsType(source, R.id.premiumContentLayout, "field 'mPremiumContentLayout'", LinearLayout.class);
    target.mPremiumContentTv = Utils.findRequiredViewAsType(source, R.id.premiumContentTv, "field 'mPremiumContentTv'", TextView.class);
    // A required click-bound view takes three steps instead of one: find the view, cast it into
    // the activity field, and keep the uncast View in a field of this binding so unbind can still
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.unlockPremiumButton, "field 'mPremiumContentButton'");
    target.mPremiumContentButton = Utils.castView(view, R.id.unlockPremiumButton, "field 'mPremiumContentButton'", AppCompatButton.class);
    view10228 = view;
    // DebouncingOnClickListener hands clicks to doClick but drops repeat clicks that arrive in
    // quick succession. Every bound view, required or optional, forwards to the same
    // target.onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Plain field lookups resume here. Interleaving them with click bindings has no effect on the
    // result, because each statement depends only on source and the target.
    target.mWeatherUpdateIntervalLayout = Utils.findRequiredViewAsType(source, R.id.weatherUpdateInvervalLayout, "field 'mWeatherUpdateIntervalLayout'", RelativeLayout.class);
    // The ad banner is a required view of the Google Mobile Ads AdView class, so the layout must
    // contain it for binding to succeed.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", AdView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mPresetParentLayout = Utils.findRequiredViewAsType(source, R.id.presetParentLayout, "field 'mPresetParentLayout'", LinearLayout.class);
    target.mLeftTopLbSpinner = Utils.findRequiredViewAsType(source, R.id.leftTopLbSpinner, "field 'mLeftTopLbSpinner'", Spinner.class);
    target.mMiddleTopLbSpinner = Utils.findRequiredViewAsType(source, R.id.middleTopLbSpinner, "field 'mMiddleTopLbSpinner'", Spinner.class);
    target.mRightTopLbSpinner = Utils.findRequiredViewAsType(source, R.id.rightTopLbSpinner, "field 'mRightTopLbSpinner'", Spinner.class);
    target.mLeftBottomLbSpinner = Utils.findRequiredViewAsType(source, R.id.leftBottomLbSpinner, "field 'mLeftBottomLbSpinner'", Spinner.class);
    target.mRightBottomLbSpinner = Utils.findRequiredViewAsType(source, R.id.rightBottomLbSpinner, "field 'mRightBottomLbSpinner'", Spinner.class);
    target.mLeftTopLbIv = Utils.findRequiredViewAsType(source, R.id.leftTopLbIv, "field 'mLeftTopLbIv'", ImageView.class);
    target.mMiddleTopLbIv = Utils.findRequiredViewAsType(source, R.id.middleTopLbIv, "field 'mMiddleTopLbIv'", ImageView.class);
    target.mRightTopLbIv = Utils.findRequiredViewAsType(source, R.id.rightTopLbIv, "field 'mRightTopLbIv'", ImageView.class);
    target.mLeftBottomLbIv = Utils.findRequiredViewAsType(source, R.id.leftBottomLbIv, "field 'mLeftBottomLbIv'", ImageView.class);
    target.mRightBottomLbIv = Utils.findRequiredViewAsType(source, R.id.rightBottomLbIv, "field 'mRightBottomLbIv'", ImageView.class);
    target.mFitRoundingEnabledSwitch = Utils.findRequiredViewAsType(source, R.id.fitRoundingEnabledSwitch, "field 'mFitRoundingEnabledSwitch'", Switch.class);
    target.mSnackBarPosition = Utils.findRequiredViewAsType(source, R.id.snackbarPosition, "field 'mSnackBarPosition'", CoordinatorLayout.class);
    target.mRenderNoDataSwitch = Utils.findRequiredViewAsType(source, R.id.renderNoDataSwitch, "field 'mRenderNoDataSwitch'", Switch.class);
    target.mAppInfoUninstallSwitch = Utils.findRequiredViewAsType(source, R.id.appInfoUninstallSwitch, "field 'mAppInfoUninstallSwitch'", Switch.class);
    target.mFullHourEnableSwitch = Utils.findRequiredViewAsType(source, R.id.enableFullHourSwitch, "field 'mFullHourEnableSwitch'", Switch.class);
    target.mFullHourVibrationSwitch = Utils.findRequiredViewAsType(source, R.id.fullHourVibrationSwitch, "field 'mFullHourVibrationSwitch'", Switch.class);
    target.mFullHourSoundSwitch = Utils.findRequiredViewAsType(source, R.id.fullHourSoundSwitch, "field 'mFullHourSoundSwitch'", Switch.class);
    // The same find, cast, remember and listen sequence as the premium button. The Button cast
    // means fullHourTestBtn must resolve to a Button.
    view = Utils.findRequiredView(source, R.id.fullHourTestBtn, "field 'mFullHourTestBtn'");
    target.mFullHourTestBtn = Utils.castView(view, R.id.fullHourTestBtn, "field 'mFullHourTestBtn'", Button.class);
    view10230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFullHourSettingsLayout = Utils.findRequiredViewAsType(source, R.id.fullHourSettingsLayout, "field 'mFullHourSettingsLayout'", LinearLayout.class);
    target.mSoundDndLayout = Utils.findRequiredViewAsType(source, R.id.soundDndLayout, "field 'mSoundDndLayout'", LinearLayout.class);
    target.mVibrationDndLayout = Utils.findRequiredViewAsType(source, R.id.vibrationDndLayout, "field 'mVibrationDndLayout'", LinearLayout.class);
    target.mSoundDndSwitch = Utils.findRequiredViewAsType(source, R.id.soundDndSwitch, "field 'mSoundDndSwitch'", Switch.class);
    target.mSoundNmSwitch = Utils.findRequiredViewAsType(source, R.id.soundNmSwitch, "field 'mSoundNmSwitch'", Switch.class);
    target.mVibrationDndSwitch = Utils.findRequiredViewAsType(source, R.id.vibrationDndSwitch, "field 'mVibrationDndSwitch'", Switch.class);
    target.mVibrationNmSwitch = Utils.findRequiredViewAsType(source, R.id.vibrationNmSwitch, "field 'mVibrationNmSwitch'", Switch.class);
    target.mVibrationChargerSwitch = Utils.findRequiredViewAsType(source, R.id.vibrationChargerSwitch, "field 'mVibrationChargerSwitch'", Switch.class);
    target.mSoundChargerSwitch = Utils.findRequiredViewAsType(source, R.id.soundChargerSwitch, "field 'mSoundChargerSwitch'", Switch.class);
    // The indicator controls come in parallel sets keyed 1, 3, 4, 8, 9, 11 and Capsule. Each set's
    // spinner, preview, switches, layouts and background images are bound separately, so adding an
    // indicator means adding one line per set here and one null assignment in unbind.
    target.mIndicator1Spinner = Utils.findRequiredViewAsType(source, R.id.indicator1Spinner, "field 'mIndicator1Spinner'", Spinner.class);
    target.mIndicator4Spinner = Utils.findRequiredViewAsType(source, R.id.indicator4Spinner, "field 'mIndicator4Spinner'", Spinner.class);
    target.mIndicator3Spinner = Utils.findRequiredViewAsType(source, R.id.indicator3Spinner, "field 'mIndicator3Spinner'", Spinner.class);
    target.mIndicator9Spinner = Utils.findRequiredViewAsType(source, R.id.indicator9Spinner, "field 'mIndicator9Spinner'", Spinner.class);
    target.mIndicator8Spinner = Utils.findRequiredViewAsType(source, R.id.indicator8Spinner, "field 'mIndicator8Spinner'", Spinner.class);
    target.mIndicator11Spinner = Utils.findRequiredViewAsType(source, R.id.indicator11Spinner, "field 'mIndicator11Spinner'", Spinner.class);
    target.mIndicatorCapsuleSpinner = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleSpinner, "field 'mIndicatorCapsuleSpinner'", Spinner.class);
    target.mIndicator1PreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator1PreviewIv, "field 'mIndicator1PreviewIv'", ImageView.class);
    target.mIndicator4PreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator4PreviewIv, "field 'mIndicator4PreviewIv'", ImageView.class);
    target.mIndicator8PreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator8PreviewIv, "field 'mIndicator8PreviewIv'", ImageView.class);
    target.mIndicator11PreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator11PreviewIv, "field 'mIndicator11PreviewIv'", ImageView.class);
    target.mIndicatorCapsulePreviewIv = Utils.findRequiredViewAsType(source, R.id.indicatorCapsulePreviewIv, "field 'mIndicatorCapsulePreviewIv'", ImageView.class);
    target.mCapsuleTv = Utils.findRequiredViewAsType(source, R.id.capsuleTv, "field 'mCapsuleTv'", TextView.class);
    target.mIndicator9PreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator9PreviewIv, "field 'mIndicator9PreviewIv'", ImageView.class);
    target.mIndicator3PreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator3PreviewIv, "field 'mIndicator3PreviewIv'", ImageView.class);
    target.mIndicator1VisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator1VisibleSwitch, "field 'mIndicator1VisibleSwitch'", Switch.class);
    target.mIndicator4VisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator4VisibleSwitch, "field 'mIndicator4VisibleSwitch'", Switch.class);
    target.mIndicator3VisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator3VisibleSwitch, "field 'mIndicator3VisibleSwitch'", Switch.class);
    target.mIndicator9VisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator9VisibleSwitch, "field 'mIndicator9VisibleSwitch'", Switch.class);
    target.mIndicator8VisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator8VisibleSwitch, "field 'mIndicator8VisibleSwitch'", Switch.class);
    target.mIndicator11VisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator11VisibleSwitch, "field 'mIndicator11VisibleSwitch'", Switch.class);
    target.mIndicatorCapsuleVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleVisibleSwitch, "field 'mIndicatorCapsuleVisibleSwitch'", Switch.class);
    target.mIndicator1SpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicator1SpinnerLayout, "field 'mIndicator1SpinnerLayout'", RelativeLayout.class);
    target.mIndicator4SpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicator4SpinnerLayout, "field 'mIndicator4SpinnerLayout'", RelativeLayout.class);
    target.mIndicator3SpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicator3SpinnerLayout, "field 'mIndicator3SpinnerLayout'", RelativeLayout.class);
    target.mIndicator9SpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicator9SpinnerLayout, "field 'mIndicator9SpinnerLayout'", RelativeLayout.class);
    target.mIndicator8SpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicator8SpinnerLayout, "field 'mIndicator8SpinnerLayout'", RelativeLayout.class);
    target.mIndicator11SpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicator11SpinnerLayout, "field 'mIndicator11SpinnerLayout'", RelativeLayout.class);
    target.mIndicatorCapsuleSpinnerLayout = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleSpinnerLayout, "field 'mIndicatorCapsuleSpinnerLayout'", RelativeLayout.class);
    target.mIndicator1Layout = Utils.findRequiredViewAsType(source, R.id.indicator1Layout, "field 'mIndicator1Layout'", RelativeLayout.class);
    target.mIndicator4Layout = Utils.findRequiredViewAsType(source, R.id.indicator4Layout, "field 'mIndicator4Layout'", RelativeLayout.class);
    target.mIndicator3Layout = Utils.findRequiredViewAsType(source, R.id.indicator3Layout, "field 'mIndicator3Layout'", RelativeLayout.class);
    target.mIndicator9Layout = Utils.findRequiredViewAsType(source, R.id.indicator9Layout, "field 'mIndicator9Layout'", RelativeLayout.class);
    target.mIndicator8Layout = Utils.findRequiredViewAsType(source, R.id.indicator8Layout, "field 'mIndicator8Layout'", RelativeLayout.class);
    target.mIndicator11Layout = Utils.findRequiredViewAsType(source, R.id.indicator11Layout, "field 'mIndicator11Layout'", RelativeLayout.class);
    target.mIndicatorCapsuleLayout = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleLayout, "field 'mIndicatorCapsuleLayout'", RelativeLayout.class);
    target.mIndicator11BgIv = Utils.findRequiredViewAsType(source, R.id.indicator11BgIv, "field 'mIndicator11BgIv'", ImageView.class);
    target.mIndicator1BgIv = Utils.findRequiredViewAsType(source, R.id.indicator1BgIv, "field 'mIndicator1BgIv'", ImageView.class);
    target.mIndicator4BgIv = Utils.findRequiredViewAsType(source, R.id.indicator4BgIv, "field 'mIndicator4BgIv'", ImageView.class);
    target.mIndicator3BgIv = Utils.findRequiredViewAsType(source, R.id.indicator3BgIv, "field 'mIndicator3BgIv'", ImageView.class);
    target.mIndicator9BgIv = Utils.findRequiredViewAsType(source, R.id.indicator9BgIv, "field 'mIndicator9BgIv'", ImageView.class);
    target.mIndicator8BgIv = Utils.findRequiredViewAsType(source, R.id.indicator8BgIv, "field 'mIndicator8BgIv'", ImageView.class);
    target.mIndicatorCapsuleBgIv = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleBgIv, "field 'mIndicatorCapsuleBgIv'", ImageView.class);
    target.mHomeBgIv = Utils.findRequiredViewAsType(source, R.id.homeBgIv, "field 'mHomeBgIv'", ImageView.class);
    target.mIndicator1AmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator1AmbientVisibleSwitch, "field 'mIndicator1AmbientVisibleSwitch'", Switch.class);
    target.mIndicator4AmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator4AmbientVisibleSwitch, "field 'mIndicator4AmbientVisibleSwitch'", Switch.class);
    target.mIndicator3AmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator3AmbientVisibleSwitch, "field 'mIndicator3AmbientVisibleSwitch'", Switch.class);
    target.mIndicator9AmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator9AmbientVisibleSwitch, "field 'mIndicator9AmbientVisibleSwitch'", Switch.class);
    target.mIndicator8AmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator8AmbientVisibleSwitch, "field 'mIndicator8AmbientVisibleSwitch'", Switch.class);
    target.mIndicator11AmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicator11AmbientVisibleSwitch, "field 'mIndicator11AmbientVisibleSwitch'", Switch.class);
    target.mIndicatorCapsuleAmbientVisibleSwitch = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleAmbientVisibleSwitch, "field 'mIndicatorCapsuleAmbientVisibleSwitch'", Switch.class);
    target.mLostConnEnableSwitch = Utils.findRequiredViewAsType(source, R.id.enableLostConnSwitch, "field 'mLostConnEnableSwitch'", Switch.class);
    target.mLostConnVibrationSwitch = Utils.findRequiredViewAsType(source, R.id.lostConnVibrationSwitch, "field 'mLostConnVibrationSwitch'", Switch.class);
    target.mLostConnVibrationNmSwitch = Utils.findRequiredViewAsType(source, R.id.lostConnVibrationNmSwitch, "field 'mLostConnVibrationNmSwitch'", Switch.class);
    // The third required click binding, stored in view10232 for unbind.
    view = Utils.findRequiredView(source, R.id.lostConnTestBtn, "field 'mLostConnTestBtn'");
    target.mLostConnTestBtn = Utils.castView(view, R.id.lostConnTestBtn, "field 'mLostConnTestBtn'", Button.class);
    view10232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLostConnSettingsLayout = Utils.findRequiredViewAsType(source, R.id.lostConnSettingsLayout, "field 'mLostConnSettingsLayout'", LinearLayout.class);
    target.mLostConnVibrationNmLayout = Utils.findRequiredViewAsType(source, R.id.lostConnVibrationNmLayout, "field 'mLostConnVibrationNmLayout'", LinearLayout.class);
    target.mLostConnWithNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.lostConnWithNotificationSwitch, "field 'mLostConnWithNotificationSwitch'", Switch.class);
    target.mQaMiddleLayout = Utils.findRequiredViewAsType(source, R.id.qaMiddleLayout, "field 'mQaMiddleLayout'", LinearLayout.class);
    target.mEnableQaMiddleSwitch = Utils.findRequiredViewAsType(source, R.id.enableQaMiddleSwitch, "field 'mEnableQaMiddleSwitch'", Switch.class);
    target.mDonateParentLayout = Utils.findRequiredViewAsType(source, R.id.donateParentLayout, "field 'mDonateParentLayout'", RelativeLayout.class);
    target.mEnableAutoLockSwitch = Utils.findRequiredViewAsType(source, R.id.enableAutoLockSwitch, "field 'mEnableAutoLockSwitch'", Switch.class);
    target.mAutoLockIconIv = Utils.findRequiredViewAsType(source, R.id.autoLockIconIv, "field 'mAutoLockIconIv'", ImageView.class);
    target.mShowAutoLockIconSwitch = Utils.findRequiredViewAsType(source, R.id.showAutoLockIconSwitch, "field 'mShowAutoLockIconSwitch'", Switch.class);
    target.mShowMenuIconAmbientSwitch = Utils.findRequiredViewAsType(source, R.id.showMenuIconAmbientSwitch, "field 'mShowMenuIconAmbientSwitch'", Switch.class);
    target.mEnablePixelBurnInProtectionSwitch = Utils.findRequiredViewAsType(source, R.id.enablePixelBurnInProtectionSwitch, "field 'mEnablePixelBurnInProtectionSwitch'", Switch.class);
    target.mSecondTv = Utils.findRequiredViewAsType(source, R.id.secondTv, "field 'mSecondTv'", TextView.class);
    target.mHomeIcon = Utils.findRequiredViewAsType(source, R.id.centerSmallIv, "field 'mHomeIcon'", ImageView.class);
    target.mIndicatorRingColorSelectorLayout = Utils.findRequiredViewAsType(source, R.id.indicatorRingColorSelectorLayout, "field 'mIndicatorRingColorSelectorLayout'", RelativeLayout.class);
    target.mBgImageIv = Utils.findRequiredViewAsType(source, R.id.bgColorIv, "field 'mBgImageIv'", ImageView.class);
    // The hide image views cover the full set of seven indicators, unlike the plain image views
    // further down.
    target.mHideIv1 = Utils.findRequiredViewAsType(source, R.id.hideIv1, "field 'mHideIv1'", ImageView.class);
    target.mHideIv3 = Utils.findRequiredViewAsType(source, R.id.hideIv3, "field 'mHideIv3'", ImageView.class);
    target.mHideIv4 = Utils.findRequiredViewAsType(source, R.id.hideIv4, "field 'mHideIv4'", ImageView.class);
    target.mHideIv8 = Utils.findRequiredViewAsType(source, R.id.hideIv8, "field 'mHideIv8'", ImageView.class);
    target.mHideIv9 = Utils.findRequiredViewAsType(source, R.id.hideIv9, "field 'mHideIv9'", ImageView.class);
    target.mHideIv11 = Utils.findRequiredViewAsType(source, R.id.hideIv11, "field 'mHideIv11'", ImageView.class);
    target.mHideIvCapsule = Utils.findRequiredViewAsType(source, R.id.hideIvCapsule, "field 'mHideIvCapsule'", ImageView.class);
    target.mUseBlackBgSwitch = Utils.findRequiredViewAsType(source, R.id.useBlackBgSwitch, "field 'mUseBlackBgSwitch'", Switch.class);
    target.mIndicatorCountSizeSpinner = Utils.findRequiredViewAsType(source, R.id.indicatorCountSizeSpinner, "field 'mIndicatorCountSizeSpinner'", Spinner.class);
    // The plain indicator image views cover only 1, 4, 8, 11 and Capsule, and the Big groups below
    // only 1, 4, 8 and 11. Ids 3 and 9 have no such views here.
    target.mIndicator1Iv = Utils.findRequiredViewAsType(source, R.id.indicator1Iv, "field 'mIndicator1Iv'", ImageView.class);
    target.mIndicator4Iv = Utils.findRequiredViewAsType(source, R.id.indicator4Iv, "field 'mIndicator4Iv'", ImageView.class);
    target.mIndicator8Iv = Utils.findRequiredViewAsType(source, R.id.indicator8Iv, "field 'mIndicator8Iv'", ImageView.class);
    target.mIndicator11Iv = Utils.findRequiredViewAsType(source, R.id.indicator11Iv, "field 'mIndicator11Iv'", ImageView.class);
    target.mIndicatorCapsuleIv = Utils.findRequiredViewAsType(source, R.id.indicatorCapsuleIv, "field 'mIndicatorCapsuleIv'", ImageView.class);
    target.mIndicator1BigLayout = Utils.findRequiredViewAsType(source, R.id.indicator1BigLayout, "field 'mIndicator1BigLayout'", RelativeLayout.class);
    target.mIndicator1BigBgIv = Utils.findRequiredViewAsType(source, R.id.indicator1BigBgIv, "field 'mIndicator1BigBgIv'", ImageView.class);
    target.mIndicator1BigPreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator1BigPreviewIv, "field 'mIndicator1BigPreviewIv'", ImageView.class);
    target.mHideIv1Big = Utils.findRequiredViewAsType(source, R.id.hideIv1Big, "field 'mHideIv1Big'", ImageView.class);
    target.mIndicator4BigLayout = Utils.findRequiredViewAsType(source, R.id.indicator4BigLayout, "field 'mIndicator4BigLayout'", RelativeLayout.class);
    target.mIndicator4BigBgIv = Utils.findRequiredViewAsType(source, R.id.indicator4BigBgIv, "field 'mIndicator4BigBgIv'", ImageView.class);
    target.mIndicator4BigPreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator4BigPreviewIv, "field 'mIndicator4BigPreviewIv'", ImageView.class);
    target.mHideIv4Big = Utils.findRequiredViewAsType(source, R.id.hideIv4Big, "field 'mHideIv4Big'", ImageView.class);
    target.mIndicator8BigLayout = Utils.findRequiredViewAsType(source, R.id.indicator8BigLayout, "field 'mIndicator8BigLayout'", RelativeLayout.class);
    target.mIndicator8BigBgIv = Utils.findRequiredViewAsType(source, R.id.indicator8BigBgIv, "field 'mIndicator8BigBgIv'", ImageView.class);
    target.mIndicator8BigPreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator8BigPreviewIv, "field 'mIndicator8BigPreviewIv'", ImageView.class);
    target.mHideIv8Big = Utils.findRequiredViewAsType(source, R.id.hideIv8Big, "field 'mHideIv8Big'", ImageView.class);
    target.mIndicator11BigLayout = Utils.findRequiredViewAsType(source, R.id.indicator11BigLayout, "field 'mIndicator11BigLayout'", RelativeLayout.class);
    target.mIndicator11BigBgIv = Utils.findRequiredViewAsType(source, R.id.indicator11BigBgIv, "field 'mIndicator11BigBgIv'", ImageView.class);
    target.mIndicator11BigPreviewIv = Utils.findRequiredViewAsType(source, R.id.indicator11BigPreviewIv, "field 'mIndicator11BigPreviewIv'", ImageView.class);
    target.mHideIv11Big = Utils.findRequiredViewAsType(source, R.id.hideIv11Big, "field 'mHideIv11Big'", ImageView.class);
    target.mIndicatorRingColorIv = Utils.findRequiredViewAsType(source, R.id.indicatorRingColorIv, "field 'mIndicatorRingColorIv'", ImageView.class);
    target.mIndicatorRingColorTransparentIv = Utils.findRequiredViewAsType(source, R.id.indicatorRingColorTransparentIv, "field 'mIndicatorRingColorTransparentIv'", ImageView.class);
    target.mStrokeRingColorIv = Utils.findRequiredViewAsType(source, R.id.strokeRingColorIv, "field 'mStrokeRingColorIv'", ImageView.class);
    // The theme icons are ImageViews but are still clickable. Both are required, so their
    // listeners are detached in unbind without null checks.
    view = Utils.findRequiredView(source, R.id.theme1Icon, "field 'mTheme1Icon'");
    target.mTheme1Icon = Utils.castView(view, R.id.theme1Icon, "field 'mTheme1Icon'", ImageView.class);
    view1022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Mirrors the theme1Icon block. The two differ only in id, activity field and holding field.
    view = Utils.findRequiredView(source, R.id.theme2Icon, "field 'mTheme2Icon'");
    target.mTheme2Icon = Utils.castView(view, R.id.theme2Icon, "field 'mTheme2Icon'", ImageView.class);
    view1022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, click targets are looked up with a plain findViewById and get no activity
    // field. A missing id yields null, the if skips the listener, and the holding field stays
    // null, which is what the null checks in unbind rely on.
    view = source.findViewById(R.id.reconnectButton);
    if (view != null) {
      // Assigned only inside the if, so the field is non-null exactly when a listener was
      // attached.
      view1022c = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // The same optional pattern. For a layout without moreAppBtn nothing is bound and view1028a
    // stays null.
    view = source.findViewById(R.id.moreAppBtn);
    if (view != null) {
      view1028a = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // The logo container is clickable as a whole and is routed to the shared onClick like the
    // buttons.
    view = source.findViewById(R.id.logoLayout);
    if (view != null) {
      view1028d = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // Optional rateAppBtn block. Its only other use in this binding is the null test in unbind.
    view = source.findViewById(R.id.rateAppBtn);
    if (view != null) {
      view1028e = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // Optional openChangeLogBtn block, with the same null handling as its neighbours.
    view = source.findViewById(R.id.openChangeLogBtn);
    if (view != null) {
      view1028f = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // sendLogBtn is optional like the log views bound near the top, so a layout without these
    // controls still binds.
    view = source.findViewById(R.id.sendLogBtn);
    if (view != null) {
      view10290 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // Optional translationMoreInfoBtn block. Its clicks reach onClick alongside those of the
    // required translation views bound above.
    view = source.findViewById(R.id.translationMoreInfoBtn);
    if (view != null) {
      view102a0 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // Preset save and reset are bound independently, so a layout may carry either, both or
    // neither.
    view = source.findViewById(R.id.savePresetButton);
    if (view != null) {
      view102a1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.resetPresetButton);
    if (view != null) {
      view102a2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // Optional restorePurchaseBtn. Only its click is routed; no activity field receives it.
    view = source.findViewById(R.id.restorePurchaseBtn);
    if (view != null) {
      view102a3 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // With donateBtn absent, view is null, view102a4 keeps its initial null and unbind skips it.
    // With donateBtn present, both the field assignment and the listener run.
    view = source.findViewById(R.id.donateBtn);
    if (view != null) {
      view102a4 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // Both the ring colour selector and its text view send clicks to onClick, so a tap on either
    // arrives there with a different view argument.
    view = source.findViewById(R.id.indicatorRingColorSelector);
    if (view != null) {
      view102a5 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // The last lookup of the constructor. After it, every click view found under source has a
    // listener and a matching field here.
    view = source.findViewById(R.id.indicatorRingColorTv);
    if (view != null) {
      view102a6 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  /**
   * Must be called once, after construction. It clears this class's state first and the parent's
   * last, the reverse of the constructor's order.
   */
  @Override
  public void unbind() {
    // Copied into a local before the field is cleared, so the rest of the method can still reach
    // the activity.
    ConfigActivity target = this.target;
    // On a second call this.target was already set to null by the first, so the check throws with
    // the message shown instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, a repeat call is refused
    // rather than run twice.
    this.target = null;

    // Nulls every field the constructor assigned on the activity, in the same order, including the
    // five click-bound ones. Activity code that reads these fields after unbinding sees null.
    target.mNotConnectedContainer = null;
    target.mLauncherType32Rb = null;
    target.mLauncherType22Rb = null;
    target.mConnectedContainer = null;
    target.mCelsiusRb = null;
    target.mFahrenheitRb = null;
    target.mMetricRb = null;
    target.mImperialRb = null;
    target.mPreviewImage = null;
    target.mDayTv = null;
    target.mTimeTv = null;
    target.mAmPmTv = null;
    target.mVersionTv = null;
    target.mIntervalSpinner = null;
    target.mScreenTimeSpinner = null;
    target.mConnectedToTv = null;
    target.mScreenTimeAlertTv = null;
    target.mWeatherIntervalAlertTv = null;
    target.mShowTouchFeedbackSwitch = null;
    // The two optional fields are nulled like the rest, whether or not they were found.
    target.mLogTagLayout = null;
    target.mLogTextTv = null;
    target.mQaShortcutSpinner1 = null;
    target.mQaShortcutSpinner2 = null;
    target.mQaShortcutSpinner3 = null;
    target.mQaShortcutSpinner4 = null;
    target.mBlinkSlowRb = null;
    target.mBlinkNormalRb = null;
    target.mBlinkFastRb = null;
    target.mLanguageSpinner = null;
    target.mLanguageEnableTranslationSwitch = null;
    target.mTranslationLayout = null;
    target.mLanguageSupportedTv = null;
    target.mTimeZoneSpinner = null;
    target.mTimezoneEnableForDigitalTimeSwitch = null;
    target.mTimezoneShowLabelSwitch = null;
    target.mTimezoneLabelEdt = null;
    target.mShowTimezoneLabelLayout = null;
    target.mShowTimezoneLayout = null;
    target.mTimezoneIgnoreDstSwitch = null;
    target.mTimezoneEditLabelLayout = null;
    target.mTimezoneEditLabelSwitch = null;
    target.mDateFormatSpinner = null;
    target.mPremiumContentLayout = null;
    target.mPremiumContentTv = null;
    // The premium button field is cleared here, but its listener is removed below through
    // view10228, which is why the binding kept its own reference.
    target.mPremiumContentButton = null;
    target.mWeatherUpdateIntervalLayout = null;
    target.mAdView = null;
    target.mScrollView = null;
    target.mPresetParentLayout = null;
    target.mLeftTopLbSpinner = null;
    target.mMiddleTopLbSpinner = null;
    target.mRightTopLbSpinner = null;
    target.mLeftBottomLbSpinner = null;
    target.mRightBottomLbSpinner = null;
    target.mLeftTopLbIv = null;
    target.mMiddleTopLbIv = null;
    target.mRightTopLbIv = null;
    target.mLeftBottomLbIv = null;
    target.mRightBottomLbIv = null;
    target.mFitRoundingEnabledSwitch = null;
    target.mSnackBarPosition = null;
    target.mRenderNoDataSwitch = null;
    target.mAppInfoUninstallSwitch = null;
    target.mFullHourEnableSwitch = null;
    target.mFullHourVibrationSwitch = null;
    target.mFullHourSoundSwitch = null;
    target.mFullHourTestBtn = null;
    target.mFullHourSettingsLayout = null;
    target.mSoundDndLayout = null;
    target.mVibrationDndLayout = null;
    target.mSoundDndSwitch = null;
    target.mSoundNmSwitch = null;
    target.mVibrationDndSwitch = null;
    target.mVibrationNmSwitch = null;
    target.mVibrationChargerSwitch = null;
    target.mSoundChargerSwitch = null;
    target.mIndicator1Spinner = null;
    target.mIndicator4Spinner = null;
    target.mIndicator3Spinner = null;
    target.mIndicator9Spinner = null;
    target.mIndicator8Spinner = null;
    target.mIndicator11Spinner = null;
    target.mIndicatorCapsuleSpinner = null;
    target.mIndicator1PreviewIv = null;
    target.mIndicator4PreviewIv = null;
    target.mIndicator8PreviewIv = null;
    target.mIndicator11PreviewIv = null;
    target.mIndicatorCapsulePreviewIv = null;
    target.mCapsuleTv = null;
    target.mIndicator9PreviewIv = null;
    target.mIndicator3PreviewIv = null;
    target.mIndicator1VisibleSwitch = null;
    target.mIndicator4VisibleSwitch = null;
    target.mIndicator3VisibleSwitch = null;
    target.mIndicator9VisibleSwitch = null;
    target.mIndicator8VisibleSwitch = null;
    target.mIndicator11VisibleSwitch = null;
    target.mIndicatorCapsuleVisibleSwitch = null;
    target.mIndicator1SpinnerLayout = null;
    target.mIndicator4SpinnerLayout = null;
    target.mIndicator3SpinnerLayout = null;
    target.mIndicator9SpinnerLayout = null;
    target.mIndicator8SpinnerLayout = null;
    target.mIndicator11SpinnerLayout = null;
    target.mIndicatorCapsuleSpinnerLayout = null;
    target.mIndicator1Layout = null;
    target.mIndicator4Layout = null;
    target.mIndicator3Layout = null;
    target.mIndicator9Layout = null;
    target.mIndicator8Layout = null;
    target.mIndicator11Layout = null;
    target.mIndicatorCapsuleLayout = null;
    target.mIndicator11BgIv = null;
    target.mIndicator1BgIv = null;
    target.mIndicator4BgIv = null;
    target.mIndicator3BgIv = null;
    target.mIndicator9BgIv = null;
    target.mIndicator8BgIv = null;
    target.mIndicatorCapsuleBgIv = null;
    target.mHomeBgIv = null;
    target.mIndicator1AmbientVisibleSwitch = null;
    target.mIndicator4AmbientVisibleSwitch = null;
    target.mIndicator3AmbientVisibleSwitch = null;
    target.mIndicator9AmbientVisibleSwitch = null;
    target.mIndicator8AmbientVisibleSwitch = null;
    target.mIndicator11AmbientVisibleSwitch = null;
    target.mIndicatorCapsuleAmbientVisibleSwitch = null;
    target.mLostConnEnableSwitch = null;
    target.mLostConnVibrationSwitch = null;
    target.mLostConnVibrationNmSwitch = null;
    target.mLostConnTestBtn = null;
    target.mLostConnSettingsLayout = null;
    target.mLostConnVibrationNmLayout = null;
    target.mLostConnWithNotificationSwitch = null;
    target.mQaMiddleLayout = null;
    target.mEnableQaMiddleSwitch = null;
    target.mDonateParentLayout = null;
    target.mEnableAutoLockSwitch = null;
    target.mAutoLockIconIv = null;
    target.mShowAutoLockIconSwitch = null;
    target.mShowMenuIconAmbientSwitch = null;
    target.mEnablePixelBurnInProtectionSwitch = null;
    target.mSecondTv = null;
    target.mHomeIcon = null;
    target.mIndicatorRingColorSelectorLayout = null;
    target.mBgImageIv = null;
    target.mHideIv1 = null;
    target.mHideIv3 = null;
    target.mHideIv4 = null;
    target.mHideIv8 = null;
    target.mHideIv9 = null;
    target.mHideIv11 = null;
    target.mHideIvCapsule = null;
    target.mUseBlackBgSwitch = null;
    target.mIndicatorCountSizeSpinner = null;
    target.mIndicator1Iv = null;
    target.mIndicator4Iv = null;
    target.mIndicator8Iv = null;
    target.mIndicator11Iv = null;
    target.mIndicatorCapsuleIv = null;
    target.mIndicator1BigLayout = null;
    target.mIndicator1BigBgIv = null;
    target.mIndicator1BigPreviewIv = null;
    target.mHideIv1Big = null;
    target.mIndicator4BigLayout = null;
    target.mIndicator4BigBgIv = null;
    target.mIndicator4BigPreviewIv = null;
    target.mHideIv4Big = null;
    target.mIndicator8BigLayout = null;
    target.mIndicator8BigBgIv = null;
    target.mIndicator8BigPreviewIv = null;
    target.mHideIv8Big = null;
    target.mIndicator11BigLayout = null;
    target.mIndicator11BigBgIv = null;
    target.mIndicator11BigPreviewIv = null;
    target.mHideIv11Big = null;
    target.mIndicatorRingColorIv = null;
    target.mIndicatorRingColorTransparentIv = null;
    target.mStrokeRingColorIv = null;
    // The theme icons are the last of the fields. Their listeners are detached below through the
    // binding's own references.
    target.mTheme1Icon = null;
    target.mTheme2Icon = null;

    // The five required click views are detached without null checks. Each was assigned before its
    // listener was set, and construction would have thrown had any been missing.
    view10228.setOnClickListener(null);
    view10228 = null;
    view10230.setOnClickListener(null);
    view10230 = null;
    view10232.setOnClickListener(null);
    view10232 = null;
    view1022a.setOnClickListener(null);
    view1022a = null;
    view1022b.setOnClickListener(null);
    view1022b = null;
    // Optional click views are detached only when found. Each null test matches the if that
    // guarded the assignment in the constructor.
    if (view1022c != null) {
      view1022c.setOnClickListener(null);
      view1022c = null;
    }
    if (view1028a != null) {
      view1028a.setOnClickListener(null);
      view1028a = null;
    }
    if (view1028d != null) {
      view1028d.setOnClickListener(null);
      view1028d = null;
    }
    if (view1028e != null) {
      view1028e.setOnClickListener(null);
      view1028e = null;
    }
    if (view1028f != null) {
      view1028f.setOnClickListener(null);
      view1028f = null;
    }
    if (view10290 != null) {
      view10290.setOnClickListener(null);
      view10290 = null;
    }
    if (view102a0 != null) {
      view102a0.setOnClickListener(null);
      view102a0 = null;
    }
    if (view102a1 != null) {
      view102a1.setOnClickListener(null);
      view102a1 = null;
    }
    if (view102a2 != null) {
      view102a2.setOnClickListener(null);
      view102a2 = null;
    }
    if (view102a3 != null) {
      view102a3.setOnClickListener(null);
      view102a3 = null;
    }
    if (view102a4 != null) {
      view102a4.setOnClickListener(null);
      view102a4 = null;
    }
    if (view102a5 != null) {
      view102a5.setOnClickListener(null);
      view102a5 = null;
    }
    // The last optional view. After this, no listener attached by this class remains on any view.
    if (view102a6 != null) {
      view102a6.setOnClickListener(null);
      view102a6 = null;
    }

    // The parent unbinds last, mirroring the constructor where it bound first. It runs only if
    // every step above completed without throwing.
    super.unbind();
  }
}
