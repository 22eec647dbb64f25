/*
 * Drives MapManager against the local static-map server. A first request downloads a 640×640 tile
 * that is reported as not cached. A nearby second request is answered from the same cached file. A
 * far-off third request, under a quota of one refresh per day, is refused with an error broadcast
 * and no listener call.
 */
package bribevan.android.watchface.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bribevan.android.watchface.shared.R;
import bribevan.android.watchface.stubs.LocalServer;
import bribevan.android.watchface.stubs.MapServer;

/** A map tile downloaded and cropped, a nearby request served from the cache, the daily quota. */
@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {

    @Test
    public void mapTileIsDownloadedCachedAndLimitedPerDay() throws Exception {
        LocalServer.start();
        MapServer.serve();
        // The served-map counter is static and keeps counting across tests, so this baseline is
        // taken before any request.
        int served = MapServer.served();
        Application app = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<Object[]> maps = new LinkedBlockingQueue<>();
        MapManager manager = new MapManager(app, false);
        // The listener may run on another thread, so results go through a blocking queue and each
        // step waits up to ten seconds for its entry.
        manager.setOnMapManagerDataReadyListener((bitmap, file, wasCached) -> maps.add(new Object[]{bitmap, file, wasCached}));
        manager.setMaxRefreshPerDay(1);

        manager.requestMapBitmap(50.08, 14.42, 1, false);
        Object[] downloaded = maps.poll(10, TimeUnit.SECONDS);
        Bitmap tile = (Bitmap) downloaded[0];
        assertEquals(640, tile.getWidth());
        assertEquals(640, tile.getHeight());
        assertEquals(false, downloaded[2]);
        File file = new File(app.getFilesDir(), "MAPS_CACHE/MAPS_IMAGE_lat_50.08_lon_14.42_type_1.jpg");
        assertEquals(file, downloaded[1]);

        // This point is 0.42° north and 0.48° east of the first one. It gets the cached file, and
        // the count check at the end shows the server was not asked again.
        manager.requestMapBitmap(50.5, 14.9, 1, false);
        Object[] nearby = maps.poll(10, TimeUnit.SECONDS);
        assertEquals(true, nearby[2]);
        assertEquals(file.getAbsolutePath(), ((File) nearby[1]).getAbsolutePath());
        assertNotNull(nearby[0]);

        manager.requestMapBitmap(40.71, -74.0, 1, false);
        Intent error = null;
        // Checks the broadcasts the application has sent every 50 ms, for at most 100 rounds,
        // about five seconds.
        for (int i = 0; i < 100 && error == null; i++) {
            Thread.sleep(50);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (Intent intent : sent) if ("ACTION_MAP_DATA_ERROR".equals(intent.getAction())) error = intent;
        }
        assertEquals(app.getString(R.string.map_error_max_refresh_per_day_title), error.getStringExtra("INTENT_EXTRA_STRING"));
        assertNull(maps.poll(200, TimeUnit.MILLISECONDS));
        // Only the first download reached the server.
        assertEquals(served + 1, MapServer.served());
    }
}
