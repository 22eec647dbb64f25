package bribevan.android.watchface.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.Node;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.lanvavik.clockwise.WearableAPIHelper;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.utils.ValueChangeThrottler;
import config.FlavorConfig;

/**
 * Config screen features shared by the screens built on it. When the subclass sets its content
 * view, this class binds the views (ButterKnife finds the subclass's _ViewBinding class, which
 * first binds the fields below) and runs the set-up once, in this order: onNestedActivityInflated,
 * onInitViews, onInitListeners, onSetDataFromPrefs, then onPremiumFeaturesStateChange with the
 * current premium state. It is also the colour picker dialog's listener, which the dialog reaches
 * only through the activity.
 */
public abstract class BaseAppFeaturesActivity extends BaseConfigActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ValueChangeThrottler.OnValueChangedFinishedListener,
        ColorPickerDialogListener {

    /** Bound here and again by the subclass's binding, to the same view. */
    Switch mEnablePixelBurnInProtectionSwitch;
    /** Transparency steppers; all optional, a layout without them leaves these null. */
    AppCompatImageButton mHandTransparencyMinusIb;
    AppCompatImageButton mHandTransparencyPlusIb;
    AppCompatImageButton mIndicatorTransparencyMinusIb;
    AppCompatImageButton mIndicatorTransparencyPlusIb;
    AppCompatSeekBar mHandTransparencySeekBar;
    AppCompatSeekBar mIndicatorTransparencySeekBar;
    TextView mHandTransparencyTileLabel;
    RelativeLayout mHandTransparencyLayout;
    ColorPicker mColorPicker;
    SVBar mSVBar;
    ImageView mPlaceHolderImageView;
    ImageView mRightQaIcon;
    ImageView mLeftQaIcon;
    /** Promotion card, optional. */
    CardView mPromoView;
    TextView mPromoTitleTv;
    TextView mPromoDescTv;
    ImageView mPromoImageIv;
    ImageView mPromoSaleIcon;
    Button mPromoBtn;
    Switch mCrossPromoSwitch;
    /** "Un" indicator block: required by the binding. */
    Switch mEnableUnIndicatorSwitch;
    LinearLayout mUnEnableLayout;
    ImageView mUnTextColorIv;
    RelativeLayout mUnTextColorSelectorLayout;
    Spinner mUnIndicatorStyleSpinner;
    Spinner mUnIndicatorPositionSpinner;
    TextView mUnAccentColorTv;
    ImageView mUnOutsideIv;
    ImageView mUnMidIv;
    ImageView mUnInsideIv;
    TextView mUnNumericIndicatorTv;
    RelativeLayout mUnIndicatorPreview;
    ImageView mUnBgColorIv;
    RelativeLayout mUnBgColorSelectorLayout;
    ImageView mUnAccentColorIv;
    RelativeLayout mUnAccentColorSelectorLayout;
    ImageView mUnMidColorIv;
    RelativeLayout mUnMidColorSelectorLayout;
    ImageView mUnInnerColorIv;
    RelativeLayout mUnInnerColorSelectorLayout;
    TextView mUnIndicatorPositionTv;
    /** Looked up by the subclass before onNestedActivityInflated; may be null. */
    TextView mInformationTextView;
    Button mRemoteOpenButton;

    private Unbinder mUnbinder;

    /**
     * Binds and sets up the screen right after its layout is inflated, so a subclass can use its
     * bound views as soon as setContentView returns.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mUnbinder = ButterKnife.bind(this);
        onNestedActivityInflated();
        onInitViews();
        onInitListeners();
        onSetDataFromPrefs();
        onPremiumFeaturesStateChange(isPremiumUnlocked());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    protected void onInitViews() {
    }

    protected void onInitListeners() {
    }

    protected void onSetDataFromPrefs() {
    }

    /** Settings are made for this app's id (the argument of Const's per-app lists). */
    protected int getContextId() {
        return FlavorConfig.APP_ID;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.handTransparencyMinusIb:
                handlePlusMinus(mHandTransparencySeekBar, false);
                break;
            case R.id.handTransparencyPlusIb:
                handlePlusMinus(mHandTransparencySeekBar, true);
                break;
            case R.id.indicatorTransparencyMinusIb:
                handlePlusMinus(mIndicatorTransparencySeekBar, false);
                break;
            case R.id.indicatorTransparencyPlusIb:
                handlePlusMinus(mIndicatorTransparencySeekBar, true);
                break;
            default:
        }
    }

    /** One step up or down; the seek bar keeps the progress within 0..max. */
    protected void handlePlusMinus(AppCompatSeekBar appCompatSeekBar, boolean isPlus) {
        if (appCompatSeekBar != null) {
            appCompatSeekBar.setProgress(appCompatSeekBar.getProgress() + (isPlus ? 1 : -1));
            setPlusMinus(appCompatSeekBar);
        }
    }

    /** Minus is enabled above 0 and plus below max, for the steppers of the given seek bar. */
    protected void setPlusMinus(AppCompatSeekBar appCompatSeekBar) {
        if (appCompatSeekBar != null) {
            boolean isHand = appCompatSeekBar == mHandTransparencySeekBar;
            View minus = isHand ? mHandTransparencyMinusIb : mIndicatorTransparencyMinusIb;
            View plus = isHand ? mHandTransparencyPlusIb : mIndicatorTransparencyPlusIb;
            if (minus != null) {
                minus.setEnabled(appCompatSeekBar.getProgress() > 0);
            }
            if (plus != null) {
                plus.setEnabled(appCompatSeekBar.getProgress() < appCompatSeekBar.getMax());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onValueChangedFinished(int id, int value) {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    // ---- watch link ----

    /** What the helper finds on each check (start, resume, reconnect button) reaches the status views. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWearableAPIHelper.setOnWearConnectionListener(new WearableAPIHelper.OnWearConnectionListener() {
            @Override
            public void onWearConnected(Node node) {
                BaseAppFeaturesActivity.this.onWearConnected(node);
            }

            @Override
            public void onWearDisconnected() {
                BaseAppFeaturesActivity.this.onWearDisconnected();
            }
        });
        // back from LocationResolutionActivity with the location settings resolved
        if (getIntent().getBooleanExtra("EXTRA_REFRESH_WEATHER", false)) {
            startWeatherManualUpdate();
        }
    }

    @Override
    protected void onWearConnected(Node node) {
    }

    /** The reconnect button looks for the watch again. */
    @Override
    protected void connectWearGoogleClient() {
        if (mWearableAPIHelper != null) {
            mWearableAPIHelper.checkForConnectedNodes();
        }
    }

    // ---- weather ----

    protected void startWeatherManualUpdate() {
        startCompanionService("ACTION_MANUAL_UPDATE");
    }

    // ---- premium (billing) ----

    protected void handleInAppRestore() {
    }

    protected void onPremiumContentUpgradeButtonClicked() {
    }

    protected void onEnableDisablePremium(boolean isPremium) {
    }

    // ---- ads and promotion ----

    protected abstract AdView getAdView();

    protected abstract View getAdContainer();

    protected void handleGDPRMessageAndInitAd() {
    }

    protected void resetConsent() {
    }

    /** The ad banner is shown only while ads are on (for unpaid users). */
    protected void setAdsState(boolean show) {
        if (getAdView() != null) {
            getAdView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void checkOnSaleWatchFaceItem(boolean isPremium) {
    }
}
