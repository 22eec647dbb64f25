/*
 * Checks MediationManager's feed handling against a feed JSON served by ExtrasServers. The first
 * manager downloads the feed, a later manager reuses the kept copy until clear expires it, and
 * getPromotedWatchFace cycles through the candidate faces. Request counts are compared with a
 * baseline read at the start, so requests made by earlier tests do not matter.
 */
package bribevan.android.watchface.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.base.model.Watchface;
import bribevan.android.watchface.stubs.ExtrasServers;

/** The mediation feed is fetched once, kept until it expires, then fetched again; the promotion rotates by weight. */
@RunWith(RobolectricTestRunner.class)
public class MediationManagerTest {
    static final String FEED_PATH = "/watchface/feed.json";
    /**
     * Four faces: thermo (the own package), one installed by the test, and two others with weights
     * 20 and 10. Only those last two are candidates for promotion.
     */
    static final String FEED = "{\"apiVersion\":7,\"maxShowedCount\":3,\"showEveryNStart\":2,\"campaignHash\":\"c1\",\"maxOnSaleShowedCount\":1,"
            + "\"mapSetting\":{\"maxDayRefresh\":5,\"distanceFree\":100,\"distancePremium\":20},"
            + "\"translation\":{\"dialogTitle\":\"Translators wanted\",\"dialogMessage\":\"Help us\",\"maxShowedCount\":1,\"showAfterNStart\":3,"
            + "\"languages\":[{\"name\":\"cs\",\"translationNeeded\":true},{\"name\":\"de\",\"translationNeeded\":false}]},"
            + "\"watchfaceList\":["
            + "{\"package\":\"bribevan.android.watchface.thermo\",\"name\":\"Thermo\",\"promoWeight\":1,\"isOnSale\":true,\"saleDialogTitle\":\"Sale\"},"
            + "{\"package\":\"com.example.face.installed\",\"name\":\"Installed\",\"promoWeight\":2},"
            + "{\"package\":\"com.example.face.b\",\"name\":\"Face B\",\"promoWeight\":20,\"promoImageUrl\":\"https://img.example.com/b.png\"},"
            + "{\"package\":\"com.example.face.a\",\"name\":\"Face A\",\"promoWeight\":10}]}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile fails when the name already exists, so this can be called only once
     * per test and folder.
     */
    static void serveFeed(TemporaryFolder folder, String feed) throws Exception {
        File file = folder.newFile("feed.json");
        Files.write(file.toPath(), feed.getBytes(StandardCharsets.UTF_8));
        // Started before serve registers the file, so requests to FEED_HOST plus FEED_PATH get
        // this feed.
        ExtrasServers.start();
        ExtrasServers.serve(ExtrasServers.FEED_HOST, FEED_PATH, file);
    }

    @Test
    public void feedIsFetchedOnceKeptUntilExpiryAndSelectsFaces() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.face.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);
        serveFeed(mFolder, FEED);
        // Baseline count, because earlier tests may already have requested the feed.
        int before = ExtrasServers.requests(ExtrasServers.FEED_HOST + FEED_PATH);

        CountDownLatch downloaded = new CountDownLatch(1);
        // The two-argument form downloads the feed and signals completion through the callback,
        // which counts down the latch.
        MediationManager first = new MediationManager(context, downloaded::countDown);
        assertTrue(downloaded.await(10, TimeUnit.SECONDS));

        // lowest weight first, skipping the own package and installed faces; then the next one, wrapping
        Watchface promoted = first.getPromotedWatchFace(null);
        assertEquals("com.example.face.a", promoted.getPackage());
        // Passing the current face returns the next one: a (weight 10) is followed by b (weight
        // 20).
        assertEquals("com.example.face.b", first.getPromotedWatchFace(promoted).getPackage());
        // After b, the order wraps back to a.
        assertEquals("com.example.face.a", first.getPromotedWatchFace(first.getPromotedWatchFace(promoted)).getPackage());

        // a later manager reads the kept feed: no request while it has not expired
        boolean[] ready = new boolean[1];
        // With false as the third argument, the callback has already run when the constructor
        // returns, so ready can be checked without waiting.
        MediationManager second = new MediationManager(context, () -> ready[0] = true, false);
        assertTrue(ready[0]);
        second.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first manager's download has reached the server.
        assertEquals(before + 1, ExtrasServers.requests(ExtrasServers.FEED_HOST + FEED_PATH));

        // once expired, resuming fetches it again
        second.onPause();
        // clear drops the kept feed, so the following onResume has to fetch it again.
        second.clear();
        second.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // The new fetch finishes off the main thread, so this polls up to 100 × 50 ms for the
        // count to rise.
        for (int i = 0; i < 100 && ExtrasServers.requests(ExtrasServers.FEED_HOST + FEED_PATH) < before + 2; i++) Thread.sleep(50);
        assertEquals(before + 2, ExtrasServers.requests(ExtrasServers.FEED_HOST + FEED_PATH));
    }
}
