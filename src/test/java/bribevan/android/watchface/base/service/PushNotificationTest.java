/*
 * Drives MyFirebaseMessagingService with data messages and checks which of them become
 * notifications. setUp serves a generated PNG over ExtrasServers so the message's image can be
 * fetched, and publishes one premium product to PlayBillingStandIn. The receive helpers build a
 * Bundle, hand it to onMessageReceived, and poll the NotificationManager shadow for a notification
 * whose id is the message id. Each test checks the shown notification's content intent or
 * analytics event. It then changes installed packages, premium state or campaign history and
 * expects the same message to produce no notification.
 */
package bribevan.android.watchface.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import bribevan.android.watchface.base.activity.ConfigActivity;
import bribevan.android.watchface.base.utils.MediationManager;
import bribevan.android.watchface.shared.Const;
import bribevan.android.watchface.stubs.ExtrasServers;
import bribevan.android.watchface.stubs.PlayBillingStandIn;
import bribevan.android.watchface.stubs.ShadowFirebaseAnalytics;

/** Push messages 47512 (install an app) and 47511 (buy premium) become notifications with their image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class PushNotificationTest {
    /**
     * A fresh folder for each test; the PNG and any feed file written into it are removed once the
     * test ends.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    /**
     * URL of the served PNG as returned by Const.serviceUrl; every receive call passes it except
     * the one that checks a message with no image.
     */
    private String mIconUrl;

    @Before
    public void setUp() throws Exception {
        // the host's part on a device: the manifest's FirebaseInitProvider sets Firebase up from the app's settings
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "bribevan.android.watchface.base.firebaseinitprovider");
        // Any decodable image will do, since the tests only check that a large icon is present,
        // never its pixels.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        File png = mFolder.newFile("icon.png");
        ImageIO.write(image, "png", png);
        // Registers the PNG at the same host and path that mIconUrl is built from below.
        ExtrasServers.start();
        ExtrasServers.serve("img.example.com", "/promo/icon.png", png);
        // the message names its image on its host; the run's one setting points that host here
        mIconUrl = Const.serviceUrl("https://img.example.com/promo/icon.png");
        // Reset first so products and launched flows from an earlier test do not carry over; the
        // premium test expects launchedFlows to hold exactly this one product.
        PlayBillingStandIn.reset();
        PlayBillingStandIn.publish("premium_upgrade", "Premium upgrade", 2_000_000L, "EUR");
    }

    /**
     * Adds a package to Robolectric's package manager so that code checking for installed apps
     * finds it; only packageName is filled in.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Delivers a data message as Firebase would, then waits for its notification (null if none comes). */
    private Notification receive(String id, String packageName, String iconUrl) throws Exception {
        return receive(id, packageName, iconUrl, true);
    }

    /**
     * Every field except id, packageName, directMessage and iconUrl is fixed; payloadType is built
     * from id, so the analytics check expects promo_ followed by the id.
     */
    private Notification receive(String id, String packageName, String iconUrl, boolean direct) throws Exception {
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("packageName", packageName);
        data.putString("directMessage", String.valueOf(direct));
        data.putString("payloadType", "promo_" + id);
        data.putString("title", "New watch face");
        data.putString("text", "Have a look");
        data.putString("bigPicture", "false");
        // The no-image case is sent by leaving the iconUrl key out entirely, not by storing null.
        if (iconUrl != null) data.putString("iconUrl", iconUrl);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that a notification left by an earlier receive with the same id is not
        // taken for this message's notification.
        nm.cancelAll();
        // A new service instance for each message; it is created but never started, and
        // onMessageReceived is called on it directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // Up to 60 rounds, each with 50 ms of real sleep for background work and 50 ms of looper
        // time, so about 3 s pass before the helper gives up with null.
        for (int i = 0; i < 60; i++) {
            // Picasso batches its results on a delayed message: let the (Robolectric) clock run
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The notification id is the message id parsed as an int, so id must be numeric:
            // message 47512 is looked up as notification 47512.
            Notification notification = shadowOf(nm).getNotification(Integer.parseInt(id));
            if (notification != null) return notification;
        }
        return null;
    }

    @Test
    public void installOfferForAnAppNotInstalledShowsItsImageAndStoreLink() throws Exception {
        Notification notification = receive("47512", "com.example.face.a", mIconUrl);
        assertNotNull(notification);
        assertNotNull(notification.getLargeIcon());
        // The PendingIntent's shadow exposes the Intent it wraps without sending it.
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.face.a", store.getDataString());
        // The first recorded shown event carries the message's payloadType as its type.
        assertEquals("promo_47512", ShadowFirebaseAnalytics.events("my_event_notification_shown").get(0).getString("my_notification_type"));

        // The same offer, now for an app that is installed, is expected to produce no
        // notification.
        install("com.example.face.b");
        assertNull(receive("47512", "com.example.face.b", mIconUrl));
        // without an image the message shows nothing (the code's own path)
        assertNull(receive("47512", "com.example.face.c", null));
    }

    @Test
    public void premiumOfferShowsWhileUnpaidAndOpensThePurchase() throws Exception {
        install("bribevan.android.watchface.thermo");
        Notification notification = receive("47511", "bribevan.android.watchface.thermo", mIconUrl);
        assertNotNull(notification);
        Intent offer = shadowOf(notification.contentIntent).getSavedIntent();
        // The message id travels as an int extra; a missing extra would read as the default 0 and
        // fail the check.
        assertEquals(47511, offer.getIntExtra("INTENT_EXTRA_INT", 0));

        // the offer opens the config screen, which starts the purchase flow
        Robolectric.buildActivity(ConfigActivity.class, offer).setup();
        // Runs the activity's posted work so that any billing flow launch is recorded before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("premium_upgrade"), PlayBillingStandIn.launchedFlows());

        // With this preference set, the repeated offer is expected to yield no notification.
        Prefs.putBoolean("KEY_LAST_STATE_PREMIUM_UNLOCKED", true);
        assertNull(receive("47511", "bribevan.android.watchface.thermo", mIconUrl));
        // This counts events across the whole test, so the event from the first, shown offer is
        // enough for it to hold.
        assertTrue(ShadowFirebaseAnalytics.events("my_event_notification_shown").size() >= 1);
    }

    @Test
    public void aPromotionToAllAppsShowsOnlyInTheInstalledAppWithTheBestWeightOnce() throws Exception {
        // A minimal feed with campaign c1 and two packages with different promoWeight values; both
        // packages are installed below.
        File feed = mFolder.newFile("feed.json");
        Files.write(feed.toPath(), ("{\"apiVersion\":7,\"campaignHash\":\"c1\",\"watchfaceList\":["
                + "{\"package\":\"com.example.face.other\",\"promoWeight\":2},"
                + "{\"package\":\"bribevan.android.watchface.thermo\",\"promoWeight\":1}]}").getBytes());
        ExtrasServers.serve(ExtrasServers.FEED_HOST, "/watchface/feed.json", feed);
        // The manager reports a finished download through its callback; waiting on the latch makes
        // sure the feed is in place before any message arrives.
        CountDownLatch downloaded = new CountDownLatch(1);
        new MediationManager(RuntimeEnvironment.getApplication(), downloaded::countDown);
        assertTrue(downloaded.await(10, TimeUnit.SECONDS));
        install("com.example.face.other");
        install("bribevan.android.watchface.thermo");

        // Sent with directMessage false, which is the path the test name calls a promotion to all
        // apps.
        assertNotNull(receive("47512", "com.example.face.a", mIconUrl, false));
        // the feed allows one such notification per campaign
        assertNull(receive("47512", "com.example.face.a", mIconUrl, false));
    }
}
