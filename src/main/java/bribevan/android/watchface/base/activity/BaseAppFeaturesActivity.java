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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingResult;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.wearable.Node;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.lanvavik.clockwise.WearableAPIHelper;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.model.Translation;
import bribevan.android.watchface.base.model.Watchface;
import bribevan.android.watchface.base.utils.MediationManager;
import bribevan.android.watchface.base.utils.ValueChangeThrottler;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.billing.BillingManager;
import bribevan.android.watchface.shared.billing.MyPurchase;
import config.FlavorConfig;

import java.util.List;
import java.util.Locale;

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
    private BillingManager mBillingManager;
    private MediationManager mMediationManager;
    /** Restore asked (say what it found) / opened from the purchase offer notification 47511. */
    private boolean mIsRestoreAsked;
    private boolean mIsOfferAsked;
    /** The on-sale dialog shows at most once per screen start (the premium state is applied more than once). */
    private boolean mIsOnSaleDialogShown;

    @Override
    protected void onResume() {
        super.onResume();
        mMediationManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMediationManager.onPause();
    }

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
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        if (getAdView() != null) {
            getAdView().destroy();
        }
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
        mIsOfferAsked = getIntent() != null && getIntent().getIntExtra("INTENT_EXTRA_INT", 0) == 47511;
        if (FlavorConfig.APP_FEATURE_IN_APP_BILLING) {
            // No licence key is given: its pieces in FlavorConfig stay apart (nothing in the code
            // says how they join), so no purchase verifies and the app stays unpaid.
            mBillingManager = new BillingManager(this, "", FlavorConfig.PRODUCTION_SKU_PREMIUM_UPGRADE, mBillingUpdatesListener);
            mBillingManager.setUpgradeDate(FlavorConfig.BILLING_4_UPGRADE_YEAR, FlavorConfig.BILLING_4_UPGRADE_MONTH, FlavorConfig.BILLING_4_UPGRADE_DAY);
        }
        // The feed is read (or fetched) now; the promotion shows once the screen is up.
        mMediationManager = new MediationManager(getApplicationContext(), () -> postDelayed(this::showPromotion, 0), false);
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

    /**
     * Premium is owned when Play reports a verified premium purchase; the state is kept for the
     * premium checks and applied to the screen.
     */
    private final BillingManager.BillingUpdatesListener mBillingUpdatesListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onPurchasesUpdated(List<MyPurchase> purchases, String lastProductIdBoughtFromClient) {
            boolean isOwned = false;
            for (MyPurchase purchase : purchases) {
                isOwned |= mBillingManager.isPremiumProductId(purchase.getProductId(), isBillingTestFlow());
            }
            Prefs.putBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", isOwned);
            onPremiumFeaturesStateChange(isPremiumUnlocked());
            if (mIsRestoreAsked) {
                mIsRestoreAsked = false;
                showMessageOnUiThread(getString(isOwned ? R.string.restore_purchase_found : R.string.restore_purchase_not_found));
            }
            if (mIsOfferAsked) {
                mIsOfferAsked = false;
                if (!isPremiumUnlocked()) {
                    onPremiumContentUpgradeButtonClicked();
                }
            }
        }

        @Override
        public void onConsumeFinished(String token, BillingResult result) {
        }
    };

    protected void handleInAppRestore() {
        if (mBillingManager != null) {
            mIsRestoreAsked = true;
            mBillingManager.refreshPurchasesAsync();
        }
    }

    protected void onPremiumContentUpgradeButtonClicked() {
        if (mBillingManager != null) {
            mBillingManager.initiatePurchaseFlow(mBillingManager.getProductIdPremiumUpgrade(isBillingTestFlow()));
        }
    }

    protected void onEnableDisablePremium(boolean isPremium) {
    }

    // ---- ads and promotion ----

    protected abstract AdView getAdView();

    protected abstract View getAdContainer();

    /**
     * Ads are for unpaid users: the first time, the user chooses personalised or non-personalised
     * ads (kept until resetConsent); then the banner loads.
     */
    protected void handleGDPRMessageAndInitAd() {
        if (!FlavorConfig.APP_FEATURE_AD || getAdView() == null || isPremiumUnlocked()) {
            return;
        }
        if (Prefs.contains("KEY_ADS_PERSONALIZED_CONSENT")) {
            loadAd();
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.ads_consent_title)
                .content(R.string.ads_consent_info)
                .positiveText(R.string.ads_consent_personalized)
                .negativeText(R.string.ads_consent_non_personalized)
                .cancelable(false)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        Prefs.putBoolean("KEY_ADS_PERSONALIZED_CONSENT", dialogAction == DialogAction.POSITIVE);
                        loadAd();
                    }
                })
                .show();
    }

    private void loadAd() {
        Bundle extras = new Bundle();
        if (!Prefs.getBoolean("KEY_ADS_PERSONALIZED_CONSENT", false)) {
            extras.putString("npa", "1");
        }
        if (getAdView().getAdSize() == null) {
            getAdView().setAdSize(AdSize.BANNER);
        }
        if (getAdView().getAdUnitId() == null) {
            getAdView().setAdUnitId(getString(R.string.ad_unit_id_banner));
        }
        getAdView().loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /** The ads choice is asked again at the next start. */
    protected void resetConsent() {
        Prefs.remove("KEY_ADS_PERSONALIZED_CONSENT");
    }

    /** The ad banner is shown only while ads are on (for unpaid users). */
    protected void setAdsState(boolean show) {
        if (getAdView() != null) {
            getAdView().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For unpaid users, the feed's on-sale offer of this watch face: its sale icon and, as often as
     * the feed allows, its sale dialog leading to the purchase.
     */
    protected void checkOnSaleWatchFaceItem(boolean isPremium) {
        final Watchface onSale = isPremium || mMediationManager == null ? null : mMediationManager.getOnSaleWatchFace();
        if (mPromoSaleIcon != null) {
            mPromoSaleIcon.setVisibility(onSale != null ? View.VISIBLE : View.GONE);
            loadImage(onSale != null ? onSale.getSaleIcon() : null, mPromoSaleIcon);
        }
        if (onSale != null && !mIsOnSaleDialogShown && !mMediationManager.isCountOfOnSaleShowExceed()) {
            mIsOnSaleDialogShown = true;
            mMediationManager.incrementShowedOnSaleCounter(false);
            new AlertDialog.Builder(this)
                    .setTitle(onSale.getSaleDialogTitle())
                    .setMessage(onSale.getSaleDialogText())
                    .setPositiveButton(R.string.purchase, (dialog, which) -> {
                        onOnSalePurchase();
                        onPremiumContentUpgradeButtonClicked();
                    })
                    .setNegativeButton("CANCEL", null)
                    .show();
        }
    }

    /**
     * The feed's promotion: the card of the next watch face not installed (after the one last
     * opened from it) every N app starts while the feed allows, and the translation prompt when
     * the phone's language needs translators, after the feed's number of starts.
     */
    private void showPromotion() {
        if (!isVisibleActivity) {
            return;
        }
        int appStarts = getAppStartedCounter();
        Watchface lastClicked = new Watchface();
        lastClicked.setPackage(Prefs.getString(MediationManager.PREFIX + MediationManager.PROMO_WATCHFACE_LAST_CLICKED_PACKAGE, ""));
        final Watchface promoted = mMediationManager.getPromotedWatchFace(lastClicked);
        if (mPromoView != null && promoted != null && mMediationManager.getShowEveryNStart() > 0
                && appStarts % mMediationManager.getShowEveryNStart() == 0 && !mMediationManager.isCountOfPromoShowExceed()) {
            mMediationManager.incrementShowedPromoCounter(false);
            mPromoTitleTv.setText(promoted.getName());
            mPromoDescTv.setText(promoted.getDesc());
            loadImage(promoted.getPromoImageUrl(), mPromoImageIv);
            mPromoBtn.setOnClickListener(view -> {
                Prefs.putString(MediationManager.PREFIX + MediationManager.PROMO_WATCHFACE_LAST_CLICKED_PACKAGE, promoted.getPackage());
                trackClickedOn("PROMO_WATCHFACE", promoted.getPackage());
                openOnPlay(promoted.getPackage());
            });
            mPromoView.setVisibility(View.VISIBLE);
        }
        Translation translation = mMediationManager.isTranslationDialogNeeded(Locale.getDefault().getLanguage());
        if (translation != null && appStarts >= mMediationManager.getTranslationShowAfterNStart()
                && !mMediationManager.isCountOfTranslationDialogExceed()) {
            mMediationManager.incrementShowedTranslationDialogCounter(false);
            new AlertDialog.Builder(this)
                    .setTitle(translation.getDialogTitle())
                    .setMessage(translation.getDialogMessage())
                    .setPositiveButton(R.string.translation_more_info, (dialog, which) -> sendTranslationRequest())
                    .setNegativeButton("CANCEL", null)
                    .show();
        }
    }

    /** Images named by the feed, through the one setting for outside servers. */
    private void loadImage(String url, ImageView imageView) {
        if (imageView != null && url != null && url.startsWith("http")) {
            Picasso.with(this).load(Const.serviceUrl(url)).into(imageView);
        }
    }
}
