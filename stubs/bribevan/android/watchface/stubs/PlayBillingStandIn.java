/*
 * Imitates Play Billing's BillingClient in memory. Products come only from publish, and purchases
 * only from what test code puts in sOwned. Every answer is posted to the main looper. The static
 * lists are shared by all instances until reset clears them.
 */
package bribevan.android.watchface.stubs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the Play Store's billing service behind Play Billing 5.1.0's BillingClient (built by
 * ShadowBillingClientBuilder where BillingManager builds its client). It answers unpaid: the user
 * owns nothing, and a launched purchase flow ends without a payment (USER_CANCELED). It knows
 * the products the run publishes. Only test code may give the user a purchase (own), signed with
 * whatever key the test holds; the app's own signature check decides whether it counts. Answers
 * come on the main looper, as the real client's do.
 */
public class PlayBillingStandIn extends BillingClient {
    private static final Map<String, JSONObject> sCatalogue = new LinkedHashMap<>();
    /** What the user owns: nothing. Only test code may add a purchase here (it is never filled by the stand-in). */
    public static final List<Purchase> sOwned = new ArrayList<>();
    private static final List<String> sAcknowledgedTokens = new ArrayList<>();
    private static final List<String> sLaunchedFlows = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private int mState = ConnectionState.DISCONNECTED;

    public PlayBillingStandIn(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Forgets products, purchases and flows. */
    public static synchronized void reset() {
        sCatalogue.clear();
        sOwned.clear();
        sAcknowledgedTokens.clear();
        sLaunchedFlows.clear();
    }

    /** An in-app product published in the store, with its title and price. */
    public static synchronized void publish(String productId, String title, long priceMicros, String currency) {
        try {
            JSONObject price = new JSONObject().put("priceAmountMicros", priceMicros).put("priceCurrencyCode", currency)
                    .put("formattedPrice", String.format(java.util.Locale.US, "%.2f %s", priceMicros / 1e6, currency));
            sCatalogue.put(productId, new JSONObject().put("productId", productId).put("type", ProductType.INAPP)
                    .put("title", title).put("name", title).put("description", title).put("oneTimePurchaseOfferDetails", price));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }


    /** The products of the purchase flows launched so far, in order. */
    public static synchronized List<String> launchedFlows() {
        return new ArrayList<>(sLaunchedFlows);
    }

    public static synchronized List<String> acknowledgedTokens() {
        return new ArrayList<>(sAcknowledgedTokens);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Unlike the library, which binds to the Play Store service and can fail, this always
        // reports OK on the next main-looper turn.
        mState = ConnectionState.CONNECTING;
        mHandler.post(() -> {
            mState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
        });
    }

    @Override
    public void endConnection() {
        mState = ConnectionState.CLOSED;
    }

    @Override
    public boolean isReady() {
        return mState == ConnectionState.CONNECTED;
    }

    @Override
    public int getConnectionState() {
        return mState;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Any feature counts as supported once connected, whereas the library answers
        // FEATURE_NOT_SUPPORTED for features the device's Play Store lacks.
        return result(isReady() ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, feature);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        // There is no connection check here, unlike the library, which answers
        // SERVICE_DISCONNECTED when not ready; only products given to publish with a matching type
        // are returned.
        synchronized (PlayBillingStandIn.class) {
            // zza(): the asked products; Product.zza() its id, zzb() its type (the library's own accessors)
            for (Object asked : params.zza()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
                JSONObject json = sCatalogue.get(product.zza());
                if (json != null && json.optString("type").equals(product.zzb())) details.add(productDetails(json));
            }
        }
        answer(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    private static ProductDetails productDetails(JSONObject json) {
        try {
            Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
            c.setAccessible(true);
            return c.newInstance(json.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        // No purchase screen opens, unlike the library: the product ids are only recorded, and the
        // listener always gets USER_CANCELED with null purchases.
        synchronized (PlayBillingStandIn.class) {
            // zzf(): the flow's ProductDetailsParams; zza() their product details
            for (Object p : params.zzf()) {
                sLaunchedFlows.add(((BillingFlowParams.ProductDetailsParams) p).zza().getProductId());
            }
        }
        // The user leaves the purchase screen without paying.
        answer(() -> mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user left the flow"), null));
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = ownedOfType(params.zza());
        answer(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        // The library carries out this call; this class throws here and in the other methods that
        // throw UnsupportedOperationException.
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        try {
            for (Purchase p : ownedOfType(params.zza())) history.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        answer(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), history));
    }

    /** In-app purchases only: this store sells no subscriptions. */
    private static synchronized List<Purchase> ownedOfType(String productType) {
        return ProductType.INAPP.equals(productType) ? new ArrayList<>(sOwned) : new ArrayList<>();
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Acknowledging only records the token, and the Purchase objects in sOwned keep their
        // isAcknowledged() value, whereas after the library's acknowledgement later queries show
        // the purchase acknowledged.
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (PlayBillingStandIn.class) {
            for (Purchase p : sOwned) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    sAcknowledgedTokens.add(p.getPurchaseToken());
                    code = BillingResponseCode.OK;
                }
            }
        }
        int finalCode = code;
        answer(() -> listener.onAcknowledgePurchaseResponse(result(finalCode, "")));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        throw new UnsupportedOperationException("not called by the app");
    }

    private void answer(Runnable r) {
        mHandler.post(r);
    }
}
