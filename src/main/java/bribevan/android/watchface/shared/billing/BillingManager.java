/*
 * Wraps the Google Play Billing client for in-app products: it connects, loads product details,
 * reads the purchase history and the current purchases, merges them, and reports owned purchases
 * to a BillingUpdatesListener. Setup runs in a fixed order: the constructor builds the client,
 * startServiceConnection connects, and on an OK setup the listener is told, product details are
 * fetched and a refresh begins. The refresh queries history first and current purchases inside
 * that callback, so the merge sees fresh history. Verified purchases collect in the shared
 * mPurchases list, and purchase-flow results come back through onPurchasesUpdated.
 * mLastProductIdToBuy links a started flow to its reported result.
 */
package bribevan.android.watchface.shared.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.shared.util.ConverterUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * Each instance owns one BillingClient and registers itself as its purchase listener, so every
 * purchase-flow result arrives in onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {
    public static final String PUBLIC_TAG = "MyBilling";
    private static final String TAG = "BillingManager";
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    /**
     * One formatter shared by all instances, used only to build log text from purchase times
     * (24-hour pattern).
     */
    static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Static, so all instances share it: each new manager overwrites the key that signature checks
     * of every instance use.
     */
    private static String mBase64Key;

    // Is setup done?
    private boolean mIsServiceConnected;

    /**
     * Filled by handlePurchase with verified, acknowledged purchases; emptied at the start of each
     * refresh and of each OK purchase update; passed to the listener by reference.
     */
    private final List<MyPurchase> mPurchases = new ArrayList<>();
    // The item the user requested to buy. This is the item we'll call the
    // PurchasedListener with, if/when the purchase succeeds.
    private String mLastProductIdToBuy;
    // The Play Store billing client api
    private BillingClient mBillingClient;
    // Listener to report billing client, purchase updated outputs to
    private BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Null when built through the Context constructor; a purchase flow cannot be launched then.
     */
    private Activity mActivity;
    /**
     * Product list loaded once at init and used as the query for product details.
     */
    private List<QueryProductDetailsParams.Product> mKnownInAppProducts;
    /**
     * Replaced only by a successful, non-empty details query; stays null until then, and
     * initiatePurchaseFlow looks up products here.
     */
    private List<ProductDetails> mProductDetailsList;
    /**
     * History from the latest refresh, possibly null; kept so that onPurchasesUpdated can merge
     * flow results with it too.
     */
    private List<PurchaseHistoryRecord> mPurchaseHistoryList = new ArrayList<>();
    /**
     * Stays -1 until the first connection attempt reports back, then holds the code of the latest
     * setup result, failed or not.
     */
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    /**
     * Fixed at construction; used as the premium id when isTest is false.
     */
    private String mProductIdPremiumUpgrade;
    /**
     * Year, month and day of the cutoff date used by the merge; setUpgradeDate fills them.
     */
    private int mUpgradeYear;
    private int mUpgradeMonth;
    private int mUpgradeDay;

    /**
     * Test mode always returns the fixed test id; otherwise the id given at construction, which
     * may be null.
     */
    public String getProductIdPremiumUpgrade(boolean isTest) {
        if (isTest) {
            return "premium_upgrade_test";
        } else {
            return mProductIdPremiumUpgrade;
        }
    }

    /**
     * Case-insensitive match; productId must not be null, while a null configured id just gives
     * false.
     */
    public boolean isPremiumProductId(String productId, boolean isTest) {
        return productId.equalsIgnoreCase(getProductIdPremiumUpgrade(isTest));
    }
    /**
     * Months and days are 1-based as Joda's withDate expects, e.g. (2021, 3, 15) for 15 March;
     * this must be set to a valid date before any merge runs, because the unset zeros are not a
     * valid month.
     */
    public void setUpgradeDate(int year, int month, int day) {
        mUpgradeYear = year;
        mUpgradeMonth = month;
        mUpgradeDay = day;
    }

    /**
     * Activity form: always connects at once and can later launch purchase flows.
     */
    public BillingManager(final Activity activity, final String base64Key, final String sPremiumUpgradeProductId, final BillingUpdatesListener updatesListener) {
        onInit(activity, base64Key, sPremiumUpgradeProductId, updatesListener, true, null);
    }
    /**
     * Context form: no Activity is kept, so it can query purchases but not launch flows;
     * startConnection chooses whether to connect now.
     */
    public BillingManager(final Context context, final String base64Key, final String sPremiumUpgradeProductId, final BillingUpdatesListener updatesListener, boolean startConnection) {
        onInit(null, base64Key, sPremiumUpgradeProductId, updatesListener, startConnection, context);
    }
    /**
     * Shared setup for both constructors; exactly one of activity and context is expected to be
     * non-null.
     */
    private void onInit(Activity activity, final String base64Key, final String sPremiumUpgradeProductId, final BillingUpdatesListener updatesListener, boolean startConnection, Context context) {
        logD("Creating Billing client.");
        mBase64Key = base64Key;
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mProductIdPremiumUpgrade = sPremiumUpgradeProductId;
        mKnownInAppProducts = BillingConstants.getProductIdListAll();
        // Prefer the Activity, fall back to the plain context when no Activity was given.
        Context contextUsed = mActivity != null ? mActivity : context;
        // enablePendingPurchases lets the client deliver pending purchases; handlePurchase only
        // logs those, as their state is not PURCHASED.
        mBillingClient = BillingClient.newBuilder(contextUsed).setListener(this).enablePendingPurchases().build();

        logD("Starting setup.");
        // With false, nothing below runs: no details, no refresh and no setup callback until the
        // caller connects through startServiceConnection, or through initiatePurchaseFlow, which
        // finds no product details in that case.
        if (startConnection) {
            // Start connection to the Google Play Billing service.
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    // Notify the listener that registration has finished.
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    logD("Setup successful. Querying inventory.");
                    // Both queries start together and finish in any order; a purchase flow started
                    // before the details arrive finds no product and logs an error.
                    queryProductDetailsAsync();

                    refreshPurchasesAsync();
                }
            });
        }
    }

    /**
     * Asks Play for details of every known product; only an OK result with a non-empty list
     * updates mProductDetailsList, and each other code is only logged.
     */
    private void queryProductDetailsAsync() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(mKnownInAppProducts)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList)
                    {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                logD("queryProductDetailsAsync: " + responseCode + " " + debugMessage);
                                // An OK result can still carry no products, for example when the
                                // ids are not published; the old list is then kept.
                                if (productDetailsList == null || productDetailsList.isEmpty()) {
                                    logE("queryProductDetailsAsync: Found null or empty product Details. " +
                                            "Check to see if the products you requested are correctly " +
                                            "published in the Google Play Console.");
                                } else {
                                    // imp: kept, it is used for buying further on
                                    mProductDetailsList = productDetailsList;
                                    for (ProductDetails productDetail : productDetailsList)
                                    {
                                        logD("queryProductDetailsAsync productDetail id:" + productDetail.getProductId() + " desc:" + productDetail.getDescription() + " title:" + productDetail.getTitle() + " type:" + productDetail.getProductType());
                                    }
                                }
                                break;
                            // These failure codes and the ones below are treated alike, logged and
                            // otherwise ignored; there is no retry here.
                            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                            case BillingClient.BillingResponseCode.USER_CANCELED:
                            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            case BillingClient.BillingResponseCode.ERROR:
                            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                                logE("queryProductDetailsAsync: " + responseCode + " " + debugMessage);
                                break;
                            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                            default:
                                logE("queryProductDetailsAsync: " + responseCode + " " + debugMessage);
                        }
                    }
                }
        );
    }

    /**
     * Refresh purchased list and merge together app purchase vs google returned values. Good to
     * update UI and anything else. This calls Google Billing API to find out what user has bought.
     */
    public void refreshPurchasesAsync() {
        // Cleared at once, while the queries finish later, so anyone reading the list in between
        // sees it empty.
        mPurchases.clear();
        // Like queryProductDetailsAsync, this calls the client directly and does not reconnect
        // through executeServiceRequest.
        mBillingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {
                        // Stored before any check, including null or a list from a failed
                        // response, and the merge reads it from this field.
                        mPurchaseHistoryList = purchasesHistoryList;
                        if (purchasesHistoryList == null) {
                            logD("refreshPurchasesAsync onPurchaseHistoryResponse: historical purchase list is null");
                        } else {
                            logD("refreshPurchasesAsync onPurchaseHistoryResponse: historical purchase list size:" + purchasesHistoryList.size());
                            for (PurchaseHistoryRecord purchase : purchasesHistoryList) {
                                List<String> products = purchase.getProducts();
                                for (String productId : products) {
                                    // Play purchase times are milliseconds; dividing by 1000 gives
                                    // the seconds the converter is passed, e.g. 1600000000000
                                    // becomes 1600000000.
                                    String timeString = ConverterUtil.unixToDateFormat(mDateFormat, purchase.getPurchaseTime() / 1000L);
                                    logD("refreshPurchasesAsync  onPurchaseHistoryResponse historical item detail: " + " productId:" + productId + " time:" + timeString);
                                }
                            }
                        }

                        // Current purchases are queried only after history has arrived, so the
                        // merge below always uses this refresh's history.
                        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                                (billingResult1, purchaseList) -> {
                                    // On a failed query nothing is merged and the listener is not
                                    // called from this path, leaving mPurchases empty.
                                    if (billingResult1.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        logE("refreshPurchasesAsync onQueryPurchasesResponse Problem getting purchases: " + billingResult1.getDebugMessage());
                                    } else {
                                        if (purchaseList == null) {
                                            logD("refreshPurchasesAsync: onQueryPurchasesResponse actual purchaseList list is null");
                                        } else {
                                            logD("refreshPurchasesAsync: onQueryPurchasesResponse actual purchaseList list size:" + purchaseList.size());
                                            for (Purchase purchase : purchaseList) {
                                                String timeString = ConverterUtil.unixToDateFormat(mDateFormat, purchase.getPurchaseTime() / 1000L);
                                                List<String> products = purchase.getProducts();
                                                for (String productId : products) {
                                                    logD("refreshPurchasesAsync  onQueryPurchasesResponse actual item detail:" + " productId:" + productId + " time:" + timeString + " state:" + MyPurchase.getStateValue(purchase.getPurchaseState()) + " isAcknowledged:" + purchase.isAcknowledged() + " type: " + "TYPE_PURCHASE" + ", orderId:" + purchase.getOrderId());
                                                }
                                            }
                                        }

                                        // Null when neither list produced an entry; the null
                                        // branch below then skips handling.
                                        List<MyPurchase> mergedList = mergeHistoricalPurchaseCurrentPurchases(purchaseList);

                                        if (mergedList == null) {
                                            logD("refreshPurchasesAsync:  mergedList list is null");
                                        } else {
                                            logD("refreshPurchasesAsync:  mergedList list size:" + mergedList.size());
                                            for (MyPurchase mergeMyPurchase : mergedList) {
                                                String timeString = ConverterUtil.unixToDateFormat(mDateFormat, mergeMyPurchase.getPurchaseTime() / 1000L);
                                                logD("refreshPurchasesAsync mergedList MyPurchase detail: productId:" + mergeMyPurchase.getProductId() + " time:" + timeString + " state:" + mergeMyPurchase.getStateValue() + " isAcknowledged:" + mergeMyPurchase.isAcknowledged() + " type:" + (mergeMyPurchase.getType() == MyPurchase.TYPE_PURCHASE ? "TYPE_PURCHASE" : "TYPE_HISTORICAL_PURCHASE") + " orderId:" + mergeMyPurchase.getOrderId());
                                                // Each handled purchase may notify the listener
                                                // itself, and acknowledgements finish later, so the
                                                // list can still grow after the call below.
                                                handlePurchase(mergeMyPurchase);
                                            }
                                        }
                                        // Sent once after all purchases are handed off, even if
                                        // none was added.
                                        mBillingUpdatesListener.onPurchasesUpdated(mPurchases, mLastProductIdToBuy);
                                    }
                                });

                    }
                }
        );

        logD("Refreshing purchases started.");
    }

    /**
     * Builds one list of MyPurchase from stored history and the given current purchases: a history
     * product missing from the current list is added, marked historical, if bought on or before
     * the cutoff date or within the last 30 minutes; every current purchase is added after them.
     * Returns null instead of an empty list.
     */
    private List<MyPurchase> mergeHistoricalPurchaseCurrentPurchases( List<Purchase> currentPurchases ) {
        // A null input is replaced so the lookups and loop below can run on an empty list.
        currentPurchases = currentPurchases == null ? new ArrayList<>() : currentPurchases;
        List<MyPurchase> mergedList = null;

        // withDate keeps the current time of day, so the next line zeroes it to give midnight, in
        // the default zone, at the start of the cutoff day.
        DateTime date = new DateTime().withDate(mUpgradeYear, mUpgradeMonth, mUpgradeDay);
        date = date.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        // Compared directly with the record's purchase time in the test below.
        long addFirstValidAdd = ConverterUtil.getUnixTimeForDate(date);

        // Both this point and each purchase time are turned into local times in the same default
        // zone before comparing.
        DateTime nowMinus30Minutes = new DateTime().minusMinutes(30);
        LocalDateTime nowMinus30Minute = nowMinus30Minutes.toLocalDateTime();

        if (mPurchaseHistoryList != null && mPurchaseHistoryList.size() > 0) {
            for (PurchaseHistoryRecord historicalPurchase : mPurchaseHistoryList) {
                List<String> products = historicalPurchase.getProducts();
                for (String productId : products) {
                    // Looks across all products of all current purchases, ignoring case.
                    boolean exists = isProductExistsInList(productId, currentPurchases);
                    if (!exists) {
                        // here we are sure this historical purchase has not been added
                        // do one more check - historical purchase is not after upgrade date..
                        // OR purchase date is within the last 30 minutes
                        LocalDateTime purchaseDateTime = new DateTime(historicalPurchase.getPurchaseTime()).toLocalDateTime();

                        logD("BillingManager - mergeHistoricalPurchaseCurrentPurchases()  purchaseDateTime:" +  purchaseDateTime + ", nowMinus30Minute:" +  nowMinus30Minute + ", productId: " + productId + ", purchaseDateTime.isAfter(nowMinus30Minute):" + purchaseDateTime.isAfter(nowMinus30Minute));
                        // Example: now 12:00, cutoff 11:30; a record from 11:45 passes through
                        // isAfter, while one from 11:00 passes only if it is no later than the
                        // upgrade-day midnight.
                        if (historicalPurchase.getPurchaseTime() <= addFirstValidAdd || purchaseDateTime.isAfter(nowMinus30Minute)) {
                            MyPurchase mergePurchase = new MyPurchase();
                            mergePurchase.setProductId(productId);
                            mergePurchase.setPurchaseTime(historicalPurchase.getPurchaseTime());
                            // Historical entries are marked acknowledged and purchased, so
                            // handlePurchase only checks their signature and never acknowledges
                            // them; order id and package name stay unset.
                            mergePurchase.setAcknowledged(true);
                            mergePurchase.setPurchaseState(Purchase.PurchaseState.PURCHASED);
                            mergePurchase.setPurchaseToken(historicalPurchase.getPurchaseToken());
                            mergePurchase.setQuantity(historicalPurchase.getQuantity());
                            mergePurchase.setOriginalJson(historicalPurchase.getOriginalJson());
                            mergePurchase.setSignature(historicalPurchase.getSignature());
                            mergePurchase.setType(MyPurchase.TYPE_HISTORICAL_PURCHASE);
                            if (mergedList == null) {
                                mergedList = new ArrayList<>();
                            }
                            mergedList.add(mergePurchase);
                            // Ends the scan of this record's remaining products only, so each
                            // record adds at most one entry, though several records for the same
                            // product each add one.
                            break;
                        }
                    }
                }
            }
        }

        if (currentPurchases != null && currentPurchases.size() > 0) {
            for (Purchase currentPurchase : currentPurchases) {
                // hack assume just one item in purchase list
                Iterator<String> currentProductIds = currentPurchase.getProducts().iterator();
                if (currentProductIds.hasNext()) {
                    String currentProductId = currentProductIds.next();
                    MyPurchase mergePurchase = new MyPurchase();
                    mergePurchase.setProductId(currentProductId);
                    mergePurchase.setPurchaseTime(currentPurchase.getPurchaseTime());
                    mergePurchase.setAcknowledged(currentPurchase.isAcknowledged());
                    mergePurchase.setOrderId(currentPurchase.getOrderId());
                    mergePurchase.setPurchaseState(currentPurchase.getPurchaseState());
                    mergePurchase.setPackageName(currentPurchase.getPackageName());
                    mergePurchase.setPurchaseToken(currentPurchase.getPurchaseToken());
                    mergePurchase.setQuantity(currentPurchase.getQuantity());
                    mergePurchase.setOriginalJson(currentPurchase.getOriginalJson());
                    mergePurchase.setSignature(currentPurchase.getSignature());
                    // Acknowledgement and state are copied as they are, so handlePurchase decides
                    // whether to acknowledge these.
                    mergePurchase.setType(MyPurchase.TYPE_PURCHASE);
                    if (mergedList == null) {
                        mergedList = new ArrayList<>();
                    }
                    mergedList.add(mergePurchase);
                }
            }
        }
        return mergedList;
    }

    /**
     * True if any product of any purchase matches, ignoring case; false for a null list.
     */
    private boolean isProductExistsInList(String productId, List<Purchase> purchases) {
        boolean exists = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                List<String> products = purchase.getProducts();
                for (String product : products) {
                    if (product.equalsIgnoreCase(productId)) {
                        exists = true;
                    }
                }
            }
        }
        return exists;
    }

    /**
     * Like the check above but over MyPurchase entries: null entries and empty product ids never
     * match, and case is ignored.
     */
    private boolean isProductIdExistsInMyPurchaseList(String productId, List<MyPurchase> purchaseList) {
        boolean exists = false;
        if (purchaseList != null) {
            for (MyPurchase purchase : purchaseList) {
                if (purchase != null && !TextUtils.isEmpty(purchase.getProductId()) && purchase.getProductId().equalsIgnoreCase(productId)) {
                    exists = true;
                }
            }
        }
        return exists;
    }

    /**
     * Receives purchase-flow results; an OK result rebuilds mPurchases by merging the flow's
     * purchases with the history from the last refresh, and every other code is only logged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                // Cleared only for an OK, non-null result; every other result leaves the previous
                // purchases in place.
                mPurchases.clear();

                List<MyPurchase> mergedPurchases = mergeHistoricalPurchaseCurrentPurchases(purchases);
                if (mergedPurchases != null) {
                    for (MyPurchase purchase : mergedPurchases) {
                        handlePurchase(purchase);
                    }
                }
                // Sent after handing purchases off; purchases still waiting for acknowledgement
                // are added and reported later by handlePurchase.
                mBillingUpdatesListener.onPurchasesUpdated(mPurchases, mLastProductIdToBuy);
            } else {
                logD("Null Purchase List Returned from OK response!");
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            logI("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            logI("onPurchasesUpdated() - The user already owns this item");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            logI("onPurchasesUpdated() - Developer error means that Google Play \" +\n" +
                    "                        \"does not recognize the configuration. If you are just getting started, \" +\n" +
                    "                        \"make sure you have configured the application correctly in the \" +\n" +
                    "                        \"Google Play Console. The product ID must match and the APK you \" +\n" +
                    "                        \"are using must be signed with release keys.\"");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            logI("onPurchasesUpdated() - Error occurred during purchase");
        } else {
            logW("onPurchasesUpdated() BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        }
        // Cleared after every result, so acknowledgement callbacks that finish later report a null
        // product id.
        mLastProductIdToBuy = null;
    }

    public void initiatePurchaseFlow(final String productId) {
        initiatePurchaseFlow(productId, /*oldProductIdList=*/null);
    }

    /**
     * oldProductIdList only affects the log line; the flow buys the single product matching
     * productId.
     */
    public void initiatePurchaseFlow(final String productId, final ArrayList<String> oldProductIdList) {
        // Set before the request runs so the result in onPurchasesUpdated can be matched to it.
        mLastProductIdToBuy = productId;
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                logD("Launching in-app purchase flow for: " + productId + ". Replace old productId? " + (oldProductIdList != null));
                // go through all skus, take the first one matching the product id
                List<BillingFlowParams.ProductDetailsParams> productDetailListToBuy = null;
                if (mProductDetailsList != null)
                {
                    // Takes the first product whose id matches ignoring case, and stops there.
                    for (ProductDetails productDetails : mProductDetailsList) {
                        if (productDetails.getProductId().equalsIgnoreCase(productId)) {
                            productDetailListToBuy = new ArrayList<>();
                            BillingFlowParams.ProductDetailsParams productDetailsParams =
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            .build();
                            productDetailListToBuy.add(productDetailsParams);
                            break;
                        }
                    }
                } else {
                    logE("initiatePurchaseFlow mProductDetailsList is null");
                }

                if (productDetailListToBuy != null && productDetailListToBuy.size() >= 0) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailListToBuy)
                            .build();

                    // launchBillingFlow needs an Activity, so managers built from a plain Context
                    // only log here.
                    if (mActivity != null) {
                        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                    } else {
                        logE("initiatePurchaseFlow mActivity is null could not start purchase flow");
                    }
                } else {
                    logE("initiatePurchaseFlow productDetailListToBuy is null could not start purchase flow");
                }
            }
        };
        // Runs now if connected; otherwise it runs only after a reconnect reports OK, and is
        // dropped if that setup fails.
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Returns only the Activity, so it is null for managers built from a plain Context.
     */
    public Context getContext() {
        return mActivity;
    }

    /**
     * The connection is ended and the reference dropped only when the client reports ready;
     * otherwise the client is left as it is.
     */
    public void destroy() {
        logD("Destroying the manager.");

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Only PURCHASED entries with a valid signature reach mPurchases: already acknowledged ones
     * are added at once, the rest only after Play confirms the acknowledgement; every path that
     * adds or tries to add notifies the listener.
     */
    private void handlePurchase(MyPurchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // TYPE_PURCHASE and TYPE_HISTORICAL_PURCHASE both carry signature and originalJson
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // A failed check drops the purchase silently for the listener: it is not added and
                // no update is sent.
                logI("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                return;
            }
            if (purchase.getType() == MyPurchase.TYPE_PURCHASE) {
                logD("TYPE_PURCHASE Got a verified purchase: " + purchase);
            } else {
                logD("TYPE_HISTORICAL_PURCHASE Got a verified purchase: " + purchase);
            }

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                logD("handlePurchase purchase is not acknowledged - do it now");
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // Acknowledgement is asynchronous; the callback adds the purchase to the shared
                // list later, after the caller has moved on.
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Purchase acknowledged
                                    logD("handlePurchase onAcknowledgePurchaseResponse: " + purchase.getPurchaseToken() + "is acknowledged successfully");
                                    mPurchases.add(purchase);
                                } else {
                                    logW("handlePurchase onAcknowledgePurchaseResponse: acknowledge failed" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                                }
                                // Sent on failure too, so the listener sees the list without this
                                // purchase.
                                mBillingUpdatesListener.onPurchasesUpdated(mPurchases, mLastProductIdToBuy);
                            }
                        });
            } else {
                logD("handlePurchase purchase is acknowledged do nothing");
                // Every historical entry takes this branch, because the merge marks them
                // acknowledged.
                mPurchases.add(purchase);
                mBillingUpdatesListener.onPurchasesUpdated(mPurchases, mLastProductIdToBuy);
            }
        } else {
            logW("handlePurchase Purchse state is not PURCHASED state is: " + purchase.getPurchaseState());
        }
    }

    /**
     * Starts a connection; only an OK setup sets the connected flag and runs executeOnSuccess,
     * while every result is stored as the response code.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                logD("onBillingSetupFinished: " + responseCode + " " + debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Set after the runnable has run, so code in the runnable still reads the previous
                // code, -1 on first setup.
                mBillingClientResponseCode = responseCode;
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Next executeServiceRequest will reconnect; no reconnect happens here.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Runs the request now if connected, or hands it to one reconnect attempt that runs it only on
     * OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            // (feel free to introduce your retry policy here).
            startServiceConnection(runnable);
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // Returns Security.verifyPurchase's answer for the stored key; an IOException counts
            // as not verified.
            return Security.verifyPurchase(mBase64Key, signedData, signature);
        } catch (IOException e) {
            logE("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }
    /**
     * Handler to billing updates
     */
    public interface BillingUpdatesListener {
        /**
         * Called once after the first OK connection setup, before product details or purchases are
         * queried.
         */
        void onBillingClientSetupFinished();
        /**
         * Gets the shared mPurchases list itself and the product id from the latest
         * initiatePurchaseFlow, or null once a flow result has been handled.
         */
        void onPurchasesUpdated(List<MyPurchase> purchases, String lastProductIdBoughtFromClient);
        void onConsumeFinished(String token, BillingResult result);
    }

    /**
     * Takes the BillingResult of a connection attempt.
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(BillingResult result);
    }

    /**
     * Debug messages go through Const.logBilling with no tag; the other helpers tag theirs with
     * PUBLIC_TAG and TAG.
     */
    private void logD(String msg) {
        Const.logBilling(msg);
    }
    private void logE(String msg) {
        Const.logE(msg, PUBLIC_TAG + " - " + TAG);
    }
    private void logI(String msg) {
        Const.logI(msg, PUBLIC_TAG + " - " + TAG);
    }
    private void logW(String msg) {
        Const.logW(msg, PUBLIC_TAG + " - " + TAG);
    }
}
