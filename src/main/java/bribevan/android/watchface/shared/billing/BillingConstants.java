/*
 * Builds the list of product entries to pass to a product-details query, where each id is typed as
 * a one-time in-app product rather than a subscription.
 */
package bribevan.android.watchface.shared.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import config.FlavorConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app products the app sells: the premium upgrade and its test product (BillingManager's
 * getProductIdPremiumUpgrade).
 */
public class BillingConstants {
    /**
     * Taken from the build flavor's config, so each flavor can sell under its own id.
     */
    public static final String SKU_PREMIUM_UPGRADE = FlavorConfig.PRODUCTION_SKU_PREMIUM_UPGRADE;
    public static final String SKU_PREMIUM_UPGRADE_TEST = "premium_upgrade_test";

    /**
     * Returns a new list on each call, holding the production id and then the test id.
     */
    public static List<QueryProductDetailsParams.Product> getProductIdListAll() {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String productId : new String[]{SKU_PREMIUM_UPGRADE, SKU_PREMIUM_UPGRADE_TEST}) {
            list.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        return list;
    }
}
