/*
 * Runs the config screen through two starts against a feed served from a local file and checks
 * what an unpaid user sees. The promotion card picks faces by weight. The on-sale offer and the
 * translation prompt count their showings against the feed's limits. The ads consent comes before
 * the banner. The first test also checks that the feed is fetched once and kept, and that the
 * change log button clears the ads choice; the second expects a premium tester to get no banner,
 * consent or sale badge.
 */
package bribevan.android.watchface.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.base.R;
import bribevan.android.watchface.base.utils.MediationManager;
import bribevan.android.watchface.stubs.ExtrasServers;
import bribevan.android.watchface.stubs.PlayBillingStandIn;

/** The feed's promotion, on-sale offer and translation prompt, and the ad banner, on the config screen. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    /**
     * The assertions below rely on these limits. The translation block allows one showing, after
     * one start. maxOnSaleShowedCount allows two showings of the offer. Only Thermo is on sale,
     * and the four faces carry weights 1, 5, 20 and 10.
     */
    private static final String FEED = "{\"apiVersion\":7,\"maxShowedCount\":5,\"showEveryNStart\":1,\"campaignHash\":\"spring\",\"maxOnSaleShowedCount\":2,"
            + "\"mapSetting\":{\"maxDayRefresh\":5,\"distanceFree\":100,\"distancePremium\":20},"
            + "\"translation\":{\"dialogTitle\":\"Translators wanted\",\"dialogMessage\":\"Help translate\",\"maxShowedCount\":1,\"showAfterNStart\":1,"
            + "\"languages\":[{\"name\":\"en\",\"translationNeeded\":true}]},"
            + "\"watchfaceList\":["
            + "{\"package\":\"bribevan.android.watchface.thermo\",\"name\":\"Thermo\",\"promoWeight\":1,\"isOnSale\":true,\"saleDialogTitle\":\"Thermo on sale\",\"saleDialogText\":\"-50%\"},"
            + "{\"package\":\"com.example.face.installed\",\"name\":\"Installed\",\"promoWeight\":5},"
            + "{\"package\":\"com.example.face.b\",\"name\":\"Face B\",\"promoWeight\":20},"
            + "{\"package\":\"com.example.face.a\",\"name\":\"Face A\",\"desc\":\"Analog\",\"promoWeight\":10}]}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Resets PlayBillingStandIn before every test, so an earlier test leaves no billing state
        // behind to change the premium checks.
        PlayBillingStandIn.reset();
    }

    private static ConfigActivity open() {
        // Clears the record of shown dialogs first, so the counts below see only dialogs from this
        // start and not from an earlier screen.
        ShadowDialog.reset();
        return ConfigScreen.open();
    }

    /** How many showing dialogs hold a text view with this text. */
    private static int dialogsShowing(String text) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dismissed dialog stays in getShownDialogs, so isShowing is checked before its view
            // tree is searched.
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) count++;
        }
        return count;
    }

    private static boolean dialogShows(String text) {
        return dialogsShowing(text) > 0;
    }

    private static boolean holds(View view, String text) {
        // Searches the view tree depth-first and stops at the first text view whose whole text
        // equals the given text; a partial match does not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void feedDrivesPromotionOnSaleTranslationAndAdsForUnpaidUsers() throws Exception {
        File feed = mFolder.newFile("feed.json");
        Files.write(feed.toPath(), FEED.getBytes(StandardCharsets.UTF_8));
        ExtrasServers.start();
        ExtrasServers.serve(ExtrasServers.FEED_HOST, "/watchface/feed.json", feed);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.face.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // This baseline is taken before MediationManager loads the feed, so the count later can
        // prove a single fetch across both starts.
        int requests = ExtrasServers.requests(ExtrasServers.FEED_HOST + "/watchface/feed.json");
        // an earlier run fetched the feed and kept it
        CountDownLatch ready = new CountDownLatch(1);
        // The manager is built only for its side effect. Its callback releases the latch once the
        // feed is ready, and the await fails the test after ten seconds.
        new MediationManager(RuntimeEnvironment.getApplication(), ready::countDown, false);
        assertTrue(ready.await(10, TimeUnit.SECONDS));

        // first start: the card (lowest weight not installed), the prompt, and the on-sale offer once
        // although the premium state is applied twice (layout, then billing's answer)
        ConfigActivity a = open();
        // Worked example: the installed face (weight 5) is skipped and Thermo (weight 1) is not
        // expected on the card. That leaves Face A (10) here, ahead of Face B (20) on the next
        // start.
        assertEquals("Face A", a.mPromoTitleTv.getText().toString());
        assertTrue(dialogShows("Translators wanted"));
        // Exactly one, so a second showing caused by the repeated premium update fails here.
        assertEquals(1, dialogsShowing("Thermo on sale"));
        // ads: the consent is asked first, then the banner loads (its network is absent here)
        MaterialDialog consent = null;
        // The loop keeps overwriting, so the last MaterialDialog in show order is taken as the
        // consent.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof MaterialDialog) consent = (MaterialDialog) d;
        consent.getActionButton(DialogAction.NEGATIVE).performClick();
        ConfigScreen.idle();
        // The preference is read with default true, so false proves the refusal was stored.
        assertFalse(Prefs.getBoolean("KEY_ADS_PERSONALIZED_CONSENT", true));
        assertEquals(View.VISIBLE, a.mAdView.getVisibility());

        a.mPromoBtn.performClick();
        // The store opens after a delay, so the looper is advanced 300 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("market://details?id=com.example.face.a",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // next start: the kept feed (no new request); the next face, the offer's second and last
        // showing, no prompt (the feed allows it once)
        ConfigActivity b = open();
        // The baseline plus MediationManager's one fetch: neither screen start added a request.
        assertEquals(requests + 1, ExtrasServers.requests(ExtrasServers.FEED_HOST + "/watchface/feed.json"));
        assertEquals("Face B", b.mPromoTitleTv.getText().toString());
        // The offer's limit is two, so this start still shows it once.
        assertEquals(1, dialogsShowing("Thermo on sale"));
        assertFalse(dialogShows("Translators wanted"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.promoSaleIcon).getVisibility());
        // The ads choice from the first start is kept, so no consent MaterialDialog opens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        // the change log button resets the ads choice: the next start asks again
        b.findViewById(R.id.openChangeLogBtn).performClick();
        // The key must be removed, not just set to a default, for the consent to be asked again.
        assertFalse(Prefs.contains("KEY_ADS_PERSONALIZED_CONSENT"));
        open();
        // Both showings of the offer are used up by now.
        assertFalse(dialogShows("Thermo on sale"));
        assertTrue(dialogShows(b.getString(R.string.ads_consent_title)));
    }

    @Test
    public void premiumUsersGetNoBannerNoConsentAndNoSaleOffer() throws Exception {
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER", true);
        Prefs.putBoolean("KEY_CONFIG_VALID_TESTER_PREMIUM_UNLOCKED", true);
        ConfigActivity a = open();
        assertEquals(View.GONE, a.mAdView.getVisibility());
        assertFalse(dialogShows(a.getString(R.string.ads_consent_title)));
        assertEquals(View.GONE, a.findViewById(R.id.promoSaleIcon).getVisibility());
    }
}
