package bribevan.android.watchface.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import bribevan.android.watchface.shared.model.photoapi.CategoryPhoto;
import bribevan.android.watchface.stubs.LocalServer;
import bribevan.android.watchface.stubs.PhotoServer;

/** J17: catalogue fetched, photo downloaded then cached, custom photo, photos by category. */
@RunWith(RobolectricTestRunner.class)
public class PhotoApiManagerTest {
    private static final String CATALOGUE = "{\"apiVersion\":3,\"campaignHash\":\"c1\",\"weaIconPrefix\":\"ic_w_\","
            + "\"categoryList\":[{\"id\":1,\"name\":\"Nature\",\"icon\":\"leaf\"},{\"id\":2,\"name\":\"City\",\"icon\":\"city\"}],"
            + "\"photoList\":[{\"id\":11,\"categoryId\":1,\"link\":\"https://images.example.org/p/11.jpg\",\"author\":\"Ann\",\"username\":\"ann\"},"
            + "{\"id\":12,\"categoryId\":1,\"link\":\"https://images.example.org/p/12.jpg\",\"author\":\"Bob\",\"username\":\"bob\"},"
            + "{\"id\":21,\"categoryId\":2,\"link\":\"https://images.example.org/p/21.jpg\",\"author\":\"Cy\",\"username\":\"cy\"}]}";

    private final LinkedBlockingQueue<Object[]> mPhotos = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Object[]> mCustom = new LinkedBlockingQueue<>();

    @Test
    public void watchAsksForPhotosFromTheCatalogue() throws Exception {
        LocalServer.start();
        PhotoServer.serveCatalogue(CATALOGUE);
        PhotoServer.serveImage("https://images.example.org/p/12.jpg", jpeg(800, 600));
        Context ctx = RuntimeEnvironment.getApplication();

        PhotoApiManager manager = new PhotoApiManager(ctx, false);
        manager.setOnPhotoApiPhotoReadyListener((bitmap, file, cached, name) -> mPhotos.add(new Object[]{bitmap, file, cached, name}));
        manager.setOnPhotoApiCustomPhotoListener((bitmap, file, name, cached) -> mCustom.add(new Object[]{bitmap, file, name, cached}));
        for (int i = 0; i < 100 && manager.getPhotoById(12) == null; i++) Thread.sleep(50);

        CategoryPhoto nature = manager.getCategoryPhotoList().get(0);
        assertEquals("ic_w_leaf", nature.getCategory().getIcon());
        assertEquals(2, nature.getPhotoList().size());
        assertEquals(21, manager.getCategoryPhotoList().get(1).getPhotoList().get(0).getId());

        assertFalse(manager.requestImage(manager.getPhotoById(12)));
        Object[] downloaded = mPhotos.poll(10, TimeUnit.SECONDS);
        assertEquals(480, ((Bitmap) downloaded[0]).getWidth());
        assertEquals(false, downloaded[2]);
        assertEquals("12", downloaded[3]);
        Bitmap scaled = manager.scaleDown((Bitmap) downloaded[0], 240, true);
        assertEquals(240, scaled.getHeight());

        assertTrue(manager.requestImage(manager.getPhotoById(12)));
        Object[] cached = mPhotos.poll(10, TimeUnit.SECONDS);
        assertEquals(true, cached[2]);
        assertEquals(new File(ctx.getFilesDir(), "IMAGE_CACHE/12.jpg"), cached[1]);

        assertFalse(manager.requestCustomImage());
        assertNull(mCustom.poll(10, TimeUnit.SECONDS)[0]);
        manager.saveCustomImage(Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888));
        assertEquals(480, ((Bitmap) mCustom.poll(10, TimeUnit.SECONDS)[0]).getWidth());
        assertTrue(manager.requestCustomImage());
        assertEquals("CUSTOM_IMAGE", mCustom.poll(10, TimeUnit.SECONDS)[2]);
    }

    private static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
