/*
 * Gives BillingManager one owned premium_upgrade purchase signed with a fresh RSA key, then checks
 * what two managers report. The first is built with a key that does not match; the second gets the
 * matching public key. PlayBillingStandIn supplies the product and the owned purchase and records
 * acknowledged tokens, while mListener turns each onPurchasesUpdated call into a list of product
 * ids in mUpdates. Only each manager's last update is asserted on.
 */
package bribevan.android.watchface.shared.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingResult;

import org.junit.Before;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bribevan.android.watchface.base.activity.DonationActivity;
import bribevan.android.watchface.stubs.PlayBillingStandIn;

/** A purchase counts only when its signature verifies with the key BillingManager was given (Security). */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * One entry per onPurchasesUpdated call, in call order; it is cleared between the two
     * managers.
     */
    private final List<List<String>> mUpdates = new ArrayList<>();
    private final BillingManager.BillingUpdatesListener mListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onPurchasesUpdated(List<MyPurchase> purchases, String lastProductIdBoughtFromClient) {
            List<String> ids = new ArrayList<>();
            for (MyPurchase p : purchases) ids.add(p.getProductId());
            mUpdates.add(ids);
        }

        @Override
        public void onConsumeFinished(String token, BillingResult result) {
        }
    };

    @Before
    public void setUp() {
        PlayBillingStandIn.reset();
        PlayBillingStandIn.publish("premium_upgrade", "Premium upgrade", 2_000_000L, "EUR");
    }

    /**
     * Builds and starts a DonationActivity for the manager, then idles the main looper so that
     * posted callbacks reach the listener before the caller asserts.
     */
    private BillingManager newManager(String base64Key) {
        Activity activity = Robolectric.buildActivity(DonationActivity.class).setup().get();
        BillingManager manager = new BillingManager(activity, base64Key, "premium_upgrade", mListener);
        manager.setUpgradeDate(2022, 5, 17);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void anOwnedPurchaseCountsOnlyWhenItsSignatureVerifies() throws Exception {
        // A new 2048-bit key pair on every run; nothing is stored.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String json = "{\"orderId\":\"GPA.0000-1\",\"packageName\":\"bribevan.android.watchface.thermo\",\"productId\":\"premium_upgrade\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}";
        // SHA1withRSA over the JSON's UTF-8 bytes; the signature is Base64 without line breaks,
        // the same form as the key passed to the manager.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        // Added to the owned purchases before either manager exists, so both managers find it.
        PlayBillingStandIn.sOwned.add(new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));

        // without the matching public key the purchase is refused
        newManager("");
        // An update still arrives, but it carries no product ids.
        assertEquals(new ArrayList<String>(), mUpdates.get(mUpdates.size() - 1));
        assertTrue(PlayBillingStandIn.acknowledgedTokens().isEmpty());

        // with it, the purchase is verified, acknowledged and reported
        mUpdates.clear();
        // getEncoded gives the public key's X.509 DER bytes, which are Base64-encoded here without
        // line breaks.
        newManager(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        assertEquals(Arrays.asList("premium_upgrade"), mUpdates.get(mUpdates.size() - 1));
        // The purchase is acknowledged exactly once, identified by its token.
        assertEquals(Arrays.asList("token-1"), PlayBillingStandIn.acknowledgedTokens());
    }
}
