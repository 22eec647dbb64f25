/*
 * Covers the premium flows of ConfigActivity against PlayBillingStandIn, which is reset and given
 * the single product premium_upgrade before each test. The upgrade button launches a billing flow
 * for that product. Restore, with nothing owned, shows a not-found toast and keeps premium locked.
 * An owned purchase signed with a foreign key also leaves premium locked. The donate button is
 * disabled while unpaid; for a premium tester it opens DonationActivity.
 */
package bribevan.android.watchface.base.activity;

import static bribevan.android.watchface.base.activity.ConfigScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.stubs.PlayBillingStandIn;

/** Upgrade, restore and donate on the config screen, with the Play Store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void setUp() {
        PlayBillingStandIn.reset();
        PlayBillingStandIn.publish("premium_upgrade", "Premium upgrade", 2_000_000L, "EUR");
    }

    @Test
    public void upgradeRunsTheFlowRestoreFindsNothingAndPremiumStaysLocked() {
        ConfigActivity a = open();
        assertFalse(a.mIndicator1Spinner.isEnabled());

        a.findViewById(R.id.unlockPremiumButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the launch is recorded and no purchase follows, so premium stays locked.
        assertEquals(Arrays.asList("premium_upgrade"), PlayBillingStandIn.launchedFlows());

        a.findViewById(R.id.restorePurchaseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.restore_purchase_not_found), ShadowToast.getTextOfLatestToast());
        // The default true makes this a real check: it passes only if false was stored.
        assertFalse(Prefs.getBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", true));
        assertFalse(a.mIndicator1Spinner.isEnabled());
        assertFalse(a.findViewById(R.id.donateBtn).isEnabled());
    }

    @Test
    public void aPurchaseSignedWithAnotherKeyIsRefusedByTheApp() throws Exception {
        // A fresh 2048-bit RSA key gives a well-formed signature made with a key other than the
        // app's.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        // The purchase is marked purchased (purchaseState 0) and acknowledged, so the signature is
        // what sets it apart.
        String json = "{\"orderId\":\"GPA.0000-2\",\"productId\":\"premium_upgrade\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-2\",\"acknowledged\":true}";
        // The exact UTF-8 bytes of json are signed, then Base64-encoded without line breaks as
        // Purchase's signature string.
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        // The purchase is added before the screen opens, so it is among the owned purchases when
        // the screen reads them.
        PlayBillingStandIn.sOwned.add(new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));

        ConfigActivity a = open();
        assertFalse(Prefs.getBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", true));
        assertFalse(a.mIndicator1Spinner.isEnabled());
    }

    @Test
    public void donateOpensTheDonationScreenForPremiumUsers() {
        // a valid tester with premium unlocked (test code only; the defaults keep the check)
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER", true);
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER_PREMIUM_UNLOCKED", true);
        ConfigActivity a = open();
        assertTrue(a.findViewById(R.id.donateBtn).isEnabled());

        a.findViewById(R.id.donateBtn).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DonationActivity.class.getName(), started.getComponent().getClassName());
        DonationActivity donation = Robolectric.buildActivity(DonationActivity.class, started).setup().get();
        assertEquals(donation.getString(R.string.donate_info), ((TextView) donation.findViewById(R.id.donateInfoTv)).getText().toString());
    }
}
