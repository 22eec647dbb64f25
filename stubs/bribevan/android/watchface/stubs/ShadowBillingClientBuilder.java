package bribevan.android.watchface.stubs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Plugs the Play Store stand-in in where the app builds its billing client: a Robolectric shadow
 * of Play Billing's BillingClient.Builder (named in src/test/resources/robolectric.properties) that
 * keeps the listener the app sets and builds a PlayBillingStandIn with it.
 */
@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {
    @RealObject
    private BillingClient.Builder mRealBuilder;
    private PurchasesUpdatedListener mListener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        mListener = listener;
        return mRealBuilder;
    }

    @Implementation
    protected BillingClient build() {
        return new PlayBillingStandIn(mListener);
    }
}
