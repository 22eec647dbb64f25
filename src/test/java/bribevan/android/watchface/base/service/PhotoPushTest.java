/*
 * Checks that photo requests from the watch are answered with pushed data items. The service
 * fetches and stores the catalogue, downloads a catalogue photo on its first request, scales it
 * down and pushes it. Repeat requests reuse the image without a new download, and "OWN_PHOTO"
 * pushes only once the custom image file exists. The work runs off the test thread, so the test
 * polls. At the end it checks that the stored catalogue is grouped by category.
 */
package bribevan.android.watchface.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.wearable.DataMap;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import bribevan.android.watchface.shared.model.photoapi.CategoryPhoto;
import bribevan.android.watchface.shared.util.PhotoApiManager;
import bribevan.android.watchface.stubs.LocalServer;
import bribevan.android.watchface.stubs.PairedWatch;
import bribevan.android.watchface.stubs.PhotoServer;

/** The watch asks for photos; the service fetches the catalogue and pushes the photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPushTest {
    /**
     * Two categories and three photos: 11 and 12 in category 1, and 21 in category 2.
     */
    private static final String CATALOGUE = "{\"apiVersion\":3,\"weaIconPrefix\":\"ic_w_\","
            + "\"categoryList\":[{\"id\":1,\"name\":\"Nature\",\"icon\":\"leaf\"},{\"id\":2,\"name\":\"City\",\"icon\":\"city\"}],"
            + "\"photoList\":[{\"id\":11,\"categoryId\":1,\"link\":\"https://images.example.org/p/11.jpg\",\"author\":\"Ann\"},"
            + "{\"id\":12,\"categoryId\":1,\"link\":\"https://images.example.org/p/12.jpg\",\"author\":\"Bob\"},"
            + "{\"id\":21,\"categoryId\":2,\"link\":\"https://images.example.org/p/21.jpg\",\"author\":\"Cy\"}]}";
    private static final String PUSH = "/WatchFace/PhotoDataPush";

    @Test
    public void watchAsksForAPhotoByIdAndForItsOwnPhoto() throws Exception {
        LocalServer.start();
        PhotoServer.serveCatalogue(CATALOGUE);
        PhotoServer.serveImage("https://images.example.org/p/12.jpg", jpeg(800, 600));
        Application app = RuntimeEnvironment.getApplication();
        PairedWatch watch = PairedWatch.get();

        // no custom photo yet: nothing is pushed (checked below); the service has started and fetches the catalogue
        watch.sendMessage("/WatchFace/PhotoDataRequire", "OWN_PHOTO");

        // once the catalogue is stored (its expiry slid) the watch asks for photo 12, again if unanswered
        waitFor(() -> Prefs.getLong("PHOTO_API_KEY", 0L) > 0, 200);
        // At most three requests, stopping once a push appears, in case an early request goes
        // unanswered.
        for (int i = 0; i < 3 && watch.puts(PUSH).isEmpty(); i++) {
            watch.sendMessage("/WatchFace/PhotoDataRequire", "12");
            waitFor(() -> !watch.puts(PUSH).isEmpty(), 200);
        }
        // Exactly one push overall, which also shows the earlier OWN_PHOTO request pushed nothing.
        assertEquals(1, watch.puts(PUSH).size());
        DataMap photo = watch.lastDataMap(PUSH);
        assertEquals("12", photo.getString("NAME_KEY"));
        // The id is the name, and the file name from the photo's link is the identifier.
        assertEquals("12.jpg", photo.getString("IDENTIFIER"));
        assertFalse(photo.getBoolean("KEY_IS_CUSTOM_PHOTO"));
        // The 800 by 600 source arrives 240 pixels wide.
        assertEquals(240, ImageIO.read(new ByteArrayInputStream(watch.assetBytes(photo.getAsset("IMAGE_KEY")))).getWidth());

        int served = PhotoServer.imagesServed();
        watch.sendMessage("/WatchFace/PhotoDataRequire", "12");
        waitFor(() -> watch.puts(PUSH).size() == 2, 200);
        assertEquals(2, watch.puts(PUSH).size());
        // The download count is unchanged, so the second push used the kept image.
        assertEquals(served, PhotoServer.imagesServed());

        File custom = new File(app.getFilesDir(), "IMAGE_CACHE/CUSTOM_IMAGE.jpg");
        try (FileOutputStream out = new FileOutputStream(custom)) {
            out.write(jpeg(480, 640));
        }
        watch.sendMessage("/WatchFace/PhotoDataRequire", "OWN_PHOTO");
        waitFor(() -> watch.puts(PUSH).size() == 3, 200);
        assertEquals(3, watch.puts(PUSH).size());
        assertTrue(watch.lastDataMap(PUSH).getBoolean("KEY_IS_CUSTOM_PHOTO"));
        assertEquals("CUSTOM_IMAGE.jpg", watch.lastDataMap(PUSH).getString("IDENTIFIER"));

        // A fresh manager reads the stored catalogue, grouped as photos 11 and 12, then 21.
        List<CategoryPhoto> byCategory = new PhotoApiManager(app, false).getCategoryPhotoList();
        assertEquals(2, byCategory.get(0).getPhotoList().size());
        assertEquals(21, byCategory.get(1).getPhotoList().get(0).getId());
        watch.unbind();
    }

    private static void waitFor(BooleanSupplier condition, int times50ms) throws InterruptedException {
        // Returns quietly on timeout; the assertions that follow report the failure.
        for (int i = 0; i < times50ms && !condition.getAsBoolean(); i++) Thread.sleep(50);
    }

    private static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black image of the given size, as JPEG bytes.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
